// Stand-in for the Qiniu upload SDK: per-upload options (mime type, progress, cancel).
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    // params and checkCrc have no use against the replacement server's upload route.
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
