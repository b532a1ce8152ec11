/*
 * Binds hall comment rows, each cast to HallRetableBean, into the item_comment_hall layout.
 * getView inflates a row only when no recycled view is given and keeps a ViewHolder in the view's
 * tag. initializeViews then fills the time, nickname and text from the bean. The add time string
 * goes through StringUtil.dateToTimestamp and then DateUtil.getStandardDate for display.
 */
package com.ixsalin.genzong.adapter.clan.hall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.HallRetableBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

public class CommentHallAdapter<T> extends CommonBaseAdapter<T> {

    private OnViewChangeListener mOnViewChangeListener;

    public CommentHallAdapter(Activity activity, List<T> list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A null view means no recycled row is available, so a new one is inflated and its child
        // views are cached in the tag. Recycled rows reuse that tag instead of looking the views
        // up again.
        if (view == null) {
            view = inflater.inflate(R.layout.item_comment_hall, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        T item = (T) getItem(position);
        initializeViews(item, (ViewHolder) view.getTag(), position);
        return view;
    }


    private void initializeViews(final T object, ViewHolder holder, final int position) {
        // The adapter is generic, but this cast needs every list item to be a HallRetableBean; any
        // other type fails here with a ClassCastException.
        HallRetableBean model = (HallRetableBean) object;

        holder.commentTimeText.setText(DateUtil.getStandardDate(StringUtil.dateToTimestamp(model.getAdd_time())));
        holder.commentNameText.setText(model.getNicname());
        holder.commentContextText.setText(model.getContents());

        // Rows are recycled, so the divider is set visible on each bind rather than keeping
        // whatever state an earlier item left.
        holder.commentLineView.setVisibility(View.VISIBLE);
    }

    protected class ViewHolder {
        private LinearLayout commentItemLl;
        private TextView commentTimeText;
        private TextView commentNameText;
        private TextView commentDelText;
        private TextView commentContextText;
        private View commentLineView;

        public ViewHolder(View view) {
            commentItemLl = (LinearLayout) view.findViewById(R.id.comment_item_ll);
            commentContextText = (TextView) view.findViewById(R.id.comment_context_text);
            commentNameText = (TextView) view.findViewById(R.id.comment_name_text);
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
