/*
 * Lists training institutions and lets the user narrow the list with three dropdown filters (brand
 * category, district and ordering) plus a city picker. onCreate reads the member type and token
 * from shared preferences and fetches the list once. Each dropdown tap builds a fresh PopupWindow
 * whose adapter is filled by a request callback. A chosen entry goes through onClassifyClick,
 * which updates one filter id and refetches the list. The static Constants fields CLICK_TV,
 * PROVINCE_ID, CITY_ID and DISTRCT_ID carry the open dropdown kind and the location ids between
 * these methods. The location listener, registered in onResume and removed in onStop, fills those
 * ids from a location fix.
 */
package cn.norrono.train.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.base.BaseApplication;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.CityEntity;
import cn.norrono.train.entity.ClassifyingEntity;
import cn.norrono.train.entity.TrainingEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.ClassifyingListviewHolder;
import cn.norrono.train.holderbase.DistrictClassifyingListviewHolder;
import cn.norrono.train.holderbase.SortClassifyingListviewHolder;
import cn.norrono.train.holderbase.TrainingHolder;
import cn.norrono.train.inter.OnClassifyClickListene;
import cn.norrono.train.inter.OnListItemClickListener;
import cn.norrono.train.request.RequestTask;
import cn.norrono.train.service.LocationService;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的机构(教师)
 */
