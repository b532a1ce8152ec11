/*
 * Robolectric tests that drive the clan screens against a test server, with one account or
 * several. Each test first seeds data through direct server calls (clan, member, notice, api),
 * picks the acting user by writing a fresh UserBean into ACache, and only then builds a screen,
 * because the helpers always switch the cached user before opening one. Moving between screens
 * works the same way throughout: go clicks a view, takes the intent the source activity started,
 * checks its target class and builds that activity from it. Screen results are handed back with
 * receiveResult. Asynchronous loads are awaited by polling with waitFor, usually until a label
 * appears and no progress dialog is showing (busy).
 */
package com.ixsalin.genzong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.bean.clan.NoticeBean;
import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.ui.clan.ClanCheckActivity;
import com.ixsalin.genzong.ui.clan.ClanCheckMessageActivity;
import com.ixsalin.genzong.ui.clan.ClanDetailsActivity;
import com.ixsalin.genzong.ui.clan.ClanDetailsMyActivity;
import com.ixsalin.genzong.ui.clan.ClanDutyActivity;
import com.ixsalin.genzong.ui.clan.ClanListActivity;
import com.ixsalin.genzong.ui.clan.ClanManageActivity;
import com.ixsalin.genzong.ui.clan.ClanManageAllActivity;
import com.ixsalin.genzong.ui.clan.ClanMineActivity;
import com.ixsalin.genzong.ui.clan.ClanNoticeActivity;
import com.ixsalin.genzong.ui.clan.ClanNoticeDetailActivity;
import com.ixsalin.genzong.ui.clan.ClanNoticeReleaseActivity;
import com.ixsalin.genzong.ui.clan.ClanSynopsisActivity;
import com.ixsalin.genzong.ui.clan.ClanUserCheckActivity;
import com.ixsalin.genzong.ui.clan.ClanUserFiltrateActivity;
import com.ixsalin.genzong.ui.clan.ClanUserInfoActivity;
import com.ixsalin.genzong.ui.clan.ClanUserListActivity;
import com.ixsalin.genzong.ui.clan.CreateClanActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.mine.InputSurnameActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.widget.spellbar.spellSideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clan jobs: finding, creating, joining and managing a clan. */
public class ClanTest extends AppTest {

