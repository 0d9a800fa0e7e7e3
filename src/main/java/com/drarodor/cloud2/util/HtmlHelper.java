/*
 * Turns escaped HTML back into tags and returns an empty string for null; &amp; is replaced last
 * so "&amp;lt;" becomes the text "&lt;" rather than "<".
 */
package com.drarodor.cloud2.util;

/**
 * 资讯摘要：接口给出的是转义过的 HTML（&amp;lt;p&amp;gt;…），还原成标签交给 Html.fromHtml
 */
public class HtmlHelper {

    public static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }
}
