/*
 * Wraps one lazily created OkHttpClient and offers fluent builders for GET requests and
 * string-body POST requests. A builder collects the url, headers, tag and id, start() turns them
 * into an okhttp Request, and build() wraps that in a RequestCall. execute enqueues the call on
 * the shared client and posts every outcome to the main looper before the StringCallback sees it.
 * The builder's id comes back unchanged in the callback, and its tag is what cancelTag matches.
 */
package com.garnetia.imsdk.vendors.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garnetia.imsdk.vendors.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A small request builder over okhttp3: get() and postString() build a request, execute runs it
 * on okhttp's threads and hands the answer to a StringCallback on the main thread; requests are
 * tagged so that cancelTag can stop them.
 */
public class OkHttpUtils {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built client
     * to other threads.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * All RequestCalls share this client, so these timeouts hold for every request: 10 s to
     * connect and 20 s for reads and writes.
     */
    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Building touches no client; the singleton is fetched only when a RequestCall is executed.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Cancels every queued or running request with this tag. */
    public void cancelTag(Object tag) {
        // Queued calls and running calls sit in separate dispatcher lists, so both are scanned.
        // tag must be non-null because equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** What both builders share: the url, headers, tag and id. */
    @SuppressWarnings("unchecked")
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> {
        protected String url;
        protected Object tag;
        protected int id;
        protected Map<String, String> headers = new LinkedHashMap<>();

        /**
         * Each setter returns this cast to B, the concrete builder type, so chains such as
         * get().url(u).params(p) keep their subclass methods.
         */
        public B url(String url) {
            this.url = url;
            return (B) this;
        }

        public B tag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        public B id(int id) {
            this.id = id;
            return (B) this;
        }

        /**
         * Copies a raw map, applying String.valueOf to keys and values and turning null values
         * into empty strings: {k=5, x=null} stores k="5" and x="". A null map changes nothing, and
         * a repeated key replaces the earlier value.
         */
        public B headers(Map headers) {
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    Object value = headers.get(key);
                    this.headers.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
                }
            }
            return (B) this;
        }

        /**
         * Shared first half of build(). url() lets subclasses rewrite the url, then the headers
         * and tag are applied, and the subclass adds the method and body.
         */
        protected Request.Builder start() {
            Request.Builder builder = new Request.Builder().url(url());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            if (tag != null) {
                builder.tag(tag);
            }
            return builder;
        }

        protected String url() {
            return url;
        }

        public abstract RequestCall build();
    }

    public static class GetBuilder extends RequestBuilder<GetBuilder> {
        private Map params;

        /** Query parameters, appended to the url. */
        public GetBuilder params(Map params) {
            this.params = params;
            return this;
        }

        @Override
        protected String url() {
            if (params == null || params.isEmpty()) {
                return url;
            }
            // HttpUrl.parse returns null for a url it cannot read, so params need a full http or
            // https url. Example: a url whose query is a=1, with params {b=2, c=null}, ends in
            // ?a=1&b=2&c= and the values are percent-encoded.
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                builder.addQueryParameter(String.valueOf(key), value == null ? "" : String.valueOf(value));
            }
            return builder.build().toString();
        }

        @Override
        public RequestCall build() {
            return new RequestCall(start().get().build(), id);
        }
    }

    /** Posts one string body: a map is sent as its JSON text. */
    public static class PostStringBuilder extends RequestBuilder<PostStringBuilder> {
        /**
         * Starts empty, so a builder with no content posts a zero-length body of the current media
         * type.
         */
        private String content = "";
        private MediaType mediaType = MEDIA_TYPE_JSON;

        public PostStringBuilder content(String content) {
            this.content = content == null ? "" : content;
            return this;
        }

        /**
         * The map is serialized by fastjson at this call, so later changes to the map are not
         * sent.
         */
        public PostStringBuilder content(Map content) {
            this.content = content == null ? "" : JSON.toJSONString(content);
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            if (mediaType != null) {
                this.mediaType = mediaType;
            }
            return this;
        }

        @Override
        public RequestCall build() {
            return new RequestCall(start().post(RequestBody.create(mediaType, content)).build(), id);
        }
    }

    /** One built request. */
    public static class RequestCall {
        private final Request request;
        private final int id;
        private Call call;

        RequestCall(Request request, int id) {
            this.request = request;
            this.id = id;
        }

        public void execute(final StringCallback callback) {
            // Every execute makes a new Call on the singleton's client. This lets cancelTag find
            // the call and lets one RequestCall run again.
            final OkHttpUtils utils = getInstance();
            call = utils.client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // Failures arrive on an okhttp thread; the handler moves the callback onto the
                    // main thread.
                    utils.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(call, e, id);
                            }
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    // The body is read here on the okhttp thread, so no network reading happens on
                    // the main thread; only the finished text or the error crosses over.
                    String text = null;
                    Exception error = null;
                    try {
                        if (call.isCanceled()) {
                            error = new IOException("Canceled!");
                        } else if (!response.isSuccessful()) {
                            // Any status outside 200-299 becomes an IOException naming the code.
                            // For example, a 404 reaches onError and the body is never read.
                            error = new IOException("request failed, response's code is : " + response.code());
                        } else {
                            text = response.body().string();
                        }
                    } catch (Exception e) {
                        error = e;
                    } finally {
                        // Closing in finally frees the connection whether the body was read,
                        // skipped or failed.
                        response.close();
                    }
                    final String body = text;
                    final Exception failure = error;
                    utils.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With a null callback the request still runs and its response is
                            // still closed.
                            if (callback == null) {
                                return;
                            }
                            if (failure != null) {
                                callback.onError(call, failure, id);
                            } else {
                                callback.onResponse(body, id);
                            }
                        }
                    });
                }
            });
        }
    }
}
