/*
 * Tests the family tree and the genealogy picture book in Robolectric. Screens are opened through
 * the genealogy menu, which caches the user's TreeBean in ACache. open() clears that entry and
 * waits for it to come back, and me() then supplies tree id, own gid and nickname from it.
 * Relatives are added straight through the server with addChild. Each is then picked by finding
 * its alert link in the tree page's HTML and replaying it into the screen's WebChromeClient, the
 * way the app learns of a tap. Results are checked by fetching the tree page again or calling the
 * familytree API, so assertions see stored data, not only screen state.
 */
package com.ixsalin.genzong;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.genealogy.MyJoinBean;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.bean.mine.UserBean;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family tree and genealogy book. */
public class GenealogyTest extends AppTest {

    @Test
    public void openMyFamilyTreeAndSelectAPerson() {
        TreeActivity tree = openTree("13890000001");
        TreeBean me = me(tree);
        // The tree URL carries the cached tree id and the user's own gid.
        assertTrue(treeUrl(tree).contains("familytree.aspx?treestr=" + me.getTreeid() + "&mygid=" + me.getGid()));
        // Before any pick, the data button offers editing, as it does again once the user's own
        // node is picked at the end.
        assertEquals("编辑资料", text(tree, R.id.genealogy_data_text));
        addChild(me, me.getGid(), "小明", 1);
        // Picking another person switches the buttons to viewing and inviting. Picking the user,
        // whose label ends with the full-width (我) marker, switches them back.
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
        // The expected link combines the test server's base URL with the cached tree id and gid,
        // the same pair the tree page uses.
        String link = server.baseUrl() + "api/mobile/familytreefx.aspx?treestr=" + me(tree).getTreeid() + "&mygid=" + me(tree).getGid();
        // The share text ends with a newline and then the link, so the link must be the whole last
        // line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
        // Fetching the shared link checks that it renders the owner's tree with the owner marked.
        assertTrue(get(link).contains(me(tree).getNick_name() + "（我）"));
        assertTrue(lastToast().endsWith("分享成功啦"));
    }

    @Test
    public void viewARelativesDetails() {
        // details() adds the relative with sex 2 and ulive 1, which this page is expected to show
        // as female and living, together with the note that the relative's own tree needs an
        // accepted invitation.
        PersonalDetailsActivity details = details("13890000003", "小红");
        assertEquals("小红的主页", text(details, R.id.text_title));
        assertEquals("健在", text(details, R.id.tree_is_live_cb));
        assertEquals("女", text(details, R.id.tree_sex_cb));
        assertEquals("邀请成功后才可以查看他/她的家谱哦~", text(details, R.id.search_no_have_data_text));
    }

    @Test
    public void editMyOwnTreeProfile() {
        TreeActivity tree = openTree("13890000004");
        tree.findViewById(R.id.genealogy_data_text).performClick();
        Intent intent = nextStarted(tree);
        // TYPE selects the mode of the add/edit screen, and the user's own data button asks for
        // TREEEDIT.
        assertEquals(TreeAddPersonActivity.TREEEDIT, intent.getIntExtra(TreeAddPersonActivity.TYPE, -1));
        TreeAddPersonActivity edit = Robolectric.buildActivity(TreeAddPersonActivity.class, intent).setup().get();
        assertEquals("编辑资料", text(edit, R.id.text_title));
        // The name field is filled asynchronously from the server, so the test waits for the
        // stored nickname before clearing it.
        waitFor(() -> text(edit, R.id.tree_name_edit).equals("用户0004"));
        type(edit, R.id.tree_name_edit, "");
        // An empty name is rejected with the required-field toast.
        edit.findViewById(R.id.tree_submit_ll).performClick();
        assertEquals("必填项不能为空", lastToast());
        type(edit, R.id.tree_name_edit, "王大明");
        type(edit, R.id.tree_profession_edit, "教师");
        edit.findViewById(R.id.tree_submit_ll).performClick();
        waitFor(() -> "保存成功".equals(lastToast()));
        // The saved nickname shows in the refetched tree page beside the (我) marker.
        assertTrue(get(treeUrl(tree)).contains("王大明（我）"));
    }

