/*
 * Teacher home screen. Three entries (performance, chat, school information) each open their
 * activity with the class_id from the launching bundle, and the right-hand bar logs out.
 * member_type and token are read from shared preferences after initView, but they are used only
 * when a click arrives. getRongToken fetches a chat token and stores it under RONGYUN_TOKEN when
 * errorCode is "0".
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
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
 * 教师端
 */

public class TeacherActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back, rl_publish;
    private TextView tv_title, tv_right;
    private RelativeLayout rl_performance, rl_chat, rl_news;
    private String member_type, token;
    /**
     * Passed unchanged to each child screen under the key "class_id".
     */
    private String class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        initView();
        // Reading these after initView is fine, because the listeners it sets only fire on clicks
        // after onCreate returns.
        class_id = getTextFromBundle("class_id");
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);

    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_performance = (RelativeLayout) findViewById(R.id.rl_performance);
        rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // With the back bar hidden, the title bar offers only the logout control.
        rl_back.setVisibility(View.GONE);
        rl_publish.setVisibility(View.VISIBLE);
        tv_title.setText("教师端");
        tv_right.setText("退出登录");
        rl_performance.setOnClickListener(this);
        rl_chat.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        rl_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each navigation case builds a fresh bundle holding just class_id. rl_publish sends the
        // logout request instead of navigating.
        switch (view.getId()) {
            case R.id.rl_performance:
                Bundle b1 = new Bundle();
                b1.putString("class_id", class_id);
                openActivity(PerformanceActivity.class, b1);
                break;
            case R.id.rl_chat:
                Bundle b2 = new Bundle();
                b2.putString("class_id", class_id);
                openActivity(ChatTeacherActivity.class, b2);
                break;
            case R.id.rl_news:
                Bundle b3 = new Bundle();
                b3.putString("class_id", class_id);
                openActivity(SchoolInformationActivity.class, b3);

                break;
            case R.id.rl_publish:
                loginOut(member_type, token);
                break;
        }
    }

    public void loginOut(String member_type, String token) {
        // The reply goes to OnLoginOutRequestLinstener, which decides whether the stored token is
        // cleared.
        RequestTask.getInstance().doLoginOut(TeacherActivity.this, member_type, token, new OnLoginOutRequestLinstener());
    }

    private class OnLoginOutRequestLinstener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                // On "0" the screen opens LoginActivity and then blanks USER_TOKEN. Any other
                // code, including "-1", shows only the generic failure toast. JSON errors are only
                // printed.
                String code = new JSONObject(response).getString("errorCode");
                if (code.equals("0")) {
                    ToastUtils.show(TeacherActivity.this, "退出成功");
                    openActivity(LoginActivity.class);
                    PreferenceHelper.write(TeacherActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN, "");

                } else {
                    ToastUtils.show(TeacherActivity.this, "退出失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //获取融云token
    public void getRongToken(String member_type, String user_token) {
        // Passes user_token as the token argument; the reply is handled by onRequestListener
        // below.
        RequestTask.getInstance().getRongToken(TeacherActivity.this, member_type, user_token, new onRequestListener());
    }

    private class onRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("errorCode");
                if (code.equals("0")) {
                    // On success the reply's message field holds the chat token, which is stored
                    // as-is. "-1" shows a toast, and any other code is ignored without feedback.
                    String rong_token = object.getString("message");
                    PreferenceHelper.write(TeacherActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.RONGYUN_TOKEN, rong_token);
                } else if (code.equals("-1")) {
                    ToastUtils.show(TeacherActivity.this, "获取失败！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFinish(String response) {
            // Only delegates to the adapter; all reply handling happens in onDone.
            super.onRequestFinish(response);
        }
    }
}
