/*
 * Drives the clan activity, album and works screens end to end under Robolectric. Each test builds
 * a screen from the Intent that the previous screen started, taps views, and checks the titles,
 * toasts and dialogs that follow. The helpers at the bottom seed the data. clanUser logs a phone
 * in and registers a clan for it, and call sends one HttpUtil request straight to the server so
 * that activities, sign-ups, albums and works exist before a screen loads them. Screens load
 * asynchronously, so the tests poll with waitFor until adapters or texts change. Screens act as
 * the phone logged in most recently.
 */
package com.ixsalin.genzong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixsalin.genzong.bean.clan.AlbumCategoryBean;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.ui.clan.ClanAlbumActivity;
import com.ixsalin.genzong.ui.clan.ClanAlbumBrowserActivity;
import com.ixsalin.genzong.ui.clan.ClanAlbumEditActivity;
import com.ixsalin.genzong.ui.clan.ClanCategoryAlbumActivity;
import com.ixsalin.genzong.ui.clan.ClanCategoryWroksActivity;
import com.ixsalin.genzong.ui.clan.ClanManageAllActivity;
import com.ixsalin.genzong.ui.clan.ClanWorksActivity;
import com.ixsalin.genzong.ui.clan.ClanWorksDetailActivity;
import com.ixsalin.genzong.ui.clan.ClanWorksEditActivity;
import com.ixsalin.genzong.widget.CustomDialog;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.ui.clan.ClanActDetailsActivity;
import com.ixsalin.genzong.ui.clan.ClanActHistoryListActivity;
import com.ixsalin.genzong.ui.clan.ClanActListActivity;
import com.ixsalin.genzong.ui.clan.ClanActMyListActivity;
import com.ixsalin.genzong.ui.clan.ClanActUserListActivity;
import com.ixsalin.genzong.ui.clan.ClanDetailsActivity;
import com.ixsalin.genzong.ui.clan.CreateActActivity;
import com.ixsalin.genzong.ui.clan.CreateClanActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clan activities, albums and works. */
public class ClanActivityTest extends AppTest {

