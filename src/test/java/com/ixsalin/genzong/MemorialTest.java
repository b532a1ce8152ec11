/*
 * Robolectric scenarios for the memorial tab: browsing the fame, star and family lists, creating,
 * editing and deleting a relative's memorial, offerings at a tomb, messages and letters, a famous
 * person's story and ranking, and search. Tests reach screens the way a user does: openMemorials
 * shows the tab, list picks a tab's list once rows load, click taps a row and returns the started
 * intent, and the next activity is built from that intent. Setup a user would have done earlier,
 * such as a relative's memorial or a tribute, is sent to the server with serverCall. List
 * positions count the list's header views, while item and rows index the wrapped adapter.
 */
package com.ixsalin.genzong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.bean.ancestor.PersonRankingBean;
import com.ixsalin.genzong.bean.clan.HallRetableBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.ui.ancestor.CreateHouseActivity;
import com.ixsalin.genzong.ui.ancestor.DeadCelebrityActivity;
import com.ixsalin.genzong.ui.ancestor.SearchHouseActivity;
import com.ixsalin.genzong.ui.ancestor.DeadCelebrityDetailsActivity;
import com.ixsalin.genzong.ui.ancestor.DeadCelebrityLeaveFragment;
import com.ixsalin.genzong.ui.ancestor.DeadCelebrityRankingFragment;
import com.ixsalin.genzong.ui.ancestor.DeadCelebrityStoryFragment;
import com.ixsalin.genzong.ui.ancestor.DeadTombstoneActivity;
import com.ixsalin.genzong.ui.ancestor.SouvenirLeaveFragment;
import com.ixsalin.genzong.ui.ancestor.SouvenirStateActivity;
import com.ixsalin.genzong.ui.ancestor.SouvenirWorshipFragment;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.main.fragment.ancestor.FameFragment;
import com.ixsalin.genzong.ui.main.fragment.ancestor.FamilyFragment;
import com.ixsalin.genzong.ui.main.fragment.ancestor.StarFragment;
import com.ixsalin.genzong.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Memorials: the 故人居 lists, a relative's memorial and tomb, famous people, messages and letters. */
public class MemorialTest extends AppTest {

