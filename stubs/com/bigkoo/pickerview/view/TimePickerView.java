// Stands in for the Android-PickerView library (com.bigkoo.pickerview): the time picker, one wheel per shown column.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/** A dialog with a title bar (cancel, title, confirm) over NumberPickers kept inside the date range. */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions options;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        start = options.startDate != null ? options.startDate : of(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : of(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(options.cancelable);

        LinearLayout titleBar = new LinearLayout(options.context);
        titleBar.setBackgroundColor(options.bgColorTitle);
        TextView cancel = text(options.textContentCancel, options.textColorCancel, 17);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = text(options.textContentTitle, options.textColorTitle, options.textSizeTitle);
        TextView submit = text(options.textContentConfirm, options.textColorConfirm, 17);
        submit.setOnClickListener(v -> {
            sync(values());
            Calendar picked = Calendar.getInstance();
            picked.clear();
            for (int i = 0; i < FIELDS.length; i++) {
                picked.set(FIELDS[i], pickers[i].getValue());
            }
            options.timeSelectListener.onTimeSelect(picked.getTime(), v);
            dialog.dismiss();
        });
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submit);

        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setBackgroundColor(options.bgColorWheel);
        for (int i = 0; i < FIELDS.length; i++) {
            final int index = i;
            NumberPicker picker = new NumberPicker(options.context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setFormatter(value -> (index == 1 ? value + 1 : value)
                    + (options.isCenterLabel ? "" : options.labels[index]));
            // NumberPicker only has setTextSize from API 29, so on lower levels this stub leaves
            // the wheels at the platform text size and ignores setContentTextSize, whereas the
            // library's own wheels always use that size.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        options.textSizeContent, options.context.getResources().getDisplayMetrics()));
            }
            picker.setOnValueChangedListener((p, oldValue, newValue) -> sync(values()));
            pickers[i] = picker;
            int visibility = options.type[i] ? View.VISIBLE : View.GONE;
            picker.setVisibility(visibility);
            wheels.addView(picker);
            if (options.isCenterLabel) {
                TextView label = text(options.labels[i], options.textColorTitle, options.textSizeContent);
                label.setVisibility(visibility);
                wheels.addView(label);
            }
        }
        Calendar selected = options.date != null ? options.date : Calendar.getInstance();
        int[] wanted = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            wanted[i] = selected.get(FIELDS[i]);
        }
        sync(wanted);
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(options.cyclic);
        }

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar);
        root.addView(wheels);
        dialog.setContentView(root);
        if (!options.isDialog) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void show() {
        dialog.show();
    }

    private int[] values() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = pickers[i].getValue();
        }
        return values;
    }

    /** Sets every wheel to the wanted value, kept inside the range and the month's days. */
    private void sync(int[] wanted) {
        Calendar c = Calendar.getInstance();
        c.clear();
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : c.getActualMinimum(field);
            int max = atEnd ? end.get(field) : c.getActualMaximum(field);
            int value = Math.max(min, Math.min(max, wanted[i]));
            c.set(field, value);
            atStart = atStart && value == min;
            atEnd = atEnd && value == max;
            pickers[i].setMinValue(min);
            pickers[i].setMaxValue(max);
            pickers[i].setValue(value);
        }
    }

    private TextView text(String text, int color, int sizeSp) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static Calendar of(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, second);
        return c;
    }
}
