/*
 * Shows one school item's title and cover image. onCreate reads the member type and token from
 * shared preferences and the category and item ids passed in the bundle. It then looks up the
 * views and asks RequestTask for the detail. The onRequestListener inner class parses the reply
 * and fills tv_name and img_picture. initView has to run before getData so those views exist when
 * the reply arrives.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.request.RequestTask;

import com.lidroid.xutils.BitmapUtils;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetialActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private  TextView tv_title,tv_name;
    private ImageView img_picture;
    private String news_category_id,news_id;
    private String member_type,token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detial);
		member_type=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
		token=PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
		// These keys are the ones the four list activities put into their bundle in
		// onListItemClick, each with its own category id.
		news_category_id=getTextFromBundle("news_category_id");
		news_id=getTextFromBundle("news_id");
		
		initView();
		getData(news_category_id, news_id, member_type, token);
	}
	
	public void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		 tv_title=(TextView) findViewById(R.id.tv_title);
		 tv_name=(TextView) findViewById(R.id.tv_name);
		 img_picture=(ImageView) findViewById(R.id.img_picture);
		 tv_title.setText("详情");
		 rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	 }
	public void getData(String news_category_id, String news_id,
			String member_type, String token) {
		RequestTask.getInstance().getSchoolCategory_Detial(this, news_category_id, news_id, member_type, token, new onRequestListener());
	}

	private class onRequestListener extends OnRequestListenerAdapter<Object>{
		@Override
		public void onDone(XDroidRequest<?> request, String response,
				DataType dataType) {
			super.onDone(request, response, dataType);
				try {
					JSONObject jsonObject = new JSONObject(response);
	    		    String errorCode=jsonObject.getString("errorCode");
					// Only "0" and "-1" are handled; any other code, including the "1" that the
					// list screens treat as empty, leaves the name and image unset with no
					// message.
					if (errorCode.equals("0")) {
					    String message=jsonObject.getString("message");
					    // The message field holds a JSON object encoded as a string, so it is
					    // parsed a second time.
					    JSONObject jsonmessage=new JSONObject(message);
					    jsonmessage.getString("id");
					    String name=jsonmessage.getString("title");
					    String cover_image=jsonmessage.getString("cover_image");
						tv_name.setText(name);
						// An empty value or the literal text "null" means there is no cover, and
						// the image view keeps its layout default; otherwise the value is appended
						// to Url.IMG_PATH to form the image address.
						if (!cover_image.equals("")&&!cover_image.equals("null")) {
								// A new BitmapUtils is created for each response.
								new BitmapUtils(SchoolDetialActivity.this)
								.display(img_picture,Url.IMG_PATH+cover_image);
						}
					}else if (errorCode.equals("-1")) {
						ToastUtils.show(SchoolDetialActivity.this, "你的账号,在别处登录，请重新登录");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}

	
	}
}
