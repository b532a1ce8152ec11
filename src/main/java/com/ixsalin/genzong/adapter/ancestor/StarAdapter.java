/*
 * A list adapter that shows each MemorialPersonBean in itemList as one row of item_star, one row
 * per item. getView caches child views in a Holder stored as the row tag. It binds the photo, name
 * and day, and sets a label chosen from miNum. There is no relationship line. A listener given to
 * setOnItemClickListener is stored in a lazily created MoreInfo, and each list-changing method
 * ends with notifyDataSetChanged.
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

public class StarAdapter<T> extends BaseAdapter {

    protected Activity context;
    /**
     * The constructor always replaces this; a null argument becomes a new empty list.
     */
    protected List<T> itemList = new ArrayList<>();
    protected LayoutInflater inflater;
    private final int mWidth;
    private MoreInfo mMoreInfo;
    private final LinearLayout.LayoutParams params;

    public StarAdapter(Activity context, List<T> list) {
        this.context = context;
        if (list == null) {
            this.itemList = new ArrayList<>();
        } else {
            this.itemList = list;
        }
        this.inflater = LayoutInflater.from(context);
        // One fifth of the screen width by integer division, so a 1080 px screen gives 216 px
        // photos.
        mWidth = SystemUtil.getWidthPixels(context) / 5;
        params = new LinearLayout.LayoutParams(mWidth, mWidth);
    }

    public boolean isEmpty() {
        return itemList.isEmpty();
    }

    public void addItems(List<T> _itemList) {
        // Appends into the held list, which may be the caller's own list.
        itemList.addAll(_itemList);
        notifyDataSetChanged();
    }

    public void notifyItems(List<T> itemList) {
        // Takes the caller's reference without clearing the list held before.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * The current list is emptied before the swap. Passing the list already held keeps its
     * contents.
     */
    public void setItems(List<T> _itemList) {
        if (itemList != _itemList) {
            itemList.clear();
        }
        itemList = _itemList;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Clears in place, emptying any list the caller passed in.
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row per item; an empty list shows no rows.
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // Only new rows are inflated and looked up; recycled rows reuse the Holder from their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_star, null);
            holder = new Holder();
            holder.icon = (ImageView) view.findViewById(R.id.icon_img);
            holder.user = (TextView) view.findViewById(R.id.user_text);
            holder.content = (TextView) view.findViewById(R.id.content_text);
            holder.more = (TextView) view.findViewById(R.id.more_text);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The square photo size is reapplied on every bind.
        holder.icon.setLayoutParams(params);
        if (itemList.size() != 0) {
            // Position indexes itemList directly, since there is no header row.
            MemorialPersonBean model = (MemorialPersonBean) itemList.get(position);
            ImageUtil.display(holder.icon, AppNetConfig.BASE_URL + model.getMpPhoto());
            holder.user.setText(model.getMpName());
            holder.content.setText("忌日：" + model.getMpDay());
            // The two listed miNum values get the 追忆 label; any other value gets 编辑.
            if (model.getMiNum().equals("mingrenguan")) {
                holder.more.setText("追忆");
            } else if (model.getMiNum().equals("mingxingguan")) {
                holder.more.setText("追忆");
            } else {
                holder.more.setText("编辑");
            }
        }
        return view;
    }

    class MoreInfo {
        public OnItemClickListener mOnClickListener;
    }

    /**
     * Creates MoreInfo on first use so setOnItemClickListener always has a holder to write into.
     */
    MoreInfo getMoreInfo() {
        if (mMoreInfo != null) {
            return mMoreInfo;
        }
        mMoreInfo = new MoreInfo();
        return mMoreInfo;
    }

    public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
        getMoreInfo().mOnClickListener = mOnClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    class Holder {
        private ImageView icon;
        private TextView user;
        private TextView content;
        private TextView more;
    }
}
