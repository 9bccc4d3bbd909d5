/*
 * Lets the user write a comment on one piece of content and publish it. onCreate takes info_id
 * from the launching bundle and the member type and token from shared preferences. The publish
 * button trims the text, rejects it if empty, and otherwise sends info_id and content through
 * RequestTask. The reply listener closes the screen only on success.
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

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private Button btn_comment;
    private EditText et_content;

    private String info_id;
    private String member_type;
    /**
     * Read once in onCreate and reused for every publish attempt.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        info_id = getTextFromBundle("info_id");
        member_type = PreferenceHelper.readString(CommentActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(CommentActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_comment = (Button) findViewById(R.id.btn_publish);

        tv_title.setText("评论");
        rl_back.setOnClickListener(this);
        btn_comment.setOnClickListener(this);

    }

    /**
     * Both the back area and the publish button route here; they are registered in initView.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_publish:
                // Because the text is trimmed first, text made only of spaces counts as empty and
                // is never sent.
                String str_content = et_content.getText().toString().trim();
                if (!StringUtils.isEmpty(str_content)) {
                    doComment(member_type, token, info_id, str_content);
                } else {
                    ToastUtils.show(CommentActivity.this, "内容不能为空");
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * 发表评论
     *
     * @param member_type
     * @param token
     * @param info_id
     * @param content
     */
    public void doComment(String member_type, String token, String info_id, String content) {

        // Only info_id and content go into the request map; the member type and token are passed
        // to RequestTask as separate arguments.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("info_id", info_id);
        maps.put("content", content);

        RequestTask.getInstance().doPublishComment(CommentActivity.this, member_type, token, maps, new OnCommentRequestListener());
    }

    /**
     * errorCode "0" shows a success toast and finishes the activity. "-1" reports that the account
     * is logged in elsewhere and keeps the screen open. Any other code, or an unparsable reply,
     * does nothing visible, so the typed text stays for another try.
     */
    private class OnCommentRequestListener extends OnRequestListenerAdapter<Object> {

        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);

            try {
                JSONObject jsonObject = new JSONObject(response);

                String errorCode = jsonObject.getString("errorCode");

                if (errorCode.equals("0")) {
                    ToastUtils.show(CommentActivity.this, "回复成功");
                    finish();
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(CommentActivity.this, "你的账号,在别处登录，请重新登录");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
