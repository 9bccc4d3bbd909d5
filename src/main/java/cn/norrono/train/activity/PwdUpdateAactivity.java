/*
 * Lets the signed-in user change the password. checkForm checks the three fields locally, then
 * setPwd sends them with the stored member type and token through doUpdatePwd. OnRequestListener
 * maps the server's errorCode to a toast and closes the screen on success.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *密码重置的activity
 */
public class PwdUpdateAactivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_old_pwd, et_pwd, et_confirm_pwd;
    private Button btn_sign_up;
    /**
     * Read once in onCreate and passed into setPwd for the request.
     */
    private String member_type, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        initView();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_new_pwd);
        btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
        tv_title.setText("修改密码");

        rl_back.setOnClickListener(this);/*事件注册*/
        btn_sign_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_sign_up:
                // Nothing is sent unless every check passes; a failing check has already shown its
                // own toast.
                if(checkForm()) {
                    setPwd(member_type,token);
                }

                break;
        }
    }

    /**
     * Checks run in order and only the first failure is reported; fields are trimmed, so
     * whitespace-only input counts as empty. The result is a boxed Boolean, but every branch
     * returns true or false.
     */
    public Boolean checkForm() {
        String old_pwd = et_old_pwd.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String confirm_pwd = et_confirm_pwd.getText().toString().trim();
        if (StringUtils.isEmpty(old_pwd)) {
            ToastUtils.show(this, "请输入旧密码");
            return false;
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtils.show(this, "请输入新密码");
            return false;
        } else if (StringUtils.isEmpty(confirm_pwd)) {
            ToastUtils.show(this, "请确认密码");
            return false;
        } else if(!pwd.equals(confirm_pwd)){
            ToastUtils.show(this, "两次密码不一致");
            return false;
        }else {
            return true;
        }
    }

    public void setPwd(String member_type,String token){
        // The fields are read again here, trimmed the same way as in checkForm, so the values sent
        // are the ones that were checked.
        String old_pwd = et_old_pwd.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String confirm_pwd = et_confirm_pwd.getText().toString().trim();
        Map<String, Object> maps = new HashMap<String, Object>();/*以字符串的形式设定参数和键值*/
        maps.put("old_password",old_pwd);
        maps.put("new_password",pwd);
        // The confirmation is sent as well; the server checks it again and reports a mismatch with
        // code "2".
        maps.put("confirm_password",confirm_pwd);

        RequestTask.getInstance().doUpdatePwd(this, member_type, token, maps, new OnRequestListener());
    }


    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                // A reply that is not JSON, or has no errorCode, falls into the empty catch, and
                // the user sees nothing; codes not listed below also show nothing.
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    ToastUtils.show(PwdUpdateAactivity.this, "编辑成功");
                    finish();
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(PwdUpdateAactivity.this, "原密码错误");
                } else if (errorCode.equals("2")) {
                    ToastUtils.show(PwdUpdateAactivity.this, "两次密码不一致");
                }else if(errorCode.equals("-1")){
                    ToastUtils.show(PwdUpdateAactivity.this, "你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
            }
        }

        @Override
        public void onRequestFailed(String message) {
            // A transport failure goes only to the base adapter, with no toast here, and the
            // screen stays open.
            super.onRequestFailed(message);
        }
    }
}
