/*
 * Turns each screen action into one request: a public method picks the endpoint from Url, builds
 * the body, and hands it with the caller's listener to start, which creates and starts a new
 * XDroidRequest. Most methods go through post, which adds member_type and token. doLogin adds only
 * member_type, and doUpdate sends an empty map. The instance has no fields, so it keeps no request
 * state between calls.
 */
package cn.norrono.train.request;

import android.content.Context;

import cn.norrono.train.contstants.Url;

import com.xdroid.request.extension.XDroidRequest;
import com.xdroid.request.extension.impl.OnRequestListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Every server call of the app: each method posts its values (plus the member's member_type and
 * token) to its Url, and the listener gets the answer on the main thread. The Context arguments
 * are kept for the callers; the request layer does not need them.
 */
public class RequestTask {

    /**
     * The holder class is initialised, and the instance built, only on the first getInstance call.
     * The JVM runs that initialisation once, so every caller gets the same instance.
     */
    private static class RequestTaskHolder {
        public static final RequestTask INSTANCE = new RequestTask();
    }

    private RequestTask() {
    }

    public static RequestTask getInstance() {
        return RequestTaskHolder.INSTANCE;
    }

    /**
     * Builds a map from key, value, key, value...
     */
    private static Map<String, Object> params(String... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Keys and values are read in pairs. A trailing key with no value is dropped, so
        // params("a", "1", "b") gives {a=1}. A repeated key keeps its last value, and no arguments
        // give an empty map.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Each call builds and starts its own request; nothing here keeps a reference to it or cancels
     * it.
     */
    private void start(String url, Map<String, Object> params, OnRequestListenerAdapter<Object> l) {
        new XDroidRequest<Object>(url, params, l).start();
    }

    /**
     * Posts a copy of maps plus member_type and token.
     */
    private void post(String url, String member_type, String token, Map<String, Object> maps,
            OnRequestListenerAdapter<Object> l) {
        // Copying leaves the caller's map unchanged. The two keys put afterwards override any
        // member_type or token the caller already placed in maps.
        Map<String, Object> params = new HashMap<String, Object>(maps);
        params.put("member_type", member_type);
        params.put("token", token);
        start(url, params, l);
    }

    /** 登录: student_no or teacher_no and password in maps */
    public void doLogin(Context context, String member_type, Map<String, Object> maps,
            OnRequestListenerAdapter<Object> l) {
        // Login sends no token. member_type overrides any value under that key in maps, and the
        // copy leaves the caller's map as it was.
        Map<String, Object> params = new HashMap<String, Object>(maps);
        params.put("member_type", member_type);
        start(Url.LOGIN, params, l);
    }

    /** 版本检查: the answer is {version, download} */
    public void doUpdate(Context context, OnRequestListenerAdapter<Object> l) {
        // The map is empty, so neither member_type nor token is sent with the version check.
        start(Url.UPDATE, params(), l);
    }

    /** 退出 */
    public void doLoginOut(Context context, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        // Logout sends nothing but member_type and token, through an empty map.
        post(Url.LOGIN_OUT, member_type, token, params(), l);
    }

    /** 融云 token */
    public void getRongToken(Context context, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.RONG_TOKEN, member_type, token, params(), l);
    }

