/*
 * Builds an HttpClient that sends UTF-8 over HTTP/1.1. It has plain http on port 80 and https on
 * port 443, and a thread-safe connection manager so several threads can share one client.
 */
package com.drarodor.cloud2.common;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 支付接口用的 HttpClient：https 走默认的 {@link SSLSocketFactory}
 */
public class HttpClientFactory {

    public static HttpClient create() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // The browser-compatible verifier also accepts wildcard certificate names matching
            // more than one subdomain level.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // The thread-safe manager lets concurrent requests each take their own pooled
            // connection.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If any setup step throws, a default client with library defaults is returned
            // instead.
            return new DefaultHttpClient();
        }
    }
}
