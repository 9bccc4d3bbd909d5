package cn.norrono.train;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.norrono.train.activity.HomeActivity;
import cn.norrono.train.activity.LoginActivity;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.contstants.SPConstants;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import trainserver.TrainServer;

/**
 * Runs the app against the server stand-in: one server per Robolectric sandbox, reset before each
 * test, with the app's shared static state put back as a fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static TrainServer server;

    @Before
    public void resetWorld() throws Exception {
        // Started once and kept in the static field for later tests; port 0 takes any free port.
        if (server == null) {
            server = TrainServer.start(0);
            // Points train.server at the port the server actually got.
            System.setProperty("train.server", "http://127.0.0.1:" + server.port());
        }
        // Runs before every test so that data from one test does not carry into the next.
        server.reset();
        // These statics outlive any activity, so they are cleared by hand; otherwise one test's
        // selections would carry into the next.
        Constants.provinceList.clear();
        Constants.cityList.clear();
        Constants.districtlist.clear();
        Constants.CITY_ID = Constants.CITY_NAME = Constants.PROVINCE_ID = Constants.DISTRCT_ID = "";
        Constants.SELECTE_POSITION01 = Constants.SELECTE_POSITION02 = Constants.SELECTE_POSITION03 = 0;
        // Put back because it is a mutable static.
        SPConstants.LOCATION = "LOCATION";
    }

    /** Idles the main looper while requests run on their worker threads, until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies are handed to the main looper, so it is idled on every pass; without that,
            // callbacks never run.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Fails after 10 seconds rather than hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests finish when there is nothing to wait for. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        // end is fixed before the wait begins, so the looper is idled for about half a second.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create to resume, as when it is shown.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Waits until the activity starts another screen, and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // The array lets the lambda hand back the intent it found; getNextStartedActivity removes
        // the intent, so it is read only once.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen that an intent names, with its extras, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text, then forgets the toasts so far. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        // Clearing means a later wait matches only a newer toast, even one with the same text.
        ShadowToast.reset();
    }

    /** Logs in through LoginActivity, as a user does, and returns the screen it opens. */
    protected static Intent login(String memberType, String number, String password) {
        LoginActivity login = start(LoginActivity.class);
        // Lets anything the screen starts when it opens finish before typing.
        settle();
        // Only "2" taps R.id.female; any other type keeps the screen's default choice.
        if (memberType.equals("2")) {
            login.findViewById(R.id.female).performClick();
        }
        ((EditText) login.findViewById(R.id.et_number)).setText(number);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return waitForStarted(login);
    }

    protected static HomeActivity loginStudent() throws Exception {
        Intent home = login("1", "1001", "111111");
        assertNotNull(home);
        return follow(home);
    }

    /** Lays out a list so that its rows exist, and returns the row at position. */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // getChildAt counts from the first visible row, so position is offset by it; the result is
        // null for a row that has no view.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