    /**
     * Goes from the clan details page to the activity list, then into one activity's web details.
     * It checks the phone-call dialog raised by the page's alert and the share chooser. It finally
     * fetches the shared link to check that it serves the activity title.
     */
    @Test
    public void browseClanActivitiesAndOpenOne() throws Exception {
        UserBean u = clanUser("13860000001");
        addActivity(u, "宗亲春季聚会");
        ClanDetailsActivity clan = Robolectric.buildActivity(ClanDetailsActivity.class,
                new Intent().putExtra("family_id", "" + u.getFamily_id())).setup().get();
        // The clan page fills its text only after its request returns, so the test waits for that
        // before tapping the activities entry.
        waitFor(() -> !text(clan, R.id.clan_details_text).isEmpty());
        clan.findViewById(R.id.clan_details_act_text).performClick();
        Intent toList = nextStarted(clan);
        assertEquals(ClanActListActivity.class.getName(), toList.getComponent().getClassName());
        ClanActDetailsActivity details = openFirst(toList);
        assertEquals("活动详情", text(details, R.id.text_title));
        WebView web = details.findViewById(R.id.clan_act_details_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("familyactivity.aspx?activityid="));
        // The page's alert carrying the "tel" key is handed to the WebChromeClient, and the
        // assertion that follows expects the custom dialog this opens.
        pageAlert(web, "tel");
        assertEquals("是否前往拨打电话？", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.custom_dialog_message)).getText().toString());
        // In this dialog the negative button is the one that leads to ACTION_DIAL, as the next
        // assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(details).getAction());
        details.findViewById(R.id.title_right_ll).performClick();
        Intent chooser = nextStarted(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The expected share link is built from the server base URL, the aid taken from the
        // details Intent's bean and the user's name. The chooser text must end with a newline
        // followed by this link.
        String link = server.baseUrl() + "api/mobile/familyactivityfx.aspx?activityid=" + bean(details).getAid() + "&user_name=" + u.getUser_name();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("宗亲春季聚会"));
        }
    }

    /**
     * A second phone signs up for the owner's activity and then cancels, and the button label
     * flips each time. Each openFirst builds a fresh list screen from the same Intent, so every
     * check reads state reloaded from the server.
     */
    @Test
    public void signUpOrCancel() {
        UserBean owner = clanUser("13860000011");
        addActivity(owner, "宗亲报名活动");
        // Logging in another phone makes the later screens act as a member, not as the owner.
        login("13860000012");
        Intent list = listIntent(owner);
        ClanActDetailsActivity details = openFirst(list);
        assertEquals("报名", text(details, R.id.clan_act_details_apply_text));
        details.findViewById(R.id.clan_act_details_apply_text).performClick();
        // Tapping the button ends the details screen once its request succeeds, so waiting for
        // isFinishing orders the reopen after the server change.
        waitFor(details::isFinishing);
        ClanActDetailsActivity again = openFirst(list);
        assertEquals("取消参与", text(again, R.id.clan_act_details_apply_text));
        again.findViewById(R.id.clan_act_details_apply_text).performClick();
        waitFor(again::isFinishing);
        assertEquals("报名", text(openFirst(list), R.id.clan_act_details_apply_text));
    }

    /**
     * Signs a member up through a direct request, then opens the sign-up list from the page's
     * "activityid" alert. It checks the count and the shown name, and that a search term matching
     * no one drops the count to zero.
     */
    @Test
    public void seeWhoSignedUp() throws Exception {
        UserBean owner = clanUser("13860000021");
        addActivity(owner, "宗亲报名名单");
        UserBean member = login("13860000022");
        ClanActDetailsActivity details = openFirst(listIntent(owner));
        call("family_activity_sign_join", "activityid", "" + bean(details).getAid(),
                "user_name", member.getUser_name(), "username", "张三");
        pageAlert(details.findViewById(R.id.clan_act_details_webview), "activityid");
        Intent toUsers = nextStarted(details);
        assertEquals(ClanActUserListActivity.class.getName(), toUsers.getComponent().getClassName());
        ClanActUserListActivity users = Robolectric.buildActivity(ClanActUserListActivity.class, toUsers).setup().get();
        waitFor(() -> "报名成员(1)".equals(text(users, R.id.clan_user_number_text)));
        ListView rows = ((PullToRefreshListView) users.findViewById(R.id.clan_user_list)).getRefreshableView();
        // The first data row sits after the list's header views, so its adapter position is
        // getHeaderViewsCount().
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("张三", ((TextView) row.findViewById(R.id.clan_user_name_text)).getText().toString());
        ((EditText) users.findViewById(R.id.clan_user_serch_edit)).setText("李");
        waitFor(() -> "报名成员(0)".equals(text(users, R.id.clan_user_number_text)));
    }

    /**
     * The create form rejects an empty submit and a start time of today. After valid dates and a
     * province are picked, it publishes, and the new title appears as the first row of the clan
     * list.
     */
    @Test
    public void createAnActivity() {
        UserBean u = clanUser("13860000031");
        ClanActListActivity list = Robolectric.buildActivity(ClanActListActivity.class, listIntent(u)).setup().get();
        assertEquals("创建", text(list, R.id.text_right));
        list.findViewById(R.id.title_right_ll).performClick();
        Intent toCreate = nextStarted(list);
        assertEquals(CreateActActivity.class.getName(), toCreate.getComponent().getClassName());
        CreateActActivity create = Robolectric.buildActivity(CreateActActivity.class, toCreate).setup().get();
        create.findViewById(R.id.create_act_release_text).performClick();
        assertEquals("请完善除高级设置以外的全部信息", lastToast());
        ((EditText) create.findViewById(R.id.create_act_name_edit)).setText("宗亲秋季聚会");
        ((EditText) create.findViewById(R.id.create_act_introduce_edit)).setText("一起聚一聚");
        ((EditText) create.findViewById(R.id.create_act_money_edit)).getText().append("免费");
        putPicture();
        // The picture written by putPicture just before gives the image picker a file to choose.
        create.findViewById(R.id.create_act_pic_img).performClick();
        // Zero days ahead picks today's date at the present time. The test expects the start-time
        // toast for this rather than an accepted value.
        pickTime(create, R.id.create_act_start_time_text, 0);
        assertEquals("开始时间小于当前时间，请重新选择", lastToast());
        // The dates picked here follow addActivity: start two days ahead, stop three days ahead,
        // end one day ahead.
        pickTime(create, R.id.create_act_start_time_text, 2);
        pickTime(create, R.id.create_act_stop_time_text, 3);
        pickTime(create, R.id.create_act_end_time_text, 1);
        create.findViewById(R.id.create_act_province_text).performClick();
        // The province tap opens an AlertDialog only after its data is ready, so the test waits
        // for one to show before pressing its positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(10);
        create.findViewById(R.id.create_act_release_text).performClick();
        waitFor(create::isFinishing);
        assertEquals("宗亲秋季聚会", bean(openFirst(listIntent(u))).getAtitle());
    }

    /**
     * The owner's own activity shows an edit button instead of sign-up. The edit form rejects a
     * two-character name. Saving a valid name with the stop toggle set is read back as the new
     * title and astop equal to 1.
     */
    @Test
    public void editOrStopMyActivity() {
        UserBean u = clanUser("13860000041");
        addActivity(u, "宗亲旧名活动");
        // The "my activities" list is built with no Intent extras and loads the logged-in user's
        // own activities.
        ClanActMyListActivity mine = Robolectric.buildActivity(ClanActMyListActivity.class).setup().get();
        ClanActDetailsActivity details = openFirst(mine);
        assertEquals("编辑", text(details, R.id.clan_act_details_apply_text));
        details.findViewById(R.id.clan_act_details_apply_text).performClick();
        Intent toEdit = nextStarted(details);
        assertEquals("edit", toEdit.getStringExtra("flag"));
        CreateActActivity edit = Robolectric.buildActivity(CreateActActivity.class, toEdit).setup().get();
        assertEquals("编辑活动", text(edit, R.id.text_title));
        ((EditText) edit.findViewById(R.id.create_act_name_edit)).setText("改名");
        edit.findViewById(R.id.create_act_release_text).performClick();
        assertEquals("活动名称应该在四到二十字之间", lastToast());
        ((EditText) edit.findViewById(R.id.create_act_name_edit)).setText("宗亲新名活动");
        edit.findViewById(R.id.act_is_stop_img).performClick();
        edit.findViewById(R.id.create_act_release_text).performClick();
        waitFor(edit::isFinishing);
        ActListBean after = bean(openFirst(Robolectric.buildActivity(ClanActMyListActivity.class).setup().get()));
        assertEquals("宗亲新名活动", after.getAtitle());
        assertEquals(1, after.getAstop());
    }

    /**
     * A past activity is copied into the create form. The history row's copy button starts an
     * Intent flagged "history", and delivering it to the still-open form through newIntent fills
     * the name field.
     */
    @Test
    public void reuseAPastActivityAsATemplate() {
        UserBean u = clanUser("13860000051");
        addActivity(u, "宗亲往年聚会");
        ActivityController<CreateActActivity> form = Robolectric.buildActivity(CreateActActivity.class,
                new Intent().putExtra("flag", "clan")).setup();
        form.get().findViewById(R.id.create_act_copy_text).performClick();
        Intent toHistory = nextStarted(form.get());
        assertEquals(ClanActHistoryListActivity.class.getName(), toHistory.getComponent().getClassName());
        ClanActHistoryListActivity history = Robolectric.buildActivity(ClanActHistoryListActivity.class, toHistory).setup().get();
        ListView rows = rows(history);
        // Position 1 is the first data row, after the list's header.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.act_copy_text).performClick();
        Intent back = nextStarted(history);
        assertEquals("history", back.getStringExtra("flag"));
        form.newIntent(back);
        assertEquals("宗亲往年聚会", text(form.get(), R.id.create_act_name_edit));
    }

    /**
     * One user creates an activity and the second user creates their own and joins the first. From
     * the main screen's mine tab, the created tab lists the second user's activity first, and the
     * joined tab then lists the other one.
     */
    @Test
    public void myActivitiesCreatedAndJoined() {
        UserBean other = clanUser("13860000061");
        addActivity(other, "宗亲别人活动");
        // clanUser logs this phone in last, so the main screen and the lists act as this user.
        UserBean u = clanUser("13860000062");
        addActivity(u, "宗亲自己活动");
        call("family_activity_sign_join", "activityid", "" + bean(openFirst(listIntent(other))).getAid(),
                "user_name", u.getUser_name());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        main.findViewById(R.id.tab_mine_text).performClick();
        idle(100);
        main.findViewById(R.id.mine_my_act_ll).performClick();
        Intent toMine = nextStarted(main);
        assertEquals(ClanActMyListActivity.class.getName(), toMine.getComponent().getClassName());
        ClanActMyListActivity mine = Robolectric.buildActivity(ClanActMyListActivity.class, toMine).setup().get();
        assertEquals("宗亲自己活动", bean(openFirst(mine)).getAtitle());
        mine.findViewById(R.id.my_act_join_text).performClick();
        // Switching tabs reloads the adapter, so the test polls until its first data row (position
        // 1) carries the joined activity's title.
        waitFor(() -> "宗亲别人活动".equals(((ActListBean) rows(mine).getAdapter().getItem(1)).getAtitle()));
    }

    /**
     * Opens the album list from the manage screen. An empty name in the new-album dialog gives a
     * toast, and a named album raises the grid from one cell to two.
     */
    @Test
    public void browseClanAlbumsAndCreateOne() {
        UserBean u = clanUser("13860000071");
        ClanManageAllActivity manage = Robolectric.buildActivity(ClanManageAllActivity.class,
                new Intent().putExtra("ClanDetailsBean", clanBean(u))).setup().get();
        manage.findViewById(R.id.manage_clan_pic_text).performClick();
        Intent toAlbums = nextStarted(manage);
        assertEquals(ClanCategoryAlbumActivity.class.getName(), toAlbums.getComponent().getClassName());
        GridView grid = albumGrid(Robolectric.buildActivity(ClanCategoryAlbumActivity.class, toAlbums).setup().get(), 1);
        // With no albums the grid holds one cell, and clicking position 0 opens the new-album
        // dialog.
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals("请输入相册名称", lastToast());
        grid.performItemClick(null, 0, 0);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom_dialog_content)).getChildAt(0)).setText("祠堂旧照");
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        // Two cells mean the album was created and the list reloaded.
        albumGrid(grid, 2);
    }

    /**
     * Tapping the second of two photos opens the browser on that photo, so its page text reads
     * 2/2.
     */
    @Test
    public void lookAtAnAlbumsPhotos() {
        ClanAlbumActivity album = album("13860000081", "static/a.png;static/b.png");
        GridView grid = photos(album, 2);
        grid.performItemClick(null, 1, 0);
        Intent toBrowser = nextStarted(album);
        assertEquals(ClanAlbumBrowserActivity.class.getName(), toBrowser.getComponent().getClassName());
        ClanAlbumBrowserActivity browser = Robolectric.buildActivity(ClanAlbumBrowserActivity.class, toBrowser).setup().get();
        assertEquals("2/2", text(browser, R.id.page_text));
    }

    /**
     * An album with no photos shows its empty view. Uploading one picture through the menu leaves
     * one photo cell.
     */
    @Test
    public void uploadPhotosToAnAlbum() {
        ClanAlbumActivity album = album("13860000091", "");
        waitFor(() -> album.findViewById(R.id.album_null).getVisibility() == View.VISIBLE);
        putPicture();
        menu(album, R.id.upload_layout);
        photos(album, 1);
    }

    /**
     * With nothing selected, delete opens no CustomDialog. After both checkboxes are ticked, the
     * button shows the count of 2, and confirming empties the album.
     */
    @Test
    public void deleteAlbumPhotos() {
        ClanAlbumActivity album = album("13860000101", "static/a.png;static/b.png");
        GridView grid = photos(album, 2);
        menu(album, R.id.del_layout);
        album.findViewById(R.id.delete_photo_text).performClick();
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof CustomDialog));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_cb).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.album_cb).performClick();
        assertEquals("删除（2）", text(album, R.id.delete_photo_text));
        album.findViewById(R.id.delete_photo_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> album.findViewById(R.id.album_null).getVisibility() == View.VISIBLE);
    }

    /**
     * The edit screen rejects an empty name after its confirm dialog. A new name returns to the
     * album list with that name in cell 0. Deleting returns to a list with one cell after a
     * success toast.
     */
    @Test
    public void renameOrDeleteAnAlbum() {
        ClanAlbumActivity album = album("13860000111", "");
        menu(album, R.id.edit_layout);
        Intent toEdit = nextStarted(album);
        ClanAlbumEditActivity edit = Robolectric.buildActivity(ClanAlbumEditActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.name_edit)).setText("");
        edit.findViewById(R.id.submit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals("请输入相册名称", lastToast());
        ((EditText) edit.findViewById(R.id.name_edit)).setText("宗祠新照");
        edit.findViewById(R.id.submit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        // The edit screen starts the album list only after its request returns, so
        // peekNextStartedActivity is polled before nextStarted consumes the Intent.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        GridView grid = albumGrid(Robolectric.buildActivity(ClanCategoryAlbumActivity.class, nextStarted(edit)).setup().get(), 2);
        assertEquals("宗祠新照", ((AlbumCategoryBean) grid.getAdapter().getItem(0)).getAlbums_name());
        edit.findViewById(R.id.title_right_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent afterDelete = nextStarted(edit);
        assertEquals("删除成功", lastToast());
        albumGrid(Robolectric.buildActivity(ClanCategoryAlbumActivity.class, afterDelete).setup().get(), 1);
    }

    /**
     * Adds one work in category 2 through a direct request, then walks from the clan page to the
     * categories. The six-cell category grid leads to the works list, and the first row leads to
     * the work's details.
     */
    @Test
    public void browseTheClansWorks() {
        UserBean u = clanUser("13860000121");
        call("family_opus_add", "user_name", u.getUser_name(), "opus_name", "祖传字画", "opus_content", "清代",
                "img_url", "static/w.png", "category_id", "2", "family_id", "" + u.getFamily_id());
        ClanDetailsActivity clan = Robolectric.buildActivity(ClanDetailsActivity.class,
                new Intent().putExtra("family_id", "" + u.getFamily_id())).setup().get();
        waitFor(() -> !text(clan, R.id.clan_details_text).isEmpty());
        clan.findViewById(R.id.clan_details_works_text).performClick();
        Intent toCategories = nextStarted(clan);
        assertEquals(ClanCategoryWroksActivity.class.getName(), toCategories.getComponent().getClassName());
        ClanCategoryWroksActivity categories = Robolectric.buildActivity(ClanCategoryWroksActivity.class, toCategories).setup().get();
        GridView grid = categories.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        // Position 1 opens the category whose works list the next assertion expects by title, the
        // same category_id 2 given to family_opus_add.
        grid.performItemClick(null, 1, 1);
        ClanWorksActivity works = Robolectric.buildActivity(ClanWorksActivity.class, nextStarted(categories)).setup().get();
        assertEquals("绘画", text(works, R.id.text_title));
        ListView rows = ((PullToRefreshListView) works.findViewById(R.id.clan_works_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        rows.performItemClick(null, 1, 0);
        ClanWorksDetailActivity detail = Robolectric.buildActivity(ClanWorksDetailActivity.class, nextStarted(works)).setup().get();
        waitFor(() -> "祖传字画".equals(text(detail, R.id.title_text)));
    }

    /**
     * The work edit screen rejects a submit before a category is chosen. The test then picks the
     * category at position 2 from the popup, a picture and content, confirms the submit dialog,
     * and waits for the screen to close.
     */
    @Test
    public void uploadAWork() {
        UserBean u = clanUser("13860000131");
        ClanCategoryWroksActivity works = Robolectric.buildActivity(ClanCategoryWroksActivity.class,
                new Intent().putExtra("family_id", "" + u.getFamily_id())).setup().get();
        works.findViewById(R.id.submit_layout).performClick();
        Intent toEdit = nextStarted(works);
        assertEquals(ClanWorksEditActivity.class.getName(), toEdit.getComponent().getClassName());
        ClanWorksEditActivity edit = Robolectric.buildActivity(ClanWorksEditActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.name_edit)).setText("家传玉佩");
        edit.findViewById(R.id.submit_layout).performClick();
        assertEquals("请选择分类", lastToast());
        edit.findViewById(R.id.type_layout).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_view);
        types.performItemClick(null, 2, 2);
        assertEquals("古玩", text(edit, R.id.type_text));
        putPicture();
        edit.findViewById(R.id.photo_1).performClick();
        ((EditText) edit.findViewById(R.id.content_edit)).setText("祖上所传");
        // The picked photo loads asynchronously, and the submit comes only after the ImageView
        // holds a drawable.
        waitFor(() -> ((android.widget.ImageView) edit.findViewById(R.id.photo_1)).getDrawable() != null);
        edit.findViewById(R.id.submit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(edit::isFinishing);
    }

    // ---- helpers ----

    private static ClanDetailsBean clanBean(UserBean u) {
        // Fetches family_detail for the user's clan and parses the reply with fastjson, giving the
        // ClanDetailsBean that the manage screen expects as an extra.
        return JSON.parseObject(call("family_detail", "family_id", "" + u.getFamily_id(),
                "user_name", u.getUser_name()), ClanDetailsBean.class);
    }

    /** A new album of the user's clan with these photos, opened from the album list. */
    private static ClanAlbumActivity album(String phone, String photos) {
        // Each call makes a new clan user, so every album test starts with its own clan, and the
        // one album created next is the only one in the list.
        UserBean u = clanUser(phone);
        call("family_albums_category_add", "user_name", phone, "family_id", "" + u.getFamily_id(), "albums_name", "祖屋");
        ClanCategoryAlbumActivity albums = Robolectric.buildActivity(ClanCategoryAlbumActivity.class, new Intent()
                .putExtra("family_id", "" + u.getFamily_id()).putExtra("admin", 1)).setup().get();
        // One album plus the list's extra cell gives two cells.
        GridView grid = albumGrid(albums, 2);
        // photos is a semicolon-separated img_url value sent as one family_albums_add request. An
        // empty string skips the request and leaves the album empty.
        if (!photos.isEmpty()) {
            call("family_albums_add", "user_name", phone, "category_id",
                    "" + ((AlbumCategoryBean) grid.getAdapter().getItem(0)).getId(), "img_url", photos);
        }
        // Position 1 opens the album whose bean sits at adapter item 0, which the photos were
        // added to.
        grid.performItemClick(null, 1, 1);
        return Robolectric.buildActivity(ClanAlbumActivity.class, nextStarted(albums)).setup().get();
    }

    /**
     * Waits first for the photo grid to become visible, since an empty album shows album_null
     * instead, and then for the count.
     */
    private static GridView photos(ClanAlbumActivity album, int count) {
        waitFor(() -> album.findViewById(R.id.album_grid_view).getVisibility() == View.VISIBLE);
        return albumGrid(album, count);
    }

    /** The grid of an album or album-list screen, once it holds this many cells. */
    private static GridView albumGrid(Activity screen, int count) {
        // Both album screens wrap their GridView in a pull-to-refresh view with the same id.
        return albumGrid(((PullToRefreshGridView) screen.findViewById(R.id.album_grid_view)).getRefreshableView(), count);
    }

    private static GridView albumGrid(GridView grid, int count) {
        // Polls until the adapter reaches exactly count cells, so a reload that overshoots or
        // never arrives keeps waiting inside waitFor.
        waitFor(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** Opens the album's "more" menu and taps one of its entries. */
    private static void menu(ClanAlbumActivity album, int entry) {
        // The title's right button opens a popup window, and the entry is looked up in the
        // application's latest popup.
        album.findViewById(R.id.title_right_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** Logs the phone in and makes it a clan through the create-clan screen's own request. */
    private static UserBean clanUser(String phone) {
        // HttpUtil is called with the screen's own Handler and what value 1, so CreateClanActivity
        // processes the reply as if it had sent family_reg itself.
        login(phone);
        CreateClanActivity screen = Robolectric.buildActivity(CreateClanActivity.class).setup().get();
        Map<String, String> map = new HashMap<>();
        map.put("user_name", phone);
        map.put("surname", "陈|0|");
        // The last digits of the phone keep clan names distinct. For example, substring(9) of an
        // 11-digit phone keeps its final two digits.
        map.put("family_name", "陈氏宗亲" + phone.substring(9));
        HttpUtil.getData("family_reg", screen, new Handler(screen), 1, map, false);
        // The screen finishes once registration is handled, and the UserBean in ACache is read
        // only after that, so it reflects the new clan.
        waitFor(screen::isFinishing);
        return (UserBean) ACache.get(screen).getAsObject("UserBean");
    }

    /** One request as the screens send it; answers the data the screen would get. */
    static String call(String method, String... kv) {
        // A bare Activity serves as the context for HttpUtil, so no app screen reacts to the
        // reply.
        Activity screen = Robolectric.setupActivity(Activity.class);
        Map<String, String> map = new HashMap<>();
        // kv holds alternating keys and values. An odd length makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        String[] reply = new String[1];
        HttpUtil.getData(method, screen, new Handler(m -> {
            // String.valueOf turns a null obj into the text "null", which still ends the wait, so
            // callers get that text instead of hanging.
            reply[0] = String.valueOf(m.obj);
            return true;
        }), 0, map, false);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Posts a new activity for the user's clan, with start two days ahead, end three days ahead
     * and abmdate one day ahead, so it is in the future when the lists load.
     */
    private static void addActivity(UserBean u, String title) {
        call("family_activity_add", "add_user_name", u.getUser_name(), "afamilyid", "" + u.getFamily_id(),
                "atitle", title, "aother", "简介", "aimg", "static/act.png", "amytel", "13912345678", "aopen", "1",
                "astartdate", day(2), "aenddate", day(3), "abmdate", day(1), "aprovince", "1", "acity", "1");
    }

    private static String day(int ahead) {
        // ahead is widened to long by the 86400000L day length before adding. For example, day(2)
        // formats the time 172800000 ms from now as yyyy-MM-dd HH:mm.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + ahead * 86400000L));
    }

    private static Intent listIntent(UserBean owner) {
        // The list screen reads the clan id from the "id" extra together with flag "clan".
        return new Intent().putExtra("id", "" + owner.getFamily_id()).putExtra("flag", "clan");
    }

    private static ClanActDetailsActivity openFirst(Intent listIntent) {
        // A new list screen is built on every call, so its rows come from a fresh load.
        return openFirst(Robolectric.buildActivity(ClanActListActivity.class, listIntent).setup().get());
    }

    /** Taps the first row of a screen's activity list and builds the details it opens. */
    private static ClanActDetailsActivity openFirst(Activity list) {
        ListView rows = rows(list);
        // Position 1 skips the pull-to-refresh header to reach the first data row.
        rows.performItemClick(null, 1, 0);
        Intent toDetails = nextStarted(list);
        assertEquals(ClanActDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        return Robolectric.buildActivity(ClanActDetailsActivity.class, toDetails).setup().get();
    }

    /** The list under a screen's pull-to-refresh act_list, once it shows rows. */
    private static ListView rows(Activity screen) {
        // Waits until the adapter holds more items than its header and footer views, meaning at
        // least one data row has loaded.
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.act_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        return rows;
    }

    private static ActListBean bean(ClanActDetailsActivity details) {
        // The list passes the tapped row's ActListBean to the details screen as the serializable
        // "bean" extra.
        return (ActListBean) details.getIntent().getSerializableExtra("bean");
    }

    /** Hands the screen's WebChromeClient the alert that the stand-in's page makes on the link with this key. */
    private static void pageAlert(WebView web, String key) throws Exception {
        // Reads the HTML at the WebView's last loaded URL and finds an alert whose quoted argument
        // is an HTML-escaped JSON object starting with the key. For example,
        // alert(&#39;{&quot;tel...&#39;) captures {&quot;tel... and unescapes it to {"tel.... It
        // then passes that text to the screen's WebChromeClient.onJsAlert with a no-op JsResult.
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("alert\\(&#39;(\\{&quot;" + key + "[^)]*)&#39;\\)").matcher(html);
        // Fails the test if the page has no alert for this key.
        assertTrue(m.find());
        String message = m.group(1).replace("&quot;", "\"").replace("&amp;", "&");
        shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), message, new JsResult(r -> { }));
    }

    /**
     * Writes a 4x4 PNG into the public Pictures directory so that the image pickers have a file to
     * choose.
     */
    private static void putPicture() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The nanoTime suffix gives each call its own file name, so repeated calls add files
        // instead of overwriting one.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + System.nanoTime() + ".png"))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Any I/O failure becomes an AssertionError, so the test fails at this point.
            throw new AssertionError(e);
        }
        idle(10);
    }

    /** Picks a date some days ahead (0: today) and the time now in the create form's two dialogs. */
    private static void pickTime(Activity form, int id, int daysAhead) {
        // The field opens a date dialog first. Its positive button leads to a second AlertDialog,
        // and this one's positive button is pressed without changes, so the time stays at its
        // initial value.
        form.findViewById(id).performClick();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // For example, daysAhead 2 moves today's calendar date forward two days, rolling over
        // month and year as needed, before updateDate sets the picker.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) date.findViewById(R.id.selectDatePicker)).updateDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(10);
    }
}
