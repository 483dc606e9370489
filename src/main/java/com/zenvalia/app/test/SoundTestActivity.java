/*
 * Test screen that takes a distance and a time from two text fields and plays audio cues through
 * RunningSound and RunningSound2, plus a button that switches the voice through
 * RunConstant.initVoiceId. onCreate inflates the layout, looks up the views and registers the
 * activity as click listener on three buttons. onClick dispatches on the clicked view's id. The
 * two km flags and isGirl are per-instance state that persists across clicks until the activity is
 * recreated.
 */
package com.zenvalia.app.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.RunningSound;
import com.zenvalia.app.utils.RunningSound2;
import com.zenvalia.app.utils.ToastUtil;

public class SoundTestActivity extends BaseFragmentActivity  implements View.OnClickListener
	{
		EditText et1,et2;
		Button btn1,btn2;
		/**
		 * One-shot flags: once the 21 km or 42 km cue has played, it is not played again by this
		 * activity instance.
		 */
		boolean km21typeSound = true;
		boolean km42typeSound = true;
		Button button_boy_girl;
		/**
		 * Starts false, so the first press of button_boy_girl takes the else branch.
		 */
		boolean isGirl=false;

        @Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_sound_test);
			et1=(EditText)findViewById(R.id.SoundTestEt);
			et2=(EditText)findViewById(R.id.SoundTestEt5);
			btn1=(Button)findViewById(R.id.SoundTestBt1);
			btn2=(Button)findViewById(R.id.SoundTestBt2);
			button_boy_girl = (Button) findViewById(R.id.button_boy_girl);

			button_boy_girl.setOnClickListener(this);
			btn1.setOnClickListener(this);
			btn2.setOnClickListener(this);
		}


		@Override
		public void onClick(View v)
		{
			switch (v.getId()) 
            {
            case R.id.SoundTestBt2:	 
            	// Both fields must be non-empty before parsing, and text that is not a number
            	// is rejected with the same message.
            	if((et1.getText().toString()==null) || (et1.getText().toString().equals("")) || (et2.getText().toString()==null) || (et2.getText().toString().equals("")))
            	{
					ToastUtil.showLong("请输入距离和时间");
            		break;
            	}

            	float distance;
				int time;
				try {
					distance = Float.parseFloat(et1.getText().toString());
					time =Integer.parseInt(et2.getText().toString()) ;
				} catch (NumberFormatException e) {
					ToastUtil.showLong("请输入距离和时间");
					break;
				}

				// Only exactly 21000 or 42000 continue; any other value, e.g. 20000 or 21000.5,
				// plays cue 1 and ends handling.
				if(distance != 21000 && distance != 42000)
                {
                    RunningSound.getInstance(getApplicationContext()).pleyAudio(1);
                    break;
                }
				// After the check above, distance is exactly 21000 or 42000, so 21000 can only
				// match this range and 42000 only the next one; pressing again with 21000 plays
				// nothing because km21typeSound is now false.
				if(km21typeSound==true && distance >=  21000 && distance < 42000){
					RunningSound2.getInstance(getApplicationContext()).pleyAudio(21);
					km21typeSound=false;
				}
				if(km42typeSound==true && distance >=  42000 && distance < 42250){
					RunningSound2.getInstance(getApplicationContext()).pleyAudio(42);
					km42typeSound=false;
				}
            	break;
			case R.id.button_boy_girl:
				// Each press flips isGirl and passes initVoiceId the flag's value from before the
				// flip. The first press (isGirl false) therefore calls initVoiceId(false) and
				// shows 男; the next press calls initVoiceId(true) and shows 女.
				if(isGirl==true)
				{
					RunConstant.initVoiceId(true);
					button_boy_girl.setText("女");
					isGirl=false;
				}else {
					isGirl=true;
					RunConstant.initVoiceId(false);
					button_boy_girl.setText("男");
				}
				break;
            default:
				break;
            }
		}
		
	}
