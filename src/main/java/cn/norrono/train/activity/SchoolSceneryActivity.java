/*
 * Lists the school items of category "1" and opens SchoolDetialActivity for the row the user taps.
 * onCreate reads the member type and token from shared preferences, finds the views, attaches the
 * adapter and sends one list request through RequestTask. The OnRequestListener inner class
 * handles the reply. It parses the JSON, switches between the list panel and the empty panel, and
 * appends a SchoolItemEntity per array element. initView must come before initViewHolder, because
 * the adapter is set on lv_list, which initView looks up.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.SchoolItemEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.SchoolViewHolder;
import cn.norrono.train.inter.OnListItemClickListener;
import cn.norrono.train.request.RequestTask;

import com.lidroid.xutils.util.LogUtils;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSceneryActivity extends BaseActivity implements View.OnClickListener,OnListItemClickListener<SchoolItemEntity>{
    private RelativeLayout rl_back;
	private  TextView tv_title;
	private LinearLayout ll_none,ll_show;
	private ListView lv_list;
	private ListViewDataAdapter<SchoolItemEntity> schoolAdapter;
	private String member_type;
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_scenery);
		member_type=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
		// Both fields are set only here, so the request uses the login that was stored when the
		// activity was created.
		token=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
		initView();
		initViewHolder();
		// The id "1" is repeated in onListItemClick, so the detail screen is asked for an item of
		// the same category.
		getData("1", member_type, token);
	}
	public void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		 lv_list=(ListView) findViewById(R.id.lv_news);
		 ll_none=(LinearLayout) findViewById(R.id.ll_none);
		 ll_show=(LinearLayout) findViewById(R.id.ll_show);
		 tv_title.setText("校园风景");
		 rl_back.setOnClickListener(this);
    }
    public void initViewHolder(){
    	schoolAdapter=new ListViewDataAdapter<SchoolItemEntity>();
		schoolAdapter.setViewHolderClass(this, SchoolViewHolder.class);
		// The holder class receives this activity as its click target through a static call; that
		// is the path from a row tap to onListItemClick.
		SchoolViewHolder.setOnListItemClickListener(this);
		lv_list.setAdapter(schoolAdapter);
	   }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void getData(String news_category_id,String member_type,String token){
		RequestTask.getInstance().getSchool_category(this, news_category_id, member_type, token, new OnRequestListener());
		}
	
	private class OnRequestListener extends OnRequestListenerAdapter<Object>{
		@Override
		public void onRequestFailed(String error) {
			super.onRequestFailed(error);
			// A failed request is only logged; the panels keep their layout defaults and no
			// message is shown.
			LogUtils.e(error);
		}
		@Override
		public void onDone(XDroidRequest<?> request, String response,
				DataType dataType) {
				super.onDone(request, response, dataType);
			           try {
			        	   JSONObject jsonObject = new JSONObject(response);
					    String  errorCode=jsonObject.getString("errorCode");
					    	// Only "-1", "1" and "0" are handled; any other errorCode changes
					    	// nothing on screen.
					    	if (errorCode.equals("-1")) {
							ToastUtils.show(SchoolSceneryActivity.this, "你的账号,在别处登录，请重新登录");
						    }
					    	else if (errorCode.equals("1")) {
								ToastUtils.show(SchoolSceneryActivity.this, "数据为空");
							 }
					    	else if (errorCode.equals("0")) {
							String message=jsonObject.getString("message");
							JSONArray array=new JSONArray(message);
							    // Both panels are hidden before the branch, so exactly one ends up
							    // visible: ll_show after the first item, or ll_none for an empty
							    // array.
							    showOrnone();
							if (array!=null&&array.length()>0) {
							for (int i = 0; i <array.length(); i++) {
							    ll_show.setVisibility(View.VISIBLE);
							    JSONObject jsonItem=array.getJSONObject(i);
								String id=jsonItem.getString("id");
								String img_icon=jsonItem.getString("cover_image");
								String title=jsonItem.getString("title");
								SchoolItemEntity schoolItemEntity=new SchoolItemEntity(id, img_icon, title);
								// Items are appended to the adapter without clearing it, which is
								// fine because the only request is sent from onCreate. An item
								// missing "cover_image" throws inside getString, so earlier items
								// stay in the list and later ones are dropped.
								schoolAdapter.append(schoolItemEntity);
							}
							}else {
								showOrnone();
								ll_none.setVisibility(View.VISIBLE);
							}
							 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
		  }
	}
	public void showOrnone(){
		ll_show.setVisibility(View.GONE);
		ll_none.setVisibility(View.GONE);
	}
	@Override
	public void onListItemClick(SchoolItemEntity itemData) {
		Bundle bundle=new Bundle();
		bundle.putString("news_category_id", "1");
		bundle.putString("news_id", itemData.getId());
		openActivity(SchoolDetialActivity.class, bundle);
	}
}
