/*
 * Loads a share payload from the server, shows its image, and lets the user share it to QQ, Qzone,
 * WeChat friends, WeChat Moments or Sina Weibo through ShareSDK. onCreate initializes ShareSDK,
 * binds the image view, then calls getData. Its callback fills title, desc and img, and builds
 * shareUrl from the returned url. Each button routed through myshow builds platform ShareParams
 * from those fields and shares with this activity as listener. The listener methods post codes 0,
 * 1 or 2 to handle, which closes the loading dialog and shows a toast for the outcome.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.Rsa;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRedAppActivity extends BaseFragmentActivity implements
		PlatformActionListener {
	/**
	 * Stays empty until getData receives code 1000, so a share made before then carries an empty
	 * link.
	 */
	String shareUrl = ""; // 分享地址url
	private String title = "分享";
	private String desc = "";
	private String img = "";
	private String url = "";
	private String createDateTime;
	private String operUserId;
	GetUsingData data;
	ImageView sendRed_bg;
	PlatformActionListener paListener;
	/**
	 * Set in myshow and read only by the handler's success branch.
	 */
	private boolean isWeibo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendredappactivity);
		ShareSDK.initSDK(this);

		initView();
		initTitle();
		getData();

		paListener = this;
	}

	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_back).setVisibility(View.VISIBLE);
		findViewById(R.id.head_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		title.setText("分享送积分");
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it runs dialog dismissal and
	 * toasts on the UI thread whatever thread the listener methods are called on.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
			case 0:
				// A Weibo success shows a toast only when Utils.isAvilible reports the Weibo
				// package as not installed; otherwise no toast appears.
				if (isWeibo) {
					if (!Utils.isAvilible(SendRedAppActivity.this,
							"com.sina.weibo")) {
						ToastUtil.showShort("分享成功");
					}
				} else {
					ToastUtil.showShort("分享成功");

				}
				break;
			case 1:
				ToastUtil.showShort("取消分享");
				break;
			case 2:
				ToastUtil.showShort("分享失败，请稍后再试");
				break;
			default:
				break;
			}
		};
	};

	public void initView() {
		sendRed_bg = (ImageView) findViewById(R.id.sendRed_bg);
		data = new GetUsingData();
	}

	public void getData() {
		data.shareRedApp("1", new GetUsingData.CallJson() {

			@Override
			public void callJson(String json) {
				// A "faild" result is ignored, so the share fields keep their defaults.
				if (json.equals("faild")) {

				} else {
					try {
						JSONObject object = new JSONObject(json);
						LogUhut.e("=====", "----json-------" + json);
						int code = Integer.parseInt(object.getString("code"));
						switch (code) {
						case 1000:
							JSONObject object2 = object.getJSONObject("data");
							// The value is discarded, but getString throws JSONException when the
							// key is absent, so a payload without id stops before any field is
							// assigned.
							object2.getString("id");
							title = object2.getString("title");
							desc = object2.getString("desc");
							img = object2.getString("img");
							url = object2.getString("url");
							operUserId = object2.getString("operUserId");
							createDateTime = object2
									.getString("createDateTime");
							HttpUtil.LoadImage(img, sendRed_bg);
							// Runs after url is assigned, because toRsa appends the encrypted key
							// to that value.
							shareUrl = toRsa(url); // 分享加密url
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void myshow(View v) {
		// Reset on every tap so an earlier Weibo share cannot change the toast for another
		// platform.
		isWeibo = false;
		// Sharing proceeds only when Utils.isFirstClick() returns false; the dialog shown here is
		// closed by handle or by onPause.
		if (!Utils.isFirstClick()) {
			showLoadingDialog();
			switch (v.getId()) {
			case R.id.sendRed_QQ:
				QQ();
				break;
			case R.id.sendRed_QQzone:
				Qzone();
				break;
			case R.id.sendRed_weixin:
				weixin(Wechat.NAME);
				break;

			case R.id.sendRed_uhutZone:
				weixin(WechatMoments.NAME);
				break;
			case R.id.sendRed_weibo:
				isWeibo = true;
				SinaWeibo();
				break;
			}

		}
	}

	/** 新浪微博 */
	public void SinaWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// This share sets no separate link field, so title, desc and shareUrl are joined into the
		// text body.
		sp.setText(title + desc + " " + shareUrl);
		sp.setImageUrl(img);
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		platform.setPlatformActionListener(paListener);
		platform.share(sp);

	}

	private void weixin(String name) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// The webpage type sends title, image, link and text together as one shared page.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setImageUrl(img);
		sp.setUrl(shareUrl);
		sp.setText(desc);
		Platform Wechat = ShareSDK.getPlatform(name);
		Wechat.setPlatformActionListener(paListener);
		Wechat.share(sp);
	}

	private void Qzone() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl);
		sp.setText(desc);
		sp.setImageUrl(img);
		sp.setComment("我对此分享内容的评论");
		sp.setSite("U运动");
		sp.setSiteUrl("www.sports-app.example");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(paListener);
		qzone.share(sp);
	}

	// 分享给QQ好友
	private void QQ() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl);
		sp.setText(desc);
		sp.setImageUrl(img);
		sp.setSite("U运动");
		sp.setSiteUrl("www.sports-app.example");
		// Looks the platform up by the string name with a context, unlike the other methods, which
		// use NAME constants.
		Platform qq = ShareSDK.getPlatform(this, "QQ");
		qq.setPlatformActionListener(paListener);
		qq.share(sp);
	}

	/** share_用户ID: */
	public String toRsa(String url) {
		// Example: user id 42 gives the map {"ukey":"share_42"}, which Gson serializes before
		// encryption.
		String shareUserId = "share_" + UserInfo.getInstance().getUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ukey", shareUserId);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(map);
		String finalUrl = Rsa.encryptByPublic(jsonStr);
		// The ciphertext is URL-encoded so any reserved characters survive as the skey query
		// value.
		return url + "?skey=" + URLEncoder.encode(finalUrl);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		handle.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		handle.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// The Throwable rides in obj, but the handler reads only what.
		Message ms = new Message();
		ms.what = 2;
		ms.obj = arg2;
		handle.sendMessage(ms);
		LogUhut.e("" + arg1, arg0 + "-----" + arg2);
	}

	@Override
	protected void onPause() {
		// Closes the loading dialog when the user leaves for the target app before a listener
		// callback arrives.
		dismissDialog();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
