/*
 * Covers the home tabs, the personal centre, changing the avatar and the password, the version
 * check, logout and the disk cache reader. Tests log in through the shared base and build screens
 * either with start or from the intents that clicks start. They check the server's stored data
 * under its lock, through live for whether a token is valid and through avatar for the first
 * student's picture. centre opens the personal centre from the school screen for several tests,
 * and shoot and readAll feed image bytes into the camera and gallery paths.
 */
package cn.norrono.train;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.norrono.train.activity.*;
import cn.norrono.train.cache.DiskCacheReadTask;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.contstants.SPConstants;

import com.xdroid.common.utils.PreferenceHelper;
import com.xdroid.request.extension.interfaces.OnCacheDataListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String token() {
        // Reads the stored login token; after logout it reads as an empty string.
        return PreferenceHelper.readString(RuntimeEnvironment.getApplication(), SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN);
    }

    private static boolean live(String token) throws Exception {
        synchronized (server) {
            // A token counts as live only while the server's token table has it as a key.
            return server.data().getJSONObject("tokens").has(token);
        }
    }

    private static String avatar() {
        synchronized (server) {
            JSONObject s = server.data().optJSONArray("students").optJSONObject(0);
            // isNull is true both for a missing key and for JSON null, so either case gives Java
            // null, and a string is returned only when a value is stored.
            return s.isNull("avatar") ? null : s.optString("avatar");
        }
    }

    /** Logs in as 张三, opens the personal centre from the school tab's top-left button. */
    private ActivityController<MyTeachActivity> centre() throws Exception {
        loginStudent();
        MySchoolActivity school = start(MySchoolActivity.class);
        // The school screen's rl_back button is the way into the personal centre.
        school.findViewById(R.id.rl_back).performClick();
        Intent next = waitForStarted(school);
        assertEquals(MyTeachActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MyTeachActivity> c = Robolectric.buildActivity(MyTeachActivity.class, next).setup();
        // The member's name is filled in after loading, so the controller is returned only once
        // the name is non-empty.
        waitFor(() -> text(c.get(), R.id.tv_name).length() > 0);
        return c;
    }

    @Test
    public void homeTabsFollowTheRadioButtonsAndPcdFillsTheAreaListsOnce() throws Exception {
        loginStudent();
        HomeActivity home = loginStudent();
        TabHost tabs = home.getTabHost();
        // The school tab is the one selected when no tab has been requested.
        assertEquals(HomeActivity.SCHOOL, tabs.getCurrentTabTag());
        int[] ids = {R.id.home_tab_class, R.id.home_tab_chat, R.id.home_tab_institutions, R.id.home_tab_teach, R.id.home_tab_school};
        String[] tags = {HomeActivity.CLASS, HomeActivity.CHAT, HomeActivity.INSTICATION, HomeActivity.TEACHE, HomeActivity.SCHOOL};
        Class<?>[] screens = {MyClassActivity.class, ChatActivity.class, MyInstitutionsActivity.class, TeacheManagerActivity.class, MySchoolActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(tags[i], tabs.getCurrentTabTag());
            Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), tab.getComponent().getClassName());
            Bundle b = new Bundle();
            // The selectTips extra must open the same tab as the click. (i + 1) % 5 + 1 gives 2,
            // 3, 4, 5, 1 for i = 0..4, so "2" selects the class tab and "1" selects the school
            // tab.
            b.putString("selectTips", "" + ((i + 1) % 5 + 1));
            assertEquals(tags[i], start(HomeActivity.class, b).getTabHost().getCurrentTabTag());
        }
        // The area lists load in the background. After the district list reaches 6, settle lets
        // any remaining work finish, and the sizes are checked again so that a second load adding
        // entries would fail the test.
        waitFor(() -> Constants.districtlist.size() == 6);
        settle();
        assertEquals(6, Constants.districtlist.size());
        assertEquals(2, Constants.provinceList.size());
        assertEquals("芜湖市", Constants.cityList.get(0).getName());
        assertEquals("1", Constants.cityList.get(0).getRes_province_id());
    }

    @Test
    public void personalCentreShowsTheMemberAndOpensAbout() throws Exception {
        MyTeachActivity centre = centre().get();
        assertEquals("张三", text(centre, R.id.tv_name));
        assertEquals("芜湖一中一年级一班", text(centre, R.id.tv_grade_name));
        assertEquals("V1.0", text(centre, R.id.tv_version));
        assertEquals("个人中心", text(centre, R.id.tv_title));
        // With no avatar, the head shows the default mipmap as its background.
        assertEquals(R.mipmap.head, shadowOf(centre.findViewById(R.id.img_head).getBackground()).getCreatedFromResId());
        centre.findViewById(R.id.rl_aboutus).performClick();
        Activity about = follow(waitForStarted(centre));
        assertTrue(about instanceof AboutActivity);
        assertEquals("校园培训", text(about, R.id.tv_name));
        assertEquals("V1.0", text(about, R.id.tv_version));
    }

    @Test
    public void newAvatarFromCameraOrGalleryIsSavedAndShownOnReturn() throws Exception {
        ActivityController<MyTeachActivity> c = centre();
        MyTeachActivity centre = c.get();
        centre.findViewById(R.id.img_pen).performClick();
        Intent i = waitForStarted(centre);
        // The edit screen receives the member's number as an extra.
        assertEquals("1001", i.getStringExtra("number"));
        UpdateInfoActivity info = follow(i);
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("1001", text(info, R.id.tv_number));
        assertEquals("芜湖一中一年级一班", text(info, R.id.tv_class));

        byte[] png = readAll(getClass().getResourceAsStream("/trainserver/red_circle.png"));
        info.findViewById(R.id.img_head).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_dialog_ios_7_root).getVisibility());
        // A cancelled camera uploads nothing; settle runs first so that a late upload would still
        // be counted.
        shoot(info, png, Activity.RESULT_CANCELED);
        settle();
        synchronized (server) {
            assertEquals(0, server.data().getJSONArray("uploads").length());
        }
        // An empty file returned with RESULT_OK is rejected with the no-picture toast and no
        // upload.
        shoot(info, new byte[0], Activity.RESULT_OK);
        waitForToast("未选中图片");
        shoot(info, png, Activity.RESULT_OK);
        waitForToast("修改成功");
        // The first good picture becomes the stored avatar, and its value is kept so that the
        // gallery change below can be detected.
        String first = avatar();
        assertNotNull(first);

        info.findViewById(R.id.tv_select_gallery).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> !first.equals(avatar()));
        synchronized (server) {
            // The uploads hold the camera picture at index 0 and the gallery picture at index 1,
            // and the avatar now names the second.
            assertEquals(avatar(), server.data().getJSONArray("uploads").getJSONObject(1).getString("name"));
        }
        // Once an avatar is set, the head view no longer has the default background.
        assertNull(info.findViewById(R.id.img_head).getBackground());

        // Resuming the centre reloads the member, so its head shows the new picture, and so does a
        // centre started fresh.
        c.pause().resume();
        waitFor(() -> ((ImageView) centre.findViewById(R.id.img_head)).getDrawable() != null);
        MyTeachActivity again = start(MyTeachActivity.class);
        waitFor(() -> ((ImageView) again.findViewById(R.id.img_head)).getDrawable() != null);
        assertNull(again.findViewById(R.id.img_head).getBackground());
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheServerAnswers() throws Exception {
        loginStudent();
        PwdUpdateAactivity pwd = start(PwdUpdateAactivity.class);
        // Each row holds the old password, the new one, the confirmation and the expected toast. A
        // confirmation of one space counts as empty. The first five cases are refused, the fifth
        // because its old password is wrong, and only the last, with the real old password 111111,
        // succeeds and finishes the screen.
        String[][] cases = {{"", "a", "a", "请输入旧密码"}, {"x", "", "a", "请输入新密码"}, {"x", "a", " ", "请确认密码"},
            {"x", "a", "b", "两次密码不一致"}, {"x", "a", "a", "原密码错误"}, {"111111", "654321", "654321", "编辑成功"}};
        for (String[] k : cases) {
            ((EditText) pwd.findViewById(R.id.et_old_pwd)).setText(k[0]);
            ((EditText) pwd.findViewById(R.id.et_pwd)).setText(k[1]);
            ((EditText) pwd.findViewById(R.id.et_new_pwd)).setText(k[2]);
            pwd.findViewById(R.id.btn_sign_up).performClick();
            waitForToast(k[3]);
        }
        assertTrue(pwd.isFinishing());
        // Logging in with the new password reaches the home screen.
        assertEquals(HomeActivity.class.getName(), login("1", "1001", "654321").getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheDownloadAndTheSameVersionIsLatest() throws Exception {
        MyTeachActivity centre = centre().get();
        centre.findViewById(R.id.rl_update).performClick();
        // While the server's version equals the app's, no dialog appears.
        waitForToast("已是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        synchronized (server) {
            // Raising the server's version to 2 makes the same click offer a dialog.
            server.data().getJSONObject("version").put("version", 2);
        }
        centre.findViewById(R.id.rl_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog fromCentre = ShadowAlertDialog.getLatestAlertDialog();
        start(LoginActivity.class);
        // Starting the login screen runs its own version check and shows another dialog; the wait
        // makes sure the dialog used below is that new one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != fromCentre);
        Button update = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("立刻更新", update.getText().toString());
        update.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        // The install view is started from the application context once the download completes, so
        // the application's started activities are polled. The one-element array lets the lambda
        // hand the intent back.
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification shown for the update uses the update layout.
        assertEquals(R.layout.view_update_notify, n.contentView.getLayoutId());
    }

    /** Clicks a logout button and checks the toast, the login screen and the ended token. */
    private static void logout(Activity a, int button) throws Exception {
        // The token is read before the click so that it can be checked as ended on the server
        // afterwards.
        String old = token();
        a.findViewById(button).performClick();
        waitForToast("退出成功");
        assertEquals(LoginActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertFalse(live(old));
    }

    @Test
    public void logoutFromThePersonalCentreTheTeacherHomeAndTheTeacherCentreTab() throws Exception {
        logout(centre().get(), R.id.rl_quit);
        assertEquals("", token());

        login("2", "2001", "333333");
        Bundle b = new Bundle();
        b.putString("class_id", "1");
        // The teacher home screen is started with a class_id, and its rl_publish button logs out.
        logout(start(TeacherActivity.class, b), R.id.rl_publish);
        assertEquals("", token());

        loginStudent();
        TeacheManagerActivity tab = start(TeacheManagerActivity.class);
        assertEquals("退出登录", text(tab, R.id.tv_right));
        // After logout, the tab's button is still there; a second click uses the ended token and
        // gets the session-ended toast.
        logout(tab, R.id.rl_publish);
        tab.findViewById(R.id.rl_publish).performClick();
        waitForToast("你的账号,在别处登录，请重新登录");
    }

    @Test
    public void diskCacheReadsCookieAndUserInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiskCacheReadTask cache = DiskCacheReadTask.getInstance();
        // The holder starts as "unset" rather than null, so the first wait can tell a listener
        // that was called with null from one not yet called.
        Object[] got = {"unset"};
        OnCacheDataListener<HashMap<String, Object>> l = new OnCacheDataListener<HashMap<String, Object>>() {
            @Override
            public void onFinish(HashMap<String, Object> data) {
                got[0] = data;
            }
        };
        // With no cache files, both the cookie and the user info read as null.
        assertNull(cache.readCookie(app));
        cache.readUserInfo(app, "user", l);
        waitFor(() -> got[0] == null);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cookie_map_key", "sid=1");
        map.put("phone", "1001");
        for (String key : new String[]{"cookie", "user"}) {
            // The same serialized map is written to both cache files. The cookie read returns the
            // map's cookie_map_key value, and the user read returns the whole map.
            ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(app.getCacheDir(), key)));
            o.writeObject(map);
            o.close();
        }
        assertEquals("sid=1", cache.readCookie(app));
        cache.readUserInfo(app, "user", l);
        waitFor(() -> got[0] != null);
        assertEquals(map, got[0]);
    }

    /** Takes a picture with the camera sheet: the camera writes bytes and answers resultCode. */
    private static void shoot(Activity info, byte[] bytes, int resultCode) throws Exception {
        info.findViewById(R.id.tv_select_camera).performClick();
        Intent shot = shadowOf(info).getNextStartedActivity();
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream fo = new FileOutputStream(out.getPath());
        fo.write(bytes);
        fo.close();
        shadowOf(info).receiveResult(shot, resultCode, null);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 and gathers every byte of the resource.
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
