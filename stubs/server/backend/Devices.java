// Part of the backend stand-in (see BackendServer): smart meters and meter areas (concentrators), door/face
// terminals and open-door commands, face photos, NFC door cards (guard), camera app keys, and the EZVIZ
// camera-cloud stand-in under /ys7/.
package backend;

import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves meters, meter areas, door terminals, face records, NFC door cards and camera app keys by
 * registering handlers in routes() that read and change JSON records in named collections such as
 * meters, areas, devices, faces and cards. Card writes take two steps: guard/addinfo, guard/wrup
 * and guard/cardinfo each store a pending card through pending() and return the block data built
 * by writeData. guard/wrote then either drops the pending card or makes it active, removing the
 * older active card with the same number or the number it replaces. Keys saved by camera/appkey
 * let the ys7 token route issue tokens kept in ys7_tokens, which the ys7 list routes use to page
 * the cameras for that app key.
 */
final class Devices extends Part {
    Devices(BackendServer srv) { super(srv); }

    static final String[][] METER_TYPES = {
            {"13", "CW-15", "冷水表 DN15"}, {"13", "CW-20", "冷水表 DN20"}, {"14", "HW-15", "热水表 DN15"},
            {"15", "EM-1P", "单相电表"}, {"15", "EM-3P", "三相电表"}};

