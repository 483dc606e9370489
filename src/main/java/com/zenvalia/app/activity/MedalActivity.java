/*
 * Shows two grids of medals, owned and not owned, with a count above each, for the user named in
 * the intent or, when none is given, the logged-in user. onCreate needs its order: initView
 * creates both lists and the data loader, setAdapter wraps those lists, and getMedalListByUserId
 * first fills them from locally stored medal ids and then replaces them from the server reply. For
 * the logged-in user, the reply's medal ids are saved back locally, so the next visit starts from
 * them. Tapping a grid cell opens the medal detail screen with that medal's id, name and
 * introduction.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MedalAdapter;
import com.zenvalia.app.custom.MyGridView;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.Medal;
import com.zenvalia.app.entity.MedalEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.MedalUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalActivity extends BaseFragmentActivity {

	MyGridView medal_nowHas,medal_HasNot;
	TextView medal_nowNum,medal_noNum;

	MedalAdapter adapter1,adapter2;
	GetUsingData data;

	/**
	 * Backing lists of adapter1 and adapter2. They are edited in place, so the adapters pick up
	 * changes after notifyDataSetChanged.
	 */
	List<Medal> nowHasList,noHasList;
	
	private String userId;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medalactivity);

		initView();
		getUserId_2();
		setAdapter();
		getMedalListByUserId();
		// The type string tags each grid, so the click handler knows which list to read.
		clickToMedelDetail(medal_nowHas, "1");
		clickToMedelDetail(medal_HasNot, "2");
	}

	public void initView(){
		medal_nowHas=(MyGridView)findViewById(R.id.medal_nowHas);
		medal_HasNot=(MyGridView)findViewById(R.id.medal_HasNot);
		ImageView head=(ImageView)findViewById(R.id.head_back);
		TextView titleTextView=(TextView)findViewById(R.id.head_title);
		medal_noNum=(TextView)findViewById(R.id.medal_noNum);
		medal_nowNum=(TextView)findViewById(R.id.medal_nowNum);
		head.setVisibility(View.VISIBLE);
		titleTextView.setText("勋章");
		head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();					
			}
		});

		data=new GetUsingData();
		nowHasList=new ArrayList<Medal>();
		noHasList=new  ArrayList<Medal>();

	}
	
	
	public void getUserId_2(){
		// A missing userId extra means the logged-in user's own medals are shown.
		if((getIntent().getStringExtra("userId")==null)){
			userId=UserInfo.getInstance().getUserId();
		}else{
			userId=getIntent().getStringExtra("userId");
		}
	}
	
	
	//读取本地勋章ID
	public void readLocalMedalId(){
		// Only the logged-in user has locally saved ids; anyone else starts from "0" until the
		// reply arrives. The lists are appended to, not cleared, so this relies on running once on
		// empty lists.
		if(userId.equals(UserInfo.getInstance().getUserId())){
			String localMedalIdString=UserInfoSpHelper.getMedalId(MedalActivity.this);
			nowHasList.addAll(MedalUtil.getNowMedal(localMedalIdString));
			noHasList.addAll(MedalUtil.getNoMedal(localMedalIdString));
		}else{
			String localMedalIdString="0";
			nowHasList.addAll(MedalUtil.getNowMedal(localMedalIdString));
			noHasList.addAll(MedalUtil.getNoMedal(localMedalIdString));			
		}
	
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		medal_nowNum.setText(nowHasList.size()+" 个");
		medal_noNum.setText(noHasList.size()+" 个");
	}
	
	

	//根据userID获取勋章
	public void getMedalListByUserId(){
		readLocalMedalId();
		
		// A successful reply replaces what readLocalMedalId showed; "faild" or a code other than
		// 1000 leaves the local view as it is.
		data.getMedalListByUserId(userId, 1, new GetUsingData.CallJson() {

			@Override
			public void callJson(String json) {
				if(!json.equals("faild")){
					try {
						JSONObject jsonObject=new JSONObject(json);
						switch (Integer.parseInt(jsonObject.getString("code"))) {
						case 1000:						
							MedalEntity medal=JsonUtils.getEntityByJson(json,MedalEntity.class);
							
							if(userId.equals(UserInfo.getInstance().getUserId())){
								if(medal.data!=null && medal.data.size()!=0){
									// Ids are joined with commas. For example, ids "3" and "12"
									// are saved as "3,12".
									String s="";
									for(int i=0;i<medal.data.size();i++){
										s+=(i>0?",":"")+medal.data.get(i).medalId;
									}
									UserInfoSpHelper.saveUserMedalId(s,MedalActivity.this);
								}
							}
							
							// An empty or missing medal list clears the owned grid and fills the
							// not-owned grid from MedalUtil.getNoMedal given an empty list,
							// showing 0 owned.
							if(medal.data!=null && medal.data.size()!=0){
								nowHasList.clear();
								noHasList.clear();
								nowHasList.addAll(MedalUtil.getNowMedal(medal.data));
								noHasList.addAll(MedalUtil.getNoMedal(medal.data));
								adapter1.notifyDataSetChanged();
								adapter2.notifyDataSetChanged();
								medal_nowNum.setText(nowHasList.size()+" 个");
								medal_noNum.setText(noHasList.size()+" 个");
							}else{
								nowHasList.clear();
								noHasList.clear();
								noHasList.addAll(MedalUtil.getNoMedal(new ArrayList<>()));
								adapter1.notifyDataSetChanged();
								adapter2.notifyDataSetChanged();	
								medal_nowNum.setText("0 个");
								medal_noNum.setText(noHasList.size()+" 个");
							}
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

	public void setAdapter(){
		adapter1=new MedalAdapter(nowHasList, "1", this);
		adapter2=new MedalAdapter(noHasList, "2", this);
		medal_nowHas.setAdapter(adapter1);
		medal_HasNot.setAdapter(adapter2);
	}


	/**
	 * 跳转到勋章详细界面
	 */
	public void clickToMedelDetail(GridView v,final String type){
		v.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MedalActivity.this,MedalDetailActivity.class);
				// Type "1" reads the owned list and "2" the not-owned list; the size check ignores
				// taps on positions past the end of the list.
				if(type.equals("1")&&position<nowHasList.size()){
					intent.putExtra("id", nowHasList.get(position).medalid);
					intent.putExtra("name", nowHasList.get(position).nickName);
					intent.putExtra("introduction", nowHasList.get(position).request);
					startActivity(intent);
				}else if(type.equals("2")&&position<noHasList.size()){
					intent.putExtra("id", noHasList.get(position).medalid);
					intent.putExtra("name", noHasList.get(position).nickName);
					intent.putExtra("introduction", noHasList.get(position).request);
					startActivity(intent);
				}
			}
		});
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
