package com.velvera.offlinecache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RepeatingService extends Service {

    private static final String TAG = RepeatingService.class.getName();

    private static final String ACTION_REPEAT_TIMER = "ACTION_REPEAT_TIMER";
    private static final String KEY_REPEAT_INTERVAL = "KEY_REPEAT_INTERVAL";
    private static final String KEY_EXACT_START_TIMES = "KEY_EXACT_START_TIME";
    private static final String KEY_ELAPSED_START_TIME = "KEY_ELAPSED_START_TIME";

    private AlarmReceiver alarmReceiver;
    private long elapsedStartTime = 0;
    private long repeatInterval = AlarmManager.INTERVAL_DAY;
    private List<Long> exactStartTimes = new ArrayList<>();

    /**
     * Starts repeating timer alarm
     *
     * @param context               the context the service belongs to
     * @param childClass            the class which extends RepeatingService
     * @param elapsedStartTime      the time in milliseconds at which it will fire using the system clock,
     *                              with elapsed time since device boot.
     * @param repeatIntervalInMillis the duration, in milliseconds, between each subsequent repeat of the alarm.
     */
    public static void start(Context context, Class<?> childClass, long elapsedStartTime, long repeatIntervalInMillis) {
        Intent intent = new Intent(context, childClass);
        intent.putExtra(KEY_ELAPSED_START_TIME, elapsedStartTime);
        intent.putExtra(KEY_REPEAT_INTERVAL, repeatIntervalInMillis);
        context.startService(intent);
    }

    /**
     * Starts repeating timer alarm
     *
     * @param context               The context the service belongs to
     * @param childClass            The class which extends RepeatingService
     * @param exactStartTimes       The time at which the alarm will be scheduled, using the System.currentTimeMillis system clock.
     *                              Each item in the array will become a separate alarm occurring daily
     */
    public static void start(Context context, Class<?> childClass, List<Long> exactStartTimes) {
        Intent intent = new Intent(context, childClass);
        intent.putExtra(KEY_EXACT_START_TIMES, new ArrayList<>(exactStartTimes));
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alarms of the schedule being replaced
        cancelAlarm();
        if(intent != null) {
            if (intent.hasExtra(KEY_REPEAT_INTERVAL)) {
                repeatInterval = intent.getLongExtra(KEY_REPEAT_INTERVAL, AlarmManager.INTERVAL_DAY);
                elapsedStartTime = intent.getLongExtra(KEY_ELAPSED_START_TIME, 0);
                exactStartTimes = new ArrayList<>();
            } else {
                if (intent.hasExtra(KEY_EXACT_START_TIMES)) {
                    exactStartTimes = (List<Long>) intent.getSerializableExtra(KEY_EXACT_START_TIMES);
                }
            }
        }

        unregisterAlarmReceiver();
        alarmReceiver = new AlarmReceiver();
        registerAlarmReceiver();
        scheduleNextRun();

        return START_STICKY; // run until explicitly stopped.
    }

    private void scheduleNextRun() {
        cancelAlarm();

        if(!exactStartTimes.isEmpty()) {
            for (int i = 0; i < exactStartTimes.size(); i++) {
                getAlarmManager().setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        exactStartTimes.get(i),
                        AlarmManager.INTERVAL_DAY, buildPendingIntent(i));
            }
        } else {
            getAlarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    elapsedStartTime,
                    repeatInterval, buildPendingIntent(0));
        }
    }

    private void registerAlarmReceiver() {
        if (alarmReceiver != null) {
            IntentFilter filter = new IntentFilter();
            // add Alarm Broadcast Receiver
            filter.addAction(ACTION_REPEAT_TIMER);
            getApplicationContext().registerReceiver(alarmReceiver, filter);
        }
    }

    private void unregisterAlarmReceiver() {
        try {
            if (alarmReceiver != null) {
                getApplicationContext().unregisterReceiver(alarmReceiver);
                alarmReceiver = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "Unable to unregister alarm receiver");
        }
    }

    private PendingIntent buildPendingIntent(int requestCode) {
        Intent intent = new Intent(ACTION_REPEAT_TIMER);
        return PendingIntent.getBroadcast(this, requestCode, intent, 0);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    private void cancelAlarm() {
        // One alarm per exact start time, else the single repeating one
        for (int i = 0; i < Math.max(1, exactStartTimes.size()); i++) {
            getAlarmManager().cancel(buildPendingIntent(i));
        }
    }

    @Override
    public void onDestroy() {
        unregisterAlarmReceiver();
        super.onDestroy();
    }

    protected void doRepeatingAction() {
        /* Stub to be overridden by subclasses */
    }

    public class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            doRepeatingAction();
        }
    }
}
