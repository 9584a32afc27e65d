/*
 * Builds jsoup POST connections with an 8-second timeout, no content-type check and no body-size
 * limit. A Cookie header is added only when a cookie is given.
 */
package com.dx.hygp;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import util.StringUtils;

public class PostConnectionBuilder {

    private int timeoutMillis = 8000;

    public Connection createConnection(String url) {
        // This reuses the cookie path with an empty cookie string.
        return createConnectionWithCookie(url, "");
    }

    public Connection createConnectionWithCookie(String url, String cookie) {
        Connection connection = Jsoup.connect(url)
                .method(Connection.Method.POST)
                .ignoreContentType(true)
                .timeout(timeoutMillis)
                .maxBodySize(0);
        if (StringUtils.isNotEmpty(cookie)) {
            connection.header("Cookie", cookie);
        }
        return connection;
    }
}
