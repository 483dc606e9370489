/*
 * Exercises three developer screens on their own: the voice-prompt tester, the danmaku demo and
 * the PersistService step counter. The tester is checked through the MediaPlayer clips it creates,
 * counted by ShadowMediaPlayer's info provider, and through the sound pool's shadow. The danmaku
 * demo runs with network image downloads denied, then the clock is moved on. The step service is
 * fed readings from a shadow accelerometer, and its step broadcasts are read back from the
 * application's list of sent broadcasts.
 */
package com.zenvalia.app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DanMuText;
import com.zenvalia.app.service.PersistService;
import com.zenvalia.app.utils.ImageLoaderUtils;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.RunningSound;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The developer screens: the voice-prompt tester, the danmaku demo and the accelerometer step service. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    @Test
    public void voicePromptTester() throws Exception {
        // Each clip's source passes through the provider, so the list's size counts the clips
        // loaded; each clip lasts 10 ms and is ready at once.
        List<Object> clips = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clips.add(source);
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
        SoundTestActivity tester = Robolectric.buildActivity(SoundTestActivity.class).setup().get();
        Button voice = (Button) tester.findViewById(R.id.button_boy_girl);
        Button play = (Button) tester.findViewById(R.id.SoundTestBt2);
        // With both fields empty, play only shows a toast.
        play.performClick();
        assertEquals("请输入距离和时间", ShadowToast.getTextOfLatestToast());

        // Each press switches the voice and also changes what RunConstant.musicId maps key 18 to,
        // a shared map that other code reads.
        voice.performClick();
        assertEquals("男", voice.getText().toString());
        assertEquals(R.raw.m_banchengmalasong, (int) RunConstant.musicId.get(18));
        voice.performClick();
        assertEquals("女", voice.getText().toString());
        assertEquals(R.raw.w_banchengmalasong, (int) RunConstant.musicId.get(18));

        // a half marathon is announced once: cheers, "that is", "we conquered", "half marathon"
        ((EditText) tester.findViewById(R.id.SoundTestEt)).setText("21000");
        ((EditText) tester.findViewById(R.id.SoundTestEt5)).setText("7200");
        play.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // One half-marathon announcement loads four clips within the second of clock.
        assertEquals(4, clips.size());
        play.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A second play at the same distance and time loads no new clip.
        assertEquals(4, clips.size());

        // another distance plays the GPS prompt from the sound pool
        ((EditText) tester.findViewById(R.id.SoundTestEt)).setText("5000");
        play.performClick();
        // The sound pool plays on its own thread, so real time must pass before it is checked.
        Thread.sleep(500);
        assertTrue(Shadows.shadowOf(RunningSound.runningSound.soundPool).wasResourcePlayed(RunConstant.musicId.get(30)));
    }

    @Test
    public void danmakuDemo() {
        // the demo's pictures live outside this machine: they are not fetched
        ImageLoaderUtils.getinstance();
        // ImageLoaderUtils.getinstance() is called first, so the loader exists before its network
        // downloads are turned off.
        ImageLoader.getInstance().served().denyNetworkDownloads(true);
        DanMuText demo = Robolectric.buildActivity(DanMuText.class).setup().get();
        ViewGroup danmu = (ViewGroup) demo.findViewById(R.id.danmu);
        // Each press adds one line to the danmu layout, so two presses give two children.
        demo.findViewById(R.id.btn2).performClick();
        demo.findViewById(R.id.btn2).performClick();
        assertEquals(2, danmu.getChildCount());
        // Child 1 of each line's LinearLayout holds the line's text.
        TextView line = (TextView) ((LinearLayout) danmu.getChildAt(0)).getChildAt(1);
        assertEquals("神仙：你是一条狗", line.getText().toString());
        // each line crosses the screen and goes
        ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
        // After seven seconds of clock, every line has crossed and been removed.
        assertEquals(0, danmu.getChildCount());
    }

    @Test
    public void accelerometerStepService() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The service can only listen once the shadow SensorManager has an accelerometer to offer.
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        ServiceController<PersistService> service = Robolectric.buildService(PersistService.class).create();
        // FLAG is set while the service lives and cleared by destroy, as the check at the end
        // shows.
        assertTrue(PersistService.FLAG);

        // strong swings of x: each change of sign is a step; weak readings are ignored
        for (float x : new float[]{-16, 17, 3, -18}) {
            Shadows.shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0, 9}).build());
        }
        service.destroy();
        // The application records every broadcast sent, so only the step-count ones are kept.
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        List<Integer> counts = new ArrayList<>();
        for (Intent i : sent) {
            if ("com.zenvalia.step.number".equals(i.getAction())) {
                counts.add(i.getIntExtra("stepnum", -1));
            }
        }
        // Four readings give three step broadcasts, in order 1, 2, 2; the count is sent again
        // without rising.
        assertEquals(java.util.Arrays.asList(1, 2, 2), counts);
        assertTrue(!PersistService.FLAG);
    }

    @Test
    public void accelerometerStepServiceCountsSwingsOfY() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        ServiceController<PersistService> service = Robolectric.buildService(PersistService.class).create();

        // strong swings of y while x stays weak: each change of sign of y is a step
        for (float y : new float[]{-16, 17, -18}) {
            Shadows.shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{1, y, 9}).build());
        }
        service.destroy();
        List<Integer> counts = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.zenvalia.step.number".equals(i.getAction())) {
                counts.add(i.getIntExtra("stepnum", -1));
            }
        }
        assertEquals(java.util.Arrays.asList(1, 2, 2), counts);
    }
}
