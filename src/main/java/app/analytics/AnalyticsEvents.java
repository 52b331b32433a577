/*
 * Sends analytics events to Firebase Analytics, with one public method per user action or app
 * moment, and each method builds a Bundle and logs it under a fixed event name. Every method puts
 * a device identifier from CommonUtils into the bundle. It then adds either an ACTION string
 * naming what the user did or, for the app-level events at the end, a TIME string built by
 * formatTimestamp. Callers go through INSTANCE with a Context. No state is kept between calls, so
 * the methods can run in any order and any number of times.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ns.whasappstatus.utils.CommonUtils;

import java.text.SimpleDateFormat;

/**
 * Final with a private constructor, so INSTANCE is the only object of this type that can exist and
 * subclasses cannot change the logging.
 */
public final class AnalyticsEvents {

    /**
     * Created eagerly when the class loads. Callers write AnalyticsEvents.INSTANCE.logX(context)
     * because the logging methods are instance methods, not static ones.
     */
    public static final AnalyticsEvents INSTANCE = new AnalyticsEvents();

    /**
     * Private, so code outside the class cannot create a second instance that would sit beside
     * INSTANCE.
     */
    private AnalyticsEvents() {}

    /**
     * Event names for app-level moments. The five methods that use these names send TIME instead
     * of ACTION, so these events carry no action label.
     */
    private static final String APP_FIRST_INSTALLED = "app_first_installed";
    private static final String APP_CLOSE = "app_close";
    private static final String APP_START = "app_start";
    private static final String APP_PIRACY = "app_piracy";
    private static final String FAIL_TO_MOVE_MEDIA = "fail_to_move_media";

    /**
     * Each of these three names is paired with the same six actions: Delete, Save, SaveAll,
     * SaveSelected, Share and Rename. One event name therefore covers all six, and reports must
     * split them by the action parameter.
     */
    private static final String WHATSAPP = "whatsapp";
    private static final String GB_WHATSAPP = "gbwhatsapp";
    private static final String WHATSAPP_BUSINESS = "whatsapp_business";

    /**
     * These two names use the same six actions as the three names above. Renaming a value here
     * makes new events arrive under a different name from events already recorded.
     */
    private static final String PARALLEL_SPACE = "parallel_space";
    private static final String PARALLEL_SPACE_LITE = "parallel_space_lite";

    /**
     * Only logDirectMessageSend uses this name, always with the action "Send".
     */
    private static final String DIRECT_MESSAGE = "direct_message";

    /**
     * Video and story actions are logged under separate names. Story actions also carry a "Story "
     * prefix in the action text, so the action values differ even where the verb matches a video
     * action.
     */
    private static final String INSTA_VIDEO = "insta_video";
    private static final String INSTA_STORY = "insta_story";

    /**
     * The video action sets differ: facebook_video has Watch and tiktok_video has Clicked, and
     * both share Download, Share and Delete.
     */
    private static final String FACEBOOK_VIDEO = "facebook_video";
    private static final String TIKTOK_VIDEO = "tiktok_video";

    /**
     * Carries two actions, "Daily Status Share" and "Daily Status Save". The event name is
     * repeated inside each action string.
     */
    private static final String DAILY_STATUS = "daily_status";

    /**
     * A separate event with the single action "Daily Status Videos", kept apart from daily_status
     * rather than sent as a third action under it.
     */
    private static final String DAILY_STATUS_VIDEOS = "daily_status_videos";

    /**
     * Carries six reminder actions (Swipe, Clicked, Configured, Fired, TurnedOn, TurnedOff), each
     * prefixed with "Daily Reminder " in its action value.
     */
    private static final String DAILY_REMINDERS = "daily_reminders";

    /**
     * Logged only by logSecurityException, with a fixed action text and no exception details in
     * the bundle.
     */
    private static final String SECURITY_EXCEPTION = "security_exception";

    /**
     * Parameter key present in every event this class sends. Its value comes from
     * CommonUtils.Companion.getDeviceId on each call, not from a cached copy.
     */
    private static final String DEVICE_ID = "device_id";
    /**
     * Parameter key used only by the five app-level methods, in place of ACTION.
     */
    private static final String TIME = "time";

    /**
     * Parameter key for the action label. The exact strings matter, because "SaveAll" and "Story
     * Save" are matched as written, with case and spaces, wherever the events are read.
     */
    private static final String ACTION = "action";

