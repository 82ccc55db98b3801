/*
 * Pager adapter that builds one MusicFragment per fixed string in CONTENT; getCount returns the
 * array length, so positions 0 to 3 are valid and each page receives its own string.
 */
package brasil.leonardo.letras.library.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class MusicFragmentAdapter extends FragmentPagerAdapter {

    protected static final String[] CONTENT = new String[] { "This", "Is Is", "A A A", "Test", };
 
    public MusicFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
 
    @Override
    public Fragment getItem(int position) {
        return MusicFragment.newInstance(CONTENT[position]);
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }
}
