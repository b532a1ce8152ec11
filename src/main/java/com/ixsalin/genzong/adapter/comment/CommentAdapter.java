/*
 * Shows a comment thread. Each CommentBean row has an avatar, nickname, text and time, and below
 * it a nested list of replies bound by CommentSimpleAdapter. Clicks are not handled here: they go
 * to the OnViewChangeListener with a type code, 4 for reply and 3 for delete. Reply-level codes
 * from the nested adapter are forwarded with both the comment position and the reply position. The
 * two delItems overloads take those positions to remove a reply or a whole comment and then
 * refresh the rows. Row 0 is bound without reply controls, and row 1 carries the all-comments
 * label.
 */
package com.ixsalin.genzong.adapter.comment;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.comment.CommentBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

/**
 * 评论
 */
public class CommentAdapter<T> extends CommonBaseAdapter<T> {

    private OnViewChangeListener mOnViewChangeListener;
    /**
     * May be null; then no row shows a delete button.
     */
    private UserBean userBean = null;

    public CommentAdapter(Activity activity, List<T> list, UserBean userBean) {
        super(activity, list);
        this.userBean = userBean;
    }

    /**
     * Removes the reply at relyPosition from the reply list held by the comment at position,
     * changing the bean itself. notifyDataSetChanged makes the rows rebind, so the nested list is
     * rebuilt from the shortened list. Both indexes must be in range, or the removal throws
     * IndexOutOfBoundsException.
     */
    public void delItems(int position, int relyPosition) {//移除动态中的某项信息
        CommentBean mEntityItem = (CommentBean) itemList.get(position);
        mEntityItem.getReplydate().remove(relyPosition);
        notifyDataSetChanged();
    }

    /**
     * Removes the whole comment; later items shift down by one. The rebind that follows gives
     * their click listeners the new positions.
     */
    public void delItems(int position) {//移除动态中的某项信息
        Logs.w("position = " + position);
        itemList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.item_comment, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        T item = (T) getItem(position);
        initializeViews(item, (ViewHolder) view.getTag(), position);
        return view;
    }


    private void initializeViews(final T object, ViewHolder holder, final int position) {
        final CommentBean model = (CommentBean) object;

        // The avatar address is BASE_URL followed by the relative path from getHead.
        ImageUtil.displayHead(holder.commentHeadImg, AppNetConfig.BASE_URL + model.getHead(), true);
        holder.commentNameText.setText(model.getNick_name());
        holder.commentContextText.setText(model.getContents());
        holder.commentTimeText.setText(DateUtil.getStandardDate(StringUtil.dateToTimestamp(model.getAdd_time())));
        holder.commentReplyText.setText("回复");

        // The listener field is read only when the click happens, so setViewOnChangeListener must
        // have been called before the user taps.
        holder.commentReplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnViewChangeListener.OnClick(model, 4, position);
            }
        });

        // Delete is shown only when a user is known and the comment's user_name equals that
        // user's. Both else branches hide it, so a recycled row does not keep the delete button of
        // another comment.
        if (userBean != null) {
            if (model.getUser_name().equals(userBean.getUser_name())) {
                holder.commentDelText.setVisibility(View.VISIBLE);
                holder.commentDelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnViewChangeListener.OnClick(model, 3, position);
                    }
                });

            } else {
                holder.commentDelText.setVisibility(View.GONE);
            }

        } else {
            holder.commentDelText.setVisibility(View.GONE);
        }

        // Row 0 never shows the reply button or the reply list, whatever replies its bean holds.
        if (position == 0) {//点击信息，第一条不显示回复按钮
            holder.commentReplyText.setVisibility(View.GONE);
            holder.commentSimpleList.setVisibility(View.GONE);
        } else {
            holder.commentReplyText.setVisibility(View.VISIBLE);
            if (model.getReplydate().size() > 0) {
                holder.commentSimpleList.setVisibility(View.VISIBLE);
                //判断是否有回复，有回复添加回复列表
                CommentSimpleAdapter adapter = new CommentSimpleAdapter<>(context, model.getReplydate(), userBean);
                holder.commentSimpleList.setAdapter(adapter);
                adapter.setViewOnChangeListener(new CommentSimpleAdapter.OnViewChangeListener() {
                    @Override
                    public void OnClick(ReplydateBean bean, int type, int relyPosition) {
                        mOnViewChangeListener.OnClick(model, type, bean, position, relyPosition);
                    }
                });
            } else {
                holder.commentSimpleList.setVisibility(View.GONE);
            }
        }

        // Only row 1 shows the all-comments label, so it sits between the first row and the rest
        // of the thread.
        if (position == 1) {
            holder.allCommentText.setVisibility(View.VISIBLE);
        } else {
            holder.allCommentText.setVisibility(View.GONE);
        }
    }

    protected class ViewHolder {
        private LinearLayout commentItemLl;
        private ImageView commentHeadImg;
        private TextView commentNameText;
        private TextView commentDelText;
        private TextView commentTimeText;
        private TextView commentContextText;
        private TextView commentReplyText;
        private TextView allCommentText;
        private View commentLineView;
        private ListView commentSimpleList;

        public ViewHolder(View view) {
            commentItemLl = (LinearLayout) view.findViewById(R.id.comment_item_ll);
            commentHeadImg = (ImageView) view.findViewById(R.id.comment_head_img);
            commentNameText = (TextView) view.findViewById(R.id.comment_name_text);
            allCommentText = (TextView) view.findViewById(R.id.all_comment_text);
            commentDelText = (TextView) view.findViewById(R.id.comment_del_text);
            commentTimeText = (TextView) view.findViewById(R.id.comment_time_text);
            commentContextText = (TextView) view.findViewById(R.id.comment_context_text);
            commentReplyText = (TextView) view.findViewById(R.id.comment_reply_text);
            commentLineView = (View) view.findViewById(R.id.comment_line_view);
            commentSimpleList = (ListView) view.findViewById(R.id.comment_simple_list);
        }
    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        mOnViewChangeListener = onViewChangeListener;
    }

    /**
     * The first method reports actions on a comment itself (types 3 and 4). The second reports
     * actions coming from one of its replies and adds the reply bean and its index.
     */
    public interface OnViewChangeListener {
        public void OnClick(CommentBean model, int type, int position);

        public void OnClick(CommentBean model, int type, ReplydateBean bean, int position, int relyPosition);
    }

}
