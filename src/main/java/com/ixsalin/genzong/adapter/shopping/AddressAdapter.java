/*
 * Binds AddressBean items from the shared CommonBaseAdapter list into item_shopping_address rows
 * showing the recipient name, mobile number, a default checkbox and the area followed by the
 * address. getView inflates a row only when no recycled view is passed in, and keeps a ViewHolder
 * in the view's tag. initializeViews then rewrites every field it shows, so a recycled row never
 * keeps an earlier address. A default address gets a coloured prefix and any other address gets
 * plain text.
 */
package com.ixsalin.genzong.adapter.shopping;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.AddressBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

public class AddressAdapter<T> extends CommonBaseAdapter<T> {


    public AddressAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_address, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // The cast to AddressBean in initializeViews means every list element must be an
        // AddressBean, whatever T is.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(T object, final ViewHolder holder, final int position) {
        AddressBean model = (AddressBean) object;
        holder.shoppingAddressNameText.setText(model.getAccept_name());
        holder.shoppingAddressPhoneText.setText(model.getMobile());
        // An is_default of 1 checks the box, and any other value, including 0, clears it.
        holder.shoppingDefaultAddressCb.setChecked(model.getIs_default()==1?true:false);
        if(model.getIs_default()==1){
            String contextStr = "[默认地址]"+model.getArea()+model.getAddress();
            SpannableString styledText2 = new SpannableString(contextStr);
            // The span ends at the full length minus the length of area plus address, which is the
            // length of the bracketed prefix. With area "AB" and address "C" the text has 9 chars,
            // and 9 − 3 = 6, so MainColor styles chars 0 to 6 only.
            styledText2.setSpan(new TextAppearanceSpan(context, R.style.MainColor), 0, contextStr.length()-(model.getArea()+model.getAddress()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.shoppingAddressText.setText(styledText2, TextView.BufferType.SPANNABLE);
        }else {
            // Plain setText drops any span left on a recycled view by a default address.
            holder.shoppingAddressText.setText(model.getArea() + model.getAddress());
        }
    }

    /**
     * Caches the row's child views so each one is looked up once per inflated row.
     */
    protected class ViewHolder {
        private TextView shoppingAddressNameText;
        private TextView shoppingAddressPhoneText;
        private TextView shoppingAddressText;
        private CheckBox shoppingDefaultAddressCb;
        private TextView shoppingAddressEditText;
        private TextView shoppingAddressDeleteText;

        public ViewHolder(View view) {

            shoppingAddressNameText = view.findViewById(R.id.shopping_address_name_text);
            shoppingAddressPhoneText = view.findViewById(R.id.shopping_address_phone_text);
            shoppingAddressText = view.findViewById(R.id.shopping_address_text);
            shoppingDefaultAddressCb = view.findViewById(R.id.shopping_default_address_cb);
            shoppingAddressEditText = view.findViewById(R.id.shopping_address_edit_text);
            shoppingAddressDeleteText = view.findViewById(R.id.shopping_address_delete_text);
        }
    }

}
