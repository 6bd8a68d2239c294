/*
 * Stand-in for the PersianMaterialDateTimePicker library
 * (com.mohamadamin.persianmaterialdatetimepicker), written for this project: the registry does not
 * serve it. A dialog with day, month and year wheels of the Persian calendar; OK hands the chosen
 * date (month from 0) to onDateSet.
 */
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private OnDateSetListener listener;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        int year = state.getInt("year");
        // This stub picks the date with three number wheels, while the library's dialog shows a
        // month calendar and a year list.
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        dayPicker = new NumberPicker(getActivity());
        monthPicker = new NumberPicker(getActivity());
        yearPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(MONTHS);
        monthPicker.setValue(state.getInt("month"));
        yearPicker.setMinValue(year - 100);
        yearPicker.setMaxValue(year + 100);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year);
        dayPicker.setMinValue(1);
        updateDays();
        dayPicker.setValue(state.getInt("day"));
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        monthPicker.setOnValueChangedListener(monthChange);
        yearPicker.setOnValueChangedListener(monthChange);
        wheels.addView(dayPicker);
        wheels.addView(monthPicker);
        wheels.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnDateSetListener target = listener != null ? listener
                                : getActivity() instanceof OnDateSetListener ? (OnDateSetListener) getActivity() : null;
                        if (target != null) {
                            target.onDateSet(DatePickerDialog.this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void updateDays() {
        int days = PersianCalendar.daysInMonth(yearPicker.getValue(), monthPicker.getValue());
        dayPicker.setMaxValue(days);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (yearPicker != null) {
            outState.putInt("year", yearPicker.getValue());
            outState.putInt("month", monthPicker.getValue());
            outState.putInt("day", dayPicker.getValue());
        }
    }
}
