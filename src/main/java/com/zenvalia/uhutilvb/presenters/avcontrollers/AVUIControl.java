/*
 * Keeps up to four video slots in parallel arrays holding member id, video source type and the
 * TextView shown for it. Slot 0 fills the root view, and slots 1 to 3 are stacked at the bottom
 * end. setHasVideo serves both local and remote video: it finds a slot by id and type, then fills
 * the first free slot or frees the matching one, and it can swap a slot into the big view. Tapping
 * a small view swaps it into the big one and broadcasts the new big id. A vertical swipe on the
 * root is reported to the slide listener as up or down.
 */
package com.zenvalia.uhutilvb.presenters.avcontrollers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvalia.uhutilvb.presenters.utils.SxbLog;

/**
 * 视频画面层: one big view (index 0) and three small ones, each showing a member who has video.
 * The stand-in SDK renders no picture, so a view is a dark box named after its member.
 */
class AVUIControl {
    private static final String TAG = "AVUIControl";
    private static final int MAX_VIEW_COUNT = 4;
    /**
     * Minimum vertical travel, in touch pixels, between down and up for the gesture to count as a
     * swipe.
     */
    private static final int SLIDE_DISTANCE = 100;

    private Context mContext;
    private ViewGroup mRootView;
    /**
     * A null id marks a free slot; mIds, mSrcTypes and mViews share the same index.
     */
    private final String[] mIds = new String[MAX_VIEW_COUNT];
    private final int[] mSrcTypes = new int[MAX_VIEW_COUNT];
    private final TextView[] mViews = new TextView[MAX_VIEW_COUNT];
    private String mSelfId = "";
    private int mRotation = 0;
    private boolean mMirror = false;
    private boolean mPaused = false;
    private QavsdkControl.onSlideListener mSlideListener;
    private float mDownY;

