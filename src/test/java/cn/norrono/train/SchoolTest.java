/*
 * Exercises the school section a student reaches after login. Its four entries each open a news
 * list for one category, rows open a detail screen, and the lists react to news added to the test
 * server or tokens removed from it. Position c in ENTRIES stands for category c+1, which the
 * detail test checks through the intent extras. The static helpers click an entry and wait for its
 * list, read row text and images, and add news under the server's lock.
 */
package cn.norrono.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrono.train.activity.HomeActivity;
import cn.norrono.train.activity.MySchoolActivity;
import cn.norrono.train.activity.SchoolDetialActivity;
import cn.norrono.train.activity.SchoolInformationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SchoolTest extends AppTestBase {
    /**
     * Ordered so the entry at index c lists news category c+1; rl_info, index 3, has no news until
     * a test adds some.
     */
    static final int[] ENTRIES = {R.id.rl_scenery, R.id.rl_news, R.id.rl_action, R.id.rl_info};

    /** Clicks an entry of the school tab and waits for the list screen's first answer. */
    static ListView list(Activity school, int entry) throws Exception {
        school.findViewById(entry).performClick();
        // Robolectric only records started intents, so the list screen is built from the one the
        // school screen sent.
        Activity a = follow(waitForStarted(school));
        ListView lv = a.findViewById(R.id.lv_news);
        // Returns once rows arrive or the empty-state view shows, so the helper also suits a
        // category with no news.
        waitFor(() -> lv.getCount() > 0 || a.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
        return lv;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Bitmap bitmap(ImageView v) {
        // Null when the drawable is missing or is not a BitmapDrawable, so waitFor can poll until
        // an image has loaded.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /**
     * A null cover leaves the entry without cover_image, because org.json's put removes a key
     * given null.
     */
    static void addNews(String id, String category, Object cover) throws Exception {
        synchronized (server) {
            server.data().getJSONArray("news").put(new JSONObject().put("id", id)
                    .put("news_category_id", category).put("title", "新闻" + id).put("cover_image", cover));
        }
    }

    @Test
    public void schoolTabEntriesListTheirCategories() throws Exception {
        HomeActivity home = loginStudent();
        // A student login opens HomeActivity on the school tab, and that tab's content intent is
        // used to build the school screen.
        Activity school = follow(shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        String[][] titles = {{"校园春色", "新落成的图书馆"}, {"关于五一放假的通知", "家长会安排"}, {"春季运动会", "科技节作品展"}};
        // Only the first three entries have news here; each lists two titles, and the icon of its
        // second row must load.
        for (int c = 0; c < 3; c++) {
            ListView lv = list(school, ENTRIES[c]);
            assertEquals(2, lv.getCount());
            assertEquals(titles[c][0], text(row(lv, 0), R.id.tv_name));
            assertEquals(titles[c][1], text(row(lv, 1), R.id.tv_name));
            ImageView icon = row(lv, 1).findViewById(R.id.img_icon);
            waitFor(() -> bitmap(icon) != null);
        }
        // rl_info has no news in this test, so its screen shows ll_none and hides ll_show.
        ListView empty = list(school, R.id.rl_info);
        View screen = empty.getRootView();
        assertEquals(0, empty.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_none).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_show).getVisibility());
    }

    @Test
    public void aTappedNewsRowOpensItsDetail() throws Exception {
        // Gives category 4 a news item with id 7, so every entry, rl_info included, has a first
        // row to tap.
        addNews("7", "4", "orange_diamond.png");
        loginStudent();
        Activity school = start(MySchoolActivity.class);
        Intent detail = null;
        for (int c = 0; c < 4; c++) {
            ListView lv = list(school, ENTRIES[c]);
            row(lv, 0).findViewById(R.id.rl_item).performClick();
            detail = waitForStarted((Activity) lv.getContext());
            assertEquals(SchoolDetialActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(String.valueOf(c + 1), detail.getStringExtra("news_category_id"));
            // The first row of category c+1 has news id 2c+1: c=0 gives 1, c=2 gives 5, and c=3
            // gives the added 7.
            assertEquals(String.valueOf(2 * c + 1), detail.getStringExtra("news_id"));
        }
        // detail now holds the intent for news 7, the last row tapped.
        Activity shown = follow(detail);
        waitFor(() -> text(shown.getWindow().getDecorView(), R.id.tv_name).equals("新闻7"));
        ImageView picture = shown.findViewById(R.id.img_picture);
        waitFor(() -> bitmap(picture) != null);
        // orange_diamond.png is the only 160x80 picture on the server
        assertEquals(160, bitmap(picture).getWidth());
        assertEquals(80, bitmap(picture).getHeight());
    }

    @Test
    public void informationIsRefilledNotDoubledOnReturn() throws Exception {
        loginStudent();
        Activity school = start(MySchoolActivity.class);
        school.findViewById(R.id.rl_news).performClick();
        // A controller is kept instead of using follow, so the test can stop and restart this same
        // screen later.
        ActivityController<SchoolInformationActivity> c =
                Robolectric.buildActivity(SchoolInformationActivity.class, waitForStarted(school)).setup();
        ListView lv = c.get().findViewById(R.id.lv_news);
        waitFor(() -> lv.getCount() == 2);
        row(lv, 0).findViewById(R.id.rl_item).performClick();
        follow(waitForStarted(c.get()));
        // Leaves the list; the news added while it is stopped belongs to its category, 2.
        c.pause().stop();
        addNews("7", "2", "red_circle.png");
        c.restart().start().resume();
        // Waits for the reload, then settles so any second load can land too; 3 rows means 2 old
        // plus 1 new, while appending to the rows already shown would give 5.
        waitFor(() -> lv.getCount() != 2);
        settle();
        assertEquals(3, lv.getCount());
        assertEquals("新闻7", text(row(lv, 2), R.id.tv_name));
    }

    @Test
    public void newsWithoutCoverAndExpiredLogin() throws Exception {
        addNews("7", "4", null);
        loginStudent();
        Activity school = start(MySchoolActivity.class);
        ListView lv = list(school, R.id.rl_info);
        ImageView icon = row(lv, 0).findViewById(R.id.img_icon);
        // Without a cover, the row falls back to the ico mipmap as its background.
        assertEquals(R.mipmap.ico, shadowOf(icon.getBackground()).getCreatedFromResId());
        row(lv, 0).findViewById(R.id.rl_item).performClick();
        Activity detail = follow(waitForStarted((Activity) lv.getContext()));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_name).equals("新闻7"));
        settle();
        // The detail screen leaves img_picture empty when the news has no cover.
        assertNull(((ImageView) detail.findViewById(R.id.img_picture)).getDrawable());

        synchronized (server) {
            // Emptying tokens drops the session the login created, so the next request carries a
            // token the server no longer holds.
            server.data().put("tokens", new JSONObject());
        }
        school.findViewById(R.id.rl_scenery).performClick();
        Activity scenery = follow(waitForStarted(school));
        waitForToast("你的账号,在别处登录，请重新登录");
        // After the refusal, the scenery list stays empty.
        assertEquals(0, ((ListView) scenery.findViewById(R.id.lv_news)).getCount());
    }
}
