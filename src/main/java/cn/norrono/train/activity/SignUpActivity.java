/*
 * Collects a name, phone number and course for a training sign-up and submits them with the stored
 * member type and token. The radio group writes the pay field ("1" or "2"). The button handler
 * validates the three fields through checkForm and calls doSignUp only when pay is "2".
 * OnRequestListener then reads errorCode from the JSON reply to choose between opening
 * MySignUpActivity and showing an error toast. train_id comes from the launching bundle, while
 * member type and token come from shared preferences.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.request.RequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;
import com.xdroid.utils.AppManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_sign_up)
    private Button btn_sign_upp;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_subject)
    private EditText et_subject;
    @ViewInject(R.id.male)
    private RadioButton radio_alipay;
    @ViewInject(R.id.female)
    private RadioButton radio_pay;
    @ViewInject(R.id.sexgroup)
    private RadioGroup radioGroup;
    /**
     * pay starts at "1", the value the male button case writes. Until the female button is
     * checked, the submit button only shows a toast and sends nothing.
     */
    private String pay = "1";
    private String token, member_type;
    private String train_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ViewUtils.inject(this);
        tv_title.setText("在线报名");
        train_id = getTextFromBundle("train_id");
        // Both values are read once here and passed unchanged to addTrain on each submit.
        member_type = PreferenceHelper.readString(SignUpActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(SignUpActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves pay at its previous value.
                switch (checkedId) {
                    case R.id.male:
                        pay = "1";
                        break;
                    case R.id.female:
                        pay = "2";
                        break;
                }
            }
        });

    }

    /**
     * xUtils binds this handler to both ids once ViewUtils.inject has run in onCreate.
     */
    @OnClick({R.id.rl_back, R.id.btn_sign_up})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_sign_up:
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String subject = et_subject.getText().toString().trim();
                // checkForm shows its own toast on failure, so nothing further happens here when
                // it returns false. With pay "1" the user sees the 请选择线下支付 (choose offline
                // payment) toast; with pay "2" the request is sent.
                if (checkForm()) {
                    if (pay.equals("1")) {
                        ToastUtils.show(SignUpActivity.this, "请选择线下支付");
                    } else if (pay.equals("2")) {
                        doSignUp(member_type, token, train_id, name, phone, subject);
                    }
                }
                break;
        }
    }

    /**
     * Checks name, then phone, then course, each trimmed, and stops at the first empty one so only
     * one toast appears. For example, an empty name and an empty phone produce only the name
     * message. Returns true when all three have text; the phone format is not checked.
     */
    public Boolean checkForm() {
        boolean flag = true;
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String subject = et_subject.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            flag = false;
            ToastUtils.show(SignUpActivity.this, "姓名不能为空");
        } else if (StringUtils.isEmpty(phone)) {
            flag = false;
            ToastUtils.show(SignUpActivity.this, "手机号不能为空");
        } else if (StringUtils.isEmpty(subject)) {
            flag = false;
            ToastUtils.show(SignUpActivity.this, "课程不能为空");}
        return flag;
    }

    public void doSignUp(String member_type, String token, String train_id, String name, String phone, String subject) {
        // Sends four keys (train_id, username, telephone, course); member_type and token travel as
        // separate arguments to addTrain.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("train_id", train_id);
        maps.put("username", name);
        maps.put("telephone", phone);
        maps.put("course", subject);
        RequestTask.getInstance().addTrain(SignUpActivity.this, member_type, token, maps, new OnRequestListener());
    }
    /**
     * Unchecks both buttons without changing pay, so the last selected value still decides what
     * submit does.
     */
    public void initChecked(){
        radio_pay.setChecked(false);
        radio_alipay.setChecked(false);

    }
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                // errorCode "0" means success, "-1" is shown as a login elsewhere, and any other
                // code is shown as failure. A reply that is not JSON or lacks errorCode is caught
                // below and only printed, with no toast.
                String errorCode = new JSONObject(response).getString("errorCode");
                if (errorCode.equals("0")) {
                    ToastUtils.show(SignUpActivity.this, "报名成功");
                    openActivity(MySignUpActivity.class);
                    // Two entries are removed from AppManager's activity stack after
                    // MySignUpActivity is requested.
                    AppManager.getInstance().killTopActivity();
                    AppManager.getInstance().killTopActivity();

                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(SignUpActivity.this, "你的账号,在别处登录，请重新登录");
                } else {
                    ToastUtils.show(SignUpActivity.this, "报名失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }
}