    /**
     * An owner registers a clan and a second account searches for it, so the list shows a clan the
     * viewer does not belong to.
     */
    @Test
    public void findClan() {
        int id = clan("13850000101", "陈", "陈氏寻根会");
        login("13850000102");
        // The empty "tag" opens my-clans without the Mine-tab origin; clansForMySurname shows that
        // the tab route sets it to "mineFmt".
        ClanMineActivity mine = Robolectric.buildActivity(ClanMineActivity.class, new Intent().putExtra("tag", "")).setup().get();
        ClanListActivity list = go(mine, R.id.mine_add_layout, ClanListActivity.class);
        ListView rows = rows(list, R.id.clan_list);
        // Waiting for the first rows means the search below starts only after the initial page has
        // loaded.
        waitFor(() -> count(rows) > 0);
        ((EditText) list.findViewById(R.id.clan_name_serch_edit)).setText("寻根");
        // The title's right-hand control submits the search; exactly one clan name contains the
        // term.
        list.findViewById(R.id.title_right_ll).performClick();
        waitFor(() -> count(rows) == 1);
        list.findViewById(R.id.clan_synthesize_ll).performClick();
        // Chooses the sort-by-member-count option; the sort label must then read "members from
        // most to fewest".
        popup(R.id.clan_synthesize_number_text).performClick();
        assertEquals("成员由多到少", text(list, R.id.clan_synthesize_text));
        // Position 1 is used because the list's adapter is wrapped with a header row (see items),
        // so the first clan sits at index 1 of the raw list.
        rows.performItemClick(null, 1, 0);
        assertEquals("" + id, nextStarted(list).getStringExtra("family_id"));
        list.findViewById(R.id.select_city_ll).performClick();
        // Picks the first row of both picker lists; that area has no clan, so the empty view shows
        // and the label joins province and city with no separator.
        pick(0, 0);
        waitFor(() -> list.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        assertEquals("北京市北京市", text(list, R.id.select_city_text));
    }

    /**
     * The letter sidebar in the surname popup must select the touched letter in both its bubble
     * and the letter list.
     */
    @Test
    public void jumpToSurnameLetter() {
        login("13850000301");
        ClanMineActivity mine = Robolectric.buildActivity(ClanMineActivity.class, new Intent().putExtra("tag", "")).setup().get();
        ClanListActivity list = go(mine, R.id.mine_add_layout, ClanListActivity.class);
        list.findViewById(R.id.clan_act_surname_ll).performClick();
        // The popup opens asynchronously; the idle that follows lets it lay out, since the touch
        // position below is computed from getHeight.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        idle(100);
        spellSideBar bar = (spellSideBar) popup(R.id.spell_sidebar);
        ListView letters = (ListView) popup(R.id.spell_list);
        // Treats the bar as 27 equal bands and touches the middle of band index 22; for a 270 px
        // bar that is y = 225, inside the 220 to 230 band, at x = 5.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5,
                bar.getHeight() * 22.5f / 27, 0));
        assertEquals("W", ((TextView) popup(R.id.spell_dialog)).getText().toString());
        // The list's selected row must match the bubble, so the touch both shows the letter and
        // moves the list.
        assertEquals("W", ((SpellListBean) letters.getAdapter().getItem(letters.getSelectedItemPosition())).getSpell());
    }

    @Test
    public void clansForMySurname() {
        int id = clan("13850000111", "王", "王氏宗亲会");
        // The "skip" flag opens the surname screen on its own; waiting for it to finish ensures
        // the surname is submitted before the Mine tab is opened.
        InputSurnameActivity first = Robolectric.buildActivity(InputSurnameActivity.class,
                new Intent().putExtra("flag", "skip")).setup().get();
        type(first, R.id.edit_surname_edittext, "王");
        first.findViewById(R.id.submit_surname_text).performClick();
        waitFor(first::isFinishing);
        ClanMineActivity mine = myClansFromMineTab("13850000112");
        // Opening through the Mine tab is what sets the "mineFmt" tag that the back-key test
        // relies on.
        assertEquals("mineFmt", mine.getIntent().getStringExtra("tag"));
        ViewGroup cards = mine.findViewById(R.id.hot_clan_layout);
        waitFor(() -> cards.getChildCount() > 0);
        // The last card is clicked, and the test expects it to be the clan registered above.
        cards.getChildAt(cards.getChildCount() - 1).performClick();
        assertEquals("" + id, nextStarted(mine).getStringExtra("family_id"));
        go(mine, R.id.mine_create_layout, CreateClanActivity.class);
    }

    @Test
    public void leaveMyClansWithBack() {
        ClanMineActivity mine = myClansFromMineTab("13850000311");
        // Both halves of a key press are dispatched, as hardware would send them; the screen must
        // finish and return to MainActivity with the same tag.
        mine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent back = nextStarted(mine);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("mineFmt", back.getStringExtra("tag"));
        assertTrue(mine.isFinishing());
    }

    @Test
    public void createClan() {
        login("13850000121");
        ClanMineActivity mine = Robolectric.buildActivity(ClanMineActivity.class, new Intent().putExtra("tag", "")).setup().get();
        CreateClanActivity create = go(mine, R.id.mine_create_layout, CreateClanActivity.class);
        // Submitting the empty form must stop on the surname check, shown as a toast, without
        // leaving the screen.
        create.findViewById(R.id.create_clan_release_text).performClick();
        assertEquals("请完输入姓氏", lastToast());
        type(create, R.id.clan_surname_edit, "黄");
        type(create, R.id.create_clan_name_edit, "黄氏宗亲会");
        type(create, R.id.create_clan_introduce_edit, "江夏黄氏");
        // Writes an image into the public Pictures folder before the picture control is clicked.
        picture();
        create.findViewById(R.id.create_clan_pic_text).performClick();
        // Waits for any request dialog from the picture step to close before the province picker
        // is opened.
        settle();
        create.findViewById(R.id.create_clan_province_text).performClick();
        pick(1, 0);
        // The second province and its first city, joined by two spaces.
        assertEquals("广东省  广州市", text(create, R.id.create_clan_province_text));
        create.findViewById(R.id.create_clan_release_text).performClick();
        waitFor(create::isFinishing);
        // The new clan's id is read from the cached UserBean once the screen has finished, then
        // checked against the server's own record.
        int id = ((UserBean) ACache.get(create).getAsObject("UserBean")).getFamily_id();
        assertEquals("黄", detail(id, "").getString("surname"));
    }

    @Test
    public void viewClanDetails() {
        // The viewer is a different account from the owner, so the screen must show the non-member
        // title and the apply button.
        int id = clan("13850000141", "周", "周氏宗亲会");
        login("13850000142");
        ClanDetailsActivity details = details(id);
        assertEquals("宗亲详情", text(details, R.id.text_title));
        assertEquals("申请加入", text(details, R.id.clan_apply_submit_text));
        // The line must end with the location given when the clan was registered in clan().
        assertTrue(text(details, R.id.clan_details_text).endsWith(" | 广东省广州市"));
        // The expected president name ends with the owner's last four digits.
        assertEquals("用户0141", text(details, R.id.clan_details_president_text));
        // The president row hands the owner's phone to the profile screen under "ClanUserName".
        assertEquals("13850000141", go(details, R.id.clan_persident_ll, ClanUserInfoActivity.class)
                .getIntent().getStringExtra("ClanUserName"));
        assertTrue(go(details, R.id.clan_synopsis_text, ClanSynopsisActivity.class).getIntent().hasExtra("Details"));
        details.findViewById(R.id.clan_phone_details_text).performClick();
        // The phone row dials the owner through a tel: URI.
        assertEquals("tel:13850000141", nextStarted(details).getDataString());
    }

    @Test
    public void openMyClanHome() {
        login("13850000171");
        // A user with no clan gets a toast and the screen closes by itself.
        ClanDetailsMyActivity none = Robolectric.buildActivity(ClanDetailsMyActivity.class).setup().get();
        waitFor(none::isFinishing);
        assertEquals("请加入宗亲后查看", lastToast());
        clan("13850000172", "郑", "郑氏宗亲会");
        login("13850000172");
        ClanDetailsMyActivity my = Robolectric.buildActivity(ClanDetailsMyActivity.class).setup().get();
        // The manage label appears only after the data loads for an owner, so waiting for it also
        // confirms ownership.
        waitFor(() -> "宗亲管理".equals(text(my, R.id.clan_manage_clan_text)));
        assertEquals("13850000172", text(my, R.id.clan_phone_details_text));
        go(my, R.id.clan_manage_clan_ll, ClanManageAllActivity.class);
    }

    @Test
    public void applyToJoinOrCancel() {
        int id = clan("13850000151", "孙", "孙氏宗亲会");
        // With no cached UserBean the visitor counts as logged out, and applying only raises a
        // login toast.
        ACache.get(RuntimeEnvironment.getApplication()).remove("UserBean");
        ClanDetailsActivity guest = details(id);
        guest.findViewById(R.id.clan_apply_submit_text).performClick();
        assertEquals("请登录后申请", lastToast());
        login("13850000152");
        ClanDetailsActivity details = details(id);
        details.findViewById(R.id.clan_apply_submit_text).performClick();
        // The button toggles between apply and cancel as each request returns; each click waits
        // for the label to flip before the next click.
        waitFor(() -> "取消申请".equals(text(details, R.id.clan_apply_submit_text)));
        details.findViewById(R.id.clan_apply_submit_text).performClick();
        waitFor(() -> "申请加入".equals(text(details, R.id.clan_apply_submit_text)));
    }

    @Test
    public void leaveClan() {
        int id = clan("13850000161", "马", "马氏宗亲会");
        // member() leaves the member cached, so the details screen opens as a member, whose title
        // action reads "退出" (leave).
        member("13850000162", "13850000161", id);
        ClanDetailsActivity details = details(id);
        assertEquals("退出", text(details, R.id.text_right));
        details.findViewById(R.id.title_right_ll).performClick();
        // In this dialog the negative-id button carries out the leave, as the label's return to
        // "apply" shows.
        assertEquals("是否退出该宗亲？", answer(R.id.custom_dialog_negative));
        waitFor(() -> "申请加入".equals(text(details, R.id.clan_apply_submit_text)));
    }

    @Test
    public void inviteToClan() throws Exception {
        int id = clan("13850000181", "朱", "朱氏宗亲会");
        // clan() leaves the owner cached, so the title reads "my clan" and the invite control is
        // visible.
        ClanDetailsActivity details = details(id);
        assertEquals("我的宗亲", text(details, R.id.text_title));
        assertTrue(details.findViewById(R.id.clan_details_invite_member_text).isShown());
        details.findViewById(R.id.clan_details_invite_member_text).performClick();
        // The invite click starts a chooser-style intent; the share intent travels inside it as
        // EXTRA_INTENT.
        Intent send = nextStarted(details).getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is built from the test server base, the clan id and the owner's server user id.
        String link = server.baseUrl() + "l.aspx?a=yq&i=" + id + "&u=" + userOf("13850000181").getString("id");
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
        // Fetching the link from the test server must return a page that names the clan.
        assertTrue(new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("朱氏宗亲会"));
        assertEquals("新浪 分享成功啦", lastToast());
        login("13850000182");
        // Another account viewing the same clan must not see the invite control.
        assertFalse(details(id).findViewById(R.id.clan_details_invite_member_text).isShown());
    }

    @Test
    public void dissolveClan() {
        int id = clan("13850000191", "胡", "胡氏宗亲会");
        ClanManageAllActivity all = manageAll(id, "13850000191");
        assertEquals("解散", text(all, R.id.text_right));
        all.findViewById(R.id.title_right_ll).performClick();
        // The positive button confirms dissolving here.
        assertEquals("解散宗亲后无法恢复确定要解散吗？", answer(R.id.custom_dialog_positive));
        waitFor(() -> "族群已解散".equals(lastToast()));
        waitFor(all::isFinishing);
        // Once dissolved, the detail response carries no "data", so detail() returns the whole
        // response and its top-level code is read.
        assertEquals(44, detail(id, "").getIntValue("code"));
    }

    @Test
    public void dissolveClanFromItsInfoScreen() {
        int id = clan("13850000196", "韩", "韩氏宗亲会");
        // Clicking the name field on the manage-all screen opens the clan-info editor, which also
        // offers dissolving.
        ClanManageActivity manage = go(manageAll(id, "13850000196"), R.id.create_clan_name_edit, ClanManageActivity.class);
        manage.findViewById(R.id.title_right_ll).performClick();
        assertEquals("解散宗亲后无法恢复确定要解散吗？", answer(R.id.custom_dialog_positive));
        waitFor(manage::isFinishing);
        assertEquals(44, detail(id, "").getIntValue("code"));
    }

    @Test
    public void editClanInfoAndIntroduction() {
        int id = clan("13850000201", "何", "何氏宗亲会");
        ClanManageActivity manage = go(manageAll(id, "13850000201"), R.id.create_clan_name_edit, ClanManageActivity.class);
        assertEquals("解散", text(manage, R.id.text_right));
        // An empty name must block saving with the "complete all info" toast.
        type(manage, R.id.create_clan_name_edit, "");
        manage.findViewById(R.id.create_clan_release_text).performClick();
        assertEquals("请完善全部信息", lastToast());
        manage.findViewById(R.id.clan_introduce_text).performClick();
        // The introduction is edited in its own screen: the request intent is kept so the result
        // can be delivered to the right request later.
        Intent request = nextStarted(manage);
        ClanSynopsisActivity synopsis = Robolectric.buildActivity(ClanSynopsisActivity.class, request).setup().get();
        type(synopsis, R.id.clan_introduce_edit, "庐江何氏");
        synopsis.findViewById(R.id.title_right_ll).performClick();
        waitFor(synopsis::isFinishing);
        // Delivered only after the synopsis screen has finished, so its result intent is already
        // set; 200 is the result code this flow uses.
        shadowOf(manage).receiveResult(request, 200, shadowOf(synopsis).getResultIntent());
        type(manage, R.id.create_clan_name_edit, "何氏宗亲总会");
        manage.findViewById(R.id.create_clan_release_text).performClick();
        waitFor(manage::isFinishing);
        // The server must hold both the new name and the introduction sent back from the synopsis
        // screen.
        JSONObject clan = detail(id, "");
        assertEquals("何氏宗亲总会", clan.getString("family_name"));
        assertEquals("庐江何氏", clan.getString("descript"));
    }

    @Test
    public void certifyClan() {
        int id = clan("13850000211", "高", "高氏宗亲会");
        ClanManageActivity manage = go(manageAll(id, "13850000211"), R.id.create_clan_name_edit, ClanManageActivity.class);
        waitFor(() -> "未认证".equals(text(manage, R.id.clan_check_text)));
        ClanCheckActivity check = go(manage, R.id.clan_check_text, ClanCheckActivity.class);
        waitFor(() -> "立即认证".equals(text(check, R.id.check_go_bt)));
        ClanCheckMessageActivity form = go(check, R.id.check_go_bt, ClanCheckMessageActivity.class);
        // A five-digit number fails the phone check, and the form stays open.
        type(form, R.id.clan_check_true_id_edit, "12345");
        form.findViewById(R.id.clan_check_release_text).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        type(form, R.id.clan_check_true_id_edit, "13850000211");
        type(form, R.id.clan_check_true_name_edit, "高明");
        form.findViewById(R.id.clan_check_release_text).performClick();
        // Here the negative-id button submits the certification.
        assertEquals("认证后家族名称不可修改是否提交认证信息？", answer(R.id.custom_dialog_negative));
        waitFor(form::isFinishing);
        // The server's verification status for the clan must read 1 after submission.
        assertEquals(1, api("family_verification_check", "family_id", "" + id).getIntValue("status"));
    }

    @Test
    public void appointReplaceOrRemoveOfficers() {
        int id = clan("13850000221", "罗", "罗氏宗亲会");
        member("13850000222", "13850000221", id);
        ClanManageAllActivity all = manageAll(id, "13850000221");
        ClanDutyActivity duty = go(all, R.id.set_clan_duty_text, ClanDutyActivity.class);
        // The duty screen's load must finish before its rows are clicked.
        settle();
        ClanUserListActivity pickOne = go(duty, R.id.clan_duty_deptuty_persident_rl, ClanUserListActivity.class);
        assertEquals("选择副会长", text(pickOne, R.id.text_title));
        ListView rows = rows(pickOne, R.id.clan_user_list);
        // Two rows: the owner and the approved member.
        waitFor(() -> count(rows) == 2);
        // row() builds the member's row view and clicking its item layout appoints that member
        // deputy, which closes the picker.
        row(rows, "13850000222").findViewById(R.id.clan_user_item_rl).performClick();
        waitFor(pickOne::isFinishing);
        // Seen as the member, the clan now offers management, which shows the appointment took
        // effect.
        assertEquals("管理宗亲", text(details(id, "13850000222"), R.id.text_right));
        // Switches the cached user back to the owner before reopening the duty screen from the
        // manage screen still held in `all`.
        as("13850000221");
        ClanDutyActivity again = go(all, R.id.set_clan_duty_text, ClanDutyActivity.class);
        // The deputy slot shows the member's surname, set by member().
        waitFor(() -> "吴".equals(text(again, R.id.clan_duty_deptuty_persident_add)));
        again.findViewById(R.id.clan_duty_deptuty_persident_rl).performClick();
        popup(R.id.duty_replace_text).performClick();
        // The replace option starts a picker whose "flag" extra must be 2.
        assertEquals(2, nextStarted(again).getIntExtra("flag", 0));
        again.findViewById(R.id.clan_duty_deptuty_persident_rl).performClick();
        popup(R.id.duty_delete_text).performClick();
        // The removal prompt names the deputy by surname; the negative-id button confirms it.
        assertEquals("确认要解除吴的副会长职务？", answer(R.id.custom_dialog_negative));
        // The removal is done once the slot is empty and no request dialog is left.
        waitFor(() -> "".equals(text(again, R.id.clan_duty_deptuty_persident_add)) && !busy());
    }

    @Test
    public void browseSearchAndFilterMembers() {
        int id = clan("13850000231", "梁", "梁氏宗亲会");
        member("13850000232", "13850000231", id);
        login("13850000233");
        // The third account applies but is never approved, so it does not count as a member yet it
        // makes the owner's review entry appear.
        api("family_user_join", "user_name", "13850000233", "family_id", "" + id);
        ClanUserListActivity list = go(details(id, "13850000231"), R.id.clan_details_member_text, ClanUserListActivity.class);
        waitFor(() -> "宗亲成员(2人)".equals(text(list, R.id.clan_user_number_text)));
        waitFor(() -> list.findViewById(R.id.clan_user_check_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.clan_user_view).getVisibility());
        // Searching by the last four digits of the member's phone narrows the list to one.
        type(list, R.id.clan_user_serch_edit, "0232");
        list.findViewById(R.id.user_list_search_text).performClick();
        waitFor(() -> "宗亲成员(1人)".equals(text(list, R.id.clan_user_number_text)));
        list.findViewById(R.id.title_right_ll).performClick();
        Intent request = nextStarted(list);
        ClanUserFiltrateActivity filter = Robolectric.buildActivity(ClanUserFiltrateActivity.class, request).setup().get();
        filter.findViewById(R.id.clan_user_filtrate_sex_text).performClick();
        // The popup option with this id is the sex choice; the filter's label must then read "女"
        // (female).
        popup(R.id.popup_phone_text).performClick();
        assertEquals("女", text(filter, R.id.clan_user_filtrate_sex_text));
        filter.findViewById(R.id.clan_user_filtrate_release_text).performClick();
        // Hands the filter result back under result code 200, as a finished activity would.
        shadowOf(list).receiveResult(request, 200, shadowOf(filter).getResultIntent());
        waitFor(() -> "筛选结果(0人)".equals(text(list, R.id.clan_user_number_text)));
        list.findViewById(R.id.title_right_ll).performClick();
        Intent again = nextStarted(list);
        ClanUserFiltrateActivity clear = Robolectric.buildActivity(ClanUserFiltrateActivity.class, again).setup().get();
        // The filter screen's title action clears the choices before they are submitted.
        clear.findViewById(R.id.title_right_ll).performClick();
        clear.findViewById(R.id.clan_user_filtrate_release_text).performClick();
        shadowOf(list).receiveResult(again, 200, shadowOf(clear).getResultIntent());
        // The count returns to 1, the search result size, not the 2 of the unfiltered list.
        waitFor(() -> "宗亲成员(1人)".equals(text(list, R.id.clan_user_number_text)));
    }

    @Test
    public void approveOrRefuseApplications() {
        int id = clan("13850000241", "宋", "宋氏宗亲会");
        // Each applicant must be logged in when it applies, so login comes before the join call.
        for (String phone : new String[]{"13850000242", "13850000243"}) {
            login(phone);
            api("family_user_join", "user_name", phone, "family_id", "" + id);
        }
        ClanUserListActivity list = go(details(id, "13850000241"), R.id.clan_details_member_text, ClanUserListActivity.class);
        waitFor(() -> list.findViewById(R.id.clan_user_check_rl).getVisibility() == View.VISIBLE);
        ClanUserCheckActivity check = go(list, R.id.clan_user_check_rl, ClanUserCheckActivity.class);
        ListView rows = rows(check, R.id.clan_user_list);
        waitFor(() -> count(rows) == 2);
        row(rows, "13850000242").findViewById(R.id.clan_user_select_checkbox).performClick();
        // Ticking one box updates the selection counter on the submit control.
        assertEquals("选择(1/10)", text(check, R.id.clan_user_submit_text));
        check.findViewById(R.id.clan_user_accept_text).performClick();
        // Accepting removes the accepted applicant's row from the pending list.
        waitFor(() -> count(rows) == 1);
        row(rows, "13850000243").findViewById(R.id.clan_user_select_checkbox).performClick();
        check.findViewById(R.id.clan_user_refuse_text).performClick();
        // Refusing the last applicant leaves the empty view.
        waitFor(() -> check.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        // The server shows the accepted user in the clan and the refused one with family_id 0.
        assertEquals(id, userOf("13850000242").getIntValue("family_id"));
        assertEquals(0, userOf("13850000243").getIntValue("family_id"));
    }

    @Test
    public void memberProfileCallOrText() {
        ClanUserInfoActivity info = memberInfo("13850000251", "13850000252");
        info.findViewById(R.id.info_mobile_phone_img).performClick();
        assertEquals("tel:13850000252", nextStarted(info).getDataString());
        info.findViewById(R.id.info_mobile_message_img).performClick();
        assertEquals("smsto://13850000252", nextStarted(info).getDataString());
    }

    @Test
    public void memberProfileShowsNumberDialled() {
        ClanUserInfoActivity first = memberInfo("13850000331", "13850000332");
        // Changes the member's landline on the server after the first open, then reopens the
        // profile with the same intent so it reloads.
        api("user_info_edit", "user_name", "13850000332", "tel", "02088886666");
        ClanUserInfoActivity info = Robolectric.buildActivity(ClanUserInfoActivity.class, first.getIntent()).setup().get();
        waitFor(() -> "吴".equals(text(info, R.id.info_name_text)));
        info.findViewById(R.id.info_mobile_phone_img).performClick();
        // The call icon must dial the stored landline rather than the login phone.
        assertEquals("tel:02088886666", nextStarted(info).getDataString());
        assertEquals("02088886666", text(info, R.id.info_mobile_text));
    }

    @Test
    public void removeMember() {
        ClanUserInfoActivity info = memberInfo("13850000261", "13850000262");
        assertEquals("删除", text(info, R.id.text_right));
        info.findViewById(R.id.title_right_ll).performClick();
        // The negative-id button confirms the deletion.
        assertEquals("确定删除此成员吗？", answer(R.id.custom_dialog_negative));
        waitFor(info::isFinishing);
        assertEquals(0, userOf("13850000262").getIntValue("family_id"));
    }

    @Test
    public void readNotices() {
        int id = clan("13850000271", "谢", "谢氏宗亲会");
        // The notice is posted before the member joins, and the member reads it.
        notice("13850000271", id);
        member("13850000272", "13850000271", id);
        ClanNoticeActivity notices = go(details(id), R.id.clan_details_notice_text, ClanNoticeActivity.class);
        // Members see the title action hidden, so they cannot publish notices.
        assertEquals(View.INVISIBLE, notices.findViewById(R.id.title_right_ll).getVisibility());
        ListView rows = rows(notices, R.id.clan_notice_list);
        waitFor(() -> count(rows) == 1);
        rows.performItemClick(null, 1, 0);
        ClanNoticeDetailActivity detail = Robolectric.buildActivity(ClanNoticeDetailActivity.class, nextStarted(notices)).setup().get();
        waitFor(() -> "清明祭祖".equals(text(detail, R.id.title_text)));
        assertEquals("本周日在宗祠集合", text(detail, R.id.content_text));
        // The time line starts with the poster's name and two spaces.
        assertTrue(text(detail, R.id.time_text).startsWith("用户0271  "));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.title_right_ll).getVisibility());
    }

    @Test
    public void noticesAfterPagingAndReturning() {
        int id = clan("13850000321", "邓", "邓氏宗亲会");
        // Eleven notices, one more than the ten rows of the first page.
        for (int i = 0; i < 11; i++) {
            notice("13850000321", id);
        }
        ClanDetailsActivity details = details(id);
        details.findViewById(R.id.clan_details_notice_text).performClick();
        ActivityController<ClanNoticeActivity> screen = Robolectric.buildActivity(ClanNoticeActivity.class, nextStarted(details)).setup();
        ListView rows = rows(screen.get(), R.id.clan_notice_list);
        waitFor(() -> count(rows) == 10);
        // Calls the pull-up handler directly with a null view to load the second page, growing the
        // list to 11.
        screen.get().onPullUpToRefresh(null);
        waitFor(() -> count(rows) == 11);
        screen.pause().resume();
        // Pausing and resuming reloads the first page, so the list must drop back to 10 rows.
        waitFor(() -> count(rows) == 10 && !busy());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < count(rows); i++) {
            shown.add(((NoticeBean) items(rows).getItem(i)).getId());
        }
        // Ten distinct ids out of ten rows means the reload replaced the rows instead of appending
        // repeats.
        assertEquals(10, shown.size());
    }

    @Test
    public void publishNotice() {
        int id = clan("13850000281", "韩", "韩氏宗亲会");
        ClanNoticeActivity notices = go(manageAll(id, "13850000281"), R.id.manage_clan_notice_text, ClanNoticeActivity.class);
        ClanNoticeReleaseActivity release = go(notices, R.id.title_right_ll, ClanNoticeReleaseActivity.class);
        release.findViewById(R.id.title_right_ll).performClick();
        // An empty title must be rejected with a toast before any request is made.
        assertEquals("请输入标题", lastToast());
        type(release, R.id.title_edit, "修谱通知");
        type(release, R.id.content_edit, "请各房提交世系");
        release.findViewById(R.id.title_right_ll).performClick();
        waitFor(() -> "发布成功".equals(lastToast()));
        // The server must then list exactly one notice for the clan.
        assertEquals(1, api("family_notice_list", "family_id", "" + id).getJSONObject("data").getIntValue("count"));
    }

    @Test
    public void deleteNotice() {
        int id = clan("13850000291", "唐", "唐氏宗亲会");
        notice("13850000291", id);
        ClanNoticeActivity notices = go(details(id), R.id.clan_details_notice_text, ClanNoticeActivity.class);
        ListView rows = rows(notices, R.id.clan_notice_list);
        waitFor(() -> count(rows) == 1);
        rows.performItemClick(null, 1, 0);
        ClanNoticeDetailActivity detail = Robolectric.buildActivity(ClanNoticeDetailActivity.class, nextStarted(notices)).setup().get();
        // The detail screen's load must finish before its title action is read.
        settle();
        assertEquals("删除", text(detail, R.id.text_right));
        detail.findViewById(R.id.title_right_ll).performClick();
        // In this dialog the positive button confirms the deletion.
        assertEquals("确定删除公告吗？", answer(R.id.custom_dialog_positive));
        waitFor(detail::isFinishing);
        assertEquals(0, api("family_notice_list", "family_id", "" + id).getJSONObject("data").getIntValue("count"));
    }

    // ---- helpers ----

    /**
     * Makes an account logged in before the app's user again, with its state from the server
     * (as the app's own refresh does; a second code login in a row could read a stale code).
     */
    private static UserBean as(String phone) {
        // Converts the server's user record to a UserBean through a JSON round trip and caches it
        // under "UserBean", the key that createClan also reads.
        UserBean user = JSON.parseObject(userOf(phone).toString(), UserBean.class);
        ACache.get(RuntimeEnvironment.getApplication()).put("UserBean", user);
        return user;
    }

    /** A clan of the given owner (logged in), registered on the server; answers its id. */
    private static int clan(String owner, String surname, String name) {
        // Logs the owner in before the registration call.
        login(owner);
        // The surname field packs the surname, "1" and the owner's phone, separated by "|".
        JSONObject r = api("family_reg", "user_name", owner, "family_name", name, "info", "同宗同源",
                "surname", surname + "|1|" + owner, "province", "2", "city", "201", "addr", "广州", "img", "static/clan.png");
        // Refreshes the cached owner after registering, so later screens see the owner's state as
        // it stands after the registration.
        as(owner);
        // The new id comes from the registration response's "data".
        return r.getJSONObject("data").getIntValue("id");
    }

    /** A member (surname 吴) approved into the clan, then logged in. */
    private static void member(String phone, String owner, int clanId) {
        // Logs in, sets the surname the assertions expect (吴), applies, has the owner approve,
        // then caches the member; the approval needs the earlier application.
        login(phone);
        api("user_xing_edit", "user_name", phone, "xingname", "吴");
        api("family_user_join", "user_name", phone, "family_id", "" + clanId);
        api("family_user_checkok_qx", "actuser_name", owner, "family_id", "" + clanId, "user_name", phone);
        as(phone);
    }

    /**
     * The fixed title and content here are what readNotices asserts.
     */
    private static void notice(String owner, int clanId) {
        api("family_notice_add", "user_name", owner, "family_id", "" + clanId, "title", "清明祭祖",
                "content", "本周日在宗祠集合", "action", "2");
    }

    /** The owner opens a member's profile from the clan's member list. */
    private static ClanUserInfoActivity memberInfo(String owner, String member) {
        // Each call registers a new clan, so each test passes phone numbers that no other test
        // uses.
        int id = clan(owner, "曾", "曾氏宗亲会");
        member(member, owner, id);
        ClanUserListActivity list = go(details(id, owner), R.id.clan_details_member_text, ClanUserListActivity.class);
        ListView rows = rows(list, R.id.clan_user_list);
        // Waits for both the owner and the member to be listed before looking for the member's
        // row.
        waitFor(() -> count(rows) == 2);
        // Clicks inside the member's row, but reads the started intent from the list activity,
        // which is the one that starts it.
        ClanUserInfoActivity info = go(row(rows, member), R.id.clan_user_item_rl, list, ClanUserInfoActivity.class);
        // The profile is opened with "ClanFlag" "1" when the owner opens it from the member list.
        assertEquals("1", info.getIntent().getStringExtra("ClanFlag"));
        waitFor(() -> "吴".equals(text(info, R.id.info_name_text)));
        return info;
    }

    /**
     * Switches the cached user first, because the screen reads it during setup.
     */
    private static ClanDetailsActivity details(int id, String phone) {
        as(phone);
        return details(id);
    }

    /** The clan's details as the logged-in user sees them, once loaded. */
    private static ClanDetailsActivity details(int id) {
        ClanDetailsActivity details = Robolectric.buildActivity(ClanDetailsActivity.class,
                new Intent().putExtra("family_id", "" + id)).setup().get();
        // Counts as loaded once the edit label has text and no request dialog is showing.
        waitFor(() -> !text(details, R.id.clan_details_edit_text).isEmpty() && !busy());
        return details;
    }

    /** The owner's manage screen, opened from the clan's details. */
    private static ClanManageAllActivity manageAll(int id, String owner) {
        ClanDetailsActivity details = details(id, owner);
        // Checks that the cached user really is the owner, since only then does the title action
        // open management.
        assertEquals("管理宗亲", text(details, R.id.text_right));
        return go(details, R.id.title_right_ll, ClanManageAllActivity.class);
    }

    /** Clicks a view and builds the screen that the click started. */
    /** Logs in and opens "my clans" from the Mine tab, as the app does. */
    private static ClanMineActivity myClansFromMineTab(String phone) {
        login(phone);
        // Each idle lets posted UI work run before the next click.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        main.findViewById(R.id.tab_mine_text).performClick();
        idle(100);
        return go(main, R.id.my_clan_layout, ClanMineActivity.class);
    }

    private static <T extends Activity> T go(Activity from, int viewId, Class<T> screen) {
        // -1 means "click the found view itself" rather than a child of it.
        return go(from.findViewById(viewId), -1, from, screen);
    }

    private static <T extends Activity> T go(View in, int viewId, Activity from, Class<T> screen) {
        (viewId == -1 ? in : in.findViewById(viewId)).performClick();
        // Takes the intent from the activity, because a view cannot start one itself.
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the target from the intent that was actually started, so its extras reach the new
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View popup(int id) {
        // Expects a popup to be showing already; callers wait for it where it opens
        // asynchronously.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Answers the shown confirm dialog with the given button; returns its message. */
    private static String answer(int button) {
        // The message is read before clicking, because the click may dismiss the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString();
        dialog.findViewById(button).performClick();
        return message;
    }

    /** Waits for the picker stand-in, chooses the given rows of its two lists and confirms. */
    private static void pick(int first, int second) {
        // ProgressDialog is itself an AlertDialog, so the type check alone would accept a request
        // dialog; !busy() rules out one that is still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !busy()
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<ListView> lists = new ArrayList<>();
        // Depth-first walk of the picker's views; the first list found takes `first` and the
        // second takes `second`.
        collect(picker.getWindow().getDecorView(), lists);
        lists.get(0).performItemClick(null, first, 0);
        lists.get(1).performItemClick(null, second, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted before the caller checks any label.
        idle(0);
    }

    private static void collect(View v, List<ListView> out) {
        // Stops at a ListView, so lists nested inside a list are not collected.
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** True while a request's progress dialog is up. */
    private static boolean busy() {
        // Looks only at the latest dialog, so a progress dialog hidden behind a newer dialog does
        // not count.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static void settle() {
        // First no request dialog, then quiet for any remaining work.
        waitFor(() -> !busy());
        quiet();
    }

    private static ListView rows(Activity activity, int id) {
        // The pull-to-refresh widget wraps a plain ListView; tests click and count through the
        // inner one.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps a header-wrapped adapter so that counts and positions cover data items only;
        // with one header row the wrapper would report one more item.
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        // A missing adapter counts as 0, so waitFor predicates can run before the first load
        // without throwing.
        return items(list) == null ? 0 : items(list).getCount();
    }

    /** The row view of the given user in a member list. */
    private static View row(ListView list, String userName) {
        for (int i = 0; i < count(list); i++) {
            if (userName.equals(((ClanUserBean) items(list).getItem(i)).getUser_name())) {
                // Builds a fresh row view (null convertView) instead of finding the one on screen;
                // clicks on it reach whatever listeners the adapter set while building it.
                return items(list).getView(i, null, list);
            }
        }
        // A missing user fails the test with a readable message.
        throw new AssertionError("no row of " + userName);
    }

    private static JSONObject detail(int id, String viewer) {
        JSONObject r = api("family_detail", "family_id", "" + id, "user_name", viewer);
        // Returns "data" when present, otherwise the whole response, so callers can still read its
        // code.
        return r.containsKey("data") ? r.getJSONObject("data") : r;
    }

    private static JSONObject userOf(String phone) {
        return api("user_center", "user_name", phone).getJSONObject("data");
    }

    /** Calls a server method directly, for set-up and for checking what the server holds. */
    private static JSONObject api(String method, String... kv) {
        // Every direct call goes through the server's "get_data" entry with alternating key and
        // value arguments.
        return JSON.parseObject(serverCall("get_data", method, kv));
    }

    /** A picture in the device's Pictures folder, as a phone would have one. */
    private static void picture() {
        try {
            // Creates the public Pictures folder if it does not exist yet.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, "head.png"))) {
                // An 8x8 ARGB bitmap saved as PNG; PNG is lossless, so the quality value 100 has
                // no effect.
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            // Turns any I/O failure into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