    /**
     * Builds the current local time as text for the TIME parameter. It uses the device's default
     * time zone and locale, so the same moment can read differently on two devices.
     */
    private String formatTimestamp() {
        // A new formatter on every call means no SimpleDateFormat is shared between threads, which
        // matters because that class is not thread-safe. The pattern puts day, month and
        // four-digit year first, then a 12-hour clock with an AM/PM marker. For example, 14:05:09
        // prints as "02:05:09 PM" and 00:30:00 as "12:30:00 AM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        // DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds, so the
        // long from currentTimeMillis is boxed and formatted without building a Date first.
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    /**
     * Every action method follows the same three steps: make a fresh Bundle, add the device id and
     * a fixed action string, then log it under one event-name constant. Only the action text and
     * the event name change between methods.
     */
    public final void logInstaVideoDownload(Context context) {
        Bundle params = new Bundle();
        // The device id is fetched before the bundle is logged. Whatever getDeviceId returns is
        // passed straight to putString without any check.
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        // The action value is a literal rather than a constant, so the same word, such as
        // "Download", is repeated across several methods and must be kept in step by hand.
        params.putString(ACTION, "Download");
        // FirebaseAnalytics.getInstance hands back the shared analytics object for the app, so
        // calling it on every event does not create a new one each time.
        FirebaseAnalytics.getInstance(context).logEvent(INSTA_VIDEO, params);
    }

    /**
     * Same event name as the download method, told apart only by the "Share" action.
     */
    public final void logInstaVideoShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(INSTA_VIDEO, params);
    }

    /**
     * "Repost" is an action that only the insta_video event uses.
     */
    public final void logInstaVideoRepost(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Repost");
        FirebaseAnalytics.getInstance(context).logEvent(INSTA_VIDEO, params);
    }

