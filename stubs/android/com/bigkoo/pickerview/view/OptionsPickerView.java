package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for OptionsPickerView of Android-PickerView (com.bigkoo.pickerview), which no registry
 * serves: the first column of options as a one-choice list in a dialog, the first option chosen at
 * the start. Confirming answers the index chosen (the other columns answer 0); cancelling answers
 * nothing.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int submitColor;
    private final int cancelColor;
    private final int contentTextSize;
    private final float lineSpacingMultiplier;
    private List<T> options = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int submitColor, int cancelColor,
                             int contentTextSize, float lineSpacingMultiplier) {
        this.context = context;
        this.listener = listener;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.contentTextSize = contentTextSize;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    /** Only the first column is shown. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options = options1Items == null ? new ArrayList<>() : options1Items;
    }

    public void show() {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                int padding = (int) (row.getTextSize() * (lineSpacingMultiplier - 1) / 2);
                row.setPadding(row.getPaddingLeft(), padding, row.getPaddingRight(), padding);
                return row;
            }
        };
        // The options appear in a platform AlertDialog as a single-choice list with fixed Chinese
        // button labels. The library instead draws its own wheel columns.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(adapter, 0, null)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    int chosen = ((AlertDialog) d).getListView().getCheckedItemPosition();
                    if (listener != null && chosen >= 0) {
                        listener.onOptionsSelect(chosen, 0, 0, ((AlertDialog) d).getButton(which));
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
