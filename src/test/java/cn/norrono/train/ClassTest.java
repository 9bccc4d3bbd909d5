/*
 * Exercises the class tab's screens against the test server: homework, performance, class
 * activities, comments, detail, publishing, timetable and results. Most tests log a student in
 * through tile, which opens the class tab and then one of its tiles. They keep the
 * ActivityController that openC returns, so that a later pause().resume() makes the screen reload
 * after a comment or post has been sent. Checks read row texts through texts and picture counts
 * through count, and they read the server's stored posts through post while holding the server's
 * lock.
 */
package cn.norrono.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrono.train.activity.ClassActionActivity;
import cn.norrono.train.activity.CommentActivity;
import cn.norrono.train.activity.DetailActivity;
import cn.norrono.train.activity.HomeActivity;
import cn.norrono.train.activity.HomeWorkActivity;
import cn.norrono.train.activity.MyClassActivity;
import cn.norrono.train.activity.PerformanceActivity;
import cn.norrono.train.activity.PublishActivity;
import cn.norrono.train.activity.ResultSelectActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ClassTest extends AppTestBase {
    /**
     * Toast shown when the server no longer accepts the session token; the last test expects it on
     * each class screen.
     */
    private static final String GONE_ELSEWHERE = "你的账号,在别处登录，请重新登录";

    /** Clicks a view and builds the screen it opens, keeping its controller. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> openC(Activity from, View v) throws Exception {
        // The click starts the next screen through an intent. The screen is then built from that
        // intent's class name and from the intent itself, so its extras reach it. setup() runs it
        // up to resumed, and the controller lets callers pause and resume it later. The cast is
        // unchecked because the class comes from a string.
        v.performClick();
        Intent i = waitForStarted(from);
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
    }

    /**
     * Shortcut for openC when only the built screen is needed; the clicked view is looked up by id
     * in the current screen.
     */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        return ClassTest.<T>openC(from, from.findViewById(id)).get();
    }

    /** Logs a student in and opens a tile of the class tab. */
    private static <T extends Activity> ActivityController<T> tile(String number, String pwd, int id) throws Exception {
        // The first argument "1" is the one every student login in these tests passes, while the
        // teacher logins pass "2".
        HomeActivity home = follow(login("1", number, pwd));
        home.findViewById(R.id.home_tab_class).performClick();
        // The tab's content is an intent. follow builds the screen that intent names, and that
        // screen must be MyClassActivity before a tile can be clicked.
        Activity tab = follow(shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        assertTrue(tab instanceof MyClassActivity);
        return openC(tab, tab.findViewById(id));
    }

    private static ListView list(Activity a, int id, int count) {
        ListView lv = (ListView) a.findViewById(id);
        // Rows arrive after the screen starts, so the wait is for the exact expected count and
        // later assertions see the loaded rows, not an empty list.
        waitFor(() -> lv.getCount() == count);
        return lv;
    }

    /** The texts of the given views, joined by spaces. */
    private static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // A space goes before every text except the first, so texts "A", "B", "C" give "A B
            // C". An empty text still adds its separator, so "A", "", "C" give "A  C".
            b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        }
        return b.toString();
    }

    /**
     * Linear search over the server's posts by id, returning null when no post has that id. Every
     * caller here that reads the result holds the server's lock.
     */
    private static JSONObject post(String id) throws Exception {
        JSONArray posts = server.data().getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("id").equals(id)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    private static int count(View row, int gridId) {
        AdapterView<?> grid = (AdapterView<?>) row.findViewById(gridId);
        // A grid without an adapter counts as zero pictures, so rows whose grid was never filled
        // can be compared with rows that have pictures.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void homeworkListsType3PostsAndARowOpensTheDetail() throws Exception {
        HomeWorkActivity hw = ClassTest.<HomeWorkActivity>tile("1001", "111111", R.id.img_home_work).get();
        ListView lv = list(hw, R.id.lv_list, 2);
        View r = row(lv, 1);
        assertEquals("王老师 老师 2016-04-21 16:00:00 语文作业：背诵《静夜思》，明天检查。",
                texts(r, R.id.tv_name, R.id.tv_identity, R.id.tv_time, R.id.tv_content));
        ViewGroup pics = (ViewGroup) r.findViewById(R.id.ll_picture);
        assertEquals(1, pics.getChildCount());
        // Each picture cell is a ViewGroup whose first child is the ImageView; once its drawable
        // is set, the picture has finished loading.
        ImageView pic = (ImageView) ((ViewGroup) pics.getChildAt(0)).getChildAt(0);
        waitFor(() -> pic.getDrawable() != null);
        r.findViewById(R.id.ll_item).performClick();
        Intent next = waitForStarted(hw);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("info_id"));
        // a recycled row shows only the pictures of its new post
        View reused = lv.getAdapter().getView(0, r, lv);
        assertEquals("数学作业：练习册第12页。", texts(reused, R.id.tv_content));
        assertEquals(0, pics.getChildCount());
    }

    @Test
    public void performanceLikesCountUpOnceAndRowsOpenCommentAndDetail() throws Exception {
        PerformanceActivity pa = ClassTest.<PerformanceActivity>tile("1001", "111111", R.id.img_home_performance).get();
        ListView lv = list(pa, R.id.lv_list, 2);
        assertEquals("王老师 老师 李四同学本周上课认真，作业整洁。 0 0", texts(row(lv, 0),
                R.id.tv_name, R.id.tv_identity, R.id.tv_content, R.id.tv_prise_num, R.id.tv_commtens_num));
        // The second row's grid count is appended to the texts, giving name, identity, like count,
        // comment count and number of pictures.
        assertEquals("张三 学生 1 1 1", texts(row(lv, 1), R.id.tv_name, R.id.tv_identity,
                R.id.tv_prise_num, R.id.tv_commtens_num) + " " + count(row(lv, 1), R.id.gridview));
        // The first like raises the count from 0 to 1. A second click on the same row must be
        // refused with the already-liked toast instead of counting again.
        row(lv, 0).findViewById(R.id.img_prise).performClick();
        waitForToast("点赞成功");
        waitFor(() -> texts(row(lv, 0), R.id.tv_prise_num).equals("1"));
        row(lv, 0).findViewById(R.id.img_prise).performClick();
        waitForToast("亲,您已点过赞啦~");
        row(lv, 1).findViewById(R.id.tv_comment).performClick();
        Intent next = waitForStarted(pa);
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        // The comment link and the row both pass the post's id as info_id; the second row here is
        // post 7.
        assertEquals("7", next.getStringExtra("info_id"));
        row(lv, 1).findViewById(R.id.ll_item).performClick();
        next = waitForStarted(pa);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("info_id"));
    }

    @Test
    public void classActivitiesListType1PostsWithTheirLikes() throws Exception {
        ClassActionActivity ca = ClassTest.<ClassActionActivity>tile("1002", "222222", R.id.img_class_action).get();
        ListView lv = list(ca, R.id.lv_action, 1);
        // The trailing number is the picture count of the row's grid: the row has 1 like, 2
        // comments and 2 pictures.
        assertEquals("王老师 春季运动会圆满结束，同学们表现很棒！ 1 2 2", texts(row(lv, 0), R.id.tv_name,
                R.id.tv_content, R.id.tv_prise_num, R.id.tv_commtens_num) + " " + count(row(lv, 0), R.id.gridview));
        row(lv, 0).findViewById(R.id.img_prise).performClick();
        waitForToast("点赞成功");
        // The count starts at 1 like and becomes 2 after this student's like.
        waitFor(() -> texts(row(lv, 0), R.id.tv_prise_num).equals("2"));
        row(lv, 0).findViewById(R.id.img_prise).performClick();
        waitForToast("亲,您已点过赞啦~");
        row(lv, 0).findViewById(R.id.tv_comment).performClick();
        // The comment link opens a screen that gets the post's id, 1 here, as info_id.
        assertEquals("1", waitForStarted(ca).getStringExtra("info_id"));
        row(lv, 0).findViewById(R.id.ll_item).performClick();
        assertEquals(DetailActivity.class.getName(), waitForStarted(ca).getComponent().getClassName());
    }

    @Test
    public void aCommentIsSentAndShownInTheListAndTheDetail() throws Exception {
        ActivityController<PerformanceActivity> ctl = tile("1001", "111111", R.id.img_home_performance);
        ListView lv = list(ctl.get(), R.id.lv_list, 2);
        // Opens the comment screen from the second row, which is post 7, and keeps the list
        // screen's controller for the reload below.
        CommentActivity c = ClassTest.<CommentActivity>openC(ctl.get(), row(lv, 1).findViewById(R.id.tv_comment)).get();
        c.findViewById(R.id.btn_publish).performClick();
        assertEquals("内容不能为空", toast());
        ((EditText) c.findViewById(R.id.et_content)).setText("  谢谢老师  ");
        c.findViewById(R.id.btn_publish).performClick();
        waitForToast("回复成功");
        assertTrue(c.isFinishing());
        synchronized (server) {
            JSONArray reviews = post("7").getJSONArray("reviews");
            // Post 7 had one review before, so the new review is the second, at index 1.
            assertEquals(2, reviews.length());
            assertEquals("谢谢老师", reviews.getJSONObject(1).getString("content"));
        }
        // Pausing and resuming the list screen makes it fetch again, and that refresh is how the
        // comment count reaches 2.
        ctl.pause().resume();
        waitFor(() -> texts(row(lv, 1), R.id.tv_commtens_num).equals("2"));
        // The detail screen of the same post lists both reviews, with the new one last under the
        // commenting student's name.
        DetailActivity d = ClassTest.<DetailActivity>openC(ctl.get(), row(lv, 1).findViewById(R.id.ll_item)).get();
        ListView reviews = list(d, R.id.lv_list, 2);
        assertEquals("张三 谢谢老师", texts(row(reviews, 1), R.id.tv_name, R.id.tv_content));
    }

    @Test
    public void detailShowsThePostAndTheReplySheetSendsAReview() throws Exception {
        ClassActionActivity ca = ClassTest.<ClassActionActivity>tile("1002", "222222", R.id.img_class_action).get();
        ListView lv = list(ca, R.id.lv_action, 1);
        DetailActivity d = ClassTest.<DetailActivity>openC(ca, row(lv, 0).findViewById(R.id.ll_item)).get();
        ListView reviews = list(d, R.id.lv_list, 2);
        // The post's own fields are outside the review list, so they are read from the window's
        // root view.
        View root = d.getWindow().getDecorView();
        assertEquals("王老师 2016-04-20 15:30:00 春季运动会圆满结束，同学们表现很棒！ 2",
                texts(root, R.id.tv_name, R.id.tv_date, R.id.tv_content, R.id.tv_num));
        assertEquals(2, count(root, R.id.gridview));
        assertEquals("张三 我跑了第一名！", texts(row(reviews, 0), R.id.tv_name, R.id.tv_content));
        // Liking from the detail screen follows the same rule as the lists: the first click
        // succeeds and the second gets the already-liked toast.
        d.findViewById(R.id.img_praise).performClick();
        waitForToast("点赞成功");
        d.findViewById(R.id.img_praise).performClick();
        waitForToast("亲,您已点过赞啦~");

        View sheet = d.findViewById(R.id.ll_show);
        // tv_replay shows the reply sheet, and an empty submission is refused before anything is
        // sent.
        d.findViewById(R.id.tv_replay).performClick();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        d.findViewById(R.id.tv_commit).performClick();
        assertEquals("内容不能为空", toast());
        ((EditText) d.findViewById(R.id.et_content)).setText("我也想参加");
        d.findViewById(R.id.tv_commit).performClick();
        waitForToast("回复成功");
        // The new review is added after the two existing ones.
        waitFor(() -> reviews.getCount() == 3);
        // The sheet is checked only after the main looper has been advanced one second, so its
        // hiding is asserted after that delayed work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, sheet.getVisibility());
        // After the reply, the post's review count reads 3, the new row carries the replying
        // student's name and the input field is empty.
        assertEquals("3 李四 我也想参加", texts(root, R.id.tv_num) + " "
                + texts(row(reviews, 2), R.id.tv_name, R.id.tv_content));
        assertEquals("", texts(root, R.id.et_content));
        synchronized (server) {
            // The stored review belongs to the logged-in member, 1002, not to the post's author.
            assertEquals("1002", post("1").getJSONArray("reviews").getJSONObject(2).getString("member_id"));
        }
    }

    @Test
    public void aStudentPublishesWithCameraAndGalleryPictures() throws Exception {
        // The same PNG bytes serve as the camera's output and as every gallery pick.
        byte[] png = Files.readAllBytes(new File(ClassTest.class.getResource("/trainserver/red_circle.png").toURI()).toPath());
        ActivityController<PerformanceActivity> ctl = tile("1001", "111111", R.id.img_home_performance);
        ListView lv = list(ctl.get(), R.id.lv_list, 2);
        // Before publishing, the second row has one picture. The first row's head image is waited
        // for so that the recycling checks at the end start from rows that show pictures.
        assertEquals(1, count(row(lv, 1), R.id.gridview));
        ImageView teacherHead = (ImageView) row(lv, 0).findViewById(R.id.img_head);
        waitFor(() -> teacherHead.getDrawable() != null);
        PublishActivity p = open(ctl.get(), R.id.rl_publish);
        p.findViewById(R.id.btn_publish).performClick();
        assertEquals("内容不能为空", toast());
        AdapterView<?> grid = (AdapterView<?>) p.findViewById(R.id.gridview);
        View sheet = p.findViewById(R.id.rl_dialog_ios_7_root);

        // While the grid is empty, position 0 is the add cell, and clicking it opens the sheet for
        // choosing the picture's source.
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        p.findViewById(R.id.tv_select_camera).performClick();
        IntentForResult cam = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is simulated by writing the PNG to the file URI the screen passed as
        // EXTRA_OUTPUT and then returning RESULT_OK. The picture is uploaded right away, so the
        // server's uploads reach 1.
        Files.write(new File(out.getPath()).toPath(), png);
        shadowOf(p).receiveResult(cam.intent, Activity.RESULT_OK, null);
        waitFor(() -> server.data().optJSONArray("uploads").length() == 1);
        settle();
        // a cancelled camera adds no picture and uploads nothing
        grid.performItemClick(null, 1, 1);
        p.findViewById(R.id.tv_select_camera).performClick();
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(2, grid.getCount());
        assertEquals(1, server.data().optJSONArray("uploads").length());

        // Each pass clicks the add cell at position n and picks a gallery image registered under
        // its own content URI, then waits for upload n + 1. After the n = 4 pass there are five
        // pictures and five uploads.
        for (int n = 1; n < 5; n++) {
            grid.performItemClick(null, n, n);
            p.findViewById(R.id.tv_select_gallery).performClick();
            IntentForResult gal = shadowOf(p).getNextStartedActivityForResult();
            Uri picked = Uri.parse("content://media/external/images/media/" + n);
            shadowOf(p.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
            shadowOf(p).receiveResult(gal.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // Copied into a local that never changes so the lambda can read it; n itself changes
            // on each pass.
            int uploads = n + 1;
            waitFor(() -> server.data().optJSONArray("uploads").length() == uploads);
        }
        settle();
        // five pictures leave no add cell; removing one brings it back, and it opens the sheet again
        assertEquals(5, grid.getCount());
        assertNotNull(grid.getItemAtPosition(4));
        p.findViewById(R.id.tv_cancel).performClick();
        grid.performItemClick(null, 1, 1);
        assertEquals(5, grid.getCount());
        assertNull(grid.getItemAtPosition(4));
        // Clicking the returned add cell at position 4 opens the source sheet again.
        grid.performItemClick(null, 4, 4);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        p.findViewById(R.id.tv_cancel).performClick();

        ((EditText) p.findViewById(R.id.et_content)).setText("周末去爬山");
        p.findViewById(R.id.btn_publish).performClick();
        waitForToast("发布成功");
        assertTrue(p.isFinishing());
        synchronized (server) {
            JSONArray uploads = server.data().getJSONArray("uploads");
            // The new post is looked up by id 11 on the server, and its class, type and content
            // are compared as one string.
            JSONObject mine = post("11");
            assertEquals("1 4 周末去爬山", mine.getString("class_id") + " " + mine.getString("type_id")
                    + " " + mine.getString("content"));
            // Uploads 0, 2, 3 and 4 remain in the grid, because upload 1 belonged to the removed
            // picture. The post's attachment must name exactly those four, in any order.
            java.util.Set<String> names = new java.util.HashSet<>(), sent = new java.util.HashSet<>();
            for (int n = 0; n < uploads.length(); n++) {
                if (n != 1) { // the second picture was removed from the grid
                    names.add(uploads.getJSONObject(n).getString("name"));
                }
            }
            for (int n = 0; n < mine.getJSONArray("attachment").length(); n++) {
                sent.add(mine.getJSONArray("attachment").getString(n));
            }
            assertEquals(names, sent);
        }
        // After the reload, the new post comes first in a list of three and has four pictures.
        ctl.pause().resume();
        waitFor(() -> lv.getCount() == 3);
        assertEquals("周末去爬山 4", texts(row(lv, 0), R.id.tv_content) + " " + count(row(lv, 0), R.id.gridview));
        // 张三 has no avatar: his post in the row that showed the teacher's shows no picture
        assertNull(((ImageView) row(lv, 0).findViewById(R.id.img_head)).getDrawable());
        // the post without pictures that now takes the row of the one with a picture shows none
        assertEquals("李四同学本周上课认真，作业整洁。 0", texts(row(lv, 1), R.id.tv_content) + " " + count(row(lv, 1), R.id.gridview));
    }

    @Test
    public void aTeacherPublishesToTheChosenClassAndALikeKeepsThatClass() throws Exception {
        // Role "2" logs in a teacher, whose first screen lists two classes; row 1 is class 2.
        Activity classes = follow(login("2", "2001", "333333"));
        ListView cl = list(classes, R.id.lv_list, 2);
        Activity teacher = ClassTest.<Activity>openC(classes, row(cl, 1).findViewById(R.id.rl_item)).get();
        ActivityController<PerformanceActivity> ctl = openC(teacher, teacher.findViewById(R.id.rl_performance));
        // The class chosen on the class list travels as class_id through the teacher screen into
        // the performance screen.
        assertEquals("2", ctl.get().getIntent().getStringExtra("class_id"));
        // Class 2 has no performance posts yet, so the list screen shows the empty-data toast.
        waitForToast("数据为空");
        PublishActivity p = open(ctl.get(), R.id.rl_publish);
        ((EditText) p.findViewById(R.id.et_content)).setText("二班本周表现优秀");
        p.findViewById(R.id.btn_publish).performClick();
        waitForToast("发布成功");
        synchronized (server) {
            // The post is stored for class 2, and its attachment is JSON null, because get does
            // not throw and the concatenation prints "null" for a post with no pictures.
            assertEquals("2 4 2 null", post("11").getString("class_id") + " " + post("11").getString("type_id")
                    + " " + post("11").getString("member_type") + " " + post("11").get("attachment"));
        }
        ctl.pause().resume();
        // After the reload the list holds only this one post of class 2.
        ListView lv = list(ctl.get(), R.id.lv_list, 1);
        row(lv, 0).findViewById(R.id.img_prise).performClick();
        waitForToast("点赞成功");
        waitFor(() -> texts(row(lv, 0), R.id.tv_prise_num).equals("1"));
        // settle lets any refresh the like starts finish, so the count of 1 checked afterwards
        // shows the list still shows class 2 alone.
        settle();
        assertEquals(1, lv.getCount());
    }

    @Test
    public void timetableListsEveryAttachment() throws Exception {
        Activity form = tile("1001", "111111", R.id.img_class_list).get();
        ListView lv = list(form, R.id.lv_list, 2);
        View pic = row(lv, 0);
        View file = row(lv, 1);
        // Row 0 carries a picture: its grid is shown and its file block is hidden. Row 1 carries a
        // file: its grid is hidden, and it shows the file's name and a download link whose click
        // toasts.
        assertEquals(View.VISIBLE, pic.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, pic.findViewById(R.id.rl_file).getVisibility());
        assertEquals(1, count(pic, R.id.gridview));
        assertEquals(View.GONE, file.findViewById(R.id.gridview).getVisibility());
        assertEquals("课程表", texts(file, R.id.tv_name));
        file.findViewById(R.id.tv_download).performClick();
        assertEquals("点击下载", toast());
    }

    @Test
    public void resultsListNameAndScore() throws Exception {
        Activity results = tile("1001", "111111", R.id.img_home_vresult_query).get();
        assertTrue(results instanceof ResultSelectActivity);
        ListView lv = list(results, R.id.lv_list, 2);
        // Each row shows a student's name and score, and both rows are checked in one string.
        assertEquals("李四 88 张三 95", texts(row(lv, 0), R.id.tv_name, R.id.tv_score) + " "
                + texts(row(lv, 1), R.id.tv_name, R.id.tv_score));
    }

    @Test
    public void anEndedSessionIsToldOnEveryClassScreen() throws Exception {
        login("1", "1001", "111111");
        synchronized (server) {
            // Emptying the server's token table ends the session that was just created, without
            // going through logout.
            server.data().put("tokens", new JSONObject());
        }
        // The same bundle, naming post 7 as info_id, is given to every screen started below.
        Bundle post = new Bundle();
        post.putString("info_id", "7");
        for (Class<? extends Activity> cls : java.util.Arrays.asList(HomeWorkActivity.class, PerformanceActivity.class,
                ClassActionActivity.class, ResultSelectActivity.class, DetailActivity.class)) {
            // Toasts are cleared before each screen, so the wait must be met by that screen's own
            // toast.
            ShadowToast.reset();
            start(cls, post);
            waitForToast(GONE_ELSEWHERE);
        }
        CommentActivity c = start(CommentActivity.class, post);
        ((EditText) c.findViewById(R.id.et_content)).setText("好");
        ShadowToast.reset();
        c.findViewById(R.id.btn_publish).performClick();
        waitForToast(GONE_ELSEWHERE);
        // The comment screen stays open when the server rejects the session, whereas a successful
        // reply finishes it.
        assertFalse(c.isFinishing());
        PublishActivity p = start(PublishActivity.class);
        ((EditText) p.findViewById(R.id.et_content)).setText("好");
        p.findViewById(R.id.btn_publish).performClick();
        // Publishing reports failure and the screen stays open as well.
        waitForToast("发布失败");
        assertFalse(p.isFinishing());
    }
}
