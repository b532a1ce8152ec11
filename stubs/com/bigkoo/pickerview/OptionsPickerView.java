// Stand-in for Android-PickerView, old API (com.bigkoo.pickerview), written from the app's callers.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * show() opens a plain dialog with one list per level; the second list follows the item chosen
 * in the first. OK reports the chosen indexes (the third is always 0). Cyclic scrolling is not
 * offered.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2Items = new ArrayList<>();
    private String title;
    private int option1;
    private int option2;
    private OnOptionsSelectListener listener;
    private AlertDialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    /** The second level always follows the first, whatever linkage says. */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The dialog is built on the first show() and then reused, so setPicker, setTitle and
        // setSelectOptions called after that change nothing shown in this stub, while the library
        // applies them to its wheels at once.
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private AlertDialog buildDialog() {
        option1 = clamp(option1, options1Items.size());
        option2 = clamp(option2, secondLevel(option1).size());

        final ListView list1 = newList();
        final ListView list2 = newList();
        list1.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, options1Items));
        list2.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, secondLevel(option1)));
        if (!options1Items.isEmpty()) {
            list1.setItemChecked(option1, true);
            list1.setSelection(option1);
        }
        if (!secondLevel(option1).isEmpty()) {
            list2.setItemChecked(option2, true);
            list2.setSelection(option2);
        }
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                option1 = position;
                option2 = 0;
                list2.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                        secondLevel(position)));
                list2.clearChoices();
                if (!secondLevel(position).isEmpty()) {
                    list2.setItemChecked(0, true);
                }
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                option2 = position;
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (240 * context.getResources().getDisplayMetrics().density);
        content.addView(list1, new LinearLayout.LayoutParams(0, height, 1));
        content.addView(list2, new LinearLayout.LayoutParams(0, height, 1));

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOptionsSelect(option1, option2, 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private ListView newList() {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return list;
    }

    private ArrayList<T> secondLevel(int index) {
        if (options2Items == null || index >= options2Items.size()) {
            return new ArrayList<>();
        }
        return options2Items.get(index);
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(value, size - 1));
    }
}
