/*
 * Robolectric scenarios for app start and the home tab: surname entry, the splash redirect, the
 * notice popup, the version check, the home page's clan card, share invites and the cached
 * province list. Each test builds real activities, lets async loads finish through waitFor or
 * idle, and asserts on views, toasts, started intents and values the app stores in ACache. Some
 * tests change server state through serverCall between two launches of MainActivity, so the second
 * launch shows the new data. homePage digs the HomePageFragment out of MainActivity's nested
 * fragments.
 */
package com.ixsalin.genzong;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.ui.clan.ClanListActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.main.SplashActivity;
import com.ixsalin.genzong.ui.main.fragment.HomePageFragment;
import com.ixsalin.genzong.ui.main.fragment.MainFragment;
import com.ixsalin.genzong.ui.mine.InputSurnameActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start jobs that talk to the server: surname, notice popup, update check, home page, regions. */
public class HomeTest extends AppTest {

    @Test
    public void surnameOnFirstStartIsCheckedThenOpensMain() {
        // The screen is opened with flag=skip; tapping submit before typing must be refused with a
        // toast.
        InputSurnameActivity screen = Robolectric.buildActivity(InputSurnameActivity.class,
                new Intent().putExtra("flag", "skip")).setup().get();
        screen.findViewById(R.id.submit_surname_text).performClick();
        assertEquals("要输入姓氏哦！", lastToast());

        ((EditText) screen.findViewById(R.id.edit_surname_edittext)).setText("王");
        screen.findViewById(R.id.submit_surname_text).performClick();
        // The surname submit completes asynchronously, so the test waits until an activity start
        // is recorded.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedClass(screen));
        // The accepted surname is kept in ACache under the key surname.
        assertEquals("王", ACache.get(screen).getAsString("surname"));

        // With the surname cached, a new splash screen goes to MainActivity after its delay, which
        // idle(3000) lets pass.
        SplashActivity next = Robolectric.setupActivity(SplashActivity.class);
        idle(3000);
        assertEquals(MainActivity.class.getName(), startedClass(next));
    }

    @Test
    public void homeNoticePopsUpOncePerArticle() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        // The popup appears after the home data loads and shows the notice article's title.
        waitFor(() -> latestPopup() != null);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertEquals("清明祭祀活动", text(popup.getContentView(), R.id.home_notice_tittle_text));
        popup.getContentView().findViewById(R.id.home_notice_close_text).performClick();
        assertTrue(!popup.isShowing());

        // A second launch with the same article: the test waits until version data is cached, so
        // the start requests have replied, then checks no newer popup replaced the first.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ACache.get(again).getAsString("VersionInfo") != null);
        idle(500);
        assertSame(popup, latestPopup());
    }

    @Test
    public void updateDialogShowsOnlyForNewerVersion() {
        Robolectric.setupActivity(MainActivity.class);
        // With the server at its default version no update dialog is shown once the version reply
        // is cached.
        waitFor(() -> ACache.get(RuntimeEnvironment.getApplication()).getAsString("VersionInfo") != null);
        assertTrue(!updateDialogShown());

        // A newer version makes the next launch show the update dialog; the finally restores 1.0
        // so later tests see no update even if this one fails.
        server.publishVersion("2.0");
        try {
            Robolectric.setupActivity(MainActivity.class);
            waitFor(HomeTest::updateDialogShown);
        } finally {
            server.publishVersion("1.0");
        }
    }

    @Test
    public void homePageShowsNoClanCardThenMyClanWithBannerAndGoods() {
        UserBean user = login("13830000001");
        HomePageFragment home = homePage(Robolectric.setupActivity(MainActivity.class));
        GridView goods = home.getView().findViewById(R.id.goods_grid_view);
        // Goods filling the grid show the home data has loaded; a new user without a clan gets the
        // no-family card and no clan notice.
        waitFor(() -> goods.getAdapter().getCount() > 0);
        assertEquals(View.GONE, home.getView().findViewById(R.id.have_family_layout).getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.no_family_layout).getVisibility());
        assertTrue(!home.getView().findViewById(R.id.clan_notice_layout).isShown());
        Banner banner = home.getView().findViewById(R.id.banner);
        // The banner's child 1 is taken as the first article's title view.
        assertEquals("清明祭祖的由来与习俗", ((android.widget.TextView) banner.getChildAt(1)).getText().toString());

        // Registers a clan for the user on the server; the next MainActivity then shows it as the
        // user's clan.
        serverCall("get_data", "family_reg", "user_name", user.getUser_name(), "surname", "王|1|" + user.getUser_name(),
                "family_name", "王氏宗亲会", "province", "2", "city", "201");
        HomePageFragment again = homePage(Robolectric.setupActivity(MainActivity.class));
        waitFor(() -> "王氏宗亲会".equals(text(again.getView(), R.id.clan_name_text)));
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.have_family_layout).getVisibility());
        assertEquals(View.GONE, again.getView().findViewById(R.id.no_family_layout).getVisibility());
        assertTrue(again.getView().findViewById(R.id.clan_notice_layout).isShown());
    }

    @Test
    public void shareInviteWithoutNicknameStillHasTitle() {
        UserBean user = login("13830000002");
        serverCall("get_data", "family_reg", "user_name", user.getUser_name(), "surname", "王|1|" + user.getUser_name(),
                "family_name", "王氏宗亲会", "province", "2", "city", "201");
        // An empty nickname is written back into the cached UserBean before MainActivity starts,
        // so the share text is built without one.
        user.setNick_name("");
        ACache.get(RuntimeEnvironment.getApplication()).put("UserBean", user);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        HomePageFragment home = homePage(main);
        waitFor(() -> "王氏宗亲会".equals(text(home.getView(), R.id.clan_name_text)));
        home.getView().findViewById(R.id.clan_share_layout).performClick();
        // The started intent wraps the actual send intent, which is read from its EXTRA_INTENT
        // extra.
        Intent send = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        // Even with no nickname, the subject must start with the app title.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(Constants.title));
    }

    @Test
    public void provinceCityListIsFetchedAndCached() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The search-clan entry opens the clan list, which fetches the regions.
        homePage(main).getView().findViewById(R.id.search_clan_layout).performClick();
        Intent open = nextStarted(main);
        assertEquals(ClanListActivity.class.getName(), open.getComponent().getClassName());
        ClanListActivity list = Robolectric.buildActivity(ClanListActivity.class, open).setup().get();
        waitFor(() -> ACache.get(list).getAsString("ProvinceCityJson") != null);
        // Once ProvinceCityJson is cached, SaveProvinceCity parses it and the first province is
        // 北京市.
        assertEquals("北京市", new SaveProvinceCity(list).getListBean().get(0).getPrivince());
    }

    private static HomePageFragment homePage(MainActivity main) {
        // idle(100) lets MainActivity commit its fragments before the lookup.
        idle(100);
        MainFragment host = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // HomePageFragment sits in MainFragment's child manager, tagged with its class name;
        // assertNotNull fails early if its view is not created yet.
        HomePageFragment home = (HomePageFragment) host.getChildFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        assertNotNull(home.getView());
        return home;
    }

    private static boolean updateDialogShown() {
        // ProgressDialog extends AlertDialog and is excluded, so only an AlertDialog titled 发现新版本
        // (new version found) counts.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)
                    && "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    private static PopupWindow latestPopup() {
        // The latest popup shown anywhere in the application, or null before any.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
