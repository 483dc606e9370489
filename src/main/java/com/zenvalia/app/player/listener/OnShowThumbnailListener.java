/*
 * Callback that receives an ImageView on which a thumbnail is shown.
 */
package com.zenvalia.app.player.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnai);
}
