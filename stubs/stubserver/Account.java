/*
 * Stand-in server, part of StubServer: account, profile, messages, coins and start-up methods
 * (server-api.md 3.1, 3.2, 3.15 coins).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.copy;
import static stubserver.StubServer.date;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.msg;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.status;

class Account {

    /** Coins given on registration, so that offerings can be tried without paying. */
    static final int WELCOME_COINS = 100;

    static void register(StubServer s) {
        s.on("message_code_add", q -> sendCode(s, q.s("tel"), q.s("isreg")));
        s.on("message_code_load_add", q -> sendCode(s, q.s("tel"), ""));
        s.on("user_reg", q -> {
            String phone = q.user();
            if (s.user(phone) != null) {
                return fail("该手机号已注册");
            }
            if (!codeOk(s, phone, q.s("yzcode"))) {
                return fail("验证码错误");
            }
            if (q.s("password").isEmpty()) {
                return fail("请设置密码");
            }
            return ok(view(s, newUser(s, phone, q.s("password"), q.s("xingname"))));
        });
        s.on("user_login", q -> {
            JSONObject u = s.user(q.user());
            if (u == null || u.getString("password").isEmpty()
                    || !u.getString("password").equals(q.s("password"))) {
                return fail("用户名或密码错误");
            }
            return ok(view(s, u));
        });
        s.on("user_login_code", q -> {
            if (q.user().isEmpty() || !codeOk(s, q.user(), q.s("yzcode"))) {
                return fail("验证码错误");
            }
            JSONObject u = s.user(q.user());
            // A code login of an unknown phone opens a new account (without a password).
            return ok(view(s, u != null ? u : newUser(s, q.user(), "", "")));
        });
        s.on("user_password_find", q -> {
            JSONObject u = s.user(q.user());
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (!codeOk(s, q.user(), q.s("yzcode"))) {
                return fail("验证码错误");
            }
            u.put("password", q.s("password"));
            return msg(1, "密码已重置，请登录");
        });
        s.on("user_password_change", q -> {
            JSONObject u = s.user(q.user());
            if (u == null || !u.getString("password").equals(q.s("password"))) {
                return fail("原密码错误");
            }
            if (q.s("password1").isEmpty() || !q.s("password1").equals(q.s("password2"))) {
                return fail("两次输入密码不一致");
            }
            u.put("password", q.s("password1"));
            return msg(1, "密码修改成功");
        });
        s.on("user_password_set", q -> {
            JSONObject u = s.user(q.user());
            if (u == null) {
                return fail("用户不存在");
            }
            u.put("password", q.s("password"));
            return msg(1, "密码设置成功");
        });
        s.on("user_center", q -> {
            JSONObject u = s.user(q.user());
            return u == null ? fail("用户不存在") : ok(view(s, u));
        });
        s.on("user_info_edit", q -> {
            JSONObject u = s.user(q.user());
            if (u == null) {
                return fail("用户不存在");
            }
            String[][] map = {{"nick_name", "nick_name"}, {"sex", "sex"}, {"zhiye", "zhiye"},
                    {"province", "sheng"}, {"city", "shi"}, {"company", "company"},
                    {"tel", "telphone"}, {"qq", "qq"}, {"wx", "wx"}, {"mail", "email"},
                    {"xingname", "xingname"}, {"mingname", "mingname"}};
            for (String[] m : map) {
                if (q.f.containsKey(m[0]) && !(m[0].endsWith("name") && q.s(m[0]).isEmpty())) {
                    u.put(m[1], q.s(m[0]));
                }
            }
            if (q.n("homenum") > 0) {
                u.put("homenum", q.n("homenum"));
            }
            if (!q.s("birthday").isEmpty()) {
                u.put("birthday", date(q.s("birthday")));
            }
            return msg(1, "保存成功");
        });
        s.on("user_msg_edit", q -> status(1));
        s.on("user_xing_edit", q -> {
            JSONObject u = s.user(q.user());
            if (u == null) {
                return fail("用户不存在");
            }
            u.put("xingname", q.s("xingname"));
            return status(1);
        });
        s.on("user_verification_check", q -> {
            JSONObject u = s.user(q.user());
            return status(u == null ? 0 : u.getIntValue("vzhuangtai"));
        });
        StubServer.Method verify = q -> {
            JSONObject u = s.user(q.user());
            if (u == null) {
                return fail("用户不存在");
            }
            if (q.s("vname").isEmpty() || q.s("vcode").isEmpty() || q.s("vcodefront").isEmpty()
                    || q.s("vcodeback").isEmpty()) {
                return fail("请填写完整的认证资料");
            }
            s.rows("verification").removeIf(v -> q.user().equals(v.getString("user_name")));
            s.rows("verification").add(obj("user_name", q.user(), "vname", q.s("vname"),
                    "vcode", q.s("vcode"), "vcodefront", q.s("vcodefront"),
                    "vcodeback", q.s("vcodeback"), "add_time", now()));
            u.put("vzhuangtai", 1);
            return msg(22, "提交成功，请等待审核");
        };
        s.on("user_verification_add", verify);
        s.on("user_verification_edit", verify);

        // messages
        s.on("user_notice_point", q -> {
            int app = unreadApp(s, q.user()).size();
            int sys = s.where("sysmsg", m -> q.user().equals(m.getString("user_name"))
                    && m.getIntValue("is_read") == 0).size();
            int user = s.where("friend_apply", a -> q.user().equals(a.getString("to_user_name"))
                    && a.getIntValue("status") == 1).size();
            JSONObject o = obj("code", app + sys + user > 0 ? 108 : 107, "data",
                    obj("app", app, "sys", sys, "user", user));
            return o;
        });
        s.on("user_notice_app", q -> {
            List<JSONObject> all = new ArrayList<>();
            List<JSONObject> unread = unreadApp(s, q.user());
            for (JSONObject n : s.refList("notices")) {
                JSONObject o = copy(n);
                o.put("is_read", unread.contains(n) ? 0 : 1);
                all.add(0, o);
            }
            return ok(page(q, all, 10));
        });
        s.on("user_notice_sys", q -> {
            List<JSONObject> mine = s.where("sysmsg", m -> q.user().equals(m.getString("user_name")));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : mine) {
                all.add(0, m);
            }
            return ok(page(q, all, 10));
        });
        s.on("user_notice_info", q -> {
            JSONObject m = s.first("sysmsg", o -> q.s("id").equals(o.getString("id"))
                    && q.user().equals(o.getString("user_name")));
            if (m != null) {
                m.put("is_read", 1);
                return ok(m);
            }
            JSONObject n = s.refByKey("notices", "id", q.s("id"));
            if (n == null) {
                return fail("消息不存在");
            }
            if (!q.user().isEmpty() && s.first("notice_read", r -> q.user().equals(r.getString("user_name"))
                    && q.s("id").equals(r.getString("id"))) == null) {
                s.rows("notice_read").add(obj("user_name", q.user(), "id", q.s("id")));
            }
            return ok(n);
        });
        s.on("article_notice_sys", q -> {
            List<JSONObject> notices = s.refList("notices");
            if (notices.isEmpty()) {
                return fail("暂无公告");
            }
            JSONObject n = notices.get(notices.size() - 1);
            return ok(obj("article", n.getString("id"), "type", "info", "url", "",
                    "tit", n.getString("title"), "con", n.getString("content")));
        });
        s.on("android_version", q -> ok(s.ref.getJSONObject("version")));

        // coins
        s.on("user_amount_log", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject l : s.where("amount_log", l -> q.user().equals(l.getString("user_name")))) {
                all.add(0, l);
            }
            return ok(page(q, all, 20));
        });
        s.on("user_relation_money", q -> ok(obj("table", s.ref.getJSONArray("recharge"))));
        s.on("user_relation_save", q -> {
            JSONObject pack = s.refByKey("recharge", "money", q.s("money"));
            if (s.user(q.user()) == null || pack == null) {
                return fail("充值金额有误");
            }
            String no = "R" + System.currentTimeMillis() + s.newId();
            s.rows("recharge_order").add(obj("order_no", no, "user_name", q.user(),
                    "money", pack.getString("money"), "gzcode", pack.getIntValue("gzcode"),
                    "status", 1, "add_time", now()));
            // Alipay order text (HTML-escaped as the client expects); nothing is credited until paid.
            String key = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + no
                    + "&total_amount=" + pack.getString("money") + "&subject=根宗币充值";
            // The text has no sign, and it puts out_trade_no, total_amount and subject at the top
            // level. A real Alipay app-pay order string is signed and carries those fields inside
            // biz_content, so this one cannot complete a payment.
            return ok(obj("keystr", key.replace("&", "&amp;")));
        });
    }

    /** Makes a 6-digit code for the phone and keeps it; what the phone would receive. */
    private static JSONObject sendCode(StubServer s, String tel, String isreg) {
        if (!tel.matches("1\\d{10}")) {
            return fail("手机号码有误");
        }
        if ("1".equals(isreg) && s.user(tel) != null) {
            return fail("该手机号已注册");
        }
        if ("0".equals(isreg) && s.user(tel) == null) {
            return fail("该手机号未注册");
        }
        s.putCode(tel, s.randomDigits(6));
        return msg(1, "验证码已发送");
    }

    private static boolean codeOk(StubServer s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.code(phone));
    }

    static JSONObject newUser(StubServer s, String phone, String password, String xingname) {
        JSONObject u = obj("id", s.newId(), "user_name", phone, "password", password,
                "talktoken", Integer.toHexString(phone.hashCode()) + s.randomDigits(8),
                "nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "xingname", xingname, "mingname", "", "avatar", "", "sex", "1", "homenum", 1,
                "zhiye", "", "sheng", "", "shi", "", "company", "", "telphone", phone, "mobile", phone,
                "qq", "", "wx", "", "email", "", "family_id", 0, "family_zhiwu", 0, "gxnum", 0,
                "amount", 0, "vzhuangtai", 0, "reg_time", now());
        s.users.put(phone, u);
        addCoins(s, phone, WELCOME_COINS, "新用户注册赠送");
        sysMsg(s, phone, "欢迎加入根宗", "欢迎您注册根宗！完善个人资料、加入族群，与宗亲一起寻根问祖。");
        return u;
    }

    static void addCoins(StubServer s, String userName, int value, String remark) {
        JSONObject u = s.user(userName);
        u.put("amount", u.getIntValue("amount") + value);
        s.rows("amount_log").add(obj("id", s.newId(), "user_name", userName, "remark", remark,
                "value", value, "add_time", now()));
    }

    static void sysMsg(StubServer s, String userName, String title, String content) {
        s.rows("sysmsg").add(obj("id", s.newId(), "user_name", userName, "title", title,
                "content", content, "post_time", now(), "is_read", 0));
    }

    private static List<JSONObject> unreadApp(StubServer s, String userName) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : s.refList("notices")) {
            if (s.first("notice_read", r -> userName.equals(r.getString("user_name"))
                    && n.getString("id").equals(r.getString("id"))) == null) {
                out.add(n);
            }
        }
        return out;
    }

    /** The user as UserBean: password masked, clan name and counters filled in. */
    static JSONObject view(StubServer s, JSONObject u) {
        JSONObject o = copy(u);
        String name = u.getString("user_name");
        o.put("password", u.getString("password").isEmpty() ? "" : "******");
        JSONObject clan = s.byKey("clan", "id", u.getIntValue("family_id"));
        o.put("family_name", clan == null ? "" : clan.getString("family_name"));
        o.put("genzongbi", u.getIntValue("amount"));
        o.put("ordernum", s.where("order", r -> name.equals(r.getString("user_name"))).size());
        o.put("actvnum", s.where("signup", r -> name.equals(r.getString("user_name"))).size());
        return o;
    }
}
