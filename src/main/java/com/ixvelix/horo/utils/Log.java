/*
 * Accepts log messages and discards them, since v has an empty body.
 */
package com.ixvelix.horo.utils;

public class Log {

    public static void v(String msg) {
    }

}
