/*
 * Contract for a custom playback control layer, using MediaController's show, hide, anchor and
 * player-binding methods, plus showOnce taking a View.
 */
package com.zenvalia.app.player;

import android.view.View;
import android.widget.MediaController;

/**
 * 定义自定义的控制层
 */
public interface IMediaController {

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void show(int timeout);

    void showOnce(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();
}
