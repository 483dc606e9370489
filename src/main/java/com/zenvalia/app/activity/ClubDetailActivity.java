/*
 * Shows one club's detail screen and keeps it current with the server. onCreate registers a
 * broadcast listener, reads the group id from the launching intent, binds views and the title bar,
 * and sets listeners on the club avatar and QR code. Each onResume requests the group info through
 * GetGroupInfoLogic; on success ViewSet fills in text, images, member avatars and the buttons that
 * depend on role and join state. The click methods that take a View open other screens or call
 * GroupModulesData to join the club or its latest activity. Fields hold the state these steps
 * share: groupInfo, role, actId, headUrl and the static fInstances.
 */
package com.zenvalia.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.UhutGroupInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetGroupInfoLogic;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Base64Util;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.zxing.encoding.EncodingHandler;

import io.rong.imkit.RongIM;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团详情页
 */
public class ClubDetailActivity extends BaseFragmentActivity {

	/**
	 * Static handle to the live screen: set in onCreate and cleared in onDestroy only while it
	 * still points at this instance, so an older instance being destroyed does not wipe a newer
	 * one's reference.
	 */
	public static ClubDetailActivity fInstances;
	
	RelativeLayout clubDetail_all,clubDetail_Join,clubDetail_Producer,clubDetail_data;//头部显示,加入群整行,团长信息入口,完善社团数据
	RelativeLayout clubDetail_rl1;//编辑社团资料
	ImageView clubDetail_headimg;//社团图标
	TextView clubDetail_groupName,clubDetail_groupId,clubDetail_order,clubDetail_runSum;//社团名字,社团id,社团排名,社团里程
	TextView clubDetail_groupNotice,clubDetail_actNum;//通知,社团活动数
	TextView clubDetail_nickName,clubDetail_num;//团长昵称,人数
	TextView clubDetail_groupDesc;//社团介绍
	LinearLayout clubDetail_groupUser;//自适应成员头像显示
	TextView clubDetail_actName;//显示活动名称
	
	ImageView clubDetail_zxing,clubDetail_rowPic;//二维码,社团级别显示图
	
	TextView clubDetail_Apply;//报名参加
	TextView clubDetail_Sendjoin,head_title,head_other;//加入群tv,社团头部标题设置,社团头部操作界面设置
	ImageView clubDetail_Sendimg,head_back;//加入群img,头部返回键
	
	//用groupId获取数据
	String groupId;
	UhutGroupInfo groupInfo;//实体类
	
	GroupModulesData data; //从类中获取数据
	
	View clubDetailHead;//头布局
	
	Boolean fromtype = true;
	
	/**
	 * isrole keeps the raw role from the server; role holds the value ViewSet maps it to: "1",
	 * "2", or "3" for any other value.
	 */
	String  toBase64GroupId,isrole,role,imageString;//Base64后的社团Id,角色,角色,大图地址
	
	/**
	 * actId stays null when the club has no latest activity, and myshow then sends no join
	 * request; tospliceUrl is rebuilt by spliceUrl on each QR request.
	 */
	String actId,tospliceUrl;//应用活动ID,添加前缀链接的二维码Id
	
	public String toColonelId;//团长信息页Id
	
	public String headUrl,lng,lat,address;//社团图片,经度,纬度,地址
	
