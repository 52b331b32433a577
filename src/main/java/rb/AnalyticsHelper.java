/*
 * Posts a notification built from a push message's fields and tells whether the app is in the
 * foreground. showNotificationMessage creates the channel and parses the timestamp into both the
 * shown time and the notification id. When an image URL is given, it downloads the picture on the
 * calling thread and switches to the picture style. The static check walks the running processes
 * looking for this package at foreground importance.
 */
package rb;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.whazappstatus.whasappstatus.R;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import api.RetrofitClient;
import okhttp3.Request;
import okhttp3.Response;

/** Posts push messages as notifications: title, text, an optional picture from imageUrl, and the tap intent. */
public class AnalyticsHelper {
    private final Context context;

    public AnalyticsHelper(Context context) {
        this.context = context;
    }

    /** Push messages of type 1 are posted only while the app is not in the foreground. */
    public static boolean shouldShowNotification(Context context) {
        // When getRunningAppProcesses gives null, the app counts as not in the foreground and the
        // method returns true.
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process matches only when its importance is foreground and it lists this
                // package. Visible, service or background importance lets the notification
                // through.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl, JSONObject payload, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel. Creating a channel whose id already
            // exists adds no second channel, so this can run for every message.
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The timestamp string must parse as a long, which setWhen takes as epoch milliseconds. A
        // null or non-numeric string throws NumberFormatException before anything is posted.
        long when = Long.parseLong(timeStamp);
        // The int cast keeps the low 32 bits of the timestamp; for example, 4294967297 becomes 1.
        // That value is the request code here and the notification id below. FLAG_UPDATE_CURRENT
        // lets a later message with the same code replace the pending intent's extras.
        PendingIntent tap = PendingIntent.getActivity(context, (int) when, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notifications_48px).setContentTitle(title).setContentText(message)
                .setWhen(when).setAutoCancel(true).setContentIntent(tap)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // A null or empty URL skips the download. Otherwise the fetch blocks the calling thread
        // until it ends.
        Bitmap picture = imageUrl == null || imageUrl.isEmpty() ? null : loadPicture(imageUrl);
        if (picture != null) {
            // The picture style replaces the big-text style set above, and the message then
            // appears as the summary line.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        // Two messages whose timestamps share the same low 32 bits post under the same id, so the
        // later one replaces the earlier.
        manager.notify((int) when, builder.build());
    }

    private static Bitmap loadPicture(String url) {
        try (Response response = RetrofitClient.httpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx answer, a body that does not decode, or any exception gives null, and the
            // notification stays text only.
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
