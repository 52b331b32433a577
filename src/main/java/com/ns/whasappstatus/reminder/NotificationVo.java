/*
 * Holds the content of one reminder notification and keeps the list of reminders as JSON in the
 * "reminder_about_list" preference. loadReminders seeds nine localized reminders on first use and
 * writes them back; after that it only deserializes the stored list. removeReminder deletes one
 * entry by navigation id and rewrites the JSON. createDefault returns a fixed-text reminder for
 * when the stored list is empty.
 */
package com.ns.whasappstatus.reminder;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationVo {

    /**
     * Used both as the builder's channel and as the id of the NotificationChannel created on
     * Android 8 and later.
     */
    public String channelId;
    public String channelName;

    public int notificationId;
    /**
     * -1 means no large icon; any other value is decoded as a drawable resource.
     */
    public int largeIconResId = -1;
    public String title;
    public String text;

    /**
     * Raw list of button labels. Each label becomes one notification action, and it also serves as
     * that action's intent action and as the action extra sent to ReminderActivity.
     */
    public ArrayList actions;
    /**
     * Package-private but still serialized by Gson; removeReminder matches on it, and it is passed
     * to ReminderActivity as navigation_id.
     */
    int navigationId;

    /**
     * Built fresh on each call and never stored; its navigation id 101 and channel "5025101" keep
     * it apart from the seeded reminders.
     */
    public static NotificationVo createDefault() {
        NotificationVo vo = new NotificationVo();
        vo.navigationId = 101;
        vo.channelId = "5025101";
        vo.channelName = "Daily Status Reminder";
        vo.notificationId = 5025101;
        vo.largeIconResId = -1;
        vo.title = "It's time to save status?";
        vo.text = "Watch your friend's statuses and save them. Also download videos from your favourite social apps.";
        vo.actions = new ArrayList();
        vo.actions.add("Turn off reminder");

        return vo;
    }

    /**
     * Does nothing unless isAndroidROrAbove, isFreshInstallation2 and hasDownloadDirPermission all
     * hold, or hasStoragePermission alone does.
     */
    public static void removeReminder(Context context, int navigationId) {

        boolean hasPermission = false;

        if (CommonUtils.Companion.isAndroidROrAbove() &&
                CommonUtils.Companion.isFreshInstallation2() &&
                CommonUtils.Companion.hasDownloadDirPermission(context)) {

            hasPermission = true;
        }

        if (!hasPermission && CommonUtils.Companion.hasStoragePermission(context)) {
            hasPermission = true;
        }

        if (hasPermission) {
            ArrayList reminders = loadReminders(context);
            if (reminders.size() > 0) {
                for (int i = 0; i < reminders.size(); i++) {
                    NotificationVo notificationVo = (NotificationVo) reminders.get(i);
                    if (notificationVo.navigationId == navigationId) {
                        // Only the first match is removed, and the break stops the loop before the
                        // shifted indices are read. If this empties the list, "[]" is stored,
                        // which is not an empty string; loadReminders then returns an empty list
                        // and showReminder falls back to createDefault.
                        reminders.remove(i);
                        String json = new Gson().toJson(reminders);
                        PreferenceHelper.Companion.writeString("reminder_about_list", json);
                        break;
                    }
                }
            }
        }
    }

    public static ArrayList loadReminders(Context context) {

        ArrayList arrayReminders = null;
        PreferenceHelper.Companion companion = PreferenceHelper.Companion;
        // An empty string means the list was never written, which triggers the seeding below.
        String storedJson = companion.readString("reminder_about_list", "");

        if (storedJson.isEmpty()) {
            arrayReminders = new ArrayList();

            // Seeded reminders have navigation ids 1 to 9 and notification ids 5025 to 5033. All
            // of them share channel "5025" and carry the same single action label.
            NotificationVo vo = new NotificationVo();
            vo.navigationId = 1;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5025;
            vo.largeIconResId = -1;
            // Text is resolved from resources once and then stored as plain strings, so later
            // reads keep the language that was active when seeding ran.
            vo.title = context.getString(R.string.daily_reminder_7);
            vo.text = context.getString(R.string.daily_reminder_8);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 2;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5026;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_7);
            vo.text = context.getString(R.string.daily_reminder_10);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 3;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5027;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_11);
            vo.text = context.getString(R.string.daily_reminder_12);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 4;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5028;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_13);
            vo.text = context.getString(R.string.daily_reminder_14);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 5;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5029;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_15);
            vo.text = context.getString(R.string.daily_reminder_16);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 6;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5030;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_17);
            vo.text = context.getString(R.string.daily_reminder_18);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 7;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5031;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_19);
            vo.text = context.getString(R.string.daily_reminder_20);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 8;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5032;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_21);
            vo.text = context.getString(R.string.daily_reminder_22);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            vo = new NotificationVo();
            vo.navigationId = 9;
            vo.channelId = "5025";
            vo.channelName = "Daily Reminder";
            vo.notificationId = 5033;
            vo.largeIconResId = -1;
            vo.title = context.getString(R.string.daily_reminder_23);
            vo.text = context.getString(R.string.daily_reminder_24);
            vo.actions = new ArrayList();
            vo.actions.add(context.getString(R.string.daily_reminder_9));
            arrayReminders.add(vo);

            // Writing the seed makes every later call take the deserializing branch.
            String json = new Gson().toJson(arrayReminders);
            companion.writeString("reminder_about_list", json);
        } else {
            // Gson builds an ArrayList for the List type, and the action labels come back as
            // strings, which matches the String casts in NotificationHelper.
            arrayReminders = new Gson().fromJson(storedJson, new TypeToken<List<NotificationVo>>() {
            }.getType());
        }

        return arrayReminders;
    }
}
