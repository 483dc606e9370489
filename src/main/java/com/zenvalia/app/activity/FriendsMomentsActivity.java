/*
 * Hosts a FriendsMomentsFragment built from the intent's "type" and "id" and titles the screen
 * from "recommendName". When type is "3" and a tag id is given, a header action appears: a click
 * opens photo selection to post under that tag, and a long press opens the share screen. On
 * creation it deletes the user's stored "friend_message_notify" records and broadcasts so the
 * notification count refreshes. It also registers itself with ListenerManager, and each refresh
 * callback edits the fragment's list in place.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.refreshFriendMoments;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.FriendsMomentsFragment;
import com.zenvalia.app.selectphotos.SelectPhotoActivity;
import com.zenvalia.app.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

/**
 * 好友圈
 */
public class FriendsMomentsActivity extends BaseFragmentActivity implements refreshFriendMoments{


	public FriendsMomentsFragment f1;
	/**
	 * Set in initView; clearNumber needs it, so initView must run first.
	 */
	String userId;
	/** Comment bar of Fragment_friendsMomentsActivityAdapter (no screen uses that adapter, so unset). */
	public static EditText group_discuss;
	public static RelativeLayout rl_bottom;

    /**
     * head相关
     */

    ImageView head_back;
    TextView head_title;
    TextView head_other;
    /**
     * Other
     */
    String type;
    String tagId;

    private List<UhutNotifyEntity> uhutnewList = new ArrayList<>();
    DbManager db = DBUtils.getInstence().getDB();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendsmomentsactivity);
        initView();
        // initView must come before clearNumber, which filters on userId.
        initList();
		clearNumber();
    }

    public void initView() {
        userId = UserInfo.getInstance().getUserId();
        head_back = (ImageView) findViewById(R.id.head_back);
        head_other = (TextView) findViewById(R.id.head_other);
        initTitle();
    }

    public void initList() {
        // Registers this activity so refresh callbacks reach it.
        ListenerManager.getInstance().setRefreshFriendMoments(this);//设置监听、

        type = getIntent().getStringExtra("type");
        tagId = getIntent().getStringExtra("id");
        f1 = new FriendsMomentsFragment(type, tagId);

		getSupportFragmentManager().beginTransaction().add(R.id.friendsMomentsActivity_fl, f1).commit();
        // type must be present, since equals is called on it; the header action appears only for
        // type "3" with a non-empty tag id.
        if (type.equals("3")&&!TextUtils.isEmpty(tagId)) {
            head_other.setText("参与");
            head_other.setVisibility(View.VISIBLE);
            head_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(FriendsMomentsActivity.this, SelectPhotoActivity.class);
                    intent2.putExtra("isCreate", 0);
                    intent2.setAction("share");
                    intent2.putExtra("tagId", tagId);
                    startActivity(intent2);
                }
            });
            head_other.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {//进入分享界面
                    Intent intent=new Intent(FriendsMomentsActivity.this,ShareActivity.class);
                    intent.putExtra("tagId",tagId);
                    startActivity(intent);
                    return true;
                }
            });
        } else {
            head_other.setText("");
            head_other.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * 清理数字
	 */
	private void clearNumber() {
		try {
			// Any failure in this query, delete or broadcast is caught and ignored.
			uhutnewList = db.selector(UhutNotifyEntity.class).where("pushType", "=", "friend_message_notify").and("userId", "=", userId).findAll();
			if (uhutnewList != null && uhutnewList.size() > 0) {
				db.delete(uhutnewList);
				// Broadcasts only when records were actually deleted.
				LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getContext());
				Intent intent = new Intent();
				intent.setAction("uhut.com.app.uhutnotifynum");
				broadcastManager.sendBroadcast(intent);
			}
		} catch (Exception e) {

		}
	}

    public void initTitle() {

        head_back.setVisibility(View.VISIBLE);
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText(getIntent().getStringExtra("recommendName"));
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void refresh(int type, FriendMoments.Data.Message data) {
		try {
			// Finds the fragment through its container rather than the f1 field.
			FriendsMomentsFragment friend = (FriendsMomentsFragment) getSupportFragmentManager().findFragmentById(R.id.friendsMomentsActivity_fl);
			List<FriendMoments.Data.Message> list =  friend.getRefreshData();

			// The list handed back is the same instance, edited in place.
			friend.setRefreshData(refresh(list,data,type));

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first message whose id matches data.id. With type 0 it puts data back at the
	 * same index; with any other type the message stays removed. For example, with ids [a, b, c]
	 * and data with id b, type 0 gives [a, b', c] and type 1 gives [a, c]. A null list or a list
	 * with no match is returned unchanged.
	 */
	public List<FriendMoments.Data.Message> refresh(List<FriendMoments.Data.Message> list, FriendMoments.Data.Message data,int type){
		if(list!=null){
			for (int i=0;i<list.size();i++){
				if(list.get(i).id.equals(data.id)){
					 list.remove(list.get(i));
					if(type==0) {
						list.add(i,data);
					}
					return list;
				}
			}

		}
		return list;
	}
}
