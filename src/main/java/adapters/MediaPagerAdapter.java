/*
 * Turns a list of media paths into pager pages, building one preview fragment per path on demand
 * from the entry at that index. Setting the list does not refresh the pager by itself, and a
 * refresh recreates all pages.
 */
package adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ns.whasappstatus.fragment.MediaPreviewFragment;

import java.util.ArrayList;

/**
 * Pager adapter that shows one preview fragment per media path.
 */
public final class MediaPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList mediaList;

    public MediaPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public final void setMediaList(ArrayList mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public MediaPreviewFragment getItem(int position) {
        // Each entry is cast to String, so the list must hold only paths.
        return MediaPreviewFragment.Companion.newInstance((String) mediaList.get(position));
    }

    @Override
    public int getCount() {
        // A null list, before setMediaList is called, yields an empty pager.
        return mediaList != null ? mediaList.size() : 0;
    }

    // Pages are rebuilt whenever the data changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
