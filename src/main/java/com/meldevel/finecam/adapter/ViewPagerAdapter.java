/*
 * Serves a fixed list of prebuilt views to a ViewPager: the page at a position is the list entry
 * there, added to or removed from the container when the pager asks. The view object itself is the
 * page key, which isViewFromObject compares by identity.
 */
package com.meldevel.finecam.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> mList;

    public ViewPagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list, so instantiateItem can add the same
        // instance again.
        container.removeView((View) object);
    }

    /**
     * A page removed from the list gives POSITION_NONE, so the pager drops its view.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mList.indexOf(object);
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
