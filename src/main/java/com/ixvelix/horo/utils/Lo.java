package com.ixvelix.horo.utils;

import java.io.Serializable;

/**
 * Logger tagged with its owner's class name. Only the tag is kept, so it serializes along with the
 * readings that hold it; a null owner (a context not yet set) logs under "Lo".
 */
public class Lo implements Serializable {

    private final String tag;

    public Lo(Object owner) {
        tag = owner == null ? "Lo" : owner.getClass().getSimpleName();
    }

    public void g(String msg) {
        android.util.Log.d(tag, msg);
    }

    public void ge(String msg) {
        android.util.Log.e(tag, msg);
    }
}
