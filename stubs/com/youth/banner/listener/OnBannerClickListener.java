// Stand-in for the Banner 1.4 library: told which image was tapped.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    // position starts at 1 for the first image.
    void OnBannerClick(int position);
}
