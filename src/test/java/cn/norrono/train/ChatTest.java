/*
 * Drives the chat screens against the test server and checks the conversations they open. Student
 * and teacher flows log in, wait for the member list to fill, then click rows or the group and
 * list buttons. assertChat reads the intent each click starts and checks its URI, while
 * assertLogged searches the log lines tagged BaseActivity for the result of the chat connection.
 * The teacher and token tests first change server.data() under the server's lock, so the screens
 * load the changed fixture.
 */
package cn.norrono.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrono.train.activity.ChatActivity;
import cn.norrono.train.activity.ChatTeacherActivity;
import cn.norrono.train.activity.ConversationListActivity;
import cn.norrono.train.activity.HomeActivity;
import cn.norrono.train.contstants.SPConstants;

import com.xdroid.common.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ChatTest extends AppTestBase {

    /**
     * Joins the shown name of every row, with a ";" after each, so two rows give "A;B;". A row
     * that is itself a TextView is read directly, and any other row is read from its tv_name
     * child, so the same helper reads both member rows and conversation rows.
     */
    static String names(ListView lv) {
        String s = "";
        for (int i = 0; i < lv.getCount(); i++) {
            View r = row(lv, i);
            s += ((TextView) (r instanceof TextView ? r : r.findViewById(R.id.tv_name))).getText() + ";";
        }
        return s;
    }

    static void click(ListView lv, int i) {
        row(lv, i).findViewById(R.id.rl_item).performClick();
    }

    /** The screen starts the chat service's conversation of that type, target and title. */
    static void assertChat(Activity a, String type, String id, String title) {
        Intent i = waitForStarted(a);
        Uri u = i.getData();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Scheme, authority and path are compared without the query, so the order of targetId and
        // title in the URI does not matter; those two are checked one by one below.
        assertEquals("rong://cn.norrono.train/conversation/" + type, u.getScheme() + "://" + u.getAuthority() + u.getPath());
        assertEquals(id, u.getQueryParameter("targetId"));
        assertEquals(title, u.getQueryParameter("title"));
    }

    static void assertLogged(String text) {
        String all = "";
        // Every message is concatenated so that a failing assertion prints the whole log.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("BaseActivity")) {
            all += l.msg + "\n";
        }
        assertTrue(all, all.contains(text));
    }

    static ListView members(Activity chat) {
        ListView lv = chat.findViewById(R.id.lv_list);
        // The list is filled after the screen starts, so without this wait callers would see zero
        // rows.
        waitFor(() -> lv.getCount() > 0);
        return lv;
    }

    @Test
    public void studentChatTabListsTheClassAndOpensChats() throws Exception {
        HomeActivity home = loginStudent();
        home.findViewById(R.id.home_tab_chat).performClick();
        Activity chat = follow(shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        assertTrue(chat instanceof ChatActivity);
        ListView lv = members(chat);
        assertLogged("connect success, userId ry-student-1001");
        assertEquals("王老师;李四;", names(lv));
        click(lv, 1);
        assertChat(chat, "private", "1002", "李四");
        chat.findViewById(R.id.rl_chatgroup).performClick();
        assertChat(chat, "group", "1", "班级聊天");
        chat.findViewById(R.id.rl_chatlist).performClick();
        assertEquals(ConversationListActivity.class.getName(), waitForStarted(chat).getComponent().getClassName());
    }

    @Test
    public void teacherChatListsTheChosenClass() throws Exception {
        synchronized (server) {
            JSONObject d = server.data();
            // Moves the second student into class 2 and adds a second teacher for class 2, so the
            // class the teacher picks has members that differ from class 1's.
            d.getJSONArray("students").getJSONObject(1).put("class_id", "2");
            d.getJSONArray("teachers").put(new JSONObject().put("id", "2002").put("teacher_name", "赵老师")
                    .put("class_ids", new JSONArray().put("2")));
        }
        Activity classes = follow(login("2", "2001", "333333"));
        ListView lv = members(classes);
        // Row 1 of the teacher's class list is class 2, as the class_id extra checked below
        // confirms.
        click(lv, 1);
        Activity teacher = follow(waitForStarted(classes));
        teacher.findViewById(R.id.rl_chat).performClick();
        Intent next = waitForStarted(teacher);
        assertEquals("2", next.getStringExtra("class_id"));
        Activity chat = follow(next);
        assertTrue(chat instanceof ChatTeacherActivity);
        ListView members = members(chat);
        assertLogged("connect success, userId ry-teacher-2001");
        assertEquals("赵老师;李四;", names(members));
        click(members, 0);
        assertChat(chat, "private", "2002", "赵老师");
        chat.findViewById(R.id.rl_chatgroup).performClick();
        assertChat(chat, "group", "2", "班级聊天");
        chat.findViewById(R.id.rl_chatlist).performClick();
        assertEquals(ConversationListActivity.class.getName(), waitForStarted(chat).getComponent().getClassName());
        chat.findViewById(R.id.rl_back).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void conversationListShowsOpenedChatsAndReopensOne() throws Exception {
        loginStudent();
        Activity chat = start(ChatActivity.class);
        ListView lv = members(chat);
        click(lv, 1);
        click(lv, 0);
        chat.findViewById(R.id.rl_chatgroup).performClick();
        // The chats are opened in this order: second member, first member, group, second member
        // again. The conversation list below puts the latest first and lists each conversation
        // once, which gives second member, group, first member.
        click(lv, 1);
        chat.findViewById(R.id.rl_chatlist).performClick();
        Activity list = follow(waitForStarted(chat));
        ListView conversations = list.findViewById(R.id.lv_list);
        assertEquals("李四;班级聊天;王老师;", names(conversations));
        conversations.performItemClick(row(conversations, 1), 1, 1);
        assertChat(list, "group", "1", "班级聊天");
        conversations.performItemClick(row(conversations, 2), 2, 2);
        assertChat(list, "private", "2001", "王老师");
    }

    @Test
    public void emptyChatTokenFailsAndAnExpiredLoginIsShown() throws Exception {
        loginStudent();
        // An empty stored chat token together with an empty token table on the server makes the
        // connection fail rather than reuse a saved token.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), SPConstants.SHARED_PREFERENCE_NAME, SPConstants.RONGYUN_TOKEN, "");
        synchronized (server) {
            server.data().put("tokens", new JSONObject());
        }
        Activity chat = start(ChatActivity.class);
        waitForToast("你的账号,在别处登录，请重新登录");
        assertLogged("connect failed: empty token");
        assertEquals(0, ((ListView) chat.findViewById(R.id.lv_list)).getCount());
    }
}
