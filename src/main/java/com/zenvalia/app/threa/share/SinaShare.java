/*
 * Runs a Sina Weibo login through ShareSDK, but sends the "thirdlogin" request twice. init first
 * reads the cached user id, nickname and token from the platform database. It posts them
 * immediately with site "sina", before authorize is even called. It then registers a listener
 * whose onComplete posts the same values again with site "sinaweibo". Each reply only updates the
 * toke field and shows a toast; nothing is written to preferences and no screen is opened. Toasts
 * use the application context, so no Activity is needed.
 */
package com.zenvalia.app.threa.share;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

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

public class SinaShare {
	
	private String id;
	private String name;
	private String token;
	/**
	 * Holds the server token from the latest successful reply, separate from token, which is the
	 * platform's own token read in init.
	 */
	private String toke;
	
	public SinaShare(){
		super();
		init();
	}
	
	private void init(){
		Platform sina = ShareSDK.getPlatform(MyApplication.getContext(),SinaWeibo.NAME); 
        sina.SSOSetting(false); 
        id=sina.getDb().getUserId();
        name=sina.getDb().get("nickname");
        token=sina.getDb().getToken();
        
		// This request is built at construction time from whatever the platform database held
		// then, independent of the authorization started below.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("nickname",name);
		map.put("site", "sina");
		map.put("openId", id);
		map.put("remoteAddr", getPsdnIp());
		LogUhut.e("TAG", " "+id);
		LogUhut.e("TAG", " "+name);
		HttpHelper hp = new HttpHelper();
		LogUhut.e("TAG",map.toString());
		hp.getResult(map, "thirdlogin",Constant.TEXT_THIRD_URL ,new HttpHelper.CallResult(){

			@Override
			public void callString(String json) {
				LogUhut.e("TAG",json);
				// The raw response body is shown as a toast before any parsing.
				Toast.makeText(MyApplication.getContext(), json, Toast.LENGTH_LONG).show();
				try {
					JSONObject js = new JSONObject(json);
					if(js.getString("msg").equals("success")){
						JSONObject jsob = js.getJSONObject("data");
						toke = jsob.getString("token");
						Toast.makeText(MyApplication.getContext(), "登录成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(MyApplication.getContext(), "登录失败", Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
        // The listener is registered after the first request has already been dispatched.
        sina.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable e) {
				LogUhut.e("TAG", "onError");

			}

			public void onComplete(Platform pllatform, int action,
					HashMap<String, Object> res) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("nickname",name);
				// This site value differs from the "sina" used in the constructor-time request.
				map.put("site", "sinaweibo");
				map.put("openId", id);
				map.put("remoteAddr", getPsdnIp());
				LogUhut.e("TAG", " "+id);
				LogUhut.e("TAG", " "+name);
				HttpHelper hp = new HttpHelper();
				LogUhut.e("YYB",map.toString());
				hp.getResult(map,"thirdlogin",Constant.TEXT_THIRD_URL, new HttpHelper.CallResult(){

					@Override
					public void callString(String json) {
						LogUhut.e("TAG",json);
						// A body that is not JSON throws here; the exception is printed and no
						// toast is shown.
						try {
							JSONObject js = new JSONObject(json);
							if(js.getString("msg").equals("success")){
								JSONObject jsob = js.getJSONObject("data");
								toke = jsob.getString("token");
								Toast.makeText(MyApplication.getContext(), "登录成功", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(MyApplication.getContext(), "登录失败", Toast.LENGTH_LONG).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
				// This line runs right after the request is handed to HttpHelper, not after its
				// reply arrives.
				LogUhut.e("TAG", "onComplete" + id);
			}

			public void onCancel(Platform platform, int action) {
				LogUhut.e("TAG", "onCancel");
			}
		});
        // Starts authorization; onComplete above fires only once the platform reports success.
        sina.authorize();
	}
	
	// 返回第一个非回环的IPv4地址
	private String getPsdnIp() {
		// Returned when no non-loopback IPv4 address is found or enumeration throws; the first
		// matching address in interface order is returned otherwise.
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
