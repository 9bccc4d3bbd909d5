/*
 * Shows a menu screen with four rows, each opening its own school-related screen, plus a back row.
 * initView finds the rows, sets the title text and registers the activity itself as the single
 * click listener for all five rows, so onClick tells them apart by view id. The back row does not
 * finish this screen; it starts MyTeachActivity with a slide animation instead.
 */
package cn.norrono.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;

public class MySchoolActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_scenery,rl_news,rl_action,rl_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_three);
        initView() ;
    }

    public void initView(){
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_scenery = (RelativeLayout) findViewById(R.id.rl_scenery);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        rl_action = (RelativeLayout) findViewById(R.id.rl_action);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);

        tv_title.setText("示范学校");
        rl_back.setOnClickListener(this);
        rl_scenery.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        rl_action.setOnClickListener(this);
        rl_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id here matches one listener registered in initView; a click on any other view
        // falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.rl_scenery:
                openActivity(SchoolSceneryActivity.class);
                break;
            case R.id.rl_news:
                openActivity(SchoolInformationActivity.class);
                break;
            case R.id.rl_action:
                openActivity(SchooolActionActivity.class);
                break;
            case R.id.rl_info:
                openActivity(RecruitStudentsActivity.class);
                break;
            case R.id.rl_back:
                Intent intentone = new Intent(this, MyTeachActivity.class);
                startActivity(intentone);
                // Called right after startActivity so that the named enter and exit animations
                // replace the default transition for this launch.
                overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                break;
        }
    }
}
