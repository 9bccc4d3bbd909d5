/*
 * Row of a two-level area picker that lists either provinces or cities. Tapping a province records
 * its name and id in Constants and opens SelectCityActivity with the id and name in the extras.
 * Tapping a city stores the city id and name in Constants and closes the two topmost activities.
 * The levels pass state through static fields, so the province name saved on the first tap is read
 * on the city tap.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.TextView;

import cn.norrono.train.activity.SelectCityActivity;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.AreaEntity;
import cn.norrono.train.entity.AreaEntity.AreaType;
import cn.norrono.train.holder.base.ViewHolderBase;

import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ViewUtils;
import com.xdroid.utils.AppManager;

import java.util.HashMap;
import java.util.Map;

public class SelectAreaListViewHolder extends ViewHolderBase<AreaEntity> {
	private Context context;
	private TextView mCityTextView;

	@Override
	public View createView(LayoutInflater layoutInflater)
	{

		context = layoutInflater.getContext();
		// The row is built in code rather than inflated: a full-width TextView 40 dp tall with 10
		// dp of left padding, which is itself the returned view.
		mCityTextView = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(context, 40));
		mCityTextView.setLayoutParams(params);
		mCityTextView.setGravity(Gravity.CENTER_VERTICAL);
		mCityTextView.setTextColor(Color.BLACK);
		mCityTextView.setTextSize(14);
		ViewUtils.setPadding(mCityTextView, (int) ScreenUtils.dpToPx(context, 10), 0, 0, 0);
		return mCityTextView;
	}

	@Override
	public void showData(int position, final AreaEntity itemData)
	{
		mCityTextView.setText(itemData.getAreaName());
		mCityTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Only PROVINCE and CITY react to a tap; any other AreaType leaves the click with
				// no effect.
				if (itemData.getAreaType() == AreaType.PROVINCE)
				{
					Constants.selectedProvinceName = itemData.getAreaName();
					intent.setClass(context, SelectCityActivity.class);
					bundle.putString("provinceId", itemData.getId());
					bundle.putString("provinceName", itemData.getAreaName());
					Constants.PROVINCE_ID = itemData.getId();
					intent.putExtras(bundle);
					SPConstants.LOCATION = "false";
					context.startActivity(intent);
				} else if (itemData.getAreaType() == AreaType.CITY)
				{
					Map<String, String> areaMap = new HashMap<String, String>();
					// selectedProvinceName was set by the earlier province tap on the previous
					// screen.
					areaMap.put("province", Constants.selectedProvinceName);
					areaMap.put("city", itemData.getAreaName());
					areaMap.put("city_id", itemData.getId());
					// The chosen city is kept in Constants.CITY_ID and CITY_NAME, where it stays
					// after the pickers close.
					Constants.CITY_ID = itemData.getId();
					Constants.CITY_NAME = itemData.getAreaName();
					SPConstants.LOCATION = "false";
					
					// Close the two topmost selection screens
					AppManager.getInstance().killTopActivity();
					AppManager.getInstance().killTopActivity();
					
				}
				
			}
		});

	}
}