public class MyInstitutionsActivity extends BaseActivity implements View.OnClickListener, OnListItemClickListener<TrainingEntity>, OnClassifyClickListene<ClassifyingEntity> {
    private RelativeLayout rl_fujian;
    private RelativeLayout rl_classify;
    private RelativeLayout rl_area;
    private RelativeLayout rl_orders;
    private TextView tv_location;
    private ListView lv_list;
    private TextView tv_classiyf;
    private TextView tv_area;
    private TextView tv_orders;
    private TextView tv_title;
    /**
     * Backs lv_list; emptied and refilled on each successful institution-list reply.
     */
    private ListViewDataAdapter<TrainingEntity> trainingEntityListViewDataAdapter;
    /**
     * Member type and token are read from shared preferences in onCreate and passed with every
     * request made here.
     */
    private String member_type;
    private String token;
    /**
     * Province and city ids are assigned only by the location listener, so both are null until the
     * first matching fix.
     */
    private String res_province_id;
    private String res_city_id;
    private String res_district_id;
    /**
     * Brand and ordering filter ids are set in onClassifyClick and kept across later choices, so
     * filters combine.
     */
    private String first_category_id;
    private String second_category_id;
    /**
     * One adapter per dropdown kind; each is replaced by a new instance every time its dropdown
     * opens.
     */
    private ListViewDataAdapter<ClassifyingEntity> mClassifyingAdapter;
    private ListViewDataAdapter<ClassifyingEntity> mDistrictClassifyingAdapter;
    private ListViewDataAdapter<ClassifyingEntity> mSortClassifyingAdapter;
    /**
     * Current dropdown; null before the first open and after a touch on its content view dismisses
     * it.
     */
    private PopupWindow popupwindow;
    private ListView mFirstClassifyingListView;
    /**
     * Obtained from the application only when onResume takes the live-location branch; otherwise
     * it stays null, which onStop checks.
     */
    private LocationService locationService;
    private String city;
    private String area;
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_organization);
        member_type = PreferenceHelper.readString(MyInstitutionsActivity.this,
                SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        token = PreferenceHelper.readString(MyInstitutionsActivity.this,
                SPConstants.SHARED_PREFERENCE_NAME,
                SPConstants.USER_TOKEN);
        // Order matters: views must be bound before initViewHolder attaches the adapter to
        // lv_list, and the adapter must exist before the list reply arrives.
        initView();
        initViewHolder();
        // The id fields are all still null here, because the location listener only starts in
        // onResume and the category ids are set on selection, so this first fetch passes null for
        // each filter id.
        getData(member_type, token, res_province_id, res_city_id, res_district_id, first_category_id, second_category_id);
    }

    public void initView() {
        rl_fujian = (RelativeLayout) findViewById(R.id.rl_fujian);
        rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_orders = (RelativeLayout) findViewById(R.id.rl_orders);
        tv_location = (TextView) findViewById(R.id.tv_location);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_classiyf = (TextView) findViewById(R.id.tv_classify);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_orders = (TextView) findViewById(R.id.tv_orders);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("培训机构");
        rl_fujian.setOnClickListener(this);
        rl_classify.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_orders.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three dropdown cases share one toggle: a tap while the popup is showing closes it;
        // otherwise a new popup of that kind is built and shown 5 pixels below the tapped bar.
        switch (v.getId()) {
            case R.id.rl_fujian:
                openActivity(SelectProvinceActivity.class);
                break;
            case R.id.rl_classify:
                // CLICK_TV is written before the toggle, so even a closing tap records this kind;
                // onClassifyClick reads it to decide which filter a chosen entry sets.
                Constants.CLICK_TV = "brand";
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView("brand");
                    popupwindow.showAsDropDown(v, 0, 5);
                }
                break;
            case R.id.rl_area:
                Constants.CLICK_TV = "area";
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView("area");
                    popupwindow.showAsDropDown(v, 0, 5);
                }
                break;
            case R.id.rl_orders:
                Constants.CLICK_TV = "sort";
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView("sort");
                    popupwindow.showAsDropDown(v, 0, 5);
                }
                break;
        }
    }

    public void initViewHolder() {
        trainingEntityListViewDataAdapter = new ListViewDataAdapter<>();
        trainingEntityListViewDataAdapter.setViewHolderClass(this, TrainingHolder.class);
        // Row taps are routed through a static setter on TrainingHolder to this activity's
        // onListItemClick.
        TrainingHolder.setOnListItemClickListener(this);
        lv_list.setAdapter(trainingEntityListViewDataAdapter);

    }

    /**
     * 获取培训列表的数据
     *
     * @param member_type        人员类别
     * @param token              token密钥
     * @param res_province       参数省际救出编号的
     * @param res_city_id        参数是城市id的
     * @param res_district_id    参数城市区域id
     * @param first_category_id  参数是品牌一级分类id
     * @param second_category_id 参数品牌二级分类id
     */
    public void getData(String member_type, String token, String res_province,
                        String res_city_id, String res_district_id,
                        String first_category_id, String second_category_id) {

        // The reply is handled by OnRequestListener, which replaces the list contents on success.
        RequestTask.getInstance().getTrainList(MyInstitutionsActivity.this, member_type, token,
                res_province, res_city_id, res_district_id, first_category_id, second_category_id,
                new OnRequestListener());
    }

    @Override
    public void onStop() {
        // locationService is assigned only when onResume took the live-location branch, so the
        // null check skips cleanup when the saved city name was used instead.
        if (locationService != null) {
            // 反注册监听函数
            locationService.unregisterListener(mListener);
            // 停止定位服务
            locationService.stop();
        }
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * ListView每个item的跳转
     *
     * @param itemData
     */
    @Override
    public void onListItemClick(TrainingEntity itemData) {
        // The detail screen receives the institution name under "name" and its id under
        // "train_id".
        String train_id = itemData.getId();
        Bundle bundle = new Bundle();
        bundle.putString("name", itemData.getName());
        bundle.putString("train_id", train_id);
        openActivity(TrainDetialActivity.class, bundle);
    }

    /**
     * Builds a new full-screen, focusable popup for one dropdown kind ("brand", "area" or "sort"),
     * binds its list to a fresh adapter and starts the request that fills it; the caller shows it
     * afterwards with showAsDropDown.
     */
    private void initmPopupWindowView(final String text) {
        // 获取自定义布局文件popwindow.xml的视图
        View customView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow, null, false);
        // 创建PopupWindow实例,宽度和高度都是MATCH_PARENT
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup takes key and touch focus, so the back key closes it instead of
        // reaching the activity.
        popupwindow.setFocusable(true);
        // 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the popup's content view closes it and clears the field, so the next
                // bar tap builds a new popup. Returning false leaves the event to other handlers.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }

                return false;
            }
        });
        mFirstClassifyingListView = (ListView) customView.findViewById(R.id.lv_first_classifying);

        // The adapter is created before the request starts because the reply callback writes into
        // whichever adapter the field holds when the reply comes back.
        initFirstClassifyingListview(text);
        //初始化PopupWindow的数据
        initPopwindowData(text);

        LinearLayout linearLayout = (LinearLayout) customView.findViewById(R.id.ll_list);
        ImageView bg = (ImageView) customView.findViewById(R.id.bg);
        // The backdrop image is made visible and fades in with alpha_in while the list slides in
        // with translate_in.
        bg.setVisibility(View.VISIBLE);
        Animation animation1 = AnimationUtils.loadAnimation(MyInstitutionsActivity.this, R.anim.translate_in);
        Animation animation2 = AnimationUtils.loadAnimation(MyInstitutionsActivity.this, R.anim.alpha_in);
        linearLayout.startAnimation(animation1);
        bg.startAnimation(animation2);
    }

    /**
     * Maps the dropdown kind to its request: districts of Constants.CITY_ID, the classify list
     * with type "2", or the teacher list with type "1". Any other text starts no request.
     */
    public void initPopwindowData(String text) {
        if (text.equals("area")) {
            // CITY_ID holds whatever the location listener last published, so the district list
            // follows the last resolved city.
            getDistrictList(member_type, token, Constants.CITY_ID);
        } else if (text.equals("brand")) {
            getClassifyList(member_type, token, "2");
        } else if (text.equals("sort")) {
            getTeacherList(member_type, token, "1");
        }
    }

    /**
     * 获取分类列表
     *
     * @param member_type 人类类别
     * @param token       token密钥
     * @param type        分类类型
     */
    public void getClassifyList(String member_type, String token, String type) {

        RequestTask.getInstance().getClassifyList(MyInstitutionsActivity.this,
                member_type, token, type, new OnClassfyRequestListener());
    }

    public void getTeacherList(String member_type, String token, String type) {

        RequestTask.getInstance().getTeacherList(MyInstitutionsActivity.this, member_type, token, type, new OnTeacherRequestListener());
    }

    public void getDistrictList(String member_type, String token, String city_id) {

        RequestTask.getInstance().getDistrictData(MyInstitutionsActivity.this, member_type, token, city_id, new OnDistrictRequestListener());
    }

    /**
     * Each kind gets its own holder class and adapter, and each holder's static setter routes item
     * taps to onClassifyClick here. Any other text leaves the list without a new adapter.
     */
    private void initFirstClassifyingListview(String text) {
        if (text.equals("brand")) {
            mClassifyingAdapter = new ListViewDataAdapter<>();
            mClassifyingAdapter.setViewHolderClass(MyInstitutionsActivity.this,
                    ClassifyingListviewHolder.class);
            ClassifyingListviewHolder.setOnFirstClassifyingItemClickListener(this);
            mFirstClassifyingListView.setAdapter(mClassifyingAdapter);
        } else if (text.equals("sort")) {
            mSortClassifyingAdapter = new ListViewDataAdapter<>();
            mSortClassifyingAdapter.setViewHolderClass(MyInstitutionsActivity.this,
                    SortClassifyingListviewHolder.class);
            SortClassifyingListviewHolder.setOnFirstClassifyingItemClickListener(this);
            mFirstClassifyingListView.setAdapter(mSortClassifyingAdapter);
        } else if (text.equals("area")) {
            mDistrictClassifyingAdapter = new ListViewDataAdapter<>();
            mDistrictClassifyingAdapter.setViewHolderClass(MyInstitutionsActivity.this, DistrictClassifyingListviewHolder.class);
            DistrictClassifyingListviewHolder.setOnFirstClassifyingItemClickListener(this);
            mFirstClassifyingListView.setAdapter(mDistrictClassifyingAdapter);
        }

    }

    @Override
    public void onClassifyClick(ClassifyingEntity itemData) {
        // Closes the dropdown first, then uses CLICK_TV to choose which label, adapter and filter
        // the entry applies to. Each branch refetches with all current filters, so choices
        // accumulate. For example, picking brand category "7" after ordering "3" refetches with
        // first id "7" and second id "3".
        popupwindow.dismiss();
        if (Constants.CLICK_TV.equals("brand")) {
            tv_classiyf.setText(itemData.getName());
            mClassifyingAdapter.notifyDataSetChanged();
            first_category_id = itemData.getCategory_id();
            // Location ids come from Constants, which the location listener writes, not from
            // res_province_id or res_city_id directly.
            getData(member_type, token, Constants.PROVINCE_ID, Constants.CITY_ID, Constants.DISTRCT_ID, first_category_id, second_category_id);
        } else if (Constants.CLICK_TV.equals("area")) {
            tv_area.setText(itemData.getName());
            mDistrictClassifyingAdapter.notifyDataSetChanged();
            // The district choice is stored in the static Constants field rather than in this
            // class, so other code reading Constants sees it too.
            Constants.DISTRCT_ID = itemData.getCategory_id();
            getData(member_type, token, Constants.PROVINCE_ID, Constants.CITY_ID, Constants.DISTRCT_ID, first_category_id, second_category_id);

        } else if (Constants.CLICK_TV.equals("sort")) {
            tv_orders.setText(itemData.getName());
            mSortClassifyingAdapter.notifyDataSetChanged();
            second_category_id = itemData.getCategory_id();
            getData(member_type, token, Constants.PROVINCE_ID, Constants.CITY_ID, Constants.DISTRCT_ID, first_category_id, second_category_id);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When SPConstants.LOCATION is "false", the saved Constants.CITY_NAME is shown instead of
        // starting location. A name containing 市 has every 市 removed. Otherwise a name longer than
        // 3 characters shows its first 2 plus "...", so "ABCD" shows "AB...". Shorter names show
        // unchanged, and a null or empty name leaves the label as it is.
        if (SPConstants.LOCATION.equals("false")) {
            if (Constants.CITY_NAME != null && Constants.CITY_NAME.length() > 0) {
                if (Constants.CITY_NAME.contains("市")) {
                    tv_location.setText(Constants.CITY_NAME.replace("市", ""));
                } else if (Constants.CITY_NAME != null && Constants.CITY_NAME.length() > 3) {
                    tv_location.setText(Constants.CITY_NAME.substring(0, 2) + "...");
                } else {
                    tv_location.setText(Constants.CITY_NAME);
                }
            }
        } else {
            // 定位初始化
            locationService = ((BaseApplication) getApplication()).locationService;// 获取地图定位间接
            // The listener is registered and the options set before start, so the first fix
            // reaches mListener; onStop unregisters it and stops the service.
            locationService.registerListener(mListener);

            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        }
    }

    /**
     * Handles each location fix on this screen. It ignores null results and server errors, shows
     * the city with the same shortening rule as onResume, resolves the province and city names to
     * ids from Constants.provinceList and Constants.cityList, and publishes them to Constants.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {

                province = location.getProvince();
                city = location.getCity();
                area = location.getDistrict();
                if (city != null && city.length() > 0) {
                    if (city.contains("市")) {
                        tv_location.setText(city.replace("市", ""));
                    } else if (city != null && city.length() > 3) {
                        tv_location.setText(city.substring(0, 2) + "...");

                    } else {
                        tv_location.setText(city);
                    }
                }

                // There is no break, so if several provinces share the name the last match wins;
                // with no match res_province_id keeps its previous value.
                for (int i = 0; i < Constants.provinceList.size(); i++) {
                    if (Constants.provinceList.get(i).getName().equals(province)) {
                        res_province_id = Constants.provinceList.get(i).getId();//拿到省际列表的id
                    }
                }
                // Collects every city whose province id matches a province in the list; below only
                // its size is used, as the repeat count.
                List<CityEntity> cityList = new ArrayList<CityEntity>();
                for (int i = 0; i < Constants.provinceList.size(); i++) {
                    String id = Constants.provinceList.get(i).getId();
                    for (int ij = 0; ij < Constants.cityList.size(); ij++) {
                        if (id.equals(Constants.cityList.get(ij).getRes_province_id())) {
                            String name_city = Constants.cityList.get(ij).getName();
                            String id_city = Constants.cityList.get(ij).getId();
                            CityEntity cityModel = new CityEntity(id_city, name_city, id);
                            cityList.add(cityModel);
                        }
                    }
                }

                // The inner scan does not depend on k, so it runs cityList.size() times with the
                // same result: the id of the last city in Constants.cityList whose name equals the
                // fix's city. If the collected list is empty, no scan runs and res_city_id is
                // unchanged.
                for (int k = 0; k < cityList.size(); k++) {
                    for (int m = 0; m < Constants.cityList.size(); m++) {
                        if (Constants.cityList.get(m).getName().equals(city)) {
                            res_city_id = Constants.cityList.get(m).getId();//拿到城市列表的id
                        }
                    }

                }
                // Written even when nothing matched, so Constants then gets the previous id, or
                // null before any match.
                Constants.CITY_ID = res_city_id;
                Constants.PROVINCE_ID = res_province_id;

            }

        }

    };

    /**
     * 请求城市区域成功的回调
     */
    public class OnDistrictRequestListener extends OnRequestListenerAdapter<Object> {
        /**
         * Expects an object with errorCode and message, where message is JSON object text holding
         * res_district, itself array text of {id, name} entries. Only errorCode "0" refreshes the
         * list; other codes leave the old entries.
         */
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType type) {
            super.onDone(request, response, type);
            try {
                JSONObject jsonDistrict = new JSONObject(response);
                String errorCode = jsonDistrict.getString("errorCode");
                if (errorCode.equals("0")) {
                    String message = jsonDistrict.getString("message");
                    JSONObject objectMessage = new JSONObject(message);
                    String res_district = objectMessage.getString("res_district");
                    JSONArray array = new JSONArray(res_district);
                    // Cleared before appending so entries from an earlier request are not kept; an
                    // empty array leaves the list empty.
                    mDistrictClassifyingAdapter.removeAll();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsondistrict = array.getJSONObject(i);
                            String id = jsondistrict.getString("id");
                            String name = jsondistrict.getString("name");
                            ClassifyingEntity classifyingEntity = new ClassifyingEntity(id, name);
                            mDistrictClassifyingAdapter.append(classifyingEntity);
                        }
                    }
                }

            } catch (JSONException e) {
                // A malformed reply is only logged; if parsing fails partway through the loop, the
                // adapter keeps the entries appended so far.
                e.printStackTrace();
            }
        }
    }

    /**
     * First_Base 教师排行榜的数据 第一层base
     */
    private class OnTeacherRequestListener extends OnRequestListenerAdapter<Object> {
        /**
         * Same envelope as the district reply, but message is directly the array of {id, name}
         * entries for the ordering dropdown; codes other than "0" are ignored.
         */
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType type) {
            super.onDone(request, response, type);
            try {
                JSONObject jsoncalssify = new JSONObject(response);
                String errorCode = jsoncalssify.getString("errorCode");
                if (errorCode.equals("0")) {
                    String message = jsoncalssify.getString("message");
                    JSONArray array = new JSONArray(message);
                    mSortClassifyingAdapter.removeAll();
                    if (array != null && array.length() > 0) {
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject objectClassify = array.getJSONObject(k);
                            String id = objectClassify.getString("id");
                            String name = objectClassify.getString("name");
                            ClassifyingEntity classifyingEntity2 = new ClassifyingEntity(id, name);
                            mSortClassifyingAdapter.append(classifyingEntity2);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First_Base 班级品牌分类的网络请求的回调
     */
    private class OnClassfyRequestListener extends OnRequestListenerAdapter<Object> {
        /**
         * Fills the brand dropdown like the ordering reply; errorCode "-1" shows the re-login
         * notice and leaves the list untouched.
         */
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType type) {
            super.onDone(request, response, type);
            try {
                JSONObject jsoncalssify = new JSONObject(response);
                String errorCode = jsoncalssify.getString("errorCode");
                if (errorCode.equals("0")) {
                    String message = jsoncalssify.getString("message");
                    JSONArray array = new JSONArray(message);
                    mClassifyingAdapter.removeAll();
                    if (array != null && array.length() > 0) {
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject objectClassify = array.getJSONObject(k);
                            String id = objectClassify.getString("id");
                            String name = objectClassify.getString("name");
                            ClassifyingEntity classifyingEntity2 = new ClassifyingEntity(id, name);
                            mClassifyingAdapter.append(classifyingEntity2);
                        }
                    }
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(MyInstitutionsActivity.this, "你的账号,在别处登录，请重新登录");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求培训列表数据成功的回调
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object> {
        /**
         * Refills the institution list from an array of {id, name, address, telephone} entries. An
         * empty array under "0" and code "1" both show the no-data toast, and "-1" shows the
         * re-login notice; the list is cleared only for a "0" reply.
         */
        @Override
        public void onDone(XDroidRequest<?> request, String response, DataType type) {
            super.onDone(request, response, type);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                if (errorCode.equals("0")) {
                    String message = jsonObject.getString("message");
                    JSONArray array = new JSONArray(message);
                    // Removing first makes a refetch after a filter change replace the list rather
                    // than extend it.
                    trainingEntityListViewDataAdapter.removeAll();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonMessage = array.getJSONObject(i);
                            String id = jsonMessage.getString("id");
                            String name = jsonMessage.getString("name");
                            String address = jsonMessage.getString("address");
                            String telephone = jsonMessage.getString("telephone");//电话
                            TrainingEntity trainingEntity = new TrainingEntity(id, name, address, telephone);
                            trainingEntityListViewDataAdapter.append(trainingEntity);
                        }
                    } else {
                        ToastUtils.show(MyInstitutionsActivity.this, "暂无数据");
                    }
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(MyInstitutionsActivity.this, "暂无数据");
                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(MyInstitutionsActivity.this, "你的账号,在别处登录，请重新登录");
                }

            } catch (JSONException e) {
                // A malformed reply is only logged, and the list keeps whatever was appended
                // before the failure.
                e.printStackTrace();
            }
        }
    }

}
