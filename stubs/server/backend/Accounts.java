// Part of the backend stand-in (see BackendServer): users, SMS codes, logins, profile, capacity and its
// payment orders, app update, payee accounts, tag dictionaries, uploads and the map place suggestion.
package backend;

import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Accounts extends Part {
    Accounts(BackendServer srv) { super(srv); }

    static final String[][] DICTS = {
            {"facility", "宽带", "停车位", "电梯", "门禁", "监控", "快递柜"},
            {"allocation", "空调", "洗衣机", "冰箱", "热水器", "床", "衣柜", "电视", "宽带"},
            {"advantage", "近地铁", "拎包入住", "精装修", "南北通透", "随时看房"},
            {"require", "禁止吸烟", "禁止养宠物", "作息规律", "限女生", "限男生"}};

    static final Object[][] PLACES = {
            {"天河城", "广东省广州市天河区天河路208号", "广东省", "广州市", "天河区", 440106, 23.1325, 113.3230},
            {"珠江新城", "广东省广州市天河区珠江新城", "广东省", "广州市", "天河区", 440106, 23.1190, 113.3210},
            {"北京路步行街", "广东省广州市越秀区北京路", "广东省", "广州市", "越秀区", 440104, 23.1255, 113.2690},
            {"海岸城", "广东省深圳市南山区文心五路33号", "广东省", "深圳市", "南山区", 440305, 22.5170, 113.9360},
            {"科技园", "广东省深圳市南山区科技园", "广东省", "深圳市", "南山区", 440305, 22.5400, 113.9500},
            {"中关村", "北京市海淀区中关村大街", "北京市", "北京市", "海淀区", 110108, 39.9830, 116.3160},
            {"望京SOHO", "北京市朝阳区望京街10号", "北京市", "北京市", "朝阳区", 110105, 39.9960, 116.4810},
            {"陆家嘴", "上海市浦东新区陆家嘴环路", "上海市", "上海市", "浦东新区", 310115, 31.2400, 121.5000}};

    @Override
    void routes() {
        on("POST", "send/authcode", r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty()) return err(40005, "请填写手机号");
            String code = String.format("%06d", RND.nextInt(1000000));
            db.getAsJsonObject("sms_codes").addProperty(mobile, code);
            System.out.println("[backend] SMS code for " + mobile + ": " + code);
            return ok(new JsonObject(), "验证码已发送");
        });
        on("POST", "login/password", r -> {
            JsonObject u = find("users", "mobile", r.s("mobile"));
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.s("password")))
                return err(50001, "账号或密码错误");
            return ok(session(u), "登录成功");
        });
        on("POST", "login/authcode", r -> {
            String mobile = r.s("mobile");
            if (!codeOk(mobile, r.s("authcode"))) return err(50001, "验证码错误");
            JsonObject u = find("users", "mobile", mobile);
            if (u == null) u = newUser(mobile, "", "phone");
            JsonObject data = session(u);
            return s(u, "password").isEmpty() ? o("code", 1, "msg", "请设置登录密码", "data", data) : ok(data, "登录成功");
        });
        on("POST", "login/setpassowrd", r -> {
            JsonObject tokens = db.getAsJsonObject("tokens");
            String t = r.s("oneskey");
            JsonObject u = tokens.has(t) ? find("users", "userid", tokens.get(t).getAsString()) : null;
            if (u == null) return err(401, "登录过时，请重新登录");
            if (r.s("password").isEmpty()) return err(40005, "请填写密码");
            u.addProperty("password", r.s("password"));
            return ok(o("token", s(session(u), "token")), "设置成功");
        });
        on("POST", "user/register", r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty() || r.s("password").isEmpty()) return err(40005, "请将注册信息填写完整");
            JsonObject u = find("users", "mobile", mobile);
            if (u != null && !s(u, "password").isEmpty()) return err(50001, "该手机号已注册");
            if (!codeOk(mobile, r.s("authcode"))) return err(50001, "验证码错误");
            if (u == null) u = newUser(mobile, r.s("password"), "phone");
            u.addProperty("password", r.s("password"));
            return ok(session(u), "注册成功");
        });
        on("PUT", "password/reset", r -> {
            JsonObject u = find("users", "mobile", r.s("mobile"));
            if (u == null) return err(50001, "该手机号未注册");
            if (r.s("password").isEmpty()) return err(40005, "请填写密码");
            if (!codeOk(r.s("mobile"), r.s("authcode"))) return err(50001, "验证码错误");
            u.addProperty("password", r.s("password"));
            return ok(new JsonObject(), "重置密码成功");
        });
        on("POST", "login/wechat", r -> {
            String code = r.s("code");
            if (code.isEmpty()) return err(40005, "微信授权失败");
            JsonObject u = find("users", "openid", code);
            if (u == null) {
                u = newUser("", "", "wx");
                u.addProperty("openid", code);
                u.addProperty("nick", "微信用户");
            }
            return ok(session(u), "登录成功");
        });
        on("POST", "login/wx_bind_mobile", r -> {
            JsonObject m = get(r.p, "mobile_info") instanceof JsonObject ? r.p.getAsJsonObject("mobile_info") : new JsonObject();
            String mobile = s(m, "mobile");
            if (!codeOk(mobile, s(m, "authcode"))) return err(50001, "验证码错误");
            JsonObject u = find("users", "mobile", mobile);
            if (u == null) u = newUser(mobile, "", "wx");
            JsonElement wx = get(r.p, "wx_info");
            if (wx instanceof JsonObject) {
                u.addProperty("openid", s((JsonObject) wx, "openid"));
                u.addProperty("nick", s((JsonObject) wx, "nickname"));
                u.addProperty("icon", s((JsonObject) wx, "headimgurl"));
                u.addProperty("login_type", "wx");
            }
            return ok(session(u), "绑定成功");
        });
        on("GET", "userinfo/{userid}", r -> {
            JsonObject u = find("users", "userid", r.v("userid"));
            if (u == null) return err(401, "登录过时，请重新登录");
            JsonObject info = o("userid", s(u, "userid"), "mobile", s(u, "mobile"), "login_type", s(u, "login_type"),
                    "nick", s(u, "nick"), "icon", url(s(u, "icon")), "name", s(u, "name"), "gender", i(u, "gender"),
                    "birthday", "", "nation", "", "papers_type", 1, "papers_number", "", "papers_ca", "", "papers_address", "",
                    "papers_startdate", "", "papers_enddate", "", "papers_image_1", "", "my_uuid", s(u, "my_uuid"), "papers_image_2", "");
            return ok(o("userinfo", info));
        });
        on("PUT", "userinfo/{id}", r -> {
            JsonObject u = find("users", "userid", r.v("id"));
            if (u == null) return err(401, "登录过时，请重新登录");
            String icon = r.s("icon", "image", "icon_file_name"), nick = r.s("nick", "name", "name_text");
            if (!icon.isEmpty()) u.addProperty("icon", icon.startsWith("http") && icon.contains("/files/") ? fileName(icon) : icon);
            if (!nick.isEmpty()) { u.addProperty("nick", nick); u.addProperty("name", nick); }
            return ok(new JsonObject(), "修改成功");
        });

        on("GET", "building/landlord/capacity/{operator_id}", r -> {
            JsonObject u = find("users", "userid", r.v("operator_id"));
            if (u == null) return err(401, "登录过时，请重新登录");
            return ok(capacity(u));
        });
        on("GET", "building/status/capacity", r -> {
            JsonObject u = find("users", "userid", user(r));
            if (u == null) return err(401, "登录过时，请重新登录");
            JsonObject c = capacity(u);
            if (daysFromToday(s(c, "end_time")) < 0) return err(50001, "你的房产已到期，请续期");
            if (i(c, "try_status") == 3 && i(c, "use_room") >= i(c, "capacity_room")) return err(50001, "房间容量已用完，请扩容");
            return ok();
        });
        on("POST", "pay/house", r -> {
            String uid = user(r);
            if (find("users", "userid", uid) == null) return err(401, "登录过时，请重新登录");
            int months = r.i("add_month"), rooms = r.i("house_number");
            if (rooms <= 0 || ("5".equals(r.s("paytype")) && months <= 0)) return err(40005, "请填写续费月数和房间数量");
            String orderid = "OD" + id();
            JsonObject pay = o("appid", "wx_standin_app", "noncestr", hex(16), "package", "Sign=WXPay", "partnerid", "1900000000",
                    "prepayid", "wx" + hex(24), "sign", hex(32), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            col("orders").add(o("orderid", orderid, "userid", uid, "platform", r.s("platform"), "paytype", r.s("paytype"),
                    "add_month", months, "house_number", rooms, "amount", Math.max(1, months) * rooms * 5.0,
                    "pay_status", "unpaid", "create_time", now(), "payjsondata", pay));
            return o("code", 0, "msg", "下单成功", "data", o("orderid", orderid, "payjsondata", pay));
        });
        on("GET", "app/update", r -> {
            String latest = updateVersionSet() ? BackendServer.updateVersion : r.s("version");
            boolean newer = updateVersionSet() && compareVersions(latest, r.s("version")) > 0;
            return o("code", 0, "msg", newer ? "发现新版本" : "已是最新版本", "data", o("updateinfo", o(
                    "updateStatus", newer ? 1 : 0, "lastVersion", latest, "mustUpdate", newer && BackendServer.updateMust ? 1 : 0,
                    "appUrl", newer ? BackendServer.updateUrl : "", "updateInfo", newer ? BackendServer.updateInfo : "")));
        });

        on("GET", "pay/payee_info", r -> ok(o("payee_info_list", arr(map(where("payees", "userid", user(r)), p -> o(
                "uid", s(p, "uid"), "info_type", i(p, "info_type"), "info_id", s(p, "info_id"), "card_name", s(p, "card_name"),
                "bank_name", s(p, "bank_name"), "bank_node", s(p, "bank_node"), "notes", s(p, "notes"),
                "qr_code_image_name", s(p, "qr_code_image_name"), "qr_code_image_url", url(s(p, "qr_code_image_name"))))))));
        on("POST", "pay/payee_info", r -> {
            if (r.s("info_id").isEmpty()) return err(40005, "请填写收款账号");
            JsonObject p = o("uid", id(), "userid", user(r), "info_type", r.i("info_type"), "info_id", r.s("info_id"),
                    "card_name", r.s("card_name"), "bank_name", r.s("bank_name"), "bank_node", r.s("bank_node"),
                    "notes", r.s("notes"), "qr_code_image_name", r.s("qr_code_image_name").isEmpty() ? "" : fileName(r.s("qr_code_image_name")));
            col("payees").add(p);
            return ok(new JsonObject(), "添加成功");
        });
        on("DELETE", "pay/payee_info/{uid}", r ->
                removeWhere("payees", p -> s(p, "uid").equals(r.v("uid"))) > 0 ? ok(new JsonObject(), "删除成功") : err(50001, "收款账号不存在"));

        for (String[] dict : DICTS) {
            String n = dict[0];
            on("GET", "system/" + n, r -> {
                List<JsonElement> l = new ArrayList<>();
                for (int k = 1; k < dict.length; k++) l.add(o(n + "_id", String.valueOf(k), n + "_name", dict[k], n + "_status", 2));
                return ok(o(n + "_list", arr(l)));
            });
        }

        on("POST", "upload", r -> {
            Object[] f = r.part("file");
            if (f == null) return err(40005, "请选择文件");
            return ok(o("file_url", srv.saveFile((String) f[0], (String) f[1], (byte[]) f[2])), "上传成功");
        });

        on("GET", "ws/place/v1/suggestion", r -> {
            String kw = r.s("keyword"), region = r.s("region");
            JsonArray data = new JsonArray();
            for (Object[] pl : PLACES) {
                if (kw.isEmpty() || !(((String) pl[0]).contains(kw) || ((String) pl[1]).contains(kw))) continue;
                if (!region.isEmpty() && !((String) pl[3]).contains(region.replace("市", ""))) continue;
                data.add(o("id", String.valueOf(pl[5]) + data.size(), "title", pl[0], "address", pl[1], "category", "地名地址",
                        "type", 0, "location", o("lat", pl[6], "lng", pl[7]), "adcode", pl[5], "province", pl[2], "city", pl[3], "district", pl[4]));
            }
            return o("status", 0, "message", "query ok", "count", data.size(), "data", data, "request_id", hex(16));
        });
    }

    private boolean codeOk(String mobile, String code) {
        JsonObject codes = db.getAsJsonObject("sms_codes");
        if (mobile.isEmpty() || code.isEmpty() || !codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) return false;
        codes.remove(mobile);
        return true;
    }

    private JsonObject newUser(String mobile, String password, String loginType) {
        JsonObject u = o("userid", id(), "mobile", mobile, "password", password, "login_type", loginType, "nick", mobile,
                "icon", "", "name", "", "gender", 0, "openid", "", "my_uuid", UUID.randomUUID().toString(), "token", "",
                "try_status", 1, "capacity_room", 20, "start_time", today(), "end_time", plusDays(today(), 30), "e_contracts", "10");
        col("users").add(u);
        return u;
    }

    /** Issues a fresh token for the user (the old one stops being valid) and answers {token, userid}. */
    private JsonObject session(JsonObject u) {
        JsonObject tokens = db.getAsJsonObject("tokens");
        if (!s(u, "token").isEmpty()) tokens.remove(s(u, "token"));
        String t = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("token", t);
        tokens.addProperty(t, s(u, "userid"));
        db.addProperty("last_user", s(u, "userid"));
        return o("token", t, "userid", s(u, "userid"));
    }

    private JsonObject capacity(JsonObject u) {
        int left = Math.max(0, daysFromToday(s(u, "end_time")));
        return o("capacity_room", i(u, "capacity_room"), "e_contracts", s(u, "e_contracts"), "end_time", s(u, "end_time"),
                "interval", left + "天", "try_status", i(u, "try_status"), "surplus_day", left,
                "use_room", apartmentsOfUser(s(u, "userid")).size(), "start_time", s(u, "start_time"), "base_time", s(u, "start_time"));
    }

    private static boolean updateVersionSet() { return BackendServer.updateVersion != null && !BackendServer.updateVersion.isEmpty(); }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0, q = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
