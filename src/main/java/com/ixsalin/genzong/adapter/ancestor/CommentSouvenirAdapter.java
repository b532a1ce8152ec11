/*
 * Binds a list of items, each cast to HallRetableBean, into rows with an avatar, a nickname, a
 * formatted time and a content text. getView inflates a row once, caches its ViewHolder in the
 * tag, and calls initializeViews on every bind. The content goes to one of two text views, chosen
 * from the item's columntype or, when neither 4 nor 5 matches, from the flag given at
 * construction.
 */
package com.ixsalin.genzong.adapter.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.HallRetableBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

/**
 * 类描述：会馆纪念评论
 */

public class CommentSouvenirAdapter<T> extends CommonBaseAdapter<T> {
    private OnViewChangeListener mOnViewChangeListener;
    private int flag = 0;

    /**
     * Without a flag, rows whose columntype is neither 4 nor 5 use the plain comment view, because
     * flag stays 0.
     */
    public CommentSouvenirAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    /**
     * The flag passed here applies to items whose columntype is neither 4 nor 5.
     */
    public CommentSouvenirAdapter(Activity context, List<T> itemList, int flag) {
        super(context, itemList);
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row stores its holder as the tag; recycled rows read it back instead of searching
        // the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_souvenir, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    protected class ViewHolder {
        private LinearLayout commentItemLl;//布局
        private TextView commentContextText;//评论内容
        private TextView commentContextWorshipText;//祭拜内容
        private ImageView commentHeadImg;//评论人的头像
        private TextView commentNameText;//评论人的名称
        private TextView commentTimeText;//评论的时间
        private TextView commentDelText;//删除的按钮
        private View commentLineView;//评论底部的分割线

        public ViewHolder(View view) {
            commentItemLl = (LinearLayout) view.findViewById(R.id.comment_item_ll);
            commentContextText = (TextView) view.findViewById(R.id.comment_context_text);
            commentContextWorshipText = (TextView) view.findViewById(R.id.comment_context_worship_text);
            commentHeadImg = (ImageView) view.findViewById(R.id.comment_head_img);
            commentNameText = (TextView) view.findViewById(R.id.comment_name_text);
            commentTimeText = (TextView) view.findViewById(R.id.comment_time_text);
            commentDelText = (TextView) view.findViewById(R.id.comment_del_text);
            commentLineView = (View) view.findViewById(R.id.comment_line_view);

        }
    }

    /*
     * 初始化界面
     * */
    private void initializeViews(T object, ViewHolder holder, final int position) {
        // Items must be HallRetableBean; any other type throws ClassCastException here.
        HallRetableBean model = (HallRetableBean) object;
        //头像
        ImageUtil.displayHead(holder.commentHeadImg, AppNetConfig.BASE_URL + model.getHead(), true);
        //时间
        holder.commentTimeText.setText(DateUtil.getStandardDate(StringUtil.dateToTimestamp(model.getAdd_time())));
        //名称
        holder.commentNameText.setText(model.getNicname());
        // A columntype of 4 selects the plain comment view and 5 selects the worship view. Any
        // other value uses flag as the constructor set it.
        int rowFlag = flag;
        // Example: columntype 5 gives rowFlag 1 and the worship view; columntype 3 with the
        // default flag 0 gives the plain comment view, and with flag 1 the worship view.
        if (model.getColumntype() == 4) {//评论
            rowFlag = 0;
        } else if (model.getColumntype() == 5) {//祭拜
            rowFlag = 1;
        }
        // Both text views get an explicit visibility on each bind, since a recycled row may have
        // shown the other one last time.
        if (rowFlag == 1) {//祭拜
            holder.commentContextText.setVisibility(View.GONE);
            holder.commentContextWorshipText.setVisibility(View.VISIBLE);
            holder.commentContextWorshipText.setText(model.getContents());
        } else {
            holder.commentContextWorshipText.setVisibility(View.GONE);
            holder.commentContextText.setVisibility(View.VISIBLE);
            holder.commentContextText.setText(model.getContents());
        }
        // The divider is set visible on every bind, whatever state a recycled row carried.
        holder.commentLineView.setVisibility(View.VISIBLE);
    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        void OnClick(ReplydateBean object, int position, int flag);
    }
}
