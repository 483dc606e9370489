// Stand-in for the RongCloud IM SDK's image loader: the queue order the app names (mapped by name onto the served loader's).
package io.rong.imageloader.core.assist;

public enum QueueProcessingType {
    FIFO;

    public com.nostra13.universalimageloader.core.assist.QueueProcessingType served() {
        return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
    }
}
