// Stand-in for the old Android-PickerView (com.bigkoo.pickerview): only what this app calls.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;
import java.util.ArrayList;

/** A dialog with a NumberPicker over the items' toString(); OK reports the chosen index as options1. */
public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> items = new ArrayList<>();
    private boolean cyclic;
    private int selected;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) { this.context = context; }

    public void setPicker(ArrayList<T> optionsItems) {
        items = optionsItems;
        selected = 0;
    }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) { this.listener = listener; }

    public void show() {
        if (items.isEmpty()) return;
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        // Shows a system NumberPicker inside an AlertDialog, while the library draws its own wheel
        // view that slides up from the bottom of the screen.
        NumberPicker picker = new NumberPicker(context);
        picker.setDisplayedValues(labels);
        picker.setMaxValue(labels.length - 1);
        picker.setValue(selected);
        picker.setWrapSelectorWheel(cyclic);
        new AlertDialog.Builder(context).setView(picker).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    selected = picker.getValue();
                    if (listener != null) listener.onOptionsSelect(selected, 0, 0);
                }).show();
    }
}
