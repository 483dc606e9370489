// Stand-in for the RongCloud IM SDK's image loader: the served universal-image-loader 1.9.1 type under RongCloud's package.
package io.rong.imageloader.core.imageaware;

public interface ImageAware extends com.nostra13.universalimageloader.core.imageaware.ImageAware {
}
