/*
 * Binds AddressBean items into the same item_shopping_address row as the plain address list, but
 * also shows the management bar and forwards taps to an OnSelectListener. Each getView reuses a
 * recycled row through its tagged ViewHolder, refills the fields and reattaches the click handlers
 * so that they report the position just bound. The checkbox label follows is_default, and the
 * listener decides what a tap changes in the data.
 */
package com.ixsalin.genzong.adapter.shopping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.AddressBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

public class AddressManageAdapter<T> extends CommonBaseAdapter<T> {

    private OnSelectListener mOnSelectListener;

    /**
     * Each callback receives the list position of the tapped row, and OnCbSelect also receives the
     * checkbox state after the tap has toggled it.
     */
    public interface OnSelectListener {
        void OnCbSelect(Boolean ischecked,int pos);

        void OnEditSelect(int pos);

        void OnDeleteSelect(int pos);
    }

    public AddressManageAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_address, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(T object, final ViewHolder holder, final int position) {
        AddressBean model = (AddressBean) object;
        holder.shoppingAddressNameText.setText(model.getAccept_name());
        holder.shoppingAddressPhoneText.setText(model.getMobile());
        holder.shoppingAddressText.setText(model.getArea() + model.getAddress());
        // An is_default of 1 checks the box, and any other value, including 0, leaves it
        // unchecked.
        holder.shoppingDefaultAddressCb.setChecked(model.getIs_default()==1?true:false);
        // The management bar is made visible on every bind, and this adapter never hides it.
        holder.shoppingManageAddressLl.setVisibility(View.VISIBLE);
        if(model.getIs_default()==1){
            holder.shoppingDefaultAddressCb.setText("默认地址");
        }else {
            holder.shoppingDefaultAddressCb.setText("设为默认");
        }
        // A CheckBox flips its checked state before its click listener runs, so isChecked here is
        // the new state. Handlers are replaced on every bind, so a recycled row reports the
        // position it currently shows.
        holder.shoppingDefaultAddressCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnSelectListener has to be called before any row is tapped, because every
                // handler calls the listener field directly.
                mOnSelectListener.OnCbSelect(holder.shoppingDefaultAddressCb.isChecked(),position);
            }
        });
        holder.shoppingAddressEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnSelectListener.OnEditSelect(position);
            }
        });
        holder.shoppingAddressDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnSelectListener.OnDeleteSelect(position);
            }
        });
    }

    protected class ViewHolder {
        private TextView shoppingAddressNameText;
        private TextView shoppingAddressPhoneText;
        private TextView shoppingAddressText;
        private CheckBox shoppingDefaultAddressCb;
        private TextView shoppingAddressEditText;
        private TextView shoppingAddressDeleteText;
        private LinearLayout shoppingManageAddressLl;

        public ViewHolder(View view) {

            shoppingAddressNameText = view.findViewById(R.id.shopping_address_name_text);
            shoppingAddressPhoneText = view.findViewById(R.id.shopping_address_phone_text);
            shoppingAddressText = view.findViewById(R.id.shopping_address_text);
            shoppingDefaultAddressCb = view.findViewById(R.id.shopping_default_address_cb);
            shoppingAddressEditText = view.findViewById(R.id.shopping_address_edit_text);
            shoppingAddressDeleteText = view.findViewById(R.id.shopping_address_delete_text);
            shoppingManageAddressLl = view.findViewById(R.id.shopping_manage_address_ll);
        }
    }

    /**
     * Stores the single callback target. The handlers read this field at click time, so replacing
     * it also affects rows that are already bound.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
