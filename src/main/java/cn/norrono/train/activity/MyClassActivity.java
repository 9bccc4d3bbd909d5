/*
 * Shows a class hub screen with a fixed title and no back button, and turns taps on its five image
 * tiles into the matching feature screens. initView binds the views after the layout is set and
 * registers this activity as the one click listener for every tile, and onClick routes each tap by
 * view id.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;

/**
 * 我的课堂
 */
public class MyClassActivity extends BaseActivity implements View.OnClickListener {
    //标题
    private TextView tv_title;
    //返回
    private RelativeLayout rl_back;
    //作业
    private ImageView img_home_work;
    //业绩
    private ImageView img_home_performance;
    //成绩查询
    private ImageView img_home_vresult_query;
    //班级活动
    private ImageView img_class_action;
    //班级列表
    private ImageView img_class_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        // Views are looked up only after setContentView, because findViewById searches the layout
        // inflated on the line above.
        initView();
    }

    public void initView() {
        //返回
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        //作业
        img_home_work = (ImageView) findViewById(R.id.img_home_work);
        //业绩
        img_home_performance = (ImageView) findViewById(R.id.img_home_performance);
        //成绩查询
        img_home_vresult_query = (ImageView) findViewById(R.id.img_home_vresult_query);
        //班级活动
        img_class_action = (ImageView) findViewById(R.id.img_class_action);
        //班级列表
        img_class_list = (ImageView) findViewById(R.id.img_class_list);
        tv_title.setText("芜湖一中");
        // The back bar in the shared header is hidden on this screen.
        rl_back.setVisibility(View.GONE);
        // All five tiles share this activity as listener, so onClick has to tell them apart by
        // view id.
        img_home_work.setOnClickListener(this);
        img_home_performance.setOnClickListener(this);
        img_home_vresult_query.setOnClickListener(this);
        img_class_action.setOnClickListener(this);
        img_class_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the five tiles fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.img_home_work:
                openActivity(HomeWorkActivity.class);
                break;
            case R.id.img_home_performance:
                openActivity(PerformanceActivity.class);
                break;
            case R.id.img_home_vresult_query:
                openActivity(ResultSelectActivity.class);
                break;
            case R.id.img_class_action:
                openActivity(ClassActionActivity.class);
                break;
            case R.id.img_class_list:
                openActivity(ClassesFormActivity.class);
                break;
        }
    }
}
