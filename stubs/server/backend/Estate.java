// Part of the backend stand-in (see BackendServer): buildings, units/floors/rooms (apartments) with their
// config, tags and let listings, tenants and co-tenants, contracts, bills with cost lines, move-out, and
// the home page figures computed from that data.
package backend;

import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each route reads and changes JSON records in shared collections such as buildings, apartments,
 * tenants, contracts, bills and meters, then wraps the result with ok or err. Deletes cascade:
 * removing a building drops each of its rooms through dropApartment, which also removes that
 * room's tenants, contracts, faces and bills and unbinds its meters, before the building's meters,
 * areas, devices, cards and camera keys are removed. Move-out writes a settlement bill from the
 * submitted cost lines, marks the tenant's contracts as ended and then removes the tenant. Bill
 * totals come from sum over each bill's CostList, and both the bill list and the home figures use
 * it.
 */
final class Estate extends Part {
    Estate(BackendServer srv) { super(srv); }

    static final String[] BUILDING_FIELDS = {"building_name", "city_id", "district_id", "address", "building_type", "floors",
            "city_name", "district_name", "elevator_stairs", "street_id", "street_name", "province_id", "province_name"};

    @Override
    void routes() {
        // ---- buildings ----
        on("GET", "building/list/{operator_id}", r -> ok(o("building_list", arr(page(map(buildingsOf(r.v("operator_id")), b -> {
            List<JsonObject> aps = apartmentsOf(s(b, "building_id"));
            int let = 0, set = 0;
            for (JsonObject ap : aps) { if (letStatus(ap) != 2) let++; if (i(ap, "setting_status") == 1) set++; }
            return o("building_id", s(b, "building_id"), "building_name", s(b, "building_name"), "building_type", i(b, "building_type"),
                    "apartment_all", aps.size(), "let_amount", let, "unit_amount", units(s(b, "building_id")).size(),
                    "setting_amount", set, "status", i(b, "status"));
        }), r)))));
        on("GET", "building/info/{operator_id}", r -> {
            JsonObject b = building(r.s("building_id"));
            if (b == null) return err(50001, "楼栋不存在");
            return ok(o("address", s(b, "address"), "building_name", s(b, "building_name"), "building_type", i(b, "building_type"),
                    "city_id", i(b, "city_id"), "city_name", s(b, "city_name"), "district_id", i(b, "district_id"),
                    "district_name", s(b, "district_name"), "elevator_stairs", i(b, "elevator_stairs"), "facility_list", b.get("facility_list"),
                    "floors", i(b, "floors"), "province_id", i(b, "province_id"), "province_name", s(b, "province_name"),
                    "status", i(b, "status"), "street_id", i(b, "street_id"), "street_name", s(b, "street_name")));
        });
        on("POST", "building/new", r -> {
            if (r.s("building_name").isEmpty()) return err(40005, "请填写名称");
            JsonObject b = o("building_id", id(), "operator_id", r.s("operator_id").isEmpty() ? user(r) : r.s("operator_id"),
                    "status", 1, "facility_list", new JsonArray(), "create_time", now());
            for (String f : BUILDING_FIELDS) b.add(f, el(r.s(f)));
            numbers(b);
            b.add("facility_list", tags(r.a("facility_list"), "facility"));
            col("buildings").add(b);
            return ok(o("building_id", s(b, "building_id")), "添加成功");
        });
        on("PUT", "building", r -> {
            JsonObject b = building(r.s("building_id"));
            if (b == null) return err(50001, "楼栋不存在");
            for (String f : BUILDING_FIELDS) if (get(r.p, f) != null) b.add(f, el(r.s(f)));
            numbers(b);
            if (get(r.p, "facility_list") != null) b.add("facility_list", tags(r.a("facility_list"), "facility"));
            return ok(new JsonObject(), "修改成功");
        });
        on("DELETE", "building/a/t/{operator_id}", r -> {
            String bid = r.s("building_id");
            JsonObject b = building(bid);
            if (b == null) return err(50001, "楼栋不存在");
            for (JsonObject ap : apartmentsOf(bid)) dropApartment(ap);
            for (String c : new String[]{"meters", "areas", "devices", "cards", "camera_keys"}) removeWhere(c, x -> s(x, "building_id").equals(bid));
            removeWhere("buildings", x -> x == b);
            return ok(new JsonObject(), "删除成功");
        });
        on("GET", "building/select", r -> {
            String name = r.s("building_name"), city = r.s("city_name");
            JsonArray l = new JsonArray();
            for (JsonObject b : all("buildings"))
                if (s(b, "building_name").contains(name) && (city.isEmpty() || s(b, "city_name").contains(city.replace("市", ""))))
                    l.add(o("building_name", s(b, "building_name"), "building_id", s(b, "building_id"), "province_id", i(b, "province_id"),
                            "province_name", s(b, "province_name"), "district_id", i(b, "district_id"), "district_name", s(b, "district_name"),
                            "street_id", i(b, "street_id"), "street_name", s(b, "street_name"), "address", s(b, "address")));
            return ok(o("building_list", l));
        });
        on("GET", "building/home/{operator_id}", this::home);
        on("GET", "building/d/{operator_id}", r -> {
            JsonArray bl = new JsonArray();
            for (JsonObject b : buildingsOf(r.v("operator_id"))) {
                JsonArray al = new JsonArray();
                for (JsonObject ap : apartmentsOf(s(b, "building_id"))) {
                    List<JsonObject> ts = tenantsOf(s(ap, "apartment_id"));
                    if (!ts.isEmpty()) al.add(o("apartment_id", s(ap, "apartment_id"), "apartment_name", s(ap, "unit_name") + s(ap, "apartment_name"),
                            "tenant_list", arr(map(ts, t -> o("userid", s(t, "userid"), "name", s(t, "name"))))));
                }
                if (al.size() > 0) bl.add(o("building_id", s(b, "building_id"), "building_name", s(b, "building_name"), "apartment_list", al));
            }
            return ok(o("building_list", bl));
        });

        // ---- rooms ----
        on("GET", "building/floor", r -> ok(o("building_unit", arr(page(groups(s(r.p, "building_id"), "", ap ->
                o("apartment_id", s(ap, "apartment_id"), "apartment_name", s(ap, "apartment_name"), "setting_status", i(ap, "setting_status")),
                "ApartmentList"), r)))));
        on("POST", "building/apartment", r -> {
            JsonObject b = building(r.s("building_id"));
            if (b == null) return err(50001, "楼栋不存在");
            String unit = r.s("unit_name");
            int n = 0;
            for (JsonElement fl : r.a("apartment_list")) {
                if (!fl.isJsonArray() || fl.getAsJsonArray().size() == 0) continue;
                JsonArray names = fl.getAsJsonArray();
                int floor = (int) d(o("f", names.get(0).getAsString().replaceAll("[^0-9-]", "")), "f");
                for (int k = 1; k < names.size(); k++) {
                    String name = names.get(k).getAsString();
                    if (sameRoom(s(b, "building_id"), unit, name) != null) continue;
                    col("apartments").add(newApartment(s(b, "building_id"), unit, floor, name, 2));
                    n++;
                }
            }
            return n == 0 ? err(50001, "没有可添加的房间") : ok(new JsonObject(), "添加成功");
        });
        on("POST", "building/aapartment", r -> {
            JsonObject b = building(r.s("building_id"));
            if (b == null) return err(50001, "楼栋不存在");
            if (r.s("apartment_name").isEmpty()) return err(40005, "请填写房间名称");
            if (sameRoom(s(b, "building_id"), r.s("unit_name"), r.s("apartment_name")) != null) return err(50001, "该房间已存在");
            JsonObject ap = newApartment(s(b, "building_id"), r.s("unit_name"), r.i("floor"), r.s("apartment_name"), 1);
            layout(ap, r.p);
            col("apartments").add(ap);
            return ok(o("operator_id", user(r), "building_id", s(b, "building_id"), "apartment_name", s(ap, "apartment_name"),
                    "unit_name", s(ap, "unit_name"), "floor", i(ap, "floor"), "area", i(ap, "area"), "parlors", i(ap, "parlors"),
                    "rooms", i(ap, "rooms"), "toilets", i(ap, "toilets"), "apartment_image", String.join(",", strings(ap.getAsJsonArray("apartment_image"))),
                    "allocation_list", ap.get("allocation_list")), "添加成功");
        });
        on("PUT", "building/aapartment", r -> {
            JsonObject ap = apartment(r.s("apartment_id"));
            if (ap == null) return err(50001, "房间不存在");
            if (!r.s("apartment_name").isEmpty()) ap.addProperty("apartment_name", r.s("apartment_name"));
            layout(ap, r.p);
            return ok(new JsonObject(), "修改成功");
        });
        on("PUT", "building/apartment", r -> {
            JsonArray ids = r.a("apartment_list");
            if (ids.size() == 0) return err(40005, "请选择房间");
            for (JsonElement e : ids) if (apartment(e.getAsString()) == null) return err(50001, "房间不存在");
            for (JsonElement e : ids) layout(apartment(e.getAsString()), r.p);
            return ok(new JsonObject(), "添加成功");
        });
        on("GET", "building/apartment/{operator_id}", r -> {
            JsonObject ap = apartment(r.s("apartment_id"));
            if (ap == null) return err(50001, "房间不存在");
            return ok(o("allocation_list", ap.get("allocation_list"), "apartment_image", urls(ap.getAsJsonArray("apartment_image")),
                    "apartment_name", s(ap, "apartment_name"), "apartment_status", i(ap, "setting_status"), "area", i(ap, "area"),
                    "contacts", s(ap, "contacts"), "contacts_gender", i(ap, "contacts_gender"), "cycle_deposit", i(ap, "cycle_deposit"),
                    "cycle_rent", i(ap, "cycle_rent"), "deposit", i(ap, "rent") * i(ap, "cycle_deposit"), "earliest_date", s(ap, "earliest_date"),
                    "floor", i(ap, "floor"), "let_status", letStatus(ap), "let_type", i(ap, "let_type"), "parlors", i(ap, "parlors"),
                    "phone", s(ap, "phone"), "publish", i(ap, "publish"), "rent", i(ap, "rent"), "require_list", ap.get("require_list"),
                    "rooms", i(ap, "rooms"), "tenant_list", arr(map(tenantsOf(s(ap, "apartment_id")), t -> o("userid", s(t, "userid"), "name", s(t, "name")))),
                    "toilets", i(ap, "toilets"), "wastage_e", d(ap, "wastage_e"), "wastage_water", d(ap, "wastage_water")));
        });
        on("DELETE", "building/apartment/t/{operator_id}", r -> {
            JsonObject ap = apartment(r.s("apartment_id"));
            if (ap == null) return err(50001, "房间不存在");
            if (!tenantsOf(s(ap, "apartment_id")).isEmpty()) return err(50001, "该房间还有租客，不能删除");
            dropApartment(ap);
            return ok(new JsonObject(), "删除成功");
        });
        on("GET", "building/let/{operator_id}", r -> {
            List<JsonObject> aps = apartmentsOfUser(r.v("operator_id"));
            if ("1".equals(r.s("select_type"))) aps.removeIf(ap -> letStatus(ap) != 2);
            return ok(o("let_list", arr(page(map(aps, this::letItem), r))));
        });
        on("PUT", "building/let", r -> {
            JsonObject ap = apartment(r.s("apartment_id"));
            if (ap == null) return err(50001, "房间不存在");
            layout(ap, r.p);
            for (String f : new String[]{"facing", "rent", "cycle_rent", "cycle_deposit", "let_type", "contacts_gender"})
                if (get(r.p, f) != null) ap.addProperty(f, r.i(f));
            for (String f : new String[]{"contacts", "phone", "earliest_date"}) if (get(r.p, f) != null) ap.addProperty(f, r.s(f));
            if (get(r.p, "publish", "publish_status") != null) ap.addProperty("publish", r.i("publish", "publish_status"));
            if (get(r.p, "advantage_list", "Advantage_list") != null) ap.add("advantage_list", tags(r.a("advantage_list", "Advantage_list"), "advantage"));
            if (get(r.p, "require_list", "Require_list") != null) ap.add("require_list", tags(r.a("require_list", "Require_list"), "require"));
            return ok(new JsonObject(), "保存成功");
        });
        on("GET", "building/unit/{building_id}", r -> ok(o("unit_list", arr(units(r.v("building_id"))))));
        on("GET", "building/house/{building_id}", r -> {
            String type = r.s("device_type"), unit = r.s("unit_name");
            Map<String, JsonArray> floors = new LinkedHashMap<>();
            for (JsonObject ap : apartmentsOf(r.v("building_id"))) {
                if (!unit.isEmpty() && !unit.equals(s(ap, "unit_name"))) continue;
                String aid = s(ap, "apartment_id");
                if (!type.isEmpty() && !where("meters", m -> s(m, "house_id").equals(aid) && s(m, "device_type").equals(type)).isEmpty()) continue;
                floors.computeIfAbsent(String.valueOf(i(ap, "floor")), k -> new JsonArray())
                        .add(o("building_id", s(ap, "building_id"), "house_id", aid, "house_name", s(ap, "apartment_name")));
            }
            JsonArray l = new JsonArray();
            for (Map.Entry<String, JsonArray> e : floors.entrySet()) l.add(o("floor", e.getKey(), "house_info_list", e.getValue()));
            return ok(o("house_info", l));
        });
        on("GET", "building/floor/{building_id}", r -> ok(o("floor_info", floorInfo(r.v("building_id")))));
        on("GET", "faceimage/unit_floor/{building_id}", r -> ok(o("floor_info", floorInfo(r.v("building_id")))));
        on("GET", "apartment/list/{building_id}", r -> ok(o("apartment_list", arr(map(apartmentsOf(r.v("building_id")), ap ->
                o("apartment_name", s(ap, "unit_name") + s(ap, "apartment_name"), "apartment_id", s(ap, "apartment_id")))))));

        // ---- tenants ----
        on("GET", "building/tenant/list", r -> {
            String sel = r.s("select_type");
            return ok(o("building_unit", arr(page(groups(r.s("building_id"), sel, ap -> {
                List<JsonObject> ts = tenantsOf(s(ap, "apartment_id"));
                return o("apartment_id", s(ap, "apartment_id"), "apartment_name", s(ap, "apartment_name"), "let_status", letStatus(ap),
                        "end_time", ts.isEmpty() ? "" : s(ts.get(0), "end_time"), "tenant_name", ts.isEmpty() ? "" : s(ts.get(0), "name"));
            }, "ApartmentList"), r))));
        });
        on("GET", "building/tenant/info", r -> {
            JsonObject ap = apartment(r.s("apartment_id"));
            if (ap == null) return err(50001, "房间不存在");
            JsonObject water = meterOf(s(ap, "apartment_id"), "13"), power = meterOf(s(ap, "apartment_id"), "15");
            return ok(o("electric_value", d(power, "last_read_meter_value"), "tenant_list", arr(map(tenantsOf(s(ap, "apartment_id")), t -> {
                JsonObject x = tenantOut(t);
                x.addProperty("wastage_e", d(t, "wastage_e"));
                x.addProperty("wastage_water", d(t, "wastage_water"));
                return x;
            })), "water_value", d(water, "last_read_meter_value"), "electric_time", s(power, "last_read_meter_time"),
                    "water_time", s(water, "last_read_meter_time")));
        });
        on("POST", "building/tenant/info", r -> {
            JsonObject ap = apartment(r.s("apartment_id"));
            if (ap == null) return err(50001, "房间不存在");
            String phone = r.s("phone", "mobile");
            if (r.s("name").isEmpty() || phone.isEmpty()) return err(40005, "请将租客信息填写完整");
            for (JsonObject t : tenantsOf(s(ap, "apartment_id"))) if (s(t, "phone").equals(phone)) return err(50001, "该租客已在此房间");
            JsonObject t = o("uid", id(), "userid", r.s("userid").isEmpty() ? id() : r.s("userid"), "apartment_id", s(ap, "apartment_id"),
                    "building_id", s(ap, "building_id"), "create_time", now());
            tenantFields(t, r.p);
            t.addProperty("status", daysFromToday(s(t, "start_time")) > 0 ? 1 : 2);
            col("tenants").add(t);
            ap.addProperty("wastage_e", d(t, "wastage_e"));
            ap.addProperty("wastage_water", d(t, "wastage_water"));
            return ok(new JsonObject(), "添加成功");
        });
        on("PUT", "building/tenant/info", r -> {
            JsonObject t = tenant(r.s("apartment_id"), r.s("userid"));
            if (t == null) for (JsonObject x : tenantsOf(r.s("apartment_id"))) if (s(x, "phone").equals(r.s("phone", "mobile"))) t = x;
            if (t == null) return err(50001, "租客不存在");
            tenantFields(t, r.p);
            return ok(new JsonObject(), "修改成功");
        });
        on("GET", "building/tenant/a/{operator_id}", r -> {
            JsonObject t = tenant(r.s("apartment_id"), r.s("userid"));
            if (t == null) return err(50001, "租客不存在");
            JsonObject x = tenantOut(t);
            x.addProperty("papers_image1", s(x, "papers_image_1"));
            x.addProperty("papers_image2", s(x, "papers_image_2"));
            x.addProperty("wastage_e", String.valueOf(d(t, "wastage_e")));
            x.addProperty("wastage_water", String.valueOf(d(t, "wastage_water")));
            return ok(x);
        });
        on("GET", "building/tenant/all/{operator_id}", r -> {
            int arrive = r.s("arrive_later").isEmpty() ? -1 : r.i("arrive_later"), end = r.s("end_later").isEmpty() ? -1 : r.i("end_later");
            List<JsonElement> l = new ArrayList<>();
            for (JsonObject t : tenantsOfUser(r.v("operator_id"))) {
                int toStart = daysFromToday(s(t, "start_time")), toEnd = daysFromToday(s(t, "end_time"));
                if (arrive >= 0 && (toStart < 0 || toStart > arrive)) continue;
                if (end >= 0 && toEnd > end) continue;
                JsonObject ap = apartment(s(t, "apartment_id"));
                l.add(o("building_name", s(building(s(t, "building_id")), "building_name"), "apartment_id", s(t, "apartment_id"),
                        "unit_name", s(ap, "unit_name"), "apartment_name", s(ap, "apartment_name"), "userid", s(t, "userid"),
                        "start_time", s(t, "start_time"), "end_time", s(t, "end_time"),
                        "interval", toEnd >= 0 ? toEnd + "天后到期" : "已到期" + (-toEnd) + "天", "phone", s(t, "phone"),
                        "name", s(t, "name"), "status", i(t, "status")));
            }
            return ok(o("tenant_list", arr(page(l, r))));
        });
        on("PUT", "building/tenant/live", r -> {
            JsonObject t = tenant(r.s("apartment_id"), r.s("userid"));
            if (t == null) return err(50001, "租客不存在");
            t.addProperty("status", 2);
            t.addProperty("live_time", now());
            return ok(new JsonObject(), "入住成功");
        });
        on("GET", "building/tenant/off/{operator_id}", r -> {
            JsonObject t = tenant(r.s("apartment_id"), r.s("userid"));
            if (t == null) return err(50001, "租客不存在");
            JsonArray costs = new JsonArray();
            costs.add(cost(o("cost_name", "押金", "cost_money", d(t, "deposit"), "add_reduce", 1, "cost_type", 1, "cost_price", d(t, "deposit")), t));
            for (JsonObject f : objs(t.getAsJsonArray("fee_list"))) {
                if (i(f, "fee_status") != 2) continue;
                String name = s(f, "fee_name");
                JsonObject m = meterOf(s(t, "apartment_id"), name.contains("电") ? "15" : name.contains("热") ? "14" : "13");
                double last = d(f, "value_start"), now = m == null ? last : d(m, "last_read_meter_value");
                costs.add(cost(o("cost_name", name, "value_last", last, "value_now", now, "add_reduce", 2, "cost_type", 2,
                        "cost_price", d(f, "fee_price"), "cost_money", d(f, "fee_price") * (now - last)), t));
            }
            return ok(o("cost_list", costs, "let_end_time", s(t, "end_time"), "let_start_time", s(t, "start_time"),
                    "start_time", s(t, "start_time"), "wastage_e", d(t, "wastage_e"), "wastage_water", d(t, "wastage_water")));
        });
        on("PUT", "building/tenant/off", r -> {
            JsonObject t = tenant(r.s("apartment_id"), r.s("userid"));
            if (t == null) return err(50001, "租客不存在");
            JsonObject ap = apartment(s(t, "apartment_id"));
            JsonObject bill = newBill(s(building(s(ap, "building_id")), "operator_id"), ap, t, 5, "退租结算", r.s("clearing_time").isEmpty() ? today() : r.s("clearing_time"));
            bill.addProperty("start_time", r.s("start_time").isEmpty() ? s(t, "start_time") : r.s("start_time"));
            bill.add("CostList", costs(r.a("cost_list"), t));
            bill.addProperty("add_or_sub", sum(bill) >= 0 ? 2 : 1);
            bill.addProperty("pay_collect", i(bill, "add_or_sub"));
            col("bills").add(bill);
            for (JsonObject c : where("contracts", "user_id", s(t, "userid"))) c.addProperty("ended", true);
            removeWhere("tenants", x -> x == t);
            return ok(new JsonObject(), "退租成功");
        });
        on("GET", "tenant/wx_qr/{uid}", r -> {
            JsonObject t = find("tenants", "uid", r.v("uid")); // the tenant screen sends the tenancy uid
            if (t == null) t = find("tenants", "userid", r.v("uid"));
            if (t == null) return err(50001, "租客不存在");
            if (s(t, "qr_url").isEmpty()) t.addProperty("qr_url", srv.saveFile("qr.png", "image/png", invitePng(t)));
            return ok(o("tenant_qr_url", s(t, "qr_url")));
        });

        // ---- contracts ----
        on("GET", "building/tenant/contract/{operator_id}", r -> ok(o("contract_list", arr(map(where("contracts", "apartment_id", r.s("apartment_id")), c -> {
            JsonObject t = find("tenants", "userid", s(c, "user_id"));
            return o("user_id", s(c, "user_id"), "name", t == null ? s(c, "name") : s(t, "name"), "contract_id", s(c, "contract_id"),
                    "contract_image", urls(c.getAsJsonArray("contract_image")), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"),
                    "contract_type", i(c, "contract_type"), "sign_type", i(c, "sign_type"),
                    "contract_status", c.has("ended") || daysFromToday(s(c, "end_time")) < 0 ? 2 : 1);
        })))));
        on("POST", "building/tenant/contract", r -> {
            JsonObject t = tenant(r.s("apartment_id"), r.s("user_id", "userid"));
            if (t == null) return err(50001, "请选择租客");
            if (r.s("start_time").isEmpty() || r.s("end_time").isEmpty()) return err(40005, "请选择合同日期");
            col("contracts").add(o("contract_id", id(), "apartment_id", s(t, "apartment_id"), "user_id", s(t, "userid"), "name", s(t, "name"),
                    "contract_image", fileNames(r.a("contract_image")), "start_time", r.s("start_time"), "end_time", r.s("end_time"),
                    "contract_type", r.i("contract_type"), "sign_type", r.i("sign_type"), "create_time", now()));
            return ok(new JsonObject(), "添加成功");
        });

        // ---- bills ----
        on("GET", "bill/list/{userid}", r -> {
            String billId = r.s("bill_id"), house = r.s("house_id"), tenant = r.s("tenant_userid", "userid"), type = r.s("bill_type");
            List<JsonObject> l = where("bills", b -> s(b, "operator_id").equals(r.v("userid"))
                    && (billId.isEmpty() || s(b, "bill_id").equals(billId)) && (house.isEmpty() || s(b, "apartment_id").equals(house))
                    && (tenant.isEmpty() || s(b, "userid").equals(tenant)) && (type.isEmpty() || s(b, "bill_type").equals(type)));
            l.sort((x, y) -> Long.compare(Long.parseLong(s(y, "bill_id")), Long.parseLong(s(x, "bill_id"))));
            return ok(o("bill_info_info", arr(page(map(l, this::billOut), r)), "count", l.size()));
        });
        on("POST", "bill", r -> {
            String aid = r.s("apartment_id", "house_id"), tid = r.s("user_id", "tenant_userid");
            JsonObject ap = apartment(aid);
            if (!aid.isEmpty() && ap == null) return err(50001, "房间不存在");
            JsonObject t = tenant(aid, tid);
            double money = r.d("money", "sub_cost_value");
            if (money <= 0) return err(40005, "请填写金额");
            int type = r.i("bill_type") == 0 ? 3 : r.i("bill_type");
            String cause = r.s("cause", "sub_cost_name"), date = r.s("date", "sub_plan_pay_date");
            JsonObject b = newBill(user(r), ap, t, type, cause.isEmpty() ? "账单" : cause, date.isEmpty() ? today() : date);
            int collect = r.i("pay_collect", "add_or_sub");
            b.addProperty("add_or_sub", collect != 0 ? collect : type == 2 ? 2 : 1);
            b.addProperty("pay_collect", i(b, "add_or_sub"));
            b.addProperty("pay_type", r.i("pay_type"));
            b.addProperty("notes", r.s("notes", "sub_note"));
            b.addProperty("cause", (int) d(o("c", cause), "c"));
            b.add("CostList", costs(arr(java.util.Collections.singletonList(o("cost_name", s(b, "cause_name"), "cost_money", money,
                    "cost_price", money, "add_reduce", 1, "cost_type", 1, "start_time", s(b, "start_time"), "end_time", s(b, "start_time")))), t));
            col("bills").add(b);
            return ok(new JsonObject(), "添加成功");
        });
        on("PUT", "building/bill", r -> {
            JsonObject b = find("bills", "bill_id", r.s("bill_id"));
            if (b == null) return err(50001, "账单不存在");
            for (String f : new String[]{"start_time", "clearing_time", "notes"}) if (get(r.p, f) != null) b.addProperty(f, r.s(f));
            for (String f : new String[]{"pay_collect", "cause", "pay_type"}) if (get(r.p, f) != null) b.addProperty(f, r.i(f));
            if (r.i("pay_collect") > 0) b.addProperty("add_or_sub", r.i("pay_collect"));
            if (get(r.p, "cost_list") != null) b.add("CostList", costs(r.a("cost_list"), find("tenants", "userid", s(b, "userid"))));
            if (r.i("pay_status") > 0) {
                if (r.i("pay_status") == 1 && i(b, "pay_status") != 1) b.addProperty("paid_time", now());
                b.addProperty("pay_status", r.i("pay_status") == 3 ? 2 : r.i("pay_status"));
            }
            return ok(new JsonObject(), "操作成功");
        });
    }

