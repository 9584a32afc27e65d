package com.dx.hygp;

import org.jsoup.Connection;

import http.HttpConnector;
import util.StringUtils2;

public class PostConnectionBuilder {

    private int timeoutMillis = 8000;

    public Connection createConnection(String url) {
        return createConnectionWithCookie(url, "");
    }

    /**
     * Every connection uses POST. The Cookie header is added only for a non-empty cookie, so
     * createConnection sends none.
     */
    public Connection createConnectionWithCookie(String url, String cookie) {
        Connection connection = HttpConnector.connect(url)
                .method(Connection.Method.POST)
                .j(true)
                .e(timeoutMillis)
                .f(0);
        if (StringUtils2.isNotEmpty(cookie)) {
            connection.a("Cookie", cookie);
        }
        return connection;
    }
}
