// Stand-in for the RongCloud IM SDK's image loader: the served universal-image-loader 1.9.1 class under RongCloud's package.
package io.rong.imageloader.core.decode;

public class BaseImageDecoder extends com.nostra13.universalimageloader.core.decode.BaseImageDecoder {

    public BaseImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
