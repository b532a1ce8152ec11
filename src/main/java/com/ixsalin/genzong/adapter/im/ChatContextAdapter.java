/*
 * Shows a chat log of IMMessage items from the NetEase IM SDK. A message whose sender account
 * equals the current user's user name is drawn in the right bubble, and all other messages in the
 * left bubble. getView inflates each row once and keeps a ViewHolder in its tag, then
 * initializeViews fills that holder for the current message. initializeViews reads userBean, so
 * the adapter has to be built with the three-argument constructor before any row is drawn.
 */
package com.ixsalin.genzong.adapter.im;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatContextAdapter<T> extends CommonBaseAdapter<T> {

    /**
     * The logged-in user whose user name is compared with each message's sender to choose a side.
     */
    private UserBean userBean;

    /**
     * Leaves userBean null, so getView would fail on the first row if this constructor is used.
     */
    public ChatContextAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    public ChatContextAdapter(Activity context, List<T> itemList, UserBean userBean) {
        super(context, itemList);
        this.userBean = userBean;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_content_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // The unchecked cast to T needs no runtime check; the real check is the cast to IMMessage
        // inside initializeViews.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }


    /**
     * 初始化控件
     */
    protected class ViewHolder {

        /**
         * 聊天内容的时间
         */
        private TextView itemChatTimeText;
        /**
         * 左侧内容
         */
        private LinearLayout itemChatLeftLl;
        //用户头像
        private ImageView itemChatLeftHeadImage;
        //用户名称
        private TextView itemChatLeftNameText;
        private TextView itemChatLeftContextText;
        /**
         * 右侧内容
         */
        private RelativeLayout itemChatRightLl;
        //用户头像
        private ImageView itemChatRightHeadImage;
        private TextView itemChatRightNameText;
        private TextView itemChatRightContextText;

        /**
         * The views are looked up once per inflated row and then reused for every message bound to
         * it.
         */
        public ViewHolder(View convertView) {
            itemChatTimeText = (TextView) convertView.findViewById(R.id.item_chat_time_text);
            itemChatLeftLl = (LinearLayout) convertView.findViewById(R.id.item_chat_left_ll);
            itemChatLeftHeadImage = (ImageView) convertView.findViewById(R.id.item_chat_left_head_image);
            itemChatLeftNameText = (TextView) convertView.findViewById(R.id.item_chat_left_name_text);
            itemChatLeftContextText = (TextView) convertView.findViewById(R.id.item_chat_left_context_text);
            itemChatRightLl = (RelativeLayout) convertView.findViewById(R.id.item_chat_right_ll);
            itemChatRightHeadImage = (ImageView) convertView.findViewById(R.id.item_chat_right_head_image);
            itemChatRightNameText = (TextView) convertView.findViewById(R.id.item_chat_right_name_text);
            itemChatRightContextText = (TextView) convertView.findViewById(R.id.item_chat_right_context_text);
        }

    }

    /**
     * 赋值为控件
     *
     * @param object
     * @param viewHolder
     */
    private void initializeViews(T object, ViewHolder viewHolder) {
        IMMessage extendedCommendModel = (IMMessage) object;
        // getUser_name() must not be null, since equals is called on it; an equal sender account
        // means the message is the user's own.
        if (userBean.getUser_name().equals(extendedCommendModel.getFromAccount())) {
            // The other side is hidden on every bind because a recycled row may have last shown a
            // message from the opposite side.
            viewHolder.itemChatLeftLl.setVisibility(View.GONE);
            viewHolder.itemChatRightLl.setVisibility(View.VISIBLE);
            viewHolder.itemChatRightContextText.setText(extendedCommendModel.getContent());
            viewHolder.itemChatRightNameText.setText(extendedCommendModel.getFromNick());
        } else {
            viewHolder.itemChatRightLl.setVisibility(View.GONE);
            viewHolder.itemChatLeftLl.setVisibility(View.VISIBLE);
            viewHolder.itemChatLeftContextText.setText(extendedCommendModel.getContent());
            // For client type 1 the name is made INVISIBLE rather than GONE, which keeps its space
            // so the bubble stays where it is.
            if (extendedCommendModel.getFromClientType() == 1) {
                viewHolder.itemChatLeftNameText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.itemChatLeftNameText.setVisibility(View.VISIBLE);
                viewHolder.itemChatLeftNameText.setText(extendedCommendModel.getFromNick());
            }
        }

        // The message time is turned into a string by joining it to an empty string, and a time is
        // shown on every row, even for messages that follow one another.
        viewHolder.itemChatTimeText.setText(DateUtil.getDateTimess("" + extendedCommendModel.getTime()));
    }


}
