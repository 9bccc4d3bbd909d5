/*
 * Lists the class posts as name and score rows. The member type and token are read from shared
 * preferences once, then sent with the request. initView must run before initViewHolder, which
 * attaches the adapter to lv_list. initViewHolder must run before getData, because
 * OnRequestListener writes into that adapter.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.ResultTestEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.ResultTestViewHolder;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩查询: the class posts of type "2", each a name and a score.
 */
public class ResultSelectActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private ListView lv_list;
    private ListViewDataAdapter<ResultTestEntity> resultTestEntityListViewDataAdapter;
    /**
     * Read once in onCreate and passed to the request.
     */
    private String member_type;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_select);
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        // This order is required: the ListView must be found before the adapter is set on it, and
        // the adapter must exist before a reply arrives.
        initView();
        initViewHolder();
        getData("2", member_type, token);
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_title.setText("成绩查询");
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    public void initViewHolder() {
        resultTestEntityListViewDataAdapter = new ListViewDataAdapter<ResultTestEntity>();
        resultTestEntityListViewDataAdapter.setViewHolderClass(this, ResultTestViewHolder.class);
        lv_list.setAdapter(resultTestEntityListViewDataAdapter);
    }

    /**
     * The parameters shadow the fields of the same names. The reply goes to
     * OnRequestListener.onDone.
     */
    public void getData(String type_id, String member_type, String token) {
        RequestTask.getInstance().getClassInfo(this, type_id, member_type, token, new OnRequestListener());
    }

    /**
     * Expects a JSON object with a string "errorCode" and a "message". "0" replaces the rows; "1"
     * and "-1" only show a toast. Any other code leaves the list unchanged and shows nothing.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    // "message" is read as a string and parsed again, so it must hold JSON array
                    // text, for example [{"id":"3","name":"x","score":"90"}].
                    JSONArray array = new JSONArray(jsonObject.getString("message"));
                    // Clearing before appending makes a repeated reply replace the rows rather
                    // than add to them.
                    resultTestEntityListViewDataAdapter.removeAll();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // Each item needs "id", "name" and "score". A missing key throws
                        // JSONException, which stops the loop; the rows appended before it stay.
                        resultTestEntityListViewDataAdapter.append(new ResultTestEntity(
                                item.getString("id"), item.getString("name"), item.getString("score")));
                    }
                    // A "0" reply with an empty array both clears the list and shows the empty
                    // toast.
                    if (array.length() == 0) {
                        ToastUtils.show(ResultSelectActivity.this, "数据为空");
                    }
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(ResultSelectActivity.this, "数据为空");
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(ResultSelectActivity.this, "你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON only prints the stack trace; no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
