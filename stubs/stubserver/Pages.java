/*
 * Stand-in server, part of StubServer: the web pages that screens open in WebViews or share
 * (server-api.md 1.7), as plain HTML made from the stored data.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static stubserver.StubServer.obj;

/**
 * Builds the HTML pages that StubServer serves for .aspx and .html paths, looked up by the last
 * part of the path, from the server's in-memory tables and its read-only reference data. A page
 * name it does not know gives null, which the server answers with a 404. Each pair of page names
 * that differ only by "fx" shares one builder. The name without "fx" adds extras: tap links whose
 * onclick alerts a JSON string for trees and activities, and the comment list for articles.
 * Opening an article also adds one to its count in the article_click table, creating that row at 0
 * first.
 */
class Pages {

    /** The page for this file name, or null when there is no such page. */
    static String page(StubServer s, String name, StubServer.Req q) {
        switch (name) {
            case "familytree.aspx":
            case "familytreefx.aspx":
                return tree(s, q.s("treestr"), q.n("mygid"), name.equals("familytree.aspx"));
            case "get_article_detail.aspx":
            case "get_article_detailfx.aspx":
                return article(s, q.s("i"), name.equals("get_article_detail.aspx"));
            case "familyactivity.aspx":
            case "familyactivityfx.aspx":
                return activity(s, q.s("activityid"), name.equals("familyactivity.aspx"));
            case "get_celebrity_detail.aspx": {
                JSONObject c = s.refByKey("celebrities", "id", q.s("i"));
                return c == null ? html("名人", "<p>没有找到该名人</p>") : html(c.getString("title"),
                        img(c.getString("img_url")) + "<p>" + esc(c.getString("surname_date") + " · "
                                + c.getString("surname_job")) + "</p><p>" + esc(c.getString("content")) + "</p>");
            }
            case "get_product_detail.aspx": {
                JSONObject p = s.refByKey("products", "id", q.s("i"));
                return p == null ? html("商品", "<p>没有找到该商品</p>") : html(p.getString("title"),
                        img(p.getString("img_url")) + "<p>" + esc(p.getString("sub_title")) + "</p><p>¥"
                                + p.getString("sell_price") + "</p>");
            }
            case "get_product_order.aspx": {
                JSONObject o = s.byKey("order", "id", q.s("i"));
                if (o == null) {
                    return html("订单详情", "<p>没有找到该订单</p>");
                }
                StringBuilder b = new StringBuilder("<p>订单号：" + esc(o.getString("order_no")) + "</p>");
                for (Object g : o.getJSONArray("order_goods")) {
                    JSONObject x = (JSONObject) g;
                    b.append("<p>").append(esc(x.getString("goods_title") + " " + x.getString("spec_text")))
                            .append(" ×").append(x.getIntValue("quantity")).append("</p>");
                }
                b.append("<p>收货人：").append(esc(o.getString("accept_name") + " " + o.getString("mobile")))
                        .append("</p><p>地址：").append(esc(o.getString("address")))
                        .append("</p><p>合计：¥").append(o.getString("order_amount")).append("</p>");
                return html("订单详情", b.toString());
            }
            case "kuaidi.aspx":
                return html("物流信息", q.s("express_no").isEmpty() ? "<p>暂无物流信息</p>"
                        : "<p>快递单号：" + esc(q.s("express_no")) + "</p><p>暂无物流轨迹</p>");
            case "default.aspx": {
                JSONObject n = s.byKey("node", "ucode", q.s("yqcode"));
                return n == null ? html("亲属邀请", "<p>邀请码无效</p>") : html("亲属邀请",
                        "<p>" + esc(n.getString("nick_name")) + "，邀请码：" + esc(q.s("yqcode")) + "</p>");
            }
            case "l.aspx": {
                if (q.s("a").equals("yq")) {
                    JSONObject c = s.byKey("clan", "id", q.s("i"));
                    return html("宗亲邀请", c == null ? "<p>没有找到该宗亲</p>" : "<p>" + esc(c.getString("family_name")) + "</p>");
                }
                JSONObject n = s.refByKey("surnames", "id", q.s("i"));
                return n == null ? html("姓氏百科", "<p>根宗姓氏百科</p>")
                        : html(n.getString("name") + "姓", n.getString("content"));
            }
            case "indexct.html": {
                StringBuilder b = new StringBuilder("<ul>");
                for (JSONObject c : s.rows("clan")) {
                    b.append("<li>").append(esc(c.getString("family_name"))).append("</li>");
                }
                return html("宗亲祠堂", b.append("</ul>").toString());
            }
            default:
                return null;
        }
    }

