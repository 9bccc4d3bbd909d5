package cn.norrono.train.request;

import com.xdroid.request.extension.XDroidRequest;

/**
 * Sets up the request layer once, when the application starts.
 */
public class RequestManager {
    /**
     * Created eagerly when the class loads; there is only this one instance.
     */
    private static final RequestManager INSTANCE = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the worker threads and the main-thread handler that every XDroidRequest uses.
     */
    public void initRequest() {
        // Must run before any RequestTask call, since each of those starts an XDroidRequest.
        XDroidRequest.init();
    }
}
