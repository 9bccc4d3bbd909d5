/*
 * Drives the login screen under Robolectric against the test server reached through the inherited
 * server field. It checks where each member type lands, what is written to shared preferences and
 * what the server records. Server data is only read or changed while holding the server's lock.
 * Most logins go through the inherited login helper, and each test inspects the intent it returns.
 */
package cn.norrono.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.norrono.train.activity.ClassListActivity;
import cn.norrono.train.activity.HomeActivity;
import cn.norrono.train.activity.LoginActivity;
import cn.norrono.train.base.BaseApplication;
import cn.norrono.train.contstants.SPConstants;

import com.xdroid.common.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    /**
     * Reads one value from the shared-preferences file named by SPConstants, so tests check
     * exactly what the login stored.
     */
    private static String pref(String key) {
        return PreferenceHelper.readString(RuntimeEnvironment.getApplication(), SPConstants.SHARED_PREFERENCE_NAME, key);
    }

    @Test
    public void appStartsAtLoginAndAnEmptyNumberIsNotSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // Starts from the launcher intent rather than a chosen class, so the test proves
        // LoginActivity is the entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = follow(launch);
        assertTrue(login instanceof LoginActivity);
        settle();
        ((EditText) login.findViewById(R.id.et_pwd)).setText("111111");
        // The number field was left empty, so pressing login has to trip the empty-number check.
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("号码不能为空", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        synchronized (server) {
            // An empty tokens object shows the server issued no session for the refused attempt.
            assertEquals(0, server.data().getJSONObject("tokens").length());
        }
    }

    @Test
    public void studentLoginOpensTheSchoolTabAndStoresTheSession() throws Exception {
        Intent home = login("1", "1001", "111111");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // For a student, the first login argument, the member type, comes back as selectTips "1";
        // the tab actually opened is checked at the end of the test.
        assertEquals("1", home.getStringExtra("selectTips"));
        waitForToast("登录成功");
        assertEquals("1", pref(SPConstants.MEMBER_TYPE));
        // The stored RONGYUN_TOKEN is the value the server gives student 1001.
        assertEquals("ry-student-1001", pref(SPConstants.RONGYUN_TOKEN));
        assertEquals("1", pref(SPConstants.CLASS_ID_STUENT));
        synchronized (server) {
            // The stored USER_TOKEN must be a key of the server's tokens, so later requests can
            // carry a session the server knows.
            assertTrue(server.data().getJSONObject("tokens").has(pref(SPConstants.USER_TOKEN)));
        }
        HomeActivity tabs = follow(home);
        assertEquals(HomeActivity.SCHOOL, tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void teacherLoginOpensTheClassList() {
        Intent next = login("2", "2001", "333333");
        assertEquals(ClassListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", pref(SPConstants.MEMBER_TYPE));
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Built directly instead of through the launcher, which the first test already covers.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        ((EditText) login.findViewById(R.id.et_number)).setText("1001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("手机号或者密码不正确");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theNumberIsFilledInAtTheNextStartButThePasswordIsNotKept() {
        login("1", "1002", "222222");
        // Dumps every stored preference as one string, so the password is searched for under any
        // key, not only an expected one.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SPConstants.SHARED_PREFERENCE_NAME, 0).getAll().toString();
        assertFalse(stored, stored.contains("222222"));
        // A fresh login screen reads the saved number back, while the password field starts empty.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("1002", ((EditText) again.findViewById(R.id.et_number)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
    }
}
