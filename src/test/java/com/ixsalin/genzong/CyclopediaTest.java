/*
 * Tests the surname encyclopedia screens in Robolectric. The A-Z list is reached from the main
 * screen, surnames are tapped as tags inside each letter row, and detail screens are built from
 * the intents the app starts. Checks read adapters, the letter bar's touch handling, the chooser
 * intents used for sharing, and pages loaded into WebViews. Where a WebView only records a URL,
 * the page is fetched over the network. Tapping tags needs the list adapter set, hence the waits
 * on it before any tap.
 */
package com.ixsalin.genzong;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.ui.clan.CelebrityDetailsActivity;
import com.ixsalin.genzong.ui.cyclopedia.SurnameCyclopediaActivity;
import com.ixsalin.genzong.ui.cyclopedia.SurnameDetailsActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.widget.spellbar.spellSideBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The surname encyclopedia: the A-Z list, surname articles, famous people and sharing. */
public class CyclopediaTest extends AppTest {

    /** A login leaves the IM stand-in's static status logged in for later tests. */
    @After
    public void imLogout() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void browseAllSurnamesAToZ() {
        login("13870000021");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        main.findViewById(R.id.clan_encyclopedia_layout).performClick();
        Intent open = nextStarted(main);
        assertEquals(SurnameCyclopediaActivity.class.getName(), open.getComponent().getClassName());

        SurnameCyclopediaActivity screen = Robolectric.buildActivity(SurnameCyclopediaActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.spell_list);
        waitFor(() -> list.getAdapter() != null);
        List<String> letters = new ArrayList<>();
        // Each adapter item is one letter group, so the letters come out in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            letters.add(((SpellListBean) list.getAdapter().getItem(i)).getSpell());
        }
        // The exact string checks both which letter groups the served data produces and their
        // order.
        assertEquals("[C, H, L, O, W, Y, Z]", letters.toString());

        spellSideBar bar = screen.findViewById(R.id.spell_sidebar);
        // 14.5 / 27 of the bar's height aims at the middle of the fifteenth of 27 slots, expected
        // to be O; hitting the centre keeps the touch clear of slot edges.
        float y = bar.getHeight() * 14.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("O", text(screen, R.id.spell_dialog));
        // O is the fourth group in [C, H, L, O, ...], so the list is expected to jump to position
        // 3.
        assertEquals(3, list.getSelectedItemPosition());
        tap(screen, "欧阳");
        Intent details = nextStarted(screen);
        assertEquals(SurnameDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The id extra carries the tapped surname's id from the loaded data.
        assertEquals("10", details.getStringExtra("id"));
    }

