package cn.norrono.train.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.norrono.train.R;

/**
 * A banner declared in a layout with two children: the ViewPager slider_banner_pager and the dot
 * indicator slider_banner_indicator. beginPlay turns the pages on a timer; the dot follows the
 * page.
 */
public class SliderBanner extends RelativeLayout {
    /**
     * Pages turn every 3000 ms.
     */
    private static final long PLAY_INTERVAL = 3000;

    private ViewPager mViewPager;
    private PagerIndicator mPagerIndicator;
    private BannerAdapter mBannerAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // With no adapter or no pages the pager is left alone, but the timer keeps
            // rescheduling itself.
            if (mBannerAdapter != null && mBannerAdapter.getCount() > 0) {
                // Moves one page forward with a smooth scroll; getPositionForIndicator then picks
                // the matching dot.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be in the layout; a missing pager fails on the next line.
        mViewPager = (ViewPager) findViewById(R.id.slider_banner_pager);
        mPagerIndicator = (PagerIndicator) findViewById(R.id.slider_banner_indicator);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Needs setAdapter to have been called before any page change.
                mPagerIndicator.setSelected(mBannerAdapter.getPositionForIndicator(position));
            }
        });
    }

    public void setAdapter(BannerAdapter adapter) {
        mBannerAdapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    public void setDotNum(int total, int current) {
        mPagerIndicator.setNum(total, current);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Starts turning the pages; a second call restarts the timer rather than adding one.
     */
    public void beginPlay() {
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is gone: stop the timer so it does not hold the activity.
        mHandler.removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }
}