    // ---- home ----
    private JsonElement home(Req r) {
        String uid = r.v("operator_id"), token = r.token();
        JsonObject u = find("users", "userid", uid);
        if (u == null || s(u, "token").isEmpty() || (!token.isEmpty() && !token.equals(s(u, "token"))))
            return err(401, "登录过时，请重新登录");
        double earning = 0, expend = 0;
        int uncollected = 0, unpaid = 0, over = 0, persons = 0, expire = 0, arrive = 0, let = 0, in = 0, idle = 0;
        for (JsonObject b : where("bills", "operator_id", uid)) {
            if (i(b, "pay_status") == 1) {
                if (s(b, "paid_time").startsWith(today())) { if (i(b, "add_or_sub") == 2) expend += sum(b); else earning += sum(b); }
                continue;
            }
            if (i(b, "add_or_sub") == 2) unpaid++; else uncollected++;
            if (daysFromToday(s(b, "plan_pay_date")) < 0) over++;
        }
        for (JsonObject ap : apartmentsOfUser(uid)) {
            List<JsonObject> ts = tenantsOf(s(ap, "apartment_id"));
            if (ts.isEmpty()) { idle++; continue; }
            let++;
            boolean living = false;
            for (JsonObject t : ts) {
                persons++;
                if (daysFromToday(s(t, "end_time")) <= 30) expire++;
                int toStart = daysFromToday(s(t, "start_time"));
                if (toStart >= 0 && toStart <= 3) arrive++;
                living |= i(t, "status") == 2;
            }
            if (living) in++;
        }
        Object[] v = {"Expend", expend, "Earning", earning, "Surplus", earning - expend, "UncollectedBills", uncollected,
                "UnpaidBills", unpaid, "OverBills", over, "AllPersons", persons, "ExpirePersons", expire, "ArrivePersons", arrive,
                "LetApartments", let, "InApartments", in, "IdleApartments", idle};
        JsonObject page = new JsonObject();
        for (int k = 0; k < v.length; k += 2) {
            String key = (String) v[k];
            page.add(key, el(v[k + 1]));
            page.add(Character.toLowerCase(key.charAt(0)) + key.substring(1), el(v[k + 1]));
        }
        return ok(o("home_page", page));
    }

