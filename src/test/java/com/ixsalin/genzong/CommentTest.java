/*
 * Tests commenting on articles end to end in Robolectric. Tests log in, post through the article
 * screen's comment box, then fetch the WebView's last loaded URL to read the served HTML and
 * confirm the result. The thread helper has one user post a comment. A second user then taps that
 * comment by replaying the page's JavaScript alert into the screen's WebChromeClient, which starts
 * the thread screen. Later checks read rows straight from the thread list's adapter, and each
 * thread comment uses its own words so the page pattern finds that one comment among the others on
 * the same article.
 */
package com.ixsalin.genzong;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.ui.clan.news.NewsDetailsActivity;
import com.ixsalin.genzong.ui.comment.CommentActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments on articles: commenting, threads, replies and deleting a reply. */
public class CommentTest extends AppTest {

    /** A login leaves the IM stand-in's static status logged in for later tests. */
    @After
    public void imLogout() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void commentOnArticle() {
        login("13870000011");
        NewsDetailsActivity article = article();
        // Sending while the box is still empty must fail with a prompt toast, so this is checked
        // before any text is typed.
        article.findViewById(R.id.comment_send_text).performClick();
        assertEquals("请添加评论内容再发送", lastToast());
        ((EditText) article.findViewById(R.id.comment_send_context_edit)).setText("宗祠修缮辛苦了");
        article.findViewById(R.id.comment_send_text).performClick();
        // Posting finishes asynchronously, so the test polls for the success toast instead of
        // asserting it at once.
        waitFor(() -> "发表成功".equals(lastToast()));
        // After posting, the page is reloaded at its comment anchor, and fetching that URL shows
        // whether the server stored the text.
        String url = shadowOf((WebView) article.findViewById(R.id.news_details_webview)).getLastLoadedUrl();
        assertTrue(url.endsWith("#comment"));
        assertTrue(get(url).contains("宗祠修缮辛苦了"));
    }

    @Test
    public void openCommentThread() {
        CommentActivity thread = thread("13870000012", "13870000013", "一座宗祠一部家史");
        ListView rows = rows(thread);
        // Position 0 is the pull header and 1 the top comment, so the wait needs more than two
        // entries before row 1 is read.
        waitFor(() -> rows.getAdapter().getCount() > 2);
        assertEquals("一座宗祠一部家史", text(row(thread, 1), R.id.comment_context_text));
    }

    @Test
    public void replyInThreadToTopCommentAndToReply() {
        CommentActivity thread = thread("13870000014", "13870000015", "祠堂何时开放");
        ListView rows = rows(thread);
        waitFor(() -> rows.getAdapter().getCount() > 2);
        // Tapping the top comment turns the shared input box into a reply to it, which shows as a
        // hint starting with the reply word.
        rows.performItemClick(row(thread, 1), 1, 0);
        EditText box = thread.findViewById(R.id.comment_send_context_edit);
        assertTrue(box.getHint().toString().startsWith("回复"));
        box.setText("每逢初一十五");
        thread.findViewById(R.id.comment_send_text).performClick();
        // The new reply becomes its own row at position 2, pushing the count past three.
        waitFor(() -> rows.getAdapter().getCount() > 3);
        assertEquals("回复成功", lastToast());

        // row() inflates a fresh view on each call, so the reply row is fetched again after every
        // change rather than kept from before.
        row(thread, 2).findViewById(R.id.comment_reply_text).performClick();
        box.setText("多谢告知");
        thread.findViewById(R.id.comment_send_text).performClick();
        // A reply to a reply goes into the row's nested list, whose adapter is still null until
        // that row has a nested reply.
        waitFor(() -> ((ListView) row(thread, 2).findViewById(R.id.comment_simple_list)).getAdapter() != null);
        ListView nested = row(thread, 2).findViewById(R.id.comment_simple_list);
        // Nested entries show the sender before a full-width colon, so only the tail after it is
        // compared.
        assertTrue(text(nested.getAdapter().getView(0, null, nested), R.id.comment_context_text).endsWith("：多谢告知"));

        row(thread, 2).findViewById(R.id.comment_reply_text).performClick();
        box.setText("改日同去");
        thread.findViewById(R.id.comment_send_text).performClick();
        waitFor(() -> ((ListView) row(thread, 2).findViewById(R.id.comment_simple_list)).getAdapter().getCount() == 2);
        View row = row(thread, 2);
        // A ListView only creates child views when laid out, so measuring at 480 px wide with an
        // unspecified height and laying out the row proves both nested replies render, not merely
        // that the adapter holds two.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        assertEquals(2, ((ListView) row.findViewById(R.id.comment_simple_list)).getChildCount());
    }

