// Stand-in for the Facebook SDK's CallbackManager (not served by any registry): only what the app calls.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
