/*
 * Lists the user's saved items and lets the user open one, or select several in an edit mode and
 * delete them on the server. Collect fetches the list. On code 1000, onFinshLoadCollection
 * replaces the list and onFinshLoad rebuilds the per-position selection map held statically in
 * CollectionAdapter; any other code goes to noData. Edit mode lives in the static
 * CollectionAdapter.showCheck flag. The edit button toggles it, noData and onDestroy clear it, and
 * the item click handler reads it to choose between opening and toggling. delCollection joins the
 * checked items' ids with commas, and after a 1000 reply removes those items and rebuilds the
 * selection map.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.CollectionAdapter;
import com.zenvalia.app.data.CollectionRequest;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.Collecltiondata;
import com.zenvalia.app.entity.Collection;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseFragmentActivity{

	private ImageView img_collect_back;
	private ListView collect_listview;
	public List<Collecltiondata> list = new ArrayList<Collecltiondata>();
	private LinearLayout nodatashowLine;
	private TextView textNoData;
	private CollectionAdapter collectionAdapter;
	private RelativeLayout relayout;
	boolean isClick = false;
	private TextView edit,delete;
	private TextView bt_selectall;
	private static HashMap<Integer, Boolean> mIsSelected =  new HashMap<Integer, Boolean>();
	boolean isAllSelect = false;
	private int checkNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_finish);
		collect_listview = (ListView)findViewById(R.id.collect_listview);
		nodatashowLine = (LinearLayout)findViewById(R.id.nodatashow);
		textNoData = (TextView)findViewById(R.id.noDatashow_tv2);
		textNoData.setText("暂无收藏数据\t");
		nodatashowLine.setVisibility(View.GONE);
		// The empty view is a bare TextView that is never added to the layout; the visible no-data
		// message is the nodatashow layout, which noData and onFinshLoad toggle.
		TextView tx = new TextView(this);
		collect_listview.setEmptyView(tx);
		bt_selectall = (TextView)findViewById(R.id.bt_selectall);
		delete  = (TextView)findViewById(R.id.delete);
		edit = (TextView)findViewById(R.id.edit);
		img_collect_back = (ImageView)findViewById(R.id.img_collect_back);
		relayout = (RelativeLayout)findViewById(R.id.popup_share);
		collectionAdapter = new CollectionAdapter(list,this);
		collect_listview.setAdapter(collectionAdapter);
		collect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(!CollectionAdapter.showCheck){
					Intent intent = new Intent();
					// Type 1 opens the news detail screen and passes informationId as a string;
					// every other type opens the web view. Both receive the item's url.
					if(list.get(position).type == 1)
					{ 
						intent.setClass(CollectActivity.this, NewsDetailActivity.class);
						intent.putExtra("id", ""+list.get(position).informationId);
					}else
					{
						intent.setClass(CollectActivity.this, UhutWebViewActivity.class);
					}
					intent.putExtra("url", list.get(position).url);
					startActivity(intent); 
				}else{
					// In edit mode a tap flips that row's checkbox through the adapter instead of
					// opening the item.
					CheckBox checkBox = (CheckBox) collectionAdapter.getCheckBoxs().get(position);
					collectionAdapter.setBack(position, !checkBox.isChecked());
				}
			}
		});
		img_collect_back.setVisibility(View.VISIBLE);
		img_collect_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initDate();
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Edit does nothing while the list is empty. Entering edit mode adds 60 dp of
				// bottom padding at the same moment relayout is shown, and leaving it removes
				// both.
				if(list.size()!=0){
					if(isClick){
						edit.setText("编辑");
						collect_listview.setPadding(0, 0, 0, 0);
						relayout.setVisibility(View.GONE);
						bt_selectall.setVisibility(View.GONE);
						delete.setVisibility(View.GONE);
						isClick = false;
						CollectionAdapter.showCheck = false;
						dataChanged();
					}else{
						edit.setText("完成");
						collect_listview.setPadding(0, 0, 0, RunUtils.dip2px(MyApplication.getContext(), 60));
						relayout.setVisibility(View.VISIBLE);
						bt_selectall.setVisibility(View.VISIBLE);
						delete.setVisibility(View.VISIBLE);
						isClick = true;
						CollectionAdapter.showCheck = true;
						dataChanged();
					}	
				}
			}
		});
		bt_selectall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isAllSelect flips after each press: the first press marks positions 0 to size-1
				// true, the next marks them all false, and the label swaps between its two texts
				// each time.
				if(isAllSelect){
					for (int i = 0; i < list.size(); i++) {
						CollectionAdapter.getIsSelected().put(i, false);
					}
					dataChanged();
				}else{
					for (int i = 0; i < list.size(); i++) {
						CollectionAdapter.getIsSelected().put(i, true);
					}
					dataChanged();
				}
				bt_selectall.setText(isAllSelect ? "全选" : "全部取消");
				isAllSelect = !isAllSelect;
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer ids = new StringBuffer();
				HashMap<Integer, Boolean> isSelected = CollectionAdapter.getIsSelected();
				for (int i = 0; i < list.size(); i++) {
					if (isSelected.get(i)) {
						ids.append(list.get(i).id + ",");
						int userId1=list.get(i).userId;
					}								
				}
				// delCollection rescans the selection map on its own to build the id list it
				// sends.
				delCollection();
			}
		});
	}

	private void initDate() {
		Collect();
	}
	public void Collect() {	
		CollectionRequest collection = new CollectionRequest();
		collection.getCollectionList(this, new GroupModulesData.CallJson() {
			@Override
			public void callJson(String _json) {
				// "faild" is the callback's failure marker; the list is left as it was.
				if (_json.equals("faild")) {
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject json = new JSONObject(_json);
						String code = json.getString("code");
						switch (Integer.parseInt(code)) {
						case 1000:
							Collection collection = JsonUtils.getEntityByJson(_json,com.zenvalia.app.entity.Collection.class);							
							// A 1000 reply with null data leaves the screen unchanged.
							if (collection.data != null) {
								onFinshLoadCollection(collection);
							}
							break;
						default:
							noData();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	public void delCollection() {
		// userid ends as the userId of the last selected item. For example, checked positions 1
		// and 4 with ids 7 and 9 build "7,9," and take position 4's user.
		int userid = 0;
		StringBuffer ids = new StringBuffer();
		// The selected objects are kept so they can be removed by equality after success, since
		// positions shift once the list shrinks.
		final List<Collecltiondata> data =  new ArrayList<Collecltiondata>();
		HashMap<Integer, Boolean> isSelected = CollectionAdapter.getIsSelected();
		for (int i = 0; i < list.size(); i++) {
			if (isSelected.get(i)) {
				ids.append(list.get(i).id + ",");
				userid = list.get(i).userId;
				data.add(list.get(i));
			}								
		}
		String id = ids.toString();
		// With nothing checked the buffer stays empty and has no trailing comma, so a toast is
		// shown instead of a request; otherwise "7,9," becomes "7,9".
		if(!id.endsWith(",")){
			ToastUtil.showShort("请选择至少一条收藏哦");
		}else{
			id = id.substring(0, id.length()-1);
			CollectionRequest collection = new CollectionRequest();
			collection.delCollectonRequest(id, userid, this, new CollectionRequest.CallJson() {
				
				@Override
				public void callJson(String json) {
					if(json.equals("faild")){
						ToastUtil.showNetDisConect();
						// A failed delete request goes through noData, which also empties the
						// shown list.
						noData();
					}else{
						try {
							JSONObject jsonEntity = new JSONObject(json);
							String code = jsonEntity.getString("code");
							switch (Integer.parseInt(code)) {
							case 1000:
								ToastUtil.showShort("删除成功");
								list.removeAll(data);
								onFinshLoad();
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
	}
	/**
	 * 用返回的收藏数据替换当前列表并刷新界面
	 * @param collection 返回的数据
	 */
	private void onFinshLoadCollection(final Collection collection) {
		// Removing the list from itself empties it before the fresh data is added.
		list.removeAll(list);
		mIsSelected.clear();
		list.addAll(collection.data);
		onFinshLoad();
	}
	private void onFinshLoad(){
		// The new map has one false entry for each current position, so indexes line up again
		// after a delete shifts items up.
		if(list.size() == 0){
			noData();
		}else{
			edit.setEnabled(true);
			HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}	
			CollectionAdapter.setIsSelected(isSelected);
			collectionAdapter.notifyDataSetChanged();
			nodatashowLine.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Empties the list, leaves edit mode and disables and greys the edit button, so edit mode
	 * can't be entered with nothing to select.
	 */
	private void noData() {
		nodatashowLine.setVisibility(View.VISIBLE);
		list.removeAll(list);
		collectionAdapter.notifyDataSetChanged();
		CollectionAdapter.showCheck = false;
		edit.setText("编辑");
		edit.setEnabled(false);
		edit.setTextColor(Color.GRAY);
		bt_selectall.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		isClick = false;
	}
	private void dataChanged() {
		collectionAdapter.notifyDataSetChanged();
	}
	@Override
    protected void onDestroy() {
		// showCheck is static, so it is reset here; otherwise the next instance would open in edit
		// mode.
		CollectionAdapter.showCheck = false;
        super.onDestroy();
    }
}