    @Test
    public void browseMemorials() {
        login("13880000001");
        MainActivity main = openMemorials();
        // Fame tab is page 0, waiting for at least one row; wrapped item 0 is the first person,
        // and position 1 opens that row.
        ListView fame = list(main, 0, 1);
        assertEquals("岳飞", this.<MemorialPersonBean>item(fame, 0).getMpName());
        Intent toFame = click(main, fame, 1);
        assertEquals(DeadCelebrityActivity.class.getName(), toFame.getComponent().getClassName());
        // Flag tells DeadCelebrityActivity which list the person came from: fame here, star below.
        assertEquals("fame", toFame.getStringExtra("Flag"));

        ListView star = list(main, 1, 1);
        assertEquals("梅兰芳", this.<MemorialPersonBean>item(star, 0).getMpName());
        assertEquals("star", click(main, star, 1).getStringExtra("Flag"));

        // On the family tab, the row at position 1 opens the create screen with type create.
        Intent create = click(main, list(main, 2, 1), 1);
        assertEquals(CreateHouseActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("create", create.getStringExtra("type"));
    }

    @Test
    public void createMemorialForRelative() throws Exception {
        login("13880000002");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A picture file is placed in the public pictures directory before the photo area is used;
        // three bytes suffice, as only the returned path is checked.
        Files.write(new File(pictures, "grandpa.png").toPath(), new byte[]{1, 2, 3});
        MainActivity main = openMemorials();
        CreateHouseActivity create = Robolectric.buildActivity(CreateHouseActivity.class, click(main, list(main, 2, 1), 1)).setup().get();
        // Tapping the photo area starts the upload; submit has no click listener until then, which
        // the wait checks.
        create.findViewById(R.id.update_pic_layout).performClick();
        waitFor(() -> create.findViewById(R.id.submit_layout).hasOnClickListeners());
        // With no name, submit is refused with a toast.
        create.findViewById(R.id.submit_layout).performClick();
        assertEquals("请输入已故人名称", lastToast());

        ((EditText) create.findViewById(R.id.name_edit)).setText("张三");
        ((EditText) create.findViewById(R.id.appellation_edit)).setText("祖父");
        create.findViewById(R.id.time_layout).performClick();
        // Accepting the date picker fills the date as year-month-day, where month and day may be
        // one digit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(text(create, R.id.date_text).matches("\\d{4}-\\d+-\\d+"));
        create.findViewById(R.id.submit_layout).performClick();
        // A successful create finishes the screen and opens the tombstone with Flag create and the
        // new memorial, whose photo path the server put under upload/.
        waitFor(create::isFinishing);
        Intent tomb = nextStarted(create);
        assertEquals(DeadTombstoneActivity.class.getName(), tomb.getComponent().getClassName());
        assertEquals("create", tomb.getStringExtra("Flag"));
        MemorialPersonBean bean = (MemorialPersonBean) tomb.getSerializableExtra("MemorialPersonBean");
        assertEquals("张三", bean.getMpName());
        assertTrue(bean.getMpPhoto().startsWith("upload/"));
    }

    @Test
    public void editAndDeleteRelativeMemorial() {
        login("13880000003");
        // Seeds one memorial so the family list has a row after the create entry.
        seed("13880000003", "李四");
        MainActivity main = openMemorials();
        // Two rows: the create entry plus the seeded memorial.
        ListView family = list(main, 2, 2);
        // Adapter position 2 is the seeded memorial's row; its more button opens the edit screen
        // with type update.
        family.getAdapter().getView(2, null, family).findViewById(R.id.more_text).performClick();
        Intent update = nextStarted(main);
        assertEquals("update", update.getStringExtra("type"));
        CreateHouseActivity edit = Robolectric.buildActivity(CreateHouseActivity.class, update).setup().get();
        View submit = edit.findViewById(R.id.submit_layout);
        // Unlike create, submit has no listener yet when the edit screen is built.
        assertTrue(!submit.hasOnClickListeners());
        EditText name = edit.findViewById(R.id.name_edit);
        // A seven-character name exceeds the limit, while the three-character name below is saved.
        name.setText("李四五六七");
        submit.performClick();
        assertEquals("故人名称超过字数限制", lastToast());
        name.setText("李四五");
        submit.performClick();
        waitFor(() -> "保存成功".equals(lastToast()));

        // The title-right button deletes, after a custom confirmation dialog.
        edit.findViewById(R.id.title_right_ll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您要删除已有故人嘛？", ((TextView) confirm.findViewById(R.id.custom_dialog_message)).getText().toString());
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(edit::isFinishing);
    }

    @Test
    public void makeOfferingsAtRelativeTomb() {
        login("13880000004");
        seed("13880000004", "王五");
        MainActivity main = openMemorials();
        // Position 2 on the family tab is the seeded memorial; it opens the tomb with Flag family.
        Intent toTomb = click(main, list(main, 2, 2), 2);
        assertEquals("family", toTomb.getStringExtra("Flag"));
        DeadTombstoneActivity tomb = Robolectric.buildActivity(DeadTombstoneActivity.class, toTomb).setup().get();
        // The tomb title is the name followed by 之墓.
        assertEquals("王五之墓", text(tomb, R.id.dead_name_text));
        // Two steamed buns cost the 2 coins offer() expects.
        offer(tomb, R.id.steamed_bun_ll, 2);
    }

    @Test
    public void writeRemembranceMessageAndSeeWorship() {
        login("13880000005");
        MemorialPersonBean bean = seed("13880000005", "赵六");
        // A tribute recorded on the server gives the worship list one row before the screen opens.
        serverCall("get_memorial", "memorial_tribute_add", "user_name", "13880000005", "tributestr", "{\"mpid\":" + bean.getMpid() + ",\"iid\":9}");
        // The tomb is built from an intent carrying the seeded bean, skipping the lists.
        DeadTombstoneActivity tomb = Robolectric.buildActivity(DeadTombstoneActivity.class,
                new Intent().putExtra("Flag", "family").putExtra("MemorialPersonBean", bean)).setup().get();
        tomb.findViewById(R.id.souvenir_state_text).performClick();
        Intent intent = nextStarted(tomb);
        assertEquals(SouvenirStateActivity.class.getName(), intent.getComponent().getClassName());
        SouvenirStateActivity state = Robolectric.buildActivity(SouvenirStateActivity.class, intent).setup().get();
        // Lets the state screen's tab fragments attach before child() looks for them.
        idle(100);
        View leave = child(state, SouvenirLeaveFragment.class).getView();
        leave.findViewById(R.id.comment_send_text).performClick();
        assertEquals("请添加评论内容再发送", lastToast());
        ((EditText) leave.findViewById(R.id.comment_send_context_edit)).setText("爷爷，我们想您了");
        leave.findViewById(R.id.comment_send_text).performClick();
        waitFor(() -> "发表成功".equals(lastToast()));
        ListView messages = ptr(leave, R.id.pull_refresh_list);
        // Exactly one message row, and it is the one just sent.
        waitFor(() -> rows(messages) == 1 && "爷爷，我们想您了".equals(this.<HallRetableBean>item(messages, 0).getContents()));

        ((ViewPager) state.findViewById(R.id.tab_pager)).setCurrentItem(1, false);
        ListView worship = ptr(child(state, SouvenirWorshipFragment.class).getView(), R.id.pull_refresh_list);
        waitFor(() -> rows(worship) == 1);
        assertEquals("献上馒头×1", this.<HallRetableBean>item(worship, 0).getContents());
    }

    @Test
    public void makeOfferingsToFamousPerson() {
        login("13880000006");
        MainActivity main = openMemorials();
        DeadCelebrityActivity celebrity = Robolectric.buildActivity(DeadCelebrityActivity.class, click(main, list(main, 0, 1), 1)).setup().get();
        // The death-day label shows only a year for this person.
        assertEquals("忌日：1142", text(celebrity, R.id.dead_deathday_text));
        offer(celebrity, R.id.fruit_ll, 1);
    }

    @Test
    public void readFamousPersonStoryAndRanking() {
        login("13880000007");
        MainActivity main = openMemorials();
        // Page 1 opens the star list's first person.
        DeadCelebrityDetailsActivity details = details(main, 1);
        DeadCelebrityStoryFragment story = child(details, DeadCelebrityStoryFragment.class);
        // The story goes into the WebView as data with a base URL, and Robolectric's shadow
        // records the last such call.
        assertEquals("京剧表演艺术家，梅派创始人。", shadowOf((WebView) story.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        ((ViewPager) details.findViewById(R.id.tab_pager)).setCurrentItem(2, false);
        ListView ranking = ptr(child(details, DeadCelebrityRankingFragment.class).getView(), R.id.pull_refresh_list);
        waitFor(() -> rows(ranking) == 1);
        assertEquals("梅兰芳", this.<PersonRankingBean>item(ranking, 0).getMpName());
    }

    @Test
    public void writeLetterToFamousPerson() {
        login("13880000008");
        MainActivity main = openMemorials();
        DeadCelebrityDetailsActivity details = details(main, 0);
        ((ViewPager) details.findViewById(R.id.tab_pager)).setCurrentItem(1, false);
        View leave = child(details, DeadCelebrityLeaveFragment.class).getView();
        leave.findViewById(R.id.comment_send_text).performClick();
        assertEquals("请添加评论内容再发送", lastToast());
        ((EditText) leave.findViewById(R.id.comment_send_context_edit)).setText("精忠报国，千古流芳");
        leave.findViewById(R.id.comment_send_text).performClick();
        waitFor(() -> "发表成功".equals(lastToast()));
        ListView letters = ptr(leave, R.id.pull_refresh_list);
        // Rows may already exist, so the letter just sent is expected as the first row.
        waitFor(() -> rows(letters) > 0 && "精忠报国，千古流芳".equals(this.<HallRetableBean>item(letters, 0).getContents()));
    }

    // ---- helpers ----

    /** A famous person's details, opened from the first row of a hall list (0 fame, 1 star) through 查看详情. */
    private static DeadCelebrityDetailsActivity details(MainActivity main, int page) {
        DeadCelebrityActivity celebrity = Robolectric.buildActivity(DeadCelebrityActivity.class, click(main, list(main, page, 1), 1)).setup().get();
        // The 查看详情 (view details) button opens the details screen.
        celebrity.findViewById(R.id.celebrity_check).performClick();
        Intent intent = nextStarted(celebrity);
        assertEquals(DeadCelebrityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        DeadCelebrityDetailsActivity details = Robolectric.buildActivity(DeadCelebrityDetailsActivity.class, intent).setup().get();
        idle(100);
        return details;
    }

    /** The fragment of the given class anywhere in the activity. */
    private static <T extends Fragment> T child(FragmentActivity activity, Class<T> type) {
        // The top-level fragments are copied into a list the loop extends with each fragment's
        // children, so the search is breadth-first and the shallowest match wins; addAll never
        // touches the manager's own list.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            // Children are appended after their parent is checked, so i walks into them until the
            // list is exhausted.
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private <T> T item(ListView list, int i) {
        // The adapter is a HeaderViewListAdapter, so items come from the wrapped adapter, indexed
        // without headers; a wrong T fails at the caller's use, not here.
        return (T) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    /**
     * Offers an item at a tomb: first more than the 100 welcome coins pay for, then a quantity
     * that costs 2 coins, which leave the cached balance.
     */
    private static void offer(Activity tomb, int item, int quantity) {
        // The wine label filling in shows the tomb's offering data has loaded.
        waitFor(() -> !text(tomb, R.id.wine_text).isEmpty());
        // Before an item is chosen, none of the four offering images or their check marks are
        // shown.
        for (int id : new int[] {R.id.steamed_bun_img, R.id.fruit_img, R.id.flower_img, R.id.wine_img, R.id.steamed_bun_check_img,
                R.id.fruit_check_img, R.id.flower_check_img, R.id.wine_check_img}) {
            assertFalse(tomb.findViewById(id).isShown());
        }
        tomb.findViewById(item).performClick();
        EditText count = tomb.findViewById(R.id.offerings_count_edit);
        // A quantity of 1000 must give the low-balance toast before the real offering is sent.
        count.setText("1000");
        tomb.findViewById(R.id.comment_send_text).performClick();
        assertEquals("您的余额不足请及时充值", lastToast());
        count.setText(String.valueOf(quantity));
        tomb.findViewById(R.id.comment_send_text).performClick();
        waitFor(() -> "祭拜成功".equals(lastToast()));
        // 100 minus 2 leaves 98 in the cached user, e.g. two steamed buns at 1 coin each or one
        // fruit at 2.
        assertEquals(98, ((UserBean) ACache.get(tomb).getAsObject("UserBean")).getAmount());
    }

    @Test
    public void searchMemorials() {
        MainActivity main = openMemorials();
        main.findViewById(R.id.memorial_search_text).performClick();
        Intent open = nextStarted(main);
        assertEquals(SearchHouseActivity.class.getName(), open.getComponent().getClassName());
        SearchHouseActivity search = Robolectric.buildActivity(SearchHouseActivity.class, open).setup().get();
        // An empty search is refused with a toast.
        search.findViewById(R.id.search_text).performClick();
        assertEquals("请输入搜索内容", lastToast());
        ((EditText) search.findViewById(R.id.search_edit)).setText("孔子");
        search.findViewById(R.id.search_text).performClick();
        ListView list = ptr(search.getWindow().getDecorView(), R.id.list_search);
        waitFor(() -> rows(list) == 1);
        // One row matches; position 1, past the header, opens that person in
        // DeadCelebrityActivity.
        list.performItemClick(null, 1, 0);
        assertEquals(DeadCelebrityActivity.class.getName(), startedClass(search));
    }

    /** The main screen on its 故人居 tab, with the memorial halls loaded. */
    private static MainActivity openMemorials() {
        // The tab fragments are held in static fields, which outlive a test; clearing them makes
        // list() read the fragments this MainActivity creates.
        FamilyFragment.fragment = null;
        FameFragment.fragment = null;
        StarFragment.fragment = null;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        main.findViewById(R.id.tab_memorial_text).performClick();
        // The memorial pager gets its adapter after the tab switch, which list() relies on.
        waitFor(() -> pager(main).getAdapter() != null);
        return main;
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.tab_pager);
    }

    /** The list of the given hall tab (0 fame, 1 star, 2 family) once it has the rows. */
    private static ListView list(MainActivity main, int page, int minRows) {
        // Switches without smooth scroll, then idles, so the tab's fragment is created and its
        // static field set.
        pager(main).setCurrentItem(page, false);
        idle(100);
        // Any page number other than 0 or 1 falls to the family fragment.
        Fragment tab = page == 0 ? FameFragment.fragment : page == 1 ? StarFragment.fragment : FamilyFragment.fragment;
        ListView list = ptr(tab.getView(), R.id.chat_contacts_list);
        waitFor(() -> rows(list) >= minRows);
        return list;
    }

    private static ListView ptr(View root, int id) {
        // getRefreshableView returns the ListView inside the pull-to-refresh widget.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Counts data rows only, not header or footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Intent click(MainActivity main, ListView list, int position) {
        // A null view and id 0 still run the list's item listener; the intent it starts is
        // returned.
        list.performItemClick(null, position, 0);
        return nextStarted(main);
    }

    /** A memorial of a logged-in user's, made through the server as the app's create screen would. */
    private static MemorialPersonBean seed(String phone, String name) {
        // Memorial details are sent as one JSON string in personstr.
        String person = "{\"mpName\":\"" + name + "\",\"mpPhoto\":\"static/p.png\",\"mpDay\":\"2020-1-1\",\"called\":\"祖父\"}";
        String reply = serverCall("get_memorial", "memorial_person_add", "user_name", phone, "personstr", person);
        // The reply's data field holds the saved memorial, including its server mpid, which later
        // tribute calls use.
        return JSON.parseObject(JSON.parseObject(reply).getString("data"), MemorialPersonBean.class);
    }


}
