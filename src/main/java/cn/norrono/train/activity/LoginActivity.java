/*
 * Signs in a student or a teacher, and checks for a newer app build when the screen opens.
 * onCreate fills the fields with the number and password saved in preferences, then sends the
 * version request. If the server's version is above the installed version code, a dialog offers
 * the download. The login button validates both fields, then login chooses the request fields and
 * listener from member_type. On success, students go to HomeActivity on the SCHOOL tab and
 * teachers go to ClassListActivity, after the listener saves the token, member type and number.
 */
package cn.norrono.train.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.SystemUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.update.UpdateController;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;

    private Button btn_login;

    private EditText et_number;
    private EditText et_pwd;


    private RadioGroup radioGorup;
    private RadioButton radioBt_student;
    private RadioButton radioBt_teacher;

    /**
     * Defaults to "1", so the student path is used until the teacher button is checked.
     */
    private String member_type = "1";


    /**
     * Set on each login click and read again by the listeners when they save the number, so they
     * hold the last submitted values.
     */
    private String number;
    private String pwd;


    /**
     * Read once in onCreate only to prefill the fields. The listeners save an empty password, so
     * after any successful login the password field starts empty.
     */
    private String show_number;
    private String show_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        show_number = PreferenceHelper.readString(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.NUMBER);
        show_pwd = PreferenceHelper.readString(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.PASSWORD);
        initView();
        et_number.setText(show_number);
        et_pwd.setText(show_pwd);
        // The version check runs every time this screen is created.
        checkedVersion();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);


        btn_login = (Button) findViewById(R.id.btn_login);
        et_number = (EditText) findViewById(R.id.et_number);
        et_pwd = (EditText) findViewById(R.id.et_pwd);


        radioGorup = (RadioGroup) findViewById(R.id.sexgroup);
        radioBt_student = (RadioButton) findViewById(R.id.male);
        radioBt_teacher = (RadioButton) findViewById(R.id.female);


        tv_title.setText("登录");

        // The title bar's back control is hidden on this screen.
        rl_back.setVisibility(View.GONE);


        btn_login.setOnClickListener(this);


        // 学生为"1"，教师为"2"
        radioGorup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.male:
                        // Both buttons and member_type are set together. login reads member_type
                        // when the button is pressed.
                        radioBt_student.setChecked(true);
                        radioBt_teacher.setChecked(false);
                        member_type = "1";
                        break;


                    case R.id.female:
                        radioBt_student.setChecked(false);
                        radioBt_teacher.setChecked(true);
                        member_type = "2";
                        break;
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:

                // checkForm reads and trims the same views again, so validation and submission see
                // the same text.
                number = et_number.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();

                Boolean flag = checkForm();

                if (flag) {

                    login(member_type,number,pwd);

                }


                break;
        }
    }

    /**
     * Returns false for the first empty field only, checking the number first. For example, when
     * both fields are empty, only the number toast is shown. Whitespace-only input is tested as an
     * empty string after trimming.
     */
    public Boolean checkForm() {
        String number = et_number.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();


        Boolean b;

        if (StringUtils.isEmpty(number)) {
            ToastUtils.show(LoginActivity.this, "号码不能为空");

            b = false;
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtils.show(LoginActivity.this, "请输入密码");

            b = false;
        } else {

            b = true;
        }
        return b;
    }


    /**
     * Handles the student login reply. On "0" it parses the "message" JSON string for token,
     * ry_token and class_id, saves them and opens HomeActivity. "1" means the number or password
     * is wrong, and other codes show nothing.
     */
    private class onSrudentRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onRequestFinish(String data) {
            super.onRequestFinish(data);
        }

        @Override
        public void onDone(XDroidRequest<?> request, String data, DataType type) {
            super.onDone(request, data, type);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String errorCode = jsonObject.getString("errorCode");

                if (errorCode.equals("0")) {
                    String message = jsonObject.getString("message");

                    JSONObject jsonMessage = new JSONObject(message);

                    String token = jsonMessage.getString("token");
                    String ry_token = jsonMessage.getString("ry_token");
                    String class_id = jsonMessage.getString("class_id");

                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN, token);
                    // member_type and number are read from the activity fields when the reply
                    // arrives, not when the request was sent.
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE, member_type);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.RONGYUN_TOKEN, ry_token);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.CLASS_ID_STUENT, class_id);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.NUMBER, number);
                    // Only the number is remembered: the password is not kept on the device.
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.PASSWORD, "");


                    Bundle pBundle = new Bundle();
                    // "1" makes HomeActivity start on its SCHOOL tab.
                    pBundle.putString("selectTips", "1");
                    openActivity(HomeActivity.class, pBundle);
                    // Both are static fields, so they are held in memory for the process and are
                    // not written to preferences. The student path also clears CITY_NAME.
                    SPConstants.LOCATION = "true";
                    Constants.CITY_NAME = "";
                    ToastUtils.show(LoginActivity.this, "登录成功");
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(LoginActivity.this, "手机号或者密码不正确");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the teacher login reply the same way as the student listener, with three
     * differences: it reads no class_id, leaves CITY_NAME unchanged and opens ClassListActivity.
     */
    private class onRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onRequestFinish(String data) {
            super.onRequestFinish(data);
        }

        @Override
        public void onDone(XDroidRequest<?> request, String data, DataType type) {
            super.onDone(request, data, type);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String errorCode = jsonObject.getString("errorCode");

                if (errorCode.equals("0")) {
                    String message = jsonObject.getString("message");

                    JSONObject jsonMessage = new JSONObject(message);

                    String token = jsonMessage.getString("token");
                    String ry_token = jsonMessage.getString("ry_token");
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN, token);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE, member_type);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.RONGYUN_TOKEN, ry_token);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.NUMBER, number);
                    // Only the number is remembered: the password is not kept on the device.
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.PASSWORD, "");


                    SPConstants.LOCATION = "true";


                    openActivity(ClassListActivity.class);

                    ToastUtils.show(LoginActivity.this, "登录成功");


                } else if (errorCode.equals("1")) {
                    ToastUtils.show(LoginActivity.this, "手机号或者密码不正确");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * "1" sends student_no and "2" sends teacher_no, each with the password and its own listener.
     * Any other member_type sends no request.
     */
    public void login(String member_type,String number,String pwd) {


        if (member_type.equals("1")) {


            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("student_no", number);
            maps.put("password", pwd);
            RequestTask.getInstance().doLogin(LoginActivity.this, member_type, maps, new onSrudentRequestListener());

        } else if (member_type.equals("2")) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("teacher_no", number);
            maps.put("password", pwd);
            RequestTask.getInstance().doLogin(LoginActivity.this, member_type, maps, new onRequestListener());

        }

    }

    private class OnUpdateRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String data, DataType type) {
            super.onDone(request, data, type);
            try {

                JSONObject jsonUpdate = new JSONObject(data);
                // The reply needs an integer "version" and a "download" path. If either is
                // missing, the catch below only logs.
                int version_code = jsonUpdate.getInt("version");
                // path is final so that the anonymous positive-button listener can read it.
                final String path = jsonUpdate.getString("download");
                int currentVersionCode = SystemUtils.getAppVersionCode(LoginActivity.this);
                // The dialog only appears when the server's version is strictly greater. For
                // example, server 5 with installed 5 shows nothing, while server 6 shows the
                // dialog.
                if (version_code > currentVersionCode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("更新提示");
                    builder.setMessage("新的更新");
                    builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button does nothing more, and the dialog closes on the
                            // button press.
                            return;
                        }
                    });

                    builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            UpdateController controller = UpdateController.getInstance();
                            // The notification view ids are set first, then init runs with the app
                            // icon, then the download starts from path.
                            controller.setNotificationView(
                                    R.layout.view_update_notify,
                                    R.id.update_notification_layout,
                                    R.id.update_notification_icon,
                                    R.id.update_notification_text,
                                    R.id.update_notification_progress);
                            controller.init(LoginActivity.this, R.mipmap.ico);
                            controller.beginDownLoad(path);

                        }
                    });

                    builder.create().show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onCreate. The reply is handled by OnUpdateRequestListener.
     */
    public void checkedVersion() {

        RequestTask.getInstance().doUpdate(LoginActivity.this, new OnUpdateRequestListener());

    }
}
