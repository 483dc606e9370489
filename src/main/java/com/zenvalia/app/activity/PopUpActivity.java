/*
 * Shows the distance and elapsed time of a running workout over the lock screen. It starts from
 * the intent extras, then follows live updates from TimeService. The service is bound in each
 * onResume and unbound in onPause. An AIDL callback registered on connect posts time, distance and
 * GPS-accuracy updates to a Handler, which updates the views on the main thread. A double tap on
 * the window or the back key opens RunningActivity, and the negative button just closes the page.
 * If the page is paused while the keyguard is up and none of these exits was taken, a broadcast is
 * sent after two seconds.
 */
package com.zenvalia.app.activity;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.IRunningAidlInterface;
import com.zenvalia.app.IRunningCallBack;
import com.zenvalia.app.R;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc ：锁屏后出现的页面，显示运动的距离和数据
 */
public class PopUpActivity extends BaseFragmentActivity{

    private TextView text_distance;
    private TextView text_time;
    private ImageView image_gps_statu;
    /**
     * In metres; it is divided by 1000 for display in kilometres.
     */
    private float distance;
    private int time;
    /**
     * Cleared by every user exit and by the one delayed broadcast, so onPause sends the broadcast
     * at most once and never after the user left on purpose.
     */
    private boolean isStart=true;
    /**
     * Set when the service pushes a time and reset by each new intent.
     */
    private boolean isResultTime=false;
    protected IRunningAidlInterface mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 实现当锁屏时依然可以显示对话框
        Window window = getWindow();
        // Lets the window show above the keyguard, dismiss a non-secure keyguard, turn the screen
        // on and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
		setContentView(R.layout.pop_up_activity_layout);
		initView();
	}

	private void initView() {
		text_distance = (TextView) findViewById(R.id.text_distance);
		text_time = (TextView) findViewById(R.id.text_time);
		text_distance.setTypeface(face);
		text_time.setTypeface(face);
		image_gps_statu = (ImageView) findViewById(R.id.image_gps_statu);

        distance=getIntent().getFloatExtra("distance",0);
        time=getIntent().getIntExtra("allTime",0);
        try {
            // Example: 1234.5 m gives 1.2345 km before RunUtils.doubleTwo formats it.
            text_distance.setText(RunUtils.doubleTwo(distance / 1000.0F));//保留两位小数
            text_time.setText(""+ TimeUtil.getRunningTime(time));
        }catch (Exception e){
            e.printStackTrace();
        }
		// Both views route to this activity's onClick override.
		findViewById(R.id.update_dialog).setOnClickListener(this);
		findViewById(R.id.btn_neg).setOnClickListener(this);

	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_neg:
                isStart=false;
                finish();
                break;
            case R.id.update_dialog:
                // Taps are stored as uptime stamps. When two are held, a gap under 500 ms opens
                // RunningActivity; otherwise the older stamp is dropped so the newer one can pair
                // with the next tap. Example: taps at 1000 and 1300 open it, while taps at 1000
                // and 1700 leave [1700]. Any tap that does not complete a pair shows the hint
                // toast.
                times.add(SystemClock.uptimeMillis());
                if(times.size() == 2) {//控制在500毫秒内双击
                    if (times.get(times.size()-1) - times.get(0) < 500) {
                        times.clear();
                        isStart=false;
                        Intent it=new Intent(this, RunningActivity.class);
                        startActivity(it);
                        finish();
                    } else {
                        times.remove(0);
                    }
                }else{
                    ToastUtil.showLong("双击窗口进入U运动");
                }
                break;
        }
    }

    private List<Long> times=new ArrayList<>();
    private ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                mService = IRunningAidlInterface.Stub.asInterface(service);
                // Registers the callback so the service pushes updates. A failure is only logged,
                // and the page keeps its intent values.
                mService.registerCallback(callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * These methods run on binder threads, so they only post messages and leave the views to the
     * handler.
     */
    private IRunningCallBack.Stub callBack=new IRunningCallBack.Stub() {
        @Override
        public void upDateUiTime(int startTime) throws RemoteException {
            Message msg=new Message();
            msg.obj=startTime;
            msg.what=1;
            handler.sendMessage(msg);
        }

        @Override
        public void upDateRunDB(Bundle data) throws RemoteException {
            Message msg=new Message();
            msg.obj=data;
            msg.what=2;
            handler.sendMessage(msg);
        }

        @Override
        public void upDateUiGPSStatus(int Accuracy) throws RemoteException {
            Message msg=new Message();
            msg.arg1=Accuracy;
            msg.what=3;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Intent it = new Intent(this, TimeService.class);
        // Bound again on every resume, paired with the unbind in onPause.
        bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mService != null) {
            try {
                // Unregistering before unbinding stops the service from calling back into a paused
                // page.
                mService.unregisterCallback(callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Only while the device is locked and no user exit has happened; message 4 fires after a
        // 2000 ms delay.
        if(isStart && km.inKeyguardRestrictedInputMode()){
            isStart=false;
            handler.sendEmptyMessageDelayed(4,2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new extras.
        setIntent(intent);
        isResultTime=false;
        float distance=getIntent().getFloatExtra("distance",0);
        int time=getIntent().getIntExtra("allTime",0);
        try {
            // Only values at least as large as the shown ones are taken, so the display never goes
            // backwards. Example: showing 2000 m, a new intent with 1800 m is ignored.
            if (distance >= this.distance) {
                this.distance = distance;
                text_distance.setText(RunUtils.doubleTwo(distance / 1000.0F));//保留两位小数
            }
            if(time>=this.time) {
                this.time = time;
                text_time.setText("" + TimeUtil.getRunningTime(time));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try{
                        isResultTime=true;
                        // Service time replaces the shown time without the not-smaller check used
                        // for intents.
                        time=(Integer) msg.obj;
                        text_time.setText(TimeUtil.getRunningTime(time));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Bundle bundle= (Bundle) msg.obj;
                    if(bundle!=null) {
                        distance = bundle.getFloat("distance");
                        text_distance.setText(RunUtils.doubleTwo(distance / 1000.0F));//保留两位小数
                    }
                    break;
                case 3:
                    // Accuracy levels 1 to 3 map to their own icons; any other value shows the
                    // level-2 icon.
                    int gpsLevel=msg.arg1;
                    int resId;
                    switch (gpsLevel) {
                        case 1:
                            resId = R.drawable.gps_01;
                            break;
                        case 2:
                            resId = R.drawable.gps_02;
                            break;
                        case 3:
                            resId = R.drawable.gps_03;
                            break;
                        default:
                            resId = R.drawable.gps_02;
                            break;
                    }
                    image_gps_statu.setImageResource(resId);
                    break;
                case 4:
                    // Broadcast with a custom action; its receivers are outside this class.
                    Intent it=new Intent("android.intent.action.STARTMYAP");
                    sendBroadcast(it);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press clears isStart, so a later pause sends no broadcast. A back-key down opens
        // RunningActivity and consumes the event.
        isStart =false;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent it=new Intent(this, RunningActivity.class);
            startActivity(it);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
