/*
 * Robolectric scenarios for a clan's hall screen. Each test founds a clan through direct server
 * posts, opens the clan details screen, follows it into HallActivity and then drives the views.
 * Assertions check shown text, toasts, started intents and server replies. Server-side setup goes
 * through post(), while UI steps go through hall(), which builds the real activities one after
 * another. Each assertion waits on waitFor conditions over view state, so it runs only after the
 * screen has its data. Each test uses its own phone numbers and surname, so their accounts and
 * clans differ.
 */
package com.ixsalin.genzong;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsalin.genzong.ui.clan.ClanAlbumBrowserActivity;
import com.ixsalin.genzong.ui.clan.ClanDetailsActivity;
import com.ixsalin.genzong.ui.clan.hall.HallActivity;
import com.ixsalin.genzong.ui.clan.hall.HallRankingActivity;
import com.ixsalin.genzong.ui.clan.hall.HallRankingFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The clan's ancestral hall: messages, worship, photos and rankings. */
public class HallTest extends AppTest {

    /** A login leaves the IM stand-in's static status logged in for later tests. */
    @After
    public void imLogout() {
        // JUnit runs this after every test, passed or failed.
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void visitHallAndReadMessages() {
        // login returns the user, whose user name is used as the founder's phone; clan() then
        // returns the new clan's id as a string.
        String clan = clan(login("13870000001").getUser_name(), "王");
        // The comment is posted to the server before the hall opens, so the hall's first load
        // already includes it; re_id takes the hall id, not the clan id.
        post("comment_add", "user_name", "13870000001", "re_id", hallId(clan), "columntype", "1", "contents", "先祖保佑");
        HallActivity hall = hall(clan);
        // The count reflects this single comment, so it reads 1 once loading ends; checking the
        // comment text before this wait could see an empty view.
        waitFor(() -> text(hall, R.id.hall_worship_number_text).equals("1人祭拜"));
        assertTrue(text(hall, R.id.hall_comment_text).contains("先祖保佑"));
        // Tapping the information row expands the comment list; more than two rows is taken as the
        // list having loaded.
        hall.findViewById(R.id.hall_information_ll).performClick();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) hall.findViewById(R.id.hall_comment_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(View.VISIBLE, hall.findViewById(R.id.hall_list_ll).getVisibility());
        // Pack up hides the whole list container rather than emptying it.
        hall.findViewById(R.id.hall_pack_up_ll).performClick();
        assertEquals(View.GONE, hall.findViewById(R.id.hall_list_ll).getVisibility());
    }

    @Test
    public void leaveWorshipMessage() {
        // A fresh founder with no comments yet, so the count starts at 0.
        HallActivity hall = hall(clan(login("13870000002").getUser_name(), "李"));
        waitFor(() -> text(hall, R.id.hall_worship_number_text).equals("0人祭拜"));
        // An empty box is refused with a toast before any text is entered.
        hall.findViewById(R.id.comment_send_text).performClick();
        assertEquals("请添加评论内容再发送", lastToast());
        ((EditText) hall.findViewById(R.id.comment_send_context_edit)).setText("敬香三炷");
        hall.findViewById(R.id.comment_send_text).performClick();
        // After a real send the count moves from 0 to 1 and the new text appears in the hall's
        // comment view.
        waitFor(() -> text(hall, R.id.hall_worship_number_text).equals("1人祭拜"));
        assertEquals("发表成功", lastToast());
        assertTrue(text(hall, R.id.hall_comment_text).contains("敬香三炷"));
    }

    @Test
    public void uploadHallPhoto() throws Exception {
        // Phone ...04 gets an account through a code login on the server only; the app is then
        // logged in as ...03, who visits a clan founded by someone else.
        signedUp("13870000004");
        login("13870000003");
        HallActivity visitor = hall(clan("13870000004", "孙"));
        waitFor(() -> text(visitor, R.id.hall_worship_number_text).endsWith("人祭拜"));
        visitor.findViewById(R.id.hall_click_upload_pic_text).performClick();
        // Only clan managers may upload, so the visitor's tap is refused with a toast.
        assertEquals("只有该宗亲管理人员才能上传图片", lastToast());

        // A real image, fetched from the server's static path, is written into the public pictures
        // directory before the manager's upload is tapped.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "hall.png"))) {
            // The try-with-resources closes the output file; readAllBytes reads the whole response
            // body.
            out.write(new URL(server.baseUrl() + "static/hall.png").openStream().readAllBytes());
        }
        // ...03 now founds its own clan, so in this hall it is a manager.
        HallActivity hall = hall(clan("13870000003", "张"));
        // Both must hold: the upload label in the title bar, and the worship text showing the hall
        // data has loaded.
        waitFor(() -> "上传".equals(text(hall, R.id.text_right)) && text(hall, R.id.hall_worship_number_text).endsWith("人祭拜"));
        hall.findViewById(R.id.title_right_ll).performClick();
        // The title-right tap starts the upload; the success toast is awaited before the photo
        // pager is checked.
        waitFor(() -> "上传成功".equals(lastToast()));
        ViewPager photos = hall.findViewById(R.id.viewPager);
        // The adapter is null-checked first, then exactly one photo is expected.
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, photos.getVisibility());
    }

    @Test
    public void viewHallPhotosAndDeleteOne() {
        String clan = clan(login("13870000005").getUser_name(), "赵");
        // Adds one picture to the hall's album on the server before the hall opens.
        post("user_clanhall_pic_add", "user_name", "13870000005", "id", hallId(clan), "img_url", "static/a.png");
        HallActivity hall = hall(clan);
        ViewPager pager = hall.findViewById(R.id.viewPager);
        // The pager must be visible with at least one page view, and the upload label present,
        // before the first page is tapped.
        waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getChildCount() > 0
                && "上传".equals(text(hall, R.id.text_right)));
        pager.getChildAt(0).performClick();
        // Robolectric records started activities without launching them, so the intent is captured
        // and checked; the 0 default makes a missing isDelete extra fail the assertion.
        Intent browse = nextStarted(hall);
        assertEquals(ClanAlbumBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("isDelete", 0));

        // The browser is built from the captured intent so it gets the same extras.
        ClanAlbumBrowserActivity browser = Robolectric.buildActivity(ClanAlbumBrowserActivity.class, browse).setup().get();
        // One picture gives the page label 1/1.
        assertEquals("1/1", text(browser, R.id.page_text));
        browser.findViewById(R.id.delete_pic_text).performClick();
        // Delete asks for confirmation in a custom dialog, taken as the latest shown dialog.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除图片吗？", ((android.widget.TextView) confirm.findViewById(R.id.custom_dialog_message)).getText().toString());
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        // The browser finishes after the delete, and the server's hall detail then lists an empty
        // albums array.
        waitFor(browser::isFinishing);
        assertTrue(post("user_clanhall_detail", "family_id", clan).contains("\"albums\":[]"));
    }

    @Test
    public void hallRankingsByClanAndBySurname() {
        // The hall data must load before the clan ranking entry is tapped.
        HallActivity hall = hall(clan(login("13870000006").getUser_name(), "周"));
        waitFor(() -> text(hall, R.id.hall_worship_number_text).endsWith("人祭拜"));
        hall.findViewById(R.id.hall_clan_ll).performClick();
        Intent open = nextStarted(hall);
        assertEquals(HallRankingActivity.class.getName(), open.getComponent().getClassName());

        HallRankingActivity ranking = Robolectric.buildActivity(HallRankingActivity.class, open).setup().get();
        // Gives the ranking activity's fragments and tab pager time to attach before they are
        // looked up.
        idle(100);
        HallRankingFragment tabs = (HallRankingFragment) ranking.getSupportFragmentManager().findFragmentById(R.id.tab_container_fl);
        ViewPager pager = tabs.getView().findViewById(R.id.tab_pager);
        // The first child fragment is the by-clan tab; its rank header fills once loaded, and with
        // only the founder the member header reads 1.
        Fragment byClan = tabs.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> !text(byClan, R.id.ranking_number_text).isEmpty());
        assertEquals("1", text(byClan, R.id.ranking_member_text));
        android.view.ViewGroup strip = tabs.getView().findViewById(R.id.tabs);
        ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        // Waits out the pager's switch so the current item and the second child fragment are in
        // place.
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        Fragment bySurname = tabs.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> !text(bySurname, R.id.ranking_number_text).isEmpty());
        // The by-surname tab names the clan by surname plus 氏, so 周 gives 周氏.
        assertEquals("周氏", text(bySurname, R.id.ranking_clan_name_text));
    }

    /** A header text of a ranking tab (its list rows use the same ids). */
    private static String text(Fragment f, int id) {
        // Searches the fragment's own tree instead of findViewById, which could return a list row
        // with the same id.
        android.widget.TextView header = header(f.getView(), id);
        if (header == null) {
            throw new AssertionError("no header view " + id);
        }
        return header.getText().toString();
    }

    /**
     * Depth-first in child order, returning the first view with the id and never descending into
     * list views, so rows sharing ids are skipped; a match that is not a TextView throws
     * ClassCastException, and no match gives null.
     */
    private static android.widget.TextView header(View view, int id) {
        if (view.getId() == id) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup && !(view instanceof android.widget.AbsListView)) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = header(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Someone who signed up on their own phone earlier. */
    private static void signedUp(String phone) {
        // Requests an SMS code, then logs in with the code the server last issued for that phone,
        // without touching the app's own login.
        post("message_code_add", "tel", phone);
        post("user_login_code", "user_name", phone, "yzcode", server.lastCode(phone));
    }

    /** The phone founds a clan of the surname; returns the clan id. */
    private static String clan(String phone, String surname) {
        // The clan name is the surname plus 氏宗亲会, e.g. 王 gives 王氏宗亲会.
        String reply = post("family_reg", "user_name", phone, "family_name", surname + "氏宗亲会", "surname", surname);
        // Keeps the digits after the first "id": in the reply, e.g. {"data":{"id":7,"name":...}}
        // gives 7; a reply with no id comes back unchanged.
        return reply.replaceAll("(?s).*?\"id\":(\\d+).*", "$1");
    }

    private static String hallId(String clan) {
        // The greedy lead-in matches the last "clanhall":{"id": in the detail reply, so the hall's
        // id is read rather than the clan's own id field.
        return post("user_clanhall_detail", "family_id", clan).replaceAll("(?s).*\"clanhall\":\\{\"id\":(\\d+).*", "$1");
    }

    /** Opens the clan's details and taps its photos entry, as a member would. */
    private static HallActivity hall(String clan) {
        // The details screen gets the clan id as family_id, the same key the server's detail call
        // uses.
        ClanDetailsActivity details = Robolectric.buildActivity(ClanDetailsActivity.class,
                new Intent().putExtra("family_id", clan)).setup().get();
        // A non-empty surname shows the details have loaded before the photos entry is tapped.
        waitFor(() -> !text(details, R.id.clan_details_surname_text).isEmpty());
        details.findViewById(R.id.clan_details_pic_text).performClick();
        Intent open = nextStarted(details);
        assertEquals(HallActivity.class.getName(), open.getComponent().getClassName());
        // The hall is built from the intent the details screen started, so it carries the extras
        // that screen set.
        return Robolectric.buildActivity(HallActivity.class, open).setup().get();
    }

    /** A request straight to the server stand-in, for what another person did before. */
    static String post(String method, String... kv) {
        // kv is read as alternating keys and values, sent with the method name to the get_data
        // endpoint.
        return serverCall("get_data", method, kv);
    }
}
