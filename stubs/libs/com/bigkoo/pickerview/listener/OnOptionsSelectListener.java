// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven repository serves:
// the listener that receives the chosen row of each column.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * Called on confirm with the chosen index of each column (0 for a column that is not used);
     * v is the confirm button.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
