/*
 * Shows the class's "家校表现" posts in a list and lets the user open one, like it, comment on it or
 * start a new post. onCreate reads the member type and token from shared preferences and the class
 * id from the launching bundle, then builds the adapter and registers this activity as the holder
 * class's item, like and comment listener. onResume loads the list by member type: "1" through
 * getData, "2" through getTeacherData with the class id, both with type "4". OnRequestListener
 * clears and refills the adapter from the reply, and a successful like runs the same load again.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.SchoolEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.PerformanceActionViewHolder;
import cn.norrono.train.inter.OnCommentClickListener;
import cn.norrono.train.inter.OnListItemClickListener;
import cn.norrono.train.inter.OnPriseClickListener;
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
 * 家校表现的activity
 */
public class PerformanceActivity extends BaseActivity implements View.OnClickListener, OnListItemClickListener<SchoolEntity>, OnPriseClickListener<SchoolEntity>, OnCommentClickListener<SchoolEntity> {
    private RelativeLayout rl_back, rl_publish;
    private TextView tv_title;
    private ListView lv_list;
    private ListViewDataAdapter<SchoolEntity> schoolEntityListViewDataAdapter;
    /**
     * Read once in onCreate and reused by every request; member_type also decides which endpoint
     * loads the list.
     */
    private String member_type, token, class_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        member_type = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        // Only the member type "2" request uses this class id.
        class_id = getTextFromBundle("class_id");
        initView();
        initViewHolder();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again each time the screen comes
        // back to the front, for example after PublishActivity finishes; a member type other than
        // "1" or "2" loads nothing.
        if (member_type.equals("1")) {
            getData("4", member_type, token);
        } else if (member_type.equals("2")) {
            getTeacherData(class_id, "4", member_type, token);
        }
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_title.setText("家校表现");
        rl_publish.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(this);/*事件注册*/
        rl_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_publish:
                openActivity(PublishActivity.class);
                break;
        }
    }


    public void initViewHolder() {
        schoolEntityListViewDataAdapter = new ListViewDataAdapter<>();
        schoolEntityListViewDataAdapter.setViewHolderClass(this, PerformanceActionViewHolder.class);/*设置adapter*/
        // The listeners are set through static methods on the holder class, so every holder the
        // adapter creates reports its clicks to this activity.
        PerformanceActionViewHolder.setOnListItemClickListener(this);
        PerformanceActionViewHolder.setOnPriseClickListener(this);
        PerformanceActionViewHolder.setOnCommentClickListener(this);
        lv_list.setAdapter(schoolEntityListViewDataAdapter);
        // Lets focusable views inside a row, such as the like and comment controls, take their own
        // clicks instead of the row taking them all.
        lv_list.setItemsCanFocus(true);
    }

    public void getTeacherData(String class_id, String type_id, String member_type, String token) {
        // Each load gets its own OnRequestListener, and each one clears and refills the same
        // adapter, so when loads overlap the reply that arrives last decides what is shown.
        RequestTask.getInstance().getTecherClassInfo(this, class_id, type_id, member_type, token, new OnRequestListener());
    }

    public void getData(String type_id, String member_type, String token) {
        RequestTask.getInstance().getClassInfo(PerformanceActivity.this, type_id, member_type, token, new OnRequestListener());/*网络请求*/
    }

    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                // The reply is a JSON object whose errorCode string selects the branch; any code
                // other than "0", "1" or "-1" does nothing.
                JSONObject jsonObject = new JSONObject(response);
                final String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    String meseage = jsonObject.getString("message");
                    // Cleared before parsing so a reload replaces the rows instead of adding to
                    // them; errors "1" and "-1" skip this and leave the old rows in place.
                    schoolEntityListViewDataAdapter.removeAll();
                    // message is read as a string and parsed again, so it works whether the server
                    // sends an array or a string holding one.
                    JSONArray array = new JSONArray(meseage);
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // A missing key makes getString throw, which jumps to the catch and
                            // keeps only the rows appended before that post.
                            JSONObject jsonmessage = array.getJSONObject(i);
                            String id = jsonmessage.getString("id");///获取message中id
                            String member_type = jsonmessage.getString("member_type");///获取member_type
                            String content = jsonmessage.getString("content");///获取内容
                            String name = jsonmessage.getString("member_name");
                            String time = jsonmessage.getString("create_time");
                            String member_avatar = jsonmessage.getString("member_avatar");
                            String prise_times = jsonmessage.getString("like_number");
                            String attachment = jsonmessage.getString("attachment");
                            String review_number = jsonmessage.getString("review_number");
                            // The constructor order differs from the read order: id, avatar, name,
                            // member type, time, content, attachment, like count, review count.
                            SchoolEntity schoolEntity = new SchoolEntity(id, member_avatar, name, member_type, time, content, attachment, prise_times, review_number);
                            schoolEntityListViewDataAdapter.append(schoolEntity);
                        }
                    } else {
                        ToastUtils.show(PerformanceActivity.this, "数据为空");
                    }

                } else if (errorCode.equals("1")) {
                    ToastUtils.show(PerformanceActivity.this, "数据为空");
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(PerformanceActivity.this, "你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                // Parse failures are only printed, with no toast.
                e.printStackTrace();
            }
        }
    }

    public void doPrise(String info_id, String member_type, String token) {
        RequestTask.getInstance().doPrise(PerformanceActivity.this, info_id, member_type, token, new OnPriseRequestListener());
    }

    private class OnPriseRequestListener extends OnRequestListenerAdapter<Object> {
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    ToastUtils.show(PerformanceActivity.this, "点赞成功");
                    // After a successful prise, the list is reloaded as onResume loads it.
                    if (member_type.equals("2")) {
                        getTeacherData(class_id, "4", member_type, token);
                    } else {
                        getData("4", member_type, token);
                    }
                } else if (errorCode.equals("1")) {
                    // Code "1" means this post was already liked, and the list is not reloaded.
                    ToastUtils.show(PerformanceActivity.this, "亲,您已点过赞啦~");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    ///实现详情点击事件
    @Override
    public void onListItemClick(SchoolEntity itemData) {
        Bundle bundle = new Bundle();
        // DetailActivity and CommentActivity both receive the post id under the key "info_id".
        bundle.putString("info_id", itemData.getId());
        openActivity(DetailActivity.class, bundle);
    }

    ///实现点赞点击事件
    @Override
    public void onPriseClick(SchoolEntity itemData) {
        // Sends the signed-in user's member type and token, not the post author's member_type
        // stored in the entity.
        doPrise(itemData.getId(), member_type, token);
    }

    ///实现发表评论事件
    @Override
    public void onCommentClick(SchoolEntity itemData) {
        Bundle bundle = new Bundle();
        bundle.putString("info_id", itemData.getId());
        openActivity(CommentActivity.class, bundle);

    }
}
