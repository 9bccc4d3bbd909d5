/*
 * Shows the school items of category "2" as a list and opens SchoolDetialActivity for a tapped
 * row. onCreate reads the member type and token from shared preferences and wires the views and
 * adapter. The request is sent from onResume, not onCreate, so the list is fetched on first
 * display and again on each return to the screen. The OnRequestListener inner class parses each
 * reply, clears the adapter and refills it. It then shows either the list panel or the empty
 * panel.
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

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInformationActivity extends BaseActivity implements View.OnClickListener,OnListItemClickListener<SchoolItemEntity>{
	 private RelativeLayout rl_back;
	 private  TextView tv_title;
	 private LinearLayout ll_none,ll_show;
	 private ListView lv_list;
	 private ListViewDataAdapter<SchoolItemEntity> schoolAdapter;
	 private String member_type;
	 private String token;
	 private String class_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_information);
		member_type=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
		// Read once here; every onResume fetch reuses these values, so a later change to the
		// stored login is not picked up until the activity is recreated.
		token=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
		class_id=getTextFromBundle("class_id");
		initView();
		initViewHolder();
	}
	public void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		 lv_list=(ListView) findViewById(R.id.lv_news);
		 ll_none=(LinearLayout) findViewById(R.id.ll_none);
		 ll_show=(LinearLayout) findViewById(R.id.ll_show);
		
		tv_title.setText("校园资讯");
		rl_back.setOnClickListener(this);
    }
    public void initViewHolder(){
    	schoolAdapter=new ListViewDataAdapter<SchoolItemEntity>();
		schoolAdapter.setViewHolderClass(this, SchoolViewHolder.class);
		// The click target is handed to the holder class through a static call, which is how a
		// tapped row reaches onListItemClick here.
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only the first. Each response refills the
		// same adapter.
		getData("2", member_type, token);
	}
	
	public void getData(String news_category_id,String member_type,String token){
		RequestTask.getInstance().getSchool_category(this, news_category_id, member_type, token, new OnRequestListener());
		}
	
	private class OnRequestListener extends OnRequestListenerAdapter<Object>{
		@Override
		public void onRequestFailed(String error) {
			// Failures go only to OnRequestListenerAdapter's default handling; nothing is logged
			// or shown, and the list keeps its previous contents.
			super.onRequestFailed(error);
		}
		@Override
		public void onDone(XDroidRequest<?> request, String response,
				DataType dataType) {
				super.onDone(request, response, dataType);
			           try {
			        	   JSONObject jsonObject = new JSONObject(response);
					    String  errorCode=jsonObject.getString("errorCode");
					    	// Only "-1", "1" and "0" are handled; any other errorCode leaves the
					    	// current list and panels as they were.
					    	if (errorCode.equals("-1")) {
							ToastUtils.show(SchoolInformationActivity.this, "你的账号,在别处登录，请重新登录");
						    }
					    	else if (errorCode.equals("1")) {
								ToastUtils.show(SchoolInformationActivity.this, "数据为空");
							 }
					    	else if (errorCode.equals("0")) {
							String message=jsonObject.getString("message");
							JSONArray array=new JSONArray(message);
							    // Both panels are hidden first, then one is made visible: ll_show
							    // inside the loop, ll_none when the array is empty.
							    showOrnone();
							    // Clearing before appending keeps repeated onResume fetches from
							    // stacking. After two resumes that each return 5 items, the list
							    // shows 5 rows, not 10.
							    schoolAdapter.removeAll();
							if (array!=null&&array.length()>0) {
							for (int i = 0; i <array.length(); i++) {
								ll_show.setVisibility(View.VISIBLE);
							    JSONObject jsonItem=array.getJSONObject(i);
								String id=jsonItem.getString("id");
								String img_icon=jsonItem.getString("cover_image");
								String title=jsonItem.getString("title");
								SchoolItemEntity schoolItemEntity=new SchoolItemEntity(id, img_icon, title);
								// If an item lacks "id", "cover_image" or "title", getString
								// throws; items already appended stay, and the later ones are
								// skipped until the next resume.
								schoolAdapter.append(schoolItemEntity);
							}
							}else{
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
		// Category "2" is the one requested in onResume, so the detail screen looks the item up in
		// the same category.
		bundle.putString("news_category_id", "2");
		bundle.putString("news_id", itemData.getId());
		openActivity(SchoolDetialActivity.class, bundle);
	}
}
