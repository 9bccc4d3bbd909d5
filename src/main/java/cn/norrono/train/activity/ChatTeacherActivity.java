/*
 * Shows the same chat screen, but for a class id that arrives in the launching Intent's bundle
 * under "class_id" rather than from preferences. onCreate reads the member type, user token and
 * the token stored under RONGYUN_TOKEN, passes that token to the inherited connect, and then calls
 * getTeaherConversion with the class id. The reply is parsed into ConversionListEntity rows,
 * teachers before students. A row tap starts a RongIM private chat, the group row starts the group
 * chat for that class id, the chat-list row opens ConversationListActivity, and here the back
 * button finishes the screen.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.ConversionListEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.ConversionHolder;
import cn.norrono.train.inter.OnListItemClickListener;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import io.rong.imkit.RongIM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatTeacherActivity extends BaseActivity implements View.OnClickListener, OnListItemClickListener<ConversionListEntity> {

    private RelativeLayout rl_back,rl_chatlist,rl_groupchat;
    private TextView tv_title;
    private ListView lv_list;
    private ListViewDataAdapter<ConversionListEntity> conversionListEntityListViewDataAdapter;
    private String member_type;
    private String token;
    /**
     * This value comes from the bundle, so it is whatever class the caller passed. It serves both
     * as the request parameter and as the RongIM group id.
     */
    private String class_id;
    private String RongToken="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);
        member_type= PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME,SPConstants.MEMBER_TYPE);
        token= PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_TOKEN);
        RongToken= PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.RONGYUN_TOKEN);
        // getTextFromBundle is inherited and reads the "class_id" extra. ClassListActivity puts a
        // class id under that key when it opens TeacherActivity.
        class_id=getTextFromBundle("class_id");
        connect(RongToken);
        // The view lookups must run before initViewHolder, which sets the adapter on lv_list.
        initView();
        initViewHolder();
        // The class id is sent along with member type and token, so the server can return the
        // contacts for that one class.
        getChatlist(class_id,member_type,token);
    }
    public void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_chatlist=(RelativeLayout)findViewById(R.id.rl_chatlist);
        rl_groupchat=(RelativeLayout)findViewById(R.id.rl_chatgroup);
        tv_title=(TextView)findViewById(R.id.tv_title);
        lv_list=(ListView)findViewById(R.id.lv_list);
        tv_title.setText("聊天列表");
        // Unlike ChatActivity, the back button stays visible and is wired to finish().
        rl_back.setOnClickListener(this);
        rl_groupchat.setOnClickListener(this);
        rl_chatlist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_chatlist:
                openActivity(ConversationListActivity.class);
            break;
            case R.id.rl_chatgroup:
                //开始聊天
                RongIM.getInstance().startGroupChat(this, class_id, "班级聊天");
                break;
            case R.id.rl_back:
             finish();
             break;
            default:
                break;
        }
    }
    public void initViewHolder(){
        conversionListEntityListViewDataAdapter=new ListViewDataAdapter<ConversionListEntity>();
        conversionListEntityListViewDataAdapter.setViewHolderClass(this, ConversionHolder.class);
        // The static holder registration routes row taps to this activity's onListItemClick.
        ConversionHolder.setOnListItemClickListener(this);
        lv_list.setAdapter(conversionListEntityListViewDataAdapter);
    }
    public void getChatlist(String class_id,String member_type,String token){
        RequestTask.getInstance().getTeaherConversion(this,class_id,member_type,token,new OnRequestListener());
    }
    /**
     * Parses the getTeaherConversion reply on completion and appends contact rows.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String responseString, DataType dataType) {
            super.onDone(request, responseString, dataType);
            try {
                JSONObject jsonObject=new JSONObject(responseString);
                String errorCode=jsonObject.getString("errorCode");
                // Only "0" fills the list. "1" and "-1" each show a toast, and any other errorCode
                // is ignored without feedback.
                if(errorCode.equals("0")){
                    String message=jsonObject.getString("message");
                    // The message value is read as text and parsed again as an object holding the
                    // "teacher" and "student" arrays.
                    JSONObject jsonmessage=new JSONObject(message);
                    String teacher=jsonmessage.getString("teacher");
                    JSONArray array1=new JSONArray(teacher);
                    if(array1!=null&&array1.length()>0){
                        for(int j=0;j<array1.length();j++) {
                            JSONObject jsonTeacher=array1.getJSONObject(j);
                            String id_=jsonTeacher.getString("id");
                            String name_=jsonTeacher.getString("teacher_name");
                            // No avatar is read for teachers; the literal string "null" takes its
                            // place.
                            ConversionListEntity conversionListEntity=new ConversionListEntity(id_,name_,"null");
                            conversionListEntityListViewDataAdapter.append(conversionListEntity);
                        }
                    }
                    // Students are read after teachers, so in the list every teacher row comes
                    // before any student row.
                    String student=jsonmessage.getString("student");
                    JSONArray array=new JSONArray(student);
                    if(array!=null&&array.length()>0){
                        for(int i=0;i<array.length();i++){
                            JSONObject jsonStudent=array.getJSONObject(i);
                            String id=jsonStudent.getString("id");
                            String name=jsonStudent.getString("student_name");
                            String avatar=jsonStudent.getString("avatar");
                            ConversionListEntity conversionListEntity=new ConversionListEntity(id,name,avatar);
                            // Nothing is removed before appending. A second reply would add its
                            // rows after the existing ones.
                            conversionListEntityListViewDataAdapter.append(conversionListEntity);
                        }
                    }
                }
                else if(errorCode.equals("1")){
                    ToastUtils.show(ChatTeacherActivity.this,"数据为空");
                }
                else if(errorCode.equals("-1")){
                    ToastUtils.show(ChatTeacherActivity.this,"你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onListItemClick(ConversionListEntity itemData) {

        if(RongIM.getInstance()!=null){
            // The contact's id opens the private chat, and the contact's name labels it.
            RongIM.getInstance().startPrivateChat(this,itemData.getId(),itemData.getName());
        }
    }
}
