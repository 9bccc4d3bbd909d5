/*
 * Shows the about screen: a fixed title, the app name taken from the string resource, and the
 * installed version with a "V" in front. The back bar closes the screen.
 */
package cn.norrono.train.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;

/**
 * 关于我们: the app's icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_title.setText("关于我们");
        tv_name.setText(R.string.app_name);
        // The version comes from getVersionName, so a versionName of "2.1" shows as "V2.1".
        tv_version.setText("V" + getVersionName());
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads versionName from the PackageManager record of this app's own package. If that lookup
     * throws NameNotFoundException, it returns "" and the label shows only "V".
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
