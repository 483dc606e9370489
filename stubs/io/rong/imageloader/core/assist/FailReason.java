// Stand-in for the RongCloud IM SDK's image loader: why a load failed, as the served loader reported it.
package io.rong.imageloader.core.assist;

public class FailReason {
    private final com.nostra13.universalimageloader.core.assist.FailReason reason;

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        this.reason = reason;
    }

    public Throwable getCause() {
        return reason == null ? null : reason.getCause();
    }
}
