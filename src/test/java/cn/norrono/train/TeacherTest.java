/*
 * Follows a teacher from login to the class list and on to the teacher home, checking that the
 * chosen class id reaches preferences and every screen opened from the home.
 */
package cn.norrono.train;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrono.train.activity.*;
import cn.norrono.train.contstants.SPConstants;

import com.xdroid.common.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TeacherTest extends AppTestBase {

    @Test
    public void classListShowsTheClassesAndATapOpensTheTeacherHome() throws Exception {
        // Stores a token the server does not hold, so the class list's first request is refused
        // with the expired-login toast before a real login happens.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_TOKEN, "old");
        start(ClassListActivity.class);
        waitForToast("你的账号,在别处登录，请重新登录");
        // A teacher login leads to ClassListActivity, which follow builds from the returned
        // intent.
        ClassListActivity list = follow(login("2", "2001", "333333"));
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("一年级一班", ((TextView) row(lv, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("一年级二班", ((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the second class passes class_id "2" on and saves it as CLASS_ID_TEACHER.
        row(lv, 1).performClick();
        Intent home = waitForStarted(list);
        assertEquals(TeacherActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("class_id"));
        assertEquals("2", PreferenceHelper.readString(RuntimeEnvironment.getApplication(),
                SPConstants.SHARED_PREFERENCE_NAME, SPConstants.CLASS_ID_TEACHER));
        // rl_back finishes the list screen.
        list.findViewById(R.id.rl_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void teacherHomeEntriesPassTheClassOn() throws Exception {
        // Logs in first so the home screen has a session; its class comes from the class_id extra,
        // as the class list would pass it.
        login("2", "2001", "333333");
        Bundle b = new Bundle();
        b.putString("class_id", "2");
        TeacherActivity home = start(TeacherActivity.class, b);
        assertEquals("退出登录", ((TextView) home.findViewById(R.id.tv_right)).getText().toString());
        int[] ids = {R.id.rl_performance, R.id.rl_chat, R.id.rl_news};
        Class<?>[] screens = {PerformanceActivity.class, ChatTeacherActivity.class, SchoolInformationActivity.class};
        // Each entry must forward the class_id it was given to the screen it opens.
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent next = waitForStarted(home);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("2", next.getStringExtra("class_id"));
        }
    }
}
