package cn.norrono.train.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages come from getView; getPositionForIndicator folds a pager position
 * onto the dot it stands for.
 */
public abstract class BannerAdapter extends PagerAdapter {

    public abstract View getView(LayoutInflater layoutInflater, int position);

    /**
     * Maps a pager position to its dot; SliderBanner calls it on every page change.
     */
    public abstract int getPositionForIndicator(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(LayoutInflater.from(container.getContext()), position);
        // The view itself is the page key: isViewFromObject compares against it and destroyItem
        // removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on notifyDataSetChanged, so new data replaces the pages on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
