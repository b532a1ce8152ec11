/*
 * Pages full screen through a list of photo URLs handed in by the intent, starting at a given
 * position, with a page counter and a row of dots that follow the current page. Tapping a photo
 * closes the screen. When the caller passes isDelete 1 together with the matching id list, a
 * delete button asks for confirmation and sends user_clanhall_pic_del for the photo on screen.
 * handleMessage then drops that photo, its id and its dot, and the adapter's POSITION_NONE makes
 * the pager rebuild its pages.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;
import cn.finalteam.galleryfinal.widget.zoonview.PhotoViewAttacher;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @类名称: ClanAlbumBrowserActivity
 * @类描述: 相册浏览界面
 *
 */
public class ClanAlbumBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "ClanAlbumBrowserActivity";
	private Context mContext = this;
	// 相册ViewPager
	private ViewPager albumBrowserPager;
	private TextView pageText;
	private TextView deletePicText;
	private LinearLayout pointLayout;
	// 相册图片集合
	private ArrayList<String> albumPhotos;
	/**
	 * Server ids parallel to albumPhotos. They are set only when the caller passes "id" and are
	 * kept aligned with albumPhotos on delete.
	 */
	private ArrayList<String> albumPhotosId;
	private ArrayList<ImageView> albumPhotosView;
	/**
	 * Dot highlighted for the current page, kept so its style can be reset when the page changes.
	 */
	private Button mPreSelectedBt;
	private MyPagerAdapter adapter;
	private int position;
	/**
	 * Page now on screen, updated by onPageSelected; a delete targets this index.
	 */
	private int currentPosition = 0;

	/**
	 * A value of 1 shows the delete button; it stays 0 when the extra is absent.
	 */
	private int isDelete = 0;
	private String articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_album_browser);
		initNoBack();
	}

	@Override
	protected void initViews() {
		albumBrowserPager = (ViewPager) findViewById(R.id.album_browser_pager);
		pageText = (TextView) findViewById(R.id.page_text);
		deletePicText = (TextView) findViewById(R.id.delete_pic_text);
		pointLayout = (LinearLayout) findViewById(R.id.point_layout);
		albumPhotos = new ArrayList<String>();
		albumPhotosView = new ArrayList<ImageView>();
		albumBrowserPager.setOnPageChangeListener(this);
		deletePicText.setOnClickListener(this);
	}

	@Override
	protected void initObj() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		albumPhotos = bundle.getStringArrayList("album_photos");
		position = bundle.getInt("position", 0);

		if (intent.hasExtra("id")) {
			albumPhotosId = bundle.getStringArrayList("id");
		}
		if (intent.hasExtra("article_id")) {
			articleId = bundle.getString("article_id");
		}
		if (intent.hasExtra("isDelete")) {
			isDelete = bundle.getInt("isDelete", 0);
		}
		if (isDelete == 1) {
			deletePicText.setVisibility(View.VISIBLE);
		} else {
			deletePicText.setVisibility(View.GONE);
		}

		// The counter is 1-based: position 0 of 5 photos shows "1/5".
		pageText.setText(String.valueOf(position + 1) + "/" + String.valueOf(albumPhotos.size()));
		for (int i = 0; i < albumPhotos.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			albumPhotosView.add(imageView);
		}
		adapter = new MyPagerAdapter(this, albumPhotos);
		albumBrowserPager.setAdapter(adapter);
		albumBrowserPager.setCurrentItem(position);
		// One 8dp dot per photo with 2dp side margins, all sharing the same layout params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemUtil.dp2px(mContext, 8), SystemUtil.dp2px(mContext, 8));
		params.setMargins(SystemUtil.dp2px(mContext, 2), 0, SystemUtil.dp2px(mContext, 2), 0);
		for (int i = 0; i < albumPhotos.size(); i++) {
			Button bt = new Button(mContext);
			bt.setLayoutParams(params);
			bt.setBackgroundResource(R.drawable.green_point_bg);
			pointLayout.addView(bt);
		}

		// The dot at the starting position is highlighted here directly, so the first page is
		// marked without waiting for a page change.
		if (mPreSelectedBt != null) {
			mPreSelectedBt.setBackgroundResource(R.drawable.green_point_bg);
		}
		Button currentBt = (Button) pointLayout.getChildAt(position);
		if (currentBt != null) {
			currentBt.setBackgroundResource(R.drawable.green_point_bg_selected);
			mPreSelectedBt = currentBt;
		}
	}

	@Override
	protected void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("article_id", articleId);
		map.put("user_name", userBean == null ? "" : userBean.getUser_name());
		// Needs albumPhotosId from the intent; the delete button that leads here is shown only
		// when isDelete is 1.
		map.put("id", albumPhotosId.get(currentPosition));
		map.put("sign", "");
		map.put("version", "");
		HttpUtil.getData("user_clanhall_pic_del", mContext, handler, 0, map);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				// Removes the URL, id and dot at the same index so the three lists stay aligned.
				// onPageSelected is then called by hand to refresh the counter and highlight for
				// the page the pager now shows. For example, deleting photo 2 of 3 leaves the
				// counter reading its new position out of 2.
				if (albumPhotos.size() > 1) {
					albumPhotos.remove(currentPosition);
					albumPhotosId.remove(currentPosition);
					pointLayout.removeViewAt(currentPosition);
					adapter.setmList(albumPhotos);
					adapter.notifyDataSetChanged();
					onPageSelected(albumBrowserPager.getCurrentItem());
				} else {
					// Deleting the only photo closes the browser instead of leaving an empty
					// pager.
					albumPhotos.remove(currentPosition);
					albumPhotosId.remove(currentPosition);
					adapter.setmList(albumPhotos);
					adapter.notifyDataSetChanged();
					finish();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_pic_text:
			if (albumPhotos != null) {
				new CustomDialog.Builder(mContext).setTitle("提示").setMessage("确定删除图片吗？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete request is sent only after the user confirms.
						loadData();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Also called after a delete, where the position may be unchanged but the dot row has
		// shifted.
		currentPosition = position;
		pageText.setText(String.valueOf(position + 1) + "/" + String.valueOf(albumPhotos.size()));
		if (mPreSelectedBt != null) {
			mPreSelectedBt.setBackgroundResource(R.drawable.green_point_bg);
		}
		Button currentBt = (Button) pointLayout.getChildAt(position);
		if (currentBt != null) {
			currentBt.setBackgroundResource(R.drawable.green_point_bg_selected);
		}
		mPreSelectedBt = currentBt;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// 捕获缩放图片时可能抛出的异常，避免崩溃
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If the superclass throws, the event is reported as consumed (true).
		boolean result = true;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any tap on a photo closes the browser.
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			finish();
		}
	}

	/**
	 * Builds one zoomable PhotoView per page from the URL list. Each page's key object is the view
	 * itself, so isViewFromObject compares identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<ImageView> list;
		private Context context;
		private ArrayList<String> mList;

		public MyPagerAdapter(Context context, ArrayList<ImageView> list, ArrayList<String> mList) {
			this.context = context;
			this.list = list;
			this.mList = mList;
		}

		/**
		 * Keeps a reference to the caller's list, not a copy, so removals in handleMessage act on
		 * the same list the pager reads.
		 */
		public MyPagerAdapter(Context context, ArrayList<String> mList) {
			this.context = context;
			this.mList = mList;
		}

		public ArrayList<String> getmList() {
			return mList;
		}

		public void setmList(ArrayList<String> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// The page count follows the current list size, so it drops after a delete once
			// notifyDataSetChanged runs.
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh PhotoView that loads its URL scaled with FIT_CENTER and gets
			// zoom handling plus the tap-to-close listener.
			PhotoView photoView = new PhotoView(container.getContext());
			ImageUtil.display(photoView, mList.get(position).toString(), ImageView.ScaleType.FIT_CENTER);
			container.addView(photoView);
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoView);
			mAttacher.setOnPhotoTapListener(new PhotoTapListener());
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page's view from the container when the pager discards it.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which is
			// how a deleted photo disappears from the pager.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
