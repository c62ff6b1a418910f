/*
 * Bundles the URL, parameter map and HTTP method that the CrossPromo tasks read on their
 * background thread; the shorter constructors default to GET and an empty map.
 */
package com.ixvelix.crosspromosdk;

import java.util.HashMap;

class Request {
    public enum HttpMethod {GET, POST, PUT, DELETE}

    private String url;
    private HashMap<String, String> params;
    private HttpMethod method;

    public Request(String url, HashMap<String, String> params, HttpMethod method) {
        this.url = url;
        // The map is held by reference, so changes made after construction show up in the sent
        // request.
        this.params = params;
        this.method = method;
    }

    public Request(String url, HashMap<String, String> params) {
        this(url, params, HttpMethod.GET);
    }

    public Request(String url) {
        this(url, new HashMap<String, String>(), HttpMethod.GET);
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
}
