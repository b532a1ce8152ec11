/*
 * Each test builds screens with Robolectric, drives them by clicks, fake drags or touches, and
 * checks which activity each one starts, which tab fragment shows and which dialogs or toasts
 * appear. Starts are read from each activity's shadow queue, and the next screen is usually built
 * from the intent the one before started. walkInByTouchOnAPhone goes through touch, which sends a
 * real down and up through the window and checks that the control touched is the one the down
 * reached. fragment finds MainFragment's tabs in its child fragment manager by their class name as
 * tag.
 */
package com.ixsalin.genzong;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.ui.main.LeadingPageActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.main.SplashActivity;
import com.ixsalin.genzong.ui.main.fragment.HomePageFragment;
import com.ixsalin.genzong.ui.main.fragment.MainFragment;
import com.ixsalin.genzong.ui.main.fragment.MineFragment;
import com.ixsalin.genzong.ui.main.fragment.NewsFragment;
import com.ixsalin.genzong.ui.main.fragment.ancestor.MemorialFragment;
import com.ixsalin.genzong.ui.main.fragment.chat.ChatContactsListFragment;
import com.ixsalin.genzong.ui.mine.InputSurnameActivity;
import com.ixsalin.genzong.ui.mine.InstallActivity;
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
import com.ixsalin.genzong.ui.mine.PasswordManageActivity;
import com.ixsalin.genzong.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: splash, guide and the main screen. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensGuideOnFirstRunAndMainOnceGuideIsPassed() {
        // On a first run the splash, after 3000 ms of idle, must start the guide.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(3000);
        assertEquals(LeadingPageActivity.class.getName(), startedClass(splash));

        LeadingPageActivity guide = Robolectric.setupActivity(LeadingPageActivity.class);
        ViewPager pager = guide.findViewById(R.id.guid_viewpager);
        // Jumps without animation to page index 2, the page the leftward drags below start from.
        pager.setCurrentItem(2, false);
        // Six drags of 20 px to the left from that page; the guide must answer by starting the
        // main screen.
        for (int i = 0; i < 6; i++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-20);
            pager.endFakeDrag();
        }
        assertEquals(MainActivity.class.getName(), startedClass(guide));
        // Once that start has been read none more may be queued, so the repeated drags must not
        // open the main screen twice.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());

        // A new splash in the same test now routes to the main screen, so passing the guide must
        // be remembered between activities.
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        idle(3000);
        assertEquals(MainActivity.class.getName(), startedClass(again));
    }

    @Test
    public void guideButtonsOpenLoginRegisterAndSurname() {
        LeadingPageActivity guide = Robolectric.setupActivity(LeadingPageActivity.class);
        guide.findViewById(R.id.login_text).performClick();
        Intent login = nextStarted(guide);
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The login button opens the login and register screen with flag "code".
        assertEquals("code", login.getStringExtra("flag"));

        guide.findViewById(R.id.regist_text).performClick();
        // The register button is checked only by its flag extra, "register".
        assertEquals("register", nextStarted(guide).getStringExtra("flag"));

        guide.findViewById(R.id.skip_text).performClick();
        Intent skip = nextStarted(guide);
        assertEquals(InputSurnameActivity.class.getName(), skip.getComponent().getClassName());
        assertEquals("skip", skip.getStringExtra("flag"));
    }

    @Test
    public void mainScreenShowsTabsAsksPermissionsAndWaitsForSync() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        // The MainFragment in fl_container holds the tab fragments in its child fragment manager.
        MainFragment host = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertEquals("首页", text(main, R.id.tab_home_text));
        assertTrue(fragment(host, HomePageFragment.class).isVisible());
        // Both heights must be above 0, so the tab bar and its home label are laid out and not
        // collapsed.
        assertTrue(main.findViewById(R.id.main_tab_container).getHeight() > 0);
        assertTrue(main.findViewById(R.id.tab_home_text).getHeight() > 0);
        main.findViewById(R.id.tab_mine_text).performClick();
        idle(100);
        assertTrue(fragment(host, MineFragment.class).isVisible());
        assertTrue(!fragment(host, HomePageFragment.class).isVisible());
        // After the switch to the mine tab, the news, chat and memorial fragments must all be
        // added as well, found by class name as tag.
        for (Class<? extends Fragment> tab : new Class[]{NewsFragment.class, ChatContactsListFragment.class, MemorialFragment.class}) {
            assertTrue(host.getChildFragmentManager().findFragmentByTag(tab.getName()) != null);
        }

        // The last permission request must include the camera.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // A new int array of the same length is all zeros, which is PERMISSION_GRANTED, so every
        // permission is answered as granted; the next answer holds one -1, PERMISSION_DENIED, and
        // must raise the failure toast.
        main.onRequestPermissionsResult(100, asked, new int[asked.length]);
        main.onRequestPermissionsResult(100, asked, new int[]{-1});
        assertEquals("授权失败", lastToast());

        boolean syncShown = false;
        // getShownDialogs lists the dialogs shown during the test, so the sync progress dialog
        // counts even if another dialog was shown after it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            syncShown |= d instanceof ProgressDialog && "正在准备数据…".equals(shadowOf((ProgressDialog) d).getMessage());
        }
        assertTrue(syncShown);
    }

    @Test
    public void mainScreenKeepsTheOpenTabWhenRecreated() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_mine_text).performClick();
        idle(100);
        // recreate destroys the activity and creates it again with its saved state; the mine tab
        // must stay shown and selected afterwards.
        main.recreate();
        idle(100);
        Fragment host = main.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(host instanceof MainFragment);
        assertTrue(fragment((MainFragment) host, MineFragment.class).isVisible());
        assertTrue(!fragment((MainFragment) host, HomePageFragment.class).isVisible());
        assertTrue(main.get().findViewById(R.id.tab_mine_text).isSelected());
        assertTrue(!main.get().findViewById(R.id.tab_home_text).isSelected());
    }

    @Test
    public void cachedUserWithoutPasswordIsAskedToSetOne() {
        // A cached user under the key UserBean with only a user name set, and no password, makes
        // the main screen ask for a password.
        UserBean user = new UserBean();
        user.setUser_name("13800000001");
        ACache.get(RuntimeEnvironment.getApplication()).put("UserBean", user);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请设置密码", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        // The negative button of that dialog is the one that must open the password screen.
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        assertEquals(PasswordManageActivity.class.getName(), startedClass(main));
    }

    /**
     * The way in by touch on a phone of 360 by 740 dp: guide, sign-in, surname, the tabs, the mine
     * tab's settings and its dialog. Each control touched must have a size, lie on its window and
     * take a touch at its centre.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void walkInByTouchOnAPhone() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(3000);
        // Each screen is built from the intent the screen before started, so extras such as the
        // login flag carry through.
        Activity guide = Robolectric.buildActivity(LeadingPageActivity.class, nextStarted(splash)).setup().get();
        touch(guide, R.id.login_text);
        Activity login = Robolectric.buildActivity(LoginRegisterActivity.class, nextStarted(guide)).setup().get();
        touch(login, R.id.phone_edit);
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13850000901");
        touch(login, R.id.verification_code_text);
        // The code button must make the server record a code for this number; the test then types
        // that very code.
        waitFor(() -> server.lastCode("13850000901") != null);
        touch(login, R.id.verification_code_edit);
        ((EditText) login.findViewById(R.id.verification_code_edit)).setText(server.lastCode("13850000901"));
        touch(login, R.id.regist_button);
        // Registration counts as done once the login screen finishes itself.
        waitFor(login::isFinishing);

        Activity surname = Robolectric.buildActivity(InputSurnameActivity.class, nextStarted(login)).setup().get();
        touch(surname, R.id.edit_surname_edittext);
        ((EditText) surname.findViewById(R.id.edit_surname_edittext)).setText("王");
        touch(surname, R.id.submit_surname_text);
        // peek leaves the start queued, so nextStarted below still gets it.
        waitFor(() -> shadowOf(surname).peekNextStartedActivity() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(surname)).setup().get();
        quiet();
        MainFragment host = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // tabs and shown are paired by index: touching tabs[i] must show shown[i]; news comes
        // first, so the first touch already leaves the home tab the screen opens on.
        int[] tabs = {R.id.tab_news_text, R.id.tab_chat_text, R.id.tab_memorial_text, R.id.tab_home_text, R.id.tab_mine_text};
        Class<?>[] shown = {NewsFragment.class, ChatContactsListFragment.class, MemorialFragment.class, HomePageFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            touch(main, tabs[i]);
            assertTrue(fragment(host, shown[i].asSubclass(Fragment.class)).isVisible());
        }
        touch(main, R.id.install_layout);
        Activity settings = Robolectric.buildActivity(InstallActivity.class, nextStarted(main)).setup().get();
        touch(settings, R.id.exit_ll);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog's negative button must close the dialog.
        touch(dialog.findViewById(R.id.custom_dialog_negative));
        assertTrue(!dialog.isShowing());
    }

    private static void touch(Activity screen, int id) {
        touch(screen.findViewById(id));
    }

    /** Touches the view at its centre, through its window, as a finger does. */
    private static void touch(View view) {
        idle(0);
        // The entry name labels each failure; getResourceEntryName throws for a view without a
        // resource id, so only views with an id can be touched.
        String name = view.getResources().getResourceEntryName(view.getId());
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // The view must lie wholly inside the root view, judged from its window position and its
        // size.
        assertTrue(name + " lies off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        // The touch point is the view's centre: a view at (40, 100) of 200 by 60 px is touched at
        // (140, 130).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down goes to the root view, so the real dispatch decides which view takes it.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        View took = window;
        // Follows each ViewGroup's private mFirstTouchTarget to the child it handed the down to,
        // ending at the deepest view that kept it.
        for (Object target; took instanceof ViewGroup
                && (target = ReflectionHelpers.getField(took, "mFirstTouchTarget")) != null; ) {
            took = ReflectionHelpers.getField(target, "child");
        }
        // Then climbs toward the root: a hit on a child inside the control still counts, while a
        // hit outside it climbs to the root and fails.
        while (took != view && took.getParent() instanceof View) {
            took = (View) took.getParent();
        }
        assertTrue(name + " is not reached by a touch", took == view);
        // The up at the same point, 50 ms after the down, completes the click.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * Gives null when that tab's fragment has not been added.
     */
    private static Fragment fragment(MainFragment host, Class<? extends Fragment> type) {
        return host.getChildFragmentManager().findFragmentByTag(type.getName());
    }
}
