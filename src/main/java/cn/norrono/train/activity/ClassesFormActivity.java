/*
 * Shows a list of files gathered from a class-info request. onCreate reads the member type and
 * token from shared preferences, finds the views, attaches an adapter that renders each FileEntity
 * with ClassFormViewHolder, then requests data with type id "5". The response listener clears the
 * adapter and appends one FileEntity for each element of every item's attachment array. The views
 * and adapter must exist before the request is sent, because the listener writes straight into the
 * adapter.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.FileEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.ClassFormViewHolder;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassesFormActivity extends BaseActivity {

    private ListView lv_list;
    private RelativeLayout rl_back;
    private TextView tv_title;
    /**
     * Created in initViewHolder and filled only by OnRequestListener.onDone.
     */
    private ListViewDataAdapter<FileEntity> fileEntityListViewDataAdapter;

    private String member_type;
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_form);

        member_type = PreferenceHelper.readString(ClassesFormActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(ClassesFormActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);

        // initView must run before initViewHolder, which sets the adapter on lv_list. Both must
        // run before getData so the adapter exists when the response arrives.
        initView();
        initViewHolder();
        getData("5", member_type, token);
    }

    /**
     * 初始化控件
     */
    public void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_list = (ListView) findViewById(R.id.lv_list);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("课程表");
    }

    /**
     * 初始化适配器
     */
    public void initViewHolder() {
        fileEntityListViewDataAdapter = new ListViewDataAdapter<>();
        fileEntityListViewDataAdapter.setViewHolderClass(this, ClassFormViewHolder.class);
        lv_list.setAdapter(fileEntityListViewDataAdapter);
    }

    /**
     * 请求数据
     *
     * @param type_id
     * @param member_type
     * @param token
     */
    public void getData(String type_id, String member_type, String token) {
        RequestTask.getInstance().getClassInfo(ClassesFormActivity.this, type_id, member_type, token, new ClassesFormActivity.OnRequestListener());
    }

    /**
     * Handles the class-info reply: errorCode "0" rebuilds the list and "1" shows an empty-data
     * toast. Any other code leaves the list and the screen unchanged.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType dataType) {
            super.onDone(request, response, dataType);


            try {
                JSONObject jsonObject = new JSONObject(response);

                String errorCode = jsonObject.getString("errorCode");

                // The message field is itself a JSON array string and is parsed a second time. A
                // malformed value throws JSONException, which is only logged.
                if (errorCode.equals("0")) {

                    String message = jsonObject.getString("message");
                    JSONArray array = new JSONArray(message);

                    // Cleared before the items are parsed, so a JSONException thrown partway
                    // leaves only the files appended up to that point.
                    fileEntityListViewDataAdapter.removeAll();


                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            String attachment = array.getJSONObject(i).getString("attachment");

                            // JSONObject.getString returns the text "null" for a JSON null, so
                            // items without attachments are skipped.
                            if (!attachment.equals("null")) {

                                JSONArray array_attachment = new JSONArray(attachment);

                                if (array_attachment != null && array_attachment.length() > 0) {

                                    for (int j = 0; j < array_attachment.length(); j++) {
                                        // The id is the index within this item's own attachment
                                        // array, so it restarts at 0 for each item: two items with
                                        // two files each give ids 0, 1, 0, 1. The same element
                                        // string fills both remaining fields.
                                        FileEntity fileEntity = new FileEntity("" + j, array_attachment.get(j).toString(), array_attachment.get(j).toString());
                                        fileEntityListViewDataAdapter.append(fileEntity);

                                    }
                                }
                            }
                        }
                    }
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(ClassesFormActivity.this, "数据为空");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
