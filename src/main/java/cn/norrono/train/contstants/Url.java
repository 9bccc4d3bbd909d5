package cn.norrono.train.contstants;

public class Url {

	/**
	 * Every endpoint below is built from ROOT when the class initializes, so a change here moves
	 * all of them together. The server comes from the "train.server" setting.
	 */
	public static final String SERVER = System.getProperty("train.server", "https://www.train-service.example");
	public static final String ROOT = SERVER + "/app_dev.php/webservice/";
	//获取字段地址
	public static final String PCD = ROOT + "default/getPcd";
	//登录
	public static final String LOGIN = ROOT+"login";
	//课程搜索
	public static final String TRAIN = ROOT+"train/index";
	//分类列表
	public static final String CLASSIFY_LIST = ROOT+"default/getTrainCategoryList";
	//课程详情
	public static final String TRAIN_DETIAL = ROOT+"train/info";
	//学生会员保存信息
	public static final String UPDATE_HEAD = ROOT+"student/person";
	//报名
	public static final String ADD_TRAIN = ROOT+"train/apply";
	//文件上传
	public static final String UPLOAD_SIMPLE_FILE = ROOT + "default/fileUpload";
	//老师会员保存信息
	public static final String GET_INFO = ROOT+"student/person";
	//退出
	public static final String LOGIN_OUT = ROOT+"logout";
	//学生课程列表
	public static final String TRAIN_LIST = ROOT+"student/train";
	//头像路径
	public static final String IMG_PATH = SERVER + "/upload/";
	//老师端 班级列表
	public static final String CLASS_LIST = ROOT + "default/getTeacherClassList";
	//老师端 班级动态列表
	public static final String CLASS_CATEGORY = ROOT + "information/index";
	//老师端 班级动态详情列表
	public static final String INFO_DETIEAL = ROOT + "information/info";
	//老师端 发布
	public static final String CLASS_INFO = ROOT + "information/publish";
	//老师端修改密码
	public static final String UPDATE_PWD = ROOT+"student/password";
	//学生版本更新接口
	public static final String UPDATE = ROOT+"download/android";
	//老师端发送评论
	public static final String COMMIT_COMMENT = ROOT + "information/comment";
	//获取融云token
	public static final String RONG_TOKEN = ROOT + "default/getRyToken";
	//老师端阐述啊圈
	public static final String TEACHER_CONVERSION = ROOT + "default/RyMemberList";
	//学生端阐述啊圈
	public static final String STUDENT_CONVERSION = ROOT + "default/RyMemberList";
	//学生端点赞
	public static final String PRISE = ROOT + "information/like";
	//学生端、老师端学校动态
	public static final String SCHOOL_CATEGORY = ROOT+"school/news";
	//学生端，老师端学校动态集合
	public static final String SCHOOL_CATEGORY_DETAIL= ROOT+"school/news";

}
