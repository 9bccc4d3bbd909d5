/*
 * Shows the cities of one province as a list. The province id and name come from the launching
 * bundle. The name is drawn as a single highlighted chip above the list, and the rows are filled
 * from the shared Constants.cityList, keeping only entries whose province id matches. onCreate
 * must inject the views before any field is touched. initCityListView must run before getData,
 * because getData appends to the adapter it creates.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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

public class SelectCityActivity extends BaseActivity {

    @ViewInject(R.id.ll_selected_area_container)
    private LinearLayout mSelectedAreaContainer;
    @ViewInject(R.id.lv_area)
    private ListView mCityListView;
    private ListViewDataAdapter<AreaEntity> mCityAdapter;
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private String provinceId,provinceName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        // ViewUtils.inject fills the @ViewInject fields from the layout set on the line above, so
        // it has to follow setContentView and precede the first use of tv_title.
        ViewUtils.inject(this);
        tv_title.setText("选择城市");
        // getData compares each city's province id against this value, and initView shows
        // provinceName as the chip text.
        provinceId = getTextFromBundle("provinceId");
        provinceName=getTextFromBundle("provinceName");
        initView();
        initCityListView();
        getData();
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {

        // Clearing the container first keeps exactly one chip, since each run of initView adds one
        // inflated view.
        mSelectedAreaContainer.removeAllViews();
        View view = View.inflate(this, R.layout.view_selected_area, null);
        TextView mSelectedAreaTextView = (TextView) view.findViewById(R.id.tv_selected_area);
        mSelectedAreaTextView.setText(provinceName);
        mSelectedAreaTextView.setBackgroundColor(getResources().getColor(R.color.line));
        mSelectedAreaContainer.addView(view);
    }

    private void initCityListView() {
        mCityAdapter = new ListViewDataAdapter<>();
        mCityAdapter.setViewHolderClass(this, SelectAreaListViewHolder.class);
        mCityListView.setAdapter(mCityAdapter);
    }

    private void getData() {
        // An empty shared list appends nothing and the list shows no rows. Otherwise a city is
        // kept only when provinceId equals its getRes_province_id(). For example, with provinceId
        // "5", only cities reporting "5" are appended, in the order they sit in cityList.
        if (Constants.cityList.size() > 0) {
            for (int i = 0; i < Constants.cityList.size(); i++) {
                if(provinceId.equals(Constants.cityList.get(i).getRes_province_id())){

                    String name_city = Constants.cityList.get(i).getName();
                    String id_city = Constants.cityList.get(i).getId();
                    // Each row is tagged CITY, so SelectAreaListViewHolder gets the type along
                    // with the id and name.
                    AreaEntity cityEntity = new AreaEntity(id_city, name_city, AreaEntity.AreaType.CITY);
                    mCityAdapter.append(cityEntity);
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; the rows built in onCreate are not reloaded here.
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
