/*
 * Lists refund reasons as check boxes. Each bind sets the box from the bean's default flag, so the
 * state shown comes from the data, not from the user's last tap. A caller handling OnCbSelect has
 * to update the beans and refresh the list for its choice to survive scrolling.
 */
package com.ixsalin.genzong.adapter.shopping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.ReasonBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

/**
 * 退款理由 Adapter: one check box per ReasonBean, checked from its default flag. Clicks are
 * reported through OnSelectListener; the caller keeps the choice single.
 */
public class RefundReasonAdapter<T> extends CommonBaseAdapter<T> {

    /**
     * While this is null, clicks still toggle the box but nobody is told.
     */
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void OnCbSelect(Boolean isChecked, int position);
    }

    public RefundReasonAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_refund_reason, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // The position is passed in so the click listener can report it.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(T object, final ViewHolder holder, final int position) {
        ReasonBean model = (ReasonBean) object;
        holder.refundReasonCb.setText(model.getReason());
        // A null Boolean flag shows the box unchecked instead of failing when unboxed.
        holder.refundReasonCb.setChecked(Boolean.TRUE.equals(model.getDefault()));
        // Replaced on each bind so a recycled row reports its current position.
        holder.refundReasonCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectListener != null) {
                    // The box has already toggled, so isChecked gives the state this click
                    // produced.
                    mOnSelectListener.OnCbSelect(holder.refundReasonCb.isChecked(), position);
                }
            }
        });
    }

    protected class ViewHolder {
        private CheckBox refundReasonCb;

        public ViewHolder(View view) {
            refundReasonCb = (CheckBox) view.findViewById(R.id.refund_reason_cb);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
