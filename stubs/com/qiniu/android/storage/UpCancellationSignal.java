// Stand-in for the Qiniu upload SDK: asked while an upload runs whether to stop it.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
