// Stand-in for the app's server (www.train-service.example cannot be had): a small HTTP server on
// 127.0.0.1 that answers the paths of cn.norrono.train.contstants.Url under /app_dev.php/webservice/
// and serves files under /upload/. Its state comes from seed.json (beside this file, read from the
// class path) and changes in memory; every answer is computed from that state and the request.
package trainserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrainServer implements HttpHandler {
    private static final String BASE = "/app_dev.php/webservice/";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final HttpServer server;
    private JSONObject state;
    /** Uploaded files by stored name (their records are in state "uploads"). */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int uploadCount;

    /** One request: its form fields, the file part "attachment" (if any) and the Host header. */
    private static class Req {
        final Map<String, String> p = new HashMap<String, String>();
        String fileName;
        byte[] file;
        String host;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    public static TrainServer start(int port) {
        try {
            return new TrainServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the train server on port " + port, e);
        }
    }

    private TrainServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live state; read or change it inside synchronized (server) { ... }. */
    public synchronized JSONObject data() {
        return state;
    }

    public synchronized void reset() {
        try {
            state = new JSONObject(new String(resource("seed.json"), UTF8));
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json", e);
        }
        uploads.clear();
        uploadCount = 0;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                String name = path.substring("/upload/".length());
                if (name.startsWith("information/")) {
                    name = name.substring("information/".length());
                }
                synchronized (this) {
                    out = name.contains("/") ? null : file(name);
                }
                if (out == null) {
                    status = 404;
                    out = ("no such file: " + name).getBytes(UTF8);
                    type = "text/plain; charset=utf-8";
                } else {
                    type = contentType(name);
                }
            } else if (path.startsWith(BASE)) {
                Req r = parse(ex);
                Object answer;
                synchronized (this) {
                    answer = answer(path.substring(BASE.length()), r);
                }
                if (answer == null) {
                    status = 404;
                    answer = env("1", "未知接口: " + path);
                }
                out = answer.toString().getBytes(UTF8);
            } else {
                status = 404;
                out = env("1", "未知路径: " + path).toString().getBytes(UTF8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The answer of one webservice path, or null for an unknown path. */
    private Object answer(String route, Req r) throws JSONException {
        if (route.equals("login")) {
            return login(r);
        }
        if (route.equals("download/android")) {
            JSONObject v = state.getJSONObject("version");
            return new JSONObject().put("version", v.getInt("version"))
                    .put("download", "http://" + r.host + "/upload/" + v.getString("file"));
        }
        JSONObject tok = state.getJSONObject("tokens").optJSONObject(r.get("token"));
        JSONObject me = tok == null ? null : member(tok.getString("member_type"), tok.getString("id"));
        if (me == null) {
            return env("-1", "登录已失效，请重新登录");
        }
        boolean teacher = tok.getString("member_type").equals("2");
        String meKey = tok.getString("member_type") + ":" + me.getString("id");
        switch (route) {
            case "logout":
                state.getJSONObject("tokens").remove(r.get("token"));
                return env("0", "退出成功");
            case "default/getRyToken":
                return env("0", me.optString("ry_token"));
            case "default/getPcd": {
                String city = r.get("city_id");
                JSONArray districts = city.isEmpty() ? state.getJSONArray("districts")
                        : select(all("districts"), "res_city_id", city, "id", "name", "res_city_id");
                return env("0", new JSONObject().put("res_province", state.getJSONArray("provinces"))
                        .put("res_city", state.getJSONArray("cities")).put("res_district", districts));
            }
            case "default/getTrainCategoryList":
                if (r.get("type").equals("2")) {
                    return env("0", state.getJSONArray("brands"));
                } else if (r.get("type").equals("1")) {
                    return env("0", state.getJSONArray("sorts"));
                }
                return env("1", "分类类型错误");
            case "train/index":
                return env("0", trains(r));
            case "train/info": {
                JSONObject c = find("trains", "id", r.get("train_id"));
                if (c == null) {
                    return env("1", "培训机构不存在");
                }
                return env("0", new JSONObject().put("banner", c.getJSONArray("banner")).put("course", c.getJSONArray("course")));
            }
            case "train/apply":
                return apply(r, tok, me);
            case "student/train": {
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject s : all("signups")) {
                    if (s.optString("member_key").equals(meKey)) {
                        mine.add(s);
                    }
                }
                return env("0", select(newestFirst(mine), null, null, "id", "name", "create_time", "order_no"));
            }
            case "student/person":
                if (!r.get("avatar").isEmpty()) {
                    me.put("avatar", r.get("avatar"));
                    return env("0", "保存成功");
                }
                return env("0", info(me, teacher));
            case "default/fileUpload":
                return upload(r, meKey);
            case "student/password":
                if (!me.optString("password").equals(r.get("old_password"))) {
                    return env("1", "原密码错误");
                }
                if (r.get("new_password").isEmpty() || !r.get("new_password").equals(r.get("confirm_password"))) {
                    return env("2", "两次密码不一致");
                }
                me.put("password", r.get("new_password"));
                return env("0", "修改成功");
            case "default/getTeacherClassList": {
                JSONArray out = new JSONArray();
                for (String id : classIds(me, teacher, "")) {
                    JSONObject c = find("classes", "id", id);
                    out.put(new JSONObject().put("id", id).put("class_name", c == null ? "" : c.optString("class_name")));
                }
                return env("0", out);
            }
            case "information/index": {
                List<String> classes = classIds(me, teacher, r.get("class_id"));
                List<JSONObject> posts = new ArrayList<JSONObject>();
                for (JSONObject p : all("posts")) {
                    if (classes.contains(p.optString("class_id"))
                            && (r.get("type_id").isEmpty() || r.get("type_id").equals(p.optString("type_id")))) {
                        posts.add(p);
                    }
                }
                JSONArray out = new JSONArray();
                for (JSONObject p : newestFirst(posts)) {
                    out.put(post(p));
                }
                return env("0", out);
            }
            case "information/info":
                return detail(r.get("info_id"));
            case "information/publish":
                return publish(r, tok, me, teacher);
            case "information/comment": {
                JSONObject p = find("posts", "id", r.get("info_id"));
                if (p == null || r.get("content").isEmpty()) {
                    return env("1", p == null ? "信息不存在" : "评论不能为空");
                }
                int next = 0;
                for (JSONObject q : all("posts")) {
                    next = Math.max(next, maxId(q.getJSONArray("reviews")));
                }
                p.getJSONArray("reviews").put(byMember(new JSONObject().put("id", String.valueOf(next + 1)), tok, me)
                        .put("content", r.get("content")).put("create_time", now("yyyy-MM-dd HH:mm:ss")));
                return env("0", "评论成功");
            }
            case "information/like": {
                JSONObject p = find("posts", "id", r.get("info_id"));
                if (p == null) {
                    return env("1", "信息不存在");
                }
                JSONArray likes = p.getJSONArray("likes");
                for (int i = 0; i < likes.length(); i++) {
                    if (likes.getString(i).equals(meKey)) {
                        return env("1", "已经点过赞了");
                    }
                }
                likes.put(meKey);
                return env("0", "点赞成功");
            }
            case "default/RyMemberList":
                return members(me, teacher, classIds(me, teacher, r.get("class_id")));
            case "school/news":
                return news(r);
            default:
                return null;
        }
    }

    private JSONObject login(Req r) throws JSONException {
        String type = r.get("member_type");
        boolean teacher = type.equals("2");
        if (!teacher && !type.equals("1")) {
            return env("1", "用户类型错误");
        }
        String field = teacher ? "teacher_no" : "student_no";
        JSONObject m = r.get(field).isEmpty() ? null : find(teacher ? "teachers" : "students", field, r.get(field));
        if (m == null || !m.optString("password").equals(r.get("password"))) {
            return env("1", "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state.getJSONObject("tokens").put(token, new JSONObject().put("member_type", type).put("id", m.getString("id")));
        JSONObject msg = new JSONObject().put("token", token).put("ry_token", m.optString("ry_token"));
        if (!teacher) {
            msg.put("class_id", m.optString("class_id"));
        }
        return env("0", msg);
    }

    private JSONArray trains(Req r) throws JSONException {
        String[] filters = {"res_province_id", "res_city_id", "res_district_id", "first_category_id", "second_category_id"};
        JSONArray out = new JSONArray();
        for (JSONObject c : all("trains")) {
            boolean match = true;
            for (String f : filters) {
                if (!r.get(f).isEmpty() && !r.get(f).equals(c.optString(f))) {
                    match = false;
                }
            }
            if (match) {
                out.put(pick(c, "id", "name", "address", "telephone"));
            }
        }
        return out;
    }

    private JSONObject apply(Req r, JSONObject tok, JSONObject me) throws JSONException {
        JSONObject c = find("trains", "id", r.get("train_id"));
        if (c == null) {
            return env("1", "培训机构不存在");
        }
        int id = maxId(state.getJSONArray("signups")) + 1;
        JSONObject s = new JSONObject().put("id", String.valueOf(id)).put("train_id", c.getString("id"))
                .put("name", c.optString("name")).put("member_key", tok.getString("member_type") + ":" + me.getString("id"))
                .put("username", r.get("username")).put("telephone", r.get("telephone")).put("course", r.get("course"))
                .put("create_time", now("yyyy-MM-dd HH:mm:ss"))
                .put("order_no", now("yyyyMMddHHmmss") + String.format("%04d", id));
        state.getJSONArray("signups").put(s);
        return env("0", "报名成功");
    }

    private JSONObject info(JSONObject me, boolean teacher) throws JSONException {
        String school = "";
        StringBuilder names = new StringBuilder();
        for (String id : classIds(me, teacher, "")) {
            JSONObject c = find("classes", "id", id);
            if (c != null) {
                school = c.optString("school_name");
                names.append(names.length() > 0 ? "、" : "").append(c.optString("class_name"));
            }
        }
        return new JSONObject().put("id", me.getString("id"))
                .put("avatar", str(me, "avatar").isEmpty() ? JSONObject.NULL : me.getString("avatar"))
                .put("student_name", me.optString(teacher ? "teacher_name" : "student_name"))
                .put("school_name", school).put("class_name", names.toString())
                .put("student_no", me.optString(teacher ? "teacher_no" : "student_no"));
    }

    private JSONObject upload(Req r, String meKey) throws JSONException {
        if (r.file == null || r.file.length == 0) {
            return env("1", "没有上传文件");
        }
        String ext = "bin";
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(r.fileName == null ? "" : r.fileName);
        if (m.find()) {
            ext = m.group(1).toLowerCase();
        } else if (r.file.length > 3 && (r.file[0] & 0xff) == 0x89 && r.file[1] == 'P') {
            ext = "png";
        } else if (r.file.length > 3 && (r.file[0] & 0xff) == 0xff && (r.file[1] & 0xff) == 0xd8) {
            ext = "jpg";
        }
        String name = System.currentTimeMillis() + "_" + (++uploadCount) + "." + ext;
        uploads.put(name, r.file);
        state.getJSONArray("uploads").put(new JSONObject().put("name", name).put("original", r.fileName)
                .put("size", r.file.length).put("member_key", meKey));
        return env("0", name);
    }

    private JSONObject publish(Req r, JSONObject tok, JSONObject me, boolean teacher) throws JSONException {
        if (r.get("content").isEmpty()) {
            return env("1", "内容不能为空");
        }
        Object attachment = JSONObject.NULL;
        if (!r.get("attachment").trim().isEmpty()) {
            JSONArray names;
            try {
                names = new JSONArray(r.get("attachment"));
            } catch (JSONException e) {
                return env("1", "附件格式错误");
            }
            if (names.length() > 0) {
                attachment = names;
            }
        }
        String classId = teacher ? r.get("class_id") : me.optString("class_id");
        String typeId = teacher ? r.get("type_id") : "4";
        if (!classIds(me, teacher, "").contains(classId)
                || !Arrays.asList("1", "2", "3", "4", "5").contains(typeId)) {
            return env("1", "班级或类型错误");
        }
        JSONObject p = byMember(new JSONObject().put("id", String.valueOf(maxId(state.getJSONArray("posts")) + 1)), tok, me)
                .put("class_id", classId).put("type_id", typeId).put("content", r.get("content"))
                .put("create_time", now("yyyy-MM-dd HH:mm:ss")).put("attachment", attachment)
                .put("likes", new JSONArray()).put("reviews", new JSONArray());
        if (typeId.equals("2")) {
            p.put("name", r.get("name")).put("score", r.get("score"));
        }
        state.getJSONArray("posts").put(p);
        return env("0", "发布成功");
    }

    private JSONObject detail(String infoId) throws JSONException {
        JSONObject p = find("posts", "id", infoId);
        if (p == null) {
            return env("1", "信息不存在");
        }
        JSONObject information = new JSONObject().put("member_avatar", author(p, "avatar"))
                .put("member_name", author(p, "name")).put("create_time", p.optString("create_time"))
                .put("attachment", attachment(p)).put("content", p.optString("content"));
        JSONArray review = new JSONArray();
        for (JSONObject v : list(p.getJSONArray("reviews"))) {
            review.put(new JSONObject().put("id", v.optString("id")).put("member_avatar", author(v, "avatar"))
                    .put("member_name", author(v, "name")).put("content", v.optString("content")));
        }
        return env("0", new JSONObject().put("information", information).put("review", review));
    }

    private JSONObject post(JSONObject p) throws JSONException {
        JSONObject o = pick(p, "id", "member_type", "content", "create_time", "type_id")
                .put("member_name", author(p, "name")).put("member_avatar", author(p, "avatar"))
                .put("attachment", attachment(p))
                .put("review_number", p.getJSONArray("reviews").length())
                .put("like_number", p.getJSONArray("likes").length());
        if (p.optString("type_id").equals("2")) {
            o.put("name", p.has("name") ? p.get("name") : JSONObject.NULL)
                    .put("score", p.has("score") ? p.get("score") : JSONObject.NULL);
        }
        return o;
    }

    private JSONObject members(JSONObject me, boolean teacher, List<String> classes) throws JSONException {
        JSONArray teachers = new JSONArray();
        for (JSONObject t : all("teachers")) {
            boolean shares = false;
            JSONArray own = t.getJSONArray("class_ids");
            for (int i = 0; i < own.length(); i++) {
                shares |= classes.contains(own.getString(i));
            }
            if (shares && !(teacher && t == me)) {
                teachers.put(new JSONObject().put("id", t.getString("id")).put("teacher_name", t.optString("teacher_name")));
            }
        }
        JSONArray students = new JSONArray();
        for (JSONObject s : all("students")) {
            if (classes.contains(s.optString("class_id")) && !(!teacher && s == me)) {
                students.put(new JSONObject().put("id", s.getString("id")).put("student_name", s.optString("student_name"))
                        .put("avatar", str(s, "avatar")));
            }
        }
        return env("0", new JSONObject().put("teacher", teachers).put("student", students));
    }

    private JSONObject news(Req r) throws JSONException {
        String category = r.get("news_category_id");
        if (!r.get("news_id").isEmpty()) {
            JSONObject n = find("news", "id", r.get("news_id"));
            if (n == null || (!category.isEmpty() && !category.equals(n.optString("news_category_id")))) {
                return env("1", "新闻不存在");
            }
            return env("0", pick(n, "id", "title", "cover_image"));
        }
        return env("0", select(all("news"), category.isEmpty() ? null : "news_category_id", category,
                "id", "cover_image", "title"));
    }

    // ---- helpers over the state ----

    /** The classes a member sees: a student's own; a teacher's (only want when given and owned). */
    private List<String> classIds(JSONObject me, boolean teacher, String want) throws JSONException {
        List<String> ids = new ArrayList<String>();
        if (!teacher) {
            ids.add(me.optString("class_id"));
            return ids;
        }
        JSONArray own = me.getJSONArray("class_ids");
        for (int i = 0; i < own.length(); i++) {
            if (want.isEmpty() || want.equals(own.getString(i))) {
                ids.add(own.getString(i));
            }
        }
        return ids;
    }

    private JSONObject member(String type, String id) throws JSONException {
        return find(type.equals("2") ? "teachers" : type.equals("1") ? "students" : "", "id", id);
    }

    /** Marks o as written by me now (member_type, member_id and the current name and avatar). */
    private JSONObject byMember(JSONObject o, JSONObject tok, JSONObject me) throws JSONException {
        boolean teacher = tok.getString("member_type").equals("2");
        return o.put("member_type", tok.getString("member_type")).put("member_id", me.getString("id"))
                .put("member_name", me.optString(teacher ? "teacher_name" : "student_name"))
                .put("member_avatar", str(me, "avatar").isEmpty() ? JSONObject.NULL : me.getString("avatar"));
    }

    /** The author's current name or avatar ("" when none); the stored one when the member is gone. */
    private String author(JSONObject o, String what) throws JSONException {
        JSONObject m = member(o.optString("member_type"), o.optString("member_id"));
        if (m == null) {
            return str(o, "member_" + what);
        }
        return what.equals("avatar") ? str(m, "avatar")
                : m.optString(o.optString("member_type").equals("2") ? "teacher_name" : "student_name");
    }

    private static Object attachment(JSONObject p) {
        JSONArray a = p.optJSONArray("attachment");
        return a == null ? JSONObject.NULL : a;
    }

    private List<JSONObject> all(String key) throws JSONException {
        return list(state.getJSONArray(key));
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private JSONObject find(String key, String field, String value) throws JSONException {
        if (!state.has(key)) {
            return null;
        }
        for (JSONObject o : all(key)) {
            if (o.optString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The items whose field equals value (all when field is null), each cut down to keys. */
    private static JSONArray select(List<JSONObject> items, String field, String value, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : items) {
            if (field == null || o.optString(field).equals(value)) {
                out.put(pick(o, keys));
            }
        }
        return out;
    }

    /** A copy of the given keys; a missing or null value becomes JSON null. */
    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, o.isNull(k) ? JSONObject.NULL : o.get(k));
        }
        return out;
    }

    /** Sorted by create_time, then id, newest first. */
    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = b.optString("create_time").compareTo(a.optString("create_time"));
                return c != 0 ? c : b.optInt("id") - a.optInt("id");
            }
        });
        return items;
    }

    private static int maxId(JSONArray a) throws JSONException {
        int max = 0;
        for (int i = 0; i < a.length(); i++) {
            max = Math.max(max, a.getJSONObject(i).optInt("id"));
        }
        return max;
    }

    /** The text of a value, "" when it is missing or JSON null. */
    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key);
    }

    private static JSONObject env(String code, Object message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("message", message);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---- files ----

    /** An uploaded file, the version's download, or a seeded image; null when unknown. */
    private byte[] file(String name) throws JSONException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        JSONObject v = state.getJSONObject("version");
        if (v.optString("file").equals(name)) {
            return v.optString("content").getBytes(UTF8);
        }
        JSONArray images = state.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            if (images.getString(i).equals(name)) {
                return resource(name);
            }
        }
        return null;
    }

    private static byte[] resource(String name) {
        InputStream in = TrainServer.class.getResourceAsStream("/trainserver/" + name);
        if (in == null) {
            throw new IllegalStateException("missing class-path resource /trainserver/" + name);
        }
        try {
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ---- request parsing ----

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null || r.host.isEmpty()) {
            r.host = "127.0.0.1:" + port();
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        parseForm(ex.getRequestURI().getRawQuery(), r);
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && m.find()) {
            parseMultipart(body, m.group(1), r);
        } else {
            parseForm(new String(body, UTF8), r);
        }
        return r;
    }

    private static void parseForm(String text, Req r) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                r.p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /** Fields go to r.p; the file part named "attachment" to r.fileName and r.file. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        Charset latin = Charset.forName("ISO-8859-1");
        byte[] delim = ("--" + boundary).getBytes(latin);
        byte[] blank = "\r\n\r\n".getBytes(latin);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (fileName != null) {
                if ("attachment".equals(name)) {
                    r.fileName = fileName;
                    r.file = content;
                }
            } else if (name != null) {
                r.p.put(name, new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
