/*
 * All bridge state lives in this client. The handlers map is filled by registerHandler.
 * responseCallbacks holds the native calls still waiting for the page, keyed by generated ids.
 * Incoming messages from either path end in handleMessage, which sorts them into answers and
 * requests. Outgoing requests and answers all pass through dispatch, which builds one JavaScript
 * call and runs it on the main thread. The script is injected after every finished load, and its
 * own guard keeps an existing bridge in place.
 */
package com.drarodor.cloud2.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between the app and the H5 pages it shows, in the WebViewJavascriptBridge style: a
 * WebViewClient that puts a small window.WebViewJavascriptBridge into each page it finishes loading.
 * The page calls native handlers with WebViewJavascriptBridge.callHandler(name, data, callback) or
 * send(data, callback); each message reaches this client through a JavaScript interface (so it also
 * arrives where a subclass loads every URL itself), or, for a page that brings its own bridge script,
 * is queued and announced by loading WVJB_SCHEME://__WVJB_QUEUE_MESSAGE__, which this client catches
 * and answers by fetching the queue. Each message goes to the handler registered under its name (or
 * to the default handler given to the constructor). A handler answers through its
 * BridgeResponse, which reaches the page's callback. Native code can call the page's own handlers the
 * same way (callHandler, send).
 */
public class BridgeWebView extends WebViewClient {

    /**
     * The injected script loads this scheme in a hidden iframe, and shouldOverrideUrlLoading
     * matches any URL that starts with it.
     */
    public static final String WVJB_SCHEME = "wvjbscheme";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";
    private static final String TAG = "BridgeWebView";
    /**
     * The name under which the interface object is exposed. The script checks window for it to
     * choose the direct path over the iframe queue.
     */
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** Handles a message from the page. */
    public interface BridgeHandler {
        void request(Object data, BridgeResponse response);
    }

    /** Carries an answer back: to the page (for a handler) or to native code (for callHandler). */
    public interface BridgeResponse {
        /**
         * Both default methods only forward to callback, so implementing callback alone is enough.
         */
        void callback(Object data);

        default void send(Object data) {
            callback(data);
        }

        default void respond(Object data) {
            callback(data);
        }
    }

