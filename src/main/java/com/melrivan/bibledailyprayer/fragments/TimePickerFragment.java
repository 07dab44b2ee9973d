/*
 * Shows a time picker dialog that opens at either the current time or the saved notification time,
 * and passes the confirmed hour and minute to a TimeSetListener that the caller supplies.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.utils.Preferences;

import java.util.Calendar;

public class TimePickerFragment extends android.support.v4.app.DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    /**
     * Set through setTimeSetListener. onTimeSet calls it without a null check, so it must be set
     * before the user confirms a time.
     */
    private TimeSetListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int hour;
        int minute;
        // When getArguments() is null the picker opens at the current time. Otherwise it opens at the time
        // saved in Preferences.
        if (getArguments() == null) {
            final Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = Preferences.getInstance(getContext()).getNotificationHour();
            minute = Preferences.getInstance(getContext()).getNotificationMinutes();
        }
        // The clock follows the device's 24-hour setting, but hour is passed and returned as 0 to
        // 23 either way.
        return new TimePickerDialog(getActivity(),
                R.style.DialogTheme, this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    public void setTimeSetListener(TimeSetListener timeSetListener) {
        listener = timeSetListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Forwards the picked values unchanged, with hourOfDay from 0 to 23 and minute from 0 to
        // 59.
        listener.onTimeSelected(hourOfDay, minute);
    }

    public interface TimeSetListener {
        void onTimeSelected(int selectedHour, int selectedMinute);
    }
}
