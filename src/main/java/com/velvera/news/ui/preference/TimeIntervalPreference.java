/*
 * Edits a daily time interval stored as one start-end string such as "23:00-07:00", through a row
 * that shows both ends and a single TimePicker dialog. Tapping the start or end part of the row
 * sets editMode and opens the dialog. onBindDialogView loads the picker from the matching hour and
 * minute fields, and onDialogClosed writes the picked time back, persists the rebuilt string and
 * rebinds the row. onSetInitialValue parses the stored string into the four fields, and
 * getStartDate and getEndDate turn those fields into concrete Dates.
 */
package com.velvera.news.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.toolkit.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeIntervalPreference extends DialogPreference {

    private static final String TAG = LogUtil.makeLogTag(TimeIntervalPreference.class);

    /**
     * Used when nothing is persisted and no default value was given, and splitTime turns it into
     * {23, 0, 7, 0}.
     */
    private static final String DEFAULT_TIME = "23:00-07:00";

    private int mStartHour;
    private int mStartMinute;
    private int mEndHour;
    private int mEndMinute;

    // This is for Dialog
    private TimePicker mTimePicker;

    /**
     * Tracks which end the open dialog is editing; it has to be set before onClick() opens the
     * dialog and goes back to NONE when the dialog closes.
     */
    private EditMode editMode = EditMode.NONE;

    public TimeIntervalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_time_interval_widget);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View.OnClickListener startOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before onClick() because onBindDialogView reads editMode to choose
                // which end to load into the picker.
                editMode = EditMode.START;
                TimeIntervalPreference.this.onClick();
            }
        };
        TextView startTimeTextView = UIUtil.findView(view, R.id.interval_start);
        startTimeTextView.setText(getStartDisplayString());
        UIUtil.findView(view, R.id.interval_start_layout).setOnClickListener(startOnClickListener);
        UIUtil.findView(view, R.id.from).setOnClickListener(startOnClickListener);

        View.OnClickListener endOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = EditMode.END;
                TimeIntervalPreference.this.onClick();
            }
        };
        TextView endTimeTextView = UIUtil.findView(view, R.id.interval_end);
        endTimeTextView.setText(getEndDisplayString());
        UIUtil.findView(view, R.id.interval_end_layout).setOnClickListener(endOnClickListener);
        UIUtil.findView(view, R.id.to).setOnClickListener(endOnClickListener);
    }

    @Override
    protected View onCreateDialogView() {
        LogUtil.d(TAG, "onCreateDialogView with " + editMode.name());
        // A new picker is made each time the dialog opens, and onBindDialogView and onDialogClosed
        // reach it through this field.
        mTimePicker = new TimePicker(getContext());
        return mTimePicker;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        LogUtil.d(TAG, "onBindDialogView with " + editMode.name());
        // With NONE no case matches, so the picker keeps its own default time.
        switch (editMode) {
            case START:
                mTimePicker.setCurrentHour(mStartHour);
                mTimePicker.setCurrentMinute(mStartMinute);
                break;
            case END:
                mTimePicker.setCurrentHour(mEndHour);
                mTimePicker.setCurrentMinute(mEndMinute);
                break;
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        LogUtil.d(TAG, "onDialogClosed with " + editMode.name());
        if (positiveResult) {
            switch (editMode) {
                case START:
                    mStartHour = mTimePicker.getCurrentHour();
                    mStartMinute = mTimePicker.getCurrentMinute();
                    break;
                case END:
                    mEndHour = mTimePicker.getCurrentHour();
                    mEndMinute = mTimePicker.getCurrentMinute();
                    break;
            }

            // The string is rebuilt from all four fields, so the end that was not edited is saved
            // with its previous value.
            String time = getPersistString();
            // A change listener can stop the write by returning false.
            if (callChangeListener(time)) {
                persistString(time);
            }
        }
        // notifyChanged() makes the row rebind, so onBindView refreshes both displayed times.
        editMode = EditMode.NONE;
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads android:defaultValue from XML as a string in the same start-end format.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String defaultTime = null;
        // When restoring, the persisted string wins, and the XML default, or DEFAULT_TIME if there
        // is none, is only the fallback for a missing stored value.
        if (restoreValue) {
            if (defaultValue == null) {
                defaultTime = getPersistedString(DEFAULT_TIME);
            } else {
                defaultTime = getPersistedString(defaultValue.toString());
            }
        } else {
            defaultTime = defaultValue.toString();
        }

        int[] time = splitTime(defaultTime);

        if (time != null && time.length == 4) {
            mStartHour = time[0];
            mStartMinute = time[1];
            mEndHour = time[2];
            mEndMinute = time[3];
        }
    }

    private String getStartDisplayString() {
        // The fields are not zero-padded, so 7 and 0 give "7:0", which formatTime shows as "7:00
        // AM" in an English locale.
        return formatTime(String.valueOf(mStartHour) + ":" + String.valueOf(mStartMinute));
    }

    private String getEndDisplayString() {
        return formatTime(String.valueOf(mEndHour) + ":" + String.valueOf(mEndMinute));
    }

    private String getPersistString() {
        // Uses the same unpadded form: 23, 0, 7, 30 give "23:0-7:30", and splitTime reads it back
        // because Integer.parseInt accepts both "0" and "00".
        return String.valueOf(mStartHour) + ":" + String.valueOf(mStartMinute) + "-" + String.valueOf(mEndHour) + ":" + String.valueOf(mEndMinute);
    }

    private String formatTime(String time) {

        try {
            // Parses the hour:minute text and reformats it as a 12-hour time with an AM/PM marker,
            // and on a ParseException the row shows an empty string.
            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            final Date dateObj = sdf.parse(time);
            return new SimpleDateFormat("h:mm aa").format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param time to be split up
     * @return int[] {start hour, start min, end hour, end min}
     */
    private int[] splitTime(String time) {
        // The four slots start as "00", so missing parts come out as zero: "22:30" alone gives
        // {22, 30, 0, 0}. Every part has to be numeric, or Integer.parseInt throws.
        String splitOnTime[] = {"00", "00", "00", "00"};
        int index = 0;
        String splitElements[] = time.split("-");
        for (int i = 0; i < splitElements.length; i++) {
            String hourMinComponent[] = splitElements[i].split(":");
            for (int j = 0; j < hourMinComponent.length; j++) {
                splitOnTime[index++] = hourMinComponent[j];
            }
        }
        int retValues[] = new int[splitOnTime.length];
        for (int i = 0; i < splitOnTime.length; i++)
            retValues[i] = Integer.parseInt(splitOnTime[i]);
        return retValues;
    }

    public Date getStartDate() {
        Calendar calendar = new GregorianCalendar();
        // Gives today's date at the start time with seconds and milliseconds cleared. Unlike
        // getEndDate it is never moved to another day, so it can lie in the past.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, mStartHour);
        calendar.set(Calendar.MINUTE, mStartMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Date(calendar.getTimeInMillis());
    }

    public Date getEndDate() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, mEndHour);
        calendar.set(Calendar.MINUTE, mEndMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // If the end time is behind current time, set date to next day
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            // For example, at 08:00 with an end of 07:00, today's 07:00 has already passed, so the
            // result becomes 07:00 tomorrow.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        }

        return new Date(calendar.getTimeInMillis());
    }

    private enum EditMode {
        START,
        END,
        NONE
    }
}
