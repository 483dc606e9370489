// Stand-in for the Tencent live-video SDK: camera switches. No camera is opened and no video is rendered;
// the calls succeed (callbacks on the main thread, the room told of the change) and getCamera() answers null.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVVideoCtrl {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AVContext context;
    private CameraPreviewChangeCallback previewCallback;

    AVVideoCtrl(AVContext context) {
        this.context = context;
    }

    public static class EnableCameraCompleteCallback {
        protected void onComplete(boolean enabled, int result) {
        }
    }

    public static class SwitchCameraCompleteCallback {
        protected void onComplete(int cameraId, int result) {
        }
    }

    public interface CameraPreviewChangeCallback {
        void onCameraPreviewChangeCallback(int cameraId);
    }

    public void setCameraPreviewChangeCallback(CameraPreviewChangeCallback callback) {
        previewCallback = callback;
    }

    /** camera: 0 front, 1 back. */
    public int enableCamera(final int camera, final boolean enable, final EnableCameraCompleteCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(enable, 0);
                if (enable && previewCallback != null) {
                    previewCallback.onCameraPreviewChangeCallback(camera);
                }
                context.cameraChanged(enable);
            }
        });
        return 0;
    }

    public int switchCamera(final int camera, final SwitchCameraCompleteCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(camera, 0);
                if (previewCallback != null) {
                    previewCallback.onCameraPreviewChangeCallback(camera);
                }
            }
        });
        return 0;
    }

    /** No camera is opened here. */
    public Object getCamera() {
        return null;
    }

    public Object getCameraHandler() {
        return null;
    }

    public Object getCameraPara() {
        return null;
    }

    /**
     * Empty, as is inputWhiteningParam: the SDK applies these beauty and whitening levels to the
     * camera picture, but here the value is ignored.
     */
    public void inputBeautyParam(float value) {
    }

    public void inputWhiteningParam(float value) {
    }

    /**
     * The SDK reports the current video quality here; this always returns an empty string.
     */
    public String getQualityTips() {
        return "";
    }
}