    // ---- helpers ----
    private static void numbers(JsonObject b) {
        for (String f : new String[]{"city_id", "district_id", "building_type", "floors", "elevator_stairs", "street_id", "province_id"})
            b.addProperty(f, i(b, f));
    }

    /** A tag list {x_id, x_name, x_status} in the app's shape. */
    private JsonArray tags(JsonArray in, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject t : objs(in))
            out.add(o(kind + "_id", s(t, kind + "_id"), kind + "_name", s(t, kind + "_name"), kind + "_status", i(t, kind + "_status")));
        return out;
    }

    private JsonObject newApartment(String bid, String unit, int floor, String name, int setting) {
        return o("apartment_id", id(), "building_id", bid, "unit_name", unit, "floor", floor, "apartment_name", name,
                "setting_status", setting, "area", 0, "parlors", 0, "rooms", 0, "toilets", 0, "apartment_image", new JsonArray(),
                "allocation_list", new JsonArray(), "advantage_list", new JsonArray(), "require_list", new JsonArray(),
                "rent", 0, "cycle_rent", 1, "cycle_deposit", 1, "publish", 2, "let_type", 1, "contacts", "", "phone", "",
                "contacts_gender", 1, "earliest_date", "", "facing", 1, "wastage_e", 0, "wastage_water", 0, "create_time", now());
    }

    private JsonObject sameRoom(String bid, String unit, String name) {
        for (JsonObject ap : apartmentsOf(bid)) if (s(ap, "unit_name").equals(unit) && s(ap, "apartment_name").equals(name)) return ap;
        return null;
    }

    /** Applies layout fields (area, parlors, rooms, toilets, images, allocation tags) and marks the room configured. */
    private void layout(JsonObject ap, JsonObject p) {
        for (String f : new String[]{"area", "parlors", "rooms", "toilets"}) if (get(p, f) != null) ap.addProperty(f, i(p, f));
        if (get(p, "apartment_image") != null) ap.add("apartment_image", fileNames(a(p, "apartment_image")));
        if (get(p, "allocation_list", "Allocation_list") != null) ap.add("allocation_list", tags(a(p, "allocation_list", "Allocation_list"), "allocation"));
        ap.addProperty("setting_status", 1);
    }

    private void dropApartment(JsonObject ap) {
        String aid = s(ap, "apartment_id");
        for (String c : new String[]{"tenants", "contracts", "faces"}) removeWhere(c, x -> s(x, "apartment_id").equals(aid));
        removeWhere("bills", x -> s(x, "apartment_id").equals(aid));
        for (JsonObject m : where("meters", "house_id", aid)) { m.addProperty("house_id", ""); m.addProperty("bind_status", 2); }
        removeWhere("apartments", x -> x == ap);
    }

    private static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    private JsonObject letItem(JsonObject ap) {
        JsonObject x = o("building_name", s(building(s(ap, "building_id")), "building_name"), "unit_name", s(ap, "unit_name"),
                "apartment_id", s(ap, "apartment_id"), "apartment_name", s(ap, "apartment_name"), "let_status", letStatus(ap),
                "setting_status", i(ap, "setting_status"), "amount_tenant", tenantsOf(s(ap, "apartment_id")).size(), "rent", i(ap, "rent"),
                "layout", i(ap, "rooms") + "室" + i(ap, "parlors") + "厅" + i(ap, "toilets") + "卫", "floor", i(ap, "floor"),
                "deposit", i(ap, "rent") * i(ap, "cycle_deposit"), "area", i(ap, "area"), "parlors", i(ap, "parlors"),
                "rooms", i(ap, "rooms"), "toilets", i(ap, "toilets"), "cycle_rent", i(ap, "cycle_rent"), "cycle_deposit", i(ap, "cycle_deposit"),
                "apartment_image", urls(ap.getAsJsonArray("apartment_image")), "publish", i(ap, "publish"), "let_type", i(ap, "let_type"),
                "contacts", s(ap, "contacts"), "phone", s(ap, "phone"), "earliest_date", s(ap, "earliest_date"),
                "contacts_gender", i(ap, "contacts_gender"), "facing", i(ap, "facing"),
                "allocation_empty", ap.getAsJsonArray("allocation_list").size() == 0 ? 1 : 0,
                "require_empty", ap.getAsJsonArray("require_list").size() == 0 ? 1 : 0);
        for (String[] k : new String[][]{{"AllocationList", "allocation_list"}, {"AdvantageList", "advantage_list"}, {"RequireList", "require_list"}}) {
            x.add(k[0], ap.get(k[1]));
            x.add(Character.toLowerCase(k[0].charAt(0)) + k[0].substring(1), ap.get(k[1]));
        }
        return x;
    }

    /** Unit x floor groups of a building's rooms (select "1": let rooms, "2": idle rooms), each with its rooms under listKey. */
    private List<JsonElement> groups(String bid, String select, java.util.function.Function<JsonObject, JsonObject> item, String listKey) {
        Map<String, JsonObject> g = new LinkedHashMap<>();
        for (JsonObject ap : apartmentsOf(bid)) {
            if ("1".equals(select) && letStatus(ap) == 2 || "2".equals(select) && letStatus(ap) != 2) continue;
            JsonObject grp = g.computeIfAbsent(s(ap, "unit_name") + "\n" + i(ap, "floor"), k -> o("unit_name", s(ap, "unit_name"),
                    "floor", i(ap, "floor"), listKey, new JsonArray()));
            grp.getAsJsonArray(listKey).add(item.apply(ap));
        }
        List<JsonElement> l = new ArrayList<>();
        for (JsonObject grp : g.values()) {
            grp.add(Character.toLowerCase(listKey.charAt(0)) + listKey.substring(1), grp.get(listKey));
            l.add(grp);
        }
        return l;
    }

    private JsonArray floorInfo(String bid) {
        Map<String, JsonArray> units = new LinkedHashMap<>();
        Map<String, java.util.Set<Integer>> seen = new LinkedHashMap<>();
        for (JsonObject ap : apartmentsOf(bid)) {
            String u = s(ap, "unit_name");
            int f = i(ap, "floor");
            if (seen.computeIfAbsent(u, k -> new java.util.HashSet<>()).add(f))
                units.computeIfAbsent(u, k -> new JsonArray()).add(o("floor_id", f, "floor_name", f + "层"));
        }
        JsonArray l = new JsonArray();
        for (Map.Entry<String, JsonArray> e : units.entrySet()) l.add(o("floor_list", e.getValue(), "unit_name", e.getKey()));
        return l;
    }

    private JsonObject tenant(String apartmentId, String userid) {
        if (userid.isEmpty()) return null;
        for (JsonObject t : all("tenants"))
            if (s(t, "userid").equals(userid) && (apartmentId.isEmpty() || s(t, "apartment_id").equals(apartmentId))) return t;
        return null;
    }

    private void tenantFields(JsonObject t, JsonObject p) {
        String phone = s(p, "phone", "mobile");
        if (!phone.isEmpty()) t.addProperty("phone", phone);
        for (String f : new String[]{"name", "papers_number", "start_time", "end_time"}) if (!s(p, f).isEmpty()) t.addProperty(f, s(p, f));
        for (String[] f : new String[][]{{"papers_image_1", "papers_image1"}, {"papers_image_2", "papers_image2"}})
            if (get(p, f) != null) t.addProperty(f[0], fileName(s(p, f)));
        for (String f : new String[]{"person_type", "rent", "deposit", "remind_status", "remind_before", "cycle_rent", "cycle_deposit",
                "bill_before", "collect_time_type", "cycle_raise"})
            if (get(p, f) != null) t.addProperty(f, i(p, f));
        for (String f : new String[]{"wastage_e", "wastage_water"}) if (get(p, f) != null) t.addProperty(f, d(p, f));
        if (get(p, "fee_list") != null || !t.has("fee_list")) {
            JsonArray fees = new JsonArray();
            for (JsonObject f : objs(a(p, "fee_list")))
                fees.add(o("fee_id", s(f, "fee_id").isEmpty() ? id() : s(f, "fee_id"), "fee_name", s(f, "fee_name"),
                        "fee_status", i(f, "fee_status"), "fee_price", d(f, "fee_price"), "value_start", d(f, "value_start")));
            t.add("fee_list", fees);
        }
        if (get(p, "roommate_list") != null || !t.has("roommate_list")) {
            JsonArray mates = new JsonArray();
            for (JsonObject m : objs(a(p, "roommate_list")))
                mates.add(o("user_id", s(m, "user_id").isEmpty() ? id() : s(m, "user_id"), "name", s(m, "name"),
                        "phone", s(m, "phone", "mobile"), "papers_number", s(m, "papers_number"),
                        "papers_image1", fileName(s(m, "papers_image1", "papers_image_1")), "papers_image2", fileName(s(m, "papers_image2", "papers_image_2"))));
            t.add("roommate_list", mates);
        }
    }

    private JsonObject tenantOut(JsonObject t) {
        JsonArray mates = new JsonArray();
        for (JsonObject m : objs(t.getAsJsonArray("roommate_list"))) {
            JsonObject x = copy(m);
            x.addProperty("mobile", s(m, "phone"));
            x.addProperty("papers_image1", url(s(m, "papers_image1")));
            x.addProperty("papers_image2", url(s(m, "papers_image2")));
            mates.add(x);
        }
        return o("uid", s(t, "uid"), "userid", s(t, "userid"), "person_type", i(t, "person_type"), "status", i(t, "status"),
                "phone", s(t, "phone"), "name", s(t, "name"), "papers_number", s(t, "papers_number"),
                "papers_image_1", url(s(t, "papers_image_1")), "papers_image_2", url(s(t, "papers_image_2")),
                "start_time", s(t, "start_time"), "end_time", s(t, "end_time"), "rent", i(t, "rent"), "deposit", i(t, "deposit"),
                "remind_status", i(t, "remind_status"), "remind_before", i(t, "remind_before"), "cycle_rent", i(t, "cycle_rent"),
                "wastage_e", d(t, "wastage_e"), "wastage_water", d(t, "wastage_water"), "roommate_list", mates,
                "fee_list", t.getAsJsonArray("fee_list"));
    }

    JsonObject meterOf(String houseId, String deviceType) {
        for (JsonObject m : where("meters", "house_id", houseId)) if (s(m, "device_type").equals(deviceType)) return m;
        return null;
    }

    private JsonObject newBill(String operator, JsonObject ap, JsonObject t, int type, String cause, String date) {
        return o("bill_id", id(), "operator_id", operator, "apartment_id", ap == null ? "" : s(ap, "apartment_id"),
                "building_id", ap == null ? "" : s(ap, "building_id"), "userid", t == null ? "" : s(t, "userid"),
                "name", t == null ? "" : s(t, "name"), "bill_type", type, "pay_status", 2, "add_or_sub", 1, "pay_collect", 1,
                "pay_type", 0, "cause", 0, "cause_name", cause, "notes", "", "plan_pay_date", date, "start_time", date,
                "clearing_time", date, "send_number", 0, "wastage_e", t == null ? 0 : d(t, "wastage_e"),
                "wastage_water", t == null ? 0 : d(t, "wastage_water"), "paid_time", "", "create_time", now(), "CostList", new JsonArray());
    }

    private JsonObject cost(JsonObject c, JsonObject t) {
        return o("cost_id", s(c, "cost_id").isEmpty() ? id() : s(c, "cost_id"), "cost_name", s(c, "cost_name"), "cost_money", d(c, "cost_money"),
                "value_last", d(c, "value_last"), "value_now", d(c, "value_now"),
                "start_time", s(c, "start_time").isEmpty() ? (t == null ? today() : s(t, "start_time")) : s(c, "start_time"),
                "end_time", s(c, "end_time").isEmpty() ? today() : s(c, "end_time"),
                "record_time", s(c, "record_time").isEmpty() ? now() : s(c, "record_time"),
                "add_reduce", i(c, "add_reduce") == 0 ? 1 : i(c, "add_reduce"), "cost_type", i(c, "cost_type") == 0 ? 1 : i(c, "cost_type"),
                "cost_price", d(c, "cost_price"));
    }

    private JsonArray costs(JsonArray in, JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonObject c : objs(in)) out.add(cost(c, t));
        return out;
    }

    /** A bill's total: its add lines (add_reduce 1) less its reduce lines (add_reduce 2). */
    static double sum(JsonObject bill) {
        double v = 0;
        for (JsonObject c : objs(bill.getAsJsonArray("CostList")))
            v += i(c, "add_reduce") == 1 ? d(c, "cost_money") : i(c, "add_reduce") == 2 ? -d(c, "cost_money") : 0;
        return Math.round(v * 100) / 100.0;
    }

    private JsonObject billOut(JsonObject b) {
        JsonObject ap = apartment(s(b, "apartment_id"));
        JsonObject bd = building(s(b, "building_id"));
        int due = daysFromToday(s(b, "plan_pay_date"));
        boolean paid = i(b, "pay_status") == 1;
        int status = paid ? 1 : due < 0 ? 3 : 2;
        String info = paid ? "已结清" : due < 0 ? "逾期" + (-due) + "天" : due == 0 ? "今日到期" : due + "天后到期";
        double sum = sum(b);
        return o("add_or_sub", i(b, "add_or_sub"), "bill_id", s(b, "bill_id"), "bill_sum", sum, "bill_type", i(b, "bill_type"),
                "pay_status", status, "plan_pay_date", s(b, "plan_pay_date"), "plan_pay_status_info", info,
                "tenant_info", (s(bd, "building_name") + s(ap, "unit_name") + s(ap, "apartment_name") + " " + s(b, "name")).trim(),
                "building_id", s(b, "building_id"), "building_name", s(bd, "building_name"), "unit_name", s(ap, "unit_name"),
                "apartment_id", s(b, "apartment_id"), "apartment_name", s(ap, "apartment_name"), "userid", s(b, "userid"),
                "name", s(b, "name"), "sum", sum, "start_time", s(b, "start_time"), "clearing_time", s(b, "clearing_time"),
                "pay_collect", i(b, "pay_collect"), "cause", i(b, "cause"), "notes", s(b, "notes"), "send_number", i(b, "send_number"),
                "interval", info, "pay_type", i(b, "pay_type"), "over_time", s(b, "plan_pay_date"), "wastage_water", d(b, "wastage_water"),
                "wastage_e", d(b, "wastage_e"), "CostList", b.getAsJsonArray("CostList"));
    }

    /** The tenant's share picture: a PNG with a code pattern derived from the tenant and room (no fonts needed). */
    private byte[] invitePng(JsonObject t) throws java.io.IOException {
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 300);
        g.setColor(Color.BLACK);
        String code = s(t, "userid") + "-" + s(t, "apartment_id");
        int h = code.hashCode();
        for (int y = 0; y < 21; y++)
            for (int x = 0; x < 21; x++)
                if (((h >>> ((x * 7 + y * 3) % 31)) & 1) == 1 || x < 7 && y < 7 && (x % 6 == 0 || y % 6 == 0 || x > 1 && x < 5 && y > 1 && y < 5))
                    g.fillRect(45 + x * 10, 20 + y * 10, 10, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
