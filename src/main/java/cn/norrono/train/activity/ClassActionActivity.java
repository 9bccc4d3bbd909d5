/*
 * Lists class activity posts and lets the user open, like or comment on them. onCreate reads the
 * member type and token, binds an adapter that uses PerformanceActionViewHolder, and requests
 * posts with type id "1". OnRequestListener clears the adapter and refills it from the reply. The
 * holder reports three kinds of taps back here. A row opens DetailActivity, the like control sends
 * doPrise, and the comment control opens CommentActivity; both activities receive the post id
 * under "info_id". A successful like sends the same getData request again, so the refreshed rows
 * replace the old ones.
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

public class ClassActionActivity extends BaseActivity implements View.OnClickListener, OnListItemClickListener<SchoolEntity>,OnPriseClickListener<SchoolEntity>,OnCommentClickListener<SchoolEntity> {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private ListView lv_list;
    private ListViewDataAdapter<SchoolEntity> schoolEntityListViewDataAdapter;
    private String member_type;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_action);
        member_type= PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME,SPConstants.MEMBER_TYPE);
        token=PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_TOKEN);
        initView();
        initViewHolder();
        // The type id is passed as the fixed string "1", and the like listener repeats that same
        // value when it reloads.
        getData("1",member_type,token);
    }
    public void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        lv_list=(ListView)findViewById(R.id.lv_action);
        tv_title.setText("班级活动");
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       switch(v.getId()){
           case R.id.rl_back:
               finish();
           break;
           default:
               break;
       }
    }
    public void initViewHolder(){
        schoolEntityListViewDataAdapter=new ListViewDataAdapter<SchoolEntity>();
        schoolEntityListViewDataAdapter.setViewHolderClass(this, PerformanceActionViewHolder.class);
        // Three separate static registrations on the holder class route row, like and comment taps
        // to the three callbacks below.
        PerformanceActionViewHolder.setOnListItemClickListener(this);
        PerformanceActionViewHolder.setOnPriseClickListener(this);
        PerformanceActionViewHolder.setOnCommentClickListener(this);
        lv_list.setAdapter(schoolEntityListViewDataAdapter);
        // This lets focusable views inside each row take focus, alongside the row-level click
        // handling.
        lv_list.setItemsCanFocus(true);
    }
    public void getData(String type_id,String member_type,String token){
        RequestTask.getInstance().getClassInfo(this, type_id, member_type, token, new OnRequestListener());
    }
    public void doPrise(String info_id,String member_type,String token){
        // The reply goes to OnPriseRequestListener, not to the list listener, so a like never
        // parses post data directly.
        RequestTask.getInstance().doPrise(this,info_id,member_type,token,new OnPriseRequestListener());
    }
    //点击item
    @Override
    public void onListItemClick(SchoolEntity itemData) {
        Bundle bundle=new Bundle();
        bundle.putString("info_id",itemData.getId());
        openActivity(DetailActivity.class,bundle);
    }
    @Override
    public void onPriseClick(SchoolEntity itemData) {
        // The post id is sent with the member type and token read in onCreate.
        doPrise(itemData.getId(), member_type, token);
    }
    @Override
    public void onCommentClick(SchoolEntity itemData) {
        Bundle bundle=new Bundle();
        // CommentActivity gets the same "info_id" key that DetailActivity gets from a row tap.
        bundle.putString("info_id",itemData.getId());
        openActivity(CommentActivity.class,bundle);
    }
    private class OnPriseRequestListener extends OnRequestListenerAdapter<Object>{
        @Override
        public void onDone(XDroidRequest<?> request, String responseString, DataType dataType) {
            super.onDone(request, responseString, dataType);
            try {
                JSONObject jsonObject=new JSONObject(responseString);
                String errorCode=jsonObject.getString("errorCode");
                // On "0" the whole list is fetched again so the new like count shows. On "1" the
                // user is told they already liked the post, and any other code is ignored.
                if(errorCode.equals("0")){//点赞成功
                    ToastUtils.show(ClassActionActivity.this,"点赞成功");
                    getData("1",member_type,token);
                }
                else if(errorCode.equals("1")) {//你已经赞过了
                    ToastUtils.show(ClassActionActivity.this,"亲,您已点过赞啦~");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds the post list from the getClassInfo reply.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(XDroidRequest<?> request, String responseString, DataType dataType) {
            super.onDone(request, responseString, dataType);
            try {
                JSONObject jsonObject=new JSONObject(responseString);
                String errorCode=jsonObject.getString("errorCode");
                if(errorCode.equals("0")){
                    String meseage=jsonObject.getString("message");
                    // The adapter is cleared before the array is parsed, so each successful reply
                    // replaces the rows. If the array is empty, the list ends up blank and a
                    // data-is-empty toast is shown.
                    schoolEntityListViewDataAdapter.removeAll();
                    JSONArray array=new JSONArray(meseage);
                    if(array!=null&&array.length()>0){
                        for(int i=0;i<array.length();i++){
                            JSONObject jsonmessage=array.getJSONObject(i);
                            String id=jsonmessage.getString("id");
                            // This local member_type is the poster's type from the item and hides
                            // the activity field of the same name inside the loop.
                            String member_type=jsonmessage.getString("member_type");
                            String content=jsonmessage.getString("content");
                            String name =jsonmessage.getString("member_name");
                            String time=jsonmessage.getString("create_time");
                            String member_avatar=jsonmessage.getString("member_avatar");
                            String prise_times=jsonmessage.getString("like_number");
                            String attachment=jsonmessage.getString("attachment");
                            String review_number=jsonmessage.getString("review_number");
                            // The constructor order (id, avatar, name, member type, time, content,
                            // attachment, likes, reviews) differs from the read order above, so
                            // the arguments must follow the constructor, not the JSON.
                            SchoolEntity schoolEntity=new SchoolEntity(id,member_avatar,name,member_type,time,content,attachment,prise_times,review_number);
                            schoolEntityListViewDataAdapter.append(schoolEntity);
                        }
                    }
                    else{
                        ToastUtils.show(ClassActionActivity.this,"数据为空");
                    }
                }
                else if(errorCode.equals("1")){
                    ToastUtils.show(ClassActionActivity.this,"数据为空");
                }
                else if(errorCode.equals("-1")){
                    ToastUtils.show(ClassActionActivity.this,"你的账号,在别处登录，请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
