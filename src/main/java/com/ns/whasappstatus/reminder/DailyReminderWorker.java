/*
 * Schedules, runs and cancels the daily reminder through WorkManager. scheduleReminder reads the
 * reminder time from preferences and enqueues one unique periodic job, named and tagged
 * "ReminderToWatchStatus", which replaces any earlier one. Each run of doWork checks the
 * should_remind preference: if it is set, it shows a random stored reminder through
 * NotificationHelper; otherwise it cancels the job by that same tag, so no further runs happen.
 */
package com.ns.whasappstatus.reminder;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.PreferenceHelper;

import app.analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class DailyReminderWorker extends Worker {

    /**
     * Stateless holder that the static wrappers and doWork delegate to.
     */
    public static final Companion Companion = new Companion();

    public static void scheduleDailyReminder(Context context) {
        Companion.scheduleReminder(context);
    }

    public static void cancelDailyReminder(Context context) {
        Companion.cancelReminder(context);
    }
    private final Context appContext;

    public static final class Companion {
        private Companion() {
        }

        public final void cancelReminder(Context context) {
            try {
                WorkManager.getInstance(context).cancelAllWorkByTag("ReminderToWatchStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void showReminder(Context context) {
            ArrayList<NotificationVo> reminders = NotificationVo.loadReminders(context);
            // The stored list is empty only after entries were removed, because loadReminders
            // seeds it when it was never written. The random index falls in [0, size), and the
            // default reminder is shown only when the list is empty.
            if (reminders.size() > 0)
                NotificationHelper.showNotification(context, reminders.get(
                        (new Random()).nextInt(reminders.size())));
            else
                NotificationHelper.showNotification(context, NotificationVo.createDefault());

            AnalyticsEvents.INSTANCE.logDailyReminderFired(context);
        }

        // Time between the reminder time (hour:minute) and now, shifted by the given days when
        // the reminder time is still ahead; never less than five minutes.
        private final long computeDelayMillis(int hour, int minute, int delay) {
            Calendar target = Calendar.getInstance();
            target.set(Calendar.HOUR_OF_DAY, hour);
            target.set(Calendar.MINUTE, minute);
            target.set(Calendar.SECOND, 0);
            Calendar now = Calendar.getInstance();
            // Example with 20:00 and one day: at 18:00, now moves to 18:00 tomorrow, giving 22
            // hours; at 21:00 nothing shifts, giving one hour.
            if (now.getTimeInMillis() < target.getTimeInMillis()) {
                now.setTimeInMillis(now.getTimeInMillis() + TimeUnit.DAYS.toMillis(delay));
            }
            long timeDifference = now.getTimeInMillis() - target.getTimeInMillis();
            return timeDifference <= 300000 ? 300000 : timeDifference;
        }

        public final void scheduleReminder(Context context) {
            try {
                Logger.log("WorkManager", "=========WorkManager======setReminder");

                // "20:00" splits into "20" and "00". A value without a colon, or with non-numeric
                // parts, throws here, and the catch below leaves nothing scheduled.
                List timeParts = StringsKt.split(PreferenceHelper.Companion.readString("remind_at", "20:00"), new String[]{":"}, false, 0);
                // The 1 serves both as the index of the minute part and as the one-day repeat
                // interval.
                int daysDifference = 1;
                long delayMillis = computeDelayMillis(Integer.parseInt((String) timeParts.get(0)), Integer.parseInt((String) timeParts.get(daysDifference)), 1);
                // delayMillis is passed as the builder's flex interval, so each run falls within
                // the last delayMillis of its one-day period.
                PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(DailyReminderWorker.class, daysDifference, TimeUnit.DAYS, delayMillis, TimeUnit.MILLISECONDS).addTag("ReminderToWatchStatus").build();
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("ReminderToWatchStatus", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public DailyReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // The preference defaults to true, so reminders show until it is explicitly turned off;
        // either way the run reports success.
        if (PreferenceHelper.Companion.readBoolean("should_remind", true))
            Companion.showReminder(appContext);
        else
            Companion.cancelReminder(appContext);

        Logger.log("WorkManager", "=========WorkManager======doWork");
        return ListenableWorker.Result.success();
    }
}
