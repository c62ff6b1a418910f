// Stand-in for the Facebook SDK's Sharer (not served by any registry).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
