/*
 * Builds a bottom sheet for choosing a goods spec and a quantity. The constructor inflates the
 * layout and loads the picture from AppNetConfig.BASE_URL plus the given path. It shows the title
 * and price, then adds one view per spec group, made by a SelectStandardAdapter. It then embeds a
 * NumberAddSubView and sets its upper bound from the stock through setQuantityVaule. Callers read
 * the chosen count with getNumberAddSubView().getValue(). They may call setQuantityVaule again
 * when the stock changes; the stepper keeps its value but clamps it to the new bound.
 */
package com.ixsalin.genzong.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.shopping.SelectStandardAdapter;
import com.ixsalin.genzong.bean.shopping.ShoppingDetailBean;
import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.List;

/**
 * Goods spec chooser: picture, title and price, one tag row per spec group, a quantity stepper
 * bounded by the stock, and the submit line. submit_text and close_img go to the caller's
 * listener; tag choices go to the spec listener.
 */
public class SelectStandardPopupWindow extends PopupWindow {
    private TextView textTitle, stockText, submitText;
    private NumberAddSubView numberAddSubView;

    public SelectStandardPopupWindow(Activity context, View.OnClickListener itemsOnClick,
                                     SelectStandardAdapter.OnSelectListener selectListener,
                                     List<ShoppingDetailBean.SpecsBean> specs, String title, String price,
                                     String picture, int quantity) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_standard, null);
        textTitle = (TextView) view.findViewById(R.id.select_standard_title_text);
        stockText = (TextView) view.findViewById(R.id.select_standard_stock_text);
        submitText = (TextView) view.findViewById(R.id.submit_text);
        // The picture is treated as a path and appended straight to BASE_URL, so whatever it holds
        // is prefixed by the base address.
        ImageUtil.display((ImageView) view.findViewById(R.id.select_standard_img), AppNetConfig.BASE_URL + picture);
        // Title and price are split over two lines with a ¥ before the price. For example, title
        // "茶叶" and price "9.90" show as "茶叶", then "¥9.90".
        textTitle.setText(title + "\n¥" + price);

        // With null specs no spec rows are added, and the spec listener is never attached to
        // anything.
        if (specs != null) {
            SelectStandardAdapter<ShoppingDetailBean.SpecsBean> adapter = new SelectStandardAdapter<>(context, specs);
            adapter.setOnSelectListener(selectListener);
            LinearLayout specsLl = (LinearLayout) view.findViewById(R.id.select_standard_specs_ll);
            // The adapter only makes views here: each group view goes straight into the
            // LinearLayout, with null as convertView, so no view is reused.
            for (int i = 0; i < adapter.getCount(); i++) {
                specsLl.addView(adapter.getView(i, null, specsLl));
            }
        }

        // The stepper must exist before setQuantityVaule runs on the next lines, because that
        // method writes to it.
        numberAddSubView = new NumberAddSubView(context);
        ((FrameLayout) view.findViewById(R.id.select_standard_number_fl)).addView(numberAddSubView);
        setQuantityVaule(quantity);

        submitText.setOnClickListener(itemsOnClick);
        view.findViewById(R.id.close_img).setOnClickListener(itemsOnClick);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation);
    }

    public TextView getTextTitle() {
        return textTitle;
    }

    public TextView getSubmitText() {
        return submitText;
    }

    public NumberAddSubView getNumberAddSubView() {
        return numberAddSubView;
    }

    /**
     * Stock of the chosen goods: shown, and the most the stepper goes up to.
     */
    public void setQuantityVaule(int quantity) {
        // The stock line comes from the widget_stock format string, with the quantity as its
        // argument.
        stockText.setText(stockText.getContext().getString(R.string.widget_stock, quantity));
        // A stock of 0 or below still gives an upper bound of 1 (see setMaxValue).
        numberAddSubView.setMaxValue(quantity);
    }

    /**
     * "−  n  +" stepper; the value stays between 1 and the stock (1 when the stock is 0).
     */
    public static class NumberAddSubView extends LinearLayout {
        private TextView valueText;
        /**
         * Both value and maxValue start at 1, so a new stepper shows 1 until setMaxValue raises
         * the bound.
         */
        private int value = 1;
        private int maxValue = 1;

        public NumberAddSubView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            TextView sub = newText(context, "−");
            valueText = newText(context, String.valueOf(value));
            TextView add = newText(context, "+");
            sub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing − at 1 leaves the value at 1, because setValue clamps it.
                    setValue(value - 1);
                }
            });
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValue(value + 1);
                }
            });
            addView(sub);
            addView(valueText);
            addView(add);
        }

        public int getValue() {
            return value;
        }

        void setMaxValue(int maxValue) {
            // The bound is at least 1, and the current value is clamped again to it. For example,
            // value 5 with a new stock of 3 becomes 3, and a stock of 0 gives a bound of 1 and a
            // value of 1.
            this.maxValue = Math.max(1, maxValue);
            setValue(value);
        }

        private void setValue(int value) {
            // The value is first limited to maxValue, then raised to at least 1, so it lies in [1,
            // maxValue]. Since maxValue is never below 1, that range is never empty.
            this.value = Math.max(1, Math.min(value, maxValue));
            valueText.setText(String.valueOf(this.value));
        }

        private static TextView newText(Context context, String text) {
            TextView view = new TextView(context);
            // 10dp is converted to pixels for the left and right padding; the top and bottom
            // padding is half of that.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            view.setPadding(padding, padding / 2, padding, padding / 2);
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it twice.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_column));
            view.setTextColor(context.getResources().getColor(R.color.title_bg));
            view.setText(text);
            return view;
        }
    }
}
