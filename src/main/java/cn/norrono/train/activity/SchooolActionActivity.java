/*
 * Lists the school items of category "3" and opens SchoolDetialActivity when a row is tapped.
 * onCreate reads the member type and token from shared preferences, finds the views, sets up the
 * adapter and requests the list once through RequestTask. The OnRequestListener inner class turns
 * the JSON reply into SchoolItemEntity rows. It shows the list panel when there are rows and the
 * empty panel when the array is empty. initViewHolder relies on initView having found lv_list, so
 * the two calls in onCreate must stay in this order.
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

public class SchooolActionActivity extends BaseActivity implements View.OnClickListener,OnListItemClickListener<SchoolItemEntity>{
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
		setContentView(R.layout.activity_school_action);
		member_type=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
		// Stored once here and reused for the single request, so a login change made elsewhere is
		// not seen until this activity is recreated.
		token=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
		initView();
		initViewHolder();
		// The same id "3" is sent to the detail screen in onListItemClick, keeping the list and
		// the detail in one category.
		getData("3", member_type, token);
	}
	public void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		lv_list=(ListView) findViewById(R.id.lv_news);
		ll_none=(LinearLayout) findViewById(R.id.ll_none);
		ll_show=(LinearLayout) findViewById(R.id.ll_show);
		tv_title.setText("校园活动");
		rl_back.setOnClickListener(this);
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
    public void initViewHolder(){
    	schoolAdapter=new ListViewDataAdapter<SchoolItemEntity>();
		schoolAdapter.setViewHolderClass(this, SchoolViewHolder.class);
		// The click target goes to the holder class through a static call, not to this adapter,
		// and rows reach onListItemClick through it.
		SchoolViewHolder.setOnListItemClickListener(this);
		lv_list.setAdapter(schoolAdapter);
	   }
	
	public void getData(String news_category_id,String member_type,String token){
		RequestTask.getInstance().getSchool_category(this, news_category_id, member_type, token, new OnRequestListener());
		}
	private class OnRequestListener extends OnRequestListenerAdapter<Object>{
		@Override
		public void onRequestFailed(String error) {
			super.onRequestFailed(error);
			// Failures are only logged; nothing is shown to the user and the panels stay as laid
			// out.
			LogUtils.e(error);
		}
		@Override
		public void onDone(XDroidRequest<?> request, String response,
				DataType dataType) {
				super.onDone(request, response, dataType);
			           try {
			        	   JSONObject jsonObject = new JSONObject(response);
					    String  errorCode=jsonObject.getString("errorCode");
					    	// The three handled codes are "-1", "1" and "0"; any other value
					    	// leaves the screen unchanged and silent.
					    	if (errorCode.equals("-1")) {
							ToastUtils.show(SchooolActionActivity.this, "你的账号,在别处登录，请重新登录");
						    }
					    	else if (errorCode.equals("1")) {
								ToastUtils.show(SchooolActionActivity.this, "数据为空");
							 }
					    	else if (errorCode.equals("0")) {
							String message=jsonObject.getString("message");
							JSONArray array=new JSONArray(message);
							    // Hiding both panels first means the branch below leaves one
							    // visible: ll_show when the loop runs, ll_none when the array has
							    // zero elements.
							    showOrnone();
							if (array!=null&&array.length()>0) {
							for (int i = 0; i <array.length(); i++) {
							    ll_show.setVisibility(View.VISIBLE);
							    JSONObject jsonItem=array.getJSONObject(i);
								String id=jsonItem.getString("id");
								String img_icon=jsonItem.getString("cover_image");
								String title=jsonItem.getString("title");
								SchoolItemEntity schoolItemEntity=new SchoolItemEntity(id, img_icon, title);
								// Appending without clearing is enough here because the list is
								// fetched only from onCreate. With 4 items where the second has no
								// "id", item 1 is shown and items 2 to 4 are lost to the caught
								// JSONException.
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
		bundle.putString("news_category_id", "3");
		bundle.putString("news_id", itemData.getId());
		openActivity(SchoolDetialActivity.class, bundle);
	}
}
