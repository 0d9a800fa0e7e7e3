/*
 * HTTP access for the IM services: the GET and POST overloads differ only in what they take
 * besides the URL (params, headers, a raw string body, a media type), each answer comes back
 * through a JSONObjectListener, and the tag given with a request is what cancelRequest matches.
 */
package com.garnetia.imsdk.service;

import java.util.Map;

/**
 * The HTTP calls of the IM services; tag names a request so that it can be cancelled.
 */
public interface IHttpService {

    void get(String url, JSONObjectListener listener, Object tag);

    void get(String url, Map params, JSONObjectListener listener, Object tag);

    void post(String url, Map params, JSONObjectListener listener, Object tag);

    void post(String url, Map params, Map headers, JSONObjectListener listener, Object tag);

    void post(String url, String content, Map headers, JSONObjectListener listener, Object tag);

    void post(String url, Map params, String mediaType, JSONObjectListener listener, Object tag);

    void post(String url, Map params, Map headers, String mediaType, JSONObjectListener listener, Object tag);

    void cancelRequest(Object tag);
}
