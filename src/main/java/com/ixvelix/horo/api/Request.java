/*
 * Holds a URL, a query parameter map and an HTTP method; ReadingEndpoint builds one for its
 * background task, which reads the URL and parameters.
 */
package com.ixvelix.horo.api;

import java.util.HashMap;

public class Request {
    private String url;
    private HashMap<String, String> params;
    private HttpMethod method;

    public Request(String url, HashMap<String, String> params, HttpMethod method) {
        this.url = url;
        this.params = params;
        this.method = method;
    }

    public Request(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
        this.method = HttpMethod.GET;
    }

    /**
     * Starts with an empty mutable parameter map but leaves method null, unlike the two-argument
     * form, which defaults to GET.
     */
    public Request(String url) {
        this.url = url;
        this.params = new HashMap<String, String>();

    }


    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public static enum HttpMethod {
        GET, POST, DELETE
    }
}
