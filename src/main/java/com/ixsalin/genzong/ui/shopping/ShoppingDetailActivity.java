/*
 * Shows one product, identified by the "id" intent extra, and lets a logged-in user pick a variant
 * and go on to order it. loadData requests the product detail. handleMessage fills the square
 * image banner, title, price and stock, and keeps the goods variants and spec groups. Tapping the
 * spec row or the submit button opens SelectStandardPopupWindow. Its tag listener records one
 * chosen spec id per group in mArrays and looks up the goods variant matching the full selection.
 * Its submit handler passes the chosen variant, price and count to ConfirmOrderActivity, while
 * closing it or resuming the screen clears the selection.
 */
package com.ixsalin.genzong.ui.shopping;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.shopping.SelectStandardAdapter;
import com.ixsalin.genzong.bean.shopping.ShoppingDetailBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.clan.ClanAlbumBrowserActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.shopping.order.ConfirmOrderActivity;
import com.ixsalin.genzong.ui.shopping.order.MyOrderActivity;
import com.ixsalin.genzong.ui.shopping.order.ProductDetailsActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.CustomDialog;
import com.ixsalin.genzong.widget.popup.SelectStandardPopupWindow;
import com.ixsalin.genzong.widget.taglayout.FlowTagLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingDetailActivity extends BaseActivity{

	private Banner banner;
	private TextView submitOrder;//提交订单
	private TextView textTitle;//标题
	private TextView textPrice;//价格
	private LinearLayout selectStandardLayout;//选择规格（整个布局）
	private List<ShoppingDetailBean.AlbumsBean> albumsBeanList;
	private List<ShoppingDetailBean.GoodsBean> goodsBeanList;
	private List<ShoppingDetailBean.SpecsBean> specsBeanList;
	private LinearLayout productDetailsLl;
	private LinearLayout serviceTelLl;
	private LinearLayout myOrderLl; //我的订单
	private LinearLayout goodsBackLl;
	private ShoppingDetailBean.FieldsBean fieldsBean;
	/**
	 * Held as a string from the stock field and parsed with Integer.valueOf when the popup opens.
	 */
	private String quantity = "0"; //顶部数量
	private String articleId;
	private String title;
	private String id;
	private String picture;
	/**
	 * The goods variant whose spec_ids exactly match the current selection, or null when no
	 * variant matches.
	 */
	private ShoppingDetailBean.GoodsBean goodsBean = null;
	private String tel = "";
	private double expressFee = 0;//邮费

	//popupwindow
	private SelectStandardPopupWindow popupWindow;
	private static final int REQUEST_CODE_FINISH = 1000;
	/**
	 * One slot per spec group, in group order. Each slot holds the chosen spec id as a string, or
	 * null while that group has nothing selected.
	 */
	private String[] mArrays;
	/**
	 * Full image URLs, made by prefixing BASE_URL to each album's original path. They feed both
	 * the banner and the album browser.
	 */
	private ArrayList albumPhotos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_detail);
		initNoBack();
		loadData();
	}

	@Override
	protected void initViews() {
		submitOrder = (TextView)findViewById(R.id.submit_order);
		textTitle = (TextView)findViewById(R.id.text_title);
		textPrice = (TextView)findViewById(R.id.text_price);
		selectStandardLayout = (LinearLayout)findViewById(R.id.select_standard_layout);
		productDetailsLl = (LinearLayout)findViewById(R.id.product_details_ll);
		serviceTelLl = (LinearLayout)findViewById(R.id.service_tel_ll);
		myOrderLl = (LinearLayout)findViewById(R.id.my_order_ll);
		goodsBackLl = (LinearLayout)findViewById(R.id.title_left_ll);

		banner = (Banner)findViewById(R.id.banner);
		banner.isAutoPlay(true);
		// The screen width is used for both width and height, so the banner is square.
		banner.setLayoutParams(new FrameLayout.LayoutParams(SystemUtil.getWidthPixels
				(mContext), SystemUtil.getWidthPixels
				(mContext)));

		submitOrder.setOnClickListener(this);
		selectStandardLayout.setOnClickListener(this);
		productDetailsLl.setOnClickListener(this);
		serviceTelLl.setOnClickListener(this);
		myOrderLl.setOnClickListener(this);
		goodsBackLl.setOnClickListener(this);

		banner.setOnBannerClickListener(new OnBannerClickListener() {
			@Override
			public void OnBannerClick(int position) {
				if (albumPhotos != null) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("album_photos", albumPhotos);
					// The index sent to the album browser is the banner position minus one, so the
					// banner's position is treated as one-based.
					bundle.putInt("position", position - 1);
					Go(ClanAlbumBrowserActivity.class, bundle, false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the slots and dismissing the popup means that coming back to this screen, for
		// example from order confirmation, starts with no specs chosen.
		if (mArrays != null && mArrays.length > 0) {
			for (int i = 0; i < mArrays.length; i++) {
				mArrays[i] = null;
			}
		}

		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	@Override
	protected void initObj() {
			articleId = getIntent().getStringExtra("id");
	}

	@Override
	protected void onStart() {
		super.onStart();
		//开始轮播
		banner.startAutoPlay();
	}

	@Override
	protected void onStop() {
		super.onStop();
		//结束轮播
		banner.stopAutoPlay();
	}

	@Override
	protected void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("article_id", articleId);
		map.put("user_name", userBean == null ? "" : userBean.getUser_name());
		map.put("sign", "");
		map.put("version", "");
		//产品详情
		HttpUtil.getData(mContext, AppNetConfig.URL_PRODUCT, "product_detail",
				map, handler, 0, true);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
			case 0:
				if(msg.obj != null){
					com.alibaba.fastjson.JSONObject dataJson= com.alibaba.fastjson.JSON.
							parseObject(msg.obj.toString());
					title = dataJson.getString("title");
					id = dataJson.getString("id");
					this.picture = dataJson.getString("img_url");
					this.tel = dataJson.getString("malltel");
					this.albumsBeanList = com.alibaba.fastjson.JSON.parseArray(dataJson.getString("albums"),
							ShoppingDetailBean.AlbumsBean.class);
					// If the reply has no albums, the banner is not restarted and albumPhotos
					// keeps its previous contents.
					if (albumsBeanList != null) {
						albumPhotos.clear();
						for (int i = 0; i < albumsBeanList.size(); i++) {
							albumPhotos.add(AppNetConfig.BASE_URL + albumsBeanList.get(i).getOriginal_path());
						}
						banner.setImages(albumPhotos)
								.setImageLoader(new GlideImageLoader())
								.start();
					}

					this.fieldsBean = dataJson.getObject("fields", ShoppingDetailBean.FieldsBean.class);
					// Without a fields object the title and price are blanked and stock is treated
					// as "0".
					if(fieldsBean != null){
						textTitle.setText(fieldsBean.getSub_title());
						textPrice.setText("¥" + StringUtil.doubleFormat2(fieldsBean.getSell_price()));
						this.quantity = fieldsBean.getStock_quantity();
					} else {
						textTitle.setText(null);
						textPrice.setText(null);
						this.quantity = String.valueOf(0);
					}

					this.goodsBeanList = com.alibaba.fastjson.JSON.parseArray(dataJson.getString("goods"),
							ShoppingDetailBean.GoodsBean.class);
					this.specsBeanList = com.alibaba.fastjson.JSON.parseArray(dataJson.getString("specs"),
							ShoppingDetailBean.SpecsBean.class);
					if(specsBeanList != null){
						// A new array starts with every slot null, so each group must be picked
						// before submit. When there are no specs, mArrays is left as it was,
						// initially null, and the submit check is skipped.
						mArrays = new String[specsBeanList.size()];
					}
					this.expressFee = dataJson.getDoubleValue("express_fee");
				}
				break;
			default:
				break;
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId())
		{
			case R.id.title_left_ll:
				finish();
				break;
			case R.id.select_standard_layout://选择规则
			case R.id.submit_order://确认
				// Without a logged-in user the app logs out and closes this screen. With a user
				// but no loaded fields, the tap does nothing.
				if(userBean != null) {
					if(fieldsBean != null) {
						// When the product has no spec groups, the popup receives null instead of
						// an empty list.
						if(specsBeanList != null && specsBeanList.size() > 0){
							popupWindow = new SelectStandardPopupWindow(mContext, itemsOnClick,selectListener, specsBeanList, title,
									String.valueOf(StringUtil.doubleFormat2(fieldsBean.getSell_price())), picture,
									Integer.valueOf(quantity));
							popupWindow.showAtLocation((View) findViewById(R.id.shopping_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							popupWindow = new SelectStandardPopupWindow(mContext, itemsOnClick, selectListener, null, title,
									String.valueOf(StringUtil.doubleFormat2(fieldsBean.getSell_price())), picture,
									Integer.valueOf(quantity));
							popupWindow.showAtLocation((View) findViewById(R.id.shopping_detail_layout),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				} else {
					MainActivity.logout(mContext, false);
					finish();
				}
				break;
			case R.id.product_details_ll://查看详情
				Bundle bundleDetails = new Bundle();
				bundleDetails.putString("Id", id);
				Go(ProductDetailsActivity.class, bundleDetails, false);
				break;
			case R.id.service_tel_ll://拨打电话
				if(TextUtils.isEmpty(tel)){
					CustomToast.showToast(mContext, "暂未获取到客服电话，请到客服中心查看");
				} else {
					// The "否" (no) button is wired as positive and only dismisses. "是" (yes) is
					// wired as negative and opens the dialer with the number, without placing the
					// call.
					new CustomDialog.Builder(mContext).setTitle("提示")
							.setMessage("是否前往拨打电话？")
							.setPositiveButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.setNegativeButton("是",  new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
									startActivity(intent);
								}
							})
							.setCancelable(false)
							.show();
				}
				break;
			case R.id.my_order_ll://我的订单
				if(userBean != null){
					Go(MyOrderActivity.class, false);
				} else {
					CustomToast.showToast(mContext, "请登录后购买");
				}
				break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.submit_text:
					// Any group still null blocks submit with a toast and keeps the popup open.
					if (mArrays != null) {
						for (int i = 0; i < mArrays.length; i++) {
							if (mArrays[i] == null) {
								CustomToast.showToast(mContext, "请选择规则");
								return;
							}
						}
					}
					popupWindow.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("id", articleId);
					bundle.putString("title", title);
					// With no matched variant, or no spec array at all, goodsId is "0" and spec is
					// null.
					bundle.putString("goodsId", mArrays == null || goodsBean == null ? "0" : String.valueOf(goodsBean.getId()));
					bundle.putString("spec", mArrays == null || goodsBean == null ? null : goodsBean.getSpec_text());
					bundle.putString("expressFee", String.valueOf(StringUtil.doubleFormat2(expressFee)));
					// The unit price comes from the matched variant if there is one, otherwise
					// from the product fields.
					bundle.putString("unitPrice", goodsBean == null ?
							String.valueOf(StringUtil.doubleFormat2(fieldsBean.getSell_price())) : String.valueOf(StringUtil.doubleFormat2(goodsBean.getSell_price())));
					// The quantity is the value currently shown in the popup's add/subtract
					// counter.
					bundle.putString("num", String.valueOf(popupWindow.getNumberAddSubView().getValue()));
					bundle.putString("url", picture);
					Go (ConfirmOrderActivity.class, bundle, false);
					break;
				case R.id.close_img://关闭
					popupWindow.dismiss();
					// Closing throws away the selection so that reopening the popup starts empty.
					if (mArrays != null) {
						for (int i = 0; i < mArrays.length; i++) {
							mArrays[i] = null;
						}
					}
					break;
			}
		}
	};

	/**
	 * Comma-wrapped key built from mArrays. It is compared as a string against each variant's
	 * spec_ids.
	 */
	private String specIds = "";
	//标签选择
	private SelectStandardAdapter.OnSelectListener selectListener = new SelectStandardAdapter.OnSelectListener() {

		@Override
		public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position) {
			// Only the first selected tag counts for a group. Deselecting every tag in the group
			// clears its slot.
			if (selectedList != null && selectedList.size() > 0) {
				mArrays[position] = String.valueOf(((ShoppingDetailBean.SpecsBean.SpeclistBean)parent.getAdapter().getItem(selectedList.get(0))).getSpec_id());
			}
			else {
				mArrays[position] = null;
			}

			// For example, slots ["3","7"] build "3,7," and then ",3,7,", which must equal a
			// variant's spec_ids exactly. A null slot adds the text "null", so a partial selection
			// matches no variant.
			specIds = "";
			for (int i = 0; i < mArrays.length; i++) {
				specIds += mArrays[i] + ",";
			}
			specIds =","+specIds;
			// Reset before searching, so a selection with no matching variant leaves goodsBean
			// null. If several variants match, the last one wins.
			goodsBean = null;
			if (goodsBeanList != null){
				for (int i = 0; i < goodsBeanList.size(); i++) {
					if(specIds.equals(goodsBeanList.get(i).getSpec_ids())){
						goodsBean = goodsBeanList.get(i);
						popupWindow.getTextTitle().setText(title + "\n¥" + StringUtil.doubleFormat2(goodsBean.getSell_price()));
						popupWindow.setQuantityVaule(goodsBean.getStock_quantity());
						// Zero stock greys out the submit button and removes its listener. Any
						// other stock restores the main colour and reattaches itemsOnClick.
						if(goodsBean.getStock_quantity() == 0){
							popupWindow.getSubmitText().setBackgroundColor(mContext.getResources().getColor(R.color.gray_div));
							popupWindow.getSubmitText().setOnClickListener(null);
						} else {
							popupWindow.getSubmitText().setBackgroundColor(mContext.getResources().getColor(R.color.main));
							popupWindow.getSubmitText().setOnClickListener(itemsOnClick);
						}
					}
				}
			}

			Logs.e("specIds---------------" + specIds);
		}
	};

	/**
	 * The banner's image loader passes each path, converted to a string, to ImageUtil with
	 * center-crop scaling.
	 */
	public class GlideImageLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			ImageUtil.display(imageView,String.valueOf(path), ImageView.ScaleType.CENTER_CROP);
		}
	}
}
