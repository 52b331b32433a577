/*
 * Reacts to player callbacks by showing or hiding a progress indicator and by reporting errors as
 * a long toast. The activity and the indicator may each be null, and then only the part that needs
 * it is skipped.
 */
package player;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** Shows the progress bar while a video buffers and reports playback errors. */
public class PlayerEventListener implements Player.Listener {
    private final Activity activity;
    private final LinearProgressIndicator progress;

    public PlayerEventListener(Activity activity, LinearProgressIndicator progress, ExoPlayer player) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (progress != null) {
            // Only STATE_BUFFERING shows the bar. Idle, ready and ended all hide it, so the bar
            // follows each state change rather than a start or stop pair.
            progress.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (progress != null) {
            // The bar is hidden here directly, apart from any state callback that may follow the
            // error.
            progress.setVisibility(View.GONE);
        }
        if (activity != null) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
