/*
 * Lists the training sign-ups of the logged-in member. onCreate reads the member type and token
 * from shared preferences, builds the views, attaches an empty list adapter and then sends one
 * request. The listener fills that same adapter when the response arrives, so the adapter must be
 * attached before getData runs. Response codes other than "0" only show a toast or are ignored,
 * and the list stays unchanged.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.TrainListEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.TrainListViewHolder;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySignUpActivity extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout rl_back;
    private ListView lv_list;
    private String token, member_type;
    private TextView tv_school, tv_number, tv_time;
    private ListViewDataAdapter<TrainListEntity> trainListEntityListViewDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sign_up);
        // Both values are read once per creation, so a token changed later in the preferences
        // reaches this screen only when it is created again.
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        initView();
        initViewHlder();
        getData(member_type, token);

    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_number = (TextView) findViewById(R.id.tv_number);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_title.setText("培训报名");

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViewHlder() {
        // Binds TrainListViewHolder as the row holder; each TrainListEntity appended later is
        // rendered through it.
        trainListEntityListViewDataAdapter = new ListViewDataAdapter<TrainListEntity>();
        trainListEntityListViewDataAdapter.setViewHolderClass(this, TrainListViewHolder.class);
        lv_list.setAdapter(trainListEntityListViewDataAdapter);
    }

    public void getData(String member_type, String token) {
        RequestTask.getInstance().getSignUpList(this, member_type, token, new OnRequestListener());
    }

    private class OnRequestListener extends OnRequestListenerAdapter<Object> {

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
                // errorCode is compared as a string, so a numeric 0 in the JSON still matches
                // because getString converts it to text.
                if (errorCode.equals("0")) {
                    String message = jsonObject.getString("message");
                    // Clearing before appending keeps a repeated load from duplicating rows. It
                    // happens before the array is parsed, so a malformed message leaves the list
                    // empty.
                    trainListEntityListViewDataAdapter.removeAll();
                    // The message field holds the array as text, so it is read as a string and
                    // parsed a second time.
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonMessage = jsonArray.getJSONObject(i);
                        String id = jsonMessage.getString("id");
                        String name = jsonMessage.getString("name");
                        String time = jsonMessage.getString("create_time");
                        String number = jsonMessage.getString("order_no");
                        // The constructor takes id, name, order number and then time, which
                        // differs from the order in which the fields are read above.
                        TrainListEntity trainListEntity = new TrainListEntity(id, name, number, time);
                        trainListEntityListViewDataAdapter.append(trainListEntity);
                    }
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(MySignUpActivity.this,"数据为空");
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(MySignUpActivity.this,"你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                // A missing key or bad JSON stops processing at that point; rows appended before
                // the failure stay in the list.
                e.printStackTrace();
            }
        }
    }
}
