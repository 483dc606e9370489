// Stand-in for the RongCloud IM SDK's image loader: pauses the loader while a list scrolls (the served loader's listener).
package io.rong.imageloader.core.listener;

import io.rong.imageloader.core.ImageLoader;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {

    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader.served(), pauseOnScroll, pauseOnFling);
    }
}
