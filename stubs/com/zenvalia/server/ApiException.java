// Replacement for the app's backend server: a failure answered as {"code":code,"msg":msg}.
package com.zenvalia.server;

public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
