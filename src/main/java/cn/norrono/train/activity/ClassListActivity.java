/*
 * Shows the classes returned by RequestTask.getClassList and hands the chosen class to
 * TeacherActivity. onCreate reads the member type and token, binds a ClassViewHolder adapter to
 * lv_list, and sends the request. OnRequestListener turns each entry of the message array into a
 * ClassEntity row with an id and a class name. Tapping a row saves the class id in shared
 * preferences under CLASS_ID_TEACHER and also passes it in the bundle under "class_id".
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.ClassEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.ClassViewHolder;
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

public class ClassListActivity extends BaseActivity implements OnListItemClickListener<ClassEntity> {


    private TextView tv_title;
    private RelativeLayout rl_back;
    private ListView lv_list;
    private ListViewDataAdapter<ClassEntity> classEntityListViewDataAdapter;
    private String member_type;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_manger);
        member_type= PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME,SPConstants.MEMBER_TYPE);
        token=PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_TOKEN);
        initView();
        // initViewHolde needs lv_list from initView, and initData needs the adapter from
        // initViewHolde, so these three calls must stay in this order.
        initViewHolde();
        initData(member_type,token);
    }
    public void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        lv_list=(ListView)findViewById(R.id.lv_list);
        tv_title.setText("班级列表");
        // Back is handled by an inline listener because this class does not implement
        // View.OnClickListener.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void initViewHolde(){
        classEntityListViewDataAdapter =new ListViewDataAdapter<ClassEntity>();
        classEntityListViewDataAdapter.setViewHolderClass(this, ClassViewHolder.class);
        // The static holder registration sends row taps to onListItemClick below.
        ClassViewHolder.setOnListItemClickListener(this);
        lv_list.setAdapter(classEntityListViewDataAdapter);
    }
    public void initData(String member_type,String token){
       RequestTask.getInstance().getClassList(this,member_type,token,new OnRequestListener());
    }

    //班级item点击事件
    @Override
    public void onListItemClick(ClassEntity itemData) {
        // The id is stored in preferences as well as passed in the bundle, so later code can read
        // it without receiving the bundle.
        PreferenceHelper.write(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.CLASS_ID_TEACHER,itemData.getId());
        Bundle bundle=new Bundle();
        // "class_id" is the key that ChatTeacherActivity reads through getTextFromBundle.
        bundle.putString("class_id",itemData.getId());
        openActivity(TeacherActivity.class,bundle);

    }
    /**
     * Fills the class list from the getClassList reply.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String responseString, DataType dataType) {
            super.onDone(request, responseString, dataType);
            try {
                JSONObject jsonObject=new JSONObject(responseString);
                String errorCode=jsonObject.getString("errorCode");
                // "0" appends one row per class, "1" shows a data-is-empty toast and "-1" shows
                // the signed-in-elsewhere message. Other codes change nothing.
                if(errorCode.equals("0")){
                    String message=jsonObject.getString("message");
                    JSONArray array=new JSONArray(message);
                    if(array!=null&&array.length()>0){
                        for(int i=0;i<array.length();i++){
                            JSONObject jsonClss=array.getJSONObject(i);
                            String id=jsonClss.getString("id");
                            String class_name=jsonClss.getString("class_name");
                            ClassEntity classEntity=new ClassEntity(id,class_name);
                            // Rows are appended without clearing first. This is safe here only
                            // because initData runs once, from onCreate.
                            classEntityListViewDataAdapter.append(classEntity);
                        }
                    }
                }
                else if(errorCode.equals("1")){
                    ToastUtils.show(ClassListActivity.this,"数据为空");
                }
                else if(errorCode.equals("-1")){
                    ToastUtils.show(ClassListActivity.this,"你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