	/**
	 * Debounce window for the QR icon. A click within 1000 ms of the last accepted one is ignored;
	 * lastClickTime starts at 0, so the first click always passes.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clubdetailactivity);
		// fInstances must be assigned before dataGroupAct, which hands it to the broadcast
		// registration. initView must run before initTitle, because initTitle looks up children of
		// clubDetailHead, which initView binds.
		fInstances = this;
		dataGroupAct();
		getintent();
		initView();
		initTitle();
		uphead();
		creatQrcode();
	}
	public void dataGroupAct(){
		// When the update broadcast arrives, isRead is stored as 0 and read back, so the
		// new-activity badge becomes visible; jumpToClubAty stores 1 to hide it again.
		Utils.recieveSystemBrodcast("UHUT_UPDATA_GROUP_ACTIVITY",fInstances, new Utils.CallBrodcast() {
			@Override
			public void callBrodcast(Intent intent) {
				UserInfoSpHelper.putInt("isRead", 0);
				findViewById(R.id.tv_new_activity).setVisibility(UserInfoSpHelper.getInt("isRead", 1)==0?View.VISIBLE:View.GONE);
			}
		});
	}
	/**
	 * 页面数据加载
	 */
	private void ViewSet() {
		
		// The numeric user id is turned into a String by concatenation so it can be compared with
		// the current user's id. For the user's own club the leader row stops being clickable, and
		// nothing in ViewSet makes it clickable again.
		toColonelId = groupInfo.getGroupInfo().getUserId()+"";//获取团长的ID
		
		if (toColonelId.equals(UserInfo.getInstance().getUserId())) {//如果是自己就不让跳转
			
			clubDetail_Producer.setClickable(false);
		}
		
		clubDetail_groupName.setText(groupInfo.getGroupInfo().getGroupName());//设置的是社团名称
		clubDetail_groupId.setText("社团账号:"+groupInfo.getGroupInfo().getGroupId());//设置的是社团Id
		
		HttpUtil.LoadRoundImage(Utils.getSpliceURL(groupInfo.getGroupInfo().getPicture()), clubDetail_rowPic);//社团等级显示
		
		clubDetail_order.setText("社团排名:"+groupInfo.getGroupInfo().getOrder());//设置的是社团排名
		
		clubDetail_runSum.setText("里程: "+Utils.mTokm(groupInfo.getGroupInfo().getTotalRunSum())+"km");//设置的是社团里程
		
		clubDetail_groupNotice.setText(groupInfo.getGroupInfo().getGroupNotice());//获取社团通知
		
		clubDetail_actNum.setText(groupInfo.getGroupInfo().getActNum()+"场");//获取社团活动数量
		
		clubDetail_num.setText(groupInfo.getGroupInfo().getNum()+" 人");//社团的人数
		
		clubDetail_groupDesc.setText(groupInfo.getGroupInfo().getGroupDesc());//社团的详情（简单描述）	
		
		clubDetail_nickName.setText(groupInfo.getGroupInfo().getNickName());//团长昵称
		
		lng = groupInfo.getGroupInfo().getLng();//经度
		
		lat = groupInfo.getGroupInfo().getLat();//纬度
		
		address = groupInfo.getGroupInfo().getAddress();//地址
		
		// With no latest activity the label shows "暂无活动" and actId is cleared. The isJoin branch
		// further down runs afterwards and sets Apply's clickable state again, so it has the final
		// say.
		if (groupInfo.getGroupAct().getActName() != null) {
			
			clubDetail_actName.setText(groupInfo.getGroupAct().getActName());//获取最新活动名称
			
			clubDetail_Apply.setClickable(true);
			
			actId =  groupInfo.getGroupAct().getActId();//社团最新活动Id
			
		}else {
			
			clubDetail_actName.setText("暂无活动");
			
			actId = null;
			
			clubDetail_Apply.setClickable(false);
		}
		
		headUrl = groupInfo.getGroupInfo().getGroupImg() ;//设置社团图片
		// A path that does not start with the Qiniu host gets the stored "host" value in front of
		// it, e.g. "a.jpg" becomes host + "a.jpg". imageString below keeps the path without that
		// prefix for the large-image viewer.
		if (!headUrl.startsWith(Utils.getQiniuHost())) {
			headUrl = ServiceSPHelper.ReadUser(this).get("host")+groupInfo.getGroupInfo().getGroupImg();
		}
		HttpUtil.LoadRoundImage(headUrl, clubDetail_headimg);
		
		imageString = groupInfo.getGroupInfo().getGroupImg();//大图地址
		
		isrole = groupInfo.getRole();//根据角色显示跳转界面
		
		// Role "1" shows the operation icon, makes the edit row clickable and reveals the data
		// row. Role "2" shows the icon but keeps editing disabled. Any other value is treated as
		// "3" and hides the icon.
		if (isrole.equals("1")) {
			
			head_other.setBackgroundResource(R.drawable.caozuo);
			
			clubDetail_rl1.setClickable(true);
			
			role = "1";
			
			clubDetail_data.setVisibility(View.VISIBLE);
			
		}else if (isrole.equals("2")) {
			
			head_other.setBackgroundResource(R.drawable.caozuo);
			
			clubDetail_rl1.setClickable(false);
			
			role = "2";
			
		}else {
			
			clubDetail_rl1.setClickable(false);
			
			role = "3";
			
			head_other.setVisibility(View.GONE);
		}
		
		if (groupInfo.getGroupUser() != null) {
			
			// ViewSet runs on every resume and again after the ClubMore result, so the old avatars
			// are cleared first; otherwise they would pile up.
			clubDetail_groupUser.removeAllViews();//把布局里面的内容全部清除
			// The member count arrives as a String and is parsed here. Above 5 members, an extra
			// college1 icon is added after the avatars. Each avatar is screenWidth/6 - 10 px
			// square, e.g. 1080 px wide gives 170 px.
			if (Integer.parseInt(groupInfo.getGroupInfo().getNum()) > 5) {
				
				for (int i = 0; i <  groupInfo.getGroupUser().size(); i++) {
					 
					ImageView imageView = new ImageView(this);//每个imageview
					imageView.setLayoutParams(new ViewGroup.LayoutParams(Utils.getScreenWith(this)/6-10, Utils.getScreenWith(this)/6-10));//设置长宽
					imageView.setPadding(10, 10, 10, 10);//ImageView内--所有子视图与边框的边距
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					HttpUtil.LoadRoundImage(Utils.getSpliceURL(groupInfo.getGroupUser().get(i).picture), imageView);//调用图片加载
					
					clubDetail_groupUser.addView(imageView);
				}
				ImageView imageView = new ImageView(this);//每个imageview
				
				imageView.setLayoutParams(new ViewGroup.LayoutParams(Utils.getScreenWith(this)/6-10, Utils.getScreenWith(this)/6-10));//设置随着imageview变化的长宽
				imageView.setPadding(10, 10, 10, 10);//ImageView内--所有的子视图与边框之间的边距
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// This second call replaces the FIT_XY set just above, so the extra icon is
				// centred rather than stretched.
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); //设置图片在imageview中的位置
				imageView.setImageResource(R.drawable.college1);
				
				clubDetail_groupUser.addView(imageView);
				
			}else {
				
				for (int i = 0; i <  groupInfo.getGroupUser().size(); i++) {
					 
					ImageView imageView = new ImageView(this);//每个imageview
					imageView.setLayoutParams(new ViewGroup.LayoutParams(Utils.getScreenWith(this)/6-10, Utils.getScreenWith(this)/6-10));//设置长宽
					imageView.setPadding(10, 10, 10, 10);//ImageView内--所有子视图与边框的边距
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					HttpUtil.LoadRoundImage(Utils.getSpliceURL(groupInfo.getGroupUser().get(i).picture), imageView);
					
					clubDetail_groupUser.addView(imageView);
				}
			}
		
		}
				
