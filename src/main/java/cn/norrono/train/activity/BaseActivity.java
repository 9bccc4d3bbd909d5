package cn.norrono.train.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norrono.train.base.BaseApplication;

import com.xdroid.utils.AppManager;

import io.rong.imkit.RongIM;

/**
 * Base of every screen: keeps the AppManager stack of live activities, opens screens with
 * extras, connects to the chat service and slides the bottom sheets.
 */
public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";
    /**
     * Both the open and the close slide last 300 ms.
     */
    private static final long DIALOG_DURATION = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen joins the AppManager stack here and leaves it in onDestroy; the two calls
        // must stay paired.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * With a null bundle the screen opens with no extras.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * A string extra of the intent that opened this screen; null when absent.
     */
    public String getTextFromBundle(String key) {
        Bundle bundle = getIntent().getExtras();
        return bundle == null ? null : bundle.getString(key);
    }

    /**
     * 连接融云服务器, only from the app's own process.
     */
    public void connect(String token) {
        // The chat service connects only from the process named after the package; any other
        // process of the app skips it.
        String process = BaseApplication.getCurProcessName(getApplicationContext());
        if (!getApplicationInfo().packageName.equals(process)) {
            Log.d(TAG, "connect skipped: not the app's own process");
            return;
        }
        RongIM.connect(token, new RongIM.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Log.d(TAG, "connect success, userId " + userId);
            }

            @Override
            public void onError(String reason) {
                Log.e(TAG, "connect failed: " + reason);
            }
        });
    }

    /**
     * Opens or closes a bottom sheet: root is the dim layer, content the sheet inside it. Opening
     * shows root and slides content up; closing slides content down and then hides root.
     */
    public void performDialogAnimation(final RelativeLayout root, final LinearLayout content,
            boolean open) {
        // Before its first layout the sheet's height is 0, so the screen height is used instead.
        // For example, an unmeasured sheet on a 1920-pixel-high screen starts 1920 px below its
        // place.
        final float distance = content.getHeight() > 0 ? content.getHeight()
                : getResources().getDisplayMetrics().heightPixels;
        if (open) {
            root.setVisibility(View.VISIBLE);
            // Moved below before the slide starts, so it rises into view instead of flashing in
            // place.
            content.setTranslationY(distance);
            content.animate().translationY(0).setDuration(DIALOG_DURATION).start();
        } else {
            content.animate().translationY(distance).setDuration(DIALOG_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only when the slide ends, not when an open cancels it.
                            root.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }
}
