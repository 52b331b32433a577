/*
 * Serves one gallery page per media string and pairs page i with photo i from an optional parallel
 * photo list. The two setters only store references and do not refresh the pager. removeItem trims
 * both lists at the same index and triggers a refresh, which rebuilds all pages because
 * getItemPosition reports none as kept.
 */
package adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ns.whasappstatus.fragment.GalleryFragment;
import com.ns.whasappstatus.uimodel.InstaPostPhoto;

import java.util.ArrayList;

/**
 * Pager adapter for media items, each optionally paired with a post photo.
 */
public final class InstaPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Index-aligned with mediaList when non-empty; it may be null or shorter, and then the pages
     * without a photo get null.
     */
    private ArrayList photoList;
    private ArrayList mediaList;

    public InstaPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public final void removeItem(int position) {
        this.mediaList.remove(position);

        // An empty or null photo list is skipped, so removing a page still works when only media
        // were supplied.
        if ((this.photoList != null) && (this.photoList.size() > 0)) {
            this.photoList.remove(position);
        }
        notifyDataSetChanged();
    }

    public final void setPhotoList(ArrayList photoList) {
        this.photoList = photoList;
    }

    public final void setMediaList(ArrayList mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public GalleryFragment getItem(int position) {

        InstaPostPhoto postPhoto = null;
        // For example, with three media and one photo, page 0 gets the photo and pages 1 and 2 get
        // null.
        if (this.photoList != null && this.photoList.size() > position) {
            postPhoto = (InstaPostPhoto) this.photoList.get(position);
        }

        return GalleryFragment.Companion.newInstance((String) this.mediaList.get(position), postPhoto);
    }

    @Override
    public int getCount() {
        // Zero until setMediaList is called, so the pager shows nothing before data arrives.
        return this.mediaList == null ? 0 : this.mediaList.size();
    }

    // Pages are rebuilt whenever the data changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