    AVUIControl(Context context, View rootView) {
        mContext = context;
        mRootView = (ViewGroup) rootView;
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no slide listener the touch is not consumed; with one, every event is
                // consumed so that the up event follows the down.
                if (mSlideListener == null) return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A negative dy means the finger moved up. For example, down at 500 and up at
                    // 380 gives -120, which is past -100, so onSlideUp fires; a move of 100 or
                    // less fires nothing.
                    float dy = event.getY() - mDownY;
                    if (dy < -SLIDE_DISTANCE) {
                        mSlideListener.onSlideUp();
                    } else if (dy > SLIDE_DISTANCE) {
                        mSlideListener.onSlideDown();
                    }
                }
                return true;
            }
        });
        // 画面层就绪: the host opens camera and mic on this
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when onDestroy has already run before the posted task, because mContext
                // is then null.
                if (mContext != null) {
                    mContext.sendBroadcast(new Intent("com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED"));
                }
            }
        });
    }

    void setSelfId(String identifier) {
        mSelfId = identifier;
    }

    void setLocalHasVideo(boolean isLocalHasVideo, boolean forceToBigView, String identifier) {
        // Local video is always keyed with source type 1.
        setHasVideo(identifier, 1, isLocalHasVideo, forceToBigView);
    }

    void setRemoteHasVideo(String identifier, int videoSrcType, boolean isRemoteHasVideo, boolean forceToBigView, boolean isPassive) {
        setHasVideo(identifier, videoSrcType, isRemoteHasVideo, forceToBigView);
    }

    /** 远端画面: the big view when it is free, else a small one */
    void setSmallVideoViewLayout(boolean isRemoteHasVideo, String identifier, int videoSrcType) {
        setHasVideo(identifier, videoSrcType, isRemoteHasVideo, false);
    }

    private void setHasVideo(String identifier, int videoSrcType, boolean hasVideo, boolean forceToBigView) {
        SxbLog.d(TAG, "setHasVideo " + identifier + " " + videoSrcType + " " + hasVideo);
        int index = getViewIndexById(identifier, videoSrcType);
        // Turning video off frees the matching slot, if there is one; a member with no slot is
        // ignored.
        if (!hasVideo) {
            if (index != -1) {
                removeAt(index);
            }
            return;
        }
        if (index == -1) {
            // A new member takes the lowest free slot, so the big view fills first; when all four
            // slots are taken, the video is not shown.
            index = getIdleViewIndex(0);
            if (index == -1) {
                return;
            }
            mIds[index] = identifier;
            mSrcTypes[index] = videoSrcType;
            showAt(index);
        }
        // Also applies to a member who already has a slot, who is then swapped into slot 0.
        if (forceToBigView && index != 0) {
            switchToBig(index);
        }
    }

    /** 第一个空闲画面的位置 (from start), -1 if none */
    int getIdleViewIndex(int start) {
        for (int i = start; i < MAX_VIEW_COUNT; i++) {
            if (mIds[i] == null) {
                return i;
            }
        }
        return -1;
    }

    int getViewIndexById(String identifier, int videoSrcType) {
        if (identifier == null) return -1;
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            // Both id and type must match, so one member can hold two slots with different source
            // types.
            if (identifier.equals(mIds[i]) && mSrcTypes[i] == videoSrcType) {
                return i;
            }
        }
        return -1;
    }

    void closeMemberVideoView(String identifier) {
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            // Unlike getViewIndexById, this frees every slot of the member whatever the source
            // type.
            if (identifier != null && identifier.equals(mIds[i])) {
                removeAt(i);
            }
        }
    }

    void setRotation(int rotation) {
        mRotation = rotation;
    }

    /** 前置摄像头镜像 (no picture to flip here) */
    void setMirror(boolean isMirror, String identifier) {
        mMirror = isMirror;
    }

    void setSlideLisenter(QavsdkControl.onSlideListener listener) {
        mSlideListener = listener;
    }

    void onResume() {
        mPaused = false;
    }

    void onPause() {
        mPaused = true;
    }

    void clearVideoData() {
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            // On a free slot, removeAt only resets the id and type.
            removeAt(i);
        }
    }

    void onDestroy() {
        clearVideoData();
        mRootView.setOnTouchListener(null);
        mSlideListener = null;
        mContext = null;
    }

    /**
     * The view is removed from the root and forgotten, so showAt builds a new one if the slot is
     * used again.
     */
    private void removeAt(int index) {
        if (mViews[index] != null) {
            mRootView.removeView(mViews[index]);
            mViews[index] = null;
        }
        mIds[index] = null;
        mSrcTypes[index] = 0;
    }

    private void showAt(final int index) {
        TextView view = mViews[index];
        if (view == null) {
            view = new TextView(mRootView.getContext());
            view.setBackgroundColor(Color.DKGRAY);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            mViews[index] = view;
            // The big view goes in at child 0, behind every other child; small views are added
            // last, on top.
            mRootView.addView(view, index == 0 ? 0 : mRootView.getChildCount());
        }
        view.setText(mIds[index]);
        view.setLayoutParams(layoutParams(index));
        // Only small views are clickable; the listener finds its slot by comparing views, then
        // swaps that slot into the big view.
        view.setOnClickListener(index == 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 1; i < MAX_VIEW_COUNT; i++) {
                    if (mViews[i] == v) {
                        switchToBig(i);
                        return;
                    }
                }
            }
        });
    }

    /** 小画面换到大画面 */
    private void switchToBig(int index) {
        // Swaps id and type between this slot and slot 0, while the views stay in place and showAt
        // relabels them. For example, big A and slot 2 B become big B and slot 2 A; if slot 0 was
        // empty, slot 2 is freed.
        String id = mIds[index];
        int type = mSrcTypes[index];
        mIds[index] = mIds[0];
        mSrcTypes[index] = mSrcTypes[0];
        mIds[0] = id;
        mSrcTypes[0] = type;
        showAt(0);
        if (mIds[index] == null) {
            removeAt(index);
        } else {
            showAt(index);
        }
        // The broadcast carries the id now shown in the big view.
        if (mContext != null) {
            Intent intent = new Intent("com.tencent.qcloud.suixinbo.ACTION_SWITCH_VIDEO");
            intent.putExtra("identifier", id);
            mContext.sendBroadcast(intent);
        }
    }

    private FrameLayout.LayoutParams layoutParams(int index) {
        if (index == 0) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Small views are 90×120 dp, and each sits 130 dp above the previous one: slot 1 at margin
        // 0, slot 2 at 130 dp, slot 3 at 260 dp, which is 520 px at density 2.
        float density = mRootView.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (90 * density), (int) (120 * density));
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.bottomMargin = (int) ((index - 1) * 130 * density);
        return lp;
    }
}