    @Test
    public void ownSurnameAndLetterBarBeforeTheListLoads() {
        // A null active network makes the device look offline, so this checks the screen before
        // any list data arrives.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SurnameCyclopediaActivity screen = Robolectric.setupActivity(SurnameCyclopediaActivity.class);
        spellSideBar bar = screen.findViewById(R.id.spell_sidebar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 14.5f / 27, 0));
        assertEquals("O", text(screen, R.id.spell_dialog));
        screen.findViewById(R.id.surname_my_text).performClick();
        // Even with nothing loaded, the own-surname entry starts a screen, and the test expects
        // its id extra to be empty.
        assertEquals("", nextStarted(screen).getStringExtra("id"));
    }

    @Test
    public void shareSurnameEncyclopedia() {
        SurnameCyclopediaActivity screen = Robolectric.setupActivity(SurnameCyclopediaActivity.class);
        screen.findViewById(R.id.title_right_ll).performClick();
        // Sharing starts a chooser, and the actual send intent travels inside it under
        // EXTRA_INTENT.
        Intent send = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("姓氏百科", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the link's tail is compared, so the server's base address is not pinned.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("l.aspx?a=bk"));
    }

    @Test
    public void readSurnameOriginArticle() {
        SurnameDetailsActivity details = details("王");
        assertEquals("王", text(details, R.id.text_title));
        WebView page = tab(details, 0).getView().findViewById(R.id.content_webview);
        // The article arrives asynchronously and is shown through loadDataWithBaseURL, so the test
        // waits for that call before reading its HTML.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("郡望"));
    }

    @Test
    public void shareSurnameArticle() {
        SurnameDetailsActivity details = details("李");
        details.findViewById(R.id.title_right_ll).performClick();
        Intent send = nextStarted(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("李氏百科", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link ends with the surname's id, i=2 for 李.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("l.aspx?a=bki&i=2"));
    }

    @Test
    public void famousPeopleWithSurnameAndOpenOne() throws Exception {
        SurnameDetailsActivity details = details("王");
        // The tab strip belongs to the parent of the first tab's fragment. Child 0 of the strip
        // holds the tab views, and its child 1 is the second tab.
        ViewGroup strip = tab(details, 0).getParentFragment().getView().findViewById(R.id.tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        // tab(details, 1) needs the second child fragment to exist, so the list is read only after
        // the switch has been idled through.
        idle(1000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                tab(details, 1).getView().findViewById(R.id.surname_celebrity_pull_list)).getRefreshableView();
        // The wait asks for more than two adapter entries, the pull header included, before a row
        // is clicked.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // getChildAt(1) is the first row after the header and is clicked as position 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = nextStarted(details);
        assertEquals(CelebrityDetailsActivity.class.getName(), open.getComponent().getClassName());

        CelebrityDetailsActivity person = Robolectric.buildActivity(CelebrityDetailsActivity.class, open).setup().get();
        // The WebView only records the URL it was asked to load, so the page is fetched directly
        // to see the person's content.
        String url = shadowOf((WebView) person.findViewById(R.id.celebrity_details_webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            assertTrue(s.useDelimiter("\\A").next().contains("王羲之"));
        }
    }

    /** Opens the encyclopedia, taps a surname and opens its article screen. */
    private static SurnameDetailsActivity details(String surname) {
        // No login happens here; the encyclopedia screen is opened on its own.
        SurnameCyclopediaActivity screen = Robolectric.setupActivity(SurnameCyclopediaActivity.class);
        waitFor(() -> ((ListView) screen.findViewById(R.id.spell_list)).getAdapter() != null);
        tap(screen, surname);
        Intent open = nextStarted(screen);
        // The started intent carries the tapped surname itself under the surname key.
        assertEquals(surname, open.getStringExtra("surname"));
        SurnameDetailsActivity details = Robolectric.buildActivity(SurnameDetailsActivity.class, open).setup().get();
        idle(100);
        return details;
    }

    private static Fragment tab(SurnameDetailsActivity details, int i) {
        Fragment host = details.getSupportFragmentManager().findFragmentById(R.id.surname_tab_container_fl);
        // Index i follows the order the host's child fragment manager lists its fragments: 0 for
        // the article tab and 1 for the famous-people tab.
        return host.getChildFragmentManager().getFragments().get(i);
    }

    /** Taps the surname's tag in its letter row. */
    private static void tap(SurnameCyclopediaActivity screen, String surname) {
        ListView list = screen.findViewById(R.id.spell_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates each letter row afresh, and its flow layout
            // holds one tag per surname.
            ViewGroup tags = adapter.getView(i, null, list).findViewById(R.id.surname_spell_flow_tag_layout);
            for (int j = 0; j < tags.getChildCount(); j++) {
                View tag = tags.getChildAt(j);
                if (surname.equals(((TextView) tag.findViewById(R.id.tag_text)).getText().toString())) {
                    // The first tag whose text matches is clicked, and the search stops there.
                    tag.performClick();
                    return;
                }
            }
        }
        // Reaching here means no row held the surname, so the test fails with its name.
        throw new AssertionError("no tag " + surname);
    }
}
