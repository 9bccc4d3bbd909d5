/*
 * Names the SharedPreferences file and the keys for login state, tokens, member type, class ids,
 * stored credentials and location. Every reader and writer must use the same key string to reach
 * the same entry.
 */
package cn.norrono.train.contstants;

public class SPConstants {
    //sharedPreference的文件名
    public static String SHARED_PREFERENCE_NAME = "train_prefrence";
    //非第一次登录
    public static String HAS_LOGGED = "has_logged";
    //判断是否第一次登陆，如果第一次登陆，则打开引导页.
    public static String IS_FIRST_LAUNCH = "isFirstLaunch";
    //用户登录的token
    public static String USER_TOKEN = "user_token";
    //融云录的token
    public static String RONGYUN_TOKEN = "rong_token";
    //会员类型
    public static String MEMBER_TYPE = "member_type";

    //学生的班级id
    public static String CLASS_ID_STUENT = "CLASS_ID_STUDENT";
    //老师的班级id
    public static String CLASS_ID_TEACHER = "CLASS_ID_TEACHER";

    //手机号码
    public static String NUMBER = "NUMBER";
    //密码
    public static String PASSWORD = "PWD";

    //定位的信息
    public static String LOCATION = "LOCATION";
}
