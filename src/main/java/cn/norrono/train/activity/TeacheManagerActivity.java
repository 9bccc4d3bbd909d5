/*
 * Teacher-centre screen whose only working action is logging out. initView looks the views up by
 * id, shows the right-hand bar labelled 退出登录, and routes both bars to onClick. The logout request
 * carries the member type and token read from shared preferences in onCreate. Its listener clears
 * the stored token only when the server answers with errorCode "0".
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师管理页面
 */

public class TeacheManagerActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_right;
    private TextView tv_login_out;

    /**
     * Read once in onCreate, so a token written to preferences later is not picked up by this
     * screen.
     */
    private String member_type;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_manger);
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        initView();
    }
    public void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        // The rl_publish bar serves as the logout button, and tv_right holds its label.
        rl_right=(RelativeLayout)findViewById(R.id.rl_publish);
        tv_login_out=(TextView)findViewById(R.id.tv_right);
        lv_list=(ListView)findViewById(R.id.lv_list);
        tv_title.setText("教师中心");
        // The bar is made visible here so the logout action can be tapped.
        rl_right.setVisibility(View.VISIBLE);
        tv_login_out.setText("退出登录");
        rl_back.setOnClickListener(this);
        rl_right.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Only the back bar and the logout bar register this listener, so other ids never reach
        // the switch.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_publish:
                loginOut(member_type, token);
                break;
        }
    }
    public void loginOut(String member_type, String token) {
        RequestTask.getInstance().doLoginOut(TeacheManagerActivity.this,member_type,token, new OnLoginOutRequestLinstener());
    }
    private class OnLoginOutRequestLinstener extends OnRequestListenerAdapter<Object>{
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                // On "0" the screen opens LoginActivity and then blanks USER_TOKEN. On "-1" it
                // reports a login elsewhere, and any other code reports failure. JSON errors are
                // only printed.
                String code=new JSONObject(response).getString("errorCode");
                if(code.equals("0")){
                    ToastUtils.show(TeacheManagerActivity.this,"退出成功");
                    openActivity(LoginActivity.class);
                    // The token is overwritten with an empty string rather than removed from the
                    // preference file.
                    PreferenceHelper.write(TeacheManagerActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN, "");
                }else if(code.equals("-1")){
                    ToastUtils.show(TeacheManagerActivity.this,"你的账号,在别处登录，请重新登录");
                }else{
                    ToastUtils.show(TeacheManagerActivity.this,"退出失败");
                }
            } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    }
    private void getClassData(String member_type,String token){

    }
}
