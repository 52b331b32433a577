/*
 * Serves pager pages from two parallel lists of fragments and tab titles, which addFragment fills
 * in pairs; the page count follows the fragment list.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class StatusPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public StatusPagerAdapter(FragmentManager fragmentManager) {
        // With this flag, only the visible page's fragment reaches resumed; the others stop at
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position throws here, unlike getItem().
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the list yields a new empty Fragment instead of throwing.
        if (this.fragments.size() <= position) {
            return new Fragment();
        }
        return this.fragments.get(position);
    }

    /**
     * Both lists grow together, so index i stays paired.
     */
    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }
}
