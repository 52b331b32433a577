/*
 * Exercises the full-screen media viewer. Each test writes small files on external storage and
 * encodes them as the backtick-separated path strings the lists build. It then replays the intent
 * that CommonUtils.openGallery starts into a new GalleryActivity. Helpers reach the fragment on
 * the current pager page, open its fab menu before tapping a row, and confirm deletion through a
 * dialog button found by its label. Preferences, the database and the static media-changed flag on
 * GalleryFragment outlive a single call, so each test sets the ones it relies on before opening
 * the viewer.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ns.whasappstatus.fragment.GalleryFragment;
import com.ns.whasappstatus.uimodel.InstaPostPhoto;
import com.ns.whasappstatus.uimodel.StatusDbModel;

import app.db.InstaPostPhotoDao;
import app.db.WaStatusDao;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import adapters.InstaPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Creates the folder if needed and writes three arbitrary bytes; the tests only check the
     * file's name and whether it exists.
     */
    private static File media(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    /**
     * Runs queued main-looper work, so posted UI changes land before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the viewer through openGallery as the lists do. */
    private static GalleryActivity open(ArrayList<String> paths, int position, int navId, ArrayList<InstaPostPhoto> photos) {
        // The main activity only serves as the launching context. The intent openGallery starts is
        // captured from it and fed to a fresh GalleryActivity, so the viewer receives exactly the
        // extras openGallery writes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonUtils.openGallery(main, position, navId, paths, photos);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        return gallery;
    }

    private static GalleryFragment current(GalleryActivity gallery) {
        ViewPager pager = gallery.findViewById(R.id.vpViewPager);
        // Asks the adapter for the fragment at the current position; callers read its view, so
        // that view must already be created by the time this runs.
        return (GalleryFragment) ((InstaPagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private static void click(GalleryFragment fragment, int id) {
        // The row buttons are reached through the fab menu, so the fab is clicked first, then the
        // row, then the looper is idled so the row's action runs.
        fragment.requireView().findViewById(R.id.fab).performClick();
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    /** A finger's tap on a row's round button: down and up at its centre, dispatched through the row. */
    private static void tapRoundButton(GalleryFragment fragment, int row, int fab) {
        // Opens the fab menu, as a user would before reaching a row.
        fragment.requireView().findViewById(R.id.fab).performClick();
        ViewGroup layout = fragment.requireView().findViewById(row);
        // Passing 0 for both specs means unspecified size, so the row takes the size it asks for;
        // the layout call then gives the round button real bounds, so its hit rectangle is not
        // empty.
        layout.measure(0, 0);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        android.graphics.Rect hit = new android.graphics.Rect();
        layout.findViewById(fab).getHitRect(hit);
        // A down and an up at the same point form a tap. Sending them to the row rather than to
        // the button tests the path a real touch takes through the parent.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, hit.centerX(), hit.centerY(), 0));
        }
        idle();
    }

    private static void confirmDelete(GalleryActivity gallery, GalleryFragment page) {
        // Row 1 opens the delete confirmation, which then becomes the latest dialog.
        click(page, R.id.llFabLayout1);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), gallery.getString(R.string.delete)).performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so a styled label still matches its
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void viewerPagesThroughStatusesAndSavesSharesDeletes() throws Exception {
        // The flag is static and outlives earlier tests, so it is reset first; the later true
        // result then comes from this save.
        GalleryFragment.Companion.setMediaChanged(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        // Each test that saves or reads the download folder sets this preference before opening
        // the viewer.
        PreferenceHelper.writeString("current_storage_path", new File(root, "Download").getAbsolutePath());
        File statuses = new File(root, "WhatsApp/Media/.Statuses");
        File a = media(statuses, "a.jpg"), b = media(statuses, "b.mp4"), c = media(statuses, "c.jpg");
        ArrayList<String> paths = new ArrayList<>();
        // as the live-status list builds them: type`path``fromWhere
        for (File f : new File[]{a, b, c}) paths.add((f == b ? "video`" : "image`") + f.getAbsolutePath() + "``1");

        // Position 1 opens the viewer on b.mp4, the middle of the three pages.
        GalleryActivity gallery = open(paths, 1, R.id.nav_wa_statuses, null);
        ViewPager pager = gallery.findViewById(R.id.vpViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the video page shows the player, the image page the image view
        assertEquals(View.VISIBLE, current(gallery).requireView().findViewById(R.id.pvPlayerView).getVisibility());
        // Jumping to page 2 without smooth scrolling, then idling, makes c.jpg the current page.
        pager.setCurrentItem(2, false);
        idle();
        GalleryFragment page = current(gallery);
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.ivImage).getVisibility());

        // save: copied into the WhatsApp download folder (the copy runs on a thread)
        click(page, R.id.llFabLayout4);
        // The copy keeps the name c.jpg, inside the folder returned for the statuses item.
        File saved = new File(CommonUtils.getDownloadFolderPath(gallery, R.id.nav_wa_statuses), "c.jpg");
        // The copy runs on another thread, so this polls up to 100 times at 20 ms, about two
        // seconds. The extra sleep and idle let the work after the copy finish before the
        // media-changed flag is read.
        for (int i = 0; i < 100 && !saved.exists(); i++) Thread.sleep(20);
        Thread.sleep(50);
        idle();
        assertTrue(saved.exists());
        assertTrue(GalleryFragment.Companion.isMediaChanged());

        // share: a chooser around an image send
        click(page, R.id.llFabLayout3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT, and that intent must carry a
        // stream to share.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // delete after confirming: the file goes and the pager drops the page
        confirmDelete(gallery, page);
        assertFalse(c.exists());
        // The page count goes from 3 to 2 once c.jpg is deleted.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void freshInstallSavesAVariantStatusListedByPath() throws Exception {
        // Marks the run as a fresh install, the case this test covers.
        PreferenceHelper.writeString("is_fresh_installation", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceHelper.writeString("current_storage_path", Environment.getExternalStorageDirectory() + "/Download");
        // The status sits in a variant app folder, and the viewer is opened under the matching nav
        // item.
        File gb = media(new File(Environment.getExternalStorageDirectory(), "GBWhatsApp/Media/.Statuses"), "g.jpg");
        ArrayList<String> paths = new ArrayList<>();
        paths.add("image`" + gb.getAbsolutePath() + "``1");
        GalleryActivity gallery = open(paths, 0, R.id.nav_gb_statuses, null);
        click(current(gallery), R.id.llFabLayout4);
        File saved = new File(CommonUtils.getDownloadFolderPath(gallery, R.id.nav_gb_statuses), "g.jpg");
        // Same polling as above; no flag is checked here, so no extra wait follows.
        for (int i = 0; i < 100 && !saved.exists(); i++) Thread.sleep(20);
        assertTrue(saved.exists());
    }

    @Test
    public void deletingTheLastSavedStatusDropsItsRowAndClosesTheViewer() throws Exception {
        PreferenceHelper.writeString("current_storage_path", Environment.getExternalStorageDirectory() + "/Download");
        // The saved file goes straight into the download folder, and a row is stored under its
        // original name s.jpg, so deleting it must remove both.
        File saved = media(new File(CommonUtils.getDownloadFolderPath(RuntimeEnvironment.getApplication(),
                R.id.nav_wa_statuses)), "s.jpg");
        new WaStatusDao().insert(new StatusDbModel(null, "s.jpg", "renamed"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add("image`" + saved.getAbsolutePath() + "``2");
        GalleryActivity gallery = open(paths, 0, R.id.nav_wa_statuses, null);
        confirmDelete(gallery, current(gallery));
        assertFalse(saved.exists());
        assertFalse(new WaStatusDao().existsByOriginalFileName("s.jpg"));
        // With its only page deleted, the viewer finishes itself.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void deletingASavedPostWhoseFileIsGoneStillDropsItsRowAndKeepsPhotosAligned() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "posts");
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<InstaPostPhoto> photos = new ArrayList<>();
        // Two posts are each stored as a row and added to both the photo list and the path list.
        // The third field of each path carries the photo id.
        for (String id : new String[]{"p0", "p1"}) {
            InstaPostPhoto photo = new InstaPostPhoto();
            photo.setPhotoId(id);
            new InstaPostPhotoDao().insert(photo);
            photos.add(photo);
            paths.add("image`" + new File(dir, id + ".jpg") + "`" + id + "`2");
        }
        // Only p1.jpg is written, so the file for the first page, p0, is already missing when it
        // is deleted.
        media(dir, "p1.jpg");
        GalleryActivity gallery = open(paths, 0, R.id.nav_insta_post, photos);
        confirmDelete(gallery, current(gallery));
        // The row for p0 goes even though it had no file, while p1's row stays.
        assertFalse(new InstaPostPhotoDao().existsByPhotoId("p0"));
        assertTrue(new InstaPostPhotoDao().existsByPhotoId("p1"));
        ViewPager pager = gallery.findViewById(R.id.vpViewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // The remaining page's arguments hold p1's photo, so the photo list shifted along with the
        // path list instead of still pairing index 0 with p0.
        InstaPostPhoto left = current(gallery).requireArguments().getParcelable("instaPostPhoto");
        assertEquals("p1", left.getPhotoId());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aPageWhoseViewIsGoneNoLongerHoldsItsImageLoad() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"p0.jpg", "p1.jpg", "p2.jpg", "p3.jpg"}) paths.add("image`" + media(dir, name) + "``1");
        GalleryActivity gallery = open(paths, 0, R.id.nav_wa_statuses, null);
        // Reflection reads the private imageTarget field; while the first page shows its image,
        // the Glide request on that target is set.
        java.lang.reflect.Field field = GalleryFragment.class.getDeclaredField("imageTarget");
        field.setAccessible(true);
        com.bumptech.glide.request.target.Target<?> target = (com.bumptech.glide.request.target.Target<?>) field.get(current(gallery));
        assertNotNull(target.getRequest());
        ViewPager pager = gallery.findViewById(R.id.vpViewPager);
        pager.setCurrentItem(3, false); // swiped on: the first page's view is destroyed
        idle();
        // Once the page's view is destroyed, the target holds no request, so the load is released.
        assertEquals(null, target.getRequest());
    }

    @Test
    public void aTapOnARoundButtonDoesWhatItsRowDoes() throws Exception {
        File status = media(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"), "r.jpg");
        ArrayList<String> paths = new ArrayList<>();
        paths.add("image`" + status.getAbsolutePath() + "``1");
        GalleryActivity gallery = open(paths, 0, R.id.nav_wa_statuses, null);
        // The round button in row 3 starts the share chooser and the one in row 1 opens the delete
        // dialog, the same results as tapping the rows themselves.
        tapRoundButton(current(gallery), R.id.llFabLayout3, R.id.fab3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        tapRoundButton(current(gallery), R.id.llFabLayout1, R.id.fab1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
