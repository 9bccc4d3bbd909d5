/*
 * Shows the member's name, number, class and avatar from the opening intent's extras, and lets the
 * avatar be replaced. Tapping the avatar slides up a sheet offering camera, gallery or cancel. A
 * chosen image path goes to upload. When the upload returns "0", its stored file name is kept in
 * avatar and sent in a second request, doUpdateHead. The second request starts only after the
 * first succeeds. The avatar field carries the name between the two listeners.
 */
package cn.norrono.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.request.RequestTask;

import com.lidroid.xutils.BitmapUtils;
import com.xdroid.common.utils.FunctionUtils;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: shows the name, number, class and avatar passed by MyTeachActivity. Tapping the avatar
 * picks a new one by camera or gallery; it is uploaded, then saved as the member's avatar.
 */
public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These codes tell onActivityResult which picker returned; they only need to differ from each
     * other.
     */
    private static final int REQUEST_CODE_CAMERA = 68;
    private static final int REQUEST_CODE_GALLERY = 51;

    private ImageView img_head;
    private RelativeLayout mDialogRootRelativeLayout;
    private LinearLayout mDialogCotentLinearLayout;
    /**
     * Read once in onCreate and sent with both the upload and the save request.
     */
    private String member_type, token;
    /**
     * Shared between onClick and onActivityResult. For the camera it is set before launching; for
     * the gallery it is set from the result.
     */
    private String imagePath;
    // The uploaded file's name on the server, saved as the avatar by doUpdateHead.
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        initView();
    }

    public void initView() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_number = (TextView) findViewById(R.id.tv_number);
        TextView tv_class = (TextView) findViewById(R.id.tv_class);
        img_head = (ImageView) findViewById(R.id.img_head);
        // The dim layer and the sheet inside it are always passed together to
        // performDialogAnimation.
        mDialogRootRelativeLayout = (RelativeLayout) findViewById(R.id.rl_dialog_ios_7_root);
        mDialogCotentLinearLayout = (LinearLayout) findViewById(R.id.ll_dialog_ios_7_cotent);
        tv_title.setText("个人信息");
        tv_name.setText(getTextFromBundle("name"));
        tv_number.setText(getTextFromBundle("number"));
        tv_class.setText(getTextFromBundle("class_name"));
        showHead(getTextFromBundle("img_path"));
        rl_back.setOnClickListener(this);
        img_head.setOnClickListener(this);
        findViewById(R.id.tv_select_camera).setOnClickListener(this);
        findViewById(R.id.tv_select_gallery).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Takes a file name relative to Url.IMG_PATH, so "a.jpg" loads IMG_PATH + "a.jpg". A null, ""
     * or literal "null" value shows the bundled head image instead. Used both for the extra and
     * for a newly saved avatar.
     */
    private void showHead(String path) {
        if (path != null && !path.equals("null") && !path.equals("")) {
            new BitmapUtils(this).display(img_head, Url.IMG_PATH + path);
        } else {
            img_head.setImageResource(R.mipmap.head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.img_head:
                performDialogAnimation(mDialogRootRelativeLayout, mDialogCotentLinearLayout, true);
                break;
            case R.id.tv_select_camera:
                // The sheet is closed before the picker launches, so it is hidden when the user
                // returns.
                performDialogAnimation(mDialogRootRelativeLayout, mDialogCotentLinearLayout, false);
                // The camera writes to this path; onActivityResult reads it back.
                imagePath = FunctionUtils.chooseImageFromCamera(this, REQUEST_CODE_CAMERA, "cameraImage");
                break;
            case R.id.tv_select_gallery:
                performDialogAnimation(mDialogRootRelativeLayout, mDialogCotentLinearLayout, false);
                // The gallery's path arrives only with the result intent, so imagePath is set in
                // onActivityResult.
                FunctionUtils.chooseImageFromGallery(this, REQUEST_CODE_GALLERY);
                break;
            case R.id.tv_cancel:
                performDialogAnimation(mDialogRootRelativeLayout, mDialogCotentLinearLayout, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // A cancelled shot leaves no picture to upload.
                if (resultCode == RESULT_OK && !StringUtils.isEmpty(imagePath)) {
                    upload(imagePath);
                }
                break;
            case REQUEST_CODE_GALLERY:
                // The helper turns the returned intent into a file path. An empty path skips the
                // upload.
                imagePath = FunctionUtils.onActivityResultForChooseImageFromGallery(this, requestCode, resultCode, data);
                if (!StringUtils.isEmpty(imagePath)) {
                    upload(imagePath);
                }
                break;
        }
    }

    /**
     * Sends the picked file under the single key "attachment", along with member_type and token.
     * The reply goes to OnFileRequestListener.
     */
    private void upload(String path) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("attachment", new File(path));
        RequestTask.getInstance().doUploadSimpleFile(this, member_type, token, maps, new OnFileRequestListener());
    }

    /**
     * 上传: "0" gives the stored file name, which is then saved as the avatar.
     */
    private class OnFileRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    // Kept in the field because OnHeadRequestListener needs it after the second
                    // request returns.
                    avatar = jsonObject.getString("message");
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("avatar", avatar);
                    RequestTask.getInstance().doUpdateHead(UpdateInfoActivity.this, member_type, token,
                            maps, new OnHeadRequestListener());
                } else if (errorCode.equals("1")) {
                    // Code "1" shows a toast saying no image was picked. Other codes besides "0"
                    // and "-1" are ignored.
                    ToastUtils.show(UpdateInfoActivity.this, "未选中图片");
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(UpdateInfoActivity.this, "你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存头像: "0" shows the new avatar.
     */
    private class OnHeadRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                String errorCode = new JSONObject(response).getString("errorCode");
                if (errorCode.equals("0")) {
                    ToastUtils.show(UpdateInfoActivity.this, "修改成功");
                    // The saved name is shown through the same IMG_PATH rule as the initial extra.
                    showHead(avatar);
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(UpdateInfoActivity.this, "你的账号,在别处登录，请重新登录");
                } else {
                    ToastUtils.show(UpdateInfoActivity.this, "修改失败");
                }
            } catch (JSONException e) {
                // A malformed reply only prints the stack trace, so the old avatar stays on
                // screen.
                e.printStackTrace();
            }
        }
    }
}
