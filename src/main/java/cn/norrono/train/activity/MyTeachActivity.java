/*
 * Runs the personal center screen. It shows the member's name, school, class and avatar and the
 * app version, and it has rows for sign-ups, password change, about, update check and logout.
 * Credentials are read from shared preferences in onCreate and used by three requests; each
 * request has its own listener class that parses the JSON reply on completion. The profile request
 * runs in every onResume, and its listener stores the profile fields that the edit-pen click later
 * passes on. The update listener compares version codes and offers a download, and the logout
 * listener clears the stored token.
 */
package cn.norrono.train.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.app.AlertDialog;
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
import com.xdroid.common.utils.SystemUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.update.UpdateController;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeachActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_head, img_pen;
    private TextView tv_title, tv_name, tv_class, tv_version;
    private RelativeLayout rl_back, rl_sign_up, rl_pwd_update, rl_about_us, rl_update, rl_quit;
    private String token, member_type;
    /**
     * Filled only by a successful profile response; until then they are null, and the pen click
     * passes them on unchanged.
     */
    private String student_name, student_number, img_path, class_name, school_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        // Read after initView but before any request, because onResume, which sends the first
        // request, runs only after onCreate returns.
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        tv_title.setText("个人中心");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate refreshes the header every time the screen returns
        // to the front, e.g. after coming back from UpdateInfoActivity.
        getInfo(member_type, token);
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_sign_up = (RelativeLayout) findViewById(R.id.rl_sign_up);
        rl_pwd_update = (RelativeLayout) findViewById(R.id.rl_pwd_update);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_quit = (RelativeLayout) findViewById(R.id.rl_quit);
        img_pen = (ImageView) findViewById(R.id.img_pen);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_head = (ImageView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_class = (TextView) findViewById(R.id.tv_grade_name);
        tv_version = (TextView) findViewById(R.id.tv_version);

        rl_back.setOnClickListener(this);
        rl_sign_up.setOnClickListener(this);
        rl_pwd_update.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        img_pen.setOnClickListener(this);
        rl_quit.setOnClickListener(this);
        // Shows "V" plus the version name, e.g. "V1.2"; if the name lookup fails, the label is
        // just "V".
        tv_version.setText("V" + getAppVersionName());
    }

    @Override
    public void onClick(View v) {
        // All seven views registered in initView share this listener; the switch dispatches on
        // view id and ignores any other view.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.img_pen:
                Bundle bundle = new Bundle();
                bundle.putString("name", student_name);
                bundle.putString("number", student_number);
                // School and class names are joined with no separator, the same text that tv_class
                // shows.
                bundle.putString("class_name", school_name + class_name);
                bundle.putString("img_path", img_path);
                Intent i_info = new Intent(MyTeachActivity.this, UpdateInfoActivity.class);
                i_info.putExtras(bundle);
                startActivity(i_info);
                break;
            case R.id.rl_sign_up:
                Intent i_sign_up = new Intent(MyTeachActivity.this, MySignUpActivity.class);
                startActivity(i_sign_up);
                break;
            case R.id.rl_pwd_update:
                Intent i_pwd_update = new Intent(MyTeachActivity.this, PwdUpdateAactivity.class);
                startActivity(i_pwd_update);
                break;
            case R.id.rl_aboutus:
                Intent i_aboutus = new Intent(MyTeachActivity.this, AboutActivity.class);
                startActivity(i_aboutus);
                break;
            case R.id.rl_update:
                checkedVersion();
                break;
            case R.id.rl_quit:
                // Logout sends the token currently held in this field, which was read when the
                // activity was created.
                loginOut(member_type, token);
                break;
        }
    }


    public void getInfo(String member_type, String token) {
        RequestTask.getInstance().getInfo(this, member_type, token, new OnInfoRequestListener());
    }

    public void loginOut(String member_type, String token) {
        RequestTask.getInstance().doLoginOut(this, member_type, token, new OnLoginOutRequestLinstener());
    }

    public void checkedVersion() {
        RequestTask.getInstance().doUpdate(this, new OnUpdateRequestListener());
    }

    /**
     * Runs after the update request completes; result is expected to be a JSON object with an
     * integer version and a download path.
     */
    private class OnUpdateRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String result, DataType dataType) {
            super.onDone(request, result, dataType);
            try {
                JSONObject jsonUpdate = new JSONObject(result);
                // getInt and getString throw on a missing key, which lands in the catch and skips
                // both the dialog and the toast.
                final int versionCode = jsonUpdate.getInt("version");
                final String path = jsonUpdate.getString("download");
                int currentVersionCode = SystemUtils.getAppVersionCode(MyTeachActivity.this);
                // Only a strictly greater server code prompts: a server code of 5 against an
                // installed 4 shows the dialog, while 4 against 4 or 3 against 4 shows the
                // up-to-date toast.
                if (versionCode > currentVersionCode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyTeachActivity.this);
                    builder.setTitle("更新提示");
                    builder.setMessage("新的更新");
                    // The empty handler leaves only the dialog's own dismissal, so "later"
                    // postpones the update until the next manual check.
                    builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //下载
                            UpdateController controller = UpdateController.getInstance();
                            // The controller is given its notification layout and ids, then
                            // initialized with the icon, before the download of path starts.
                            controller.setNotificationView(R.layout.view_update_notify, R.id.update_notification_layout, R.id.update_notification_icon, R.id.update_notification_text, R.id.update_notification_progress);
                            controller.init(MyTeachActivity.this, R.mipmap.ico);
                            controller.beginDownLoad(path);

                        }
                    });
                    builder.create().show();
                } else {
                    ToastUtils.show(MyTeachActivity.this, "已是最新版本");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class OnLoginOutRequestLinstener extends OnRequestListenerAdapter<Object> {

        @Override
        public void onDone(XDroidRequest<?> request, String result, DataType dataType) {
            super.onDone(request, result, dataType);

            try {
                JSONObject jsonObject = new JSONObject(result);

                String error_code = jsonObject.getString("errorCode");
                if (error_code.equals("0")) {
                    ToastUtils.show(MyTeachActivity.this, "退出成功");
                    // The stored token is overwritten with an empty string after the login screen
                    // is opened. Only error code "0" does this; any other code leaves the token in
                    // place.
                    openActivity(LoginActivity.class);
                    PreferenceHelper.write(MyTeachActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN, "");
                } else {
                    ToastUtils.show(MyTeachActivity.this, "退出失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class OnInfoRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onRequestFailed(String error) {
            super.onRequestFailed(error);

        }

        @Override
        public void onDone(XDroidRequest<?> request, String result, DataType dataType) {
            super.onDone(request, result, dataType);

            try {
                JSONObject jsonObject = new JSONObject(result);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    String message = jsonObject.getString("message");
                    // As in the sign-up list, message is a JSON string that is parsed again, here
                    // into a single object.
                    JSONObject jsonMessage = new JSONObject(message);
                    String id = jsonMessage.getString("id");
                    img_path = jsonMessage.getString("avatar");
                    student_name = jsonMessage.getString("student_name");
                    school_name = jsonMessage.getString("school_name");
                    class_name = jsonMessage.getString("class_name");
                    student_number = jsonMessage.getString("student_no");

                    // org.json returns the text "null" for a JSON null, so this check sends an
                    // absent avatar to the bundled default head image instead of a remote load.
                    if (!(img_path.equals("null"))) {
                        BitmapUtils bitmapUtils = new BitmapUtils(MyTeachActivity.this);
                        // The avatar value is a relative path appended to Url.IMG_PATH; a new
                        // BitmapUtils is built for each response.
                        bitmapUtils.display(img_head, Url.IMG_PATH + img_path);
                    } else {
                        img_head.setBackground(getResources().getDrawable(R.mipmap.head));
                    }
                    tv_name.setText(student_name);
                    tv_class.setText(school_name + class_name);
                } else if (errorCode.equals("-1")) {
                    // Codes other than "0" and "-1" fall through with no message and leave the
                    // header as it was.
                    ToastUtils.show(MyTeachActivity.this, "你的账号,在别处登录，请重新登录");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到app版本名versionName
     */
    public String getAppVersionName() {
        // Flag 0 requests no extra package details, and only versionName is used. On
        // NameNotFoundException the empty default is returned.
        PackageManager pm = getPackageManager();
        PackageInfo info;
        String version = "";
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
