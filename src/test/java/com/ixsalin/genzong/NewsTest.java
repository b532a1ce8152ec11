/*
 * Drives the news tab under Robolectric. Each test logs in, opens the main screen and switches to
 * the news tab through newsTab. It then checks the banner, a category button, a headline row, an
 * article's web page or its share chooser. news and headlines dig the NewsFragment's view out of
 * the MainFragment hosted in the main screen, so they only work after newsTab has shown that tab.
 * The article tests also fetch, over HTTP, the URL the app loaded or shared, and check that the
 * page carries the article's title.
 */
package com.ixsalin.genzong;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.clan.ArticleBean;
import com.ixsalin.genzong.ui.clan.news.ClanArticleActivity;
import com.ixsalin.genzong.ui.clan.news.NewsDetailsActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.main.fragment.MainFragment;
import com.ixsalin.genzong.ui.main.fragment.NewsFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab and its articles. */
public class NewsTest extends AppTest {

    @Test
    public void newsTabShowsBannerAndHeadlines() {
        MainActivity main = newsTab();
        assertEquals("资讯", ((TextView) news(main).findViewById(R.id.title_name)).getText().toString());
        // The adapter's first item is cast to ArticleBean, so any other type at position 0 fails
        // here with ClassCastException.
        assertEquals("字辈的意义", ((ArticleBean) headlines(main).getAdapter().getItem(0)).getTitle());
        // The Banner's ViewPager is taken as its first child, and its adapter must hold two pages.
        ViewPager pager = (ViewPager) ((Banner) news(main).findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // A tap on the pager's first page must start NewsDetailsActivity with the id extra "2".
        pager.getChildAt(0).performClick();
        Intent toArticle = nextStarted(main);
        assertEquals(NewsDetailsActivity.class.getName(), toArticle.getComponent().getClassName());
        assertEquals("2", toArticle.getStringExtra("id"));
    }

    @Test
    public void browseANewsCategory() {
        MainActivity main = newsTab();
        Button friendship = news(main).findViewById(R.id.clan_friendship_button);
        assertEquals("宗亲联谊", friendship.getText().toString());
        friendship.performClick();
        Intent toCategory = nextStarted(main);
        assertEquals(ClanArticleActivity.class.getName(), toCategory.getComponent().getClassName());
        ClanArticleActivity category = Robolectric.buildActivity(ClanArticleActivity.class, toCategory).setup().get();
        ListView rows = ((PullToRefreshListView) category.findViewById(R.id.clan_act_list)).getRefreshableView();
        // Waits for at least two data rows so that position 2, counted with headers, lands on a
        // data row: with one header and one footer the adapter count must pass 3, that is, reach
        // 4.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 1);
        rows.performItemClick(null, 2, 0);
        assertEquals("如何编修一部家谱", nextStarted(category).getStringExtra("title"));
    }

    @Test
    public void readAnArticle() throws Exception {
        NewsDetailsActivity article = openHeadline();
        String url = shadowOf((WebView) article.findViewById(R.id.news_details_webview)).getLastLoadedUrl();
        // The trailing & pins the i parameter to exactly the opened id, so id 2 would not match a
        // URL carrying i=21.
        assertTrue(url, url.contains("get_article_detail.aspx?i=" + article.getIntent().getStringExtra("id") + "&"));
        // Reads the page the web view was given straight from the server; readAllBytes needs Java
        // 9 or later.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .contains(article.getIntent().getStringExtra("title")));
        }
    }

    @Test
    public void shareAnArticle() throws Exception {
        NewsDetailsActivity article = openHeadline();
        article.findViewById(R.id.title_right_ll).performClick();
        Intent chooser = nextStarted(article);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = server.baseUrl() + "api/mobile/get_article_detailfx.aspx?i=" + article.getIntent().getStringExtra("id");
        // The shared text must end with a newline and then the share link built above, e.g. the
        // base URL followed by api/mobile/get_article_detailfx.aspx?i=2.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(article.getIntent().getStringExtra("title")));
        }
    }

    /**
     * The main screen with the news tab shown and its headlines loaded. A phone logs in first: an
     * earlier test's login leaves the IM stand-in's sync finished (static), and the main screen then
     * reads the notification settings that only a login of this run saves.
     */
    private static MainActivity newsTab() {
        login("13860000201");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        main.findViewById(R.id.tab_news_text).performClick();
        idle(100);
        // Headlines load after the tab switch, so this waits until the list has an adapter before
        // any test reads rows.
        waitFor(() -> headlines(main).getAdapter() != null);
        return main;
    }

    private static View news(MainActivity main) {
        // NewsFragment is looked up in MainFragment's child fragment manager under its class name;
        // if it has no view yet, getView returns null and callers fail with NullPointerException.
        MainFragment host = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        return host.getChildFragmentManager().findFragmentByTag(NewsFragment.class.getName()).getView();
    }

    private static ListView headlines(MainActivity main) {
        return news(main).findViewById(R.id.main_list);
    }

    /**
     * Taps the first headline row of the news tab (row 0 is the banner), checks that the article
     * it opens is the one the row shows, and builds that article's screen.
     */
    private static NewsDetailsActivity openHeadline() {
        MainActivity main = newsTab();
        ListView rows = headlines(main);
        // getView inflates row 1 on its own, so its title can be read even if the list has laid
        // out nothing; the same view is handed to performItemClick.
        View row = rows.getAdapter().getView(1, null, rows);
        rows.performItemClick(row, 1, 1);
        Intent open = nextStarted(main);
        assertEquals(((TextView) row.findViewById(R.id.title_text)).getText().toString(), open.getStringExtra("title"));
        return Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
    }
}
