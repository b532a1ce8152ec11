package com.ixsalin.genzong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.ui.ancestor.CreateHouseActivity;
import com.ixsalin.genzong.ui.genealogy.GenealogyNavigationActivity;
import com.ixsalin.genzong.ui.genealogy.JoinActivity;
import com.ixsalin.genzong.ui.genealogy.JoinTreeActivity;
import com.ixsalin.genzong.ui.genealogy.MyJoinActivity;
import com.ixsalin.genzong.ui.genealogy.PersonalDetailsActivity;
import com.ixsalin.genzong.ui.genealogy.PhotoActivity;
import com.ixsalin.genzong.ui.genealogy.TreeActivity;
import com.ixsalin.genzong.ui.genealogy.TreeAddPersonActivity;
import com.ixsalin.genzong.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family tree (GE-01 to GE-11) and genealogy book (GE-12 to GE-15): issue 9. */
public class GenealogyTest extends AppTest {

    @Test
    public void openMyFamilyTreeAndSelectAPerson() {
        TreeActivity tree = openTree("13890000001");
        TreeBean me = me(tree);
        assertTrue(treeUrl(tree).contains("familytree.aspx?treestr=" + me.getTreeid() + "&mygid=" + me.getGid()));
        assertEquals("编辑资料", text(tree, R.id.genealogy_data_text));
        addChild(me, me.getGid(), "小明", 1);
        pick(tree, "小明");
        assertEquals("查看资料", text(tree, R.id.genealogy_data_text));
        assertEquals("亲属邀请", text(tree, R.id.genealogy_invite_text));
        pick(tree, me.getNick_name() + "（我）");
        assertEquals("编辑资料", text(tree, R.id.genealogy_data_text));
    }

    @Test
    public void shareMyFamilyTree() {
        TreeActivity tree = openTree("13890000002");
        tree.findViewById(R.id.title_right_ll).performClick();
        Intent send = nextStarted(tree).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("familytreefx.aspx?treestr=" + me(tree).getTreeid()));
        assertTrue(lastToast().endsWith("分享成功啦"));
    }

    @Test
    public void viewARelativesDetails() {
        PersonalDetailsActivity details = details("13890000003", "小红");
        assertEquals("小红的主页", text(details, R.id.text_title));
        assertEquals("健在", text(details, R.id.tree_is_live_cb));
        assertEquals("女", text(details, R.id.tree_sex_cb));
        assertEquals("邀请成功后才可以查看他/她的家谱哦~", text(details, R.id.search_no_have_data_text));
    }

    // ---- helpers ----

    /** Logs the phone in and opens its tree from the genealogy menu once the menu has the tree. */
    private static TreeActivity openTree(String phone) {
        login(phone);
        ACache.get(RuntimeEnvironment.getApplication()).remove("TreeBean");
        return open(TreeActivity.class, R.id.my_cteate_genealogy);
    }

    /** Opens a screen of the genealogy menu (the logged-in user's), once the menu has the tree. */
    private static <T extends android.app.Activity> T open(Class<T> screen, int item) {
        GenealogyNavigationActivity nav = Robolectric.setupActivity(GenealogyNavigationActivity.class);
        waitFor(() -> ACache.get(nav).getAsObject("TreeBean") != null);
        nav.findViewById(item).performClick();
        Intent intent = nextStarted(nav);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The relative's home page, reached through 查看资料 in the tree, with its data loaded. */
    private static PersonalDetailsActivity details(String phone, String relative) {
        TreeActivity tree = openTree(phone);
        TreeBean me = me(tree);
        addChild(me, me.getGid(), relative, 1, "sex", "2");
        pick(tree, relative);
        tree.findViewById(R.id.genealogy_data_text).performClick();
        Intent intent = nextStarted(tree);
        assertEquals(PersonalDetailsActivity.class.getName(), intent.getComponent().getClassName());
        PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        waitFor(() -> !text(details, R.id.tree_is_live_cb).isEmpty());
        return details;
    }

    private static TreeBean me(TreeActivity tree) {
        return (TreeBean) ACache.get(tree).getAsObject("TreeBean");
    }

    private static String treeUrl(TreeActivity tree) {
        return shadowOf((WebView) tree.findViewById(R.id.genealogy_tree_webview)).getLastLoadedUrl();
    }

    /** Taps a person in the tree page: the page's alert for that name goes to the screen's WebChromeClient. */
    private static JSONObject pick(TreeActivity tree, String name) {
        WebView web = tree.findViewById(R.id.genealogy_tree_webview);
        Matcher m = Pattern.compile("alert\\(&#39;([^']*)&#39;\\)'>" + name + "<").matcher(get(treeUrl(tree)));
        assertTrue(name + " not in the tree", m.find());
        String message = m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        shadowOf(web).getWebChromeClient().onJsAlert(web, treeUrl(tree), message, new JsResult(r -> { }));
        return JSON.parseObject(message);
    }

    /** The gid of the named person in the tree page. */
    private static int gid(TreeActivity tree, String name) {
        Matcher m = Pattern.compile("<li id=\"(\\d+)\"><a [^>]*>" + name + "<").matcher(get(treeUrl(tree)));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** A relative put into the tree straight through the server, as a fixture. */
    private static void addChild(TreeBean me, int parent, String name, int ulive, String... more) {
        List<String> fields = new ArrayList<>(Arrays.asList("treeid", me.getTreeid(), "gid", "" + parent,
                "nick_name", name, "ulive", "" + ulive));
        fields.addAll(Arrays.asList(more));
        api("familytree_user_addyoung_nick_name", fields.toArray(new String[0]));
    }

    private static String api(String method, String... fields) {
        StringBuilder q = new StringBuilder(server.baseUrl() + "api/mobile/get_familytree.asmx/" + method + "?");
        for (int i = 0; i < fields.length; i += 2) {
            q.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1])).append('&');
        }
        return get(q.toString());
    }

    private static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
