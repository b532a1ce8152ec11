/*
 * Walks through the shop under Robolectric against the shared server object. It covers browsing
 * and paging products, the product page, the spec popup, confirming and paying an order, and
 * picking, adding, editing, defaulting and deleting addresses. It also covers the order list and a
 * refund. Tests that log in each use a different phone number, and address and order lists are
 * read for that user. The helpers chain: open builds the screen whose intent started asserts,
 * saveAddress fills and saves the form, and placeOrder adds an address and pays through
 * confirmOrder and pay. serverData reaches the server's private fields by reflection to change
 * what the app itself cannot.
 */
package com.ixsalin.genzong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.shopping.AddressListActivity;
import com.ixsalin.genzong.ui.shopping.ApplyRefundActivity;
import com.ixsalin.genzong.ui.shopping.CreateAddressActivity;
import com.ixsalin.genzong.ui.shopping.ManageAddressActivity;
import com.ixsalin.genzong.ui.shopping.RefundDetailsActivity;
import com.ixsalin.genzong.ui.shopping.ResultActivity;
import com.ixsalin.genzong.ui.shopping.ShoppingActivity;
import com.ixsalin.genzong.ui.shopping.ShoppingDetailActivity;
import com.ixsalin.genzong.ui.shopping.order.ConfirmOrderActivity;
import com.ixsalin.genzong.ui.shopping.order.MyOrderActivity;
import com.ixsalin.genzong.ui.shopping.order.MyOrderDetailsActivity;
import com.ixsalin.genzong.ui.shopping.order.ProductDetailsActivity;
import com.ixsalin.genzong.widget.popup.SelectStandardPopupWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop: products, orders, addresses and payment (the served Alipay SDK answers unpaid here). */
public class ShopTest extends AppTest {

