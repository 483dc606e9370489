/*
 * Converts the user's points into U coins at 10 points per coin. The current point total comes
 * from the "score" intent extra and is shown along with the most coins it can buy. The button
 * checks the entered amount for empty, non-positive and insufficient-points cases before asking
 * for confirmation. ScoreToU then sends the point cost to "/user/changeScoreToU". Its callback
 * posts message codes to the handler: 1 updates the totals, broadcasts "uhut.YOHA", returns the
 * result and finishes; 2 shows a network toast; 3 just finishes.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 积分兑换U币页面
 */
public class IntegralToUbActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	View head;
	ImageView head_back;
	TextView head_title;

	TextView tergra_to_ubi_score;
	EditText tergra_to_ubi_edt;
	Button tergra_to_ubi_btn;
	/**
	 * Current points as a decimal string. It is parsed as a double in validation and as an int in
	 * the handler, and is rewritten after a successful exchange.
	 */
	String score;//积分个数
	/**
	 * Raw text of the coin amount, captured on the button click and read again by the handler to
	 * compute the new totals.
	 */
	String num;//U币数量
	String fromActivityString;
	
	TextView tergra_to_ubi_Ubinum;


	/**
	 * Created on the thread that builds the activity, so messages posted from the HTTP callback
	 * run on that thread, where views can be updated.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Utils.sendSystemBrodcast("uhut.YOHA",IntegralToUbActivity.this,null);
				Toast.makeText(IntegralToUbActivity.this,"兑换成功",Toast.LENGTH_SHORT).show();
				// Example: with score "125" and num "3", 125 - 3*10 = 95, so the screen shows
				// "95分" and 95/10 = 9 coins.
				int Iscore=Integer.parseInt(score);
				int Unum=Integer.parseInt(num);
				score=""+(Iscore-Unum*10);
				tergra_to_ubi_score.setText((Iscore-Unum*10)+"分");
				tergra_to_ubi_Ubinum.setText(""+(Iscore-Unum*10)/10);	
				
				//返回调用的页面并设置值
				Intent intent=new Intent();
				// Returns the remaining points as a string under "jifen" and the exchanged coin
				// count as an int under "ub", with RESULT_OK.
				intent.putExtra("jifen", ""+(Iscore-Unum*10));
				intent.putExtra("ub", Unum);
				setResult(RESULT_OK, intent);			
				finish();
				break;
			case 2:
				ToastUtil.showNetDisConect();
				break;
			case 3:
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integraltoub);
			
		initTitleView();
		initView();
		// Runs after initView because it writes to the text views found there.
		getIntentData();
		
	}

	private void getIntentData() {
		Intent intent = getIntent();  
		score=intent.getStringExtra("score");
		tergra_to_ubi_score.setText(score+"分");
		fromActivityString=intent.getStringExtra("fromActivityString");
		
		int Iscore=Integer.parseInt(score);
		// Integer division gives the most whole coins affordable. For example, 125 points gives
		// 12.
		tergra_to_ubi_Ubinum.setText(""+Iscore/10);	
		
	}

	private void initView() {
		tergra_to_ubi_score=(TextView) findViewById(R.id.tergra_to_ubi_score);
		tergra_to_ubi_Ubinum=(TextView) findViewById(R.id.tergra_to_ubi_Ubinum);
		tergra_to_ubi_edt=(EditText) findViewById(R.id.tergra_to_ubi_edt);
		tergra_to_ubi_btn=(Button) findViewById(R.id.tergra_to_ubi_btn);
		tergra_to_ubi_btn.setOnClickListener(this);
	}

	private void initTitleView() {
		head=findViewById(R.id.itergra_to_ubi_head);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_title.setText("兑换U币");
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
		     }
		});
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tergra_to_ubi_btn:
			num=tergra_to_ubi_edt.getText().toString();
			//先判断兑换U币数量
			if(num.equals("")){
				new mAlertDialog(IntegralToUbActivity.this).builder()
				  .setTitle("提示").setMsg("请输入兑换U币兑换数量").setNegativeButton("确定",new View.OnClickListener() {
				     @Override
				     public void onClick(View v) {
				     }
				   }).show();
			}else if(Double.parseDouble(num)<=0){
				new mAlertDialog(IntegralToUbActivity.this).builder()
				  .setTitle("提示").setMsg("请输入有效数值").setNegativeButton("确定",new View.OnClickListener() {
				     @Override
				     public void onClick(View v) {
				     }
				   }).show();
			}else{
				//判断积分个数是否匹配兑换数量
				double Iscore=Double.parseDouble(score);
				double Unum=Double.parseDouble(num);
				// Point cost formatted from a double, so entering 3 sends "30.0".
				final String num10=""+Unum*10;
				LogUhut.e("Unum", "兑换数量"+Unum);
				LogUhut.e("Unum", "积分个数"+Iscore);
				
				// Example: with 25 points, entering 3 needs 30 > 25, so the insufficient-points
				// dialog appears and no request is sent.
				if(Unum*10>Iscore){
					new mAlertDialog(IntegralToUbActivity.this).builder()
					  .setMsg("当前积分不足").setNegativeButton("确定",new View.OnClickListener() {
					     @Override
					     public void onClick(View v) {
					     }
					   }).show();
				}else{//成功调接口
					new mAlertDialog(this).builder().setMsg("你确定要兑换"+tergra_to_ubi_edt.getText().toString()+"U币吗？")
					.setPositiveButton("确认", new View.OnClickListener() {
         				@Override
         				public void onClick(View v) {
         				  // The request is sent only from the confirm button; cancel closes the
         				  // dialog and changes nothing.
         				  ScoreToU(num10);
         				}
         			}).setNegativeButton("取消", new View.OnClickListener() {
         				@Override
         				public void onClick(View v) {
         				}
         			}).show();
				}
			}
			break;
		}
	}
	
	private void ScoreToU(String num) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		// The server receives the point cost, not the coin count.
		map.put("scoreToU", num);
		helper.getResult(map, "user_changeScoreToU", "/user/changeScoreToU", new HttpHelper.CallResult() {
					@Override
					public void callString(String json) {
						LogUhut.e("兑换U币数据",json);
						JSONObject object;
						try {
							object = new JSONObject(json);
							String code = object.getString("code");
							LogUhut.e("code",code);
							String msg = object.getString("msg");
							LogUhut.e("msg",msg);
							// Success needs msg "success", code "1000" and data "true", which
							// posts 1. If msg is "success" but the code or data differs, nothing
							// is posted. Any other msg posts 3, and malformed JSON posts 2.
							if(msg.equals("success")){
								if (code.equals("1000")) {
									boolean data=object.getString("data").equals("true");
									   if (data) {
										   Message msgs = handler.obtainMessage();
										   msgs.what = 1;
										   // Only the what value is sent, so the handler's work
										   // runs on its own thread.
										   handler.sendEmptyMessage(msgs.what);
									   }
								    }
							}else{
								Message msgs = handler.obtainMessage();
								msgs.what = 3;
								handler.sendEmptyMessage(msgs.what);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				});

	}
	
	/**
	 * 物理键返回退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back-key down without calling setResult, so the caller receives no exchange
		// result.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