		// isJoin "1" means the user has already signed up, so the button shows "已报名" and no longer
		// accepts taps.
		if (groupInfo.getGroupInfo().getIsJoin().equals("1")) {
			
			clubDetail_Apply.setText("已报名");
			clubDetail_Apply.setClickable(false);
		}else {
			clubDetail_Apply.setText("报名参加");	
			clubDetail_Apply.setClickable(true);
		}
		
		// isPass decides the join row. For "3" it shows the join text but is not clickable. For
		// "1" it offers group messaging and hides the icon. "2" and "0" both offer joining, with
		// different icons. Any other value leaves the row as it was. myshow reads this label back
		// to choose between chat and join.
		if (groupInfo.getGroupInfo().getIsPass().equals("3")) {
			
			clubDetail_Sendjoin.setText("加入该社团");
			clubDetail_Sendimg.setImageResource(R.drawable.college2);
			clubDetail_Join.setClickable(false);
		}else if (groupInfo.getGroupInfo().getIsPass().equals("1")) {
			
			clubDetail_Sendjoin.setText("发送群消息");
			clubDetail_Sendimg.setImageResource(R.drawable.college3);
			clubDetail_Sendimg.setVisibility(View.GONE);
			clubDetail_Join.setClickable(true);
		}else if (groupInfo.getGroupInfo().getIsPass().equals("2")) {
			
			clubDetail_Sendjoin.setText("加入该社团");	
			clubDetail_Sendimg.setImageResource(R.drawable.college2);			
			clubDetail_Join.setClickable(true);
		}else if (groupInfo.getGroupInfo().getIsPass().equals("0")) {
			
			clubDetail_Sendjoin.setText("加入该社团");
			clubDetail_Sendimg.setImageResource(R.drawable.college3);
			clubDetail_Join.setClickable(true);
		}
		
