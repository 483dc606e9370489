/*
 * Builds a post from typed text, photos picked into the shared static list
 * `GirdItemAdapter.mSelectedImage`, or a link or training card passed in the intent, plus up to
 * five labels and a place. `onCreate` fetches labels, binds views, reads the intent and registers
 * this activity as the upload listener. On publish, `setType` picks the post type: with photos,
 * `upToQiniu` uploads each one and `onUpSuc` counts successes through `handler`, which calls
 * `share` once the count reaches the number of selected images. Otherwise `share` posts straight
 * away. Both paths disable the publish button and re-enable it when they finish or fail.
 */
package com.zenvalia.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.GridAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.callback.OnUpToQiNiuListener;
import com.zenvalia.app.custom.FlowLayout;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.ShareLable;
import com.zenvalia.app.selectphotos.GirdItemAdapter;
import com.zenvalia.app.selectphotos.ImageLoader;
import com.zenvalia.app.selectphotos.SelectPhotoActivity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RequestLocation;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.QiNiuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseFragmentActivity implements OnUpToQiNiuListener {

	private View head;
	private TextView title;
	private TextView other;
	private ImageView back;
	
	/**
	 * Holds one map per uploaded image (width, height and the generated upload name under "src");
	 * sent with the post and used to match upload callbacks to the current batch.
	 */
	private List<Map<String, Object>> imgs;
	
	private TextView share_address;
	private TextView share_link;
	private ImageView share_linkImg;
	
	private EditText shareActivity_edt;
	private LinearLayout shareActivity_ll;
	private GridView noScrollgridview;
	public GridAdapter adapter;
	private FlowLayout friend_lable;
	
	private String lat;
	private String lng;
	private String address;
	private String extData;	//------------训练数据
	private String imgUrl;
	private String urlTitle;
	
	public List<ShareLable> lableList = new LinkedList<ShareLable>();
	private List<String> selectLables = new ArrayList<String>();
	
	private FriendsModule data;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it points at the live instance only while this
	 * screen exists.
	 */
	public static ShareActivity shareActivity = null;
	
	/**
	 * 默认类型为文字
	 */
	private int type = 0;
	private String url = null;
	
	private String tagId = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareactivity);
		shareActivity = this;
		initData();
		initView();
		getIntentData();
		initTitle();
		setShareListener();
		ListenerManager.getInstance().setUpToQiNiu(this);
	}
	
	private void initData()
	{
		data = new FriendsModule();
		// Labels arrive asynchronously; the chips are built only after the server list has been
		// parsed and appended to lableList.
		data.getFriendTag(new FriendsModule.CallJson() {

			@Override
			public void callJson(String _json) {
				JSONObject obj;
				try {
					obj = new JSONObject(_json);
					String lableJson = obj.getString("data");
					List<ShareLable> list = new Gson().fromJson(lableJson,
						    new TypeToken<ArrayList<ShareLable>>(){}.getType());
					if (list != null) {
						lableList.addAll(list);
						fillLableView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 
	 * 地点
	 * @param v
	 */
	public void selectPlace(View v)
	{
		Intent intent = new Intent(ShareActivity.this, PlaceSearchActivity.class);
		// The request code 110 is the one onActivityResult checks for a picked place.
		startActivityForResult(intent, 110);
	}
	
	public void getIntentData()
	{
		Intent intent = getIntent();
		if(intent!=null)
		{
			// A url extra selects the link card, which replaces the photo grid; the training
			// branch below shows the same card without the image.
			if(intent.getStringExtra("url")!=null)
			{
				noScrollgridview.setVisibility(View.GONE);
				shareActivity_ll.setVisibility(View.VISIBLE);
				url = intent.getStringExtra("url");
				urlTitle = intent.getStringExtra("urlTitle");
				imgUrl = intent.getStringExtra("imgUrl");
				extData = intent.getStringExtra("extData");
				
				share_link.setText(urlTitle);
				HttpUtil.LoadImage(imgUrl, share_linkImg);
			}else if(getIntent().getIntExtra("isTrain", 0) == 1){
				noScrollgridview.setVisibility(View.GONE);
				shareActivity_ll.setVisibility(View.VISIBLE);
				share_linkImg.setVisibility(View.GONE);
				shareActivity_ll.setBackgroundColor(getResources().getColor(R.color.runourdatout));
				urlTitle = intent.getStringExtra("urlTitle");
				extData = intent.getStringExtra("extData");
				imgUrl = intent.getStringExtra("imgUrl");
				
				share_link.setText(urlTitle);
				HttpUtil.LoadImage(imgUrl, share_linkImg);
			}
		}
	}
	
	private void init()
	{
		// Runs only when no cached city exists; the address stays unchanged unless the location
		// error code is 0.
		RequestLocation.getInstance().startLocation(this, new LocationCallBack() {
			
			@Override
			public void location(AMapLocation location) {
				if(location!=null)
				{
					if(location.getErrorCode()==0)
					{
						lat=location.getLatitude()+"";
						lng=location.getLongitude()+"";
						if(location.getProvince().length()!=0)
						{
							// When province and city match, only the city is shown; otherwise they
							// are joined, so "P" and "C" give "P·C".
							if(location.getProvince().equals(location.getCity()))
							{
								address = location.getCity();
							}else{
								address = location.getProvince()+"·"+location.getCity();
							}
						}else{
							address = "";
						}
						share_address.setText(address);
					}
				}
			}
		});
	}
	
	
	/**
	 * 设置分享类型
	 */
	public void setType()
	{
		// Explicit types 2, 6 and 7 from the intent win; otherwise the type comes from content.
		// For example, three selected photos give type 1 (upload first), and no photos with an
		// empty url give type 0. It relies on setDefaltValue having replaced a null url with "".
		int t = getIntent().getIntExtra("type", 0);
		if(t == 2)
			type = 2;
		else if(t ==6)
			type = 6;
		else if(t ==7)
			type = t;
		else if(GirdItemAdapter.mSelectedImage.size()==0&&url.length()==0)
			type = 0;
		else if(GirdItemAdapter.mSelectedImage.size()!=0)
			type = 1;
		else if(url!=null && url.length()!=0)
			type = 2;
	}
	
	/**
	 * 分享
	 */
	public void setShareListener()
	{
		other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks repeated taps until the share or upload path re-enables the button.
				other.setClickable(false);
				setDefaltValue();
				setType();
				if(type==1)
					upToQiniu();
				else
					share();
			}
		});
	}
	
	public void setDefaltValue()
	{
		// Text made only of spaces is cleared so it is not posted.
		if(shareActivity_edt.getText().toString().trim().replace(" ","").length()==0)
			shareActivity_edt.setText("");
		if(address==null)
			address="";
		if(url==null)
			url="";
		if(urlTitle==null)
			urlTitle="";
		if(imgUrl==null)
			imgUrl="";
	}
	
	/**
	 * 分享
	 */
	public void share()
	{
		
		// A post is refused only when text, images and every link field are all empty.
		if(shareActivity_edt.getText().toString().replace(" ","").length()==0&&
				imgs.size()==0&&url.length()==0&&urlTitle.length()==0&&imgUrl.length()==0)
		{
			ToastUtil.showShort("分享不能为空");
			other.setClickable(true);
		}else{
			showLoadingDialog();
			data.createMomentsMsg(type+"", shareActivity_edt.getText().toString(), imgs, url, urlTitle, imgUrl,
					lng, lat, address,selectLables, extData, new FriendsModule.CallJson() {
				
				@Override
				public void callJson(String _json) {
					// FriendsModule reports a network failure with the literal string "faild"
					// instead of JSON.
					if(_json.equals("faild"))
					{
						ToastUtil.showNetDisConect();
					}else{
						JSONObject obj;
						try {
							obj = new JSONObject(_json);
							// Code 1000 is the only success case; any other code shows the
							// server's msg text.
							switch(Integer.parseInt(obj.getString("code"))){
							case 1000:
								Bundle bund = new Bundle();
								bund.putInt("type", 0);
								Utils.sendSystemBrodcast("UHUT_REFESH", ShareActivity.this, bund);
								// After a training post succeeds, the training result screen opens
								// with extData before this one closes.
								if(getIntent().getIntExtra("isTrain",0) ==1)
								{
									Intent intent = new Intent(ShareActivity.this, TrainingShareActivity.class);
									intent.putExtra("strDateUrl", extData);
									startActivity(intent);
									
								}
								ToastUtil.showShort("发布成功");
								finish();
								overridePendingTransition(R.anim.hold,
										R.anim.slide_out_to_bottom);
								break;
								default:
									ToastUtil.showShort(obj.getString("msg"));
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Runs after every response, including a JSON parse error, so the dialog never
					// stays open.
					dismissDialog();
					other.setClickable(true);
				}
			});
		}
		
	}
	
	/**
	 * 上传七牛图片
	 */
	public void upToQiniu()
	{
		showLoadingDialog();
		// Each attempt rebuilds imgs from scratch so stale names from an earlier batch cannot
		// match new callbacks.
		imgs.clear();
		for(int i=0;i<GirdItemAdapter.mSelectedImage.size();i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			Bitmap bm = ImageLoader.getBitmapLoader(GirdItemAdapter.mSelectedImage.get(i));
			try{
				// The name is generated before uploading and stored in imgs, so onUpSuc can
				// recognise its key.
				String name = 	QiNiuUtil.getInstance().getImageName("/friend/",this);
				map.put("width", bm.getWidth());
				map.put("height", bm.getHeight());
				map.put("src", name);
				imgs.add(map);
				QiNiuUtil.getInstance().upToQiniu(
						ServiceSPHelper.ReadUser(this).get("qiniuBucket"), 
						GirdItemAdapter.mSelectedImage.get(i), name);
			}catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				other.setClickable(true);
				uploadedCount = 0;
				imgs.clear();
				ToastUtil.showShort(R.string.fmt_iap_err);
				break;
			}
		}
	}

	/**
	 * 所有图片上传完成后发布
	 */
	Handler handler = new Handler(){
		// msg.what carries the running success count; with three photos the messages are 1, 2 and
		// 3, and only the third triggers share and resets the counter.
		public void handleMessage(Message msg) 
		{
			if(msg.what == GirdItemAdapter.mSelectedImage.size())
			{
				share();
				uploadedCount = 0;
			}
		};
	};
	
	@Override
	public void getProgress(String Str) {
	}
	
	/**
	 * Count of successful uploads in the current batch, reset on completion, failure or exception.
	 */
	int uploadedCount = 0;
	@Override
	public void onUpSuc(String key) {
		// Successes for keys outside the current batch are ignored.
		if (!isCurrentUpload(key))
			return;
		handler.sendEmptyMessage(++uploadedCount);
	}

	/**
	 * Matches the callback key against the "src" names of the current batch; after a failure
	 * clears imgs, late successes no longer match.
	 */
	private boolean isCurrentUpload(String key) {
		for (Map<String, Object> map : imgs) {
			if (key != null && key.equals(map.get("src")))
				return true;
		}
		return false;
	}

	@Override
	public void onUpFaild(int erroCode) {
		// One failed image aborts the whole post: the counter and names are reset and the button
		// re-enabled.
		dismissDialog();
		uploadedCount = 0;
		imgs.clear();
		ToastUtil.showShort(R.string.fmt_iap_err);
		other.setClickable(true);
	}
	
	public void initTitle()
	{
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		other = (TextView) head.findViewById(R.id.head_other);
		back.setImageDrawable(getResources().getDrawable(R.drawable.train_back));
		if(getIntent().getIntExtra("isTrain",0)== 1)
		{
			title.setText("完成训练");
			back.setVisibility(View.VISIBLE);
		}else{
			title.setText("分享");
			back.setVisibility(View.VISIBLE);
		}
		other.setText("发布");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow only closes the screen after the user confirms in the dialog.
				new mAlertDialog(ShareActivity.this).builder()
				.setTitle("确定要退出编辑吗？")
				.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				}).setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.hold,
								R.anim.slide_out_to_bottom);
					}
				}).show();
			}
		});
	}
	
	public void initView()
	{
		head = findViewById(R.id.shareActivity_head);
		imgs = new ArrayList<Map<String,Object>>();
		share_address = (TextView) findViewById(R.id.share_address);
		share_link = (TextView) findViewById(R.id.share_link);
		share_linkImg = (ImageView) findViewById(R.id.share_linkImg);
		shareActivity_edt = (EditText) findViewById(R.id.shareActivity_edt);
		if(getIntent().getIntExtra("isTrain",0)== 1)
		{
			shareActivity_edt.setHint("练完这组感觉如何?");
		}
		shareActivity_ll = (LinearLayout) findViewById(R.id.shareActivity_ll);
		friend_lable = (FlowLayout) findViewById(R.id.friend_lable);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid shows the shared selection directly, so changes elsewhere to mSelectedImage
		// appear after notifyDataSetChanged.
		adapter = new GridAdapter(GirdItemAdapter.mSelectedImage, this);
		noScrollgridview.setAdapter(adapter);

		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The cell just past the last photo is the add button and opens the photo picker;
				// other cells open the gallery at that index.
				if (position == GirdItemAdapter.mSelectedImage.size()) {
					Intent intent = new Intent(ShareActivity.this, SelectPhotoActivity.class);
					intent.setAction("share");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,
							R.anim.hold);
				} else {
					Intent intent = new Intent(ShareActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("type", 1);//跳转前type=1
					startActivity(intent);
				}
			}
		});

		shareActivity_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = shareActivity_edt.getText().toString().trim();
				// Only warns once the trimmed text reaches 139 characters; it does not limit
				// input.
				if(temp.length()>=139)
				{
					ToastUtil.showShort("分享不能超过140个字哟~");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// A cached city is reused together with the stored coordinates; without one, location
		// starts after 3000 ms. postDelayed runs the Runnable without passing through
		// handleMessage.
		if (!TextUtils.isEmpty(UserInfoSpHelper.getNowCity(this))) {
			share_address.setText(UserInfoSpHelper.getNowCity(this));
			address = UserInfoSpHelper.getNowCity(this);
			lat = UserInfoSpHelper.getString("lat", "0");
			lng = UserInfoSpHelper.getString("lng", "0");
		} else {
			share_address.setText("定位中...");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					init();
				}
			},3000);
		}
	}
	
	private void fillLableView() {

		// A tagId extra is preselected: added here and checked before the listener is attached, so
		// it is not added twice.
		if (getIntent()!=null&&getIntent().getStringExtra("tagId")!=null) {
			tagId = getIntent().getStringExtra("tagId");
			selectLables.add(tagId);
		}
		if (lableList != null) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			for (int i = 0; i < lableList.size(); i++) {
				final CheckBox tv = (CheckBox) mInflater.inflate(R.layout.my_textview,
						friend_lable, false);
				tv.setText(lableList.get(i).getName());
				if(tagId!=null)
				{
					if((lableList.get(i).getId()+"").equals(tagId))
					{
						tv.setChecked(true);
					}
				}
				tv.setTag(i);
				tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						if(isChecked)
						{
							// A sixth selection is rejected by unchecking the box; that fires the
							// listener again with false, and removing an id that was never added
							// leaves the list unchanged.
							if(selectLables!=null&&selectLables.size()<5){
								selectLables.add(lableList.get(
										(Integer)tv.getTag()).getId()+"");
							}else{
								ToastUtil.show("最多选择5个标签", Toast.LENGTH_SHORT);
								buttonView.setChecked(false);
							}
						}else{
							selectLables.remove(lableList.get(
								(Integer)tv.getTag()).getId()+"");
						}
					}
				});
				friend_lable.addView(tv);
			}
		}
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the place picker updates the address; missing coordinates become
		// "0.0".
		if(requestCode ==110 && resultCode==1)
		{
			address = data.getStringExtra("place");
			share_address.setText(address);
			lat = data.getDoubleExtra("lat", 0) + "";
			lng = data.getDoubleExtra("lng", 0) + "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back shows the same confirmation as the back arrow; only the positive button finishes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new mAlertDialog(this).builder()
			.setTitle("确定要退出编辑吗？")
			.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.hold,
							R.anim.slide_out_to_bottom);
				}
			}).show();
		}
		return false;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareActivity = null;
		// The shared photo selection is cleared unless this was a link post.
		if (url == null || (url != null && url.length() == 0)) {
			GirdItemAdapter.mSelectedImage.clear();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the grid so it reflects any change to the shared selection made while the
		// screen was hidden.
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
