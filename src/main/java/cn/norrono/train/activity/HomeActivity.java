/*
 * Hosts a five-tab home screen: a bottom radio group switches between child activities, and the
 * screen loads the province, city and district lists shared through Constants. onCreate binds the
 * views and reads the saved token and member type. It then sends the region request, builds the
 * tabs and picks the starting tab from the "selectTips" extra. The region reply fills three static
 * lists: each city holds a province id and each district holds a city id. A second listener saves
 * the "message" token when getRongToken is called.
 */
package cn.norrono.train.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.contstants.SPConstants;
import cn.norrono.train.entity.CityEntity;
import cn.norrono.train.entity.DistrictEntity;
import cn.norrono.train.entity.ProvinceEntity;
import cn.norrono.train.request.RequestTask;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.common.utils.ToastUtils;
import com.xdroid.functions.request.JsonData;
import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.config.DataType;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends TabActivity {

    /**
     * 我的学校----SCHOOL
     * 我的班级----CLASS
     * 好友资讯----CHAT
     * 教培机构----INSTICATION
     * 教师资源----TEACHE
     */
    public static final String SCHOOL = "SCHOOL";
    public static final String CLASS = "CLASS";
    public static final String CHAT = "CHAT";
    public static final String INSTICATION = "INSTICATION";
    public static final String TEACHE = "TEACHE";

    /**
     * Each radio button id in this group maps to one tab tag in initBottomMenu's listener.
     */
    private RadioGroup mRadioGroup;
    private RadioButton mSchool;
    private RadioButton mClass;
    private RadioButton mInstitutions;
    private RadioButton mChat;
    private RadioButton mTeacher;

    private TabHost mTabhost;
    /**
     * Both start empty and are filled in onCreate from shared preferences, where LoginActivity
     * writes them after a successful login.
     */
    private String user_token = "";
    private String member_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView has to run before initBottomMenu, because that method attaches the tab listener
        // to mRadioGroup.
        initView();
        user_token = PreferenceHelper.readString(HomeActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
        member_type = PreferenceHelper.readString(HomeActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.MEMBER_TYPE);
        // The saved member type and token go with the region request, and onPcdRequestListener
        // handles the reply.
        RequestTask.getInstance().getProvenceData(HomeActivity.this, member_type, user_token, new onPcdRequestListener());
        initBottomMenu();
        // SCHOOL is the default tab. The "selectTips" extra below can replace it.
        mTabhost.setCurrentTabByTag(SCHOOL);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String selectTips = bundle.getString("selectTips");
            // selectTips is a numeric string: 1 SCHOOL, 2 CLASS, 3 CHAT, 4 INSTICATION, 5 TEACHE.
            // Any other number keeps SCHOOL. The student login in LoginActivity passes "1".
            switch (Integer.parseInt(selectTips)) {
                case 1:
                    mTabhost.setCurrentTabByTag(SCHOOL);
                    break;
                case 2:
                    mTabhost.setCurrentTabByTag(CLASS);
                    break;
                case 3:
                    mTabhost.setCurrentTabByTag(CHAT);

                    break;
                case 4:
                    mTabhost.setCurrentTabByTag(INSTICATION);
                    break;
                case 5:
                    mTabhost.setCurrentTabByTag(TEACHE);

                    break;
            }
        }
    }

    /**
     * Handles the getRongToken reply. errorCode "0" saves the "message" string under
     * RONGYUN_TOKEN, "-1" shows a failure toast, and any other code does nothing.
     */
    private class onRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onRequestFinish(String data) {
            super.onRequestFinish(data);
        }

        @Override
        public void onDone(XDroidRequest<?> request, String data, DataType type) {
            super.onDone(request, data, type);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String errorCode = jsonObject.getString("errorCode");

                if (errorCode.equals("0")) {


                    String rong_token = jsonObject.getString("message");

                    PreferenceHelper.write(HomeActivity.this, SPConstants.SHARED_PREFERENCE_NAME,
                            SPConstants.RONGYUN_TOKEN, rong_token);


                } else if (errorCode.equals("-1")) {
                    ToastUtils.show(HomeActivity.this, "获取失败！");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
        mSchool = (RadioButton) findViewById(R.id.home_tab_school);
        mClass = (RadioButton) findViewById(R.id.home_tab_class);
        mInstitutions = (RadioButton) findViewById(R.id.home_tab_institutions);
        mChat = (RadioButton) findViewById(R.id.home_tab_chat);
        mTeacher = (RadioButton) findViewById(R.id.home_tab_teach);
    }

    public void initBottomMenu() {
        // Each tag is used both as the tab tag and as its indicator label.
        mTabhost = getTabHost();
        Intent i_school = new Intent(HomeActivity.this, MySchoolActivity.class);
        Intent i_class = new Intent(HomeActivity.this, MyClassActivity.class);
        Intent i_chat = new Intent(HomeActivity.this, ChatActivity.class);
        Intent i_institution = new Intent(HomeActivity.this, MyInstitutionsActivity.class);
        Intent i_teache = new Intent(HomeActivity.this, TeacheManagerActivity.class);
        // Tabs are added in the order SCHOOL, CLASS, CHAT, INSTICATION, TEACHE. setCurrentTabByTag
        // finds them by these tags, so a renamed tag must change here and in every lookup.
        mTabhost.addTab(mTabhost.newTabSpec(SCHOOL).setIndicator(SCHOOL).setContent(i_school));
        mTabhost.addTab(mTabhost.newTabSpec(CLASS).setIndicator(CLASS).setContent(i_class));
        mTabhost.addTab(mTabhost.newTabSpec(CHAT).setIndicator(CHAT).setContent(i_chat));
        mTabhost.addTab(mTabhost.newTabSpec(INSTICATION).setIndicator(INSTICATION).setContent(i_institution));
        mTabhost.addTab(mTabhost.newTabSpec(TEACHE).setIndicator(TEACHE).setContent(i_teache));
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each checked radio id selects the tab with the matching tag. Ids not listed are
                // ignored and leave the current tab.
                switch (checkedId) {
                    case R.id.home_tab_school:
                        mTabhost.setCurrentTabByTag(SCHOOL);
                        break;
                    case R.id.home_tab_class:
                        mTabhost.setCurrentTabByTag(CLASS);
                        break;
                    case R.id.home_tab_chat:
                        mTabhost.setCurrentTabByTag(CHAT);
                        break;
                    case R.id.home_tab_institutions:
                        mTabhost.setCurrentTabByTag(INSTICATION);
                        break;
                    case R.id.home_tab_teach:
                        mTabhost.setCurrentTabByTag(TEACHE);
                        break;
                }
            }
        });
    }


    /**
     * Sends the token request with the given member type and token. The reply goes to
     * onRequestListener.
     */
    public void getRongToken(String member_type, String user_token) {
        RequestTask.getInstance().getRongToken(HomeActivity.this, member_type, user_token, new onRequestListener());
    }

    /**
     * 省、市、区数据
     */
    private class onPcdRequestListener extends OnRequestListenerAdapter<Object> {


        @Override
        public void onDone(XDroidRequest<?> request, String data, DataType type) {
            super.onDone(request, data, type);

            JsonData jsonData = JsonData.create(data);

            String errorCode = jsonData.optString("errorCode");

            // Only errorCode "0" rebuilds the lists. Any other code keeps whatever the lists held
            // before.
            if (errorCode.equals("0")) {
                // 每次登录都会重新打开 HomeActivity：先清空，免得列表重复
                Constants.provinceList.clear();
                Constants.cityList.clear();
                Constants.districtlist.clear();

                // "message" is itself a JSON string, so it is parsed a second time to reach the
                // three arrays.
                String message = jsonData.optString("message");

                JsonData jsonMessage = JsonData.create(message);

                JsonData res_province = jsonMessage.optJson("res_province");

                // Provinces are stored in reply order, each with only an id and a name.
                for (int i = 0; i < res_province.length(); i++) {
                    JsonData itemData = res_province.optJson(i);

                    String id = itemData.optString("id");

                    String name = itemData.optString("name");

                    ProvinceEntity provinceModel = new ProvinceEntity(id, name);

                    Constants.provinceList.add(provinceModel);
                }


                JsonData res_city = jsonMessage.optJson("res_city");

                // Each city keeps its res_province_id value, which links it to a province by id.
                // For example, a city with res_province_id "3" goes with the province whose id is
                // "3".
                for (int j = 0; j < res_city.length(); j++) {
                    JsonData itemData_city = res_city.optJson(j);

                    String id_city = itemData_city.optString("id");

                    String name_city = itemData_city.optString("name");

                    String res_province_id = itemData_city.optString("res_province_id");

                    CityEntity cityModel = new CityEntity(id_city, name_city, res_province_id);

                    Constants.cityList.add(cityModel);
                }

                JsonData res_district = jsonMessage.optJson("res_district");

                // Districts link to cities the same way, through res_city_id.
                for (int k = 0; k < res_district.length(); k++) {
                    JsonData itemData_district = res_district.optJson(k);

                    String id_distric = itemData_district.optString("id");

                    String name_distric = itemData_district.optString("name");

                    String res_city_id = itemData_district.optString("res_city_id");

                    DistrictEntity districtModel = new DistrictEntity(id_distric, name_distric, res_city_id);

                    Constants.districtlist.add(districtModel);
                }

            }


        }
    }
}
