/*
 * Shows one item's details: the poster's avatar, name, text and date, an image grid, and its list
 * of reviews, and lets the user like the item or post a reply. onCreate inflates the layout,
 * injects the annotated view fields with xUtils, reads info_id from the bundle and the member type
 * and token from shared preferences, sets up both adapters and requests the detail. Clicks are
 * bound through the @OnClick annotation. The reply sheet is shown and hidden by
 * performDialogAnimation, and a successful reply reloads the whole detail so the new review
 * appears.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.entity.CommentEntity;
import cn.norrono.train.entity.ImageEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.CommentHolder;
import cn.norrono.train.holderbase.ImageViewHolder;
import cn.norrono.train.request.RequestTask;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity {
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    @ViewInject(R.id.img_head)
    private ImageView img_head;

    @ViewInject(R.id.img_praise)
    private ImageView img_praise;

    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    @ViewInject(R.id.tv_replay)
    private TextView tv_replay;

    @ViewInject(R.id.gridview)
    private GridView gradeView;

    @ViewInject(R.id.img_picture)
    private ImageView img_picture;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    /**
     * Reply sheet container, passed together with ll_show to performDialogAnimation.
     */
    @ViewInject(R.id.ll_coommit)
    private LinearLayout ll_comnent;

    @ViewInject(R.id.ll_show)
    private RelativeLayout ll_show;

    @ViewInject(R.id.et_content)
    private EditText et_content;//内容

    /**
     * Review rows rendered by CommentHolder; the list is rebuilt on each detail load.
     */
    private ListViewDataAdapter<CommentEntity> commentEntityListViewDataAdapter;


    /**
     * Taken from the launching bundle and sent with the detail, like and reply requests.
     */
    private String info_id;//材料ID
    private String member_type;
    private String token;

    /**
     * Attachment images shown in the grid through ImageViewHolder.
     */
    private ListViewDataAdapter<ImageEntity> imageEntityListViewDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detial);
        // Injection must follow setContentView, since it looks views up in the inflated layout. It
        // must also come before the next line, which uses tv_title.
        ViewUtils.inject(DetailActivity.this);
        tv_title.setText("详情页");

        info_id = getTextFromBundle("info_id");//学习资料ID
        member_type = PreferenceHelper.readString(DetailActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(DetailActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);


        // The adapters are set before the request so the listener has somewhere to append results.
        initViewHolder();
        getData(info_id, member_type, token);
    }

    /**
     * xUtils binds this method to the four listed view ids during ViewUtils.inject, so a new
     * clickable view must also be added to the annotation.
     */
    @OnClick({R.id.rl_back, R.id.img_praise, R.id.tv_replay, R.id.tv_commit})
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.img_praise:
                // Every tap sends a new request; a reply code of "1" is shown as an already-liked
                // toast.
                doPrise(info_id, member_type, token);
                break;
            case R.id.tv_replay:
                // Only opens the sheet; posting happens when tv_commit is tapped.
                openDialog();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_commit:

                // Empty text only shows a toast; other text is sent as CommentActivity sends it.
                String str_content = et_content.getText().toString().trim();

                if (StringUtils.isEmpty(str_content)) {
                    ToastUtils.show(DetailActivity.this, "内容不能为空");
                } else {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("info_id", info_id);
                    maps.put("content", str_content);
                    RequestTask.getInstance().doPublishComment(DetailActivity.this, member_type, token, maps, new OnCommentRequestListener());
                }


                break;
        }
    }

    /**
     * 初始化控件
     */
    public void initViewHolder() {

        commentEntityListViewDataAdapter = new ListViewDataAdapter<>();
        commentEntityListViewDataAdapter.setViewHolderClass(DetailActivity.this, CommentHolder.class);
        lv_list.setAdapter(commentEntityListViewDataAdapter);

        imageEntityListViewDataAdapter = new ListViewDataAdapter<>();
        imageEntityListViewDataAdapter.setViewHolderClass(DetailActivity.this, ImageViewHolder.class);
        gradeView.setAdapter(imageEntityListViewDataAdapter);

    }

    /**
     * 打开弹出层
     */
    private void openDialog() {
        // The third argument is true here and false in closeDialog, which is the only difference
        // between the two.
        performDialogAnimation(ll_show, ll_comnent, true);

    }

    /**
     * 关闭弹出层
     */
    private void closeDialog() {

        performDialogAnimation(ll_show, ll_comnent, false);
    }


    /**
     * 获取数据
     *
     * @param info_id
     */
    private void getData(String info_id, String member_type, String token) {
        // Called from onCreate and again after a successful reply. Each result replaces the review
        // list.
        RequestTask.getInstance().getDetial(DetailActivity.this, info_id, member_type, token, new OnRequestListener());
    }


    /**
     * 点赞
     *
     * @param info_id
     * @param member_type
     * @param token
     */
    public void doPrise(String info_id, String member_type, String token) {

        // The like result is only shown as a toast; nothing on screen is refreshed.
        RequestTask.getInstance().doPrise(DetailActivity.this, info_id, member_type, token, new OnPriseRequestListener());
    }

    /**
     * 点赞
     */
    private class OnPriseRequestListener extends OnRequestListenerAdapter<Object> {

        /**
         * errorCode "0" means liked and "1" means already liked; any other code is ignored.
         */
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);

            try {
                JSONObject jsonObject = new JSONObject(response);

                String errorCode = jsonObject.getString("errorCode");

                if (errorCode.equals("0")) {
                    ToastUtils.show(DetailActivity.this, "点赞成功");
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(DetailActivity.this, "亲,您已点过赞啦~");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 回复: "0" closes the sheet and reloads the reviews.
     */
    private class OnCommentRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                String errorCode = new JSONObject(response).getString("errorCode");
                if (errorCode.equals("0")) {
                    ToastUtils.show(DetailActivity.this, "回复成功");
                    // Clearing the field before closing means the next time the sheet opens it
                    // starts empty.
                    et_content.setText("");
                    closeDialog();
                    // Reloads the detail so the new review and the updated count appear. The
                    // reload clears the list first, so existing reviews are not doubled.
                    getData(info_id, member_type, token);
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(DetailActivity.this, "你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the detail reply and, unlike the other listeners, does not call super.onDone. On "0",
     * message holds a JSON object string. Its information field is another JSON object string and
     * its review field is a JSON array string, and each is parsed separately.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {


        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");

                if (errorCode.equals("0")) {
                    String message = jsonObject.getString("message");
                    JSONObject jsonMessage = new JSONObject(message);
                    String information = jsonMessage.getString("information");
                    JSONObject jsoninformation = new JSONObject(information);


                    // getString throws JSONException if any of these five keys is absent, which
                    // stops the whole update, including the reviews.
                    String member_avatar = jsoninformation.getString("member_avatar");//头像

                    String name = jsoninformation.getString("member_name");//发布者
                    String create_time = jsoninformation.getString("create_time");//发布时间
                    String attachment = jsoninformation.getString("attachment");
                    String content = jsoninformation.getString("content");


                    // An empty avatar or a JSON null ("null") falls back to the bundled icon; any
                    // other value is added to the upload path prefix.
                    if (!member_avatar.equals("") && !member_avatar.equals("null")) {
                        BitmapUtils bitmapUtils = new BitmapUtils(DetailActivity.this);
                        bitmapUtils.display(img_head, Url.IMG_PATH + member_avatar);
                    } else {
                        // The icon is set as the view's background rather than as its image.
                        img_head.setBackground(getResources().getDrawable(R.mipmap.ico));
                    }

                    // A null name keeps whatever text tv_name already had.
                    if (!name.equals("null")) {
                        tv_name.setText(name);
                    }

                    // When attachment is "null" or empty the grid is not cleared, so images from
                    // an earlier load remain.
                    if (!attachment.equals("null") && attachment.length() > 0) {

                        imageEntityListViewDataAdapter.removeAll();

                        JSONArray array = new JSONArray(attachment);

                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // The id is the element's index, for example 0, 1, 2 for three
                                // images, and the element's string form is the image value.
                                ImageEntity imageEntity = new ImageEntity("" + i, array.get(i).toString());
                                imageEntityListViewDataAdapter.append(imageEntity);
                            }
                        }
                    }

                    tv_content.setText(content);
                    tv_date.setText(create_time);

                    // Read after the header fields and images are set, so a missing review key
                    // throws only after those have been updated.
                    String review = jsonMessage.getString("review");

                    JSONArray array = new JSONArray(review);

                    // Cleared before refilling, so reloads replace rows rather than duplicate
                    // them.
                    commentEntityListViewDataAdapter.removeAll();


                    // The count is the array length: a review array of three entries shows "3" and
                    // yields three rows.
                    tv_num.setText(array.length() + "");

                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonreview = array.getJSONObject(i);

                            String id = jsonreview.getString("id");
                            String avatar = jsonreview.getString("member_avatar");
                            String member_name = jsonreview.getString("member_name");
                            String contentone = jsonreview.getString("content");

                            // Each row needs id, member_avatar, member_name and content; a missing
                            // key throws and keeps only the rows appended so far.
                            CommentEntity commentEntity = new CommentEntity(id, avatar, member_name, contentone);
                            commentEntityListViewDataAdapter.append(commentEntity);

                        }
                    }

                } else if (errorCode.equals("1")) {

                    // On "1" or "-1" only a toast is shown and the current contents stay; other
                    // codes do nothing.
                    ToastUtils.show(DetailActivity.this, "数据为空");

                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(DetailActivity.this, "你的账号,在别处登录，请重新登录");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
