/*
 * Stand-in server, part of StubServer: surnames and the region dictionary, articles, friends,
 * family trees, memorials and offerings, and the shop (server-api.md 3.3, 3.4, 3.13 to 3.16).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Clans.newestFirst;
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

class Others {

    static void register(StubServer s) {
        // ---- dictionary and surnames ----
        s.on("dic_province_city_list", q -> ok(s.ref.getJSONArray("provinces")));
        s.on("family_names_get_list", q -> ok(obj("table", surnames(s, ""))));
        s.on("family_names_get_list_firstletter", q -> ok(obj("table", surnames(s, q.s("letter")))));
        s.on("family_names_search", q -> s.refByKey("surnames", "name", q.s("letter")) != null
                ? msg(45, "姓氏存在") : msg(46, "没有找到“" + q.s("letter") + "”这个姓氏"));
        s.on("family_names_celebrity_list", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject c : s.refList("celebrities")) {
                if (q.s("surname").isEmpty() || q.s("surname").equals(c.getString("surname"))) {
                    JSONObject o = copy(c);
                    o.remove("content");
                    all.add(o);
                }
            }
            return ok(page(q, all, 10));
        });
        s.on("article_get_surname", q -> {
            JSONObject n = s.refByKey("surnames", "name", q.s("surname"));
            JSONArray table = new JSONArray();
            if (n != null) {
                table.add(obj("id", n.getIntValue("id"), "title", n.getString("name") + "姓",
                        "content", n.getString("content")));
            }
            return ok(obj("table", table, "count", table.size()));
        });

        // ---- articles ----
        s.on("home_article_get", q -> ok(obj("ttable", articles(s, true, ""), "rtable", articles(s, false, ""))));
        s.on("home_article_getlist", q -> {
            JSONObject p = page(q, articles(s, false, q.s("category_id")), 20);
            return ok(obj("ttable", articles(s, true, q.s("category_id")), "rtable", p.get("table"),
                    "rcount", p.get("count")));
        });
        s.on("article_get_article_list", q -> ok(page(q, articles(s, false, q.s("category_id")), 10)));

        // ---- friends ----
        s.on("user_friend_list", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject f : s.where("friend", f -> q.user().equals(f.getString("user_name")))) {
                JSONObject o = copy(f);
                JSONObject u = s.user(f.getString("friend_user_name"));
                for (String k : new String[]{"nick_name", "avatar", "zhiye", "telphone"}) {
                    o.put(k, u.getString(k));
                }
                all.add(o);
            }
            JSONObject o = page(q, all, 10);
            JSONObject me = s.user(q.user());
            JSONObject clan = me == null || me.getIntValue("family_zhiwu") == 100 ? null
                    : s.byKey("clan", "id", me.getIntValue("family_id"));
            if (clan != null) {
                o.put("ftable", obj("icon", clan.getString("head_img") == null ? "" : clan.getString("head_img"),
                        "fname", clan.getString("family_name"), "tid", clan.getString("id")));
            }
            return ok(o);
        });
        s.on("user_friend_apply_ishave", q -> s.first("friend_apply", a -> q.user().equals(a.getString("to_user_name"))
                && a.getIntValue("status") == 1) != null ? msg(131, "有新的好友申请") : msg(132, "没有新的好友申请"));
        s.on("user_friend_apply_list", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject a : newestFirst(s.where("friend_apply", a -> q.user().equals(a.getString("to_user_name"))))) {
                JSONObject o = copy(a);
                JSONObject u = s.user(a.getString("from_user_name"));
                o.put("avatar", u.getString("avatar"));
                o.put("nick_name", u.getString("nick_name"));
                o.put("sex", u.getString("sex"));
                all.add(o);
            }
            return ok(page(q, all, 10));
        });
        s.on("user_friend_apply", q -> {
            String from = q.s("from_user_name");
            String to = q.s("to_user_name");
            if (s.user(from) == null || s.user(to) == null || from.equals(to)) {
                return fail("用户不存在");
            }
            if (friend(s, from, to)) {
                return fail("你们已经是好友了");
            }
            s.rows("friend_apply").removeIf(a -> from.equals(a.getString("from_user_name"))
                    && to.equals(a.getString("to_user_name")));
            s.rows("friend_apply").add(obj("id", s.newId(), "from_user_name", from, "to_user_name", to,
                    "message", q.s("message"), "status", 1, "add_time", now()));
            return msg(1, "好友申请已发送");
        });
        s.on("user_friend_apply_ok", q -> accept(s, q.s("to_user_name"), q.s("from_user_name")));
        s.on("user_friend_apply_pass", q -> accept(s, q.s("from_user_name"), q.user()));
        s.on("user_friend_del", q -> {
            String a = q.user();
            String b = q.s("del_user_name");
            s.rows("friend").removeIf(f -> a.equals(f.getString("user_name")) && b.equals(f.getString("friend_user_name"))
                    || b.equals(f.getString("user_name")) && a.equals(f.getString("friend_user_name")));
            return msg(1, "已删除好友");
        });
        s.on("user_friend_info", q -> {
            JSONObject u = s.user(q.s("friend_user_name"));
            return u == null ? fail("用户不存在") : ok(Clans.member(s, u, q.user()));
        });

        // ---- family tree ----
        s.on("familytree_mytree", q -> {
            JSONObject u = s.user(q.user());
            return u == null ? fail("用户不存在") : ok(myNode(s, u));
        });
        s.on("familytree_userinfo", q -> {
            JSONObject n = node(s, q.s("treeid"), q.n("gid"));
            return n == null ? fail("该成员不存在") : ok(n);
        });
        s.on("familytree_user_addparent_nick_name", q -> {
            JSONObject n = node(s, q.s("treeid"), q.n("gid"));
            if (n == null || q.s("nick_name").isEmpty()) {
                return fail("请输入姓名");
            }
            if (n.getIntValue("parent") != 0) {
                return fail("已经添加过父亲");
            }
            JSONObject p = newNode(s, n.getString("treeid"), 0);
            nodeFields(p, q);
            n.put("parent", p.getIntValue("gid"));
            return msg(156, "添加成功");
        });
        s.on("familytree_user_addyoung_nick_name", q -> {
            JSONObject n = node(s, q.s("treeid"), q.n("gid"));
            if (n == null || q.s("nick_name").isEmpty()) {
                return fail("请输入姓名");
            }
            nodeFields(newNode(s, n.getString("treeid"), n.getIntValue("gid")), q);
            return msg(156, "添加成功");
        });
        s.on("familytree_user_edit_nick_name", q -> {
            JSONObject n = node(s, q.s("treeid"), q.n("gid"));
            if (n == null || q.s("nick_name").isEmpty()) {
                return fail("请输入姓名");
            }
            nodeFields(n, q);
            return msg(1, "保存成功");
        });
        s.on("familytree_user_deluser", q -> {
            JSONObject n = node(s, q.s("treeid"), q.n("gid"));
            JSONObject u = s.user(q.user());
            if (n == null || u == null || n.getIntValue("userid") == u.getIntValue("id")) {
                return fail("不能删除自己");
            }
            // Only this person: the children move up to the parent.
            for (JSONObject c : children(s, n)) {
                c.put("parent", n.getIntValue("parent"));
            }
            s.rows("node").remove(n);
            return msg(165, "删除成功");
        });
        s.on("familytree_user_delnode", q -> {
            JSONObject n = node(s, q.s("treeid"), q.n("gid"));
            JSONObject u = s.user(q.user());
            if (n == null || u == null || n.getIntValue("userid") == u.getIntValue("id")) {
                return fail("不能删除自己");
            }
            List<JSONObject> gone = new ArrayList<>();
            gone.add(n);
            for (int i = 0; i < gone.size(); i++) {
                gone.addAll(children(s, gone.get(i)));
            }
            for (JSONObject g : gone) {
                if (g.getIntValue("userid") == u.getIntValue("id")) {
                    return fail("不能删除包含自己的分支");
                }
            }
            s.rows("node").removeAll(gone);
            return msg(162, "删除成功");
        });
        s.on("familytree_fenxiang", q -> {
            JSONObject n = node(s, q.s("treeid"), q.n("gid"));
            return n == null ? fail("该成员不存在") : ok(obj("title", "邀请您加入家谱",
                    "content", "邀请码：" + n.getString("ucode"), "picUrl", "",
                    "shareUrl", "api/mobile/familytreefx.aspx?treestr=" + n.getString("treeid") + "&mygid=" + n.getIntValue("gid")));
        });
        s.on("familytree_myjoin_tree", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject j : s.where("tree_join", j -> q.user().equals(j.getString("user_name")))) {
                JSONObject t = s.byKey("tree", "treeid", j.getString("treeid"));
                if (t != null) {
                    out.add(obj("treeid", t.getIntValue("treeid"), "tree_name", t.getString("tree_name")));
                }
            }
            return ok(out);
        });
        s.on("familytree_join", q -> {
            JSONObject n = s.byKey("node", "ucode", q.s("yaoqingcode"));
            JSONObject u = null;
            for (JSONObject x : s.users.values()) {
                if (x.getIntValue("id") == q.n("userid")) {
                    u = x;
                }
            }
            if (n == null || u == null) {
                return fail("邀请码无效");
            }
            if (n.getIntValue("userid") != 0) {
                return fail("该成员已绑定账号");
            }
            n.put("userid", u.getIntValue("id"));
            String name = u.getString("user_name");
            if (s.first("tree_join", j -> name.equals(j.getString("user_name"))
                    && n.getString("treeid").equals(j.getString("treeid"))) == null) {
                s.rows("tree_join").add(obj("user_name", name, "treeid", n.getString("treeid")));
            }
            return msg(1, "加入成功");
        });
        s.on("familytree_pic_list", q -> {
            JSONObject u = s.user(q.s("User_name").isEmpty() ? q.user() : q.s("User_name"));
            return u == null ? fail("用户不存在") : ok(page(q, pics(s, myNode(s, u).getString("treeid")), 5));
        });
        s.on("familytree_pic_add", q -> {
            JSONObject u = s.user(q.user());
            List<String> urls = split(q.s("img_url"));
            if (u == null || urls.isEmpty()) {
                return fail("请选择图片");
            }
            String treeid = myNode(s, u).getString("treeid");
            List<JSONObject> pics = pics(s, treeid);
            int at = Math.max(0, Math.min(pics.size(), q.n("place") - 1));
            JSONArray pids = new JSONArray();
            for (String url : urls) {
                JSONObject p = obj("pid", s.newId(), "purl", url, "pname", "", "treeid", Integer.parseInt(treeid),
                        "add_username", q.user(), "add_datetime", now());
                pics.add(at++, p);
                s.rows("tree_pic").add(p);
                pids.add(p.getIntValue("pid"));
            }
            renumber(pics);
            return ok(obj("pid", pids));
        });
        s.on("familytree_pic_del", q -> {
            JSONObject p = s.byKey("tree_pic", "pid", q.s("id"));
            if (p == null) {
                return fail("图片不存在");
            }
            s.rows("tree_pic").remove(p);
            renumber(pics(s, p.getString("treeid")));
            return msg(1, "删除成功");
        });
        s.on("familytree_pic_place", q -> {
            JSONObject p = s.byKey("tree_pic", "pid", q.s("id"));
            if (p == null) {
                return fail("图片不存在");
            }
            List<JSONObject> pics = pics(s, p.getString("treeid"));
            pics.remove(p);
            pics.add(Math.max(0, Math.min(pics.size(), q.n("place") - 1)), p);
            renumber(pics);
            return msg(1, "移动成功");
        });

        // ---- memorials ----
        s.rows("memorial").addAll(s.refList("memorials"));
        s.on("memorial_info_list", q -> ok(obj("table", s.ref.getJSONArray("memorial_halls"),
                "count", s.ref.getJSONArray("memorial_halls").size())));
        s.on("memorial_person_list", q -> ok(page(q, newestFirst(s.where("memorial",
                m -> q.n("miid") == m.getIntValue("miid") && (q.n("miid") != 3 || q.user().equals(m.getString("user_name"))))), 10)));
        s.on("memorial_person_search", q -> ok(page(q, s.where("memorial",
                m -> (m.getIntValue("miid") != 3 || q.user().equals(m.getString("user_name")))
                        && m.getString("mpName").contains(q.s("strWhere"))), 10)));
        s.on("memorial_person_order", q -> {
            List<JSONObject> all = s.where("memorial", m -> q.n("miid") == m.getIntValue("miid"));
            all.sort(Comparator.comparingInt(m -> -m.getIntValue("offer")));
            for (int i = 0; i < all.size(); i++) {
                all.set(i, copy(all.get(i)));
                all.get(i).put("row_number", i + 1);
            }
            return ok(page(q, all, 20));
        });
        s.on("memorial_person_gid", q -> {
            JSONObject m = s.first("memorial", x -> q.user().equals(x.getString("user_name"))
                    && q.s("gid").equals(x.getString("gid")));
            return ok(obj("table", m != null ? m : obj("mpid", -1)));
        });
        s.on("memorial_person_add", q -> {
            JSONObject p = JSON.parseObject(q.s("personstr").isEmpty() ? "{}" : q.s("personstr"));
            if (s.user(q.user()) == null || p.getString("mpName") == null || p.getString("mpName").trim().isEmpty()) {
                return fail("请输入逝者姓名");
            }
            JSONObject m = obj("mpid", s.newId(), "miid", 3, "miNum", "qinrenguan", "user_name", q.user(),
                    "offer", 0, "sort_id", 0);
            personFields(m, p);
            m.put("mpNum", "QR" + m.getIntValue("mpid"));
            s.rows("memorial").add(m);
            return ok(m);
        });
        s.on("memorial_person_edit", q -> {
            // The client sends mpid inside personstr only.
            JSONObject p = JSON.parseObject(q.s("personstr").isEmpty() ? "{}" : q.s("personstr"));
            JSONObject m = s.byKey("memorial", "mpid", p.getString("mpid"));
            if (m == null || !q.user().equals(m.getString("user_name"))) {
                return fail("无此操作权限");
            }
            personFields(m, p);
            return msg(213, "保存成功");
        });
        s.on("memorial_person_del", q -> {
            JSONObject m = s.byKey("memorial", "mpid", q.s("mpid"));
            if (m == null || !q.user().equals(m.getString("user_name"))) {
                return fail("无此操作权限");
            }
            s.rows("memorial").remove(m);
            return msg(1, "删除成功");
        });
        s.on("reward_info_list", q -> ok(obj("table", s.ref.getJSONArray("offerings"))));
        s.on("memorial_tribute_list", q -> {
            long t = System.currentTimeMillis();
            return ok(obj("table", s.where("tribute", r -> q.s("mpid").equals(r.getString("mpid"))
                    && r.getLongValue("until") > t)));
        });
        s.on("memorial_tribute_add", q -> {
            JSONObject u = s.user(q.user());
            JSONObject t = JSON.parseObject(q.s("tributestr").isEmpty() ? "{}" : q.s("tributestr"));
            JSONObject m = s.byKey("memorial", "mpid", t.getString("mpid"));
            JSONObject item = s.refByKey("offerings", "id", t.getString("iid"));
            int qty = Math.max(1, t.getIntValue("mtQty"));
            if (u == null || m == null || item == null) {
                return fail("祭品或故人不存在");
            }
            int cost = (int) Math.ceil(item.getDoubleValue("iprice") * qty);
            if (u.getIntValue("amount") < cost) {
                return fail("根宗币余额不足，请充值");
            }
            Account.addCoins(s, q.user(), -cost, "祭拜" + m.getString("mpName") + "：" + item.getString("name"));
            long secs = t.getLongValue("mtduration") > 0 ? t.getLongValue("mtduration") : item.getLongValue("ilong");
            s.rows("tribute").add(obj("mtid", s.newId(), "mpid", m.getIntValue("mpid"), "iid", item.getIntValue("id"),
                    "mtDtm", now(), "mtpost", t.getString("mtpost"), "mtUser", q.user(), "mtQty", qty,
                    "mtduration", secs, "mtStatus", 1, "until", System.currentTimeMillis() + secs * 1000));
            m.put("offer", m.getIntValue("offer") + qty);
            Clans.addComment(s, u, "5", m.getIntValue("mpid"), "献上" + item.getString("name") + "×" + qty);
            return msg(217, "祭拜成功");
        });

        // ---- shop ----
        s.on("product_class", q -> ok(obj("table", s.ref.getJSONArray("product_classes"))));
        s.on("product_list", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject p : s.refList("products")) {
                if (q.s("category_id").isEmpty() || q.s("category_id").equals(p.getString("category_id"))) {
                    all.add(p);
                }
            }
            return ok(page(q, all, 20));
        });
        s.on("product_detail", q -> {
            JSONObject p = s.refByKey("products", "id", q.s("article_id"));
            return p == null ? fail("商品不存在") : ok(productDetail(s, p));
        });
        s.on("product_order_save", q -> {
            JSONObject p = s.refByKey("products", "id", q.s("article_id"));
            JSONObject addr = s.byKey("address", "id", q.s("addr_id"));
            int num = q.n("selectNum");
            if (p == null || s.user(q.user()) == null) {
                return fail("商品不存在");
            }
            if (addr == null || !q.user().equals(addr.getString("user_name"))) {
                return fail("请选择收货地址");
            }
            if (num <= 0) {
                return fail("请选择数量");
            }
            JSONObject goods = null;
            for (Object g : productDetail(s, p).getJSONArray("goods")) {
                if (q.s("goods_id").equals(((JSONObject) g).getString("id"))) {
                    goods = (JSONObject) g;
                }
            }
            double price = goods != null ? goods.getDoubleValue("sell_price") : p.getDoubleValue("sell_price");
            String no = "P" + System.currentTimeMillis() + s.newId();
            JSONArray items = new JSONArray();
            items.add(obj("img_url", p.getString("img_url"), "goods_title", p.getString("title"),
                    "spec_text", goods != null ? goods.getString("spec_text") : "", "goods_price", price,
                    "quantity", num));
            double fee = p.getDoubleValue("express_fee");
            // A new order is unpaid (status 1, payment_status 1): only a paid order becomes status 2,
            // and nothing here pays (the Alipay SDK answers unpaid), so it stays as it is.
            s.rows("order").add(obj("id", s.newId(), "order_no", no, "user_name", q.user(),
                    "article_id", p.getIntValue("id"), "goods_id", q.s("goods_id"), "status", 1, "payment_status", 1,
                    "express_status", 1, "express_id", "", "express_no", "", "express_fee", fee,
                    "order_amount", price * num + fee, "message", q.s("message"),
                    "accept_name", addr.getString("accept_name"), "mobile", addr.getString("mobile"),
                    "address", addr.getString("area") + addr.getString("address"),
                    "order_goods", items, "add_time", now()));
            String key = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + no
                    + "&total_amount=" + (price * num + fee) + "&subject=" + p.getString("title");
            return ok(obj("keystr", key.replace("&", "&amp;"), "order_no", no));
        });
        s.on("product_order_list", q -> {
            int state = q.n("state");
            return ok(page(q, newestFirst(s.where("order", o -> q.user().equals(o.getString("user_name"))
                    && (state <= 1 || state == o.getIntValue("status")))), 20));
        });
        s.on("product_order_receipt", q -> {
            JSONObject o = order(s, q);
            if (o == null || o.getIntValue("status") != 2) {
                return status(0, "订单状态有误");
            }
            o.put("status", 3);
            return status(1, "已确认收货");
        });
        s.on("product_order_refund", q -> {
            JSONObject o = order(s, q);
            if (o == null || o.getIntValue("status") != 2 && o.getIntValue("status") != 3) {
                return status(0, "订单状态有误");
            }
            o.put("status", 6);
            o.put("refund_remark", q.s("remark"));
            return status(1, "退款申请已提交");
        });
        s.on("user_address", q -> ok(page(q, s.where("address", a -> q.user().equals(a.getString("user_name"))), 10)));
        s.on("user_address_default", q -> {
            List<JSONObject> mine = s.where("address", a -> q.user().equals(a.getString("user_name")));
            JSONArray table = new JSONArray();
            for (JSONObject a : mine) {
                if (a.getIntValue("is_default") == 1) {
                    table.add(a);
                }
            }
            if (table.isEmpty() && !mine.isEmpty()) {
                table.add(mine.get(0));
            }
            return ok(obj("table", table, "count", table.size()));
        });
        s.on("user_address_action", q -> {
            if (s.user(q.user()) == null || q.s("accept_name").isEmpty() || q.s("mobile").isEmpty()
                    || q.s("address").isEmpty()) {
                return msg(107, "保存失败，收货信息不能为空");
            }
            JSONObject a = q.n("id") > 0 ? s.byKey("address", "id", q.s("id")) : null;
            if (a == null) {
                a = obj("id", s.newId(), "user_name", q.user());
                s.rows("address").add(a);
            }
            for (String k : new String[]{"accept_name", "area", "address", "mobile"}) {
                a.put(k, q.s(k));
            }
            int def = q.n("is_default");
            if (def == 1) {
                for (JSONObject x : s.where("address", x -> q.user().equals(x.getString("user_name")))) {
                    x.put("is_default", 0);
                }
            }
            a.put("is_default", def);
            return msg(22, "保存成功");
        });
        s.on("user_address_del", q -> {
            JSONObject a = s.byKey("address", "id", q.s("id"));
            if (a == null || !q.user().equals(a.getString("user_name"))) {
                return status(0, "地址不存在");
            }
            s.rows("address").remove(a);
            return status(1, "删除成功");
        });
    }

    // ---- helpers ----

    static boolean friend(StubServer s, String a, String b) {
        return s.first("friend", f -> a.equals(f.getString("user_name")) && b.equals(f.getString("friend_user_name"))) != null;
    }

    /** Accepts from's pending application to to: friends both ways. */
    private static JSONObject accept(StubServer s, String from, String to) {
        JSONObject a = s.first("friend_apply", x -> from.equals(x.getString("from_user_name"))
                && to.equals(x.getString("to_user_name")) && x.getIntValue("status") == 1);
        if (a == null) {
            return fail("没有该好友申请");
        }
        a.put("status", 2);
        for (String[] p : new String[][]{{from, to}, {to, from}}) {
            if (!friend(s, p[0], p[1])) {
                s.rows("friend").add(obj("id", s.newId(), "user_name", p[0], "friend_user_name", p[1],
                        "add_time", now()));
            }
        }
        return msg(1, "已添加好友");
    }

    private static List<JSONObject> surnames(StubServer s, String letter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : s.refList("surnames")) {
            if (letter.isEmpty() || n.getString("name").contains(letter)
                    || n.getString("letter").equalsIgnoreCase(letter.substring(0, 1))) {
                out.add(obj("id", n.getIntValue("id"), "name", n.getString("name")));
            }
        }
        return out;
    }

    /** Article as ArticleBean/ReportBean with its current comment count. */
    static JSONObject article(StubServer s, JSONObject a) {
        JSONObject o = copy(a);
        o.remove("content");
        JSONObject clicks = s.byKey("article_click", "id", a.getString("id"));
        o.put("click", a.getIntValue("click") + (clicks == null ? 0 : clicks.getIntValue("click")));
        o.put("renum", Clans.comments(s, "1", a.getIntValue("id")).size());
        return o;
    }

    private static List<JSONObject> articles(StubServer s, boolean banners, String category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : newestFirst(s.refList("articles"))) {
            if ((!banners || a.getIntValue("banner") == 1)
                    && (category.isEmpty() || category.equals(a.getString("category_id")))) {
                out.add(article(s, a));
            }
        }
        return out;
    }

    /** The user's own node, making the user's tree on first use. */
    static JSONObject myNode(StubServer s, JSONObject u) {
        JSONObject n = s.first("node", x -> x.getIntValue("userid") == u.getIntValue("id")
                && s.byKey("tree", "treeid", x.getString("treeid")).getString("user_name").equals(u.getString("user_name")));
        if (n != null) {
            return n;
        }
        int treeid = s.newId();
        s.rows("tree").add(obj("treeid", treeid, "tree_name", u.getString("xingname") + "氏家谱",
                "user_name", u.getString("user_name")));
        n = newNode(s, String.valueOf(treeid), 0);
        n.put("userid", u.getIntValue("id"));
        n.put("nick_name", u.getString("nick_name"));
        n.put("avatar", u.getString("avatar"));
        n.put("sex", "2".equals(u.getString("sex")) ? 2 : 1);
        n.put("birthday", u.getString("birthday") == null ? "" : u.getString("birthday"));
        n.put("telphone", u.getString("telphone"));
        n.put("company", u.getString("company"));
        n.put("zhiye", u.getString("zhiye"));
        n.put("wx", u.getString("wx"));
        n.put("email", u.getString("email"));
        n.put("homenum", String.valueOf(u.getIntValue("homenum")));
        return n;
    }

    private static JSONObject newNode(StubServer s, String treeid, int parent) {
        JSONObject n = obj("treeid", treeid, "gid", s.newId(), "parent", parent, "userid", 0,
                "ucode", s.randomDigits(6), "nick_name", "", "avatar", "", "sex", 1, "birthday", "",
                "ulive", 1, "telphone", "", "address", "", "oldaddr", "", "homenum", "", "company", "",
                "zhiye", "", "wx", "", "email", "", "add_time", now());
        s.rows("node").add(n);
        return n;
    }

    static JSONObject node(StubServer s, String treeid, int gid) {
        return s.first("node", n -> n.getIntValue("gid") == gid && (treeid.isEmpty() || treeid.equals(n.getString("treeid"))));
    }

    static List<JSONObject> children(StubServer s, JSONObject n) {
        return s.where("node", c -> c.getIntValue("parent") == n.getIntValue("gid")
                && c.getString("treeid").equals(n.getString("treeid")));
    }

    private static void nodeFields(JSONObject n, StubServer.Req q) {
        for (String k : new String[]{"nick_name", "avatar", "oldaddr", "homenum", "company", "zhiye",
                "telphone", "wx", "address", "email"}) {
            if (q.f.containsKey(k)) {
                n.put(k, q.s(k));
            }
        }
        n.put("sex", q.n("sex") == 2 ? 2 : 1);
        n.put("ulive", "0".equals(q.s("ulive")) ? 0 : 1);
        n.put("birthday", date(q.s("birthday")));
    }

    /** The tree's page photos in page order, with pplace and row_number. */
    private static List<JSONObject> pics(StubServer s, String treeid) {
        List<JSONObject> out = s.where("tree_pic", p -> treeid.equals(p.getString("treeid")));
        out.sort(Comparator.comparingInt(p -> p.getIntValue("pplace")));
        return out;
    }

    private static void renumber(List<JSONObject> pics) {
        for (int i = 0; i < pics.size(); i++) {
            pics.get(i).put("pplace", i + 1);
            pics.get(i).put("row_number", i + 1);
        }
    }

    private static void personFields(JSONObject m, JSONObject p) {
        for (String k : new String[]{"mpName", "mpSex", "mpPhoto", "mpBgImg", "mpRemark", "mpStatus",
                "miName", "called", "gid", "mpBri", "mpMs"}) {
            if (p.containsKey(k)) {
                m.put(k, p.getString(k));
            }
        }
        if (p.containsKey("mpAge")) {
            m.put("mpAge", p.getIntValue("mpAge"));
        }
        if (p.containsKey("mpDay")) {
            m.put("mpDay", date(p.getString("mpDay")));
        }
        for (String k : new String[]{"mpName", "mpSex", "mpPhoto", "mpBgImg", "mpBri", "mpDay", "mpMs",
                "mpRemark", "mpStatus", "miName", "called", "gid"}) {
            if (m.getString(k) == null) {
                m.put(k, "");
            }
        }
    }

    private static JSONObject productDetail(StubServer s, JSONObject p) {
        JSONObject o = copy(p);
        JSONObject fields = obj("sub_title", p.getString("sub_title"), "sell_price", p.get("sell_price"),
                "stock_quantity", String.valueOf(p.getIntValue("stock_quantity")));
        o.put("fields", fields);
        if (!o.containsKey("goods")) {
            o.put("goods", new JSONArray());
        }
        if (!o.containsKey("specs")) {
            o.put("specs", new JSONArray());
        }
        JSONArray albums = new JSONArray();
        albums.add(obj("original_path", p.getString("img_url")));
        o.put("albums", albums);
        o.put("malltel", s.ref.getJSONObject("shop").getString("malltel"));
        return o;
    }

    private static JSONObject order(StubServer s, StubServer.Req q) {
        return s.first("order", o -> q.user().equals(o.getString("user_name")) && q.s("order_no").equals(o.getString("order_no")));
    }
}