    @Test
    public void deleteMyOwnReply() {
        // The trailing argument makes the reader reply to the comment before the thread opens, so
        // row 2 is the reader's own reply.
        CommentActivity thread = thread("13870000016", "13870000017", "愿先祖安息", "同愿");
        ListView rows = rows(thread);
        waitFor(() -> rows.getAdapter().getCount() > 3);
        // The top comment belongs to the author, so the reader sees no delete control on it.
        assertEquals(View.GONE, row(thread, 1).findViewById(R.id.comment_del_text).getVisibility());
        row(thread, 2).findViewById(R.id.comment_del_text).performClick();
        // Deleting the reader's reply drops one row, from four back to three.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("删除成功", lastToast());
    }

    /** An article's page with its comment box, opened as the news list opens it. */
    private static NewsDetailsActivity article() {
        // setup() runs the screen through create, start and resume, so its comment box and WebView
        // can be used straight away.
        return Robolectric.buildActivity(NewsDetailsActivity.class, new Intent().putExtra("id", "3")
                .putExtra("title", "宗祠文化漫谈").putExtra("content", "").putExtra("url", "")).setup().get();
    }

    /** Someone comments on the article (the reader may have replied before); the reader taps it on the page. */
    private static CommentActivity thread(String author, String reader, String words, String... myReply) {
        login(author);
        NewsDetailsActivity mine = article();
        ((EditText) mine.findViewById(R.id.comment_send_context_edit)).setText(words);
        mine.findViewById(R.id.comment_send_text).performClick();
        waitFor(() -> "发表成功".equals(lastToast()));

        login(reader);
        NewsDetailsActivity article = article();
        WebView page = article.findViewById(R.id.news_details_webview);
        // The served HTML escapes the apostrophes of alert('id') as &#39;. The group captures the
        // numeric comment id from the link that precedes the author's bold name, a full-width
        // colon and the words, which go into the pattern unquoted.
        Matcher m = Pattern.compile("alert\\(&#39;(\\d+)&#39;\\)'><b>[^<]*</b>：" + words).matcher(get(shadowOf(page).getLastLoadedUrl()));
        assertTrue(m.find());
        for (String reply : myReply) {
            // Replies are posted straight to the server with re_id set to the comment id before
            // the thread opens, so the thread has them on its first load.
            HallTest.post("comment_reply_add", "user_name", reader, "re_id", m.group(1), "columntype", "1", "contents", reply);
        }
        // Passing the comment id to onJsAlert imitates the tap on the page; the JsResult listener
        // does nothing because no dialog answer is needed.
        shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), m.group(1), new JsResult(r -> { }));
        Intent open = nextStarted(article);
        assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
        // The thread screen is built from the captured intent, so it gets exactly the extras the
        // article screen sent.
        return Robolectric.buildActivity(CommentActivity.class, open).setup().get();
    }

    private static ListView rows(CommentActivity thread) {
        return ((PullToRefreshListView) thread.findViewById(R.id.comment_refresh_list)).getRefreshableView();
    }

    /** The list row at the position (0 is the pull header, 1 the top comment). */
    private static View row(CommentActivity thread, int position) {
        ListView rows = rows(thread);
        // A null convertView makes the adapter inflate a new row each time, apart from the list's
        // on-screen children.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static String get(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token. An empty body would throw, and
            // every failure is rethrown as an AssertionError.
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
