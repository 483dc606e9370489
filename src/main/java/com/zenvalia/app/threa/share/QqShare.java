/*
 * Runs a QQ login through ShareSDK and exchanges it for an app token. The constructor calls init,
 * which reads the cached user id, nickname and token from the platform database. It then registers
 * a listener and calls authorize. When authorization completes, the listener posts nickname, site
 * "qq", openId and the device's IPv4 address to the "thirdlogin" endpoint. A "success" reply
 * stores the returned token, opens HomePage with it and finishes the calling Activity.
 */
package com.zenvalia.app.threa.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare {

	private String id;
	private String name;
	private String token;
	private Activity context;
	public QqShare(Activity context){
		super();
		init();
		// The listener reads this field when its callbacks run, not when it is created inside
		// init.
		this.context=context;
	}
	
	private void init(){
		Platform qq = ShareSDK.getPlatform(MyApplication.getContext(),QQ.NAME); 
        qq.SSOSetting(false); 
        id=qq.getDb().getUserId();
        name=qq.getDb().get("nickname");
        token=qq.getDb().getToken();
        qq.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable e) {
				LogUhut.e("TAG", "onError");

			}

			// The id and name sent are the ones read in init before authorize; the res map from
			// the platform is not consulted.
			public void onComplete(Platform pllatform, int action,
					HashMap<String, Object> res) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("nickname", name);
				map.put("site", "qq");
				map.put("openId", id);
				map.put("remoteAddr", getPsdnIp());
				LogUhut.e("YYB", " " + id);
				LogUhut.e("YYB", " " + name);
				HttpHelper hp = new HttpHelper();
				LogUhut.e("YYB", map.toString());
				hp.getResult(map, "thirdlogin", Constant.TEXT_THIRD_URL,new HttpHelper.CallResult() {
					
					@Override
					public void callString(String json) {
						LogUhut.e("YYB", json);
						// This toast does not stop processing: parsing still follows, and a
						// non-JSON body such as "faild" throws JSONException, which is caught and
						// only printed.
						if (json.endsWith("}") == false || json.equals("faild")) {
							Toast.makeText(context,
									"请检查连接",
									Toast.LENGTH_LONG).show();
						}
						try {
							JSONObject js = new JSONObject(json);
							if (js.getString("msg").equals("success")) {
								JSONObject jsob = js.getJSONObject("data");
								token = jsob.getString("token");
								// Passing null for the other three values removes those keys, so
								// only the token remains and LoginSPHelper.ReadUser returns null
								// afterwards.
								LoginSPHelper.SaveUser(
										context, null, null, token, null);
								Toast.makeText(
										context, "登录成功",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										context,
										HomePage.class);
								intent.putExtra("token", token);
								context.startActivity(intent);

								// Finishing removes the launching Activity, so going back from
								// HomePage does not return to it.
								context.finish();
							} else {
								Toast.makeText(
										context, "登录失败",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				LogUhut.e("TAG", "onComplete" + id);
			}

			public void onCancel(Platform platform, int action) {
				LogUhut.e("TAG", "onCancel");
			}
		});
        // Starts the login flow; its outcome arrives only through the listener registered above.
        qq.authorize();
	}
	
	// 返回第一个非回环的IPv4地址
	private String getPsdnIp() {
		// Returned when no non-loopback IPv4 address exists or enumeration throws; otherwise the
		// first match in interface order wins.
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();

			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

				while (enumIpAddr.hasMoreElements()) {

					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()

					&& inetAddress instanceof Inet4Address) {

						return inetAddress.getHostAddress().toString();

					}

				}

			}
		} catch (Exception e) {

		}
		return ipaddress;
	}
}
