/*
 * Shows friends as rows with avatar, nickname, the zhiye text and a more button. The adapter keeps
 * its own list reference: addItems appends into the current list, notifyItems and setItems switch
 * to a new list, and clearItems empties it. Each of these calls notifyDataSetChanged so the list
 * view redraws. A tap on the more button is passed on through a lazily created MoreInfo to the
 * registered listener with the row position. Rows whose friend id is 0 hide both the content and
 * the more button.
 */
package com.ixsalin.genzong.adapter.im;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.im.bean.FriendBean;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class ChatContactsAdapter<T> extends BaseAdapter {

    protected Activity context;
    protected List<T> itemList = new ArrayList<>();
    protected LayoutInflater inflater;
    private MoreInfo mMoreInfo;

    /**
     * The caller's list is stored as given, not copied, so later changes made through the adapter
     * also change that list; a null list is replaced by a fresh empty one.
     */
    public ChatContactsAdapter(Activity context, List<T> itemList) {
        this.context = context;
        if (itemList == null) {
            this.itemList = new ArrayList<>();
        } else {
            this.itemList = itemList;
        }
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        return itemList.isEmpty();
    }

    /**
     * Appends into the list object now held, which may be the caller's own list; a null argument
     * makes addAll throw.
     */
    public void addItems(List<T> itemList) {
        this.itemList.addAll(itemList);
        this.notifyDataSetChanged();
    }

    /**
     * Unlike setItems, the old list is left untouched; a null argument would make the later calls
     * to getCount throw.
     */
    public void notifyItems(List<T> itemList) {
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    /**
     * The old list, when it is a different object, is emptied in place before the reference
     * switches, so a list handed in earlier is left empty.
     */
    public void setItems(List<T> itemList) {
        // The check is by reference: when the same list is passed in again, clearing it would
        // empty the new data too, so clearing is skipped.
        if (this.itemList != itemList) {
            this.itemList.clear();
        }
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list object in place, so a list the caller passed in is emptied as well.
     */
    public void clearItems() {
        this.itemList.clear();
        this.notifyDataSetChanged();
    }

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
        // The position serves as the id, so ids move whenever items are added or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_contacts, null);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.chat_icon_img);
            holder.user = (TextView) convertView.findViewById(R.id.chat_user_text);
            holder.content = (TextView) convertView.findViewById(R.id.chat_content_text);
            holder.more = (ImageView) convertView.findViewById(R.id.chat_more);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (this.itemList.size() != 0) {
            final FriendBean friendBean = (FriendBean) itemList.get(position);
            ImageUtil.displayHead(holder.icon, AppNetConfig.BASE_URL + friendBean.getAvatar(), true);

            holder.user.setText(friendBean.getNick_name());

            // Only friends with a non-zero id get the zhiye text and a working more button; for id
            // 0 the id is logged and both views are hidden. Visibility is set in both branches
            // because a recycled row may come from the other case.
            if (friendBean.getId() != 0) {
                holder.content.setText(friendBean.getZhiye());
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up when the tap happens, not at bind time, so it
                        // may be set after the rows are drawn.
                        MoreInfo li = mMoreInfo;
                        if (li != null && li.mOnClickListener != null) {
                            li.mOnClickListener.onItemClick(v, position);
                        }
                    }
                });
                holder.more.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
            } else {
                Logs.w("id-----" + friendBean.getId());
                holder.more.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Creates MoreInfo on first use and hands back the same instance afterwards.
     */
    MoreInfo getMoreInfo() {
        if (this.mMoreInfo != null) {
            return this.mMoreInfo;
        }
        this.mMoreInfo = new MoreInfo();
        return this.mMoreInfo;
    }

    class Holder {
        private ImageView icon;
        private TextView user;
        private TextView content;
        private ImageView more;
    }


    class MoreInfo {
        public OnItemClickListener mOnClickListener;

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.getMoreInfo().mOnClickListener = listener;
    }
}
