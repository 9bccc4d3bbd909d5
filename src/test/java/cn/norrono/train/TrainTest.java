/*
 * Covers the training-centre part of the student app: the institutions list, its location label
 * and filters, the province and city pickers, a centre's detail with its banner, and signing up.
 * Location is steered through train.location system properties, which are JVM-wide and so are
 * cleared after every test. Several checks read static Constants fields that the screens update.
 * institutions() is the shared entry point: it opens the institutions tab from a logged-in home
 * and settles it before a test inspects it.
 */
package cn.norrono.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.norrono.train.activity.HomeActivity;
import cn.norrono.train.activity.MyInstitutionsActivity;
import cn.norrono.train.activity.MySignUpActivity;
import cn.norrono.train.activity.MyTeachActivity;
import cn.norrono.train.activity.SelectCityActivity;
import cn.norrono.train.activity.SelectProvinceActivity;
import cn.norrono.train.activity.SignUpActivity;
import cn.norrono.train.activity.TrainDetialActivity;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.view.DotView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TrainTest extends AppTestBase {

    /**
     * System properties outlive a test, so a location set by place would otherwise carry over into
     * the next one.
     */
    @After
    public void clearPlace() {
        System.clearProperty("train.location.province");
        System.clearProperty("train.location.city");
        System.clearProperty("train.location.district");
    }

    /**
     * Sets the location the screens show; the district property is only ever cleared in this
     * class.
     */
    private static void place(String province, String city) {
        System.setProperty("train.location.province", province);
        System.setProperty("train.location.city", city);
    }

    /** Logs in, lets HomeActivity load the places, picks the institutions tab and opens it. */
    private static ActivityController<MyInstitutionsActivity> institutions() throws Exception {
        HomeActivity home = loginStudent();
        // The tab is opened only once HomeActivity has filled the shared Constants.cityList.
        waitFor(() -> Constants.cityList.size() > 0);
        home.findViewById(R.id.home_tab_institutions).performClick();
        assertEquals(HomeActivity.INSTICATION, home.getTabHost().getCurrentTabTag());
        Intent tab = shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(MyInstitutionsActivity.class.getName(), tab.getComponent().getClassName());
        // Built from the tab's content intent so the screen gets the same extras as inside
        // HomeActivity, and kept as a controller so tests can drive its lifecycle.
        ActivityController<MyInstitutionsActivity> c = Robolectric.buildActivity(MyInstitutionsActivity.class, tab).setup();
        settle();
        return c;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    @Test
    public void listShowsEveryCentreDialsAndOpensTheDetail() throws Exception {
        MyInstitutionsActivity inst = institutions().get();
        ListView lv = list(inst);
        // All five centres are listed when no filter is set.
        waitFor(() -> lv.getCount() == 5);
        View first = row(lv, 0);
        assertEquals("启明英语培训中心", text(first, R.id.tv_name));
        assertEquals("芜湖市镜湖区中山路88号", text(first, R.id.tv_title));
        first.findViewById(R.id.rl_phone).performClick();
        // getNextStartedActivity removes the intent it returns, so the detail intent fetched later
        // is not this dial intent.
        Intent dial = shadowOf(inst).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0553-3811234", dial.getDataString());
        // The third centre has no phone number, so a toast is shown instead of a dial intent.
        row(lv, 2).findViewById(R.id.rl_phone).performClick();
        assertEquals("号码为空", toast());
        row(lv, 0).findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(inst).getNextStartedActivity();
        assertEquals(TrainDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("启明英语培训中心", detail.getStringExtra("name"));
        assertEquals("1", detail.getStringExtra("train_id"));
    }

    @Test
    public void locationShowsTheCityAndFindsItsIds() throws Exception {
        place("安徽省", "芜湖市");
        MyInstitutionsActivity inst = institutions().get();
        // 芜湖市 is shown as 芜湖, and both ids found are 1.
        waitFor(() -> "芜湖".equals(text(inst, R.id.tv_location)));
        assertEquals("1", Constants.PROVINCE_ID);
        assertEquals("1", Constants.CITY_ID);
        place("江苏省", "南京市");
        // A fresh screen reads the new location; 南京市 maps to province 2 and city 3.
        ActivityController<MyInstitutionsActivity> c = Robolectric.buildActivity(MyInstitutionsActivity.class).setup();
        waitFor(() -> "南京".equals(text(c.get(), R.id.tv_location)));
        assertEquals("2", Constants.PROVINCE_ID);
        assertEquals("3", Constants.CITY_ID);
        place("新疆", "乌鲁木齐");
        // Cycling the lifecycle makes the same screen pick up the changed location.
        c.pause().stop().restart().start().resume();
        // A four-character city name is cut to two characters plus dots, and the asserted city id
        // is still 3, the value set for 南京市.
        waitFor(() -> "乌鲁...".equals(text(c.get(), R.id.tv_location)));
        assertEquals("3", Constants.CITY_ID);
        // a fix without a province name still finds the city
        System.clearProperty("train.location.province");
        System.setProperty("train.location.city", "芜湖市");
        c.pause().stop().restart().start().resume();
        waitFor(() -> "芜湖".equals(text(c.get(), R.id.tv_location)));
        assertEquals("1", Constants.CITY_ID);
    }

    @Test
    public void pickingProvinceThenCityClosesBothAndShowsTheCity() throws Exception {
        ActivityController<MyInstitutionsActivity> c = institutions();
        // rl_fujian opens the province picker.
        c.get().findViewById(R.id.rl_fujian).performClick();
        SelectProvinceActivity prov = follow(waitForStarted(c.get()));
        ListView pl = (ListView) prov.findViewById(R.id.lv_area);
        assertEquals(2, pl.getCount());
        assertEquals("安徽省", ((TextView) row(pl, 0)).getText().toString());
        row(pl, 1).performClick();
        Intent next = waitForStarted(prov);
        // The second province is passed on as provinceId "2", the same id the location test found
        // for 江苏省.
        assertEquals("2", next.getStringExtra("provinceId"));
        SelectCityActivity city = follow(next);
        assertEquals("江苏省", text(city, R.id.tv_selected_area));
        ListView cl = (ListView) city.findViewById(R.id.lv_area);
        assertEquals(1, cl.getCount());
        assertEquals("南京市", ((TextView) row(cl, 0)).getText().toString());
        row(cl, 0).performClick();
        // Choosing a city finishes both pickers and stores its id, 3, in Constants.CITY_ID.
        assertTrue(city.isFinishing());
        assertTrue(prov.isFinishing());
        assertEquals("3", Constants.CITY_ID);
        // Pausing and resuming the institutions screen lets it show the newly chosen city in its
        // label.
        c.pause().resume();
        assertEquals("南京", text(c.get(), R.id.tv_location));
    }

    /**
     * Clicks a filter, takes the popup Robolectric saw shown last, and waits until its list holds
     * count rows.
     */
    private static ListView popup(Activity a, int filter, int count) {
        a.findViewById(filter).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        ListView pop = (ListView) p.getContentView().findViewById(R.id.lv_first_classifying);
        waitFor(() -> pop.getCount() == count);
        return pop;
    }

    /**
     * Background colour of a popup row, used to tell the marked row from the others.
     */
    private static int bg(View row) {
        return ((ColorDrawable) row.findViewById(R.id.ll_second_classifying).getBackground()).getColor();
    }

    /** Picks a row of a filter's popup; the label shows it, and the popup marks it when opened again. */
    private static void choose(Activity a, int filter, int label, int count, int position, String name) {
        row(popup(a, filter, count), position).findViewById(R.id.ll_second_classifying).performClick();
        assertEquals(name, text(a, label));
        ListView again = popup(a, filter, count);
        assertEquals(name, text(row(again, position), R.id.tv_title));
        // The chosen row turns F2F2F2 grey while another row stays white: row 1 when row 0 was
        // chosen, otherwise row 0.
        assertEquals(0xFFF2F2F2, bg(row(again, position)));
        assertEquals(0xFFFFFFFF, bg(row(again, position == 0 ? 1 : 0)));
        // Clicking the filter a second time closes its popup.
        a.findViewById(filter).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void filtersNarrowTheListAndSayWhenNothingMatches() throws Exception {
        place("安徽省", "芜湖市");
        MyInstitutionsActivity inst = institutions().get();
        ListView lv = list(inst);
        // The filters offer 3 classifications, 2 areas and 5 orders; the list shrinks from 5 to 2
        // to 1 and then to none, at which point the empty-data toast appears.
        choose(inst, R.id.rl_classify, R.id.tv_classify, 3, 0, "学科辅导");
        waitFor(() -> lv.getCount() == 2);
        assertEquals("小天才数学培训", text(row(lv, 1), R.id.tv_name));
        choose(inst, R.id.rl_area, R.id.tv_area, 2, 1, "鸠江区");
        waitFor(() -> lv.getCount() == 1);
        assertEquals("小天才数学培训", text(row(lv, 0), R.id.tv_name));
        choose(inst, R.id.rl_orders, R.id.tv_orders, 5, 0, "英语");
        waitForToast("暂无数据");
        assertEquals(0, lv.getCount());
    }

    /**
     * Opens the detail of the first centre with the name and train_id the list passes for it.
     */
    private static TrainDetialActivity detail() throws Exception {
        loginStudent();
        Bundle b = new Bundle();
        b.putString("name", "启明英语培训中心");
        b.putString("train_id", "1");
        return start(TrainDetialActivity.class, b);
    }

    @Test
    public void detailPlaysTheBannerShowsCoursesAndOpensSignUp() throws Exception {
        TrainDetialActivity d = detail();
        assertEquals("启明英语培训中心", text(d, R.id.tv_title));
        GridView grid = (GridView) d.findViewById(R.id.gv_list);
        // The course grid only gets an adapter once the server's answer has arrived.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        DotView dots = (DotView) d.findViewById(R.id.slider_banner_indicator);
        assertEquals(2, dots.getTotal());
        assertEquals(0, dots.getCurrentIndex());
        ViewPager pager = (ViewPager) d.findViewById(R.id.slider_banner_pager);
        // Waits for the first banner image before moving the clock on.
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // Each 3 seconds of main-looper time moves the banner one page: from 0 to 1, then back to
        // 0 after the second and last page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dots.getCurrentIndex());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, dots.getCurrentIndex());
        d.findViewById(R.id.btn_sign_up).performClick();
        Intent su = waitForStarted(d);
        assertEquals(SignUpActivity.class.getName(), su.getComponent().getClassName());
        assertEquals("1", su.getStringExtra("train_id"));
    }

    /**
     * Fills the three form fields and presses sign up, so each call runs the form checks once.
     */
    private static void fill(Activity a, String name, String phone, String course) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_subject)).setText(course);
        a.findViewById(R.id.btn_sign_up).performClick();
    }

    @Test
    public void signUpChecksTheFormAndStoresTheSignUp() throws Exception {
        TrainDetialActivity d = detail();
        d.findViewById(R.id.btn_sign_up).performClick();
        SignUpActivity s = follow(waitForStarted(d));
        // A name of one space is refused like an empty one; the checks go name, phone, course,
        // then payment, with one refusal per press.
        fill(s, " ", "13800000000", "少儿英语口语");
        assertEquals("姓名不能为空", toast());
        fill(s, "张小明", "", "少儿英语口语");
        assertEquals("手机号不能为空", toast());
        fill(s, "张小明", "13800000000", "");
        assertEquals("课程不能为空", toast());
        fill(s, "张小明", "13800000000", "少儿英语口语");
        assertEquals("请选择线下支付", toast());
        // Clicking female clears the payment refusal, so the next press sends the sign-up.
        s.findViewById(R.id.female).performClick();
        s.findViewById(R.id.btn_sign_up).performClick();
        waitForToast("报名成功");
        assertEquals(MySignUpActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        // Success finishes both the form and the detail screen and opens MySignUpActivity.
        assertTrue(d.isFinishing());
        synchronized (server) {
            // The first stored sign-up carries the train_id and the form values under the server's
            // field names.
            JSONObject su = server.data().getJSONArray("signups").getJSONObject(0);
            assertEquals("1", su.getString("train_id"));
            assertEquals("张小明", su.getString("username"));
            assertEquals("13800000000", su.getString("telephone"));
            assertEquals("少儿英语口语", su.getString("course"));
        }
    }

    @Test
    public void mySignUpsListsOnlyTheCallersWithTheDate() throws Exception {
        synchronized (server) {
            JSONArray s = server.data().getJSONArray("signups");
            // member_key joins member type and number; only the 1:1001 entry is expected in this
            // student's list.
            s.put(new JSONObject().put("id", "1").put("name", "启明英语培训中心").put("member_key", "1:1001")
                    .put("create_time", "2016-03-05 09:30:00").put("order_no", "201603050930000001"));
            s.put(new JSONObject().put("id", "2").put("name", "小天才数学培训").put("member_key", "1:1002")
                    .put("create_time", "2016-03-06 10:00:00").put("order_no", "201603061000000002"));
        }
        loginStudent();
        MyTeachActivity me = start(MyTeachActivity.class);
        me.findViewById(R.id.rl_sign_up).performClick();
        MySignUpActivity mine = follow(waitForStarted(me));
        ListView lv = list(mine);
        waitFor(() -> lv.getCount() == 1);
        View r = row(lv, 0);
        assertEquals("启明英语培训中心", text(r, R.id.tv_school));
        assertEquals("201603050930000001", text(r, R.id.tv_number));
        // tv_time keeps only the date part of create_time.
        assertEquals("2016-03-05", text(r, R.id.tv_time));
    }

    @Test
    public void refusalsOfTheServerAreTold() throws Exception {
        loginStudent();
        Bundle b = new Bundle();
        // A train_id the server refuses, so the sign-up fails and the form stays open.
        b.putString("train_id", "99");
        SignUpActivity s = start(SignUpActivity.class, b);
        s.findViewById(R.id.female).performClick();
        fill(s, "张小明", "13800000000", "钢琴入门");
        waitForToast("报名失败");
        assertFalse(s.isFinishing());
        synchronized (server) {
            // Dropping all tokens ends the session for every screen below.
            server.data().put("tokens", new JSONObject());
        }
        String ended = "你的账号,在别处登录，请重新登录";
        List<Class<? extends Activity>> screens = Arrays.asList(MyInstitutionsActivity.class,
                TrainDetialActivity.class, MySignUpActivity.class);
        for (Class<? extends Activity> c : screens) {
            // ShadowToast.reset clears the recorded toasts, so each screen has to show the
            // expired-login toast itself.
            ShadowToast.reset();
            // The same bundle is handed to every screen, since only the refusal matters here.
            start(c, b);
            waitForToast(ended);
        }
        ShadowToast.reset();
        // The sign-up form, still open, also reports the ended session on its next press.
        s.findViewById(R.id.btn_sign_up).performClick();
        waitForToast(ended);
    }
}
