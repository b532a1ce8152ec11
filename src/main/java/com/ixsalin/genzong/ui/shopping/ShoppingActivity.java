/*
 * Shows a shop screen: a horizontal strip of product categories above a pull-to-refresh grid of
 * that category's products. loadData asks for the categories. When that reply comes back to
 * handleMessage under code 0, the first category is selected and its products are requested under
 * code 1. Category taps, pull-down and pull-up all go through getShoppingList. The shared
 * pageIndex decides whether a product reply replaces the grid (page 1) or is appended to it, and
 * tapping a product opens ShoppingDetailActivity with its id.
 */
package com.ixsalin.genzong.ui.shopping;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.shopping.ShoppingAdapter;
import com.ixsalin.genzong.adapter.shopping.TypeAdapter;
import com.ixsalin.genzong.bean.shopping.ShoppingBean;
import com.ixsalin.genzong.bean.shopping.TypeBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingActivity extends BaseActivity implements
																								 PullToRefreshBase.OnRefreshListener2<GridView>{

	private RecyclerView horizontalRecyclerView;
	private TypeAdapter typeAdapter;
	private List<TypeBean> typeList;
	private PullToRefreshGridView refreshGridView;
	private ShoppingAdapter shoppingAdapter;
	private List<ShoppingBean> ShoppingList;
	private LinearLayout noDataLl;
	/**
	 * Page numbers start at 1 and reach the server as page_index.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Stays 0 until the category reply arrives and the first category's id is stored here.
	 */
	private int categoryId = 0;
	/**
	 * count is the total number of products the server reports for the current category. Pull-up
	 * compares it against pages already loaded.
	 */
	private int count, lastItem;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		init();
		loadData();
	}

	@Override
	protected void initViews() {
		horizontalRecyclerView = (RecyclerView)findViewById(R.id.horizontal_recycler_view);
		refreshGridView = (PullToRefreshGridView)findViewById(R.id.refresh_grid_view);
		noDataLl = (LinearLayout)findViewById(R.id.no_data_ll);
		noDataLl.setVisibility(View.GONE);
	}

	@Override
	protected void initObj() {
		titleTxt.setText("商城");
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		horizontalRecyclerView.setLayoutManager(linearLayoutManager);
		typeList = new ArrayList<TypeBean>();
		typeAdapter = new TypeAdapter(mContext, typeList);
		horizontalRecyclerView.setAdapter(typeAdapter);

		ShoppingList = new ArrayList<ShoppingBean>();
		shoppingAdapter = new ShoppingAdapter(mContext, ShoppingList);
		refreshGridView.setAdapter(shoppingAdapter);
		refreshGridView.setOnRefreshListener(this);
		refreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The product id goes in as a string under "id", which ShoppingDetailActivity
				// reads back in initObj.
				ShoppingBean shoppingBean = (ShoppingBean)shoppingAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(shoppingBean.getId()));

				Go(ShoppingDetailActivity.class, bundle, false);
			}
		});

		typeAdapter.setOnItemClickListener(new TypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// Tapping the category that is already selected does nothing. A new category
				// restarts at page 1 so its first reply replaces the old category's items instead
				// of being appended.
				int lastCategoryId = categoryId;
				categoryId = typeList.get(position).getId();
				if(lastCategoryId != categoryId){
					pageIndex = 1;
					pageSize = 20;
					getShoppingList(categoryId, pageIndex, pageSize);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		// A user who is not logged in is sent as an empty user name.
		map.put("user_name", userBean == null ? "" : userBean.getUser_name());
		map.put("sign", "");
		map.put("version", "");
		//产品分类类型
		HttpUtil.getData(mContext, AppNetConfig.URL_PRODUCT, "product_class", map, handler, 0, true);
	}

	/**
	 * 获取商品列表
	 * @param category_id 类别
	 * @param page_index 开始页
	 * @param pagesize 每页显示条数
	 */
	private void getShoppingList (int category_id, int page_index, int pagesize ) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category_id", String.valueOf(category_id));
		map.put("page_index", String.valueOf(page_index));
		map.put("pagesize", String.valueOf(pagesize));
		map.put("user_name", userBean == null ? "" : userBean.getUser_name());
		map.put("sign", "");
		map.put("version", "");
		// Code 1 marks the reply as a product page in handleMessage.
		HttpUtil.getData(mContext, AppNetConfig.URL_PRODUCT, "product_list", map, handler, 1, true);
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
			case 0:
				if(msg.obj != null){
					// The category array is read from the "table" field of the reply's JSON
					// object.
					typeList = com.alibaba.fastjson.JSON.
							parseArray(com.alibaba.fastjson.JSON.parseObject(msg.obj.toString()).
									getString("table"), TypeBean.class);
					typeAdapter.setItems(typeList);
					// Products are only requested when at least one category came back, using
					// whatever pageIndex currently holds (1 on first load).
					if(typeList.size() > 0){
						categoryId = typeList.get(0).getId();
						getShoppingList(categoryId, pageIndex, pageSize);
					}
				}
				break;
			case 1:
				if(msg.obj != null){
					flag = true;
					com.alibaba.fastjson.JSONObject dataJson= com.alibaba.fastjson.JSON.
							parseObject(msg.obj.toString());
					ShoppingList = com.alibaba.fastjson.JSON.parseArray(dataJson.getString("table"),
							ShoppingBean.class);
					count = dataJson.getIntValue("count");
					// The refresh indicator is stopped before the grid is touched, whatever count
					// turns out to be.
					refreshGridView.onRefreshComplete();
					// A count of 0 only shows the empty-state view. In both branches page 1
					// replaces the grid contents and any later page is appended.
					if(count != 0){
						noDataLl.setVisibility(View.GONE);
						if (pageIndex == 1) {
							shoppingAdapter.setItems(ShoppingList);
						} else {
							shoppingAdapter.addItems(ShoppingList);
						}
					} else {
						noDataLl.setVisibility(View.VISIBLE);
						if (pageIndex == 1) {
							shoppingAdapter.setItems(ShoppingList);
						} else {
							shoppingAdapter.addItems(ShoppingList);
						}
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		pageIndex = 1;
		getShoppingList(categoryId, pageIndex, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// For example, with count 45 and pageSize 20, page 2 gives 45 <= 40, which is false, so
		// page 3 is loaded. After that, 45 <= 60 ends paging with the no-more-data toast.
		if (count <= pageIndex * pageSize) {
			handler.sendEmptyMessage(0);
			refreshGridView.onRefreshComplete();
			CustomToast.showToast(mContext, "没有更多数据了");
		} else {
			pageIndex++;
			getShoppingList(categoryId, pageIndex, pageSize);
		}
	}
}
