/*
 * Runs the launch path from start to finish as a single test that prints what each screen shows
 * instead of asserting. start builds the splash and follows started activities through nextScreen
 * and getNextStartedActivity, leaving each folder-access screen with Back. It then applies the
 * optional drawer item, tab, pasted link and relaunch. print and printTexts walk each screen's
 * view tree, and the static printedDialog keeps one dialog from being printed under several
 * screens.
 */
package com.ns.whasappstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.activity.SplashActivity;
import com.whazappstatus.whasappstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app the way the launcher does (the manifest's Application and content
 * providers, then SplashActivity), follows each screen to the next (leaving the first-run folder-access screen with Back,
 * as a user does) and prints what each screen shows (and a dialog it opens). Optional settings:
 * -Dstart.item=<drawer item id name> opens that drawer item, -Dstart.tab=<index> opens that tab of it,
 * -Dstart.link=<url> copies the link and taps the paste button, as a user does; -Dstart.relaunch=true starts the
 * splash once more at the end, as a second launch does (Remote Config values activated in the first stay).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * getLatestDialog keeps returning the same dialog until a new one opens, so the last printed
     * dialog is remembered to print it only once in the run.
     */
    private static Dialog printedDialog;

    @Test
    public void start() throws Exception {
        // Providers must exist before the splash is built, as they do once the process has
        // started.
        AppStartTest.startProviders();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(activity);
        Intent next = AppStartTest.nextScreen(activity);
        // The loop stops at the first screen that is not the folder-access screen and leaves
        // activity on it. An access screen that starts nothing sets next to null, which also ends
        // the loop.
        while (next != null) {
            // The screen class comes from the intent's component name, and asSubclass throws if
            // that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            print(activity);
            if (!type.getSimpleName().equals("SAFPermissionActivity")) {
                break;
            }
            activity.onBackPressed();
            next = shadowOf(activity).getNextStartedActivity();
        }
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        if (drawer != null) {
            System.out.println("  drawer:");
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                System.out.println("    - " + drawer.getMenu().getItem(i).getTitle());
            }
        }
        // With an empty default, the item, tab and link steps run only when start.item is set and
        // the screen reached is MainActivity.
        String item = System.getProperty("start.item", "");
        if (activity instanceof MainActivity && !item.isEmpty()) {
            ((MainActivity) activity).selectNavItem(activity.getResources().getIdentifier(item, "id", activity.getPackageName()));
            settle();
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(Integer.getInteger("start.tab", 0));
            settle();
            String link = System.getProperty("start.link", "");
            if (!link.isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
                // The clipboard is filled first so that the paste button reads this link when the
                // fab is tapped.
                activity.findViewById(R.id.fab).performClick();
                settle();
            }
            print(activity);
        }
        // Boolean.getBoolean is true only when start.relaunch equals "true", ignoring case.
        if (Boolean.getBoolean("start.relaunch")) {
            print(Robolectric.buildActivity(SplashActivity.class).setup().get());
        }
    }

    /** Lets the screen's background work and network answers arrive (up to ten seconds of quiet polling). */
    private static void settle() throws InterruptedException {
        // Runs 50 rounds of 200 ms. With no exit condition, every call takes the full ten seconds
        // even when nothing is pending.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
    }

    private static void print(Activity activity) {
        // Heading line with the activity's simple class name and its title.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints a dialog only while it is showing and only if it differs from the one printed
        // last.
        if (dialog != null && dialog.isShowing() && dialog != printedDialog) {
            printedDialog = dialog;
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so text inside a hidden container is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Image buttons are left out. Other images print only when they have a content
        // description, which appears in brackets.
        if (view instanceof ImageView && !(view instanceof ImageButton) && view.getContentDescription() != null) {
            System.out.println("  [image: " + view.getContentDescription() + "]");
        }
        // The navigation drawer's subtree is skipped here because start prints its items from the
        // menu.
        if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
