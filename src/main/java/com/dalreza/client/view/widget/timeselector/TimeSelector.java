/*
 * Shows a bottom dialog with year, month and day wheels limited to a date range parsed from two
 * strings. show builds the views once, then fills the wheels in the order year, month, day,
 * because each later wheel's range is computed from the selections above it. Changing the year
 * refills months and days, and changing the month refills days. Each refill keeps the earlier
 * choice when it still fits, or clamps it to the nearest allowed value. Confirm formats the three
 * selections with the mode's pattern, closes the dialog and passes the text to the handler.
 */
package com.dalreza.client.view.widget.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.view.widget.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A bottom dialog for picking a date between a start and an end date with year, month and day
 * wheels. Months and days offered always stay inside the range and inside the chosen month.
 * "确定" hands the picked date, written in the mode's pattern, to the ResultHandler.
 */
public class TimeSelector {

    public enum MODE {
        /**
         * Year, month and day; the result reads like "1990-05-21".
         */
        YMD("yyyy-MM-dd");

        /**
         * SimpleDateFormat pattern applied to the picked date when confirming.
         */
        private final String pattern;

        MODE(String pattern) {
            this.pattern = pattern;
        }
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    /**
     * Start date as {year, month, day}, with the month counted from 1; end uses the same layout.
     */
    private final int[] start;
    private final int[] end;
    /**
     * Kept in a field so a value set before the wheels exist can be applied when buildDialog
     * creates them.
     */
    private boolean isLoop = true;
    private MODE mode = MODE.YMD;

    /**
     * Created on the first show and reused afterwards, so the views and listeners are built only
     * once.
     */
    private Dialog dialog;
    private PickerView pvYear;
    private PickerView pvMonth;
    private PickerView pvDay;

    /**
     * @param startDate first date offered, as year, month and day separated by any non-digit
     *                  (for example "1970.01.01")
     * @param endDate   last date offered, in the same form
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        // All three wheels are created together in buildDialog, so checking one of them is enough;
        // before that, only the field is stored.
        if (pvYear != null) {
            pvYear.setIsLoop(isLoop);
            pvMonth.setIsLoop(isLoop);
            pvDay.setIsLoop(isLoop);
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /**
     * Opens the dialog on the start date.
     */
    public void show() {
        if (dialog == null) {
            buildDialog();
        }
        List<String> years = new ArrayList<>();
        for (int y = start[0]; y <= end[0]; y++) {
            years.add(String.valueOf(y));
        }
        pvYear.setData(years);
        // Index 0 is the start year. Months and days must be filled after this, because fillMonths
        // and fillDays read the year wheel.
        pvYear.setSelected(0);
        fillMonths(start[1]);
        fillDays(start[2]);
        dialog.show();
    }

    private void buildDialog() {
        // Density converts the dp sizes below (44 dp bar, 180 dp wheels, 16 dp padding) into
        // pixels.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton("取消", Gravity.START | Gravity.CENTER_VERTICAL, density);
        TextView confirm = barButton("确定", Gravity.END | Gravity.CENTER_VERTICAL, density);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        pvYear = new PickerView(context);
        pvMonth = new PickerView(context);
        pvDay = new PickerView(context);
        int wheelHeight = (int) (180 * density);
        wheels.addView(pvYear, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(pvMonth, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(pvDay, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applies a loop setting that was made before the wheels existed.
        setIsLoop(isLoop);

        pvYear.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The month wheel still shows the old month here, so passing it keeps that month
                // when the new year allows it. For example, moving to the end year with end month
                // 5 while 11 is shown offers 01 to 05 and selects 05. Days are refilled after
                // months because fillDays reads the month wheel.
                fillMonths(selectedMonth());
                fillDays(selectedDay());
            }
        });
        pvMonth.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                fillDays(selectedDay());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // Calendar months start at 0, so the wheel's 1 to 12 is shifted down by one; the
                // earlier clear drops the current time of day.
                calendar.set(selectedYear(), selectedMonth() - 1, selectedDay());
                String time = new SimpleDateFormat(mode.pattern, Locale.getDefault()).format(calendar.getTime());
                // The dialog closes before the handler runs.
                dialog.dismiss();
                handler.handle(time);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barButton(String text, int gravity, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.rgb(63, 81, 181));
        button.setGravity(gravity);
        int pad = (int) (16 * density);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    /**
     * Offers the months of the chosen year that lie in the range, keeping the wanted month or the
     * nearest one offered.
     */
    private void fillMonths(int wanted) {
        int year = selectedYear();
        // Only the start and end years are cut short; any year in between offers 01 to 12.
        int first = year == start[0] ? start[1] : 1;
        int last = year == end[0] ? end[1] : 12;
        fill(pvMonth, first, last, wanted);
    }

    private void fillDays(int wanted) {
        int year = selectedYear();
        int month = selectedMonth();
        Calendar calendar = Calendar.getInstance();
        // clear drops the current date's fields, so the calendar holds exactly day 1 of the chosen
        // month. getActualMaximum then gives that month's length, for example 29 for February
        // 1996.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int first = year == start[0] && month == start[1] ? start[2] : 1;
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In the end month, the last day is the end day unless the month is shorter.
        if (year == end[0] && month == end[1]) {
            last = Math.min(last, end[2]);
        }
        fill(pvDay, first, last, wanted);
    }

    private void fill(PickerView picker, int first, int last, int wanted) {
        List<String> items = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            // Two digits with Locale.US give text such as "05", which Integer.parseInt in the
            // selected methods reads back.
            items.add(String.format(Locale.US, "%02d", i));
        }
        picker.setData(items);
        // Clamps the wanted value into [first, last] and turns it into a list index. With first 3,
        // last 12 and wanted 1, it selects 3 at index 0.
        int chosen = Math.max(first, Math.min(last, wanted));
        picker.setSelected(chosen - first);
    }

    private int selectedYear() {
        return Integer.parseInt(pvYear.getCurrentText());
    }

    private int selectedMonth() {
        return Integer.parseInt(pvMonth.getCurrentText());
    }

    private int selectedDay() {
        return Integer.parseInt(pvDay.getCurrentText());
    }

    private static int[] parse(String date) {
        // Splits on runs of non-digits, so "1970.01.01" and "1970-1-1" both give 1970, 1, 1. Fewer
        // than three numbers throws ArrayIndexOutOfBoundsException, and a leading non-digit leaves
        // an empty first part that throws NumberFormatException.
        String[] parts = date.trim().split("\\D+");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }
}
