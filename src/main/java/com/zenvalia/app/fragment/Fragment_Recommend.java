/*
 * Builds a home feed of six sections: ads, recommended users, news, subject pictures, topics and
 * friend dynamics. It also runs an app update check. Each network callback posts a Message with
 * its own `what` code to one Handler. A background reader of cached JSON files posts to the same
 * Handler with the same codes. The Handler parses each reply, passes it to the adapter, writes
 * usable replies back to their cache file and ends the refresh or load-more state. Friend dynamics
 * page through messageId: "0" replaces the list, and any other id appends to it.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.adapter.Recoment_Adapter;
import com.zenvalia.app.callback.GridViewItemClick;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.data.AdModule;
import com.zenvalia.app.data.RecommendRequest;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.data.VersionUpData;
import com.zenvalia.app.entity.AdDetail;
import com.zenvalia.app.entity.FriendsRecommend;
import com.zenvalia.app.entity.RecNews;
import com.zenvalia.app.entity.RecomentFriend;
import com.zenvalia.app.entity.RecommendedDetails;
import com.zenvalia.app.entity.SubjectPic;
import com.zenvalia.app.entity.VersionUpdate;
import com.zenvalia.app.refreshview.RefreshLoadMoreLayout;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Recommend extends MyBaseFragment implements GridViewItemClick,RefreshLoadMoreLayout.CallBack{

	private View view;
	private RecyclerView recyclerView;
	private Recoment_Adapter adapter;
	private RefreshLoadMoreLayout mRefreshLoadMoreLayout;

	
	/**
	 * Each name is a file under Constant.XUTILSCHECHPATH. cache1 pairs with what 0, cache3 with 1,
	 * cache2 with 2, cache4 with 3, cache5 with 4 and cache6 with 5.
	 */
	public final String cache1 = "JsonDataAdvertisement";
	public final String cache2 = "JsonDataNews";
	public final String cache3 = "JsonDataRecommendInformation_friend";
	public final String cache4 = "JsonDataSubjectPic";//专题活动
	public final String cache5 = "JsonDatagetListByIndextagRecommend";//推荐话题
	public final String cache6 = "JsonDataDynimainc";//好友动态
	/**
	 * Replaced when messageId is "0" and appended to otherwise. onLoadMore reads its last
	 * element's id as the next cursor.
	 */
	private List<FriendsRecommend> dynamicList = new ArrayList<>();//好友动态列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_yohahome, container, false);

		// Any exception from listener registration, view setup or the requests is only printed,
		// and the inflated view is still returned.
		try {
			// Registers this fragment with ListenerManager as the item-click receiver, so taps
			// reach onGridItemClick.
			ListenerManager.getInstance().setItemClick(this);
			initView();
			// initView runs first because the handler cases use adapter and
			// mRefreshLoadMoreLayout.
			getData();
			checkUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	void initView() {
		recyclerView = (RecyclerView) view.findViewById(R.id.list_yoha);
		mRefreshLoadMoreLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.home_pullRefresh);

		// Two columns; the span of each item is left to adapter.adjustSpanSize below.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new Recoment_Adapter(getActivity());
		recyclerView.setAdapter(adapter);
		//自适应瀑布流
		adapter.adjustSpanSize(recyclerView);
		//设置可以加载更多和刷新
		mRefreshLoadMoreLayout.init(new RefreshLoadMoreLayout.Config(Fragment_Recommend.this).canRefresh(true).canLoadMore(true).showLastRefreshTime(HomePage.class,"MM-dd  HH:mm").multiTask());

	}

	/**
	 * Starts six independent requests, each answering through handler with what 0 to 5.
	 * friendsRecommend sends the current messageId, which is why onRefresh resets it before
	 * calling here.
	 */
	public void getData() {

		getAdModule();
		getIndexUserRecommend();
		getSportNews();
		subjectPic();
		getListByIndextagRecommend();
		friendsRecommend();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// File reads run off the handler's thread; results reach the UI only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fillCache();
			}
		}).start();
	}

	/**
	 * Posts each non-empty cache file with the same what code as its network request. Cached and
	 * fresh JSON therefore take the same handler path, including being saved again. Since both go
	 * through the same queue, whichever message is handled later is what the adapter shows. Null
	 * or empty files post nothing.
	 */
	public void fillCache(){
		String json = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache1);
		String json3 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache3);
		String json2 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache2);
		String json4 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache4);
		String json5 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache5);
		String json6 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache6);
		if(json!=null&&json.length()!=0){
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = json;
			handler.sendMessage(message);
		}
		if(json3!=null&&json3.length()!=0){
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = json3;
			handler.sendMessage(message);
		}
		if(json2!=null&&json2.length()!=0){
			Message message = handler.obtainMessage();
			message.what = 2;
			message.obj = json2;
			handler.sendMessage(message);
		}
		if(json4!=null&&json4.length()!=0){
			Message message = handler.obtainMessage();
			message.what = 3;
			message.obj = json4;
			handler.sendMessage(message);
		}
		if(json5!=null&&json5.length()!=0){
			Message message = handler.obtainMessage();
			message.what = 4;
			message.obj = json5;
			handler.sendMessage(message);
		}
		if(json6!=null&&json6.length()!=0){
			Message message = handler.obtainMessage();
			message.what = 5;
			message.obj = json6;
			handler.sendMessage(message);
		}

	}
	/**
	 * 获取首页广告
	 * */
	public void getAdModule(){
		// The reply is posted unchanged as what 0, including the "faild" marker, which case 0
		// turns into a toast.
		AdModule adData = new AdModule();
		adData.getAppAdvertisementList(getActivity(), new AdModule.CallJson() {
			@Override
			public void callJson(String _json) {

				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = _json;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * 获取推荐好友
	 * */
	public void getIndexUserRecommend(){
		// Posted as what 1; the handler drops empty, "faild" or bare-integer replies.
		UhutHttpHelper.getInstance().getIndexUserRecommend(new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * 热点咨询信息
	 * */
	public void getSportNews(){

		// Posted as what 2; the handler parses it as a JSON array of RecNews.
		new RecommendRequest().newRecommend(new RecommendRequest.CallJson() {
			@Override
			public void callJson(String _json) {

				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = _json;
				handler.sendMessage(message);

			}
		});
	}
	/**
	 * 获取专题活动
	 * */
	public void subjectPic(){

		// Posted as what 3 and parsed as a single SubjectPic.
		new RecommendRequest().subjectPic(new RecommendRequest.CallJson() {
			@Override
			public void callJson(String _json) {
				Message message = handler.obtainMessage();
				message.what = 3;
				message.obj = _json;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * 获取推荐话题
	 * */
	public void getListByIndextagRecommend(){

		// Posted as what 4; also parsed as an array of RecNews.
		new RecommendRequest().getListByIndextagRecommend(new RecommendRequest.CallJson() {
			@Override
			public void callJson(String _json) {
				Message message = handler.obtainMessage();
				message.what = 4;
				message.obj = _json;
				handler.sendMessage(message);
			}
		});

	}
	/**
	 * 获取好友动态
	 * */
	String messageId = "0";
	/**
	 * messageId is the paging cursor: "0" asks for the first page, otherwise it holds the id of
	 * the last loaded dynamic. The reply is posted as what 5.
	 */
	public void friendsRecommend(){

		new RecommendRequest().friendsRecommend(messageId,new RecommendRequest.CallJson() {
			@Override
			public void callJson(String _json) {
				Message message = handler.obtainMessage();
				message.what = 5;
				message.obj = _json;
				handler.sendMessage(message);
			}
		});
	}

	@Override
	public void onGridItemClick(int type, Object item) {
		// Type 0 treats item.toString() as a URL, passes it through Utils.urlTesting and opens a
		// web view. Type 1 requires item to be a RecommendedDetailsity2 and opens its id in
		// DynamicDetailActivity with request code 0. Other types do nothing.
		switch (type) {
		case 0:{
			IntentUtils.jumpToWebView(getActivity(),Utils.urlTesting(item.toString()),null);
		}
			break;
		case 1:{
			Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
			intent.putExtra("id", ((RecommendedDetails.RecommendedDetailsity1.RecommendedDetailsity2) item).getId());
			intent.putExtra("type", 1);
			startActivityForResult(intent, 0);
		}
			break;
		}
	}

	/**
	 * 获取最新版本
	 * */
	public void checkUpdate(){
		VersionUpData versionUpdata = new VersionUpData();
		// The return value is read when the callback runs. sendMessage only queues the handling,
		// so HttpHelper.new_version is still the value from before this reply.
		versionUpdata.checkAutoUpdate(HttpHelper.version_code+"", HttpHelper.APK_Md5Util,HttpHelper.CHANNEL, new VersionUpData.CallJson() {
			@Override
			public int callJson(Object json) {
				// "faild" replies are dropped here, so case 100 only receives other replies.
				if (!json.equals("faild")) {
					Message message = handler.obtainMessage();
					message.what = 100;
					message.obj = json;
					handler.sendMessage(message);
				}
				return HttpHelper.new_version;
			}
		});
	}
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment. Every message ends with mRefreshLoadMoreLayout.onload(), except case 1 with
	 * empty JSON, which returns early.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**推荐广告*/
				case 0:
					String json = (String)msg.obj;
					if (json.equals("faild")) {
						ToastUtil.showShort(R.string.fmt_iap_err);
					}else{
						try {
							// Only code 1000 is cached and shown; a JSONException is printed and
							// the message then falls through to onload.
							String code = new JSONObject(json).getString("code");
							switch(Integer.parseInt(code)){
								case 1000:
									FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache1, json);
									adapter.setAdData(JsonUtils.getEntityByJson(json, AdDetail.class));
									break;
								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
            /**推荐好友*/
				case 1:
					String json3 = (String)msg.obj;
					if(!TextUtils.isEmpty(json3)){
						// A reply that is a bare integer is treated as not being data and ignored.
						// Accepted JSON is shown first, then saved to cache3.
						if (!json3.equals("faild")&&!StringUtil.isInteger(json3)) {
							adapter.setRecomentFriendData(JsonUtils.getEntityByJson(json3, RecomentFriend.class));
							FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache3, json3);
						}
					}else{
						// This early return skips the onload call at the end of handleMessage.
						return;
					}
					break;
            /**咨询新闻*/
				case 2:
					String json2 = (String)msg.obj;
					if (!json2.equals("faild")&&!StringUtil.isInteger(json2)) {
						adapter.setNewsData(JsonUtils.fromJsonArray(json2, RecNews.class));
						FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache2, json2);
					}
					break;
            /**专题活动*/
				case 3:
					String json4 = (String)msg.obj;
					if (!json4.equals("faild")&&!StringUtil.isInteger(json4)) {
						adapter.setsubjectPicData(JsonUtils.getEntityByJson(json4, SubjectPic.class));
						FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache4, json4);
					}
					break;
            /**推荐话题*/
				case 4:
					String json5 = (String)msg.obj;
					if (!json5.equals("faild")&&!StringUtil.isInteger(json5)) {
						adapter.setHuaTiData(JsonUtils.fromJsonArray(json5,RecNews.class));
						FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache5, json5);
					}
					break;
            /**好友动态*/
				case 5:
					String json6 = (String)msg.obj;
					if(!json6.equals("faild")&&!StringUtil.isInteger(json6)){
						// On the first page the list is replaced, and the cache is written only
						// when the page is non-empty, so an empty first page keeps the older
						// cache. Example: with 10 items and last id "x", onLoadMore sets messageId
						// to "x", the reply is appended here and 10+n items go to the adapter.
						if(messageId.equals("0")){
							dynamicList = JsonUtils.fromJsonArray(json6, FriendsRecommend.class);
							if(dynamicList!=null&&dynamicList.size()!=0){
								FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache6, json6);
							}
						}else{
							dynamicList.addAll(JsonUtils.fromJsonArray(json6, FriendsRecommend.class));
						}

						adapter.setHotDynamic(dynamicList);
					}
					break;
            /**最新版本*/
				case 100:
					String json_updata = (String)msg.obj;
					try{
						// Only code 1000 is handled. Update "yes" copies the version, apk URL, log
						// and image into static HttpHelper fields, prefixing the image with the
						// saved "host". "no" sets new_version to 0, and any other value leaves it
						// as it was. The home listener is then told (1, new_version). This block
						// has no break, so it falls into default, which only breaks.
						String code = new JSONObject(json_updata.toString()).getString("code");
						switch (Integer.parseInt(code)){
							case 1000:{
								VersionUpdate versionUpdate = JsonUtils.getEntityByJson(json_updata.toString(), VersionUpdate.class);
								if(versionUpdate.getData().getUpdate().equals("yes")){//需要更新
									HttpHelper.new_version = Integer.parseInt(versionUpdate.getData().getNew_version());
									HttpHelper.apk_url = versionUpdate.getData().getApk_url();
									HttpHelper.update_log = versionUpdate.getData().getUpdate_log();
									HttpHelper.updata_img = ServiceSPHelper.ReadUser(getActivity()).get("host")+versionUpdate.getData().getImg();
								}else{//不需要更新
									if(versionUpdate.getData().getUpdate().equals("no")){
										HttpHelper.new_version = 0;
									}
								}
								if(ListenerManager.getInstance().getSetShowHome()!=null){
									ListenerManager.getInstance().getSetShowHome().show(1,HttpHelper.new_version);
								}
							}
							default:break;
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			// Each of the six replies reaches this line, so one refresh calls onload several
			// times.
			mRefreshLoadMoreLayout.onload();
		}
	};

	@Override
	public void onRefresh() {
		// Resetting the cursor makes case 5 replace the list. All six requests rerun, but
		// checkUpdate does not.
		messageId ="0";
		getData();
	}

	@Override
	public void onLoadMore() {

		// An empty list restarts at "0", so the next reply replaces rather than appends.
		if(dynamicList.size()==0){
			messageId="0";
		}else{
			messageId = dynamicList.get(dynamicList.size()-1).getId();
		}
		friendsRecommend();
	}
}
