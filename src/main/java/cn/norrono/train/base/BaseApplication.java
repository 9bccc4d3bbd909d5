/*
 * Sets up process-wide services when the app starts. It installs a crash handler for all threads,
 * turns on xUtils info logging with a fixed tag prefix, and creates the location service and
 * vibrator. It then initialises the RongIM chat SDK and the request manager. getCurProcessName
 * looks up the name of the running process by matching its pid. The inner listener parses a region
 * response into three static lists in Constants: provinces, cities that carry their province id,
 * and districts that carry their city id.
 */
package cn.norrono.train.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import cn.norrono.train.contstants.Constants;
import cn.norrono.train.entity.CityEntity;
import cn.norrono.train.entity.DistrictEntity;
import cn.norrono.train.entity.ProvinceEntity;
import cn.norrono.train.request.RequestManager;
import cn.norrono.train.service.LocationService;

import com.lidroid.xutils.util.LogUtils;
import com.xdroid.functions.request.JsonData;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import io.rong.imkit.RongIM;

/**
 * <p>
 * Application
 * </p>
 * 
 */
public class BaseApplication extends Application{
	//定位使用
	public LocationService locationService;
	public Vibrator mVibrator;
	@Override
	public void onCreate() {
		super.onCreate();
		AppExceptionHandler mAppExceptionHandler = new AppExceptionHandler(this);
		// Replaces the default handler for uncaught exceptions on every thread for the rest of the
		// process lifetime.
		Thread.setDefaultUncaughtExceptionHandler(mAppExceptionHandler);
		LogUtils.customTagPrefix = "system.out";
		LogUtils.allowI = true;
		
		/***
		 * 初始化定位服务
		 */
		locationService = new LocationService(getApplicationContext());        
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		
		// RongIM is initialised with the Application itself, before any activity needs chat.
		RongIM.init(this);			// 融云绑定
		
		// The request manager is set up here, after the other services, so that later requests
		// made through it find it ready.
		RequestManager.getInstance().initRequest();
	}
	
	public static String getCurProcessName(Context context) {
        // The pid of the calling process is compared against each running app process; the first
        // match returns that process's name, and no match returns null.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess :
                activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
	
	private class onPcdRequestListener extends OnRequestListenerAdapter<Object> {
		@Override
		public void onRequestPrepare() {
			// The prepare and failure callbacks only defer to the adapter's default behaviour.
			super.onRequestPrepare();
		}

		@Override
		public void onRequestFailed(String error) {
			super.onRequestFailed(error);
		}

		@Override
		public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
			super.onDone(request, response, dataType);
			JsonData jsonData = JsonData.create(response);
			
			/*解析省*/
			JsonData res_province = jsonData.optJson("res_province");
			// Each province becomes a ProvinceEntity holding only an id and a name.
			for (int i = 0; i < res_province.length(); i++) {
				JsonData itemData = res_province.optJson(i);
				String id = itemData.optString("id");
				String name = itemData.optString("name");
				
				ProvinceEntity provinceModel = new ProvinceEntity(id, name);
				// Entries are appended to static lists that are not cleared here, so a second
				// response would add duplicates.
				Constants.provinceList.add(provinceModel);
			}
			
			/*城市*/
			JsonData res_city = jsonData.optJson("res_city");
			for (int j = 0; j < res_city.length(); j++) {
				JsonData itemData_city = res_city.optJson(j);
				String id_city = itemData_city.optString("id");
				String name_city = itemData_city.optString("name");
				// Cities are tied to their province only through this id string, which is kept as
				// given in the response.
				String res_province_id = itemData_city.optString("res_province_id");
				
				CityEntity cityModel = new CityEntity(id_city, name_city, res_province_id);
				Constants.cityList.add(cityModel);
			}
			
			/*区*/
			JsonData res_district = jsonData.optJson("res_district");
			for (int k = 0; k < res_district.length(); k++) {
				JsonData itemData_district = res_district.optJson(k);
				String id_distric = itemData_district.optString("id");
				String name_distric = itemData_district.optString("name");
				// Districts are tied to their city the same way, through res_city_id, completing
				// the three-level province, city and district hierarchy.
				String res_city_id = itemData_district.optString("res_city_id");
				
				DistrictEntity districtModel = new DistrictEntity(id_distric, name_distric, res_city_id);
				Constants.districtlist.add(districtModel);
			}
			
		}
	}
}
