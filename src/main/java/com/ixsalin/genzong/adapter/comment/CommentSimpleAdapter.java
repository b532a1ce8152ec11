/*
 * Binds the replies of one comment, each a ReplydateBean, as rows of item_comment_simple;
 * CommentAdapter creates one of these for each nested reply list. A row shows the formatted time
 * and a line built from the replier's nickname, "回复", the replied-to nickname, "：" and the
 * contents, with both names styled by R.style.MainColor. Actions go to OnViewChangeListener with
 * the reply and its position: type 5 for delete and type 6 for a tap on the row. CommentAdapter
 * forwards them upward.
 */
package com.ixsalin.genzong.adapter.comment;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

/**
 * 回复
 */
public class CommentSimpleAdapter<T> extends CommonBaseAdapter<T> {

    private OnViewChangeListener mOnViewChangeListener;
    private UserBean userBean = null;

    public CommentSimpleAdapter(Activity activity, List<T> list, UserBean userBean) {
        super(activity, list);
        this.userBean = userBean;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Only a missing view is inflated; recycled rows reuse the ViewHolder kept in their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_comment_simple, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        T item = (T) getItem(position);
        initializeViews(item, (ViewHolder) view.getTag(), position);
        return view;
    }


    private void initializeViews(final T object, ViewHolder holder, final int position) {
        final ReplydateBean model = (ReplydateBean) object;
        holder.commentTimeText.setText(DateUtil.getStandardDate(StringUtil.dateToTimestamp(model.getAdd_time())));
        String contextStr = model.getNick_name() + "回复" + model.getRe_nick_name() + "：" + model.getContents();
        SpannableString styledText = new SpannableString(contextStr);
        // Span offsets count characters of contextStr. The first span covers the replier's
        // nickname from 0. The second starts after that nickname plus the two characters of "回复".
        // For nick "Ann" (3) and re_nick "Bo" (2), the spans are 0–3 and 5–7, so "回复" and the
        // colon stay unstyled.
        styledText.setSpan(new TextAppearanceSpan(context, R.style.MainColor), 0, model.getNick_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.MainColor), model.getNick_name().length() + 2, model.getNick_name().length() + 2 + model.getRe_nick_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // BufferType.SPANNABLE keeps the spans on the text the TextView holds.
        holder.commentContextText.setText(styledText, TextView.BufferType.SPANNABLE);

        // The delete button appears only for replies whose user_name matches the known user. The
        // else branches hide it so a recycled row loses a button shown for an earlier reply.
        if (userBean != null) {
            if (model.getUser_name().equals(userBean.getUser_name())) {
                holder.commentDelText.setVisibility(View.VISIBLE);
                holder.commentDelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnViewChangeListener.OnClick(model, 5, position);
                    }
                });

            } else {
                holder.commentDelText.setVisibility(View.GONE);
            }

        } else {
            holder.commentDelText.setVisibility(View.GONE);
        }

        // The divider is hidden on the last row only. With 3 replies, position 2 gives getCount()
        // == 3 and hides it, while positions 0 and 1 show it.
        if (getCount() == (position + 1)) {
            holder.commentLineView.setVisibility(View.GONE);
        } else {
            holder.commentLineView.setVisibility(View.VISIBLE);
        }

        // A tap anywhere on the row reports type 6, separate from the delete button's type 5. The
        // position passed is the reply's index in this nested list.
        holder.commentItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnViewChangeListener.OnClick(model, 6, position);
            }
        });

    }

    protected class ViewHolder {
        private LinearLayout commentItemLl;
        private TextView commentTimeText;
        private TextView commentDelText;
        private TextView commentContextText;
        private View commentLineView;

        public ViewHolder(View view) {
            commentItemLl = (LinearLayout) view.findViewById(R.id.comment_item_ll);
            commentContextText = (TextView) view.findViewById(R.id.comment_context_text);
            commentTimeText = (TextView) view.findViewById(R.id.comment_time_text);
            commentDelText = (TextView) view.findViewById(R.id.comment_del_text);
            commentLineView = (View) view.findViewById(R.id.comment_line_view);
        }
    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        public void OnClick(ReplydateBean model, int type, int position);
    }


}