    @Test
    public void addARelativeFatherSonOrDaughter() {
        TreeActivity tree = openTree("13890000005");
        TreeAddPersonActivity add = addScreen(tree);
        assertEquals("给我添加亲属", text(add, R.id.text_title));
        type(add, R.id.tree_name_edit, "小丽");
        add.findViewById(R.id.tree_submit_ll).performClick();
        // With no relation chosen yet, the submit must not close the screen; the half-second idle
        // lets any save play out before isFinishing is checked.
        idle(500);
        assertFalse(add.isFinishing());
        add.findViewById(R.id.tree_select_relation_text).performClick();
        // Relations come from a popup; choosing daughter fills the relation text, and the sex box
        // is expected to be unchecked afterwards.
        popup().findViewById(R.id.popup_daughter_text).performClick();
        assertEquals("女儿", text(add, R.id.tree_select_relation_text));
        assertFalse(((CheckBox) add.findViewById(R.id.tree_sex_cb)).isChecked());
        type(add, R.id.tree_name_edit, "");
        add.findViewById(R.id.tree_submit_ll).performClick();
        assertEquals("必填项不能为空", lastToast());
        type(add, R.id.tree_name_edit, "小丽");
        add.findViewById(R.id.tree_submit_ll).performClick();
        // A successful add finishes the screen, so isFinishing is the signal to poll.
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());

