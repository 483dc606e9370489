// Stand-in for the RongCloud IM SDK's image loader: the scale types the app names (mapped by name onto the served loader's).
package io.rong.imageloader.core.assist;

public enum ImageScaleType {
    IN_SAMPLE_INT,
    EXACTLY_STRETCHED;

    public com.nostra13.universalimageloader.core.assist.ImageScaleType served() {
        return com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(name());
    }
}
