/*
 * Test screen for spoken running prompts. One button switches the voice set through
 * YybConstant.initVoiceId, and the other plays the RunningSound2 prompt for a typed distance in
 * metres and a time value.
 */
package com.zenvalia.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.utils.RunningSound2;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.YybConstant;

public class SoundTestActivity extends BaseFragmentActivity implements View.OnClickListener{
	EditText et1,et2;
	Button btn1,btn2,button_boy_girl;
	/**
	 * Each milestone prompt plays at most once per activity instance, since nothing sets these
	 * flags back to true.
	 */
	boolean km21typeSound = true;
	boolean km42typeSound = true;
	boolean isGirl = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_test);
		et1=(EditText) this.findViewById(R.id.SoundTestEt);
		et2=(EditText) this.findViewById(R.id.SoundTestEt5);
		btn1=(Button) this.findViewById(R.id.SoundTestBt1);
		btn2=(Button) this.findViewById(R.id.SoundTestBt2);
		button_boy_girl=(Button) this.findViewById(R.id.button_boy_girl);
		button_boy_girl.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_boy_girl:
			// Each tap flips isGirl and the label; the first tap passes false to initVoiceId.
			if(isGirl){
				YybConstant.initVoiceId(true);
				button_boy_girl.setText("女");
				isGirl = false;
			}else{
				isGirl = true;
				YybConstant.initVoiceId(false);
				button_boy_girl.setText("男");
			}
			break;
		case R.id.SoundTestBt2:
			if(et1.getText().toString()!=null&&
			 !et1.getText().toString().equals("")&&
			 et2.getText().toString()!=null&&
			 !et2.getText().toString().equals("")
			 ){
				float KM=Float.parseFloat((et1.getText().toString()));
				int Time=Integer.parseInt(et2.getText().toString());
				 // Distances other than exactly 21000 or 42000 metres play the general prompt in
				 // kilometres, so 5000 becomes 5.0. Only those two values reach the milestone
				 // branch, where the range tests reduce to equality: 21000 plays prompt 21 and
				 // 42000 plays prompt 42.
				 if(KM!=21000&&KM!=42000){
		        RunningSound2.getInstance(this.getApplicationContext()).pleyAudio(KM/1000, Time);
				 }else {
						if (km21typeSound && KM>=21000 && KM<42000) {
							
							RunningSound2.getInstance(this.getApplicationContext()).pleyAudio(21);
							
							km21typeSound = false;
						}
						if (km42typeSound && KM>=42000 && KM<42250) {
							
							RunningSound2.getInstance(this.getApplicationContext()).pleyAudio(42);
							
							km42typeSound = false;
						}
					}
		      
			 }else{
				 ToastUtil.showLong(this, "请输入距离和时间");
			 }
			break;

		default:
			break;
		}
		
	}

	
}
