/*
 * Robolectric scenario tests that drive the account screens through their views. Each test uses
 * its own phone number, or runs logged out. A test builds the activity named by the intent the
 * previous screen started, types into fields and clicks. It then checks toasts, titles, started
 * activities and the UserBean stored in ACache under "UserBean". Because each screen is built from
 * the captured intent, the extras the app passes are exercised as well. SMS codes are read back
 * with server.lastCode, and asynchronous steps are awaited with waitFor or idle rather than
 * assumed to be done.
 */
package com.ixsalin.genzong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.mine.OfficialNoticeBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.main.fragment.MineFragment;
import com.ixsalin.genzong.ui.mine.CheckMessageActivity;
import com.ixsalin.genzong.ui.mine.CustomerServiceActivity;
import com.ixsalin.genzong.ui.mine.FeedbackActivity;
import com.ixsalin.genzong.ui.mine.FindPasswWordActivity;
import com.ixsalin.genzong.ui.mine.InputSurnameActivity;
import com.ixsalin.genzong.ui.mine.InstallActivity;
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
import com.ixsalin.genzong.ui.mine.MineChangePassWordActivity;
import com.ixsalin.genzong.ui.mine.MineCheckActivity;
import com.ixsalin.genzong.ui.mine.MineCheckPicActivity;
import com.ixsalin.genzong.ui.mine.MineWebActivity;
import com.ixsalin.genzong.ui.mine.MyGzMoneyActivity;
import com.ixsalin.genzong.ui.mine.MyPayGzMoneyActivity;
import com.ixsalin.genzong.ui.mine.OfficialNoticeDetailActivity;
import com.ixsalin.genzong.ui.mine.PasswordManageActivity;
import com.ixsalin.genzong.ui.mine.PersonalCenterActivity;
import com.ixsalin.genzong.ui.mine.SystemNoticeActivity;
import com.ixsalin.genzong.ui.shopping.ResultActivity;
import com.ixsalin.genzong.utils.ACache;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: login, register, passwords, profile, messages, coins, settings. */
public class AccountTest extends AppTest {

    @Test
    public void openMineTab() {
        // While logged out, the user-info row starts an intent that carries APP_QUIT. Handing that
        // intent back to MainActivity through newIntent is what leads to the login screen.
        Intent quit = fromMine(R.id.user_info_layout);
        assertTrue(quit.hasExtra("APP_QUIT"));
        assertEquals("登录/注册", text(main.get(), R.id.user_name_text));
        main.newIntent(quit);
        assertEquals(LoginRegisterActivity.class.getName(), startedClass(main.get()));

        // The second half runs with a logged-in user. The live entry only shows a toast, the
        // header shows the nickname, and once the notice view appears the avatar has a drawable
        // and is on screen.
        UserBean user = login("13840000001");
        click(mineTab(), R.id.mine_live_layout);
        assertEquals("敬请期待", lastToast());
        assertEquals(user.getNick_name(), text(main.get(), R.id.user_name_text));
        // The Mine fragment is a child of the fragment in fl_container, found by its class name
        // used as the tag.
        View mine = main.get().getSupportFragmentManager().findFragmentById(R.id.fl_container).getChildFragmentManager()
                .findFragmentByTag(MineFragment.class.getName()).getView();
        waitFor(() -> mine.findViewById(R.id.notice_view).getVisibility() == View.VISIBLE);
        ImageView avatar = mine.findViewById(R.id.user_icon_img);
        assertTrue(avatar.getDrawable() != null && avatar.getGlobalVisibleRect(new Rect()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.message_layout).getVisibility());
    }

    @Test
    public void loginWithSmsCode() {
        LoginRegisterActivity screen = loginScreen("code");
        type(screen, R.id.phone_edit, "13840000002");
        // Submitting without a code must only show a toast. A code is then requested, and it is
        // read back once it has been issued for this phone.
        click(screen, R.id.regist_button);
        assertEquals("请输入手机号或者验证码", lastToast());
        click(screen, R.id.verification_code_text);
        waitFor(() -> server.lastCode("13840000002") != null);
        type(screen, R.id.verification_code_edit, server.lastCode("13840000002"));
        click(screen, R.id.regist_button);
        // A successful login finishes the login screen and opens InputSurnameActivity, with the
        // phone cached as user_name.
        waitFor(screen::isFinishing);
        assertEquals(InputSurnameActivity.class.getName(), startedClass(screen));
        assertEquals("13840000002", cachedUser().getUser_name());
    }

