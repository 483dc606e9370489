/*
 * Wraps a VideoView that fills a black frame inserted behind the screen's existing views.
 * setPlaySource records a path and startPlay loads it once, then resumes on later calls. onPause
 * and onResume save and restore the position. Playback events go to whatever VideoStatusCallBack
 * ListenerManager holds at that moment, and a back key pressed on the focused video goes to the
 * back listener instead of the activity.
 */
package com.zenvalia.app.player;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.VideoStatusCallBack;
import com.zenvalia.app.player.listener.OnPlayerBackListener;

/**
 * Plays one video (URL or local file) full screen behind a screen's own controls: it puts a
 * VideoView under the given root view (or the activity's content). Prepared, buffering and
 * finished are told to the VideoStatusCallBack registered in ListenerManager; the back key while
 * playing goes to the OnPlayerBackListener.
 */
public class UhutPlayerView {
    private VideoView mVideoView;
    private String mUrl;
    /**
     * Tells whether mUrl has already been handed to the VideoView. If it is false, the next
     * startPlay loads the source and plays it from the start.
     */
    private boolean mSourceSet;
    // where to go on after onPause/onResume
    private int mPosition;
    /**
     * Read in onPause before pausing, because isPlaying turns false once paused. onResume restarts
     * only if this is true.
     */
    private boolean mWasPlaying;
    private OnPlayerBackListener mPlayerBackListener;

    public UhutPlayerView(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    public UhutPlayerView(Activity activity, View rootView) {
        // The black frame fills the letterbox around a video whose aspect ratio differs from the
        // screen's.
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(activity);
        frame.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // the screen's own views stay on top
        ((ViewGroup) rootView).addView(frame, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set here because the MediaPlayer is only reachable once prepared. Buffering
                // starts are reported as loading.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && callBack() != null) {
                            callBack().loading();
                        }
                        // Returning false leaves the info event unhandled, so VideoView's own
                        // handling still runs.
                        return false;
                    }
                });
                if (callBack() != null) {
                    callBack().onPrepared();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callBack() != null) {
                    callBack().completion();
                }
            }
        });
        // The view must be able to take focus so that startPlay's requestFocus lets key events
        // reach the key listener.
        mVideoView.setFocusableInTouchMode(true);
        mVideoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up of the back key are consumed, but the listener runs only on
                // up, so one press gives one callback. Without a listener the key is left for the
                // activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && mPlayerBackListener != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mPlayerBackListener.onPlayerBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Looked up on every event rather than cached, so a callback registered after construction
     * still gets events. It may be null, which is why each caller checks.
     */
    private VideoStatusCallBack callBack() {
        return ListenerManager.getInstance().getVideoStatusCallBack();
    }

    public UhutPlayerView setPlaySource(String url) {
        mUrl = url;
        // Clears the loaded flag so the next startPlay loads this source.
        mSourceSet = false;
        return this;
    }

    public UhutPlayerView setPlayerBackListener(OnPlayerBackListener listener) {
        mPlayerBackListener = listener;
        return this;
    }

    /** Starts, or goes on after a pause. */
    public UhutPlayerView startPlay() {
        if (mUrl == null) {
            return this;
        }
        // The first start after a new source sets the path. Later calls only restart from the
        // paused position.
        if (!mSourceSet) {
            mSourceSet = true;
            mVideoView.setVideoPath(mUrl);
        }
        mVideoView.requestFocus();
        mVideoView.start();
        return this;
    }

    /** Plays a local file from its start. */
    public void autoPlay(String path) {
        // Going through setPlaySource resets mSourceSet, so the path is reloaded and plays from
        // its beginning, even if it is the current one.
        setPlaySource(path);
        startPlay();
    }

    public void pausePlay() {
        mVideoView.pause();
    }

    public void onPause() {
        mWasPlaying = mVideoView.isPlaying();
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    public void onResume() {
        // seekTo restores the saved point in case the video surface was rebuilt while the screen
        // was paused.
        if (mWasPlaying) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    public void onDestroy() {
        mVideoView.stopPlayback();
    }
}
