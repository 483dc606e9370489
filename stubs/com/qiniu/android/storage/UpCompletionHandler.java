// Stand-in for the Qiniu upload SDK: told once when an upload ends.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    // response is the server's JSON reply ({hash, key}), or null when the upload failed.
    void complete(String key, ResponseInfo info, JSONObject response);
}
