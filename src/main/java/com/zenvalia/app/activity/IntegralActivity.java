/*
 * Shows a points ledger or a U-coin ledger, chosen by the fromActivityString extra: "jifen"
 * selects points mode (TYpeUF true), and any other value selects U-coin mode. Each mode requests
 * numbered pages from its own endpoint through HttpHelper, parses them with Gson into its own
 * list, and posts numbered messages to the handler, which swaps adapters, toggles load-more and
 * shows the empty-state panel. getUserSourceInfo fetches the current balances into uBscore and
 * jifscore and posts message 6 so the number at the top is refreshed. The buttons open the
 * exchange screen, whose result reloads page 1, or the running screen or the shop page. Both back
 * paths hand the displayed balance back to the caller.
 */
package com.zenvalia.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.IntegralAdapter;
import com.zenvalia.app.adapter.IntegralUbAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.custom.XListView.IXListViewListener;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.IntegralEntity;
import com.zenvalia.app.entity.IntegralUbEntity;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.sphelper.UserSourceInfoSPHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpHelper.CallResult;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RequestLocation;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list listener for paging, its own click listener for the two action buttons, and
 * its own location callback while resumed.
 */
public class IntegralActivity extends BaseFragmentActivity implements IXListViewListener,
		OnClickListener,LocationCallBack{
	
	XListView intergraListView;
	View head;
	ImageView head_back;
	TextView head_title,head_other;
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	TextView itergra_num,integral_head_name,itergra_company,itergra_to_message,itergra_to_ub,itergra_to_running;
	LinearLayout integral_llmsg;
	TextView  integral_message1,integral_message2;
	/**
	 * Request codes passed to startActivityForResult in onClick. onActivityResult picks its reload
	 * path by them: REQUEST_INTEGRAL in points mode, REQUEST_UB in U-coin mode.
	 */
	private final int REQUEST_UB=1;
	private final int REQUEST_INTEGRAL=2;
	/**
	 * 从详情页判断进入积分还是UB数据明细
	 */
	String fromActivityString;
	/**
	 * 积分列表
	 */
	List<IntegralEntity> integralList=new ArrayList<IntegralEntity>();;
	/**
	 * ubi列表
	 */
	List<IntegralUbEntity> integralUbList=new ArrayList<IntegralUbEntity>();;
	/**
	 * Shared by both page parsers. The TypeToken in each parser tells it which entity list to
	 * build.
	 */
	Gson gson=new Gson();
	/**
	 * Balances from the last successful getUserSourceInfo call: uBscore holds the U-coin balance
	 * and jifscore the points balance. Both stay null until that call succeeds, so handler case 6
	 * and the exchange button check them for null.
	 */
	String uBscore,jifscore;
	private int lastItem=0;
	/**
	 * 是否积分判断
	 */
	boolean TYpeUF;
	/**
	 * 是否有列表数据
	 */
	boolean TypeMess;
	/**
	 * 上拉加载的页面
	 */
	int IntergrePage=1;
	/**
	 * 当前GPS的信号强度
	 */
	private float accuracy=50;
	/**
	 * 去运动时弹出的提示框
	 */
	protected mAlertDialog mdialog = null;
	/**
	 * 全局的布局参数
	 */
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * 下拉刷新后重置列表
	 */
	boolean upDataType;
	/**
	 * The order matters: initTitleView and initView must bind head_title and the header's
	 * integral_head_name before getIntentData writes to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		//可以回退的标题头部
		initTitleView();
		//初始化视图
		initView();
		//从数据跳转页面传递页面判断数据
		getIntentData();
		//获取个人信息用作动态刷新U币 积分和勋章
		getUserSourceInfo();
	   
	}
	/**
	 *   从数据跳转页面传递页面判断数据
	 */
	private void getIntentData() {
		// This extra must be present. equals is called on it directly, both here and in onRefresh
		// and onLoadMore, so a missing extra throws.
		fromActivityString=getIntent().getStringExtra("fromActivityString");
		if(fromActivityString.equals("jifen")){
		    TYpeUF=true;
		    integral_head_name.setText("积分明细");
		    itergra_company.setText("分");
		    itergra_to_message.setText("小积分，大用途，兑U币，抵现金");
		    itergra_to_ub.setText("积分兑换U币");
		    itergra_to_running.setText("运动赚取积分");
		    itergra_to_running.setOnClickListener(this);
		    itergra_to_ub.setOnClickListener(this);
		    head_title.setText("我的积分");
			itergra_num.setText(getIntent().getStringExtra("home_jifen"));
			integaraViewSet();
		}else {
		    TYpeUF=false;
		    integral_head_name.setText("U币明细");
		    itergra_company.setText("U");
		    itergra_to_message.setText("运动连三月，U币抵万金！");
		    itergra_to_ub.setText("积分兑换U币");
		    itergra_to_running.setText("装备商城");
		    itergra_to_running.setOnClickListener(this);
		    itergra_to_ub.setOnClickListener(this);
		    head_title.setText("我的U币");
			itergra_num.setText(getIntent().getStringExtra("home_score"));
			UbViewSet();
		}
		// The first request always asks for page 1. When it succeeds, IntergrePage becomes 2, and
		// onLoadMore requests that page next.
		if(TYpeUF){
			//从服务器取积分列表的数据
			integaraloginDown(1);
		}else {
			LogUhut.e("1", "1");
			//从服务器取Ubi的数据
		    ubloginDow(1);
		}
		
	}
	private void integaraViewSet() {
		
	}
	private void UbViewSet() {
		
	}
    /**
     * 从服务器取Ubi的数据
     * @param i 页码
     */
	private void ubloginDow(final int i) {
		// The only request parameter is pageNo. The response handling below turns the outcome into
		// handler messages 3, 4 or 5.
		Map<String, Object> map=new HashMap<String, Object>();
		HttpHelper hp=new HttpHelper();
		map.put("pageNo", i);
		hp.getResult(map, "getMemberAccountList", "/user/getMemberAccountList", new CallResult() {
			
			@Override
			public void callString(String json) {
				LogUhut.e("U币数据", ""+ json);
				try {
					// Text that is not a JSON object, such as "faild", throws here and goes to the
					// catch block. That block sends message 3, which disables load-more.
					JSONObject object=new JSONObject(json);
					String code=object.getString("code");
					LogUhut.e("code", code);
					String msg=object.getString("msg");
					LogUhut.e("msg", msg);
					// A failure sends message 3 but does not return. The msg check below still
					// runs on the same object.
					if(!json.endsWith("}") || json.equals("faild")){
					    Message msgs=handler.obtainMessage();
					    msgs.what=3;
					    handler.sendEmptyMessage(msgs.what);
					    if(i!=1){
				        	intergraListView.stopLoadMore();
				        }
					}
					// Only a response with msg "success" and code "1000" reaches the list code.
					// Any other msg sends message 3. A success msg with another code skips the
					// list and only stops a running load-more.
					if(msg.equals("success")){
						if(code.equals("1000")){
							// The entries are nested twice: the outer "data" field is itself an
							// object whose own "data" field is the JSON array of entries.
							String madString=object.getString("data");
							JSONObject j=new JSONObject(madString);
							//拿到列表的数据
							String data=j.getString("data");
							 Type typess = new TypeToken<ArrayList<IntegralUbEntity>>(){}.getType();
							 ArrayList<IntegralUbEntity> Interlist = gson.fromJson(data, typess);
								// Page 1 replaces the list and later pages append to it. For
								// example, page 2 with 10 entries makes a 10-entry list 20 entries
								// long.
								if(i==1){
									integralUbList.clear();
								}
								if(Interlist!=null){
									// After a pull refresh, the first non-null result goes into a
									// fresh list instance and the flag is cleared, so only that
									// one response resets the list.
									if(upDataType){
										integralUbList=new ArrayList<IntegralUbEntity>();
										upDataType=false;
									}
								for (int i = 0; i <Interlist.size(); i++) {
									integralUbList.add(Interlist.get(i));
									LogUhut.e("1111", Interlist.get(i).getPayTime());
								}
								}
							 // An empty array means there are no more pages. On page 1 the handler
							 // shows the empty state (message 5). On a later page it just ends the
							 // load-more spinner. IntergrePage advances only when entries arrived.
							 if(data.equals("[]")){
								 TypeMess=false;
								 if(i==1){
									    Message msgs=handler.obtainMessage();
									    msgs.what=5;
									    handler.sendEmptyMessage(msgs.what);
									}else{
										intergraListView.stopLoadMore();
						           }
							   }else{
								 TypeMess=true;
								 IntergrePage++;
							   }
							    // Message 4 is sent on every successful parse, empty page
							    // included, so the adapter is always rebuilt from the current
							    // integralUbList.
							    Message msgs=handler.obtainMessage();
							    msgs.what=4;
							    handler.sendEmptyMessage(msgs.what);
						}
						// Only later pages stop load-more. Page 1 comes from onCreate, onRefresh
						// or onActivityResult, not from the footer.
						if(i!=1){
				        	intergraListView.stopLoadMore();
				        }
					}else {
						Message msgs=handler.obtainMessage();
					    msgs.what=3;
					    handler.sendEmptyMessage(msgs.what);
					    if(i!=1){
					        	intergraListView.stopLoadMore();
					        }
						}
				} catch (JSONException e) {
					// A parse failure here disables load-more through message 3 and ends a pending
					// footer load. The list keeps its current contents.
					e.printStackTrace();
					handler.sendEmptyMessage(3);
					if(i!=1){
						intergraListView.stopLoadMore();
					}
				}
			}
		});
	    	
	}
	/**
     * 从服务器取积分列表的数据
     * @param i 页码
     */
	private void integaraloginDown(final int i) {
		Map<String, Object> map=new HashMap<String, Object>();
		HttpHelper hp=new HttpHelper();
		map.put("pageNo", i);
		// Mirrors ubloginDow, but it uses messages 1 (failure) and 2 (data) instead of 3 and 4,
		// and fills integralList.
		hp.getResult(map, "user_getScoreList", "/user/getScoreList", new CallResult() {
			
			@Override
			public void callString(String json) {
				LogUhut.e("积分数据", "json"+ json);
				try {
					JSONObject object=new JSONObject(json);
					String code=object.getString("code");
					LogUhut.e("code", code);
					String msg=object.getString("msg");
					LogUhut.e("msg", msg);
					if(!json.endsWith("}") || json.equals("faild")){
					    Message msgs=handler.obtainMessage();
					    msgs.what=1;
					    handler.sendEmptyMessage(msgs.what);
					    if(i!=1){
				        	intergraListView.stopLoadMore();
				        }
					}
					LogUhut.e("msg", ""+msg);
					if(msg.equals("success")){
						if(code.equals("1000")){
							String madString=object.getString("data");
							JSONObject j=new JSONObject(madString);
							//拿到列表的数据
							String data=j.getString("data");
                            Type typess = new TypeToken<ArrayList<IntegralEntity>>(){}.getType();
                            // Here page 1 clears the list before Gson parses the page. ubloginDow
                            // clears it after parsing. Either way, a page-1 response that parses
                            // starts from an empty list.
                            if(i==1){
							integralList.clear();
                            }
							ArrayList<IntegralEntity> Interlist = gson.fromJson(data, typess);
								if(Interlist!=null){
									if(upDataType){
										integralList=new ArrayList<IntegralEntity>();
										upDataType=false;
									}
								for (int i = 0; i <Interlist.size(); i++) {
									integralList.add(Interlist.get(i));
								}
								}
							 // As with U-coins, an empty array on page 1 sends message 5 and then
							 // message 2 below. An empty later page just ends the spinner.
							 if(data.equals("[]")){
								 TypeMess=false;
								 if(i!=1){
									 intergraListView.stopLoadMore();
								 }else{
									 Message msgs=handler.obtainMessage();
									    msgs.what=5;
									    handler.sendEmptyMessage(msgs.what);
								 }
								 
							   }else{
								 TypeMess=true;
								 IntergrePage++;
							   }
							    // Message 2 rebuilds the points adapter from integralList and
							    // decides whether load-more stays enabled.
							    Message msgs=handler.obtainMessage();
							    msgs.what=2;
							    handler.sendEmptyMessage(msgs.what);
						}
						if(i!=1){
				        	intergraListView.stopLoadMore();
				        }
					}else {
						Message msgs=handler.obtainMessage();
					    msgs.what=1;
					    handler.sendEmptyMessage(msgs.what);
					    if(i!=1){
					        	intergraListView.stopLoadMore();
					        }
						}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
					if(i!=1){
						intergraListView.stopLoadMore();
					}
				}
			}
		});
	    	
	}
	/**
	 * Binds the body views and configures the list. It must run before getIntentData, which writes
	 * to integral_head_name in the inflated header.
	 */
	private void initView() {
		integral_message2=(TextView)findViewById(R.id.integral_message2);
		integral_message1=(TextView)findViewById(R.id.integral_message1);
		integral_llmsg=(LinearLayout)findViewById(R.id.integral_llmsg);
		intergraListView=(XListView)findViewById(R.id.intergraListView);
		intergraListView.setPullRefreshEnable(false);
		intergraListView.setFooterDividersEnabled(false);
		itergra_num=(TextView)findViewById(R.id.itergra_num);
		itergra_to_ub=(TextView)findViewById(R.id.itergra_to_ub);
		itergra_company=(TextView)findViewById(R.id.itergra_company);
		itergra_to_message=(TextView)findViewById(R.id.itergra_to_message);
		itergra_to_running=(TextView)findViewById(R.id.itergra_to_running);
		// Builds loadingLayout, a centered horizontal row with a spinner and a text label, and
		// keeps it in a field.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout,mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		//上拉刷新，下拉加载的监听
		intergraListView.setXListViewListener(this);
		// The header layout holds integral_head_name, so that view can only be found through the
		// inflated header, not through the activity.
		View showViewHeadView = LayoutInflater.from(this).inflate(R.layout.integral_list_hand, null);
		integral_head_name=(TextView)showViewHeadView.findViewById(R.id.integral_head_name);
		intergraListView.addHeaderView(showViewHeadView);
		// The list stays hidden until the handler has data or a balance to show (cases 2, 4, 5 or
		// 6).
		intergraListView.setVisibility(View.GONE);
	}
	@Override
	public void onRefresh() {
		LogUhut.e("刷新", "刷新");
		// Reloads page 1 of the current mode. upDataType is set after the request is made and is
		// read when the response is parsed.
		if(fromActivityString.equals("jifen")){
			integaraloginDown(1);
		    upDataType=true;
		}else{
			ubloginDow(1);
			upDataType=true;
		}
		intergraListView.stopRefresh();
		
	}
	@Override
	public void onLoadMore() {
		LogUhut.e("加载", "加载");
		// Requests the page IntergrePage names, which is the page after the last non-empty one.
		// After the first page loads, this is 2.
		if(fromActivityString.equals("jifen")){
			integaraloginDown(IntergrePage);
		}else{
			LogUhut.e("加载Ubi信息", "加载Ubi信息:"+IntergrePage);
			ubloginDow(IntergrePage);
		}
	}
	/**
	 * 按钮点击跳转
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.itergra_to_ub:
			Intent intent2=new Intent(IntegralActivity.this,IntegralToUbActivity.class);
			// Points mode passes the displayed balance as "score", or "0" when it shows 0. The
			// result comes back under REQUEST_INTEGRAL.
			if(TYpeUF){
				if(!itergra_num.getText().toString().equals("0")){
					
				intent2.putExtra("score", itergra_num.getText().toString());
				}else {
					intent2.putExtra("score", "0");
				}
				intent2.putExtra("fromActivityString", "jifen");
				startActivityForResult(intent2, REQUEST_INTEGRAL);
			}else{
				// U-coin mode has no points figure on screen. It uses jifscore from
				// getUserSourceInfo, falling back to the home_jifen extra, and expects the result
				// under REQUEST_UB.
				if(jifscore!=null){
					intent2.putExtra("score", jifscore);
				}else{
					intent2.putExtra("score", ""+getIntent().getStringExtra("home_jifen"));
				}
				intent2.putExtra("fromActivityString", "ubi");
				startActivityForResult(intent2, REQUEST_UB);
			}
			
			break;
		case R.id.itergra_to_running:
			if(TYpeUF){
				// A run only starts directly when runningGo() is not 1 or the last fix is accurate
				// to 10 or less. accuracy starts at 50, so before the first fix a runningGo() of 1
				// always shows the dialog, whose button is the onClick field below.
				if (NowRunningDao.getInstance().runningGo()==1 && accuracy>10){
					mdialog=RunUtils.showDialog(IntegralActivity.this, onClick);
				} else {
					Intent jumpToRunning = new Intent(IntegralActivity.this,RunningActivity.class); // 运动页面
					jumpToRunning.putExtra("type",NowRunningDao.getInstance().runningGo());
					startActivity(jumpToRunning);
					finish();
				}
			}else{
				// In U-coin mode the same button opens the shop link from Utils in a web view.
				IntentUtils.jumpToWebView(IntegralActivity.this, Utils.getUhutShopLink(), null);
			}
			break;
		default:
			break;
		}
	}
	private void initTitleView() {
		head = findViewById(R.id.itergra_title);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_other = (TextView) head.findViewById(R.id.head_other);
		head_other.setText("使用帮助");
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The balance is returned only when it is not "0". The caller then gets "return"
				// with the displayed text and "fromtype" naming the mode. Otherwise no result is
				// set before finish.
				if(!itergra_num.getText().equals("0")){
					intent.putExtra("return", itergra_num.getText().toString());
					if(TYpeUF){
						intent.putExtra("fromtype", "jifen");
					}else{
						intent.putExtra("fromtype", "ubi");
					}
					setResult(Activity.RESULT_OK,intent);
				}
				finish();
			}
		});
		head_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the help screen, telling it which mode is shown through the same
				// "fromtype" values used for the result.
				Intent intent=new Intent(IntegralActivity.this,UseInstructionsActivity.class);
				if(TYpeUF){
					intent.putExtra("fromtype", "jifen");
				}else{
					intent.putExtra("fromtype", "ubi");
				}
				startActivity(intent);
			}
		});
	}
	/**
	 * 动态刷新getUserSourceInfo数据
	 */
	public void getUserSourceInfo(){
		// Also called again from onActivityResult after an exchange, so the balance and the
		// exchange button reflect the server's current state.
		GetUsingData data=new GetUsingData();
		data.getUserSourceInfo(new GetUsingData.CallJson() {
			@Override
			public void callJson(String json) {
				// A "faild" reply only shows the disconnect toast. No message is posted, so the
				// balances keep their previous values.
				if(json.equals("faild")){
					ToastUtil.showNetDisConect();
				}else{
					JSONObject obj;
					try {
						obj = new JSONObject(json);
					    // Integer.parseInt reads the code. Only 1000 counts as success, and any
					    // other number goes to the failure message 7.
					    switch (Integer.parseInt(obj.getString("code"))) {
						case 1000://成功信息
							JSONObject obj2=obj.getJSONObject("data");
							//得到用户的信息
							JSONObject obj3=obj2.getJSONObject("userInfo");
							String score=obj3.getString("score");//用户的分数
							String Ucurrency=obj3.getString("Ucurrency");//用户的U币
							String imtoken=obj3.getString("imtoken");//用户的imtoken
							String medalIds=obj3.getString("medalIds");//用户的勋章
							// Saves the four user fields through UserSourceInfoSPHelper before
							// updating the in-memory balances that handler case 6 reads.
							UserSourceInfoSPHelper.SaveUser(MyApplication.getContext(), score,Ucurrency , imtoken, medalIds);
							uBscore=Ucurrency;
							jifscore=score;
							Message msgs=handler.obtainMessage();
							msgs.what=6;
							handler.sendEmptyMessage(msgs.what);
							// Both branches also end any pending load-more, because this reply can
							// arrive while the footer spinner is running.
							intergraListView.stopLoadMore();
							break;
						default:
							//失败的信息
							Message msgss=handler.obtainMessage();
							msgss.what=7;
							handler.sendEmptyMessage(msgss.what);
							intergraListView.stopLoadMore();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Constructed with the no-argument Handler constructor, so messages run on the thread that
	 * created the activity. The network callbacks change views only through it, apart from
	 * stopLoadMore.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@SuppressLint("ResourceAsColor") public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Messages 1 and 3 mean a page failed to load. Disabling pull-load keeps the footer
			// from retrying the same page.
			case 1://积分加载更多监听
				intergraListView.setPullLoadEnable(false);
				break;
            case 2://装载积分adpter
            	LogUhut.e("执行操作", "执行操作");
            	IntegralAdapter intergaAdapter=new IntegralAdapter(MyApplication.getContext(), integralList);
            	intergraListView.setAdapter(intergaAdapter);
            	// A list of fewer than 10 entries is treated as having no further pages. For
            	// example, 7 entries disable load-more, 10 keep it enabled and scroll to the top,
            	// and 25 keep it enabled without changing the selection.
            	if(integralList.size()<=10){
            		intergraListView.setSelection(0);
            		if(integralList.size()<10){
            			intergraListView.setPullLoadEnable(false);
            		}else {
            			intergraListView.setPullLoadEnable(true);
            		}
            	}else{
            		intergraListView.setPullLoadEnable(true);
            	}
            	intergraListView.setVisibility(View.VISIBLE);
				break;
			case 3://U币加载更多的监听
				intergraListView.setPullLoadEnable(false);
				break;
            case 4://ubi装载adpter
            	IntegralUbAdapter intergaUbAdapter=new IntegralUbAdapter(MyApplication.getContext(), integralUbList);
            	intergraListView.setAdapter(intergaUbAdapter);
            	if(integralUbList.size()<=10){
            		intergraListView.setSelection(0);
            		if(integralUbList.size()<10){
            			intergraListView.setPullLoadEnable(false);
            		}else {
            			intergraListView.setPullLoadEnable(true);
            		}
            	}else{
            		intergraListView.setPullLoadEnable(true);
            		// After a later page, the selection is restored from the page counter. Loading
            		// page 2 leaves IntergrePage at 3, so setSelection((3-2)*10) gives position
            		// 10.
            		intergraListView.setSelection((IntergrePage-2)*10);
            	}
            	intergraListView.setVisibility(View.VISIBLE);
				break;
            case 5://拿不到数据时的显示
            	// Message 5 means page 1 came back empty. The panel replaces the list only when
            	// the displayed balance is "0". Otherwise the list stays visible with its current
            	// adapter.
            	if(TYpeUF){
            		//积分
			       if(itergra_num.getText().toString().equals("0")){
					   itergra_num.setText("0");
					   intergraListView.setVisibility(View.GONE);
					   integral_llmsg.setVisibility(View.VISIBLE);
			       }else{
				   IntegralAdapter integradapter=new IntegralAdapter(MyApplication.getContext(), integralList);
				   intergraListView.setAdapter(integradapter);
				   intergraListView.setVisibility(View.VISIBLE);
				   integral_llmsg.setVisibility(View.GONE);
			     }
				  }else{
				   //ubi
				   if(itergra_num.getText().toString().equals("0")){
					   // For an empty U-coin balance, the second message line is hidden and the
					   // first carries the full explanation text.
					   itergra_num.setText("0");
                       intergraListView.setVisibility(View.GONE);
                       integral_llmsg.setVisibility(View.VISIBLE);
                       integral_message2.setVisibility(View.GONE);
                       integral_message1.setText("您还没有任何U币"
                       		     +"\n"+"您可以通过跑步,购买商品等方法直接赚取积分"
                       		     +"\n"+"U币一般来源于积分兑换U币");
				  }else{
					  IntegralUbAdapter intergraUadapter=new IntegralUbAdapter(MyApplication.getContext(), integralUbList);
					  intergraListView.setAdapter(intergraUadapter);
					  intergraListView.setVisibility(View.VISIBLE);
					  integral_llmsg.setVisibility(View.GONE);
				    }
			 }
				// 继续执行刷新用户信息的显示
            case 6://刷新动态的用户信息
            	// Case 5 falls into this case, so an empty first page also refreshes the displayed
            	// balance. The adapter is rebuilt only when TypeMess says the last page had
            	// entries.
            	if(TYpeUF){
            		if(jifscore!=null){
            		itergra_num.setText(jifscore);
            		}
            		if(TypeMess){
            		IntegralAdapter integradapter=new IntegralAdapter(MyApplication.getContext(), integralList);
            		intergraListView.setAdapter(integradapter);
            		intergraListView.setVisibility(View.VISIBLE);
            		integral_llmsg.setVisibility(View.GONE);
            		}
            	}else{
            			if(uBscore!=null){
            			itergra_num.setText(uBscore);
            			}
            			if(TypeMess){
	            		IntegralUbAdapter intergraUadapter=new IntegralUbAdapter(MyApplication.getContext(), integralUbList);
	            		intergraListView.setAdapter(intergraUadapter);
	            		intergraListView.setVisibility(View.VISIBLE);
	            		integral_llmsg.setVisibility(View.GONE);
            			}
            		}
            	break;
            case 7://获取用户信息失败
            	if(TYpeUF){
					// Both modes detach the click listener from the exchange button, so it stops
					// responding after a failed user-info request.
					itergra_to_ub.setOnClickListener(null);
            	}else{
            		itergra_to_ub.setOnClickListener(null);
            	}
				break;

			default:
				break;
			}
		};
	};
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    // Only an OK result reloads. Each branch resets IntergrePage to 1, refetches the balances
	    // and page 1 of its own mode, then updates the number straight away.
	    if(resultCode == RESULT_OK){  
	        switch (requestCode) {  
	        case REQUEST_UB:   
	        	getUserSourceInfo();//动态刷新数据 
	        	IntergrePage=1;
	            ubloginDow(1);
	        	// Adds the returned int "ub" to the displayed number, which must be an integer
	        	// string or parseInt throws. For example, "120" plus ub 30 shows "150".
	        	itergra_num.setText(""+(Integer.parseInt(itergra_num.getText().toString())+data.getIntExtra("ub", 0)));
	            break;  
	        case REQUEST_INTEGRAL:  
	        	getUserSourceInfo();//动态刷新数据
	        	IntergrePage=1;
	            integaraloginDown(1);
	        	// Points mode shows the "jifen" string from the result as is. getUserSourceInfo
	        	// replaces it again through case 6 when it succeeds.
	        	itergra_num.setText(data.getStringExtra("jifen"));
	            break;  
	        }  
	    }  
	} 
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The hardware back key follows the same result rules as the title back arrow, then
	    // consumes the event. Other keys go to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
	        Intent intent = new Intent();
	        if(!itergra_num.getText().equals("0")){
				intent.putExtra("return", itergra_num.getText().toString());
				if(TYpeUF){
					intent.putExtra("fromtype", "jifen");
				}else{
					intent.putExtra("fromtype", "ubi");
				}
				setResult(Activity.RESULT_OK,intent);
			}
	        finish();
	        return true;  
	    } else {  
	        return super.onKeyDown(keyCode, event);  
	    }  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity with ListenerManager and starts location requests with the
		// arguments shown. onPause stops them, so accuracy only changes while the screen is
		// resumed.
		ListenerManager.getInstance().setLocationCallBack(this);
		RequestLocation.getInstance().startLocation(ListenerManager.getInstance().getLocationCallBack(), false, 2000L,this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		RequestLocation.getInstance().onDestroyLocation();
	}
	
	// 获取控件点击事件
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog button starts RunningActivity with the current runningGo() type and
			// closes this screen, as the direct path in onClick does.
			Intent jumpToRunning = new Intent(IntegralActivity.this,
					RunningActivity.class);
			jumpToRunning
					.putExtra("type", NowRunningDao.getInstance().runningGo());
			startActivity(jumpToRunning);
			finish();
		}
	};
	@Override
	public void location(AMapLocation aMapLocation) {
		// Every fix overwrites accuracy, which the running button compares against 10.
		accuracy=aMapLocation.getAccuracy();
		// Once the fix is accurate to 10 or less, an open run dialog switches to the good-signal
		// message and icon. A weaker fix leaves the dialog unchanged.
		if (mdialog != null && accuracy<=10){
			mdialog.setMsg("GPS信号良好，适宜运动，赶紧开始吧");
			mdialog.setTitleImage(R.drawable.gps_icon3);
		}
	}
}
