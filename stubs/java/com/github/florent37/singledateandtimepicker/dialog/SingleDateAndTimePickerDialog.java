/*
 * Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker), which no
 * package registry here serves. Only what the app calls: a Builder whose display() shows a 24-hour
 * android.widget.TimePicker in an AlertDialog, with minutes rounded to the step, on the default
 * date's day. The color and display* options are accepted and ignored.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {

        private final Context context;
        private int minutesStep = 1;
        private Date defaultDate;
        private String title;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minutesStep(int minutesStep) {
            this.minutesStep = minutesStep;
            return this;
        }

        public Builder displayAmPm(boolean displayAmPm) {
            return this;
        }

        public Builder displayDays(boolean displayDays) {
            return this;
        }

        public Builder displayMonth(boolean displayMonth) {
            return this;
        }

        public Builder displayYears(boolean displayYears) {
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder mainColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final Calendar calendar = Calendar.getInstance();
            if (defaultDate != null) {
                calendar.setTime(defaultDate);
            }
            final TimePicker picker = new TimePicker(context);
            picker.setIs24HourView(true);
            picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(picker)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The picker lets any minute be chosen and the step is applied only on
                            // OK, whereas the library's minute wheel offers only multiples of the
                            // step. With step 15 and 10:53 picked, 53 / 15 ≈ 3.53 rounds to 4,
                            // giving 60 minutes. MINUTE is set to 0 and then 60 is added, so the
                            // result is 11:00, and 23:53 moves to the next day.
                            int minute = Math.round(picker.getCurrentMinute() / (float) minutesStep) * minutesStep;
                            calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            calendar.add(Calendar.MINUTE, minute);
                            if (listener != null) {
                                listener.onDateSelected(calendar.getTime());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
