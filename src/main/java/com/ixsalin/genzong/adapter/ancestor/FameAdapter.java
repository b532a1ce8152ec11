/*
 * Shows a list of MemorialPersonBean entries with a square photo, a name, the memorial day and an
 * action label. The item list is held by reference, as in the constructor and notifyItems, so
 * addItems and clearItems change the caller's list directly. getView inflates item_fame once per
 * row, keeps a Holder in the tag and rebinds all fields on each call. The label reads "追忆" for the
 * two miNum values checked in getView and "编辑" for any other.
 */
package com.ixsalin.genzong.adapter.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class FameAdapter<T> extends BaseAdapter {
	protected List<T> itemList = new ArrayList<T>();
	protected Activity context;
	protected LayoutInflater inflater;
	private MoreInfo mMoreInfo;
	/**
	 * One params object, a square a fifth of the screen width on each side, is shared by every
	 * icon; a screen 720 pixels wide gives 144 by 144.
	 */
	private final LinearLayout.LayoutParams params;
	
	private final int mWidth;
	/**
     * 构造
     */
    public FameAdapter(Activity context, List<T> itemList) {
        this.context = context;
        if (itemList == null) {
            this.itemList = new ArrayList<T>();
        } else {
            this.itemList = itemList;
        }
        inflater = LayoutInflater.from(context);
        //宽度
        mWidth = SystemUtil.getWidthPixels(context) / 5;
        params = new LinearLayout.LayoutParams(mWidth, mWidth);
    }
    @Override
    public boolean isEmpty() {
    	return itemList.isEmpty();
    }
    /**
     * 添加新的集合
     */
    public void addItems(List<T> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }
    
    /**
     * 刷新集合
     */
    public void notifyItems(List<T> items) {
        itemList = items;
        notifyDataSetChanged();
    }

    /**
     * 更新集合
     */
    public void setItems(List<T> items) {
        // Clears the old list only if the new one is a different object, so setItems(current list)
        // leaves the items in place.
        if (itemList != items) {
            itemList.clear();
        }
        itemList = items;
        notifyDataSetChanged();
    }

    /**
     * 清除集合
     */
    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }
    /**
     * 返回数值
     */
    @Override
    public int getCount() {
        return itemList.size();
    }
    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		
		Holder holder = null;
		// A recycled row already carries its Holder in the tag, so only a new row runs the
		// findViewById lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.item_fame, null);
			holder = new Holder();
			holder.icon = (ImageView) view.findViewById(R.id.icon_img);
			holder.user = (TextView) view.findViewById(R.id.user_text);
			holder.content = (TextView) view.findViewById(R.id.content_text);
			holder.more = (TextView) view.findViewById(R.id.more_text);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		//设置Layout_Params_
		holder.icon.setLayoutParams(params);
		// Binding runs only while the list has items; with an empty list the row's views are left
		// untouched.
		if (itemList.size() != 0) {
			final MemorialPersonBean model = (MemorialPersonBean) itemList.get(position);
			//头像
			ImageUtil.display(holder.icon,AppNetConfig.BASE_URL+model.getMpPhoto());
			//用户名
			holder.user.setText(model.getMpName());
			//内容
			holder.content.setText("忌日："+model.getMpDay());
			//按钮
			if(model.getMiNum().equals("mingrenguan")) {
				holder.more.setText("追忆");
			}else if(model.getMiNum().equals("mingxingguan")){
				holder.more.setText("追忆");
			}else {
				holder.more.setText("编辑");
			}
			
		}
		return view;
	}
	/**
     * 点击监听
     */
    MoreInfo getMoreInfo() {
        // Lazily builds the single MoreInfo that holds the click listener, and reuses it on later
        // calls.
        if (mMoreInfo != null) {
            return mMoreInfo;
        }

        mMoreInfo = new MoreInfo();

        return mMoreInfo;
    }

    /**
     * Item点击点击方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        getMoreInfo().mOnClickListener = listener;
    }

    /**
     * Item 点击事件
     */
    public interface OnItemClickListener {
        /**
         * Item点击后回调方法
         *
         * @param v 当前ItemView
         * @param position 当前Item下标
         */
        public void onItemClick(View v, int position);
    }

    /**
     * 当前Item点击类，内包含所有方法和回调内容
     */
    class MoreInfo {
        public OnItemClickListener mOnClickListener;
    }
    class Holder{
		private ImageView icon;//头像
		private TextView user;//用户名
		private TextView content;//内容
		private TextView more;//按钮
	}
}
