// Stand-in for the Qiniu upload SDK: the HTTP outcome of an upload.
package com.qiniu.android.http;

/**
 * Holds only the status, error and host; the Qiniu class carries more fields, such as the request
 * id.
 */
public final class ResponseInfo {

    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;
    public final String host;

    public ResponseInfo(int statusCode, String error, String host) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", host:" + host + ", error:" + error + "}";
    }
}
