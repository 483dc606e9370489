// Stand-in for the Tencent live-video SDK: microphone and speaker switches (no audio is captured or played).
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private boolean mic;
    private boolean speaker = true;

    AVAudioCtrl() {
    }

    public boolean enableMic(boolean enable) {
        mic = enable;
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        speaker = enable;
        return true;
    }

    public String getQualityTips() {
        return "";
    }
}
