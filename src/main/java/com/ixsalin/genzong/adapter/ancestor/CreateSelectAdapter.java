/*
 * Shows a list of MemorialPersonBean entries, each with a photo, name, memorial day, relationship
 * and a "选择" label, for picking one person. The adapter keeps the caller's list by reference, so
 * addItems and clearItems change that same list, while notifyItems and setItems swap in another.
 * Two view types are declared, but getItemViewType returns TYPE_NEWS for every position, so each
 * row is built from item_family. Icon and header sizes come from a fifth of the screen width,
 * computed once in the constructor.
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

public class CreateSelectAdapter<T> extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, whenever the constructor, notifyItems or
     * setItems receive one.
     */
    protected List<T> itemList = new ArrayList<>();
    protected Activity context;
    protected LayoutInflater inflater;
    private MoreInfo mMoreInfo;
    private LinearLayout.LayoutParams params;
    private int mWidth;
    private LinearLayout.LayoutParams paramsCreate;
    /**
     * getViewTypeCount returns this, so every type getItemViewType hands out must lie in 0..1 for
     * the list's view recycling.
     */
    private int TYPE_COUNT = 2;

    private final int TYPE_BANNER = 0;// 头视图
    private final int TYPE_NEWS = 1;// 列表

    /**
     * 构造
     */
    public CreateSelectAdapter(Activity context, List<T> itemList) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (itemList == null) {
            this.itemList = new ArrayList<>();
        } else {
            this.itemList = itemList;
        }
        inflater = LayoutInflater.from(context);
        //宽度
        mWidth = SystemUtil.getWidthPixels(context) / 5;
        params = new LinearLayout.LayoutParams(mWidth, mWidth);
        paramsCreate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mWidth * 2);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NEWS;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        ViewHolderBanner holderBanner = null;
        // The type decides which layout and holder class a row uses; the list only hands back
        // recycled views of the same type, so the tag cast below matches.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_BANNER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_family_create, null);
                    holderBanner = new ViewHolderBanner();
                    holderBanner.createText = (TextView) convertView.findViewById(R.id.create_text);
                    holderBanner.createLayout = (LinearLayout) convertView.findViewById(R.id.create_layout);
                    convertView.setTag(holderBanner);
                    break;
                case TYPE_NEWS:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_family, null);
                    viewHolder = new ViewHolder();
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_img);
                    viewHolder.user = (TextView) convertView.findViewById(R.id.user_text);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content_text);
                    viewHolder.relationship = (TextView) convertView.findViewById(R.id.relationship_text);
                    viewHolder.more = (TextView) convertView.findViewById(R.id.more_text);
                    convertView.setTag(viewHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_BANNER:
                    holderBanner = (ViewHolderBanner) convertView.getTag();
                    break;
                case TYPE_NEWS:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (type) {
            case TYPE_BANNER:
                //设置Layout_Params_
                holderBanner.createLayout.setLayoutParams(paramsCreate);
                break;
            case TYPE_NEWS:
                //设置Layout_Params_
                viewHolder.icon.setLayoutParams(params);
                if (itemList.size() != 0) {
                    final MemorialPersonBean model = (MemorialPersonBean) itemList.get(position);
                    //头像
                    ImageUtil.display(viewHolder.icon, AppNetConfig.BASE_URL + model.getMpPhoto());
                    //用户名
                    viewHolder.user.setText(model.getMpName());
                    //内容
                    viewHolder.content.setText("忌日：" + model.getMpDay());
                    //关系
                    viewHolder.relationship.setText(model.getCalled() == null ? "关系：" : ("关系：" + model.getCalled()));

                    viewHolder.more.setText("选择");
                }
                break;
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return itemList.isEmpty();
    }

    /**
     * 添加新的集合
     */
    public void addItems(List<T> items) {
        // Appends in place, which also changes the list the caller passed in, then refreshes the
        // rows.
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 刷新集合
     */
    public void notifyItems(List<T> items) {
        // Swaps the reference without touching the old list's contents.
        itemList = items;
        notifyDataSetChanged();
    }

    /**
     * 更新集合
     */
    public void setItems(List<T> items) {
        // The old list is cleared only when a different list comes in; passing the current list
        // itself keeps its items instead of emptying it before reassigning.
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
        // Empties the held list in place, so a caller sharing that list sees it emptied too.
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * 点击监听
     */
    MoreInfo getMoreInfo() {
        // Created lazily on first use and then reused, so there is at most one MoreInfo per
        // adapter.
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

    /**
     * 缓存
     */
    class ViewHolder {
        private ImageView icon;// 头像
        private TextView user;// 用户名
        private TextView content;// 内容
        private TextView more;// 选择按钮
        private TextView relationship;// 关系
    }

    class ViewHolderBanner {
        private TextView createText;
        private LinearLayout createLayout;
    }

}
