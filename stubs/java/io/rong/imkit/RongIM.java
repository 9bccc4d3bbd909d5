// Stand-in for the RongIM chat kit (a chat cloud service, not served here): signs in with a token and
// keeps the opened conversations in memory.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(String reason);
    }

    public static class Conversation {
        private final String mType;
        private final String mTargetId;
        private final String mTitle;

        private Conversation(String type, String targetId, String title) {
            mType = type;
            mTargetId = targetId;
            mTitle = title;
        }

        /** "private" or "group". */
        public String getType() {
            return mType;
        }

        public String getTargetId() {
            return mTargetId;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    private static RongIM sInstance;

    private final Context mContext;
    /** Keyed by type + targetId, in the order last opened (oldest first). */
    private final Map<String, Conversation> mConversations = new LinkedHashMap<String, Conversation>();

    private RongIM(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts a fresh session for this app; before it, getInstance() is null. */
    public static synchronized void init(Context context) {
        sInstance = new RongIM(context);
    }

    public static synchronized RongIM getInstance() {
        return sInstance;
    }

    /** Signs in with the token; the answer arrives on the main thread. The token stands for the user id here. */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIM im = getInstance();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (im == null) {
                    callback.onError("RongIM.init was not called");
                } else if (token == null || token.trim().length() == 0) {
                    callback.onError("empty token");
                } else {
                    callback.onSuccess(token.trim());
                }
            }
        });
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        open(context, "private", targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        open(context, "group", targetId, title);
    }

    /** Most recently opened first, one entry per type and target. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>(mConversations.values());
        java.util.Collections.reverse(list);
        return list;
    }

    private void open(Context context, String type, String targetId, String title) {
        synchronized (this) {
            String key = type + ":" + targetId;
            mConversations.remove(key);
            mConversations.put(key, new Conversation(type, targetId, title));
        }
        Uri uri = Uri.parse("rong://" + mContext.getPackageName() + "/conversation/" + type
                + "?targetId=" + Uri.encode(targetId) + "&title=" + Uri.encode(title));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("RongIM", "no screen for " + uri);
        }
    }
}
