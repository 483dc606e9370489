/*
 * A single callback that takes a plain message string, even though its method is named callJson.
 */
package com.zenvalia.app.callback;

public interface silencedCallResult {
    void callJson(String msg);
}
