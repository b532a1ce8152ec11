/*
 * Stand-in server, part of StubServer: clans, membership, posts, notices, albums, works,
 * activities, the clan hall with its rankings, and comments (server-api.md 3.5 to 3.12), plus
 * home_new_get, whose first part is the user's clan.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.copy;
import static stubserver.StubServer.date;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.msg;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.split;
import static stubserver.StubServer.status;

class Clans {

    /** Unread kinds by the family_notice_over "notice" value. */
    private static final String[] KINDS = {"", "activity", "writing", "album", "notice", "member"};
    private static final String[] POSTS = {"", "A", "B", "C", "D"};

    static void register(StubServer s) {
        s.on("home_new_get", q -> {
            JSONObject u = s.user(q.user());
            JSONArray familyinfo = new JSONArray();
            JSONObject clan = u == null ? null : s.byKey("clan", "id", u.getIntValue("family_id"));
            if (clan != null && u.getIntValue("family_zhiwu") != 100) {
                familyinfo.add(view(s, clan, q.user()));
            }
            List<JSONObject> banners = new ArrayList<>();
            for (JSONObject a : s.refList("articles")) {
                if (a.getIntValue("banner") == 1) {
                    banners.add(Others.article(s, a));
                }
            }
            List<JSONObject> products = s.refList("products");
            return ok(obj("familyinfo", familyinfo, "atable", banners, "acount", banners.size(),
                    "pable", products, "pcount", products.size()));
        });

        // ---- clans ----
        s.on("family_list", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject c : s.rows("clan")) {
                if ((q.s("surname").isEmpty() || q.s("surname").equals(c.getString("surname")))
                        && (q.n("province") == 0 || q.n("province") == c.getIntValue("province_id"))
                        && (q.n("city") == 0 || q.n("city") == c.getIntValue("city_id"))
                        && c.getString("family_name").contains(q.s("key"))) {
                    all.add(view(s, c, q.user()));
                }
            }
            String sortKey = "2".equals(q.s("type")) ? "member_count" : "3".equals(q.s("type")) ? "id" : "heat";
            all.sort(Comparator.comparingInt(c -> -c.getIntValue(sortKey)));
            if ("3".equals(q.s("type"))) {
                Collections.reverse(all);
            }
            return ok(page(q, all, 10));
        });
        s.on("home_xingshi_get", q -> {
            String surname = q.s("surname").split("\\|")[0];
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject c : s.where("clan", c -> surname.equals(c.getString("surname")))) {
                all.add(view(s, c, q.user()));
            }
            return ok(obj("table", all, "count", all.size()));
        });
        s.on("family_detail", q -> {
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            return c == null ? msg(44, "此族群不存在") : ok(view(s, c, q.user()));
        });
        s.on("family_reg", q -> {
            JSONObject u = s.user(q.user());
            if (u == null) {
                return fail("请先登录");
            }
            if (u.getIntValue("family_id") != 0 && u.getIntValue("family_zhiwu") != 100) {
                return msg(157, "您已加入族群，不能再创建族群");
            }
            if (q.s("family_name").isEmpty()) {
                return fail("请输入族群名称");
            }
            JSONObject c = obj("id", s.newId(), "username", q.user(), "surname", "",
                    "family_name", q.s("family_name"), "descript", q.s("info"), "addr", q.s("addr"),
                    "province_id", q.n("province"), "city_id", q.n("city"), "add_time", now(),
                    "status", 0, "contactopen", 0, "contactinfo", "", "hall_id", s.newId());
            edit(c, q);
            s.rows("clan").add(c);
            u.put("family_id", c.getIntValue("id"));
            u.put("family_zhiwu", 1);
            return ok(view(s, c, q.user()));
        });
        s.on("family_info_edit_qx", q -> {
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            if (c == null) {
                return msg(44, "此族群不存在");
            }
            if (!manager(s, c, q.s("actuser_name"))) {
                return fail("无此操作权限");
            }
            if (!q.s("family_name").isEmpty()) {
                c.put("family_name", q.s("family_name"));
            }
            c.put("descript", q.s("info"));
            c.put("addr", q.s("addr"));
            if (q.n("province") > 0) {
                c.put("province_id", q.n("province"));
                c.put("city_id", q.n("city"));
            }
            edit(c, q);
            return msg(1, "保存成功");
        });
        s.on("family_disband", q -> {
            JSONObject c = s.byKey("clan", "username", q.s("admin_username"));
            if (c == null) {
                return fail("您没有可解散的族群");
            }
            int id = c.getIntValue("id");
            for (JSONObject u : s.users.values()) {
                if (u.getIntValue("family_id") == id) {
                    u.put("family_id", 0);
                    u.put("family_zhiwu", 0);
                    if (!q.s("admin_username").equals(u.getString("user_name"))) {
                        Account.sysMsg(s, u.getString("user_name"), "族群解散通知",
                                "您所在的族群“" + c.getString("family_name") + "”已解散。");
                    }
                }
            }
            s.rows("clan").remove(c);
            return msg(1, "族群已解散");
        });
        s.on("family_verification_check", q -> {
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            return status(c == null ? 0 : c.getIntValue("status"));
        });
        StubServer.Method verify = q -> {
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            if (c == null) {
                return msg(44, "此族群不存在");
            }
            if (q.s("vname").isEmpty() || q.s("vtel").isEmpty()) {
                return fail("请填写完整的认证资料");
            }
            c.put("verification", obj("user_name", q.user(), "vname", q.s("vname"),
                    "vtel", q.s("vtel"), "vfamilyname", q.s("vfamilyname"), "add_time", now()));
            c.put("status", 1);
            return msg(1, "提交成功，请等待审核");
        };
        s.on("family_verification_add", verify);
        s.on("family_verification_edit", verify);

        // ---- membership and posts ----
        s.on("family_user_join", q -> {
            JSONObject u = s.user(q.user());
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            if (u == null || c == null) {
                return fail("族群或用户不存在");
            }
            if (u.getIntValue("family_id") != 0 && u.getIntValue("family_zhiwu") != 100) {
                return fail("您已加入其他族群");
            }
            u.put("family_id", c.getIntValue("id"));
            u.put("family_zhiwu", 100);
            for (JSONObject m : members(s, c.getIntValue("id"))) {
                if (m.getIntValue("family_zhiwu") >= 1 && m.getIntValue("family_zhiwu") <= 5) {
                    markUnread(s, c.getIntValue("id"), m.getString("user_name"), "member");
                }
            }
            return msg(1, "申请已提交，请等待审核");
        });
        s.on("family_user_joincancel", q -> {
            JSONObject u = s.user(q.user());
            if (u != null && u.getIntValue("family_id") == q.n("family_id")
                    && u.getIntValue("family_zhiwu") == 100) {
                u.put("family_id", 0);
                u.put("family_zhiwu", 0);
            }
            return msg(1, "已取消申请");
        });
        s.on("family_user_checkout", q -> {
            JSONObject u = s.user(q.user());
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            if (u == null || c == null || u.getIntValue("family_id") != c.getIntValue("id")) {
                return fail("您不是该族群成员");
            }
            if (q.user().equals(c.getString("username"))) {
                return fail("族群创建者不能退出，请解散族群");
            }
            u.put("family_id", 0);
            u.put("family_zhiwu", 0);
            return msg(1, "已退出族群");
        });
        s.on("family_user_list_my", q -> {
            String[] parts = q.s("key").split("\\|");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : members(s, q.n("family_id"))) {
                if (matches(m, parts)) {
                    all.add(member(s, m, q.user()));
                }
            }
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            JSONObject o = page(q, all, 10);
            o.put("needcheck", c != null && manager(s, c, q.user()) ? pending(s, q.n("family_id")).size() : 0);
            return ok(o);
        });
        s.on("family_user_list_check", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : pending(s, q.n("family_id"))) {
                all.add(member(s, m, q.user()));
            }
            return ok(page(q, all, 10));
        });
        s.on("family_user_checkok_qx", q -> review(s, q, true));
        s.on("family_user_checklost_qx", q -> review(s, q, false));
        s.on("family_user_del_qx", q -> {
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            JSONObject u = s.user(q.user());
            if (c == null || !manager(s, c, q.s("actuser_name"))) {
                return fail("无此操作权限");
            }
            if (u == null || u.getIntValue("family_id") != c.getIntValue("id")
                    || q.user().equals(c.getString("username"))) {
                return fail("不能移除该成员");
            }
            u.put("family_id", 0);
            u.put("family_zhiwu", 0);
            Account.sysMsg(s, q.user(), "族群通知", "您已被移出族群“" + c.getString("family_name") + "”。");
            return msg(1, "已移除该成员");
        });
        s.on("family_user_zhiwu_list", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : members(s, q.n("family_id"))) {
                int z = m.getIntValue("family_zhiwu");
                if (z >= 1 && z <= 5) {
                    all.add(member(s, m, ""));
                }
            }
            return ok(obj("table", all, "count", all.size()));
        });
        s.on("family_user_zhiwu_qx", q -> {
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            JSONObject u = s.user(q.user());
            int z = q.n("zhiwu");
            if (c == null || !manager(s, c, q.s("actuser_name"))) {
                return fail("无此操作权限");
            }
            if (u == null || u.getIntValue("family_id") != c.getIntValue("id")
                    || u.getIntValue("family_zhiwu") == 100 || z < 0 || z > 5) {
                return fail("该用户不是族群成员");
            }
            if (z > 0) {
                // One holder per post: the previous holder goes back to member.
                for (JSONObject m : members(s, c.getIntValue("id"))) {
                    if (m.getIntValue("family_zhiwu") == z) {
                        m.put("family_zhiwu", 0);
                    }
                }
            }
            u.put("family_zhiwu", z);
            return msg(1, "设置成功");
        });

        // ---- notices ----
        s.on("family_notice_list", q -> {
            List<JSONObject> all = newestFirst(s.where("notice", n -> q.n("family_id") == n.getIntValue("family_id")));
            return ok(page(q, all, 10));
        });
        s.on("family_notice_detail", q -> {
            JSONObject n = s.byKey("notice", "id", q.s("article_id"));
            return n == null ? fail("公告不存在") : ok(n);
        });
        s.on("family_notice_add", q -> {
            JSONObject u = s.user(q.user());
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            if (u == null || c == null || !manager(s, c, q.user())) {
                return fail("无此操作权限");
            }
            if (q.s("title").isEmpty() || q.s("content").isEmpty()) {
                return fail("请输入标题和内容");
            }
            String content = q.s("content");
            s.rows("notice").add(obj("id", s.newId(), "family_id", c.getIntValue("id"),
                    "title", q.s("title"), "content", content,
                    "zhaiyao", content.length() > 50 ? content.substring(0, 50) : content,
                    "nickuser", u.getString("nick_name"), "user_name", q.user(),
                    "action", q.s("action"), "add_time", now()));
            markAll(s, c.getIntValue("id"), q.user(), "notice");
            return msg(1, "发布成功");
        });
        s.on("family_notice_del_qx", q -> {
            JSONObject n = s.byKey("notice", "id", q.s("artid"));
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            if (n == null || c == null || n.getIntValue("family_id") != c.getIntValue("id")
                    || !manager(s, c, q.s("actuser_name"))) {
                return fail("无此操作权限");
            }
            s.rows("notice").remove(n);
            return msg(1, "删除成功");
        });
        s.on("family_notice_over", q -> {
            int kind = q.n("notice");
            if (kind > 0 && kind < KINDS.length) {
                s.rows("unread").removeIf(r -> r.getIntValue("family_id") == q.n("family_id")
                        && q.user().equals(r.getString("user_name"))
                        && KINDS[kind].equals(r.getString("kind")));
            }
            return status(1);
        });

        // ---- albums ----
        s.on("family_albums_category_list", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject c : s.where("album_cat", c -> q.n("family_id") == c.getIntValue("family_id"))) {
                JSONObject o = copy(c);
                List<JSONObject> photos = s.where("album", p -> c.getIntValue("id") == p.getIntValue("category_id"));
                o.put("count", photos.size());
                o.put("img_url", photos.isEmpty() ? "" : photos.get(photos.size() - 1).getString("img_url"));
                all.add(o);
            }
            return ok(page(q, all, 10));
        });
        s.on("family_albums_category_add", q -> {
            JSONObject u = s.user(q.user());
            if (u == null || u.getIntValue("family_id") != q.n("family_id") || q.s("albums_name").isEmpty()) {
                return fail("无此操作权限");
            }
            s.rows("album_cat").add(obj("id", s.newId(), "family_id", q.n("family_id"),
                    "albums_name", q.s("albums_name"), "user_name", q.user(), "add_time", now()));
            markAll(s, q.n("family_id"), q.user(), "album");
            return msg(1, "创建成功");
        });
        s.on("family_albums_category_edit", q -> {
            JSONObject c = s.byKey("album_cat", "id", q.s("category_id"));
            if (c == null || q.s("albums_name").isEmpty()) {
                return fail("相册不存在");
            }
            c.put("albums_name", q.s("albums_name"));
            return msg(1, "保存成功");
        });
        s.on("family_albums_category_del", q -> {
            JSONObject c = s.byKey("album_cat", "id", q.s("category_id"));
            if (c == null) {
                return fail("相册不存在");
            }
            s.rows("album_cat").remove(c);
            s.rows("album").removeIf(p -> c.getIntValue("id") == p.getIntValue("category_id"));
            return msg(1, "删除成功");
        });
        s.on("family_albums_list", q -> {
            List<JSONObject> all = newestFirst(s.where("album", p -> q.n("category_id") == p.getIntValue("category_id")));
            return ok(page(q, all, 20));
        });
        s.on("family_albums_add", q -> {
            JSONObject c = s.byKey("album_cat", "id", q.s("category_id"));
            List<String> urls = split(q.s("img_url"));
            if (c == null || urls.isEmpty()) {
                return fail("请选择图片");
            }
            for (String url : urls) {
                s.rows("album").add(obj("id", s.newId(), "category_id", c.getIntValue("id"),
                        "family_id", c.getIntValue("family_id"), "img_url", url,
                        "img_title", q.s("img_title"), "user_name", q.user(), "add_time", now()));
            }
            return msg(1, "上传成功");
        });
        s.on("family_albums_del", q -> {
            List<String> ids = split(q.s("id"));
            s.rows("album").removeIf(p -> ids.contains(p.getString("id")));
            return msg(1, "删除成功");
        });

        // ---- works ----
        s.on("family_opus_categor", q -> ok(s.ref.getJSONArray("opus_categories")));
        s.on("family_opus_categor_list", q -> ok(page(q, opusCategories(s,
                w -> q.n("family_id") == w.getIntValue("family_id")), 10)));
        s.on("family_opus_categor_xslist", q -> ok(page(q, opusCategories(s,
                w -> q.s("surname").equals(surnameOf(s, w.getIntValue("family_id")))), 10)));
        s.on("family_opus_categor_mylist", q -> ok(page(q, opusCategories(s,
                w -> q.user().equals(w.getString("user_name"))), 10)));
        s.on("family_opus_list", q -> ok(page(q, works(s, q,
                w -> q.n("family_id") == w.getIntValue("family_id")), 10)));
        s.on("family_opus_xslist", q -> ok(page(q, works(s, q,
                w -> q.s("surname").equals(surnameOf(s, w.getIntValue("family_id")))), 10)));
        s.on("family_opus_mylist", q -> ok(page(q, works(s, q,
                w -> q.user().equals(w.getString("user_name"))), 10)));
        s.on("family_opus_info", q -> {
            JSONObject w = s.byKey("opus", "id", q.s("id"));
            if (w == null) {
                return fail("作品不存在");
            }
            w.put("click", w.getIntValue("click") + 1);
            return ok(w);
        });
        s.on("family_opus_add", q -> {
            JSONObject u = s.user(q.user());
            if (u == null || u.getIntValue("family_id") == 0 || u.getIntValue("family_zhiwu") == 100) {
                return fail("请先加入族群");
            }
            if (q.s("opus_name").isEmpty() || q.s("img_url").isEmpty()) {
                return fail("请填写作品名称并上传图片");
            }
            s.rows("opus").add(obj("id", s.newId(), "opus_name", q.s("opus_name"),
                    "opus_content", q.s("opus_content"), "img_url", q.s("img_url"),
                    "category_id", q.n("category_id"), "pos", q.s("pos"),
                    "family_id", u.getIntValue("family_id"), "user_name", q.user(),
                    "username", u.getString("nick_name"), "click", 0, "add_time", now()));
            markAll(s, u.getIntValue("family_id"), q.user(), "writing");
            return msg(1, "发布成功");
        });
        s.on("family_opus_del", q -> {
            JSONObject w = s.byKey("opus", "id", q.s("id"));
            if (w == null || !q.user().equals(w.getString("user_name"))) {
                return fail("无此操作权限");
            }
            s.rows("opus").remove(w);
            return msg(1, "删除成功");
        });

        // ---- activities ----
        s.on("family_activity_list", q -> ok(page(q, activities(s, q.user(),
                a -> q.n("afamilyid") == a.getIntValue("afamilyid")), 10)));
        s.on("family_activity_zqlist", q -> {
            List<JSONObject> all = activities(s, q.user(), a -> a.getIntValue("aopen") == 1
                    && (q.n("province") == 0 || q.s("province").equals(a.getString("aprovince")))
                    && (q.n("city") == 0 || q.s("city").equals(a.getString("acity")))
                    && (q.s("surname").isEmpty() || q.s("surname").equals(surnameOf(s, a.getIntValue("afamilyid")))));
            if ("2".equals(q.s("type"))) {
                all.sort(Comparator.comparingInt(a -> -a.getIntValue("aaddcount")));
            }
            return ok(page(q, all, 10));
        });
        s.on("family_activity_mylist", q -> ok(page(q, activities(s, q.user(),
                a -> q.user().equals(a.getString("add_user_name"))), 10)));
        s.on("family_activity_myjoinlist", q -> ok(page(q, activities(s, q.user(),
                a -> signup(s, a.getIntValue("aid"), q.user()) != null), 10)));
        s.on("family_activity_add", q -> {
            JSONObject u = s.user(q.s("add_user_name"));
            if (u == null || u.getIntValue("family_id") == 0 || u.getIntValue("family_zhiwu") == 100) {
                return fail("请先加入族群");
            }
            if (q.s("atitle").isEmpty()) {
                return fail("请输入活动主题");
            }
            JSONObject a = obj("aid", s.newId(), "afamilyid", u.getIntValue("family_id"),
                    "add_user_name", q.s("add_user_name"), "add_datetime", now(), "astop", 0);
            activityFields(a, q);
            s.rows("activity").add(a);
            markAll(s, u.getIntValue("family_id"), q.s("add_user_name"), "activity");
            return msg(1, "发布成功");
        });
        s.on("family_activity_edit", q -> {
            JSONObject a = s.byKey("activity", "aid", q.s("aid"));
            if (a == null) {
                return fail("活动不存在");
            }
            activityFields(a, q);
            a.put("astop", q.n("astop"));
            return msg(1, "保存成功");
        });
        s.on("family_activity_sign_join", q -> {
            JSONObject a = s.byKey("activity", "aid", q.s("activityid"));
            JSONObject u = s.user(q.user());
            if (a == null || u == null) {
                return fail("活动不存在");
            }
            if (signup(s, a.getIntValue("aid"), q.user()) != null) {
                return fail("您已报名");
            }
            if (a.getIntValue("astop") == 1 || now().compareTo(a.getString("abmdate")) > 0
                    && !a.getString("abmdate").isEmpty()) {
                return fail("报名已截止");
            }
            int limit = a.getIntValue("acount");
            if (limit > 0 && signups(s, a.getIntValue("aid")).size() >= limit) {
                return fail("报名人数已满");
            }
            s.rows("signup").add(obj("id", s.newId(), "activityid", a.getIntValue("aid"),
                    "user_name", q.user(), "username", q.s("username").isEmpty() ? u.getString("nick_name") : q.s("username"),
                    "usertel", q.s("usertel").isEmpty() ? q.user() : q.s("usertel"), "add_time", now()));
            return msg(1, "报名成功");
        });
        s.on("family_activity_sign_cancel", q -> {
            JSONObject r = signup(s, q.n("activityid"), q.user());
            if (r == null) {
                return fail("您还没有报名");
            }
            s.rows("signup").remove(r);
            return msg(1, "已取消报名");
        });
        s.on("family_activity_signlist", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject r : signups(s, q.n("activityid"))) {
                if (r.getString("username").contains(q.s("key"))) {
                    JSONObject o = copy(r);
                    JSONObject u = s.user(r.getString("user_name"));
                    o.put("avatar", u == null ? "" : u.getString("avatar"));
                    o.put("sex", u == null ? "1" : u.getString("sex"));
                    all.add(o);
                }
            }
            return ok(page(q, all, 10));
        });

        // ---- clan hall and rankings ----
        s.on("user_clanhall_detail", q -> {
            JSONObject c = s.byKey("clan", "id", q.n("family_id"));
            if (c == null) {
                return msg(44, "此族群不存在");
            }
            int hall = c.getIntValue("hall_id");
            List<JSONObject> albums = new ArrayList<>();
            for (JSONObject p : s.where("hall_pic", p -> hall == p.getIntValue("hall_id"))) {
                albums.add(obj("id", p.getIntValue("id"), "original_path", p.getString("original_path")));
            }
            List<JSONObject> messages = comments(s, "1", hall);
            return ok(obj("clanhall", obj("id", hall, "family_id", c.getIntValue("id"),
                    "family_name", c.getString("family_name"), "surname", c.getString("surname")),
                    "albums", albums, "reount", messages.size(),
                    "retable", messages.subList(0, Math.min(10, messages.size()))));
        });
        s.on("user_clanhall_pic_add", q -> {
            JSONObject c = s.byKey("clan", "hall_id", q.s("id"));
            if (c == null || q.s("img_url").isEmpty()) {
                return fail("祠堂不存在");
            }
            for (String url : split(q.s("img_url"))) {
                s.rows("hall_pic").add(obj("id", s.newId(), "hall_id", c.getIntValue("hall_id"),
                        "original_path", url, "user_name", q.user(), "add_time", now()));
            }
            return msg(207, "上传成功");
        });
        s.on("user_clanhall_pic_del", q -> {
            JSONObject p = s.byKey("hall_pic", "id", q.s("id"));
            if (p == null) {
                return fail("图片不存在");
            }
            s.rows("hall_pic").remove(p);
            return status(1, "删除成功");
        });
        s.on("user_clanhall_zqlist", q -> {
            List<JSONObject> rank = new ArrayList<>();
            for (JSONObject c : s.rows("clan")) {
                rank.add(obj("id", c.getIntValue("id"), "family_id", c.getIntValue("id"),
                        "family_name", c.getString("family_name"), "head_img", c.getString("head_img"),
                        "member_count", members(s, c.getIntValue("id")).size(),
                        "comm", comments(s, "1", c.getIntValue("hall_id")).size()));
            }
            JSONObject mine = ranked(rank, "family_id", q.s("curr_family_id"));
            JSONObject o = page(q, rank, 10);
            o.put("ctable", mine);
            return ok(o);
        });
        s.on("user_clanhall_xslist", q -> {
            List<JSONObject> rank = new ArrayList<>();
            for (JSONObject c : s.rows("clan")) {
                JSONObject r = null;
                for (JSONObject x : rank) {
                    if (x.getString("surname_name").equals(c.getString("surname"))) {
                        r = x;
                    }
                }
                if (r == null) {
                    r = obj("surname_name", c.getString("surname"), "member_count", 0, "comm", 0);
                    rank.add(r);
                }
                r.put("member_count", r.getIntValue("member_count") + members(s, c.getIntValue("id")).size());
                r.put("comm", r.getIntValue("comm") + comments(s, "1", c.getIntValue("hall_id")).size());
            }
            JSONObject mine = ranked(rank, "surname_name", q.s("surname_name"));
            JSONObject o = page(q, rank, 8);
            o.put("ctable", mine);
            return ok(o);
        });

        // ---- comments ----
        StubServer.Method list = q -> ok(page(q, comments(s, q.s("columntype"), q.n("re_id")), 20));
        s.on("comment_list", list);
        s.on("comment_add", q -> {
            JSONObject u = s.user(q.user());
            if (u == null) {
                return fail("请先登录");
            }
            if (q.s("contents").isEmpty()) {
                return fail("请输入内容");
            }
            addComment(s, u, q.s("columntype"), q.n("re_id"), q.s("contents"));
            return msg(114, "发表成功");
        });
        s.on("comment_detail", q -> {
            JSONObject top = s.byKey("comment", "id", q.s("comm_id"));
            if (top == null) {
                return fail("评论不存在");
            }
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject r : s.where("reply", r -> top.getIntValue("id") == r.getIntValue("comm_id"))) {
                JSONObject o = copy(r);
                o.put("replydate", s.where("reply2", r2 -> r.getIntValue("id") == r2.getIntValue("reply_id")));
                all.add(o);
            }
            JSONObject o = page(q, all, 20);
            JSONObject t = copy(top);
            t.put("replydate", new JSONArray());
            o.put("comment", t);
            return ok(o);
        });
        s.on("comment_reply_add", q -> {
            JSONObject u = s.user(q.user());
            JSONObject top = s.byKey("comment", "id", q.s("re_id"));
            if (u == null || top == null || q.s("contents").isEmpty()) {
                return fail("评论不存在");
            }
            s.rows("reply").add(obj("id", s.newId(), "comm_id", top.getIntValue("id"),
                    "user_id", u.getIntValue("id"), "user_name", q.user(), "nick_name", u.getString("nick_name"),
                    "head", u.getString("avatar"), "columntype", q.s("columntype"),
                    "contents", q.s("contents"), "add_time", now()));
            return msg(114, "回复成功");
        });
        s.on("comment_reply_reply_add", q -> {
            JSONObject u = s.user(q.user());
            JSONObject r = s.byKey("reply", "id", q.s("re_id"));
            if (u == null || r == null || q.s("contents").isEmpty()) {
                return fail("评论不存在");
            }
            JSONObject to = s.user(q.s("re_user_name"));
            s.rows("reply2").add(obj("id", s.newId(), "reply_id", r.getIntValue("id"),
                    "user_id", u.getIntValue("id"), "user_name", q.user(), "nick_name", u.getString("nick_name"),
                    "re_user_id", q.s("re_user_id"), "re_user_name", q.s("re_user_name"),
                    "re_nick_name", to != null ? to.getString("nick_name") : r.getString("nick_name"),
                    "contents", q.s("contents"), "add_time", now()));
            return msg(114, "回复成功");
        });
        s.on("comment_del", q -> delete(s, q, "comment"));
        s.on("comment_reply_del", q -> delete(s, q, "reply"));
        s.on("comment_reply_reply_del", q -> delete(s, q, "reply2"));
    }

    // ---- helpers ----

    /** The clan as ClanDetailsBean/ClanListBean for this viewer. */
    static JSONObject view(StubServer s, JSONObject c, String viewer) {
        JSONObject o = copy(c);
        int id = c.getIntValue("id");
        List<JSONObject> members = members(s, id);
        o.put("member_count", members.size());
        o.put("allnumber", members.size());
        o.put("members", String.valueOf(members.size()));
        o.put("heat", members.size() * 10 + comments(s, "1", c.getIntValue("hall_id")).size());
        JSONObject prov = s.refByKey("provinces", "province_id", c.getIntValue("province_id"));
        o.put("province", prov == null ? "" : prov.getString("privince"));
        String city = "";
        if (prov != null) {
            for (Object x : prov.getJSONArray("cityid")) {
                if (((JSONObject) x).getIntValue("city_id") == c.getIntValue("city_id")) {
                    city = ((JSONObject) x).getString("city");
                }
            }
        }
        o.put("city", city);
        for (int z = 1; z <= 4; z++) {
            JSONObject holder = null;
            for (JSONObject m : members) {
                if (m.getIntValue("family_zhiwu") == z) {
                    holder = m;
                }
            }
            String p = "zhiwu" + POSTS[z];
            o.put(p, holder == null ? 0 : holder.getIntValue("id"));
            o.put(p + "name", holder == null ? "" : holder.getString("nick_name"));
            o.put(p + "img", holder == null ? "" : holder.getString("avatar"));
            o.put(p + "user_name", holder == null ? "" : holder.getString("user_name"));
            if (z == 1) {
                o.put("zhiwuAcom", holder == null ? "" : holder.getString("company"));
                o.put("zhiwuAzy", holder == null ? "" : holder.getString("zhiye"));
            }
        }
        JSONObject u = s.user(viewer);
        int admin;
        if (u == null) {
            admin = 3;
        } else if (u.getIntValue("family_id") != id) {
            admin = u.getIntValue("family_id") != 0 && u.getIntValue("family_zhiwu") != 100 ? 7 : 3;
        } else if (u.getIntValue("family_zhiwu") == 100) {
            admin = 0;
        } else {
            admin = viewer.equals(c.getString("username")) ? 1 : 2;
        }
        o.put("admin", admin);
        for (int k = 1; k < KINDS.length; k++) {
            String kind = KINDS[k];
            o.put(kind, s.first("unread", r -> r.getIntValue("family_id") == id
                    && viewer.equals(r.getString("user_name")) && kind.equals(r.getString("kind"))) != null ? 1 : 0);
        }
        o.remove("verification");
        return o;
    }

    /** Sets surname / contact (packed "surname|1 or 0|phone") and the head image from a form. */
    private static void edit(JSONObject c, StubServer.Req q) {
        String[] packed = q.s("surname").split("\\|", -1);
        c.put("surname", packed[0]);
        c.put("contactopen", packed.length > 1 && "1".equals(packed[1]) ? 1 : 0);
        c.put("contactinfo", packed.length > 2 ? packed[2] : "");
        if (!q.s("img").isEmpty()) {
            c.put("head_img", q.s("img"));
        }
    }

    static boolean manager(StubServer s, JSONObject c, String userName) {
        JSONObject u = s.user(userName);
        if (u == null || u.getIntValue("family_id") != c.getIntValue("id")) {
            return false;
        }
        int z = u.getIntValue("family_zhiwu");
        return userName.equals(c.getString("username")) || z >= 1 && z <= 5;
    }

    static List<JSONObject> members(StubServer s, int clanId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            if (u.getIntValue("family_id") == clanId && u.getIntValue("family_zhiwu") != 100) {
                out.add(u);
            }
        }
        return out;
    }

    private static List<JSONObject> pending(StubServer s, int clanId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            if (u.getIntValue("family_id") == clanId && u.getIntValue("family_zhiwu") == 100) {
                out.add(u);
            }
        }
        return out;
    }

    /** A user as ClanUserBean, with friendship relative to the viewer. */
    static JSONObject member(StubServer s, JSONObject u, String viewer) {
        JSONObject o = copy(u);
        o.remove("password");
        o.remove("talktoken");
        String name = u.getString("user_name");
        o.put("isfriend", Others.friend(s, viewer, name) ? 1 : 0);
        // 1 when they already added me: a friend, or their request to me is still open.
        o.put("myishefriend", Others.friend(s, name, viewer) || s.first("friend_apply", a -> name.equals(a.getString("from_user_name"))
                && viewer.equals(a.getString("to_user_name")) && a.getIntValue("status") == 1) != null ? 1 : 0);
        return o;
    }

    /** The member filter "text|company=..|profession=..|sex=..|city=..|age=min-max". */
    private static boolean matches(JSONObject u, String[] parts) {
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            int eq = part.indexOf('=');
            String key = i == 0 || eq < 0 ? "" : part.substring(0, eq);
            String v = i == 0 || eq < 0 ? part.trim() : part.substring(eq + 1).trim();
            if (v.isEmpty()) {
                continue;
            }
            switch (key) {
                case "":
                    if (!u.getString("nick_name").contains(v) && !u.getString("user_name").contains(v)) {
                        return false;
                    }
                    break;
                case "company":
                    if (!u.getString("company").contains(v)) {
                        return false;
                    }
                    break;
                case "profession":
                    if (!u.getString("zhiye").contains(v)) {
                        return false;
                    }
                    break;
                case "sex":
                    if (!v.equals(u.getString("sex"))) {
                        return false;
                    }
                    break;
                case "city":
                    if (!v.equals(u.getString("shi"))) {
                        return false;
                    }
                    break;
                case "age":
                    String[] mm = v.split("-", -1);
                    String b = u.getString("birthday");
                    if (mm.length < 2 || !mm[0].matches("\\d+") || !mm[1].matches("\\d+")) {
                        break;
                    }
                    if (b == null || b.length() < 4) {
                        return false;
                    }
                    int age = Integer.parseInt(now().substring(0, 4)) - Integer.parseInt(b.substring(0, 4));
                    if (age < Integer.parseInt(mm[0]) || age > Integer.parseInt(mm[1])) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private static JSONObject review(StubServer s, StubServer.Req q, boolean accept) {
        JSONObject c = s.byKey("clan", "id", q.n("family_id"));
        if (c == null || !manager(s, c, q.s("actuser_name"))) {
            return fail("无此操作权限");
        }
        for (String name : split(q.user())) {
            JSONObject u = s.user(name);
            if (u != null && u.getIntValue("family_id") == c.getIntValue("id")
                    && u.getIntValue("family_zhiwu") == 100) {
                u.put("family_zhiwu", 0);
                if (!accept) {
                    u.put("family_id", 0);
                }
                Account.sysMsg(s, name, "入族申请结果", "您加入族群“" + c.getString("family_name")
                        + (accept ? "”的申请已通过。" : "”的申请未通过。"));
            }
        }
        if (pending(s, c.getIntValue("id")).isEmpty()) {
            s.rows("unread").removeIf(r -> r.getIntValue("family_id") == c.getIntValue("id")
                    && "member".equals(r.getString("kind")));
        }
        return msg(1, accept ? "已通过" : "已拒绝");
    }

    private static void markUnread(StubServer s, int clanId, String userName, String kind) {
        if (s.first("unread", r -> r.getIntValue("family_id") == clanId
                && userName.equals(r.getString("user_name")) && kind.equals(r.getString("kind"))) == null) {
            s.rows("unread").add(obj("family_id", clanId, "user_name", userName, "kind", kind));
        }
    }

    private static void markAll(StubServer s, int clanId, String author, String kind) {
        for (JSONObject m : members(s, clanId)) {
            if (!author.equals(m.getString("user_name"))) {
                markUnread(s, clanId, m.getString("user_name"), kind);
            }
        }
    }

    static String surnameOf(StubServer s, int clanId) {
        JSONObject c = s.byKey("clan", "id", clanId);
        return c == null ? "" : c.getString("surname");
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static List<JSONObject> opusCategories(StubServer s, java.util.function.Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        int pos = 0;
        for (JSONObject c : s.refList("opus_categories")) {
            JSONObject o = copy(c);
            o.put("count", String.valueOf(s.where("opus", w -> p.test(w)
                    && c.getIntValue("id") == w.getIntValue("category_id")).size()));
            o.put("c_pos", ++pos);
            o.put("showopusnum", 1);
            out.add(o);
        }
        return out;
    }

    private static List<JSONObject> works(StubServer s, StubServer.Req q, java.util.function.Predicate<JSONObject> p) {
        List<JSONObject> out = newestFirst(s.where("opus", w -> p.test(w)
                && (q.n("category_id") == 0 || q.n("category_id") == w.getIntValue("category_id"))));
        for (int i = 0; i < out.size(); i++) {
            out.set(i, copy(out.get(i)));
            out.get(i).put("row_number", i + 1);
        }
        return out;
    }

    private static void activityFields(JSONObject a, StubServer.Req q) {
        for (String k : new String[]{"atitle", "aimg", "aaddr", "aother", "amoney", "amytel",
                "aprovince", "acity"}) {
            a.put(k, q.s(k));
        }
        for (String k : new String[]{"astartdate", "aenddate", "abmdate"}) {
            a.put(k, date(q.s(k)));
        }
        a.put("acount", q.n("acount"));
        a.put("aopen", q.n("aopen"));
    }

    private static List<JSONObject> signups(StubServer s, int aid) {
        return s.where("signup", r -> aid == r.getIntValue("activityid"));
    }

    private static JSONObject signup(StubServer s, int aid, String userName) {
        return s.first("signup", r -> aid == r.getIntValue("activityid") && userName.equals(r.getString("user_name")));
    }

    /** Activities as ActListBean for this viewer, newest first. */
    static List<JSONObject> activities(StubServer s, String viewer, java.util.function.Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : newestFirst(s.where("activity", p))) {
            JSONObject o = copy(a);
            o.put("aaddcount", signups(s, a.getIntValue("aid")).size());
            o.put("join", signup(s, a.getIntValue("aid"), viewer) == null ? "0" : "1");
            String end = a.getString("aenddate");
            o.put("valid", !end.isEmpty() && now().compareTo(end) > 0 ? "0" : "1");
            o.put("row_number", out.size() + 1);
            out.add(o);
        }
        return out;
    }

    /** Sorts the rows by comm, numbers them, and answers the row whose key has this value. */
    private static JSONObject ranked(List<JSONObject> rank, String key, String value) {
        rank.sort(Comparator.comparingInt(r -> -r.getIntValue("comm")));
        JSONObject mine = obj("currrow", 0, "member_count", 0, "comm", 0);
        for (int i = 0; i < rank.size(); i++) {
            rank.get(i).put("row_number", i + 1);
            rank.get(i).put("currrow", i + 1);
            if (value.equals(rank.get(i).getString(key))) {
                mine = rank.get(i);
            }
        }
        return mine;
    }

    /** Comments on (columntype, re_id), newest first; columntype "0" means 4 and 5 together. */
    static List<JSONObject> comments(StubServer s, String columntype, int reId) {
        return newestFirst(s.where("comment", c -> reId == c.getIntValue("re_id")
                && ("0".equals(columntype) ? "4".equals(c.getString("columntype"))
                || "5".equals(c.getString("columntype")) : columntype.equals(c.getString("columntype")))));
    }

    static void addComment(StubServer s, JSONObject u, String columntype, int reId, String contents) {
        s.rows("comment").add(obj("id", s.newId(), "columntype", columntype, "re_id", reId,
                "user_name", u.getString("user_name"), "nicname", u.getString("nick_name"),
                "nick_name", u.getString("nick_name"), "head", u.getString("avatar"),
                "contents", contents, "add_time", now()));
    }

    private static JSONObject delete(StubServer s, StubServer.Req q, String table) {
        JSONObject c = s.byKey(table, "id", q.s("id"));
        if (c == null || !q.user().equals(c.getString("user_name"))) {
            return fail("无此操作权限");
        }
        s.rows(table).remove(c);
        if ("comment".equals(table)) {
            s.rows("reply").removeIf(r -> c.getIntValue("id") == r.getIntValue("comm_id"));
        } else if ("reply".equals(table)) {
            s.rows("reply2").removeIf(r -> c.getIntValue("id") == r.getIntValue("reply_id"));
        }
        return msg(126, "删除成功");
    }
}