    @Test
    public void loginWithPassword() {
        setPassword("13840000003", "abc123");
        // setPassword has already cached a user. Removing it ensures the final check sees only
        // what the password login itself cached.
        ACache.get(RuntimeEnvironment.getApplication()).remove("UserBean");
        LoginRegisterActivity screen = loginScreen("code");
        // bottom_left_text switches the screen to password login; an empty submit then asks for
        // both phone and password.
        click(screen, R.id.bottom_left_text);
        click(screen, R.id.regist_button);
        assertEquals(str(R.string.please_input_phone_password), lastToast());
        type(screen, R.id.phone_edit, "13840000003");
        type(screen, R.id.password_edit, "abc123");
        click(screen, R.id.regist_button);
        waitFor(screen::isFinishing);
        assertEquals(InputSurnameActivity.class.getName(), startedClass(screen));
        assertEquals("13840000003", cachedUser().getUser_name());
    }

    @Test
    public void registerNewAccount() {
        LoginRegisterActivity screen = loginScreen("code");
        // title_right_ll switches the same screen to registration, titled 注册.
        click(screen, R.id.title_right_ll);
        assertEquals("注册", text(screen, R.id.text_title));
        type(screen, R.id.phone_edit, "13840000004");
        click(screen, R.id.regist_button);
        assertEquals(str(R.string.please_input_surname_phone_password_verification), lastToast());
        click(screen, R.id.verification_code_text);
        waitFor(() -> server.lastCode("13840000004") != null);
        type(screen, R.id.verification_code_edit, server.lastCode("13840000004"));
        type(screen, R.id.password_edit, "abc123");
        click(screen, R.id.regist_button);
        waitFor(screen::isFinishing);
        assertEquals(InputSurnameActivity.class.getName(), startedClass(screen));
        assertEquals("13840000004", cachedUser().getUser_name());
    }

    @Test
    public void resetForgottenPassword() {
        login("13840000005");
        LoginRegisterActivity login = loginScreen("code");
        click(login, R.id.bottom_right_text);
        Intent intent = nextStarted(login);
        assertEquals(FindPasswWordActivity.class.getName(), intent.getComponent().getClassName());
        FindPasswWordActivity screen = Robolectric.buildActivity(FindPasswWordActivity.class, intent).setup().get();
        type(screen, R.id.login_user_edit, "13840000005");
        // login has already issued a code for this phone, so the wait is for a different code: the
        // one the reset screen requests.
        String loginCode = server.lastCode("13840000005");
        click(screen, R.id.verification_code_text);
        waitFor(() -> !loginCode.equals(server.lastCode("13840000005")));
        click(screen, R.id.confirm_button);
        assertEquals("请输入手机号／验证码／密码", lastToast());
        type(screen, R.id.verification_code_edit, server.lastCode("13840000005"));
        type(screen, R.id.password_edit, "new123");
        click(screen, R.id.confirm_button);
        waitFor(() -> "密码已重置，请登录".equals(lastToast()));
    }

    @Test
    public void editProfile() {
        login("13840000006");
        Intent intent = fromMine(R.id.user_info_layout);
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mineFmt", intent.getStringExtra("tag"));
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        waitFor(() -> "未认证".equals(text(screen, R.id.certification_status_text)));
        click(screen, R.id.real_name_layout);
        // A six-character name is refused with a toast; the same dialog is then given two
        // characters, and the test checks that this closes it.
        Dialog name = editDialog("张三李四王五");
        assertEquals("名称超过字数限制", lastToast());
        editDialog("张三");
        assertFalse(name.isShowing());
        click(screen, R.id.province_city_layout);
        // ProgressDialog is itself an AlertDialog, so it is excluded; the wait ends only when the
        // province/city picker is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the posted work, so the picked value reaches the row before the row is
        // read.
        idle(0);
        assertFalse(text(screen, R.id.province_city_text).isEmpty());
        click(screen, R.id.submit_layout);
        // Submit asks for confirmation in a custom dialog. Confirming leads to MainActivity, and
        // the wait checks each newly started intent until it finds it.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        mineTab();
        // A freshly built main screen must show the edited name.
        waitFor(() -> "张三".equals(text(main.get(), R.id.user_name_text)));
    }

