/*
 * A list adapter whose row 0 is a fixed header built from item_family_create and whose later rows
 * each show one MemorialPersonBean from itemList, shifted down by one. getView picks the layout by
 * getItemViewType and caches child views in a holder stored as the row's tag. It then binds the
 * photo, name, day, relationship and a label onto the row. Taps on the label go to the listener
 * kept in a lazily created MoreInfo. Items must really be MemorialPersonBean, since getView casts
 * each T to it, and every list-changing method ends with notifyDataSetChanged so the attached view
 * redraws.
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

public class FamilyAdapter<T> extends BaseAdapter {

    protected Activity context;
    /**
     * The constructor always overwrites this initial value; a null list passed in becomes a fresh
     * empty list so size() and addAll have a list to work on.
     */
    protected List<T> itemList = new ArrayList<>();
    protected LayoutInflater inflater;
    private final int TYPE_BANNER = 0;
    private final int TYPE_NEWS = 1;
    /**
     * Must match the number of distinct values getItemViewType returns (0 and 1), because the list
     * view keeps one recycle pool per type and needs every type below this count.
     */
    private int TYPE_COUNT = 2;
    /**
     * Square size for the person photo, reapplied on every bind.
     */
    private final LinearLayout.LayoutParams params;
    /**
     * Header height is twice the photo side while its width fills the parent.
     */
    private final LinearLayout.LayoutParams paramsCreate;
    private final int mWidth;
    private MoreInfo mMoreInfo;

    public FamilyAdapter(Activity context, List<T> list) {
        this.context = context;
        if (list == null) {
            this.itemList = new ArrayList<>();
        } else {
            this.itemList = list;
        }
        this.inflater = LayoutInflater.from(context);
        // One fifth of the screen width with integer division; for a 1080 px wide screen this
        // gives 216, so photos are 216×216 and the header is 432 px tall.
        mWidth = SystemUtil.getWidthPixels(context) / 5;
        params = new LinearLayout.LayoutParams(mWidth, mWidth);
        paramsCreate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mWidth * 2);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a person row.
        return position == 0 ? TYPE_BANNER : TYPE_NEWS;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty itemList still gives a count of 1 and shows
        // just the header.
        return itemList.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        ViewHolderBanner viewHolderBanner = null;
        int type = getItemViewType(position);
        // A new row is inflated only when nothing is recycled; the holder goes into the tag so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case TYPE_BANNER://创建家谱
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_family_create, null);
                    viewHolderBanner = new ViewHolderBanner();
                    viewHolderBanner.createText = (TextView) convertView.findViewById(R.id.create_text);
                    viewHolderBanner.createLayout = (LinearLayout) convertView.findViewById(R.id.create_layout);
                    convertView.setTag(viewHolderBanner);
                    break;
                case TYPE_NEWS:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_family, null);
                    viewHolder = new ViewHolder();
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_img);
                    viewHolder.user = (TextView) convertView.findViewById(R.id.user_text);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content_text);
                    viewHolder.relationship = (TextView) convertView.findViewById(R.id.relationship_text);
                    viewHolder.more = (TextView) convertView.findViewById(R.id.more_text);
                    convertView.setTag(viewHolder);
                    break;
            }

        } else {
            // The cast matches because views are only handed back for reuse at a position of the
            // same type.
            switch (type) {
                case TYPE_BANNER:
                    viewHolderBanner = (ViewHolderBanner) convertView.getTag();
                    break;
                case TYPE_NEWS:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_BANNER:
                viewHolderBanner.createLayout.setLayoutParams(paramsCreate);
                break;
            case TYPE_NEWS:
                viewHolder.icon.setLayoutParams(params);
                // Person rows exist only when itemList has entries, since getCount then exceeds 1.
                if (itemList.size() != 0) {
                    // The header takes position 0, so position 1 maps to itemList index 0.
                    MemorialPersonBean model = (MemorialPersonBean) itemList.get(position - 1);
                    ImageUtil.display(viewHolder.icon, AppNetConfig.BASE_URL + model.getMpPhoto());
                    viewHolder.user.setText(model.getMpName());
                    viewHolder.content.setText("忌日：" + model.getMpDay());
                    // A null relationship leaves only the prefix, so no literal "null" is shown.
                    viewHolder.relationship.setText(model.getCalled() == null ? "关系：" : "关系：" + model.getCalled());
                    // The two listed miNum values get the 追忆 label; any other value gets 编辑.
                    if (model.getMiNum().equals("mingrenguan")) {
                        viewHolder.more.setText("追忆");
                    } else if (model.getMiNum().equals("mingxingguan")) {
                        viewHolder.more.setText("追忆");
                    } else {
                        viewHolder.more.setText("编辑");
                    }
                    // A new listener is set on each bind so a recycled row reports its current
                    // position; that position counts the header, so the first person is 1.
                    viewHolder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is looked up at click time, so one registered after the
                            // row was bound still receives the click.
                            if (getMoreInfo().mOnClickListener != null) {
                                getMoreInfo().mOnClickListener.onItemClick(v, position);
                            }
                        }
                    });
                }
                break;
        }
        return convertView;
    }


    public boolean isEmpty() {
        // This reports on itemList alone, so it is true while getCount is still 1 for the header.
        return itemList.isEmpty();
    }

    public void addItems(List<T> _itemList) {
        // Appends into the held list, which may be the caller's own list passed earlier.
        itemList.addAll(_itemList);
        notifyDataSetChanged();
    }

    public void notifyItems(List<T> itemList) {
        // Adopts the new reference without clearing the old list, so the caller's list is shared
        // from then on.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * The current list is emptied before the swap, so the list passed earlier is cleared too.
     * Passing the list already held keeps its contents.
     */
    public void setItems(List<T> _itemList) {
        if (itemList != _itemList) {
            itemList.clear();
        }
        itemList = _itemList;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Clears in place, which also empties any list the caller passed in.
        itemList.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView icon;
        private TextView user;
        private TextView content;
        private TextView more;
        private TextView relationship;
    }

    class ViewHolderBanner {
        private TextView createText;
        private LinearLayout createLayout;
    }

    /**
     * Holder for the click listener, created on first use by getMoreInfo.
     */
    class MoreInfo {
        public OnItemClickListener mOnClickListener;
    }

    /**
     * Lazily creates MoreInfo, so reading or setting the listener never meets a null holder.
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

    /**
     * Receives the tapped label view and the adapter position of its row.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
