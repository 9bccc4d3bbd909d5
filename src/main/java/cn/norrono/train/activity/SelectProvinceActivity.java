/*
 * Lists every province from the shared Constants.provinceList on the same area-list layout as the
 * city screen. Each row is built as an AreaEntity tagged PROVINCE and rendered by
 * SelectAreaListViewHolder. The adapter must be created in initProvinceListView before getData
 * appends to it, and the back bar just finishes the activity.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.entity.AreaEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.SelectAreaListViewHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SelectProvinceActivity extends BaseActivity {


    @ViewInject(R.id.lv_area)
    private ListView mProvinceListView;
    private ListViewDataAdapter<AreaEntity> mProvinceAdapter;
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        // Injection needs the content view already set and must happen before tv_title and the
        // list view are used.
        ViewUtils.inject(this);
        tv_title.setText("选择省");
        initProvinceListView();
        getData();
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initProvinceListView() {
        mProvinceAdapter = new ListViewDataAdapter<>();
        mProvinceAdapter.setViewHolderClass(this, SelectAreaListViewHolder.class);
        mProvinceListView.setAdapter(mProvinceAdapter);
    }

    private void getData() {
        // Every province is appended in list order with no filtering, so three entries in
        // provinceList give three rows. An empty shared list leaves the screen blank.
        if (Constants.provinceList.size() > 0) {
            for (int i = 0; i < Constants.provinceList.size(); i++) {
                String name = Constants.provinceList.get(i).getName();
                String id = Constants.provinceList.get(i).getId();
                // The id and name are copied from the shared entry, and the PROVINCE tag tells the
                // view holder what kind of area the row is.
                AreaEntity provinceEntity = new AreaEntity(id, name, AreaEntity.AreaType.PROVINCE);
                mProvinceAdapter.append(provinceEntity);
            }
        }
    }

    /**
     * Only delegates to the superclass; the rows are filled once, in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