    @Test
    public void changeAvatar() throws Exception {
        login("13840000007");
        // The picker needs an image in the Pictures folder; uploaded() then waits for the upload's
        // progress dialog to close.
        photoOnPhone();
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class,
                fromMine(R.id.user_info_layout)).setup().get();
        click(screen, R.id.my_icon_layout);
        uploaded();
        mineTab();
        // The new avatar is stored as a path starting with upload/.
        waitFor(() -> cachedUser().getAvatar().startsWith("upload/"));
    }

    @Test
    public void realNameVerification() throws Exception {
        login("13840000008");
        photoOnPhone();
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                fromMine(R.id.user_info_layout)).setup().get();
        click(profile, R.id.real_name_authentication_ll);
        Intent intent = nextStarted(profile);
        // checkid 0 leads to the status screen for a user who is not yet verified, whose button
        // reads 立即认证.
        assertEquals(0, intent.getIntExtra("checkid", -1));
        MineCheckActivity status = Robolectric.buildActivity(MineCheckActivity.class, intent).setup().get();
        assertEquals("立即认证", text(status, R.id.check_go_bt));
        click(status, R.id.check_go_bt);
        CheckMessageActivity form = Robolectric.buildActivity(CheckMessageActivity.class, nextStarted(status)).setup().get();
        type(form, R.id.true_name, "张三");
        // The ten-digit ID is refused for its format; the eighteen-character one ending in X is
        // accepted.
        type(form, R.id.true_id, "1101011990");
        click(form, R.id.title_right_ll);
        assertEquals("身份证格式不正确，请重新输入", lastToast());
        type(form, R.id.true_id, "11010119900307123X");
        click(form, R.id.title_right_ll);
        MineCheckPicActivity photos = Robolectric.buildActivity(MineCheckPicActivity.class, nextStarted(form)).setup().get();
        click(photos, R.id.title_right_ll);
        assertEquals("请上传身份证正反面", lastToast());
        click(photos, R.id.post_front_img);
        uploaded();
        click(photos, R.id.post_verso_img);
        uploaded();
        click(photos, R.id.title_right_ll);
        waitFor(photos::isFinishing);
        assertEquals("提交成功，请等待审核", lastToast());
        // With both sides of the ID uploaded, submit finishes the photo screen and starts the
        // profile screen.
        assertEquals(PersonalCenterActivity.class.getName(), startedClass(photos));
    }

    @Test
    public void readSystemMessages() {
        login("13840000009");
        Intent intent = fromMine(R.id.message_layout);
        SystemNoticeActivity list = Robolectric.buildActivity(SystemNoticeActivity.class, intent).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refresh_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > 2);
        // The click and the later getItem both use position 1 through the same ListView adapter,
        // so they refer to the same row.
        rows.performItemClick(null, 1, 0);
        Intent open = nextStarted(list);
        assertEquals("消息详情", open.getStringExtra("name"));
        OfficialNoticeDetailActivity detail = Robolectric.buildActivity(OfficialNoticeDetailActivity.class, open).setup().get();
        waitFor(() -> "欢迎加入根宗".equals(text(detail, R.id.title_text)));
        assertTrue(text(detail, R.id.content_text).startsWith("欢迎您注册根宗"));
        click(detail, R.id.title_left_ll);
        // The detail screen's result is delivered by hand, because separately built Robolectric
        // activities do not pass results to each other. Afterwards the notice at that row has
        // is_read 1.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, ((OfficialNoticeBean) rows.getAdapter().getItem(1)).getIs_read());
    }

    @Test
    public void coinBalanceAndHistory() {
        login("13840000010");
        Intent intent = fromMine(R.id.mine_rich_layout);
        MyGzMoneyActivity screen = Robolectric.buildActivity(MyGzMoneyActivity.class, intent).setup().get();
        // The balance shown for this account is 100, and the history list must fill with more than
        // two rows.
        assertEquals("100", text(screen, R.id.my_gz_money_text));
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > 2);
    }

    @Test
    public void topUpCoins() {
        login("13840000011");
        MyGzMoneyActivity wealth = Robolectric.buildActivity(MyGzMoneyActivity.class, fromMine(R.id.mine_rich_layout)).setup().get();
        click(wealth, R.id.my_pay_money_text);
        MyPayGzMoneyActivity pay = Robolectric.buildActivity(MyPayGzMoneyActivity.class, nextStarted(wealth)).setup().get();
        ListView rows = pay.findViewById(R.id.pull_refresh_list);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // Choosing the first top-up package ends with 未完成支付 on the result screen here, and the
        // cached amount stays at 100.
        rows.performItemClick(null, 0, 0);
        waitFor(pay::isFinishing);
        Intent intent = nextStarted(pay);
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("未完成支付", text(result, R.id.result_text));
        click(result, R.id.submit_text);
        assertTrue(result.isFinishing());
        assertEquals(100, cachedUser().getAmount());
    }

    @Test
    public void changePassword() {
        setPassword("13840000015", "abc123");
        InstallActivity settings = settings();
        click(settings, R.id.change_password_ll);
        Intent intent = nextStarted(settings);
        assertEquals(MineChangePassWordActivity.class.getName(), intent.getComponent().getClassName());
        MineChangePassWordActivity screen = Robolectric.buildActivity(MineChangePassWordActivity.class, intent).setup().get();
        type(screen, R.id.old_pass, "abc123");
        type(screen, R.id.new_pass, "new123");
        // A mismatched confirmation is refused with a toast; after it is corrected, the change
        // succeeds.
        type(screen, R.id.newsecond_pass, "new124");
        click(screen, R.id.changepassword_bt);
        assertEquals("两次输入密码不一致，请重新输入", lastToast());
        type(screen, R.id.newsecond_pass, "new123");
        click(screen, R.id.changepassword_bt);
        waitFor(() -> "密码修改成功".equals(lastToast()));
    }

    @Test
    public void setAPasswordWhenNoneIsSet() {
        login("13840000016");
        InstallActivity settings = settings();
        // With no password set, the settings row reads 密码管理 and leads to PasswordManageActivity,
        // not the change-password screen.
        assertEquals("密码管理", text(settings, R.id.password_text));
        click(settings, R.id.change_password_ll);
        Intent intent = nextStarted(settings);
        assertEquals(PasswordManageActivity.class.getName(), intent.getComponent().getClassName());
        PasswordManageActivity screen = Robolectric.buildActivity(PasswordManageActivity.class, intent).setup().get();
        // "abc" gets the please_hint_password_ok toast; "abc123" is accepted, and the cached user
        // then holds it as the password.
        type(screen, R.id.password_edit, "abc");
        click(screen, R.id.confirm_button);
        assertEquals(str(R.string.please_hint_password_ok), lastToast());
        type(screen, R.id.password_edit, "abc123");
        click(screen, R.id.confirm_button);
        waitFor(screen::isFinishing);
        assertEquals("abc123", cachedUser().getPassword());
    }

    @Test
    public void sendFeedback() {
        InstallActivity settings = settings();
        click(settings, R.id.mind_back_ll);
        Intent intent = nextStarted(settings);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // The short text is refused with the 10–200 character message; the longer text is sent and
        // closes the screen.
        type(screen, R.id.feedback_edit, "太短");
        click(screen, R.id.login_bt);
        assertEquals("请输入您的意见(10-200字)之间", lastToast());
        type(screen, R.id.feedback_edit, "希望能增加更多姓氏的家谱模板，谢谢");
        click(screen, R.id.login_bt);
        waitFor(screen::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
    }

    @Test
    public void clearCache() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 2048 bytes in the cache directory must read 2.00KB. Clearing must show 0B and delete
            // the file.
            out.write(new byte[2048]);
        }
        InstallActivity settings = settings();
        assertEquals("2.00KB", text(settings, R.id.cache_size_text));
        click(settings, R.id.cache_size_ll);
        assertEquals("0B", text(settings, R.id.cache_size_text));
        assertEquals("清除成功", lastToast());
        assertFalse(junk.exists());
    }

    @Test
    public void checkForUpdate() {
        InstallActivity settings = settings();
        click(settings, R.id.check_update_ll);
        waitFor(() -> "您已更新到最新版本".equals(lastToast()));
    }

    @Test
    public void aboutUsAndUserAgreement() {
        InstallActivity settings = settings();
        click(settings, R.id.about_mine_ll);
        MineWebActivity about = Robolectric.buildActivity(MineWebActivity.class, nextStarted(settings)).setup().get();
        assertEquals("关于我们", text(about, R.id.text_title));
        // The about page is loaded from the app's assets. The user agreement is reached from the
        // "register" mode of the login screen.
        assertEquals("file:///android_asset/about_us.html", shadowOf((WebView) about.findViewById(R.id.about_web)).getLastLoadedUrl());

        LoginRegisterActivity register = loginScreen("register");
        click(register, R.id.user_agreement_text);
        MineWebActivity agreement = Robolectric.buildActivity(MineWebActivity.class, nextStarted(register)).setup().get();
        assertEquals("用户许可协议", text(agreement, R.id.text_title));
    }

    @Test
    public void customerService() {
        InstallActivity settings = settings();
        click(settings, R.id.customer_service_ll);
        Intent intent = nextStarted(settings);
        assertEquals(CustomerServiceActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        assertEquals("客服中心", text(screen, R.id.text_title));
    }

    @Test
    public void doNotDisturb() {
        login("13840000014");
        InstallActivity settings = settings();
        CheckBox box = settings.findViewById(R.id.install_send_message_cb);
        // The checkbox starts unchecked for this account and must be checked once 设置成功 has shown.
        assertFalse(box.isChecked());
        box.performClick();
        waitFor(() -> "设置成功".equals(lastToast()));
        assertTrue(box.isChecked());
    }

    @Test
    public void logOut() {
        login("13840000020");
        InstallActivity settings = settings();
        click(settings, R.id.exit_ll);
        // The confirmation is the latest dialog. Confirming clears the cached user, finishes
        // settings and starts an APP_QUIT intent that takes MainActivity back to login.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertNull(cachedUser());
        assertTrue(settings.isFinishing());
        Intent quit = nextStarted(settings);
        assertTrue(quit.hasExtra("APP_QUIT"));
        main.newIntent(quit);
        assertEquals(LoginRegisterActivity.class.getName(), startedClass(main.get()));
    }

    @Test
    public void mineTabFetchesTheSavedUserWhenNoneIsCached() {
        UserBean user = login("13840000021");
        // Without a cached user, the Mine tab has to fetch the user again, and the header must
        // then show the same nickname.
        ACache.get(RuntimeEnvironment.getApplication()).remove("UserBean");
        mineTab();
        waitFor(() -> cachedUser() != null);
        assertEquals(user.getNick_name(), text(main.get(), R.id.user_name_text));
    }

    // ---- helpers ----

    /** IM login state and the progress dialog are static: each test starts logged out of IM. */
    @Before
    public void imLoggedOut() {
        NIMClient.getService(AuthService.class).logout();
    }

    @After
    public void closeProgress() {
        // This runs after every test, so a progress dialog left open cannot carry over into the
        // next one.
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Reassigned by each mineTab call, so fromMine, settings and the tests that read main all see
     * the latest main screen.
     */
    private ActivityController<MainActivity> main;

    /** Opens the main screen's Mine tab, taps the entry and returns what it started. */
    private Intent fromMine(int id) {
        click(mineTab(), id);
        return nextStarted(main.get());
    }

    private MainActivity mineTab() {
        // Builds a fresh MainActivity on each call; idle(100) runs pending work before the tab is
        // used.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tab_mine_text);
        idle(100);
        return main.get();
    }

    private InstallActivity settings() {
        Intent intent = fromMine(R.id.install_layout);
        assertEquals(InstallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
    }

    /** Types into the open edit dialog and presses its "修改" button. */
    private static Dialog editDialog(String value) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom_dialog_content)).getChildAt(0)).setText(value);
        d.findViewById(R.id.custom_dialog_positive).performClick();
        return d;
    }

    /** A photo in the phone's Pictures folder, for the picker. */
    private static void photoOnPhone() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            // An 8×8 PNG is enough to put a real image file where the picker looks.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the picker answer and waits until the upload it starts has its reply. */
    private static void uploaded() {
        idle(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        quiet();
    }

    private static LoginRegisterActivity loginScreen(String flag) {
        // flag picks the screen's mode: these tests open login with "code" and reach the agreement
        // link with "register".
        return Robolectric.buildActivity(LoginRegisterActivity.class, new Intent().putExtra("flag", flag)).setup().get();
    }

    /** Logs the phone in and gives it a password through the set-password screen. */
    private static void setPassword(String phone, String password) {
        login(phone);
        // Built with no extras, straight to the set-password screen; the wait ends when the screen
        // finishes after saving.
        PasswordManageActivity screen = Robolectric.setupActivity(PasswordManageActivity.class);
        type(screen, R.id.password_edit, password);
        click(screen, R.id.confirm_button);
        waitFor(screen::isFinishing);
    }

    private static UserBean cachedUser() {
        // Returns null after a logout or after the entry is removed, which logOut and
        // mineTabFetchesTheSavedUserWhenNoneIsCached rely on.
        return (UserBean) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("UserBean");
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
