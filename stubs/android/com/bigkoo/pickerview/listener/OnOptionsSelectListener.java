package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stands in for OnOptionsSelectListener of Android-PickerView (com.bigkoo.pickerview), which no
 * registry serves: the indexes picked in the columns, and the view tapped to confirm.
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
