/*
 * A payment outcome callback; the Alipay handler calls result with status 0 and result 0 for
 * success, 1 for failure or 2 for pending.
 */
package com.zenvalia.app.callback;

public interface payResult {
    void result(int status,int result);
}
