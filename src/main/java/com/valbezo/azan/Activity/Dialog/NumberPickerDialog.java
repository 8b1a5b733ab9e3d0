/*
 * Builds a new NumberPicker and an AlertDialog around it each time the fragment makes its dialog,
 * setting the range before the start value. Nothing is saved here: the chosen size leaves only
 * through the two listeners when OK is pressed, and Cancel just dismisses.
 */
package com.valbezo.azan.Activity.Dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.Preferences;

/**
 * Picks the clock's font size, from AppConstant.MINIMUM_FONT_VALUE up, starting at the saved
 * size. OK hands the picked value to both listeners; they are read only then, so they may be set
 * after show().
 */
public class NumberPickerDialog extends DialogFragment {
    /**
     * Top of the picker's range; the bottom comes from AppConstant.MINIMUM_FONT_VALUE.
     */
    private static final int MAXIMUM_FONT_VALUE = 100;
    private NumberPicker.OnValueChangeListener valueChangeListener;
    private FontInterface fontSelectionListner;

    public interface FontInterface {
        void onFontSelected(int fontSize);
    }

    public void setValueChangeListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void setFontSelectionListner(FontInterface fontSelectionListner) {
        this.fontSelectionListner = fontSelectionListner;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberPicker numberPicker = new NumberPicker(getActivity());
        numberPicker.setMinValue(AppConstant.MINIMUM_FONT_VALUE);
        numberPicker.setMaxValue(MAXIMUM_FONT_VALUE);
        // Captured as final so the OK handler can report it as the previous value; the setting
        // itself is not written in this class.
        final int oldValue = Preferences.getWatchFontSettings();
        numberPicker.setValue(oldValue);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Clock font size")
                .setView(numberPicker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the start value as old and the current value as new: a saved s
                        // and a picked 80 give onValueChange(picker, s, 80). The font listener
                        // then runs with 80.
                        valueChangeListener.onValueChange(numberPicker, oldValue, numberPicker.getValue());
                        fontSelectionListner.onFontSelected(numberPicker.getValue());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
