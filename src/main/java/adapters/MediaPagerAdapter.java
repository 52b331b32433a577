package adapters;

import androidx.fragment.app.m_2;
import androidx.fragment.app.t_2;

import com.ns.whasappstatus.fragment.MediaPreviewFragment;

import java.util.ArrayList;

/**
 * Pager adapter that shows one preview fragment per media path.
 */
public final class MediaPagerAdapter extends t_2 {

    private ArrayList mediaList;

    public MediaPagerAdapter(m_2 fragmentManager) {
        super(fragmentManager, 0);
    }

    public final void setMediaList(ArrayList mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public MediaPreviewFragment q(int position) {
        MediaPreviewFragment.Companion companion = MediaPreviewFragment.Companion;
        ArrayList mediaList = this.mediaList;
        // The list must be set before any page is built, and position must be within it. A null
        // list fails here even though the count below reports zero pages.
        Object item = mediaList.get(position);
        return companion.newInstance((String) item);
    }

    @Override
    public int c() {
        ArrayList list = mediaList;
        // A list that has not been set yet gives zero pages instead of failing.
        return list != null ? list.size() : 0;
    }

    // -2 is POSITION_NONE: pages are rebuilt whenever the data changes
    @Override
    public int d(Object object) {
        return -2;
    }
}
