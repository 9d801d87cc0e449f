// Stand-in for the NumberPickerView library (cn.carbswang.android:NumberPickerView), built on android.widget.NumberPicker.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given values, index 0 to length - 1, without notifying the listener. */
    public void refreshByNewDisplayedValues(String[] display) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(display.length - 1);
        setDisplayedValues(display);
    }

    /** The listener is called each time the value changes while the wheel scrolls. */
    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onValueChangeInScrolling(this, oldVal, newVal));
    }
}