    @Override
    void routes() {
        // ---- meters ----
        on("GET", "meter/type/list/{device_type}", r -> {
            JsonArray l = new JsonArray();
            for (String[] t : METER_TYPES) if (t[0].equals(r.v("device_type"))) l.add(o("device_code", t[1], "device_name", t[2]));
            return ok(o("meter_type_list", l));
        });
        on("POST", "meter/info", r -> {
            if (building(r.s("building_id")) == null) return err(50001, "楼栋不存在");
            if (r.s("meter_id").isEmpty() || r.s("device_type").isEmpty()) return err(40005, "请将数据填写完整");
            if (find("meters", "meter_id", r.s("meter_id")) != null) return err(50001, "该表号已存在");
            String bad = checkMeter(r, null);
            if (bad != null) return err(50001, bad);
            JsonObject m = o("uid", id(), "meter_id", r.s("meter_id"), "building_id", r.s("building_id"), "bind_status", 1,
                    "online_status", 1, "open_status", 1, "lock_status", 0, "createtime", now());
            meterFields(m, r);
            col("meters").add(m);
            return ok(new JsonObject(), "添加成功");
        });
        on("PUT", "meter/info/{uid}", r -> {
            JsonObject m = find("meters", "uid", r.v("uid"));
            if (m == null) return err(50001, "表具不存在");
            String bad = checkMeter(r, m);
            if (bad != null) return err(50001, bad);
            meterFields(m, r);
            return ok(new JsonObject(), "修改成功");
        });
        on("DELETE", "meter/info/{meter_id}", r ->
                removeWhere("meters", m -> s(m, "meter_id").equals(r.v("meter_id"))) > 0 ? ok(new JsonObject(), "删除成功") : err(50001, "表具不存在"));
        on("PUT", "meter/replace", r -> {
            JsonObject m = find("meters", "meter_id", r.s("meter_id"));
            if (m == null) return err(50001, "表具不存在");
            if (r.s("now_id").isEmpty()) return err(40005, "请填写新表号");
            if (find("meters", "meter_id", r.s("now_id")) != null) return err(50001, "该表号已存在");
            m.addProperty("meter_id", r.s("now_id"));
            m.addProperty("replace_time", now());
            return ok(new JsonObject(), "替换成功");
        });
        on("GET", "meter/one_meter_info/{meter_id}", r -> {
            JsonObject m = find("meters", "meter_id", r.v("meter_id"));
            return m == null ? err(50001, "表具不存在") : ok(o("one_meter_info", meterOut(m)));
        });
        for (String[] sw : new String[][]{{"on", "1", "合闸指令已下发"}, {"off", "0", "拉闸指令已下发"}})
            on("POST", "meter/power/" + sw[0], r -> {
                JsonObject m = find("meters", "meter_id", r.s("meter_id"));
                if (m == null) return err(50001, "表具不存在");
                m.addProperty("open_status", Integer.parseInt(sw[1]));
                col("meter_commands").add(o("meter_id", s(m, "meter_id"), "command", "power_" + sw[0], "time", now()));
                return ok(new JsonObject(), sw[2]);
            });
        on("GET", "meter/building/{building_id}", r -> meterList(where("meters", "building_id", r.v("building_id")), r));
        on("GET", "meter/list/{area_id}", r -> meterList(where("meters", "area_id", r.v("area_id")), r));
        on("GET", "building/meterforhouse/{building_id}", r -> {
            List<JsonElement> l = new ArrayList<>();
            for (JsonObject ap : apartmentsOf(r.v("building_id"))) {
                List<JsonObject> ms = filterMeters(where("meters", "house_id", s(ap, "apartment_id")), r);
                if (ms.isEmpty()) continue;
                l.add(o("house_id", s(ap, "apartment_id"), "house_name", s(ap, "unit_name") + s(ap, "apartment_name"),
                        "meter_info", arr(map(ms, m -> o("device_type", i(m, "device_type"), "last_read_meter_time", s(m, "last_read_meter_time"),
                                "meter_value", d(m, "last_read_meter_value"), "online_status", i(m, "online_status"))))));
            }
            return ok(o("count", l.size(), "house_meter_list", arr(page(l, r))));
        });
        on("GET", "meter/house/{house_id}", r -> {
            JsonObject info = new JsonObject();
            for (String[] k : new String[][]{{"cold_water_meter", "13"}, {"hot_water_meter", "14"}, {"power_meter", "15"}}) {
                JsonObject m = null;
                for (JsonObject x : where("meters", "house_id", r.v("house_id"))) if (s(x, "device_type").equals(k[1])) m = x;
                info.add(k[0], o("area_id", s(m, "area_id"), "area_name", s(area(s(m, "area_id")), "area_name"), "createtime", s(m, "createtime"),
                        "device_type", i(m, "device_type"), "last_read_meter_time", s(m, "last_read_meter_time"),
                        "last_read_meter_value", d(m, "last_read_meter_value"), "lock_status", i(m, "lock_status"), "meter_id", s(m, "meter_id"),
                        "meter_name", s(m, "meter_name"), "online_status", i(m, "online_status"), "open_status", i(m, "open_status")));
            }
            return ok(o("house_meter_info", info));
        });

        // ---- meter areas ----
        on("POST", "meter/area", r -> {
            if (building(r.s("building_id")) == null) return err(50001, "楼栋不存在");
            String bad = checkAreaId(r.s("area_id"));
            if (bad != null) return err(40005, bad);
            if (r.s("name").isEmpty()) return err(40005, "请填写名称");
            col("areas").add(o("uid", id(), "building_id", r.s("building_id"), "area_id", r.s("area_id"), "area_name", r.s("name"),
                    "type_id", r.i("type_id") == 0 ? 1 : r.i("type_id"), "online_status", 1, "create_time", now()));
            return ok(new JsonObject(), "添加成功");
        });
        on("PUT", "meter/area/info/{uid}", r -> {
            JsonObject a = find("areas", "uid", r.v("uid"));
            if (a == null) return err(50001, "区域管理器不存在");
            if (r.s("area_name").isEmpty()) return err(40005, "请填写名称");
            a.addProperty("area_name", r.s("area_name"));
            return ok(new JsonObject(), "修改成功");
        });
        on("POST", "meter/area/change/{uid}", r -> {
            JsonObject a = find("areas", "uid", r.v("uid"));
            if (a == null) return err(50001, "区域管理器不存在");
            String bad = checkAreaId(r.s("new_area_id"));
            if (bad != null) return err(40005, bad);
            for (JsonObject m : where("meters", "area_id", s(a, "area_id"))) m.addProperty("area_id", r.s("new_area_id"));
            a.addProperty("area_id", r.s("new_area_id"));
            return ok(new JsonObject(), "更换成功");
        });
        on("DELETE", "meter/area/delete/{uid}", r -> {
            JsonObject a = find("areas", "uid", r.v("uid"));
            if (a == null) return err(50001, "区域管理器不存在");
            if (!where("meters", "area_id", s(a, "area_id")).isEmpty()) return err(50001, "该区域管理器下还有表具，请先删除表具");
            removeWhere("areas", x -> x == a);
            return ok(new JsonObject(), "删除成功");
        });
        on("GET", "meter/area/list/{building_id}", r -> {
            String online = r.s("online"), other = r.s("other");
            List<JsonObject> l = where("areas", x -> s(x, "building_id").equals(r.v("building_id"))
                    && (online.isEmpty() || s(x, "online_status").equals(online))
                    && (other.isEmpty() || s(x, "area_id").contains(other) || s(x, "area_name").contains(other)));
            return ok(o("area_info_list", arr(page(map(l, a -> o("uid", s(a, "uid"), "area_id", s(a, "area_id"), "area_name", s(a, "area_name"),
                    "area_type_name", i(a, "type_id") == 2 ? "无线" : "有线", "create_time", s(a, "create_time"),
                    "online_status", i(a, "online_status"), "device_count", where("meters", "area_id", s(a, "area_id")).size())), r)), "count", l.size()));
        });

        // ---- door / face terminals ----
        on("GET", "qrcodescan/{qrcodeid}", r -> {
            String qr = r.v("qrcodeid");
            if (qr.isEmpty()) return err(40005, "二维码无效");
            return ok(o("option", "device", "status", 1, "roomName", "", "guestName", "", "guestNumber", 0, "content", qr,
                    "imageUrl", "", "device_status", find("devices", "deviceid", qr) != null ? 1 : 0));
        });
        on("POST", "device/deviceinfo", r -> {
            if (building(r.s("building_id")) == null) return err(50001, "楼栋不存在");
            if (r.s("device_name").isEmpty()) return err(40005, "请填写设备名称");
            if (!r.s("device_id").isEmpty() && find("devices", "deviceid", r.s("device_id")) != null) return err(50001, "该设备已经在使用中");
            col("devices").add(o("uid", id(), "building_id", r.s("building_id"), "deviceid", r.s("device_id"), "device_name", r.s("device_name"),
                    "device_type", r.i("device_type"), "floor_down", r.i("floor_down"), "floor_up", r.i("floor_up"), "uuid", r.s("uuid"),
                    "online_status", 1, "change_status", 0, "status", 1, "network_type", 1, "create_time", now(), "update_time", now()));
            return ok(new JsonObject(), "添加成功");
        });
        on("PUT", "device/deviceinfo", r -> {
            JsonObject dv = find("devices", "uid", r.s("uid"));
            if (dv == null) return err(50001, "设备不存在");
            if (r.s("device_name").isEmpty()) return err(40005, "请填写设备名称");
            dv.addProperty("device_name", r.s("device_name"));
            dv.addProperty("update_time", now());
            return ok(new JsonObject(), "修改成功");
        });
        on("PUT", "device/replace", r -> {
            JsonObject dv = find("devices", "uid", r.s("uid"));
            if (dv == null) return err(50001, "设备不存在");
            if (r.s("deviceid_new").isEmpty()) return err(40005, "请扫描二维码");
            if (find("devices", "deviceid", r.s("deviceid_new")) != null) return err(50001, "该设备已经在使用中");
            dv.addProperty("deviceid", r.s("deviceid_new"));
            if (!r.s("uuid_New").isEmpty()) dv.addProperty("uuid", r.s("uuid_New"));
            dv.addProperty("change_status", 1);
            dv.addProperty("update_time", now());
            return ok(new JsonObject(), "更换设备成功");
        });
        on("PUT", "device/reboot", r -> {
            JsonObject dv = find("devices", "uid", r.s("option"));
            if (dv == null) dv = find("devices", "uid", r.s("uid"));
            if (dv == null) return err(50001, "设备不存在");
            col("device_commands").add(o("uid", s(dv, "uid"), "command", "reboot", "time", r.s("tiem").isEmpty() ? now() : r.s("tiem"), "sent", now()));
            return ok(new JsonObject(), "重启下发成功");
        });
        on("DELETE", "device/{uid}", r ->
                removeWhere("devices", x -> s(x, "uid").equals(r.v("uid"))) > 0 ? ok(new JsonObject(), "设备删除成功") : err(50001, "设备不存在"));
        on("GET", "device/devicelist/{building_id}", r -> {
            List<JsonObject> l = where("devices", "building_id", r.v("building_id"));
            return ok(o("count", l.size(), "devicelist", arr(page(map(l, dv -> deviceOut(dv)), r))));
        });
        on("GET", "device/alldevice", r -> ok(o("building_device_list", arr(map(buildingsOf(user(r)), b -> {
            String bid = s(b, "building_id");
            JsonObject key = find("camera_keys", "building_id", bid);
            return o("building_id", bid, "building_name", s(b, "building_name"), "building_type", i(b, "building_type"),
                    "camera_amount", key == null ? 0 : cameras(s(key, "appkey")).size(),
                    "cold_water_meter_count", meters(bid, "13"), "hot_water_meter_count", meters(bid, "14"),
                    "electric_amount", meters(bid, "15"), "door_amount", where("devices", "building_id", bid).size());
        })))));
        on("GET", "device/mobile/opendoor", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject b : buildingsOf(user(r))) {
                List<JsonObject> ds = where("devices", "building_id", s(b, "building_id"));
                if (!ds.isEmpty()) l.add(o("building_id", s(b, "building_id"), "building_name", s(b, "building_name"),
                        "mobile_open_door_info_list", arr(map(ds, dv -> o("door_name", s(dv, "device_name"), "uid", s(dv, "uid"), "uuid", s(dv, "uuid"))))));
            }
            return ok(o("mobile_open_door_list", l));
        });
        on("POST", "openthedoor", r -> {
            JsonObject dv = find("devices", "uid", r.s("uid"));
            if (dv == null) return o("code", 50001, "machine_online", 0, "msg", "门禁不存在");
            int online = i(dv, "online_status");
            col("door_commands").add(o("uid", s(dv, "uid"), "my_uuid", r.s("my_uuid"), "open_door_type", r.s("open_door_type"),
                    "userid", user(r), "time", now(), "sent", online == 1));
            return o("code", 0, "machine_online", online, "msg", online == 1 ? "开门成功" : "设备离线，请使用蓝牙开门");
        });

        // ---- faces ----
        on("GET", "faceimage/list", r -> {
            String bid = r.s("building_id"), unit = r.s("unit_name"), floor = r.s("floor"), other = r.s("other");
            List<JsonElement> l = new ArrayList<>();
            for (JsonObject b : buildingsOf(user(r))) {
                if (!bid.isEmpty() && !bid.equals(s(b, "building_id"))) continue;
                for (JsonObject ap : apartmentsOf(s(b, "building_id"))) {
                    if (!unit.isEmpty() && !unit.equals(s(ap, "unit_name")) || !floor.isEmpty() && !floor.equals(String.valueOf(i(ap, "floor")))) continue;
                    for (JsonObject f : where("faces", "apartment_id", s(ap, "apartment_id")))
                        if (other.isEmpty() || s(f, "username").contains(other) || s(f, "mobile").contains(other))
                            l.add(o("house_name", houseName(ap), "mobile", s(f, "mobile"), "face_image_url", url(s(f, "image_name")),
                                    "uid", s(f, "uid"), "user_name", s(f, "username")));
                }
            }
            return ok(o("count", l.size(), "face_image_list", arr(page(l, r)), "face_building_list", arr(map(buildingsOf(user(r)), b ->
                    o("building_id", s(b, "building_id"), "building_name", s(b, "building_name"))))));
        });
        on("GET", "faceimage/house/{floor}", r -> {
            String unit = r.s("unit_name"), floor = r.s("floor").isEmpty() ? r.v("floor") : r.s("floor");
            JsonArray l = new JsonArray();
            for (JsonObject ap : apartmentsOf(r.s("building_id")))
                if ((unit.isEmpty() || unit.equals(s(ap, "unit_name"))) && floor.equals(String.valueOf(i(ap, "floor"))))
                    l.add(o("house_id", s(ap, "apartment_id"), "house_name", s(ap, "apartment_name")));
            return ok(o("house_info_for_face", l));
        });
        on("GET", "faceimage/userinfo/{house_id}", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject t : tenantsOf(r.v("house_id"))) {
                l.add(o("uid", s(t, "userid"), "username", s(t, "name")));
                for (JsonObject m : objs(t.getAsJsonArray("roommate_list"))) l.add(o("uid", s(m, "user_id"), "username", s(m, "name")));
            }
            return ok(o("userinfo_for_face", l));
        });
        on("POST", "userinfo/faceimage", r -> {
            if (apartment(r.s("apartment_id")) == null) return err(50001, "请选择房间");
            if (r.s("username").isEmpty()) return err(40005, "请填写姓名");
            if (r.s("image_name").isEmpty()) return err(40005, "请选择图片");
            col("faces").add(o("uid", id(), "apartment_id", r.s("apartment_id"), "image_name", fileName(r.s("image_name")),
                    "mobile", r.s("mobile"), "person_type", r.i("person_type"), "username", r.s("username"), "create_time", now()));
            return ok(new JsonObject(), "添加成功");
        });
        on("PUT", "faceimage", r -> {
            JsonObject f = find("faces", "uid", r.s("uid", "face_uid"));
            if (f == null) return err(50001, "人脸不存在");
            String img = r.s("image_name", "image", "image_file_name", "face_image");
            if (img.isEmpty()) return err(40005, "请选择图片");
            f.addProperty("image_name", fileName(img));
            return ok(new JsonObject(), "图片修改成功");
        });
        on("DELETE", "faceimage/{uid}", r ->
                removeWhere("faces", f -> s(f, "uid").equals(r.v("uid"))) > 0 ? ok(new JsonObject(), "删除人脸成功") : err(50001, "人脸不存在"));

        // ---- door cards ----
        on("GET", "guard/building", r -> ok(o("card_door_amount", arr(map(buildingsOf(user(r)), b -> o("building_id", s(b, "building_id"),
                "building_name", s(b, "building_name"), "amount", String.valueOf(activeCards(s(b, "building_id"), "").size()),
                "building_type", i(b, "building_type")))))));
        on("GET", "guard/cardlist/{building_id}", r -> ok(o("card_list_door", arr(page(map(activeCards(r.v("building_id"), r.s("cardid")), c -> {
            int left = daysFromToday(s(c, "expiry_date"));
            JsonObject ap = apartment(s(c, "apartment_id"));
            return o("holder_name", s(c, "holder_name"), "card_id", s(c, "cardid"), "info_id", s(c, "info_id"),
                    "card_status", left < 0 ? "6" : left <= 7 ? "5" : "1", "duration", Math.max(0, left) + "天",
                    "apartment_name", ap == null ? "管理卡" : s(ap, "unit_name") + s(ap, "apartment_name"),
                    "expiry_date", s(c, "expiry_date"), "type", i(c, "type"));
        }), r)))));
        on("POST", "guard/addinfo", r -> {
            String cardid = r.s("cardid");
            if (cardid.isEmpty()) return o("code", 40005, "msg", "system: 未读取到卡号", "data", writeData(null));
            if (building(r.s("building_id")) == null) return o("code", 50001, "msg", "system: 楼栋不存在", "data", writeData(null));
            if (r.i("type") == 2 && apartment(r.s("apartment_id")) == null) return o("code", 50001, "msg", "system: 请选择房间", "data", writeData(null));
            JsonObject used = active(cardid);
            if (used != null && r.i("operation") != 2) return registered(used);
            JsonObject c = o("cardid", cardid, "info_id", id(), "building_id", r.s("building_id"), "apartment_id", r.s("apartment_id"),
                    "holder_name", r.s("holder_name"), "expiry_date", r.s("expiry_date"), "type", r.i("type"), "doors", doors(r.a("uid")),
                    "status", "pending", "create_time", now());
            return pending(c);
        });
        on("PUT", "guard/wrup", r -> {
            JsonObject old = active(r.s("cardid"));
            if (old == null) return o("code", 50001, "msg", "非可使用卡：原卡未登记", "data", writeData(null));
            String nid = r.s("new_cardid");
            if (nid.isEmpty()) return o("code", 40005, "msg", "system: 未读取到新卡号", "data", writeData(null));
            JsonObject used = active(nid);
            if (used != null && r.i("operation") != 2) return registered(used);
            JsonObject c = copy(old);
            c.addProperty("cardid", nid);
            c.addProperty("info_id", id());
            c.addProperty("replaces", s(old, "cardid"));
            if (!r.s("expiry_date").isEmpty()) c.addProperty("expiry_date", r.s("expiry_date"));
            c.addProperty("status", "pending");
            return pending(c);
        });
        on("PUT", "guard/cardinfo", r -> {
            JsonObject old = active(r.s("cardid"));
            if (old == null) return o("code", 50001, "msg", "无该卡信息", "data", updateData(null));
            JsonObject c = copy(old);
            if (!r.s("expiry_date").isEmpty()) c.addProperty("expiry_date", r.s("expiry_date"));
            if (r.i("type") > 0) c.addProperty("type", r.i("type"));
            if (get(r.p, "uid") != null) c.add("doors", doors(r.a("uid")));
            c.addProperty("status", "pending");
            JsonObject res = pending(c);
            res.getAsJsonObject("data").addProperty("msg", "ok");
            return res;
        });
        on("PUT", "guard/wrote/{cardid}", r -> {
            String cardid = r.v("cardid");
            JsonObject p = null;
            for (JsonObject c : all("cards")) if (s(c, "cardid").equals(cardid) && "pending".equals(s(c, "status"))) p = c;
            if (p == null) return active(cardid) != null ? ok() : err(50001, "无该卡信息");
            JsonObject pend = p;
            if (!"ok".equals(r.s("torf"))) {
                removeWhere("cards", x -> x == pend);
                return ok(new JsonObject(), "已取消");
            }
            String replaced = s(pend, "replaces");
            removeWhere("cards", x -> x != pend && "active".equals(s(x, "status")) && (s(x, "cardid").equals(cardid) || s(x, "cardid").equals(replaced)));
            pend.addProperty("status", "active");
            pend.addProperty("write_time", now());
            return ok(new JsonObject(), "写卡成功");
        });
        on("DELETE", "guard/cardinfo", r -> {
            String cardid = r.s("cardid"), bid = r.s("building_id");
            return removeWhere("cards", c -> s(c, "cardid").equals(cardid) && (bid.isEmpty() || s(c, "building_id").equals(bid))) > 0
                    ? ok(new JsonObject(), "ok") : err(50001, "无该卡信息");
        });
        on("GET", "guard/alldoor/{userid}", r -> ok(o("building_list", doorTree(r.v("userid"), null))));
        on("GET", "guard/owndoor/{userid}", r -> {
            JsonObject c = active(r.s("cardid"));
            if (c == null) return err(50001, "无该卡信息");
            return ok(o("building_list", doorTree(r.v("userid"), c)));
        });

        // ---- cameras ----
        on("POST", "camera/appkey", r -> {
            if (building(r.s("building_id")) == null) return err(50001, "楼栋不存在");
            if (r.s("appkey").isEmpty()) return err(40005, "请填写appkey");
            if (r.s("secret").isEmpty()) return err(40005, "请填写secret");
            removeWhere("camera_keys", k -> s(k, "building_id").equals(r.s("building_id")));
            col("camera_keys").add(o("uid", id(), "building_id", r.s("building_id"), "appkey", r.s("appkey"), "secret", r.s("secret"),
                    "camera_type", 2, "create_time", now()));
            return ok(new JsonObject(), "添加成功");
        });
        on("GET", "camera/appkey/{building_id}", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject k : where("camera_keys", "building_id", r.v("building_id"))) {
                List<JsonObject> cams = cameras(s(k, "appkey"));
                int online = 0;
                for (JsonObject c : cams) if (i(c, "status") == 1) online++;
                l.add(o("appkey", s(k, "appkey"), "camera_count", cams.size(), "camera_online", online, "camera_type", i(k, "camera_type"),
                        "secret", s(k, "secret"), "uid", s(k, "uid")));
            }
            return o("Camera_appkey_info", l, "camera_appkey_info", l, "code", 0, "msg", "ok");
        });

        // ---- EZVIZ cloud stand-in (/ys7/) ----
        srv.route("POST", "ys7/api/lapp/token/get", r -> {
            for (JsonObject k : all("camera_keys"))
                if (s(k, "appkey").equals(r.s("appKey")) && s(k, "secret").equals(r.s("appSecret"))) {
                    String t = "at." + hex(32).toLowerCase();
                    db.getAsJsonObject("ys7_tokens").addProperty(t, s(k, "appkey"));
                    return o("code", "200", "msg", "操作成功!", "data", o("accessToken", t,
                            "expireTime", String.valueOf(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
                }
            return o("code", "10017", "msg", "appKey不存在", "data", nul());
        });
        srv.route("POST", "ys7/api/lapp/camera/list", r -> ys7List(r, c -> o("deviceSerial", s(c, "deviceSerial"),
                "channelNo", i(c, "channelNo") == 0 ? 1 : i(c, "channelNo"), "channelName", s(c, "channelName"), "status", i(c, "status"),
                "isShared", s(c, "isShared").isEmpty() ? "0" : s(c, "isShared"), "picUrl", s(c, "picUrl"), "isEncrypt", i(c, "isEncrypt"),
                "videoLevel", i(c, "videoLevel"), "permission", i(c, "permission"))));
        srv.route("POST", "ys7/api/lapp/device/list", r -> ys7List(r, c -> o("deviceSerial", s(c, "deviceSerial"),
                "deviceName", s(c, "deviceName", "channelName"), "status", i(c, "status"), "deviceType", s(c, "deviceType"),
                "deviceVersion", s(c, "deviceVersion"), "defence", i(c, "defence"))));
    }

    // ---- helpers ----
    private JsonObject area(String areaId) { return find("areas", "area_id", areaId); }

    private int meters(String bid, String type) { return where("meters", m -> s(m, "building_id").equals(bid) && s(m, "device_type").equals(type)).size(); }

    private String checkAreaId(String id) {
        if (id.length() != 13) return "填写位数结构不确";
        if (!id.toUpperCase().startsWith("YS")) return "请以YS开头来填写";
        if (area(id) != null) return "该区域管理器已存在";
        return null;
    }

    /** Checks a meter's house and area: the area must exist and the room may hold one meter of each type. */
    private String checkMeter(Req r, JsonObject self) {
        String bid = self == null ? r.s("building_id") : s(self, "building_id");
        String house = get(r.p, "house_id") != null ? r.s("house_id") : s(self, "house_id");
        String type = get(r.p, "device_type") != null ? r.s("device_type") : s(self, "device_type");
        String areaId = get(r.p, "area_id") != null ? r.s("area_id") : s(self, "area_id");
        if (!areaId.isEmpty() && (area(areaId) == null || !s(area(areaId), "building_id").equals(bid))) return "区域管理器不存在";
        if (house.isEmpty()) return null;
        JsonObject ap = apartment(house);
        if (ap == null || !s(ap, "building_id").equals(bid)) return "房间不存在";
        for (JsonObject m : where("meters", "house_id", house)) if (m != self && s(m, "device_type").equals(type)) return "该房间已绑定同类表具";
        return null;
    }

    private void meterFields(JsonObject m, Req r) {
        for (String[] f : new String[][]{{"device_type", "device_type"}, {"house_id", "house_id"}, {"area_id", "area_id"},
                {"meter_name", "name"}, {"meter_type_code", "item_no"}})
            if (get(r.p, f[1]) != null) m.addProperty(f[0], r.s(f[1]));
        m.addProperty("device_type", i(m, "device_type"));
        m.addProperty("bind_status", s(m, "house_id").isEmpty() ? 2 : 1);
        if (get(r.p, "initial_value") != null) {
            m.addProperty("last_read_meter_value", r.d("initial_value"));
            m.addProperty("last_read_meter_time", now());
        }
    }

    private List<JsonObject> filterMeters(List<JsonObject> l, Req r) {
        String type = r.s("device_type"), unit = r.s("unit_name"), floor = r.s("floor"), online = r.s("online"), other = r.s("other");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : l) {
            JsonObject ap = apartment(s(m, "house_id"));
            if (!type.isEmpty() && !type.equals(s(m, "device_type")) || !online.isEmpty() && !online.equals(s(m, "online_status"))) continue;
            if (!unit.isEmpty() && !unit.equals(s(ap, "unit_name")) || !floor.isEmpty() && (ap == null || !floor.equals(String.valueOf(i(ap, "floor"))))) continue;
            if (!other.isEmpty() && !(s(m, "meter_id").contains(other) || s(m, "meter_name").contains(other) || s(ap, "apartment_name").contains(other))) continue;
            out.add(m);
        }
        return out;
    }

    private JsonElement meterList(List<JsonObject> l, Req r) {
        List<JsonObject> f = filterMeters(l, r);
        return ok(o("meter_list", arr(page(map(f, this::meterOut), r)), "count", f.size()));
    }

    private JsonObject meterOut(JsonObject m) {
        JsonObject ap = apartment(s(m, "house_id"));
        String typeName = "";
        for (String[] t : METER_TYPES) if (t[1].equals(s(m, "meter_type_code"))) typeName = t[2];
        return o("uid", s(m, "uid"), "unit_name", s(ap, "unit_name"), "meter_type_code", s(m, "meter_type_code"), "meter_type_name", typeName,
                "area_id", s(m, "area_id"), "area_name", s(area(s(m, "area_id")), "area_name"), "bind_status", i(m, "bind_status"),
                "building_id", s(m, "building_id"), "building_name", s(building(s(m, "building_id")), "building_name"),
                "createtime", s(m, "createtime"), "device_type", i(m, "device_type"), "house_id", s(m, "house_id"),
                "house_name", s(ap, "apartment_name"), "last_read_meter_time", s(m, "last_read_meter_time"),
                "last_read_meter_value", d(m, "last_read_meter_value"), "lock_status", i(m, "lock_status"), "meter_id", s(m, "meter_id"),
                "meter_name", s(m, "meter_name"), "online_status", i(m, "online_status"), "open_status", i(m, "open_status"));
    }

    private JsonObject deviceOut(JsonObject dv) {
        JsonObject general = o("check_mode", 1, "default_image", 0, "device_name", s(dv, "device_name"), "house_name", 1, "language", "zh",
                "mask", 0, "pass", 0, "real_image", 0, "relay", 1, "t_alert", 37.3, "user_name", 1, "visitor", 0, "volume", 5);
        JsonObject smt = o("detection", 1, "display_name", 1, "display_room", 1, "image_show", 1, "mask", 0, "reco_distance", "1.0",
                "relay_delay", 3, "standard_value", "0.8", "visitor_config", 0);
        return o("building_id", s(dv, "building_id"), "change_status", i(dv, "change_status"), "create_time", s(dv, "create_time"),
                "device_name", s(dv, "device_name"), "device_type", i(dv, "device_type"), "deviceid", s(dv, "deviceid"),
                "general_config", general, "network_type", i(dv, "network_type"), "online_status", i(dv, "online_status"),
                "outline_time", "", "product_type", "", "read_card_password", "", "sip_passwd", "", "sip_userid", "", "sm4_password", "",
                "smt_config", smt, "status", i(dv, "status"), "uid", s(dv, "uid"), "uid_alias", "", "update_time", s(dv, "update_time"),
                "uuid", s(dv, "uuid"), "version", "1.0.0", "village_name", s(building(s(dv, "building_id")), "building_name"));
    }

    private List<JsonObject> cameras(String appKey) { return where("ys7_cameras", "appKey", appKey); }

    private JsonElement ys7List(Req r, java.util.function.Function<JsonObject, JsonObject> shape) {
        JsonObject tokens = db.getAsJsonObject("ys7_tokens");
        String t = r.s("accessToken");
        // Any token issued here stays valid, because the expireTime returned with it is never
        // checked. The EZVIZ service answers 10002 once a token has expired.
        if (!tokens.has(t)) return o("code", "10002", "msg", "accessToken异常或过期", "page", nul(), "data", nul());
        List<JsonObject> cams = cameras(tokens.get(t).getAsString());
        int start = Math.max(0, r.i("pageStart")), size = r.i("pageSize") <= 0 ? 10 : r.i("pageSize");
        List<JsonElement> l = new ArrayList<>();
        for (int k = start * size; k < Math.min(cams.size(), (start + 1) * size); k++) l.add(shape.apply(cams.get(k)));
        return o("code", "200", "msg", "操作成功!", "page", o("total", cams.size(), "page", start, "size", size), "data", arr(l));
    }

    // ---- card helpers ----
    private JsonObject active(String cardid) {
        for (JsonObject c : all("cards")) if (s(c, "cardid").equals(cardid) && "active".equals(s(c, "status"))) return c;
        return null;
    }

    private List<JsonObject> activeCards(String bid, String cardid) {
        return where("cards", c -> "active".equals(s(c, "status")) && s(c, "building_id").equals(bid) && (cardid.isEmpty() || s(c, "cardid").equals(cardid)));
    }

    private static JsonArray doors(JsonArray uids) {
        JsonArray a = new JsonArray();
        for (JsonElement e : uids) if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) a.add((int) Double.parseDouble(e.getAsString()));
        return a;
    }

    private JsonObject registered(JsonObject used) {
        return o("code", 50001, "msg", "此卡已经登记用户：" + s(used, "holder_name") + "，是否覆盖写卡？", "data", writeData(null));
    }

    /**
     * Keeps the card as pending until guard/wrote confirms the NFC write, and answers the write material.
     * A card keeps its keys (the app writes data with the password already in its sector trailers).
     */
    private JsonObject pending(JsonObject c) {
        String cardid = s(c, "cardid");
        removeWhere("cards", x -> s(x, "cardid").equals(cardid) && "pending".equals(s(x, "status")));
        JsonObject had = active(cardid);
        if (!c.has("card_password")) {
            c.addProperty("card_password", had != null ? s(had, "card_password") : hex(12));
            c.addProperty("key", had != null ? s(had, "key") : hex(12));
        }
        col("cards").add(c);
        return o("code", 0, "msg", "ok", "data", writeData(c));
    }

    /** Sector/block/information lists (parallel, comma-joined; each information entry is one 16-byte block in hex). */
    private JsonObject writeData(JsonObject c) {
        if (c == null) return o("block", "", "card_password", "", "cardid", "", "information", "", "key", "", "sector", "");
        String id = s(c, "cardid").toUpperCase().replaceAll("[^0-9A-F]", "");
        StringBuilder doorHex = new StringBuilder();
        for (JsonElement e : c.getAsJsonArray("doors")) doorHex.append(String.format("%08X", e.getAsInt()));
        String[] info = {pad(id + "0" + i(c, "type")), pad(s(c, "expiry_date").replaceAll("[^0-9]", "") + s(c, "building_id")),
                pad(i(c, "type") == 2 ? s(c, "apartment_id") : doorHex.toString())};
        return o("block", "0,1,2", "card_password", s(c, "card_password"), "cardid", s(c, "cardid"),
                "information", String.join(",", info), "key", s(c, "key"), "sector", "1,1,1");
    }

    private JsonObject updateData(JsonObject c) {
        JsonObject d = writeData(c);
        d.addProperty("msg", "");
        return d;
    }

    private static String pad(String hex) {
        String h = hex.length() > 32 ? hex.substring(0, 32) : hex;
        StringBuilder b = new StringBuilder(h);
        while (b.length() < 32) b.append('0');
        return b.toString();
    }

    /** Buildings of the user that have door devices, with their doors; default 1 marks the given card's doors. */
    private JsonArray doorTree(String user, JsonObject card) {
        JsonArray l = new JsonArray();
        for (JsonObject b : buildingsOf(user)) {
            List<JsonObject> ds = where("devices", "building_id", s(b, "building_id"));
            if (ds.isEmpty()) continue;
            JsonArray doors = new JsonArray();
            for (JsonObject dv : ds) {
                boolean mine = card != null && card.getAsJsonArray("doors").contains(el(Integer.parseInt(s(dv, "uid"))));
                doors.add(o("device_name", s(dv, "device_name"), "uid", Integer.parseInt(s(dv, "uid")), "device_type", i(dv, "device_type"), "default", mine ? 1 : 0));
            }
            JsonObject x = o("building_id", s(b, "building_id"), "building_name", s(b, "building_name"), "door_list", doors,
                    "online_status", "1", "isTop", false);
            if (card != null) x.addProperty("uid", s(card, "info_id"));
            l.add(x);
        }
        return l;
    }
}
