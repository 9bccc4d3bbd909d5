/*
 * Lets a user write a post, attach pictures from the camera or gallery, and publish it. Tapping
 * the grid cell after the last picture opens an in-layout dialog. Each chosen picture is scaled to
 * the screen width for display and its file is uploaded at once. Three lists share the state: list
 * holds the shown bitmaps; list_url holds, at the same index, first the local path and then the
 * quoted server value once the upload succeeds; img_path gathers the quoted server values that are
 * published as the attachment. Publishing sends the trimmed text and img_path, and for member type
 * 2 it also sends class_id and type_id.
 */
package cn.norrono.train.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.adapter.GridViewAdapter;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.request.RequestTask;
import cn.norrono.train.view.MyGridView;

import com.xdroid.common.utils.FunctionUtils;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_content;
    private Button btn_publish;
    private String member_type, token;
    ///dialog部分
    private LinearLayout mDialogCotentLinearLayout;
    private RelativeLayout mDialogRootRelativeLayout;
    private MyGridView gradeView;
    private GridViewAdapter gvAdapter;
    /**
     * The request codes only need to differ, so onActivityResult can tell camera results from
     * gallery results.
     */
    private static final int REQUEST_CODE_CAMERA = 68;
    private static final int REQUEST_CODE_GALLERY = 51;
    Bitmap resultBitmap = null;
    /**
     * Counts pictures added minus pictures removed, kept apart from list.size(), and only used to
     * gate opening the dialog.
     */
    private int size = 0;
    private List<Bitmap> list = new ArrayList<>();
    /**
     * Same index as list; the local path is replaced by the quoted server value when that
     * picture's upload succeeds.
     */
    private List<String> list_url = new ArrayList<>();
    /**
     * Holds only successful uploads, quoted, in the order their replies arrive, which can differ
     * from grid order.
     */
    private List<String> img_path = new ArrayList<>();
    JSONArray array = null;

    private TextView tv_select_gallery;
    private TextView tv_select_camera;
    private TextView tv_cancel;
    /**
     * Kept because the camera result intent carries no path; the camera branch of onActivityResult
     * reads it back, and the gallery branch overwrites it.
     */
    private String imagePath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        initView();

    }


    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        mDialogRootRelativeLayout = (RelativeLayout) findViewById(R.id.rl_dialog_ios_7_root);
        mDialogCotentLinearLayout = (LinearLayout) findViewById(R.id.ll_dialog_ios_7_cotent);
        gradeView = (MyGridView) findViewById(R.id.gridview);
        tv_select_gallery = (TextView) findViewById(R.id.tv_select_gallery);
        tv_select_camera = (TextView) findViewById(R.id.tv_select_camera);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_title.setText("发布家庭表现");
        rl_back.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        tv_select_gallery.setOnClickListener(this);
        tv_select_camera.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        gradeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the bitmap count is the cell past the last picture, and it
                // opens the image source dialog. The size counter limits this to when at most four
                // images are in the grid. Any other position removes that bitmap from the grid,
                // and its stored upload from what is published.
                if (position == getDataSize() && size <= 4) {
                    openDialog();
                } else {
                    list.remove(position);
                    // list_url.remove returns the entry that was at this position; img_path.remove
                    // then drops the first equal string. Until the upload reply arrives the entry
                    // is still the local path, which img_path never holds, so only the grid entry
                    // goes.
                    img_path.remove(list_url.remove(position));
                    size--;
                    gvAdapter.setList(list);
                }
            }
        });
        gvAdapter = new GridViewAdapter(this, list);
        gradeView.setAdapter(gvAdapter);
        gvAdapter.setList(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_publish:
                String content = et_content.getText().toString().trim();
                // The trimmed text must not be empty, so pictures alone cannot be published; a
                // member type other than "1" or "2" sends nothing.
                if (!StringUtils.isEmpty(content)) {
                    if (member_type.equals("1")) {
                        Map<String, Object> maps = new HashMap<String, Object>();/*以字符串的形式设定参数和键值*/
                        maps.put("content", content);
                        // Each entry already has double quotes, so the list's toString reads like
                        // a JSON string array: uploads a and b give ["a", "b"], and no uploads
                        // give [].
                        maps.put("attachment", img_path.toString());
                        RequestTask.getInstance().doPublishInfo(PublishActivity.this, member_type, token, maps, new OnRequestListener());
                    } else if (member_type.equals("2")) {
                        Map<String, Object> maps = new HashMap<String, Object>();/*以字符串的形式设定参数和键值*/
                        // For member type 2, class_id is the class chosen in ClassListActivity and
                        // type_id is always "4". Member type 1 sends only content and attachment.
                        maps.put("class_id", PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.CLASS_ID_TEACHER));
                        maps.put("type_id", "4");
                        maps.put("content", content);
                        maps.put("attachment", img_path.toString());
                        RequestTask.getInstance().doPublishInfo(PublishActivity.this, member_type, token, maps, new OnRequestListener());
                    }
                } else {
                    ToastUtils.show(this, "内容不能为空");
                }
                break;
            case R.id.tv_select_camera:
                // The dialog is hidden before leaving for the camera or gallery, so it is closed
                // when the user returns.
                closeDialog();
                // The returned path is where the shot is expected, and it is stored for
                // onActivityResult.
                imagePath = FunctionUtils.chooseImageFromCamera(PublishActivity.this, REQUEST_CODE_CAMERA, "cameraImage");
                break;
            case R.id.tv_select_gallery:
                closeDialog();
                FunctionUtils.chooseImageFromGallery(PublishActivity.this, REQUEST_CODE_GALLERY);
                break;
            case R.id.tv_cancel:
                closeDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }

        // A cancelled camera or gallery adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case REQUEST_CODE_CAMERA:
                if (!StringUtils.isEmpty(imagePath)) {
                    // The scaled bitmap is only for the grid; the upload sends the full original
                    // file at imagePath.
                    resultBitmap = convertFullBitmap(imagePath);/*按屏幕实际尺寸进行压缩处理*/
                    Map<String, Object> maps = new HashMap<String, Object>();
                    File file = new File(imagePath);
                    maps.put("attachment", file);
                    // The listener keeps this bitmap so its reply can find the picture's current
                    // index even after other pictures were removed.
                    RequestTask.getInstance().doUploadSimpleFile(PublishActivity.this, member_type, token, maps, new OnFileRequestListener(resultBitmap));
                }
                list.add(resultBitmap);
                list_url.add(imagePath);
                gvAdapter.setList(list);
                // size rises together with list, which keeps it in step with getDataSize() for the
                // add-cell test.
                size++;
                break;
            case REQUEST_CODE_GALLERY:
                // For the gallery, the path comes from the returned intent rather than from the
                // stored imagePath.
                imagePath = FunctionUtils.onActivityResultForChooseImageFromGallery(PublishActivity.this, requestCode, resultCode, data);
                if (!StringUtils.isEmpty(imagePath)) {
                    resultBitmap = convertFullBitmap(imagePath);/*按屏幕实际尺寸进行压缩处理*/
                    Map<String, Object> maps = new HashMap<String, Object>();
                    File file = new File(imagePath);
                    maps.put("attachment", file);
                    RequestTask.getInstance().doUploadSimpleFile(PublishActivity.this, member_type, token, maps, new OnFileRequestListener(resultBitmap));
                }
                list.add(resultBitmap);
                list_url.add(imagePath);
                gvAdapter.setList(list);
                size++;
                break;
        }
    }


    private void openDialog() {
        performDialogAnimation(mDialogRootRelativeLayout, mDialogCotentLinearLayout, true);
    }

    private void closeDialog() {
        performDialogAnimation(mDialogRootRelativeLayout, mDialogCotentLinearLayout, false);
    }

    private int getDataSize() {
        return list == null ? 0 : list.size();
    }


    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    ToastUtils.show(PublishActivity.this, "发布成功");
                    // Closing returns to the list screen, whose onResume loads the posts again, so
                    // the new post appears there.
                    finish();
                } else {
                    // Every non-zero code gives the same failure toast.
                    ToastUtils.show(PublishActivity.this, "发布失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class OnFileRequestListener extends OnRequestListenerAdapter<Object> {
        private final Bitmap bitmap;

        OnFileRequestListener(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    String messge = jsonObject.getString("message");
                    // The quotes make img_path.toString() read as a JSON string array when the
                    // post is published.
                    messge = "\"" + messge + "\"";
                    // It stands beside its picture in list_url; a picture removed before its upload
                    // ends is not published.
                    int index = list.indexOf(bitmap);
                    if (index >= 0) {
                        list_url.set(index, messge);
                        img_path.add(messge);
                    }
                } else if (errorCode.equals("1")) {
                    // If message is absent, getString throws and the toast below is skipped.
                    jsonObject.getString("message");
                    ToastUtils.show(PublishActivity.this, "未选中图片");
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(PublishActivity.this, "你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap convertFullBitmap(String fullImagePath) {
        /*只解析图片的宽高信息，不把图片全部解析到内存*/
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
        // allocating pixels.
        BitmapFactory.decodeFile(fullImagePath, opts);

		/*按屏幕实际尺寸进行压缩处理*/
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        int screenWidth = d.getWidth();
        int inSampleSize = 1;
        if (opts.outWidth > screenWidth) {
            // Integer division gives the sample size, and only the width is compared. For example,
            // a 3000-pixel-wide image on a 1080-pixel screen gives 3000 / 1080 = 2, so the decoder
            // halves both sides to about 1500 wide; images no wider than the screen keep 1.
            inSampleSize = opts.outWidth / screenWidth;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        // The second pass decodes the pixels at the reduced size.
        return BitmapFactory.decodeFile(fullImagePath, opts);
    }
}
