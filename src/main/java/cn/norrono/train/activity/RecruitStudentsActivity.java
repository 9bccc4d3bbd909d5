/*
 * Shows the school items of category "4" as a list and opens SchoolDetialActivity for a tapped
 * row. onCreate reads the member type and token from shared preferences, looks up the views,
 * attaches the adapter and sends the list request through RequestTask. The OnRequestListener inner
 * class parses the JSON reply and hides or shows the list panel and the empty panel. It also
 * appends one SchoolItemEntity per array element. initView must run before initViewHolder, because
 * the adapter is attached to lv_list, which initView looks up.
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

public class RecruitStudentsActivity extends BaseActivity  implements View.OnClickListener,OnListItemClickListener<SchoolItemEntity>{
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
		setContentView(R.layout.activity_recruit_students);
		// Both values are read only here and kept in fields, so a change to the stored login is
		// not seen until the activity is created again.
		member_type=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
		token=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
		initView();
		initViewHolder();
		// The same category id "4" is put into the bundle in onListItemClick, so the detail screen
		// queries the category this list came from.
		getData("4", member_type, token);
	}
	public void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		 lv_list=(ListView) findViewById(R.id.lv_news);
		 ll_none=(LinearLayout) findViewById(R.id.ll_none);
		 ll_show=(LinearLayout) findViewById(R.id.ll_show);
		
		tv_title.setText("招生信息");
		rl_back.setOnClickListener(this);
    }
    public void initViewHolder(){
    	schoolAdapter=new ListViewDataAdapter<SchoolItemEntity>();
		schoolAdapter.setViewHolderClass(this, SchoolViewHolder.class);
		// The click target is handed to the holder class through a static call rather than to this
		// adapter instance; rows reach onListItemClick through it.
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
			LogUtils.e(error);
		}
		@Override
		public void onDone(XDroidRequest<?> request, String response,
				DataType dataType) {
				super.onDone(request, response, dataType);
			           try {
			        	   JSONObject jsonObject = new JSONObject(response);
					    String  errorCode=jsonObject.getString("errorCode");
					    	// Only "-1", "1" and "0" are handled; any other errorCode leaves the
					    	// list and both panels as they were, with no message.
					    	if (errorCode.equals("-1")) {
							ToastUtils.show(RecruitStudentsActivity.this, "你的账号,在别处登录，请重新登录");
						    }
					    	else if (errorCode.equals("1")) {
								ToastUtils.show(RecruitStudentsActivity.this, "数据为空");
							 }
					    	else if (errorCode.equals("0")) {
							String message=jsonObject.getString("message");
							JSONArray array=new JSONArray(message);
							    // Both panels are hidden first, so afterwards one is visible:
							    // ll_show once the loop runs at least once, ll_none when the array
							    // is empty.
							    showOrnone();
							if (array!=null&&array.length()>0) {
							for (int i = 0; i <array.length(); i++) {
								ll_show.setVisibility(View.VISIBLE);
							    JSONObject jsonItem=array.getJSONObject(i);
								String id=jsonItem.getString("id");
								String img_icon=jsonItem.getString("cover_image");
								String title=jsonItem.getString("title");
								SchoolItemEntity schoolItemEntity=new SchoolItemEntity(id, img_icon, title);
								// Items are appended to whatever the adapter already holds;
								// getData is called only from onCreate here, so the list starts
								// empty. If item 3 of 5 lacks "title", getString throws, items 1
								// and 2 stay appended and items 3 to 5 are skipped.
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
		bundle.putString("news_category_id", "4");
		bundle.putString("news_id", itemData.getId());
		openActivity(SchoolDetialActivity.class, bundle);
	}
}
