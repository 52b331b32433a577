/*
 * Checks that Remote Config values served from a local server folder reach the UI: a welcome
 * message on the splash screen, and a home-screen alert with forced-update behaviour. Each test
 * writes the JSON response into the server's data folder before it builds the activity that
 * fetches. Only MainActivity fetches and activates, so a splash shows values only after
 * MainActivity has run. setUp and tearDown both reset the process-wide FirebaseRemoteConfig, so
 * activated values never carry from one test into the next.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.whazappstatus.whasappstatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Remote Config values from the stand-in server: the splash's welcome message and the home-screen alert. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; the server answers from
     * files placed in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder();
        // The response file lives in a subfolder named after the Remote Config host. Creating the
        // subfolder here lets remoteConfig write the file without making directories itself.
        new File(data, "firebaseremoteconfig.googleapis.com").mkdirs();
        server = StubServer.start(0, data);
        // The address is set before any activity is built, so it is already in place when they
        // start.
        System.setProperty("whasappstatus.server", server.url());
        FirebaseRemoteConfig.getInstance().reset(); // activated values live for the process: none from other tests
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so no later test sees an address that no longer
        // answers.
        System.clearProperty("whasappstatus.server");
        server.stop();
        FirebaseRemoteConfig.getInstance().reset();
    }

    /**
     * Replaces the whole response. Call it before building MainActivity, which does the fetch in
     * these tests.
     */
    private void remoteConfig(String json) throws Exception {
        Files.write(new File(data, "firebaseremoteconfig.googleapis.com/remote-config.json").toPath(), json.getBytes("UTF-8"));
    }

    @Test
    public void welcomeMessageFetchedOnTheFirstLaunchShowsOnTheNextSplash() throws Exception {
        remoteConfig("{\"welcome_message\": \"Hello from the server\"}");
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has been activated on the first launch, so the message view stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.tvWelcomeMessage).getVisibility());
        Robolectric.buildActivity(MainActivity.class).setup(); // fetches and activates

        // A new splash reads the values that MainActivity activated, so the same JSON now shows as
        // the welcome text.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView welcome = second.findViewById(R.id.tvWelcomeMessage);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals("Hello from the server", welcome.getText().toString());
    }

    @Test
    public void forcedUpdateAlertHasNoCancelOpensItsUrlAndShowsOnce() throws Exception {
        remoteConfig("{\"home_screen_alert\": {\"title\": \"Update available\", \"description\": \"Please update\","
                + " \"actionButtonText\": \"Update\", \"actionButtonUrl\": \"https://example.org/update\", \"cancelButtonText\": \"Later\","
                + " \"dialogVersion\": 3, \"isForceUpdate\": true, \"latestAppVersionCode\": 2, \"os\": \"android\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getLatestDialog returns the most recently shown dialog, so the alert must be the last
        // dialog MainActivity opened.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please update", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // With isForceUpdate true the negative button is hidden even though cancelButtonText is
        // given. The dialog also cannot be cancelled.
        assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so that work posted by the click runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/update", open.getDataString());

        Robolectric.buildActivity(MainActivity.class).setup(); // this dialogVersion was shown
        // No new dialog was shown, so the latest dialog is still the first alert: dialogVersion 3
        // is not shown a second time.
        assertSame(alert, ShadowDialog.getLatestDialog());
    }
}
