/*
 * Binds a SliderBanner to a JSON list and leaves building each page's view to subclasses through
 * createView. The inner adapter reports an effectively endless count and wraps every position by
 * modulo of the list length, so the pager loops through the items. play installs the data,
 * refreshes the adapter, syncs the dot indicator to the current page and optionally starts
 * auto-play. The adapter is attached in the constructor, so play can be called any time
 * afterwards.
 */
package cn.norrono.train.banner;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import cn.norrono.train.R;
import cn.norrono.train.view.DotView;

import com.xdroid.functions.request.JsonData;

public abstract class SliderBannerController {
	private SliderBanner mSliderBanner;
	private DotView mDotView;
	private InnerAdapter mBannerAdapter = new InnerAdapter();
	
	public SliderBannerController(SliderBanner sliderBanner) {
		mDotView = (DotView) sliderBanner.findViewById(R.id.slider_banner_indicator);
		mSliderBanner = sliderBanner;
		sliderBanner.setAdapter(mBannerAdapter);

	}

	public void play(JsonData list,Boolean isAutoPlay) {
		mBannerAdapter.setData(list);
		mBannerAdapter.notifyDataSetChanged();
		
		// Dots are set to the list length, with the current dot being the current item wrapped by
		// modulo; for example, 3 items and current item 7 select dot 1.
		mSliderBanner.setDotNum(list.length(), mBannerAdapter.getPositionForIndicator(mSliderBanner.getCurrentItem()));
		if(isAutoPlay)
			mSliderBanner.beginPlay();
	}
	
	public abstract View createView(LayoutInflater inflater,int position,JsonData item);

	private class InnerAdapter extends BannerAdapter {
		private JsonData mDataList;
		public void setData(JsonData data){
			this.mDataList = data;
		}
		
		public JsonData getItem(int position) {
			// A pager position is mapped to an item by modulo; for example, position 5 with 3
			// items returns item 2, and a null list returns null.
			return mDataList == null ? null : mDataList.optJson(getPositionForIndicator(position));
		}

		@Override
		public int getPositionForIndicator(int position) {
			return mDataList == null || mDataList.length() == 0 ? 0 : position % mDataList.length();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(LayoutInflater layoutInflater, int position) {
			JsonData item = getItem(position);
			
			// This mirrors getPositionForIndicator, so subclasses receive the wrapped index, or 0
			// when there is no data.
			int indicatorPosition = 0;
			if(mDataList != null && mDataList.length()>0)
				indicatorPosition = position % mDataList.length();			
			
			return createView(layoutInflater, indicatorPosition, item);
		}

		@Override
		public int getCount() {
			// Returns Integer.MAX_VALUE so the pager seems endless, and positions are wrapped by
			// modulo; with no data set or no items, nothing is shown.
			return mDataList == null || mDataList.length() == 0?0:Integer.MAX_VALUE;
		}
	}
}
