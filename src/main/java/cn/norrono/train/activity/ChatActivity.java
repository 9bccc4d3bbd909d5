/*
 * Shows a chat screen built from the conversation list returned by
 * RequestTask.getStudentConversion. onCreate reads the member type, user token, the token stored
 * under RONGYUN_TOKEN and the class id stored under CLASS_ID_STUENT from shared preferences, and
 * passes that token to the inherited connect. It then binds an adapter to lv_list and sends the
 * request. OnRequestListener turns the reply into ConversionListEntity rows, teachers first and
 * then students. Tapping a row opens a RongIM private chat with that person, the group row opens
 * the class group chat, and the chat-list row opens ConversationListActivity.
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

public class ChatActivity extends BaseActivity implements View.OnClickListener, OnListItemClickListener<ConversionListEntity> {

    private RelativeLayout rl_back,rl_chatlist,rl_groupchat;
    private TextView tv_title;
    private ListView lv_list;
    private ListViewDataAdapter<ConversionListEntity> conversionListEntityListViewDataAdapter;
    private String member_type;
    private String token;
    /**
     * Both defaults are replaced in onCreate by whatever PreferenceHelper returns for their keys,
     * so the empty strings only matter before onCreate runs.
     */
    private String RongToken="";
    private String class_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);
        // Preferences are read first because connect and getChatlist below take these values as
        // arguments.
        member_type= PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME,SPConstants.MEMBER_TYPE);
        token= PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_TOKEN);
        RongToken= PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.RONGYUN_TOKEN);
        class_id= PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.CLASS_ID_STUENT);
        connect(RongToken);
        initView();
        // initViewHolder calls lv_list.setAdapter, so it must come after initView has looked up
        // lv_list, or lv_list would still be null.
        initViewHolder();
        // The request is sent only after the adapter exists, because the callback appends straight
        // into conversionListEntityListViewDataAdapter.
        getChatlist(member_type,token);

    }
    public void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_chatlist=(RelativeLayout)findViewById(R.id.rl_chatlist);
        rl_groupchat=(RelativeLayout)findViewById(R.id.rl_chatgroup);
        tv_title=(TextView)findViewById(R.id.tv_title);
        lv_list=(ListView)findViewById(R.id.lv_list);
        // The back button is hidden on this screen, so onClick has no case for rl_back.
        rl_back.setVisibility(View.GONE);
        tv_title.setText("聊天列表");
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
                RongIM.getInstance().startGroupChat(this,  class_id, "班级聊天");
                break;
            default:
                break;
        }
    }
    public void initViewHolder(){
        conversionListEntityListViewDataAdapter=new ListViewDataAdapter<ConversionListEntity>();
        conversionListEntityListViewDataAdapter.setViewHolderClass(this, ConversionHolder.class);
        // The listener is registered through a static method on the holder class, and row taps are
        // delivered to onListItemClick below.
        ConversionHolder.setOnListItemClickListener(this);
        lv_list.setAdapter(conversionListEntityListViewDataAdapter);
    }
    public void getChatlist(String member_type,String token){
        RequestTask.getInstance().getStudentConversion(this,member_type,token,new OnRequestListener());
    }
    /**
     * Handles the conversation-list reply on the request library's completion callback and fills
     * the adapter.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String responseString, DataType dataType) {
            super.onDone(request, responseString, dataType);
            try {
                JSONObject jsonObject=new JSONObject(responseString);
                String errorCode=jsonObject.getString("errorCode");
                // errorCode is compared as text. "0" fills the list, "1" shows a data-is-empty
                // toast and "-1" tells the user the account signed in elsewhere. Any other value
                // leaves the screen unchanged.
                if(errorCode.equals("0")){
                    String message=jsonObject.getString("message");
                    // getString returns the message value as text, so it is parsed again to reach
                    // the teacher and student arrays.
                    JSONObject jsonmessage=new JSONObject(message);
                    String teacher=jsonmessage.getString("teacher");
                    JSONArray array1=new JSONArray(teacher);
                    if(array1!=null&&array1.length()>0){
                        for(int j=0;j<array1.length();j++) {
                            JSONObject jsonTeacher=array1.getJSONObject(j);
                            String id_=jsonTeacher.getString("id");
                            String name_=jsonTeacher.getString("teacher_name");
                            // Teacher entries carry no avatar field, so the literal string "null"
                            // is stored as their avatar.
                            ConversionListEntity conversionListEntity=new ConversionListEntity(id_,name_,"null");
                            // Rows are appended without clearing the adapter first. Each reply
                            // therefore adds to whatever rows are already shown, and getChatlist
                            // is only called once, from onCreate.
                            conversionListEntityListViewDataAdapter.append(conversionListEntity);
                        }
                    }
                    String student=jsonmessage.getString("student");
                    JSONArray array=new JSONArray(student);
                    if(array!=null&&array.length()>0){
                        for(int i=0;i<array.length();i++){
                            JSONObject jsonStudent=array.getJSONObject(i);
                            String id=jsonStudent.getString("id");
                            String name=jsonStudent.getString("student_name");
                            String avatar=jsonStudent.getString("avatar");
                            ConversionListEntity conversionListEntity=new ConversionListEntity(id,name,avatar);
                            conversionListEntityListViewDataAdapter.append(conversionListEntity);
                        }
                    }
                }
                else if(errorCode.equals("1")){
                    ToastUtils.show(ChatActivity.this,"数据为空");
                }
                else if(errorCode.equals("-1")){
                    ToastUtils.show(ChatActivity.this,"你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onListItemClick(ConversionListEntity itemData) {
        if(RongIM.getInstance()!=null){
            // The entity id becomes the private-chat target and its name becomes the chat title.
            RongIM.getInstance().startPrivateChat(this,itemData.getId(),itemData.getName());
        }
    }
}