        TreeAddPersonActivity father = addScreen(tree);
        type(father, R.id.tree_name_edit, "王老汉");
        father.findViewById(R.id.tree_select_relation_text).performClick();
        popup().findViewById(R.id.popup_father_text).performClick();
        father.findViewById(R.id.tree_submit_ll).performClick();
        waitFor(father::isFinishing);
        String page = get(treeUrl(tree));
        // The page lists the father before the user and the user before the daughter, showing each
        // relation landed on the right side of the user.
        assertTrue(page.indexOf("王老汉") < page.indexOf("（我）") && page.indexOf("（我）") < page.indexOf("小丽"));
    }

    @Test
    public void editARelativesProfile() {
        PersonalDetailsActivity details = details("13890000006", "小华");
        details.findViewById(R.id.data_edit_text).performClick();
        Intent intent = nextStarted(details);
        // From a relative's page, the edit button asks for DETAILSEDIT, and the intent carries
        // that relative's TreeBean.
        assertEquals(TreeAddPersonActivity.DETAILSEDIT, intent.getIntExtra(TreeAddPersonActivity.TYPE, -1));
        TreeAddPersonActivity edit = Robolectric.buildActivity(TreeAddPersonActivity.class, intent).setup().get();
        assertEquals("编辑小华资料", text(edit, R.id.text_title));
        assertEquals("小华", text(edit, R.id.tree_name_edit));
        type(edit, R.id.tree_name_edit, "");
        edit.findViewById(R.id.tree_submit_ll).performClick();
        assertEquals("必填项不能为空", lastToast());
        type(edit, R.id.tree_name_edit, "王小华");
        ((CheckBox) edit.findViewById(R.id.tree_is_live_cb)).setChecked(false);
        edit.findViewById(R.id.tree_submit_ll).performClick();
        waitFor(() -> "保存成功".equals(lastToast()));
        TreeBean relative = (TreeBean) intent.getSerializableExtra("TreeBean");
        // The stored record is read back through the API with the tree id and gid from the
        // intent's TreeBean.
        String info = api("familytree_userinfo", "treeid", relative.getTreeid(), "gid", "" + relative.getGid());
        // Unchecking the living box must be stored as ulive 0.
        assertTrue(info.contains("王小华") && info.contains("\"ulive\":0"));
    }

    @Test
    public void deleteARelativeAloneOrWithDescendants() {
        TreeActivity tree = openTree("13890000007");
        TreeBean me = me(tree);
        // Two branches are built, 长子 over 长孙 and 次子 over 次孙; gid() reads each parent's gid from
        // the page after that parent is added.
        addChild(me, me.getGid(), "长子", 1);
        addChild(me, gid(tree, "长子"), "长孙", 1);
        addChild(me, me.getGid(), "次子", 1);
        addChild(me, gid(tree, "次子"), "次孙", 1);

        pick(tree, "长子");
        // The delete button opens a popup that offers a plain delete and a thorough delete.
        tree.findViewById(R.id.genealogy_del_text).performClick();
        popup().findViewById(R.id.popup_del_personal_message).performClick();
        // The dialog's message is checked, and then custom_dialog_negative is tapped to go ahead.
        confirm("人物信息删除后将无法恢复是否确认删除", R.id.custom_dialog_negative);
        waitFor(() -> "删除成功".equals(lastToast()));
        // A plain delete removes only the picked person, and the grandchild stays in the tree.
        assertFalse(get(treeUrl(tree)).contains("长子"));
        assertTrue(get(treeUrl(tree)).contains("长孙"));

        pick(tree, "次子");
        tree.findViewById(R.id.genealogy_del_text).performClick();
        popup().findViewById(R.id.popup_thorough_del_personal_message).performClick();
        confirm("彻底删除后次子的子女会一起被删除，是否删除", R.id.custom_dialog_negative);
        // A thorough delete also removes descendants; each poll refetches the page until the
        // grandchild is gone.
        waitFor(() -> !get(treeUrl(tree)).contains("次孙"));
        assertFalse(get(treeUrl(tree)).contains("次子"));
    }

    @Test
    public void inviteARelativeToClaimTheirPlace() {
        TreeActivity tree = openTree("13890000008");
        addChild(me(tree), me(tree).getGid(), "小芳", 1);
        // pick() returns the alert's JSON, and its ucode is the picked person's invitation code.
        JSONObject picked = pick(tree, "小芳");
        tree.findViewById(R.id.genealogy_invite_text).performClick();
        Intent send = nextStarted(tree).getParcelableExtra(Intent.EXTRA_INTENT);
        // The inviter's nickname is added through Uri.encode, so the Chinese characters appear
        // percent-encoded in the expected link.
        String link = server.baseUrl() + "yaoqing/default.aspx?yqcode=" + picked.getString("ucode") + "&yqqy=" + Uri.encode(me(tree).getNick_name());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
        assertTrue(get(link).contains("小芳"));
    }

    @Test
    public void openADeceasedRelativesMemorialFromTheTree() {
        TreeActivity tree = openTree("13890000009");
        // ulive 0 adds the person as deceased, which turns the invite button into the memorial
        // entry.
        addChild(me(tree), me(tree).getGid(), "先祖", 0);
        JSONObject picked = pick(tree, "先祖");
        assertEquals("故人居", text(tree, R.id.genealogy_invite_text));
        tree.findViewById(R.id.genealogy_invite_text).performClick();
        // The memorial screen is started asynchronously, so the test waits until an activity start
        // has been queued.
        waitFor(() -> shadowOf(tree).peekNextStartedActivity() != null);
        Intent intent = nextStarted(tree);
        assertEquals(CreateHouseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("createTree", intent.getStringExtra("type"));
        // The memorial is set up for the picked person, with type createTree and the gid taken
        // from the alert's JSON.
        assertEquals(picked.getString("gid"), intent.getStringExtra("gid"));
    }

    @Test
    public void joinSomeonesTreeWithAnInvitationCode() {
        TreeActivity tree = openTree("13890000010");
        addChild(me(tree), me(tree).getGid(), "堂弟", 1);
        String code = pick(tree, "堂弟").getString("ucode");
        // A second user logs in and joins with the code read from the owner's tree.
        login("13890000011");
        JoinActivity join = open(JoinActivity.class, R.id.add_other_genealogy);
        join.findViewById(R.id.join_genealogy_text).performClick();
        assertEquals("请先填入邀请码", lastToast());
        type(join, R.id.invitation_code_edit, code);
        join.findViewById(R.id.join_genealogy_text).performClick();
        waitFor(() -> "加入成功".equals(lastToast()));
        // The owner's tree screen is still open, and picking the cousin again reads the refetched
        // page, whose JSON now has have set to true.
        assertTrue(pick(tree, "堂弟").getBooleanValue("have"));
    }

    @Test
    public void treesIHaveJoined() {
        TreeActivity tree = openTree("13890000012");
        TreeBean owner = me(tree);
        addChild(owner, owner.getGid(), "表哥", 1);
        String code = pick(tree, "表哥").getString("ucode");
        // The join goes through the API for the user returned by login, so only the list screen is
        // under test.
        api("familytree_join", "yaoqingcode", code, "userid", "" + login("13890000013").getId());
        MyJoinActivity mine = open(MyJoinActivity.class, R.id.my_add_genealogy);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.clan_notice_list)).getRefreshableView();
        // The pull list wraps its adapter with a header, so joined trees are counted on the
        // wrapped adapter, exactly one here.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Position 1 is the first tree after the header.
        list.performItemClick(null, 1, 0);
        Intent intent = nextStarted(mine);
        MyJoinBean joined = (MyJoinBean) intent.getSerializableExtra("MyJoinBean");
        JoinTreeActivity joinedTree = Robolectric.buildActivity(JoinTreeActivity.class, intent).setup().get();
        assertEquals(joined.getTree_name(), text(joinedTree, R.id.text_title));
        String url = shadowOf((WebView) joinedTree.findViewById(R.id.genealogy_tree_webview)).getLastLoadedUrl();
        // A joined tree's URL ends with the tree id alone, without the own-gid part the owner's
        // view has.
        assertTrue(url.endsWith("familytree.aspx?treestr=" + owner.getTreeid()));
        assertTrue(get(url).contains("表哥"));
    }

    @Test
    public void leafThroughMyGenealogyBook() {
        UserBean user = login("13890000014");
        // img_url is a semicolon-separated list, so one call creates all seven pages.
        api("familytree_pic_add", "user_name", user.getUser_name(), "img_url", "1.png;2.png;3.png;4.png;5.png;6.png;7.png");
        PhotoActivity book = open(PhotoActivity.class, R.id.my_uploading_genealogy);
        waitFor(() -> text(book, R.id.page_text).equals("1/7页"));
        for (int i = 2; i <= 7; i++) {
            String page = i + "/7页";
            // Each poll swipes once more and then checks the counter, so a swipe the book ignores
            // is retried until the expected page shows.
            waitFor(() -> {
                turn(book);
                return text(book, R.id.page_text).equals(page);
            });
        }
        // On the last of seven pages, the seek bar is expected at its full 100.
        assertEquals(100, ((SeekBar) book.findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void addPagesAppendedOrInsertedAtTheCurrentPage() throws Exception {
        UserBean user = login("13890000015");
        // Two small files are written to the public pictures folder so adding photos has something
        // to pick up; only their presence matters.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(pictures, "b.png").toPath(), new byte[]{4, 5, 6});
        PhotoActivity book = open(PhotoActivity.class, R.id.my_uploading_genealogy);
        book.findViewById(R.id.upload_text).performClick();
        assertEquals("增加照片", ((TextView) popup().findViewById(R.id.popup_phone_text)).getText().toString());
        // The add-photos entry is expected to append both pictures, giving 1/2.
        popup().findViewById(R.id.popup_phone_text).performClick();
        waitFor(() -> text(book, R.id.page_text).equals("1/2页"));
        List<String> before = pids(user);
        turn(book);
        // After turning to page 2, popup_mesage_text inserts the pictures at the current page.
        book.findViewById(R.id.upload_text).performClick();
        popup().findViewById(R.id.popup_mesage_text).performClick();
        waitFor(() -> text(book, R.id.page_text).equals("2/4页"));
        List<String> after = pids(user);
        // [p1, p2] is expected to become [p1, new, new, p2]: the original pages stay at positions
        // 0 and 3, with the insert between them.
        assertEquals(Arrays.asList(before.get(0), before.get(1)), Arrays.asList(after.get(0), after.get(3)));
    }

    @Test
    public void moveAPage() {
        UserBean user = login("13890000016");
        api("familytree_pic_add", "user_name", user.getUser_name(), "img_url", "1.png;2.png;3.png");
        List<String> before = pids(user);
        PhotoActivity book = open(PhotoActivity.class, R.id.my_uploading_genealogy);
        waitFor(() -> text(book, R.id.page_text).equals("1/3页"));
        book.findViewById(R.id.rearrange_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rearrange dialog's content holds one row, with the label at child 0 and the target
        // page field at child 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom_dialog_content)).getChildAt(0);
        assertEquals("将此页调整至第", ((TextView) row.getChildAt(0)).getText().toString());
        ((EditText) row.getChildAt(1)).setText("3");
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        // Moving page 1 to page 3 shifts the others up, so [a, b, c] becomes [b, c, a]; the wait
        // polls the server until that order is stored.
        waitFor(() -> pids(user).equals(Arrays.asList(before.get(1), before.get(2), before.get(0))));
    }

    @Test
    public void deleteAPage() {
        UserBean user = login("13890000017");
        api("familytree_pic_add", "user_name", user.getUser_name(), "img_url", "1.png;2.png");
        List<String> before = pids(user);
        PhotoActivity book = open(PhotoActivity.class, R.id.my_uploading_genealogy);
        waitFor(() -> text(book, R.id.page_text).equals("1/2页"));
        book.findViewById(R.id.delete_text).performClick();
        // This dialog is confirmed with its positive button.
        confirm("页面删除后将无法恢复\n确认删除此页面吗？", R.id.custom_dialog_positive);
        waitFor(() -> text(book, R.id.page_text).equals("1/1页"));
        // Deleting page 1 of two leaves only the original second page.
        assertEquals(before.subList(1, 2), pids(user));
    }

    // ---- helpers ----

    /** Logs the phone in and opens its tree from the genealogy menu once the menu has the tree. */
    private static TreeActivity openTree(String phone) {
        login(phone);
        return open(TreeActivity.class, R.id.my_cteate_genealogy);
    }

    /** Opens a screen of the genealogy menu (the logged-in user's), once the menu has the tree. */
    private static <T extends android.app.Activity> T open(Class<T> screen, int item) {
        // Removing the cached TreeBean first makes the wait below see the entry the menu loads
        // now, not one left by an earlier login.
        ACache.get(RuntimeEnvironment.getApplication()).remove("TreeBean");
        GenealogyNavigationActivity nav = Robolectric.setupActivity(GenealogyNavigationActivity.class);
        // Menu items need the tree, so the click waits until the menu has stored a fresh TreeBean.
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
        // The living text stays blank until the person's data arrives, so a non-empty value shows
        // the page has loaded.
        waitFor(() -> !text(details, R.id.tree_is_live_cb).isEmpty());
        return details;
    }

    private static TreeAddPersonActivity addScreen(TreeActivity tree) {
        tree.findViewById(R.id.genealogy_add_text).performClick();
        Intent intent = nextStarted(tree);
        assertEquals(TreeAddPersonActivity.TREEADD, intent.getIntExtra(TreeAddPersonActivity.TYPE, -1));
        return Robolectric.buildActivity(TreeAddPersonActivity.class, intent).setup().get();
    }

    private static void type(android.app.Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static View popup() {
        // The popup is taken from the application shadow's latest popup window, so it is the one
        // shown most recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Checks the latest dialog's message and taps the given button. */
    private static void confirm(String message, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(button).performClick();
    }

    /** Swipes the book to the next page. */
    private static void turn(PhotoActivity book) {
        View pages = book.findViewById(R.id.page_widget);
        // A press at x 300 released at x 50 ten milliseconds later is a 250 px right-to-left
        // swipe.
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /** The user's book pages on the server, in page order. */
    private static List<String> pids(UserBean user) {
        // pids come back in the order of the list response, and a page size of 20 covers the seven
        // pages that are the most any test here creates.
        Matcher m = Pattern.compile("\"pid\":(\\d+)").matcher(api("familytree_pic_list", "User_name", user.getUser_name(), "pagesize", "20"));
        List<String> out = new ArrayList<>();
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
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
        // The page escapes the alert's apostrophes as &#39;; the group stops at the first raw
        // apostrophe, and the name must be followed directly by "<".
        Matcher m = Pattern.compile("alert\\(&#39;([^']*)&#39;\\)'>" + name + "<").matcher(get(treeUrl(tree)));
        assertTrue(name + " not in the tree", m.find());
        // &amp; is unescaped last, so &amp;quot; becomes the text &quot; rather than a quote.
        String message = m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        // The unescaped message is the JSON the page alerts on a tap, and passing it to onJsAlert
        // makes the screen select that person.
        shadowOf(web).getWebChromeClient().onJsAlert(web, treeUrl(tree), message, new JsResult(r -> { }));
        return JSON.parseObject(message);
    }

    /** The gid of the named person in the tree page. */
    private static int gid(TreeActivity tree, String name) {
        // Each person is an li whose id is the gid, wrapping the anchor with the name; with
        // duplicate names the first match wins.
        Matcher m = Pattern.compile("<li id=\"(\\d+)\"><a [^>]*>" + name + "<").matcher(get(treeUrl(tree)));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** A relative put into the tree straight through the server, as a fixture. */
    private static void addChild(TreeBean me, int parent, String name, int ulive, String... more) {
        // Fields alternate key and value; extra pairs from more go after treeid, the parent's gid,
        // nick_name and ulive.
        List<String> fields = new ArrayList<>(Arrays.asList("treeid", me.getTreeid(), "gid", "" + parent,
                "nick_name", name, "ulive", "" + ulive));
        fields.addAll(Arrays.asList(more));
        api("familytree_user_addyoung_nick_name", fields.toArray(new String[0]));
    }

    private static String api(String method, String... fields) {
        return serverCall("get_familytree", method, fields);
    }

    private static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read as UTF-8, and any failure becomes an AssertionError.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
