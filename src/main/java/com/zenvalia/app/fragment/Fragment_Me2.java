/*
 * Shows the logged-in user's own profile page. onCreateView inflates the layout, binds the views,
 * caches the user id, fills the profile from locally stored preference data, registers a broadcast
 * receiver that refills it, and wires the click handlers. readLoacal sets the avatar, nickname,
 * gender icon, level icon, distance in km and age on the calling thread. It then resolves the
 * address on a new thread and passes the string to the handle Handler, which sets the address text
 * on its own thread. Each panel row opens another activity, and the header image gets a damping
 * effect.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.Runnind_Data_ShowActivity;
import com.zenvalia.app.activity.ActListActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.activity.MyAchievementActivity;
import com.zenvalia.app.activity.PerfectdataActivity;
import com.zenvalia.app.activity.SettingActivity;
import com.zenvalia.app.custom.DampView;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.YybUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")   
public class Fragment_Me2 extends Fragment{
	/**
	 * Root view inflated in onCreateView; initView, setupView and readLoacal find their children
	 * through it, so it must be set before any of them run.
	 */
	View view;
	
	//头像
	ImageView detailuser_headimg;
	//基本信息
	TextView detailuser_nickName;
	ImageView detailuser_sex;
	TextView detailuser_licheng;
	ImageView fme_jibie;
	
	TextView fme_age;
	TextView fme_adrress;
	String headUrl;
	ImageView fme_updataSelf;
	
	//控制面板
	RelativeLayout fme_myDymic;
	RelativeLayout fme_runLog;
	RelativeLayout fme_runChengjiu;
	RelativeLayout fme_atyLog;
	RelativeLayout fme_setting;
	
	
	String userId;
	String isblack;
	/**
	 * Starts at "0" and is replaced in readLoacal by the stored totalDistance, or by the first
	 * element Utils returns for it.
	 */
	String totalLicheng="0";
	
	/**
	 * Created as a field, so the Handler binds to the looper of the thread that builds the
	 * fragment. The address thread posts to it so the TextView is updated there; msg.obj must be a
	 * CharSequence or null.
	 */
	Handler handle=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			fme_adrress.setText((CharSequence)msg.obj);
		};
	};
	
	DampView dv;
	private ImageView img;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// container.
		view = inflater.inflate(R.layout.fragment_me2, null);
		// initView must run first because readLoacal and addListener use the views it binds.
		initView();
		getUserId();
		// An exception while reading stored data, such as equals called on a null value, is
		// printed and the view is still returned, filled only up to the failing step.
		try {
			readLoacal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getBrodCastTorefresh();
		addListener();
		return view;
	}
	
	//给ImgView设置粘性效果
	public void setupView() {
		img = (ImageView) view.findViewById(R.id.img2);
		DampView dampView = (DampView) view.findViewById(R.id.dampview2);
		dampView.setImageView(img);
	}
	
	public void initView(){
		detailuser_headimg=(ImageView)view.findViewById(R.id.fme_headImg);
		detailuser_nickName=(TextView)view.findViewById(R.id.fme_nickName);
		detailuser_sex=(ImageView)view.findViewById(R.id.fme_sex);
		detailuser_licheng=(TextView)view.findViewById(R.id.fme_licheng);
		fme_jibie=(ImageView)view.findViewById(R.id.fme_headLv);
		
		fme_myDymic=(RelativeLayout)view.findViewById(R.id.fme_myDymic);
		fme_runLog=(RelativeLayout)view.findViewById(R.id.fme_runLog);
		fme_runChengjiu=(RelativeLayout)view.findViewById(R.id.fme_runChengjiu);
		fme_atyLog=(RelativeLayout)view.findViewById(R.id.fme_atyLog);
		fme_setting=(RelativeLayout)view.findViewById(R.id.fme_setting);
		
		fme_age=(TextView)view.findViewById(R.id.fme_age);
		fme_adrress=(TextView)view.findViewById(R.id.fme_adrress);
		fme_updataSelf=(ImageView)view.findViewById(R.id.fme_updataSelf);

		//设置粘性效果
		setupView();
	}
	
	//点击头像放大
	public void uphead(){
		detailuser_headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					String[] urls = new String[1];
					String[] urls60 = new String[1];
					urls[0] = new StringBuilder().append(ServiceSPHelper.ReadUser(getActivity()).get("userHost")).append(UserInfoSpHelper.ReadUser(getActivity()).get("picture")).toString();
					urls60[0] = "";
					imageBrower(0, urls, urls60);
			}
		});
	}
	
	/**
	 * Caches the stored _userId in the userId field.
	 */
	public void getUserId() {
		userId = LoginSPHelper.ReadUser(getActivity()).get("_userId");
	}
	
	/**
	 * Passes both URL arrays and the start index to ImagePagerActivity under the image_urls,
	 * image_urls60 and image_index keys.
	 */
	private void imageBrower(int position, String[] urls,String[] urls60) {
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_urls60", urls60);
		intent.putExtra("image_index", position);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Each uhut.JIFEN broadcast reruns readLoacal, so the page shows the updated stored values
	 * without recreating the fragment; failures are printed and ignored.
	 */
	public void getBrodCastTorefresh() {
		Utils.recieveSystemBrodcast("uhut.JIFEN", getActivity(), new Utils.CallBrodcast() {
			@Override
			public void callBrodcast(Intent intent) {
				try {
					readLoacal();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}
	
	/**
	 * Rereads every value from preferences on each call and touches views directly, so it must be
	 * called on the thread that owns the views.
	 */
	public void readLoacal() throws Exception{
		HttpUtil.downLoadImg(getActivity(), new StringBuilder().append(ServiceSPHelper.ReadUser(getActivity()).get("userHost")).append(UserInfoSpHelper.ReadUser(getActivity()).get("picture")).toString(), detailuser_headimg, R.drawable.rc_default_portrait_uhut);
		detailuser_nickName.setText((CharSequence) UserInfoSpHelper.ReadUser(getActivity()).get("nickName"));
		// Gender "0" shows the boy icon; any other non-null value shows the girl icon.
		if (UserInfoSpHelper.ReadUser(getActivity()).get("gender").equals("0")) {
			detailuser_sex.setImageResource(R.drawable.icon_boy);
		}else {
			detailuser_sex.setImageResource(R.drawable.icon_girl);
		}
		
		// Passes LV0 as the fallback level name before Utils maps the name to a drawable id.
		fme_jibie.setImageResource(Utils.getTuIdFromlv(UserAchievementSpHelper.readOneValue("levelName", "LV0")));
		
		totalLicheng=UserAchievementSpHelper.ReadUser(getActivity()).get("totalDistance");
		// If Utils returns null, the stored totalDistance is kept; otherwise its first element
		// replaces it.
		String[] str = Utils.updataLoacalRunLogLicheng(totalLicheng,"0");
		if (str != null) {
			totalLicheng=str[0];
		}
		// mTokm converts the distance string for display, and " km" is appended to the result.
		detailuser_licheng.setText(Utils.mTokm(totalLicheng)+" km");
		
		int age = YybUtils.HowOld(UserInfoSpHelper.ReadUser(getActivity()).get("birthday"));
		fme_age.setText(age+"岁");
		
		//地址在子线程中解析，再交给handle显示
		final String areaId = UserInfoSpHelper.ReadUser(getActivity()).get("areaId");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Province data is loaded on first use only, when the static map is still null.
				if (GetAddessInfoLogic.mZipcodeDatasMap2==null) {
					GetAddessInfoLogic.initProvinceDatas("0");
				}
				String str = GetAddessInfoLogic.findAddessInfo(areaId);
				// The resolved address goes into obj, which handleMessage casts to CharSequence.
				Message msg=new Message();
				msg.obj=str;
				handle.sendMessage(msg);
			}
		}).start();
		
	}
	

	/**
	 * The dynamic and achievement rows read _userId from login preferences at click time instead
	 * of using the cached userId field.
	 */
	public void addListener(){
		fme_myDymic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), FriendDynamicActivity.class);
				intent.putExtra("userId", LoginSPHelper.ReadUser(getActivity()).get("_userId"));
				getActivity().startActivity(intent);
			}
		});
		fme_runLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), Runnind_Data_ShowActivity.class);
				getActivity().startActivity(intent);
			}
		});
		fme_runChengjiu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MyAchievementActivity.class);
				intent.putExtra("userId", LoginSPHelper.ReadUser(getActivity()).get("_userId"));
				getActivity().startActivity(intent);
			}
		});
		fme_atyLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the activity list with type "me"; it is started from the fragment itself
				// rather than from its host activity.
				Intent intent = new Intent(new Intent(getActivity(), ActListActivity.class));
				intent.putExtra("type", "me");
				startActivity(intent);
			}
		});
		fme_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(intent);
			}
		});
		uphead();
		
		fme_updataSelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the host activity with request code 110, so the result reaches
				// the activity's onActivityResult, not this fragment's. The extra identifies this
				// screen as the caller.
				Intent intent=new Intent(getActivity(), PerfectdataActivity.class);
				intent.putExtra("Me_fragement_me", "Me_fragement_me");
				getActivity().startActivityForResult(intent, 110);
			}
		});
		
	}
	
	/**
	 * Page start and end are reported to Umeng analytics under the same page name so the two calls
	 * pair up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("fragment_我");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragment_我");
	}
}