    /** The tree as nested lists; tapping a person alerts its WebBean JSON to the app. */
    private static String tree(StubServer s, String treeid, int mygid, boolean clickable) {
        List<JSONObject> roots = s.where("node", n -> treeid.equals(n.getString("treeid"))
                && Others.node(s, treeid, n.getIntValue("parent")) == null);
        StringBuilder b = new StringBuilder();
        for (JSONObject r : roots) {
            node(s, r, mygid, clickable, b);
        }
        return html("家谱", roots.isEmpty() ? "<p>家谱不存在</p>" : b.toString());
    }

    private static void node(StubServer s, JSONObject n, int mygid, boolean clickable, StringBuilder b) {
        JSONObject bean = obj("gid", n.getIntValue("gid"), "name", n.getString("nick_name"),
                "have", n.getIntValue("userid") != 0, "ulive", n.getIntValue("ulive") == 1,
                "ucode", n.getString("ucode"));
        String label = esc(n.getString("nick_name")) + (n.getIntValue("gid") == mygid ? "（我）" : "");
        b.append("<ul><li id=\"").append(n.getIntValue("gid")).append("\">");
        if (clickable) {
            b.append("<a href=\"javascript:void(0)\" onclick='alert(").append(attr(bean.toJSONString()))
                    .append(")'>").append(label).append("</a>");
        } else {
            b.append(label);
        }
        for (JSONObject c : Others.children(s, n)) {
            node(s, c, mygid, clickable, b);
        }
        b.append("</li></ul>");
    }

    private static String article(StubServer s, String id, boolean withComments) {
        JSONObject a = s.refByKey("articles", "id", id);
        if (a == null) {
            return html("资讯", "<p>没有找到该文章</p>");
        }
        JSONObject clicks = s.byKey("article_click", "id", id);
        if (clicks == null) {
            clicks = obj("id", id, "click", 0);
            s.rows("article_click").add(clicks);
        }
        clicks.put("click", clicks.getIntValue("click") + 1);
        StringBuilder b = new StringBuilder("<p>" + esc(a.getString("add_time")) + "</p>" + img(a.getString("img_url"))
                + a.getString("content"));
        if (withComments) {
            b.append("<h3 id=\"comment\">评论</h3>");
            for (JSONObject c : Clans.comments(s, "1", a.getIntValue("id"))) {
                b.append("<p onclick='alert(").append(attr(String.valueOf(c.getIntValue("id")))).append(")'><b>")
                        .append(esc(c.getString("nick_name"))).append("</b>：").append(esc(c.getString("contents")))
                        .append("</p>");
            }
        }
        return html(a.getString("title"), b.toString());
    }

    private static String activity(StubServer s, String id, boolean clickable) {
        JSONObject a = s.byKey("activity", "aid", id);
        if (a == null) {
            return html("活动", "<p>没有找到该活动</p>");
        }
        int count = s.where("signup", r -> a.getIntValue("aid") == r.getIntValue("activityid")).size();
        StringBuilder b = new StringBuilder(img(a.getString("aimg")));
        b.append("<p>时间：").append(esc(a.getString("astartdate") + " 至 " + a.getString("aenddate"))).append("</p>")
                .append("<p>报名截止：").append(esc(a.getString("abmdate"))).append("</p>")
                .append("<p>地点：").append(esc(a.getString("aaddr"))).append("</p>")
                .append("<p>费用：").append(esc(a.getString("amoney"))).append("</p>")
                .append("<p>").append(esc(a.getString("aother"))).append("</p>");
        if (clickable) {
            b.append("<p><a href=\"javascript:void(0)\" onclick='alert(")
                    .append(attr(obj("tel", a.getString("amytel")).toJSONString()))
                    .append(")'>联系电话：").append(esc(a.getString("amytel"))).append("</a></p>")
                    .append("<p><a href=\"javascript:void(0)\" onclick='alert(")
                    .append(attr(obj("activityid", a.getIntValue("aid")).toJSONString()))
                    .append(")'>已报名 ").append(count).append(" 人</a></p>");
        } else {
            b.append("<p>已报名 ").append(count).append(" 人</p>");
        }
        return html(a.getString("atitle"), b.toString());
    }

    private static String img(String path) {
        return path == null || path.isEmpty() ? "" : "<p><img src=\"/" + esc(path) + "\" style=\"max-width:100%\"></p>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** A JavaScript expression inside a single-quoted attribute: the JSON as a string literal. */
    private static String attr(String json) {
        String js = "'" + json.replace("\\", "\\\\").replace("'", "\\'") + "'";
        return esc(js).replace("'", "&#39;");
    }
}
