/*
 * Callback pair through which a reading fetch reports either the parsed reading or a failure.
 */
package com.ixvelix.horo.api;

import org.json.JSONObject;

public interface IDataSource {
    public void onData(JSONObject jsonObject);
    public void onFail();
}
