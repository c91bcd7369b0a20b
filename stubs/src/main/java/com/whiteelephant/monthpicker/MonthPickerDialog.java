// Stand-in for the month picker dialog library (com.whiteelephant.monthpicker), which no registry
// serves: a dialog to pick a month and a year, or a year alone, built from Android's own
// AlertDialog and two NumberPickers. Months count from 0 (January) as in java.util.Calendar.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class MonthPickerDialog {

    /** Told the picked month and year when the user confirms. */
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    /** Told each month the user turns to. */
    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    /** Told each year the user turns to. */
    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final Context context;
        private final OnDateSetListener listener;
        private final int activatedYear;
        private final int activatedMonth;
        private int minYear = 1900;
        private int maxYear;
        private int minMonth = Calendar.JANUARY;
        private boolean yearOnly;
        private OnMonthChangedListener monthChangedListener;
        private OnYearChangedListener yearChangedListener;

        /** Starts on activatedYear and activatedMonth (0-based). */
        public Builder(Context context, OnDateSetListener listener, int activatedYear, int activatedMonth) {
            this.context = context;
            this.listener = listener;
            this.activatedYear = activatedYear;
            this.activatedMonth = activatedMonth;
            this.maxYear = Math.max(activatedYear, Calendar.getInstance().get(Calendar.YEAR));
        }

        /** Picks a year only; the listener still gets the shown month, which does not change. */
        public Builder showYearOnly() {
            yearOnly = true;
            return this;
        }

        /** The earliest year offered. */
        public Builder setMinYear(int year) {
            minYear = year;
            return this;
        }

        /** The earliest month (0-based) offered in the earliest year. */
        public Builder setMinMonth(int month) {
            minMonth = Math.max(Calendar.JANUARY, Math.min(Calendar.DECEMBER, month));
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener monthChangedListener) {
            this.monthChangedListener = monthChangedListener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener yearChangedListener) {
            this.yearChangedListener = yearChangedListener;
            return this;
        }

        public MonthPickerDialog build() {
            final int firstYear = Math.min(minYear, maxYear);
            final int lastYear = Math.max(minYear, maxYear);

            final NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setMinValue(firstYear);
            yearPicker.setMaxValue(lastYear);
            yearPicker.setWrapSelectorWheel(false);
            yearPicker.setValue(clamp(activatedYear, firstYear, lastYear));

            final NumberPicker monthPicker = new NumberPicker(context);
            monthPicker.setMinValue(Calendar.JANUARY);
            monthPicker.setMaxValue(Calendar.DECEMBER);
            monthPicker.setValue(clamp(activatedMonth, Calendar.JANUARY, Calendar.DECEMBER));
            limitMonths(monthPicker, yearPicker.getValue(), firstYear);

            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    limitMonths(monthPicker, newVal, firstYear);
                    if (yearChangedListener != null) {
                        yearChangedListener.onYearChanged(newVal);
                    }
                }
            });
            monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (monthChangedListener != null) {
                        monthChangedListener.onMonthChanged(newVal);
                    }
                }
            });

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!yearOnly) {
                layout.addView(monthPicker, params);
            }
            layout.addView(yearPicker, params);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            yearPicker.clearFocus();
                            monthPicker.clearFocus();
                            if (listener != null) {
                                listener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            return new MonthPickerDialog(dialog);
        }

        /** In the earliest year only months from minMonth on can be picked. */
        private void limitMonths(NumberPicker monthPicker, int year, int firstYear) {
            int first = year == firstYear ? minMonth : Calendar.JANUARY;
            int month = clamp(monthPicker.getValue(), first, Calendar.DECEMBER);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(first);
            monthPicker.setDisplayedValues(Arrays.copyOfRange(
                    new DateFormatSymbols().getShortMonths(), first, 12));
            monthPicker.setValue(month);
        }

        private static int clamp(int value, int min, int max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