    /**
     * Returns at once when a bridge already exists, so reinjection keeps the page's handlers and
     * pending callbacks. A page callback gets an id of the form cb_<count>_<time>.
     * _handleMessageFromObjC runs and forgets the callback stored under a responseId. Otherwise it
     * calls the named or default handler, with a working respond only when the message had a
     * callbackId. At the end it dispatches WebViewJavascriptBridgeReady carrying the bridge.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},queue=[],uid=0,frame=null;"
            + "function post(msg,cb){if(cb){var id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
            + "if(window." + NATIVE_NAME + "){" + NATIVE_NAME + ".post(JSON.stringify(msg));return;}"
            + "queue.push(msg);if(!frame){frame=document.createElement('iframe');frame.style.display='none';"
            + "document.documentElement.appendChild(frame);}frame.src='" + WVJB_SCHEME + "://" + QUEUE_HAS_MESSAGE + "';}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){handlers.__default=h;},"
            + "send:function(data,cb){post({data:data},cb);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){post({handlerName:name,data:data},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];return s;},"
            + "_handleMessageFromObjC:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var h=m.handlerName?handlers[m.handlerName]:handlers.__default;"
            + "var respond=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "if(h){h(m.data,respond);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BridgeHandler defaultHandler;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Entries are removed when the page's answer with the matching responseId arrives. An entry
     * stays here if the page never answers.
     */
    private final Map<String, BridgeResponse> responseCallbacks = new HashMap<>();
    /**
     * Incremented before use, so the first native callback id is java_cb_1.
     */
    private long uniqueId;
    private boolean logging;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(WebView webView, BridgeHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        // JavaScript must be enabled for both the interface object and evaluateJavascript to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void post(final String json) {
                // Called on the WebView's JavaScript thread; handlers run on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleMessage(new JSONObject(json));
                        } catch (JSONException e) {
                            Log.e(TAG, "bad message " + json, e);
                        }
                    }
                });
            }
        }, NATIVE_NAME);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null name or handler is ignored. Registering the same name again replaces the earlier
        // handler.
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Sends data to the page's default handler. */
    public void send(Object data) {
        // With no handlerName, the page routes the message to handlers.__default, which the page
        // sets through init().
        callHandler(null, data, null);
    }

    /** Calls a handler the page registered; its answer comes to responseCallback. */
    public void callHandler(String handlerName, Object data, BridgeResponse responseCallback) {
        try {
            JSONObject message = new JSONObject();
            // Null data leaves the key out, so the page's handler receives undefined.
            if (data != null) {
                message.put("data", data);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            if (responseCallback != null) {
                // Example: the third call with a callback is sent as callbackId java_cb_3 and
                // answered with responseId java_cb_3.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            dispatch(message);
        } catch (JSONException e) {
            Log.e(TAG, "cannot send to the page", e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every finished load. The script's guard makes a second run on the same page
        // do nothing.
        view.evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL with the bridge scheme is consumed (returns true) so the WebView never
        // navigates to it. Only the queue URL triggers any work.
        if (url != null && url.startsWith(WVJB_SCHEME)) {
            if (url.contains(QUEUE_HAS_MESSAGE)) {
                flushMessageQueue();
            } else {
                log("unknown bridge message " + url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void flushMessageQueue() {
        webView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                processQueue(value);
            }
        });
    }

    private void processQueue(String value) {
        // evaluateJavascript reports the text null when the page has no bridge or the expression
        // yields nothing.
        if (value == null || "null".equals(value)) {
            return;
        }
        try {
            // The page's answer comes JSON-encoded: a string holding the JSON array of messages.
            Object decoded = new JSONTokener(value).nextValue();
            // If the decoded value is not a string, its JSON text is parsed instead. A bad entry
            // throws and ends the loop, and the messages before it stay handled.
            JSONArray messages = new JSONArray(decoded instanceof String ? (String) decoded : decoded.toString());
            for (int i = 0; i < messages.length(); i++) {
                handleMessage(messages.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad message queue " + value, e);
        }
    }

    private void handleMessage(JSONObject message) throws JSONException {
        log("RCVD " + message);
        // A responseId marks the page's answer to an earlier native callHandler. An unknown or
        // repeated id finds no callback and is dropped.
        if (message.has("responseId")) {
            BridgeResponse callback = responseCallbacks.remove(message.getString("responseId"));
            if (callback != null) {
                callback.callback(message.opt("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        // Answering does nothing when the page gave no callbackId, so a handler may always call
        // it.
        BridgeResponse response = new BridgeResponse() {
            @Override
            public void callback(Object data) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("responseId", callbackId);
                    // A null answer is sent as JSON null, so the page's callback receives null
                    // rather than a missing field.
                    answer.put("responseData", data == null ? JSONObject.NULL : data);
                    dispatch(answer);
                } catch (JSONException e) {
                    Log.e(TAG, "cannot answer the page", e);
                }
            }
        };
        String handlerName = message.optString("handlerName", null);
        // Without a handlerName the constructor's default handler is used. A name with no
        // registration is only logged, and the page's callback then never runs.
        BridgeHandler handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            log("no handler for " + handlerName);
            return;
        }
        Object data = message.opt("data");
        // JSON null data reaches the handler as Java null.
        handler.request(data == JSONObject.NULL ? null : data, response);
    }

    private void dispatch(JSONObject message) {
        log("SEND " + message);
        // The message JSON is quoted as a JavaScript string literal, which the page turns back
        // into an object with JSON.parse.
        final String script = "WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(message.toString()) + ");";
        // WebView calls must happen on the main thread, so posting lets dispatch be used from any
        // caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private void log(String text) {
        if (logging) {
            Log.d(TAG, text);
        }
    }
}