    /** 省、市、区 */
    public void getProvenceData(Context context, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.PCD, member_type, token, params(), l);
    }

    /** 某城市的区 */
    public void getDistrictData(Context context, String member_type, String token, String city_id,
            OnRequestListenerAdapter<Object> l) {
        // This uses the same endpoint as getProvenceData; only the added city_id key makes the
        // request different.
        post(Url.PCD, member_type, token, params("city_id", city_id), l);
    }

    /** 品牌分类 (type "2") */
    public void getClassifyList(Context context, String member_type, String token, String type,
            OnRequestListenerAdapter<Object> l) {
        post(Url.CLASSIFY_LIST, member_type, token, params("type", type), l);
    }

    /** 排序分类 (type "1") */
    public void getTeacherList(Context context, String member_type, String token, String type,
            OnRequestListenerAdapter<Object> l) {
        // This is identical to getClassifyList, with the same Url and the same body, so only the
        // type value the caller passes tells the two apart.
        post(Url.CLASSIFY_LIST, member_type, token, params("type", type), l);
    }

    /** 培训机构列表; an empty or null filter means any */
    public void getTrainList(Context context, String member_type, String token,
            String res_province_id, String res_city_id, String res_district_id,
            String first_category_id, String second_category_id,
            OnRequestListenerAdapter<Object> l) {
        // All five keys are always in the map. A null argument becomes an entry with a null value,
        // because HashMap accepts null values.
        post(Url.TRAIN, member_type, token, params("res_province_id", res_province_id,
                "res_city_id", res_city_id, "res_district_id", res_district_id,
                "first_category_id", first_category_id,
                "second_category_id", second_category_id), l);
    }

    /** 培训机构详情 */
    public void getTrainDetial(Context context, String train_id, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        // Here train_id comes before member_type, unlike most methods. Swapping these String
        // arguments still compiles.
        post(Url.TRAIN_DETIAL, member_type, token, params("train_id", train_id), l);
    }

    /** 报名: train_id, username, telephone, course in maps */
    public void addTrain(Context context, String member_type, String token,
            Map<String, Object> maps, OnRequestListenerAdapter<Object> l) {
        post(Url.ADD_TRAIN, member_type, token, maps, l);
    }

    /** 我的报名 */
    public void getSignUpList(Context context, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        // The sign-up list depends only on member_type and token; no other key is sent.
        post(Url.TRAIN_LIST, member_type, token, params(), l);
    }

    /** 个人信息 */
    public void getInfo(Context context, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.GET_INFO, member_type, token, params(), l);
    }

    /** 保存头像: avatar (an uploaded file name) in maps */
    public void doUpdateHead(Context context, String member_type, String token,
            Map<String, Object> maps, OnRequestListenerAdapter<Object> l) {
        post(Url.UPDATE_HEAD, member_type, token, maps, l);
    }

    /** 上传文件: attachment (a java.io.File) in maps, sent as multipart */
    public void doUploadSimpleFile(Context context, String member_type, String token,
            Map<String, Object> maps, OnRequestListenerAdapter<Object> l) {
        // The map's Object value type is what lets a File sit beside the string values here.
        post(Url.UPLOAD_SIMPLE_FILE, member_type, token, maps, l);
    }

    /** 修改密码: old_password, new_password, confirm_password in maps */
    public void doUpdatePwd(Context context, String member_type, String token,
            Map<String, Object> maps, OnRequestListenerAdapter<Object> l) {
        post(Url.UPDATE_PWD, member_type, token, maps, l);
    }

    /** 老师的班级列表 */
    public void getClassList(Context context, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.CLASS_LIST, member_type, token, params(), l);
    }

    /** 班级动态 of one type in the student's class */
    public void getClassInfo(Context context, String type_id, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.CLASS_CATEGORY, member_type, token, params("type_id", type_id), l);
    }

    /** 班级动态 of one type in a teacher's class */
    public void getTecherClassInfo(Context context, String class_id, String type_id,
            String member_type, String token, OnRequestListenerAdapter<Object> l) {
        // Both class-info calls share one endpoint. The student form sends only type_id, and the
        // teacher form adds class_id.
        post(Url.CLASS_CATEGORY, member_type, token,
                params("class_id", class_id, "type_id", type_id), l);
    }

    /** 动态详情和评论 */
    public void getDetial(Context context, String info_id, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.INFO_DETIEAL, member_type, token, params("info_id", info_id), l);
    }

    /** 发布: content, attachment (+ class_id, type_id for teachers) in maps */
    public void doPublishInfo(Context context, String member_type, String token,
            Map<String, Object> maps, OnRequestListenerAdapter<Object> l) {
        // Apart from the two added keys, maps is sent as given, so a teacher's class_id and
        // type_id must already be in it.
        post(Url.CLASS_INFO, member_type, token, maps, l);
    }

    /** 评论: info_id, content in maps */
    public void doPublishComment(Context context, String member_type, String token,
            Map<String, Object> maps, OnRequestListenerAdapter<Object> l) {
        post(Url.COMMIT_COMMENT, member_type, token, maps, l);
    }

    /** 点赞 */
    public void doPrise(Context context, String info_id, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.PRISE, member_type, token, params("info_id", info_id), l);
    }

    /** 学生的聊天对象 */
    public void getStudentConversion(Context context, String member_type, String token,
            OnRequestListenerAdapter<Object> l) {
        post(Url.STUDENT_CONVERSION, member_type, token, params(), l);
    }

    /** 老师某班级的聊天对象 */
    public void getTeaherConversion(Context context, String class_id, String member_type,
            String token, OnRequestListenerAdapter<Object> l) {
        // class_id chooses one of the teacher's classes, whereas getStudentConversion sends no id
        // at all.
        post(Url.TEACHER_CONVERSION, member_type, token, params("class_id", class_id), l);
    }

    /** 学校动态列表 */
    public void getSchool_category(Context context, String news_category_id, String member_type,
            String token, OnRequestListenerAdapter<Object> l) {
        post(Url.SCHOOL_CATEGORY, member_type, token,
                params("news_category_id", news_category_id), l);
    }

    /** 学校动态详情 */
    public void getSchoolCategory_Detial(Context context, String news_category_id, String news_id,
            String member_type, String token, OnRequestListenerAdapter<Object> l) {
        // Both ids are sent as given and neither is checked here; a null id is put as a null
        // entry.
        post(Url.SCHOOL_CATEGORY_DETAIL, member_type, token,
                params("news_category_id", news_category_id, "news_id", news_id), l);
    }
}
