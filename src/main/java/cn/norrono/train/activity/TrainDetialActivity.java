/*
 * Shows the detail screen for one training item. It reads the item id and title from the launching
 * bundle, and the member type and login token from shared preferences. It then sizes the banner
 * and requests the detail data. The response listener parses a JSON reply whose "message" field is
 * itself a JSON string, feeds its "banner" part to the slider and turns its "course" array into
 * entities for the grid. The back button closes the screen, and the sign-up button opens
 * SignUpActivity with the same train id.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.adapter.GridCourseAdapter;
import cn.norrono.train.adapter.MainSliderBanner;
import cn.norrono.train.banner.SliderBanner;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.CorseEntity;
import cn.norrono.train.request.RequestTask;
import cn.norrono.train.view.MyGridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.request.JsonData;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainDetialActivity extends BaseActivity {

	private String train_id = "";
	private String train_name = "";
	private List<CorseEntity> corseEntityLists;
	private GridCourseAdapter adapter;
	private String token;
	private String member_type;
	@ViewInject(R.id.gv_list)
	private MyGridView gv_list;
	@ViewInject(R.id.btn_sign_up)
	private Button btn_sign_up;
	
	@ViewInject(R.id.slider_banner)private SliderBanner sliderBanner;
	@ViewInject(R.id.rl_back) private RelativeLayout rl_back;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	private MainSliderBanner mainSliderBanner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_detail);
		// Injection must follow setContentView so the annotated views can be found, and must
		// precede initView, which uses tv_title.
		ViewUtils.inject(this);
		
		train_id = getTextFromBundle("train_id");
		train_name = getTextFromBundle("name");
		member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
		token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
		
		// initSliderBanner creates mainSliderBanner before getData issues the request, so the
		// listener that later calls play on it finds it already set.
		initView();
		initSliderBanner();
		getData(member_type, token, train_id);
	}

	public void initView() {
		tv_title.setText(train_name);
	}

	@OnClick({R.id.rl_back, R.id.btn_sign_up})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_sign_up:
			Bundle bundle = new Bundle();
			bundle.putString("train_id", train_id);
			openActivity(SignUpActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	private void initSliderBanner(){
		// Height is width / 16 * 9.6, truncated to int; for example, a 1080 px wide screen gives
		// 67.5 * 9.6 = 648 px.
		RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this), (int) (ScreenUtils.getScreenWidth(this) * 1.0f/16 * 9.6f));
		sliderBanner.setLayoutParams(lyp);
		this.mainSliderBanner = new MainSliderBanner(sliderBanner);
	}

	/**
	 * @Title: getData
	 * @Description: 获取数据
	 */
	public void getData(String member_type, String token, String train_id) {
		// The argument order here (train_id, member_type, token) differs from getData's own
		// parameter order.
		RequestTask.getInstance().getTrainDetial(this, train_id, member_type, token, new OnRequestListener());
	}
	private class OnRequestListener extends OnRequestListenerAdapter<Object> {
		
		@Override
		public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
			super.onDone(request, response, dataType);
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A missing "errorCode" key throws JSONException, which skips the whole handler
				// and leaves the screen unchanged apart from a printed stack trace.
				String errorCode = jsonObject.getString("errorCode");
				if (errorCode.equals("0")) {
					String message = jsonObject.getString("message");
					// The same message string is parsed twice: as a JSONObject for key lookups and
					// as JsonData for the banner list that play expects.
					JSONObject jsonMessage = new JSONObject(message);
					JsonData jsonData = JsonData.create(message);
					// getString throws if "banner" is absent, which aborts parsing before any
					// course is read; an empty value only skips the banner.
					String banner = jsonMessage.getString("banner");
					if(banner != null && banner.length() > 0)
						mainSliderBanner.play(jsonData.optJson("banner"), true);
					
					// The list is replaced rather than appended to, so each response fully
					// redefines the grid contents.
					corseEntityLists = new ArrayList<CorseEntity>();
					String course = jsonMessage.getString("course");
					JSONArray array = new JSONArray(course);
					if(array != null && array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							// Any course missing one of these four keys throws, which stops the
							// loop and leaves the grid without a new adapter.
							JSONObject jsoncourse = array.getJSONObject(i);
							String id = jsoncourse.getString("id");
							String name = jsoncourse.getString("name");
							String cover_image = jsoncourse.getString("cover_image");
							String to_url = jsoncourse.getString("to_url");
							
							CorseEntity corseEntity = new CorseEntity(id, name, cover_image, to_url);
							corseEntityLists.add(corseEntity);
						}
					}
					// A new adapter is built even when the course array is empty, which leaves the
					// grid showing nothing.
					adapter = new GridCourseAdapter(TrainDetialActivity.this, corseEntityLists);
					gv_list.setAdapter(adapter);
				}else if (errorCode.equals("-1")) {
					ToastUtils.show(TrainDetialActivity.this, "你的账号,在别处登录，请重新登录");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