		// Closes the loading dialog opened at the end of initView.
		dismissDialog();
	}
	
	/**
	 * 请求社团信息并刷新页面
	 */
	private void LandandDB() {
		
		// Called from onResume, so the page reloads each time it comes to the front. fail and
		// error both close the loading dialog and show the same toast.
		GetGroupInfoLogic.getGroupInfo(groupId, "/group/getGroupInfo", 
				new HttpHelper.ExecResult<UhutGroupInfo>(){
                  @Override
                  public void success(UhutGroupInfo obj) {
                    groupInfo = obj;
				ViewSet();

                  }
                 @Override
                  public void fail(int code, String msg) {
                    dismissDialog();
                    ToastUtil.showShort("加载失败");
                  }
                  @Override
                  public void error(int code, String msg) {
                    dismissDialog();
                    ToastUtil.showShort("加载失败");
                  }
        });
	}
	
	public void getintent(){		
		groupId = getIntent().getStringExtra("groupId");		
	}
	
	public void initTitle(){
		head_back = (ImageView) clubDetailHead.findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_title = (TextView) clubDetailHead.findViewById(R.id.head_title);
		head_other = (TextView) clubDetailHead.findViewById(R.id.head_other);
		
		head_title.setText("社团详情");
		// Opens ClubMoreActivity with request code 110, passing the mapped role; onActivityResult
		// handles the outcome.
		head_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ClubDetailActivity.this,ClubMoreActivity.class);
				intent.putExtra("role", role);
				intent.putExtra("groupId", groupId);
				intent.putExtra("sendType", "1");
				startActivityForResult(intent, 110);
			}
		});
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClubDetailActivity.this.finish();
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 closes this screen. Result 2 redraws from the groupInfo already held; onResume
		// then runs and fetches fresh data as well.
		if (110 == requestCode && 1 == resultCode) {
			finish();
		}
		if (110 == requestCode && 2 == resultCode) {	
			ViewSet();
		}
	}
	/**
	 * 设置点击事件
	 */
	public void settingClick(){

	}
	
	public void creatQrcode(){
		clubDetail_zxing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wall-clock millis from Calendar are compared with the last accepted click to
				// apply the 1000 ms debounce.
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					showClubCodeDialog();
				}
			}
		});
	}

	public void jumpToColonelInfo(View v){
		// toColonelId is only set once ViewSet has run, so before the first successful load it is
		// still null.
		IntentUtils.jumpToPersonView(this,toColonelId);
	}
	
	public void setInfo() {
		// The name and description are taken from the on-screen text (trimmed) rather than from
		// groupInfo. headUrl is the prefixed form. The editor starts without a result; onResume
		// reloads the page when the user comes back.
		Intent intent = new Intent(ClubDetailActivity.this,UpdataClubInfo.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupName", clubDetail_groupName.getText().toString().trim());
		intent.putExtra("groupDesc", clubDetail_groupDesc.getText().toString().trim());
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		intent.putExtra("address", address);
		intent.putExtra("headUrl", headUrl);
		startActivity(intent);
	}
	
	/**
	 * view初始化
	 */
	public void initView(){		
		// The badge is visible only when the stored isRead is 0; the default of 1 keeps it hidden
		// if the value was never written.
		findViewById(R.id.tv_new_activity).setVisibility(UserInfoSpHelper.getInt("isRead", 1)==0?View.VISIBLE:View.GONE);
		clubDetailHead = findViewById(R.id.clubDetailHead);
		        
		clubDetail_all = (RelativeLayout) findViewById(R.id.clubDetail_all);//头部显示
		
		clubDetail_Producer = (RelativeLayout) findViewById(R.id.clubDetail_Producer);//进入团长信息页面
		
		clubDetail_headimg = (ImageView) findViewById(R.id.clubDetail_headimg);//图标
		
		clubDetail_groupName = (TextView) findViewById(R.id.clubDetail_groupName);
		clubDetail_groupId = (TextView) findViewById(R.id.clubDetail_groupId);//社团ID
		clubDetail_order = (TextView) findViewById(R.id.clubDetail_order);//名次
		
		clubDetail_runSum = (TextView) findViewById(R.id.clubDetail_runSum);// 里程数
		
		clubDetail_groupNotice = (TextView) findViewById(R.id.clubDetail_groupNotice);
		clubDetail_actNum = (TextView) findViewById(R.id.clubDetail_actNum);//活动数量
		clubDetail_nickName = (TextView) findViewById(R.id.clubDetail_nickName);
		clubDetail_num = (TextView) findViewById(R.id.clubDetail_num);
		
		clubDetail_groupDesc = (TextView) findViewById(R.id.clubDetail_groupDesc);//社团介绍
		clubDetail_groupUser = (LinearLayout) findViewById(R.id.clubDetail_groupUser);//显示成员头像,自适应
		
		clubDetail_actName = (TextView) findViewById(R.id.clubDetail_actName);//活动名称
		clubDetail_Apply = (TextView) findViewById(R.id.clubDetail_Apply);//报名参加的点击事件
		
		clubDetail_Join = (RelativeLayout) findViewById(R.id.clubDetail_Join);//加入群整行点击事件	
		clubDetail_Sendjoin = (TextView) findViewById(R.id.clubDetail_Sendjoin);//提示TV
		clubDetail_Sendimg = (ImageView) findViewById(R.id.clubDetail_Sendimg);//此群图标
		clubDetail_rl1 = (RelativeLayout) findViewById(R.id.clubDetail_rl1);
		/*此群二维码*/
		clubDetail_zxing = (ImageView) findViewById(R.id.clubDetail_zxing);
		
		clubDetail_rowPic = (ImageView) findViewById(R.id.clubDetail_rowPic);		
		
		clubDetail_data = (RelativeLayout) findViewById(R.id.clubDetail_data);//点击完善社团数据跳转
	    
	    // data must exist before any click reaches myshow. The loading dialog opened here is
	    // closed by ViewSet or by the fail/error callbacks in LandandDB.
	    initData();
	    showLoadingDialog();
	}

	public void initData(){	
		data=new GroupModulesData();
	}

	public void myshow(View view){
		switch (view.getId()) {
			case R.id.clubDetail_rl1:
				setInfo();
			    break;
			case R.id.clubDetail_Apply:
				// Role "3" (not a member) gets a toast instead of a request. Members only send a
				// request when a latest activity exists; on code 1000 the label changes, and other
				// codes change nothing.
				if ("3".equals(role)) {
					ToastUtil.showShort("你还没有加入社团无法加入活动");
				}else {
					if (actId != null) {
							data.joinGroupAct(actId, "", new GroupModulesData.CallJson() {
								@Override
								public void callJson(String json) {
									try {
										JSONObject jo=new JSONObject(json);
										switch(Integer.parseInt(jo.getString("code"))){
										case 1000:
											clubDetail_Apply.setText("已报名");
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
					}
				}
				
				break;
			// Passes the raw server role, not the mapped one.
			case R.id.clubDetail_ranking:
				Intent intent = new Intent(this, FriendRankingActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("isrole", isrole);
				startActivity(intent);
				break;
			case R.id.clubDetail_data:
				Intent ii = new Intent(ClubDetailActivity.this, ClubDetailDataActivity.class);
				ii.putExtra("groupId", groupId);
				startActivity(ii);
				break;
			case R.id.clubDetail_Join://加入该社团或进入群聊
				// Chat or join is chosen from the label ViewSet wrote: text starting with "发送"
				// (isPass "1") opens group chat. Any open conversation screen is finished first,
				// so only one is left before RongIM starts the new group chat.
				if (clubDetail_Sendjoin.getText().toString().trim().startsWith("发送")) {
					if (ConversationActivity.fInstances != null) {
						ConversationActivity.fInstances.finish();
						}
						LogUhut.e("点击聊天", "点击群聊");
						RongIM.getInstance().startGroupChat(ClubDetailActivity.this,groupId,""+groupInfo.getGroupInfo().getGroupName());
						
				}else {	
					// On code 1000 the row shows "已发送申请" and is disabled; code 30016 means the
					// user has reached the limit on joined clubs. Other codes are ignored.
					data.joinGroup(groupId, new GroupModulesData.CallJson() {							
						@Override
						public void callJson(String json) {							
							try {						
								JSONObject jo=new JSONObject(json);						
								switch(Integer.parseInt(jo.getString("code"))){						
								case 1000:									
										clubDetail_Join.setClickable(false);
										clubDetail_Sendjoin.setText("已发送申请");
										clubDetail_Sendimg.setImageResource(R.drawable.college3);
										clubDetail_Join.setClickable(false);
									break;
								case 30016:
									ToastUtil.showShort("已经大于规定参加社团数量了");
									break;
								}						
							} catch (JSONException e) {						
								e.printStackTrace();
							}					
						}			
					});
				}
				break;

			default:
				break;
		}
    }
	
	public void jumpToClubAty(View v) {
		Intent intent = new Intent(this, ClubAtyListActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("role", role);
		startActivity(intent);
		// Opening the activity list counts as reading it: isRead becomes 1 and the badge hides.
		UserInfoSpHelper.putInt("isRead", 1);
		findViewById(R.id.tv_new_activity).setVisibility(UserInfoSpHelper.getInt("isRead", 1)==0?View.VISIBLE:View.GONE);
	}
	public void jumpToClubclubUserRankingActivity(View v) {
		Intent intent = new Intent(this, ClubUserRankingActivity.class);
		intent.putExtra("groupId", groupId);
		startActivity(intent);
	}
	@Override
	protected void onResume() {	
		super.onResume();
		LandandDB();
	}
	
	 /**
	 * 点击头像查看社团大图
	 */

	public void uphead() {	
		
		clubDetail_headimg.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Opens the viewer on a single image at index 0, with one empty entry in the
				// second URL array.
				imageBrower(0, new String[] {imageString},new String[]{""});
			}
		});	
	}
	private void imageBrower(int position, String[] urls,String[] urls60) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_urls60", urls60);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// A back key-down finishes the screen and consumes the event; all other keys take the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				this.finish();
				flag=true;
		}else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	* showDialog(显示群二维码).
	*/
	public void showClubCodeDialog() {
		final AlertDialog mdialog = new AlertDialog.Builder(this).create();
		// The custom view is set after show(): AlertDialog installs its own layout when shown and
		// would replace content set before that.
		mdialog.show();
		View mView = View.inflate(this, R.layout.dialog_zingxing, null);
		mdialog.setCanceledOnTouchOutside(true);
		mdialog.setContentView(mView);

		Window window = mdialog.getWindow();// 的到Window
		window.setContentView(mView);

		int deviceWidth = Utils.getScreenWith(this);// 手机屏幕宽度
        int deviceHeight = Utils.getScreenHeight(this);// 手机屏幕的高度

		WindowManager.LayoutParams layoutParams = window.getAttributes();// 获取窗口的的属性信息
		// The dialog is the screen width less 100 px, and three fifths of the screen height; e.g.
		// a 1080x1920 screen gives 980x1152.
		layoutParams.width = deviceWidth - 100;
		layoutParams.height = deviceHeight * 3 / 5;
		window.setAttributes(layoutParams);// 设置属性给窗口赋值
		
		TextView zing_groupName = (TextView) mView.findViewById(R.id.zing_groupName);
		TextView zing_groupId = (TextView) mView.findViewById(R.id.zing_groupId);
		ImageView zing_groupImg = (ImageView) mView.findViewById(R.id.zing_groupImg);
		ImageView zing_img = (ImageView) mView.findViewById(R.id.zing_img);
		mView.findViewById(R.id.zing_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
		// Name and id are copied from the page's labels, so they match the last ViewSet.
		zing_groupName.setText(clubDetail_groupName.getText());
		zing_groupId.setText(clubDetail_groupId.getText());
		HttpUtil.LoadRoundImage(headUrl, zing_groupImg);
		zing_img.setImageBitmap(getZingCode());
	}

	public Bitmap getZingCode() {
		
		// Builds the QR text in two steps, Base64 of groupId and then the stored prefix, before
		// encoding it at size 900. If encoding throws, null is returned and the dialog image is
		// left empty.
		groupIdtoBase64();
		spliceUrl();		
		Bitmap qrCodeBitmap = null;
		try {
			qrCodeBitmap = EncodingHandler.create2Code(tospliceUrl, 900);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qrCodeBitmap;
	}
	public void groupIdtoBase64(){		
		// Only encodes when groupId is present; on an exception toBase64GroupId keeps its previous
		// value.
		if(groupId!=null){
			try {
				toBase64GroupId = Base64Util.setBase64(groupId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void spliceUrl(){
		// The QR content is the stored "groupbarcode" prefix followed by the Base64 group id.
		tospliceUrl=ServiceSPHelper.ReadUser(this).get("groupbarcode")+toBase64GroupId;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still refers to this instance (see fInstances).
		if (fInstances == this) {
			fInstances = null;
		}
	}
}
