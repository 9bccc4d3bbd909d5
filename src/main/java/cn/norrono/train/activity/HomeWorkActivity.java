/*
 * Lists homework entries for the signed-in user and opens an entry's detail screen when it is
 * tapped. onCreate reads the member type and token from preferences, wires the back button and the
 * list adapter, then requests entries with type id "3". The reply listener turns each JSON object
 * into a HomeWorkEntity and appends it to the adapter. HomeworkHolder passes item taps to
 * onListItemClick, which sends the entry id to DetailActivity.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.HomeWorkEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.HomeworkHolder;
import cn.norrono.train.inter.OnListItemClickListener;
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
 * 家庭作业界面
 */
public class HomeWorkActivity extends BaseActivity implements View.OnClickListener, OnListItemClickListener<HomeWorkEntity> {
    private RelativeLayout rl_back;
    private TextView tv_title;


    private String member_type;
    private String token;


    private ListView lv_list;

    /**
     * The adapter builds rows with HomeworkHolder and keeps the entities it is given. Entries are
     * only appended here, never cleared.
     */
    private ListViewDataAdapter<HomeWorkEntity> homeworkEntityListViewDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);

        member_type = PreferenceHelper.readString(HomeWorkActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(HomeWorkActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);

        // initView has to come before initViewHolder, because initViewHolder sets the adapter on
        // lv_list.
        initView();
        initViewHolder();
        // The type id "3" is passed unchanged to getClassInfo, and the reply goes to
        // OnRequestListener.
        getData("3", member_type, token);


    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_title.setText("家庭作业");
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
        homeworkEntityListViewDataAdapter = new ListViewDataAdapter<HomeWorkEntity>();
        homeworkEntityListViewDataAdapter.setViewHolderClass(this, HomeworkHolder.class);
        // The tap listener is set through a static method on HomeworkHolder, so it is registered
        // on the holder class, not on this adapter instance.
        HomeworkHolder.setOnListItemClickListener(this);
        lv_list.setAdapter(homeworkEntityListViewDataAdapter);
    }

    public void getData(String type_id, String member_type, String token) {
        RequestTask.getInstance().getClassInfo(HomeWorkActivity.this, type_id, member_type, token, new OnRequestListener());
    }


    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String data, DataType type) {
            super.onDone(request, data, type);

            try {
                JSONObject jsonObject = new JSONObject(data);
                String errorCode = jsonObject.getString("errorCode");


                // "0" with entries appends them. "0" with an empty array and "1" both show the
                // empty-data toast. "-1" reports that the account signed in elsewhere, and any
                // other code does nothing.
                if (errorCode.equals("0")) {


                    // "message" holds the array as a JSON string, which is parsed again below.
                    String meseage = jsonObject.getString("message");

                    JSONArray array = new JSONArray(meseage);

                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonmessage = array.getJSONObject(i);

                            // getString throws if any of these seven keys is missing, which stops
                            // the loop at that item. Items appended before it stay in the list.
                            String id = jsonmessage.getString("id");

                            String member_type = jsonmessage.getString("member_type");

                            String content = jsonmessage.getString("content");

                            String name = jsonmessage.getString("member_name");

                            String time = jsonmessage.getString("create_time");

                            String member_avatar = jsonmessage.getString("member_avatar");

                            String attachment = jsonmessage.getString("attachment");


                            HomeWorkEntity homeWorkEntity = new HomeWorkEntity(id, member_avatar, name, member_type, time, content, attachment);

                            homeworkEntityListViewDataAdapter.append(homeWorkEntity);


                        }

                    } else {
                        ToastUtils.show(HomeWorkActivity.this, "数据为空");
                    }


                } else if (errorCode.equals("1")) {
                    ToastUtils.show(HomeWorkActivity.this, "数据为空");
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(HomeWorkActivity.this, "你的账号,在别处登录，请重新登录");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onListItemClick(HomeWorkEntity itemData) {
        Bundle bundle = new Bundle();
        bundle.putString("info_id", itemData.getId());
        openActivity(DetailActivity.class, bundle);
    }
}