    /**
     * Shares the "Delete" action text with many other events. Only the event name tells this
     * delete apart from the others.
     */
    public final void logInstaVideoDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(INSTA_VIDEO, params);
    }

    /**
     * Story actions include the word "Story", unlike the plain verbs used for insta_video.
     */
    public final void logInstaStoryDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Story Delete");
        FirebaseAnalytics.getInstance(context).logEvent(INSTA_STORY, params);
    }

    /**
     * Logs "Story Save" under insta_story. The plain "Save" action is used only by the six-action
     * events.
     */
    public final void logInstaStorySave(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Story Save");
        FirebaseAnalytics.getInstance(context).logEvent(INSTA_STORY, params);
    }

    /**
     * Last of the three story actions; no download or repost action exists for insta_story here.
     */
    public final void logInstaStoryShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Story Share");
        FirebaseAnalytics.getInstance(context).logEvent(INSTA_STORY, params);
    }

    /**
     * The bundle holds no recipient or message text, only the device id and the fixed action.
     */
    public final void logDirectMessageSend(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Send");
        FirebaseAnalytics.getInstance(context).logEvent(DIRECT_MESSAGE, params);
    }

    /**
     * The start of a six-method block for the WHATSAPP event. Each method sends the same event
     * name with a different action.
     */
    public final void logWhatsappDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP, params);
    }

    /**
     * "Save" stands for one item. The bulk cases use the separate "SaveAll" and "SaveSelected"
     * actions that follow.
     */
    public final void logWhatsappSave(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Save");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP, params);
    }

    /**
     * "SaveAll" is written without a space, unlike the multi-word daily actions, so filters must
     * match this exact spelling.
     */
    public final void logWhatsappSaveAll(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        // The bundle holds no count of saved items, so a bulk save and a single save each count as
        // one event.
        params.putString(ACTION, "SaveAll");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP, params);
    }

    /**
     * The bundle does not record how many items were selected, only that a selection was saved.
     */
    public final void logWhatsappSaveSelected(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveSelected");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP, params);
    }

    /**
     * Share under WHATSAPP. The same action text appears under the other four six-action events.
     */
    public final void logWhatsappShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP, params);
    }

    /**
     * Last of the six WHATSAPP actions. The next twelve methods repeat this block for GB_WHATSAPP
     * and WHATSAPP_BUSINESS.
     */
    public final void logWhatsappRename(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Rename");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP, params);
    }

    /**
     * The six-action block again, sent under GB_WHATSAPP. The action strings match the WHATSAPP
     * block exactly, so the two events can be compared action by action.
     */
    public final void logGbWhatsappDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(GB_WHATSAPP, params);
    }

    /**
     * Single-item save under GB_WHATSAPP.
     */
    public final void logGbWhatsappSave(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Save");
        FirebaseAnalytics.getInstance(context).logEvent(GB_WHATSAPP, params);
    }

    /**
     * Bulk save under GB_WHATSAPP, with the same "SaveAll" spelling as the other blocks.
     */
    public final void logGbWhatsappSaveAll(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveAll");
        FirebaseAnalytics.getInstance(context).logEvent(GB_WHATSAPP, params);
    }

    /**
     * Selected-items save under GB_WHATSAPP.
     */
    public final void logGbWhatsappSaveSelected(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveSelected");
        FirebaseAnalytics.getInstance(context).logEvent(GB_WHATSAPP, params);
    }

    /**
     * Share under GB_WHATSAPP.
     */
    public final void logGbWhatsappShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(GB_WHATSAPP, params);
    }

    /**
     * Rename under GB_WHATSAPP, which ends this block.
     */
    public final void logGbWhatsappRename(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Rename");
        FirebaseAnalytics.getInstance(context).logEvent(GB_WHATSAPP, params);
    }

    /**
     * The six-action block sent under WHATSAPP_BUSINESS, an event name that contains an
     * underscore, unlike gbwhatsapp.
     */
    public final void logWhatsappBusinessDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP_BUSINESS, params);
    }

    /**
     * Single-item save under WHATSAPP_BUSINESS.
     */
    public final void logWhatsappBusinessSave(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Save");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP_BUSINESS, params);
    }

    /**
     * Bulk save under WHATSAPP_BUSINESS.
     */
    public final void logWhatsappBusinessSaveAll(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveAll");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP_BUSINESS, params);
    }

    /**
     * Selected-items save under WHATSAPP_BUSINESS.
     */
    public final void logWhatsappBusinessSaveSelected(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveSelected");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP_BUSINESS, params);
    }

    /**
     * Share under WHATSAPP_BUSINESS.
     */
    public final void logWhatsappBusinessShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP_BUSINESS, params);
    }

    /**
     * Rename under WHATSAPP_BUSINESS, which ends this block.
     */
    public final void logWhatsappBusinessRename(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Rename");
        FirebaseAnalytics.getInstance(context).logEvent(WHATSAPP_BUSINESS, params);
    }

    /**
     * The six-action block sent under PARALLEL_SPACE.
     */
    public final void logParallelSpaceDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE, params);
    }

    /**
     * Single-item save under PARALLEL_SPACE.
     */
    public final void logParallelSpaceSave(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Save");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE, params);
    }

    /**
     * Bulk save under PARALLEL_SPACE.
     */
    public final void logParallelSpaceSaveAll(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveAll");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE, params);
    }

    /**
     * Selected-items save under PARALLEL_SPACE.
     */
    public final void logParallelSpaceSaveSelected(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveSelected");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE, params);
    }

    /**
     * Share under PARALLEL_SPACE.
     */
    public final void logParallelSpaceShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE, params);
    }

    /**
     * Rename under PARALLEL_SPACE.
     */
    public final void logParallelSpaceRename(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Rename");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE, params);
    }

    /**
     * The last six-action block, sent under PARALLEL_SPACE_LITE. It is a separate event from
     * PARALLEL_SPACE, so their counts are not merged.
     */
    public final void logParallelSpaceLiteDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE_LITE, params);
    }

    /**
     * Single-item save under PARALLEL_SPACE_LITE.
     */
    public final void logParallelSpaceLiteSave(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Save");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE_LITE, params);
    }

    /**
     * Bulk save under PARALLEL_SPACE_LITE.
     */
    public final void logParallelSpaceLiteSaveAll(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveAll");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE_LITE, params);
    }

    /**
     * Selected-items save under PARALLEL_SPACE_LITE.
     */
    public final void logParallelSpaceLiteSaveSelected(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "SaveSelected");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE_LITE, params);
    }

    /**
     * Share under PARALLEL_SPACE_LITE.
     */
    public final void logParallelSpaceLiteShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE_LITE, params);
    }

    /**
     * Rename under PARALLEL_SPACE_LITE, which ends the last six-action block.
     */
    public final void logParallelSpaceLiteRename(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Rename");
        FirebaseAnalytics.getInstance(context).logEvent(PARALLEL_SPACE_LITE, params);
    }

    /**
     * "Clicked" appears only under tiktok_video. The other video events have no click action.
     */
    public final void logTiktokVideoClicked(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Clicked");
        FirebaseAnalytics.getInstance(context).logEvent(TIKTOK_VIDEO, params);
    }

    /**
     * Delete under tiktok_video.
     */
    public final void logTiktokVideoDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(TIKTOK_VIDEO, params);
    }

    /**
     * Download under tiktok_video.
     */
    public final void logTiktokVideoDownload(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Download");
        FirebaseAnalytics.getInstance(context).logEvent(TIKTOK_VIDEO, params);
    }

    /**
     * Share under tiktok_video.
     */
    public final void logTiktokVideoShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(TIKTOK_VIDEO, params);
    }

    /**
     * Download under facebook_video.
     */
    public final void logFacebookVideoDownload(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Download");
        FirebaseAnalytics.getInstance(context).logEvent(FACEBOOK_VIDEO, params);
    }

    /**
     * "Watch" is an action that only facebook_video uses.
     */
    public final void logFacebookVideoWatch(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Watch");
        FirebaseAnalytics.getInstance(context).logEvent(FACEBOOK_VIDEO, params);
    }

    /**
     * Share under facebook_video.
     */
    public final void logFacebookVideoShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Share");
        FirebaseAnalytics.getInstance(context).logEvent(FACEBOOK_VIDEO, params);
    }

    /**
     * Delete under facebook_video.
     */
    public final void logFacebookVideoDelete(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Delete");
        FirebaseAnalytics.getInstance(context).logEvent(FACEBOOK_VIDEO, params);
    }

    /**
     * Share under daily_status. The action text repeats the event's words rather than using a
     * plain verb.
     */
    public final void logDailyStatusShare(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Status Share");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_STATUS, params);
    }

    /**
     * Save under daily_status.
     */
    public final void logDailyStatusSave(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Status Save");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_STATUS, params);
    }

    /**
     * Uses DAILY_STATUS_VIDEOS rather than DAILY_STATUS, so these events are counted apart from
     * daily status shares and saves.
     */
    public final void logDailyStatusVideos(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Status Videos");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_STATUS_VIDEOS, params);
    }

    /**
     * First of the six reminder methods, all sent under the one DAILY_REMINDERS event.
     */
    public final void logDailyReminderSwipe(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Reminder Swipe");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_REMINDERS, params);
    }

    /**
     * Clicked reminder, under DAILY_REMINDERS.
     */
    public final void logDailyReminderClicked(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Reminder Clicked");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_REMINDERS, params);
    }

    /**
     * Configured reminder, under DAILY_REMINDERS.
     */
    public final void logDailyReminderConfigured(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Reminder Configured");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_REMINDERS, params);
    }

    /**
     * Fired reminder, under DAILY_REMINDERS. The bundle holds no reminder time, only the action
     * label.
     */
    public final void logDailyReminderFired(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Reminder Fired");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_REMINDERS, params);
    }

    /**
     * Turned-on reminder. Its action text pairs with the TurnedOff action below under the same
     * event.
     */
    public final void logDailyReminderTurnedOn(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Reminder TurnedOn");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_REMINDERS, params);
    }

    /**
     * Turned-off reminder.
     */
    public final void logDailyReminderTurnedOff(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Daily Reminder TurnedOff");
        FirebaseAnalytics.getInstance(context).logEvent(DAILY_REMINDERS, params);
    }

    /**
     * Records only that such a case happened. The caller's exception object is not passed in, so
     * no message or stack trace reaches the event.
     */
    public final void logSecurityException(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(ACTION, "Security Exception");
        FirebaseAnalytics.getInstance(context).logEvent(SECURITY_EXCEPTION, params);
    }

    /**
     * First of the five app-level methods. Each swaps ACTION for TIME, so the event carries the
     * device id and a formatted local time.
     */
    public final void logAppFirstInstalled(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        // Calls formatTimestamp through INSTANCE. Since the private constructor leaves INSTANCE as
        // the only object, this is the same object as this.
        params.putString(TIME, INSTANCE.formatTimestamp());
        FirebaseAnalytics.getInstance(context).logEvent(APP_FIRST_INSTALLED, params);
    }

    /**
     * App start, with its local time. The time is formatted on the device and sent as plain text,
     * not as a number.
     */
    public final void logAppStart(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(TIME, INSTANCE.formatTimestamp());
        FirebaseAnalytics.getInstance(context).logEvent(APP_START, params);
    }

    /**
     * App close, built the same way as logAppStart, so the two can be paired per device id.
     */
    public final void logAppClose(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(TIME, INSTANCE.formatTimestamp());
        FirebaseAnalytics.getInstance(context).logEvent(APP_CLOSE, params);
    }

    /**
     * Sends the device id and time only. Any check that decides to call this method is made by its
     * callers.
     */
    public final void logAppPiracy(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(TIME, INSTANCE.formatTimestamp());
        FirebaseAnalytics.getInstance(context).logEvent(APP_PIRACY, params);
    }

    /**
     * Records a failed media move with its time but no file path or error detail.
     */
    public final void logFailToMoveMedia(Context context) {
        Bundle params = new Bundle();
        params.putString(DEVICE_ID, CommonUtils.Companion.getDeviceId(context));
        params.putString(TIME, INSTANCE.formatTimestamp());
        FirebaseAnalytics.getInstance(context).logEvent(FAIL_TO_MOVE_MEDIA, params);
    }
}