    @Test
    public void browseShopByCategory() {
        NIMClient.getService(AuthService.class).logout(); // a fresh start: not logged in to IM
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        main.findViewById(R.id.clan_shopping_layout).performClick();
        // The shop tile on the main screen must start ShoppingActivity.
        ShoppingActivity shop = open(main, ShoppingActivity.class);
        GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.refresh_grid_view)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        RecyclerView strip = shop.findViewById(R.id.horizontal_recycler_view);
        strip.scrollToPosition(1); // a swipe along the strip
        idle(100);
        // After the scroll, the strip's last laid-out child holds the second category.
        TextView second = strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.type_text);
        assertEquals("家谱印制", second.getText().toString());
        second.performClick();
        // Filtering to that category leaves one product, whose id is 3.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("3", started(shop, ShoppingDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void tapTheShownCategoryThenLoadMore() throws Exception {
        // Grows the server's product list by 25 copies of product 0 with ids 1000 to 1024. With
        // the 2 products already there, the list holds 27: a first page of 20 and a second of 7.
        JSONArray products = ((JSONObject) serverData("ref")).getJSONArray("products");
        List<Object> added = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // clone gives each copy its own map, so setting its id leaves product 0 alone.
            JSONObject more = (JSONObject) products.getJSONObject(0).clone();
            more.put("id", 1000 + i);
            added.add(more);
        }
        products.addAll(added);
        try {
            ShoppingActivity shop = Robolectric.setupActivity(ShoppingActivity.class);
            GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.refresh_grid_view)).getRefreshableView();
            waitFor(() -> grid.getAdapter().getCount() == 20);
            // Called directly, with no pull gesture, to fetch the next page.
            shop.onPullUpToRefresh(null);
            waitFor(() -> grid.getAdapter().getCount() == 27);
            RecyclerView strip = shop.findViewById(R.id.horizontal_recycler_view);
            // After a tap on the strip's first category, another pull-up must bring the
            // no-more-data toast and leave the 27 rows in place.
            strip.getChildAt(0).findViewById(R.id.type_text).performClick();
            shop.onPullUpToRefresh(null);
            assertEquals("没有更多数据了", lastToast());
            quiet();
            assertEquals(27, grid.getAdapter().getCount());
        } finally {
            // Removed in finally, so later tests see the two products again even if an assertion
            // above fails.
            products.removeAll(added);
        }
    }

    @Test
    public void viewProduct() {
        ShoppingDetailActivity detail = detail("1");
        // With nobody logged in, the order link toasts a prompt to log in.
        detail.findViewById(R.id.my_order_ll).performClick();
        assertEquals("请登录后购买", lastToast());
        // The price shows with ¥ and two decimals.
        assertEquals("¥68.00", text(detail, R.id.text_price));

        detail.findViewById(R.id.service_tel_ll).performClick();
        // In the service phone dialog, it is the negative button that starts the dial intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        detail.findViewById(R.id.product_details_ll).performClick();
        ProductDetailsActivity page = open(detail, ProductDetailsActivity.class);
        // user_name is empty in the URL because nobody is logged in.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.details_webview)).getLastLoadedUrl()
                .endsWith("api/mobile/get_product_detail.aspx?user_name=&i=1"));
    }

    @Test
    public void chooseSpecAndQuantity() {
        login("13810000003");
        ShoppingDetailActivity detail = detail("1");
        detail.findViewById(R.id.select_standard_layout).performClick();
        SelectStandardPopupWindow popup = popup();
        ImageView picture = popup.getContentView().findViewById(R.id.select_standard_img);
        waitFor(() -> {
            idle(250); // Picasso's dispatcher batches on the clock
            return picture.getDrawable() instanceof BitmapDrawable;
        });
        // Submitting before a spec tag is picked must toast 请选择规则.
        popup.getSubmitText().performClick();
        assertEquals("请选择规则", lastToast());

        ViewGroup tags = popup.getContentView().findViewById(R.id.select_standard_specs_ll)
                .findViewById(R.id.flow_tag_layout);
        tags.getChildAt(1).performClick();
        // Picking tag 1 sets the title to that spec's name and price on two lines.
        assertEquals("檀香礼盒\n¥118.00", popup.getTextTitle().getText().toString());
        ViewGroup stepper = popup.getNumberAddSubView();
        // Two taps on the stepper's third child take the quantity from 1 to 3, as the num extra
        // below shows.
        stepper.getChildAt(2).performClick();
        stepper.getChildAt(2).performClick();
        popup.getSubmitText().performClick();
        Intent order = started(detail, ConfirmOrderActivity.class);
        // Every extra is a string, the price included: goodsId 102, spec 大盒, unitPrice 118.00.
        assertEquals("102", order.getStringExtra("goodsId"));
        assertEquals("大盒", order.getStringExtra("spec"));
        assertEquals("118.00", order.getStringExtra("unitPrice"));
        assertEquals("3", order.getStringExtra("num"));
    }

    @Test
    public void placeOrderAndPayWithAlipay() {
        login("13810000004");
        ShoppingDetailActivity detail = detail("2");
        detail.findViewById(R.id.submit_order).performClick();
        // Product 2's popup submits with no tag picked, unlike product 1's.
        popup().getSubmitText().performClick();
        ConfirmOrderActivity confirm = open(detail, ConfirmOrderActivity.class);
        // For a phone with no saved address, address_layout is hidden once the page has loaded.
        waitFor(() -> confirm.findViewById(R.id.address_layout).getVisibility() == View.GONE);
        assertEquals("¥39.00", text(confirm, R.id.amount_price_text));
        confirm.findViewById(R.id.pay_text).performClick();
        assertEquals("请填写收货地址", lastToast());

        confirm.findViewById(R.id.add_address_layout).performClick();
        Intent create = started(confirm, CreateAddressActivity.class);
        saveAddress(Robolectric.buildActivity(CreateAddressActivity.class, create).setup().get(), "张三");
        // No result data is passed back; the wait below shows that the saved address still reaches
        // the screen.
        shadowOf(confirm).receiveResult(create, 0, null);
        // The address text joins province, city and street: 北京市 + 北京市 + 中山路1号.
        waitFor(() -> "收货地址：北京市北京市中山路1号".equals(text(confirm, R.id.address_text)));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.address_layout).getVisibility());

        ResultActivity result = pay(confirm);
        assertEquals("未完成支付", text(result, R.id.result_text));
        assertEquals("确定", text(result, R.id.submit_text));
    }

    @Test
    public void pickDeliveryAddress() {
        login("13810000005");
        addAddress("张三");
        addAddress("李四");
        ConfirmOrderActivity confirm = confirmOrder();
        // The page starts with the first address saved, 张三.
        waitFor(() -> text(confirm, R.id.name_text).equals("收货人：张三"));
        confirm.findViewById(R.id.address_layout).performClick();
        Intent pick = started(confirm, AddressListActivity.class);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView rows = rows(list, R.id.clan_notice_list);
        waitFor(() -> count(rows) == 2);
        // The header count plus 1 is the second data row, 李四.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        assertTrue(list.isFinishing());
        // Hands the list's own result code and result intent back to the confirm screen.
        shadowOf(confirm).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("收货人：李四", text(confirm, R.id.name_text));
        // saveAddress stored the logged-in phone as the address phone, so it matches here.
        assertEquals("13810000005", text(confirm, R.id.phone_text));
    }

    @Test
    public void manageAddresses() {
        login("13810000006");
        addAddress("张三");
        addAddress("李四");
        AddressListActivity list = Robolectric.setupActivity(AddressListActivity.class);
        list.findViewById(R.id.title_right_ll).performClick();
        // The list's title button starts ManageAddressActivity, and the controller is built from
        // that intent.
        ActivityController<ManageAddressActivity> c = Robolectric.buildActivity(ManageAddressActivity.class,
                started(list, ManageAddressActivity.class)).setup();
        ListView rows = rows(c.get(), R.id.clan_notice_list);
        waitFor(() -> count(rows) == 2);
        // Ticking the default box on row 1 (李四) is confirmed on the server: its default-address
        // query must return 李四 first.
        row(rows, 1).findViewById(R.id.shopping_default_address_cb).performClick();
        waitFor(() -> JSON.parseObject(serverCall("get_product", "user_address_default", "user_name", phone()))
                .getJSONObject("data").getJSONArray("table").getJSONObject(0).getString("accept_name").equals("李四"));
        // Deleting row 0 (张三) must toast 删除成功 and shrink the list to one row.
        row(rows, 0).findViewById(R.id.shopping_address_delete_text).performClick();
        waitFor(() -> "删除成功".equals(lastToast()) && count(rows) == 1);
        View left = row(rows, 0);
        assertEquals("李四", ((TextView) left.findViewById(R.id.shopping_address_name_text)).getText().toString());
        // The default box of the remaining row reads 默认地址.
        assertEquals("默认地址", ((TextView) left.findViewById(R.id.shopping_default_address_cb)).getText().toString());
    }

    @Test
    public void addOrEditAddress() {
        login("13810000007");
        // The controller is kept for the pause().resume() calls below, after each of which the
        // list is waited on again.
        ActivityController<ManageAddressActivity> c = Robolectric.buildActivity(ManageAddressActivity.class).setup();
        ManageAddressActivity manage = c.get();
        manage.findViewById(R.id.title_right_ll).performClick();
        CreateAddressActivity form = open(manage, CreateAddressActivity.class);
        assertEquals("新建地址", text(form, R.id.text_title));
        form.findViewById(R.id.shopping_save_text).performClick();
        // An empty form must be refused with 请完成所有条目的填写.
        assertEquals("请完成所有条目的填写", lastToast());
        saveAddress(form, "张三");

        c.pause().resume();
        ListView rows = rows(manage, R.id.clan_notice_list);
        waitFor(() -> count(rows) == 1);
        row(rows, 0).findViewById(R.id.shopping_address_edit_text).performClick();
        CreateAddressActivity edit = open(manage, CreateAddressActivity.class);
        // The same form, opened from a row's edit link, is titled 编辑地址 and comes filled with the
        // saved region.
        assertEquals("编辑地址", text(edit, R.id.text_title));
        assertEquals("北京市北京市", text(edit, R.id.shopping_location_text));
        ((EditText) edit.findViewById(R.id.shopping_consignee_edit)).setText("张三丰");
        edit.findViewById(R.id.shopping_save_text).performClick();
        // Waits until the server holds the new name before resuming the list screen.
        waitFor(() -> serverCall("get_product", "user_address", "user_name", phone()).contains("张三丰"));
        c.pause().resume();
        waitFor(() -> count(rows) == 1 && "张三丰".equals(((TextView) row(rows, 0)
                .findViewById(R.id.shopping_address_name_text)).getText().toString()));
    }

    @Test
    public void seeMyOrdersAndOpenOne() {
        login("13810000008");
        placeOrder();
        ShoppingDetailActivity detail = detail("2");
        detail.findViewById(R.id.my_order_ll).performClick();
        MyOrderActivity orders = open(detail, MyOrderActivity.class);
        ListView rows = rows(orders, R.id.my_order_list);
        waitFor(() -> count(rows) == 1);
        View row = row(rows, 0);
        // never paid: not awaiting shipment, so no tracking and no receipt
        assertEquals("订单异常", ((TextView) row.findViewById(R.id.my_shipping_status_text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.my_check_logistics_text).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.my_confirm_goods_text).getVisibility());

        // The header count plus 0 is the first data row, the one order.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        MyOrderDetailsActivity page = open(orders, MyOrderDetailsActivity.class);
        // The order page loads get_product_order.aspx with the order's i parameter.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.details_webview)).getLastLoadedUrl()
                .contains("api/mobile/get_product_order.aspx?i="));

        // The due_order_text tab shows no_data_ll, so this order is not listed there.
        orders.findViewById(R.id.due_order_text).performClick();
        waitFor(() -> orders.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void requestRefund() throws Exception {
        login("13810000011");
        placeOrder();
        MyOrderActivity orders = Robolectric.setupActivity(MyOrderActivity.class);
        ListView rows = rows(orders, R.id.my_order_list);
        waitFor(() -> count(rows) == 1);
        // The refund link on the order row opens the form, which names the ordered product.
        row(rows, 0).findViewById(R.id.my_reimburse_text).performClick();
        ApplyRefundActivity apply = open(orders, ApplyRefundActivity.class);
        assertEquals("莲花长明灯", text(apply, R.id.refund_goods_name_text));
        apply.findViewById(R.id.apply_submit_text).performClick();
        // With no reason ticked, submitting must toast 请选择退款理由.
        assertEquals("请选择退款理由", lastToast());

        ListView reasons = apply.findViewById(R.id.refund_reason_list);
        // Reason 1 is ticked through its checkbox; the details check at the end shows it as 物流问题.
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.refund_reason_cb).performClick();
        apply.findViewById(R.id.apply_submit_text).performClick();
        // the order was never paid, so the server turns the refund down and the form stays
        waitFor(() -> "订单状态有误".equals(lastToast()));
        quiet();
        // No screen was started after the refused refund.
        assertNull(shadowOf(apply).getNextStartedActivity());
        // The tables field maps each table name to its rows; only this user's orders are set to
        // status 2.
        Map<String, List<JSONObject>> tables = serverData("tables");
        for (JSONObject order : tables.get("order")) {
            if (phone().equals(order.getString("user_name"))) {
                order.put("status", 2); // paid, as Alipay's notice would tell the real server
            }
        }
        apply.findViewById(R.id.apply_submit_text).performClick();
        // Submitted again once the order counts as paid, the form finishes and toasts 退款申请已提交.
        waitFor(apply::isFinishing);
        assertEquals("退款申请已提交", lastToast());
        // The refund details screen the form started shows the picked reason and a system message.
        RefundDetailsActivity details = open(apply, RefundDetailsActivity.class);
        assertEquals("物流问题", text(details, R.id.refund_reason_text));
        assertTrue(text(details, R.id.refund_details_system_message_text).contains("客户会在五个工作日处理您的申请"));
    }

    // ---- helpers ----

    /** The intent that the opener started, which must be for the given screen. */
    private static Intent started(Activity opener, Class<?> screen) {
        // Fails on an intent for any other class.
        Intent intent = nextStarted(opener);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity opener, Class<T> screen) {
        // Builds and sets up the screen from that intent, so it sees the same extras the opener
        // put in.
        return Robolectric.buildActivity(screen, started(opener, screen)).setup().get();
    }

    private static ShoppingDetailActivity detail(String id) {
        ShoppingDetailActivity detail = Robolectric.buildActivity(ShoppingDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // The product loads after setup, and a non-empty price shows it has arrived.
        waitFor(() -> !text(detail, R.id.text_price).isEmpty());
        return detail;
    }

    private static SelectStandardPopupWindow popup() {
        // The spec popup is the latest popup window recorded by the application's shadow.
        return (SelectStandardPopupWindow) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A confirm-order screen for one 莲花长明灯, as the spec popup opens it. */
    private static ConfirmOrderActivity confirmOrder() {
        // The extras mirror those the spec popup puts in for product 2; unitPrice 39.00 matches
        // its ¥39.00 total.
        Intent intent = new Intent().putExtra("id", "2").putExtra("title", "莲花长明灯").putExtra("goodsId", "0")
                .putExtra("expressFee", "0.00").putExtra("unitPrice", "39.00").putExtra("num", "1")
                .putExtra("url", "static/product2.png");
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    /** Pays on the confirm-order screen and opens the result it leads to. */
    private static ResultActivity pay(ConfirmOrderActivity confirm) {
        confirm.findViewById(R.id.pay_text).performClick();
        // The confirm screen finishes once payment returns; only then is the result screen it
        // started opened.
        waitFor(confirm::isFinishing);
        return open(confirm, ResultActivity.class);
    }

    private static void placeOrder() {
        addAddress("张三");
        ConfirmOrderActivity confirm = confirmOrder();
        // Waits for the consignee name, so that the address is on screen and pay is not refused
        // with 请填写收货地址.
        waitFor(() -> !text(confirm, R.id.name_text).isEmpty());
        pay(confirm);
    }

    private static void addAddress(String name) {
        saveAddress(Robolectric.setupActivity(CreateAddressActivity.class), name);
    }

    private static String phone() {
        // The phone is the user_name of the cached UserBean; with nothing cached, this throws
        // NullPointerException.
        return ((com.ixsalin.genzong.bean.mine.UserBean) com.ixsalin.genzong.utils.ACache.get(
                org.robolectric.RuntimeEnvironment.getApplication()).getAsObject("UserBean")).getUser_name();
    }

    /** Fills the address form (region from the picker) with the logged-in phone and saves it. */
    private static void saveAddress(CreateAddressActivity form, String name) {
        ((EditText) form.findViewById(R.id.shopping_consignee_edit)).setText(name);
        ((EditText) form.findViewById(R.id.shopping_phone_edit)).setText(phone());
        ((EditText) form.findViewById(R.id.shopping_location_edit)).setText("中山路1号");
        // Opens the region picker; the wait skips any ProgressDialog, which is itself an
        // AlertDialog, until the picker shows.
        form.findViewById(R.id.shopping_location_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog()
                instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // The positive button accepts the region shown, which must read 北京市北京市.
        assertEquals("北京市北京市", text(form, R.id.shopping_location_text));
        form.findViewById(R.id.shopping_save_text).performClick();
        waitFor(form::isFinishing);
        assertEquals("保存成功", lastToast());
        // The save is also confirmed on the server: the user's address list holds the name.
        assertTrue(serverCall("get_product", "user_address", "user_name", phone()).contains(name));
    }

    private static ListView rows(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int count(ListView rows) {
        // Counts data rows only: an adapter count of 4 with one header and one footer gives 2.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /**
     * The server stand-in's live data, for what only the maker or Alipay's notice changes there
     * (test code alone: the app has no way to, and the SDK answers unpaid).
     */
    @SuppressWarnings("unchecked")
    private static <T> T serverData(String field) throws ReflectiveOperationException {
        // Reads a private field of StubServer from the shared server instance. The cast to T is
        // unchecked, so a wrong type fails only where the caller uses the value.
        Field f = StubServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(server);
    }

    private static View row(ListView rows, int i) {
        // i counts data rows, so the header count is added; getView inflates the row apart from
        // the list's layout.
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
    }
}
