/*
 * Drives the app's first launch in Robolectric: the splash, then the folder-access screen, then
 * the main screen with its drawer. It also checks that the main bar's title and tabs contrast
 * enough with the bar in both themes. StartApp reuses the two static helpers: startProviders
 * before building the splash, and nextScreen to follow it. nextScreen polls because the splash
 * works on a background thread, which a single idle of the main looper does not wait for.
 */
package com.ns.whasappstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ns.WhasAppStatusApp;
import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.activity.SAFPermissionActivity;
import com.ns.whasappstatus.activity.SplashActivity;
import com.ns.whasappstatus.activity.WaStatusTest;
import com.whazappstatus.whasappstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Creates the manifest's content providers, as Android does when the app's process starts (Robolectric 4.18 does not). */
    public static void startProviders() throws Exception {
        // Reads the provider list from the test application's installed package info, then builds
        // and creates each provider with its own manifest ProviderInfo.
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider class must be on the test classpath. asSubclass throws
            // ClassCastException for a name that is not a ContentProvider.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Runs the splash until it starts its next screen (its startup work runs on a background thread). */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper so
        // posted results run, then checks for a started activity. Null means the splash started
        // nothing within that time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void splashGoesThroughFolderAccessToMainWithNineDrawerItems() throws Exception {
        // The manifest's Application class is in use, not Robolectric's default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WhasAppStatusApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextScreen(splash);
        assertNotNull(next);
        // a fresh install on Android 11+ without folder access asks for it first
        assertEquals(SAFPermissionActivity.class.getName(), next.getComponent().getClassName());
        // With -1 as the default, a missing from_where extra fails this check instead of passing
        // as 0.
        assertEquals(1, next.getIntExtra("from_where", -1));

        SAFPermissionActivity saf = Robolectric.buildActivity(SAFPermissionActivity.class, next).setup().get();
        // Leaving the access screen with Back, without granting access, still leads to the main
        // screen.
        saf.onBackPressed();
        Intent main = shadowOf(saf).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The drawer shows nine items, and nav_wa_statuses is selected until selectNavItem changes
        // it.
        assertEquals(9, drawer.size());
        assertEquals(R.id.nav_wa_statuses, activity.getSelectedNavItemId());
        activity.selectNavItem(R.id.nav_insta_story);
        assertEquals(R.id.nav_insta_story, activity.getSelectedNavItemId());
    }

    private static TextView text(View view) {
        // Casts what WaStatusTest.find returns for the view to TextView, for the colour checks
        // below.
        return (TextView) WaStatusTest.find(view, TextView.class);
    }

    @Test
    public void mainBarTitleAndTabsReadOnTheBarInBothThemes() {
        Context app = RuntimeEnvironment.getApplication();
        // The theme values "0" and "1" are stored as strings. commit writes synchronously, so each
        // MainActivity built next reads that theme.
        for (String theme : new String[]{"0", "1"}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_selected_theme), theme).commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // The cast requires the toolbar background to be a plain ColorDrawable.
            int bar = ((ColorDrawable) toolbar.getBackground()).getColor();
            // The title and the selected tab need a contrast of at least 4.5:1 against the bar
            // colour. The other tabs need 3:1, and their colour must differ from the selected one
            // so the selection stays visible.
            assertTrue(ColorUtils.calculateContrast(text(toolbar).getCurrentTextColor(), bar) >= 4.5);
            TabLayout tabs = activity.findViewById(R.id.tabs);
            int selected = text(tabs.getTabAt(0).view).getCurrentTextColor();
            int other = text(tabs.getTabAt(1).view).getCurrentTextColor();
            assertTrue(ColorUtils.calculateContrast(selected, bar) >= 4.5);
            assertTrue(ColorUtils.calculateContrast(other, bar) >= 3);
            assertTrue(selected != other);
        }
    }
}
