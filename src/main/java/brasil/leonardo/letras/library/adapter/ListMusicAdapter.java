/*
 * Registers itself as the adapter of the given ViewPager from its own constructor, using the
 * activity's support fragment manager, and attaches an inner listener for page events. As written
 * it reports zero pages and returns no fragment, so the pager shows no pages, and each page event
 * only prints to standard output.
 */
package brasil.leonardo.letras.library.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ListMusicAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final ViewPager mViewPager;

    public ListMusicAdapter(Activity activity, ViewPager pager) {
        // The cast requires the activity to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        super(((FragmentActivity) activity).getSupportFragmentManager());
        mContext = activity;
        mViewPager = pager;
        // Attaching happens during construction, so callers create the adapter and never call
        // setAdapter themselves.
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(new PageListener());
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            System.out.println("teste");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            System.out.println("teste");
        }

        @Override
        public void onPageSelected(int position) {
            System.out.println("teste");
        }

    }
}
