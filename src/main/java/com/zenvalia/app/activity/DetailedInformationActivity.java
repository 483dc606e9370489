/*
 * Shows another user's profile: the user id comes from the launching intent, the views and title
 * bar are wired up, and the profile is fetched over the network and written into the views when it
 * arrives. The loaded profile decides which controls are visible and the labels of the follow
 * button, whose text later serves as the follow state when it is clicked. Follow, unfollow, block
 * and unblock requests go through helper classes; their callbacks update the button text and the
 * isblack flag that the title-bar action menu reads. A static field points at the latest instance
 * and is cleared on destroy only if it still refers to that instance.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.CustomerScrollView;
import com.zenvalia.app.custom.DampView;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedInformationActivity extends BaseFragmentActivity {

    DbUtils db = DBUtils.getDB();
    View head;
    CustomerScrollView sc;
    ImageView back;
    TextView title;
    TextView other;

    TextView detailuser_nickName;
    ImageView detailuser_sex;
    TextView detailuser_licheng;
    ImageView detailuser_jibie;
    TextView detailuser_wath;
    TextView detailuser_send;
    RelativeLayout detailuser_hismodow;
    RelativeLayout detailuser_dongtai;
    ImageView detailuser_headimg;
    TextView detailuser_hismodownum;
    LinearLayout detailuser_pic;

    LinearLayout detailuser_ll1;
    LinearLayout detailuser_ll2;
    LinearLayout detailuser_ll4;
    LinearLayout detailuser_ll5;
    RelativeLayout detailuser_rl5;
    RelativeLayout detailuser_longest;
    TextView detailuser_address;
    TextView detailuser_age;
    TextView detailuser_tvsex;
    TextView detailuser_tvChengjiu;
    TextView detailuser_tvDongtai;

    /**
     * Set by getUserId_2 from the intent extra "userId"; every request and every intent started
     * from this screen uses it.
     */
    String userId;
    /**
     * Full head image URL built in ViewSet; it stays null until the profile loads, and the head
     * image click reads it at click time.
     */
    String headUrl;
    String nicknameString;
    String lichengString;
    String jibie;
    String gender;
    String headPath;
    /**
     * Blacklist flag from the profile, "0" meaning not blocked; null until the profile loads, and
     * the title action click does nothing while it is null.
     */
    String isblack;
    UhutUserInfo uhutUserInfo;

    /**
     * Assigned in onCreate and cleared in onDestroy only when it still refers to the instance
     * being destroyed, so a newer instance created before an older one is destroyed keeps its
     * reference.
     */
    public static DetailedInformationActivity fInstances = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailuserinfo);
        initView();
        initTitle();
        setupView();
        getUserId_2();
        fInstances = this;
        uphead();
        LandandDB();
    }

    /**
     * Called only from the LandandDB success callback, after uhutUserInfo has been set; any
     * exception propagates to that callback, which prints it and carries on with age and address.
     */
    private void ViewSet() throws Exception {
        Gson gson = new Gson();
        // These copies are kept in fields so myshow can pass them on to the dynamics screen.
        nicknameString = uhutUserInfo.getNickName();
        lichengString = uhutUserInfo.getTotalDistance();
        headPath = uhutUserInfo.getPicture();
        jibie = uhutUserInfo.getLevelName();
        gender = uhutUserInfo.getGender();
        other.setBackgroundResource(R.drawable.caozuo);
        // Substring test on the nickname; a match hides the follow button, the medal and
        // achievement rows, the gender icon and three other sections. The own-profile check below
        // can apply as well.
        if (nicknameString.contains("U运动")) {
            other.setText("");
            detailuser_ll4.setVisibility(View.INVISIBLE);
            detailuser_ll5.setVisibility(View.INVISIBLE);
            findViewById(R.id.detailuser_ll6).setVisibility(View.GONE);
            detailuser_wath.setVisibility(View.GONE);
            detailuser_hismodow.setVisibility(View.GONE);
            detailuser_longest.setVisibility(View.GONE);
            detailuser_sex.setVisibility(View.GONE);
        }
        // When the shown user is the signed-in user, the follow and chat buttons and the title
        // action are hidden.
        if (userId.equals(UserInfo.getInstance().getUserId())) {
            other.setText("");
            other.setVisibility(View.GONE);
            detailuser_ll4.setVisibility(View.INVISIBLE);
            detailuser_ll5.setVisibility(View.INVISIBLE);
            detailuser_wath.setVisibility(View.GONE);
            detailuser_send.setVisibility(View.GONE);
        }
        detailuser_nickName.setText(uhutUserInfo.getNickName());
        detailuser_jibie
                .setImageResource(Utils.getTuIdFromlv(uhutUserInfo.getLevelName()));
        // The distance is converted by Utils.mTokm and shown with a " km" suffix.
        detailuser_licheng.setText(Utils.mTokm(uhutUserInfo.getTotalDistance())
                + " km");
        headUrl = Utils.getSpliceURL(uhutUserInfo.getPicture(), this);
        HttpUtil.LoadRoundImage(headUrl, detailuser_headimg);
        // Gender "0" selects the male icon and male pronouns for the three section labels; any
        // other value selects the female ones.
        if (uhutUserInfo.getGender().equals("0")) {
            detailuser_sex.setImageResource(R.drawable.icon_boy);
            detailuser_tvsex.setText("他的勋章");
            detailuser_tvChengjiu.setText("他的成就");
            detailuser_tvDongtai.setText("他的动态");
        } else {
            detailuser_sex.setImageResource(R.drawable.icon_girl);
            detailuser_tvsex.setText("她的勋章");
            detailuser_tvChengjiu.setText("她的成就");
            detailuser_tvDongtai.setText("她的动态");
        }

        // The medal list arrives as a JSON string and only its length is shown; for example, a
        // two-element array gives "2", and a null result from Gson gives "0".
        String medalIds = uhutUserInfo.getMedalIdsSize();
        Type typess = new TypeToken<ArrayList<UhutUserInfo.MedalIds>>() {
        }
                .getType();
        ArrayList<UhutUserInfo.MedalIds> medalIdslist = gson
                .fromJson(medalIds, typess);
        if (medalIdslist != null) {
            detailuser_hismodownum.setText(medalIdslist.size() + "");
        } else {
            detailuser_hismodownum.setText("0");
        }

        isblack = uhutUserInfo.getIsblack();
        // An empty or "0" follow flag shows the follow label, and anything else shows the unfollow
        // label; myshow later compares against this exact text.
        if (TextUtils.isEmpty(uhutUserInfo.getIsFollow()) || uhutUserInfo.getIsFollow().equals("0")) {
            detailuser_wath.setText("关注");
        } else {
            detailuser_wath.setText("取消关注");
        }

        // Old thumbnails are removed first, so that each call rebuilds the strip instead of
        // appending to it.
        if (uhutUserInfo.getMsgPic() != null) {
            detailuser_pic.removeAllViews();
            for (int i = 0; i < uhutUserInfo.getMsgPic().size(); i++) {

                ImageView imageView = new ImageView(this);
                // Each thumbnail is a square two ninths of the screen width; on a 1080-pixel-wide
                // screen that is 1080 * 2 / 9 = 240 pixels, with 10 pixels of right margin and 20
                // of bottom margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWith(this) * 2 / 9, Utils.getScreenWith(this) * 2 / 9);
                params.setMargins(0, 0, 10, 20);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The picture URL is the stored "host" value followed by the picture's relative
                // src.
                String url = ServiceSPHelper.ReadUser(this).get("host") + uhutUserInfo.getMsgPic().get(i).src;
                HttpUtil.LoadImage(url, imageView);

                detailuser_pic.addView(imageView);

            }

        }
        dismissDialog();
    }

    /**
     * Shows the loading dialog and requests the profile. On a null result, a failure or an error,
     * the dialog is dismissed, the two main sections stay as they were, and the title action stays
     * unclickable.
     */
    private void LandandDB() {
        showLoadingDialog();
        GetUhutInfoLogic.getOtherUserInfo(userId, new HttpHelper.ExecResult<UhutUserInfo>() {
            @Override
            public void success(UhutUserInfo obj) {
                uhutUserInfo = obj;
                if (uhutUserInfo != null) {
                    detailuser_ll1.setVisibility(View.VISIBLE);
                    detailuser_ll2.setVisibility(View.VISIBLE);

                    // Catching here means a problem while filling the views still lets age,
                    // address and the title action be set up below.
                    try {
                        ViewSet();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Age is derived from the birthday by RunUtils.HowOld and shown with a years
                    // suffix; the age view is left untouched when the birthday is null.
                    if (obj.getBirthday() != null) {
                        int age = RunUtils.HowOld(obj.getBirthday());
                        detailuser_age.setText(age + "岁");
                    }
                    // The area lookup table is initialised lazily, the first time it is found
                    // null, before the area id is resolved to an address string.
                    if (GetAddessInfoLogic.mZipcodeDatasMap2 == null) {
                        GetAddessInfoLogic.initProvinceDatas(null);
                    }
                    String addesString = GetAddessInfoLogic.findAddessInfo(obj.getAreaId());
                    detailuser_address.setText(addesString);

                    // initTitle disabled the title action; it is enabled only now, once isblack
                    // has been read from the profile.
                    other.setClickable(true);
                    detailuser_rl5.setVisibility(View.VISIBLE);
                }
                dismissDialog();
            }

            @Override
            public void fail(int code, String msg) {
                dismissDialog();
            }

            @Override
            public void error(int code, String msg) {
                dismissDialog();
            }
        });
    }


    /**
     * Looks up the top ImageView, keeps it in img and hands it to the DampView.
     */
    public void setupView() {
        img = (ImageView) findViewById(R.id.img);
        DampView dampview = (DampView) findViewById(R.id.dampview);
        dampview.setImageView(img);
    }

    private ImageView img;

    /**
     * Binds the profile views and creates the GetUsingData helper used by cancelConcern,
     * addToBlack and removeIMBlackList, so it must run before any of them.
     */
    public void initView() {
        head = findViewById(R.id.detailuser_head);

        detailuser_headimg = (ImageView) findViewById(R.id.detailuser_headimg);
        detailuser_nickName = (TextView) findViewById(R.id.detailuser_nickName);
        detailuser_sex = (ImageView) findViewById(R.id.detailuser_sex);
        detailuser_licheng = (TextView) findViewById(R.id.detailuser_licheng);
        detailuser_jibie = (ImageView) findViewById(R.id.detailuser_jibie);
        detailuser_wath = (TextView) findViewById(R.id.detailuser_wath);
        detailuser_send = (TextView) findViewById(R.id.detailuser_send);
        detailuser_hismodow = (RelativeLayout) findViewById(R.id.detailuser_hismodow);
        detailuser_dongtai = (RelativeLayout) findViewById(R.id.detailuser_dongtai);
        detailuser_hismodownum = (TextView) findViewById(R.id.detailuser_hismodownum);
        detailuser_pic = (LinearLayout) findViewById(R.id.detailuser_pic);
        data = new GetUsingData();
        detailuser_ll4 = (LinearLayout) findViewById(R.id.detailuser_ll4);
        detailuser_ll5 = (LinearLayout) findViewById(R.id.detailuser_ll5);
        detailuser_longest = (RelativeLayout) findViewById(R.id.detailuser_longest);
        detailuser_rl5 = (RelativeLayout) findViewById(R.id.detailuser_rl5);
        detailuser_address = (TextView) findViewById(R.id.detailuser_address);
        detailuser_age = (TextView) findViewById(R.id.detailuser_age);
        detailuser_ll1 = (LinearLayout) findViewById(R.id.detailuser_ll1);
        detailuser_ll2 = (LinearLayout) findViewById(R.id.detailuser_ll2);
        detailuser_tvsex = (TextView) findViewById(R.id.detailuser_tvsex);
        detailuser_tvChengjiu = (TextView) findViewById(R.id.detailuser_tvChengjiu);
        detailuser_tvDongtai = (TextView) findViewById(R.id.detailuser_tvDongtai);
        // The selected state lets a TextView set to marquee ellipsizing scroll its text.
        detailuser_address.setSelected(true);

    }

    /**
     * The back arrow finishes the screen; the title action opens a one-item action sheet whose
     * dialog can't be dismissed by the back key or by touching outside it.
     */
    public void initTitle() {

        back = (ImageView) head.findViewById(R.id.head_back);
        title = (TextView) head.findViewById(R.id.head_title);
        other = (TextView) head.findViewById(R.id.head_other);
        other.setClickable(false);

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详细资料");

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isblack == null) {
                    return;
                }
                // Both branches pick the item the same way: "add to blacklist" when isblack is
                // "0", and "remove from blacklist" otherwise, so the follow label has no effect on
                // which item is shown.
                if (detailuser_wath.getText().toString().equals("关注")) {
                    if (isblack.equals("0")) {
                        new ActionSheetDialog(DetailedInformationActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("加入黑名单", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {

                                        addToBlack();
                                    }
                                }).show();
                    } else {
                        new ActionSheetDialog(DetailedInformationActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("移除黑名单", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {

                                        removeIMBlackList();
                                    }
                                }).show();
                    }

                } else {
                    if (isblack.equals("0")) {
                        new ActionSheetDialog(DetailedInformationActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("加入黑名单", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {

                                        addToBlack();
                                    }
                                }).show();
                    } else {
                        new ActionSheetDialog(DetailedInformationActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("移除黑名单", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {

                                        removeIMBlackList();
                                    }
                                }).show();
                    }
                }
            }
        });

    }

    /**
     * Opens the image pager on the head image, with a one-element URL array and an empty second
     * array; the URL is whatever headUrl holds at click time.
     */
    public void uphead() {
        detailuser_headimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] urls = new String[1];
                String[] urls60 = new String[1];
                urls[0] = headUrl;
                urls60[0] = "";
                imageBrower(0, urls, urls60);

            }
        });
    }

    /**
     * userId is null if the launching intent carried no "userId" extra.
     */
    public void getUserId_2() {
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Dispatches clicks by view id. The medal and achievement screens receive only the user id;
     * the dynamics screen also receives the profile fields copied in ViewSet, which are null if
     * the profile has not loaded.
     */
    public void myshow(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.detailuser_hismodow:
                Intent jumptoMedelIntent = new Intent(this,
                        MedalActivity.class);
                jumptoMedelIntent.putExtra("userId", userId);
                startActivity(jumptoMedelIntent);
                break;
            case R.id.detailuser_longest:
                Intent jumptoMyAchievementActivity = new Intent(this,
                        MyAchievementActivity.class);
                jumptoMyAchievementActivity.putExtra("userId", userId);
                startActivity(jumptoMyAchievementActivity);
                break;
            case R.id.detailuser_dongtai:
                intent = new Intent(this, FriendDynamicActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("nickName", nicknameString);
                intent.putExtra("totalDistance", lichengString);
                intent.putExtra("picture", headPath);
                intent.putExtra("levelName", jibie);
                intent.putExtra("gender", gender);
                startActivity(intent);
                break;
            // The current button text is the follow state: the follow label sends a follow
            // request, and any other text sends an unfollow request.
            case R.id.detailuser_wath:

                if (detailuser_wath.getText().toString().equals("关注")) {
                    concernFriend();
                } else {
                    cancelConcern();
                }
                break;
            case R.id.detailuser_send:
                ChatSend();
                break;

            default:
                break;
        }
    }

    /**
     * Any open conversation screen is finished first, so that only one conversation screen is open
     * after the new one starts; the chat title is the nickname currently shown.
     */
    private void ChatSend() {
        if (ConversationActivity.fInstances != null) {
            ConversationActivity.fInstances.finish();
        }
        // the system account is opened as a system conversation, not a private chat
        if (userId.equals("1863")) {
            LogUhut.e("进入系统聊天", "进入系统聊天");
            RongIM.getInstance().startConversation(this,
                    Conversation.ConversationType.SYSTEM, userId,
                    detailuser_nickName.getText().toString());

        } else {
            RongIM.getInstance().startPrivateChat(this, userId,
                    detailuser_nickName.getText().toString());
        }

    }

    GetUsingData data;

    /**
     * The callback string "1" means success: the button switches to the unfollow label, a
     * "uhut.Contract" broadcast is sent, and the registered live listener, if any, is told the
     * user is now followed. Any other string only shows a failure toast.
     */
    public void concernFriend() {
        LiveHttpHelper.getInstance().concernFriend(userId, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("1")) {


                    ToastUtil.showShort(getApplicationContext(), "关注成功");
                    detailuser_wath.setText("取消关注");
                    Utils.sendSystemBrodcast("uhut.Contract",
                            DetailedInformationActivity.this, null);
                    if (ListenerManager.getInstance().getCallConcertLive() != null) {
                        ListenerManager.getInstance().getCallConcertLive()
                                .callConcertLive(userId, true);
                    }

                } else {
                    ToastUtil.showShort(getApplicationContext(), "关注失败");
                }
            }
        });
    }

    /**
     * The helper reports a failed request with the string "faild", which shows a
     * network-disconnected toast. Otherwise the JSON code 1000 resets the button to the follow
     * label, broadcasts "uhut.Contract" and notifies the live listener with false; other codes
     * change nothing, and JSON parse errors are only printed.
     */
    public void cancelConcern() {
        data.cancelUserFollow(userId, new GetUsingData.CallJson() {

            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {

                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        String code1 = obj.getString("code");
                        int cod = Integer.parseInt(code1);
                        switch (cod) {
                            case 1000:
                                ToastUtil.showShort(getApplicationContext(),
                                        "取消关注成功");
                                detailuser_wath.setText("关注");
                                Utils.sendSystemBrodcast("uhut.Contract",
                                        DetailedInformationActivity.this, null);
                                if (ListenerManager.getInstance()
                                        .getCallConcertLive() != null) {
                                    ListenerManager.getInstance()
                                            .getCallConcertLive()
                                            .callConcertLive(userId, false);
                                }
                                break;

                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showNetDisConect(getApplicationContext());
                }
            }
        });
    }

    /**
     * On code 1000 isblack becomes "1", so the next title-action menu offers removal; other codes
     * show the server's "msg" text, and "faild" shows the network toast.
     */
    public void addToBlack() {
        data.putIMBlackList(userId, new GetUsingData.CallJson() {

            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        String code1 = obj.getString("code");
                        int cod = Integer.parseInt(code1);
                        switch (cod) {
                            case 1000:
                                ToastUtil.showShort(getApplicationContext(),
                                        "加入黑名单成功");
                                isblack = "1";
                                break;

                            default:
                                ToastUtil.showShort(getApplicationContext(), obj.getString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showNetDisConect(getApplicationContext());
                }
            }
        });
    }

    /**
     * On code 1000 isblack becomes "0", so the next title-action menu offers blocking again; other
     * codes are silent, and "faild" shows the network toast.
     */
    public void removeIMBlackList() {
        data.removeIMBlackList(userId, new GetUsingData.CallJson() {

            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        String code1 = obj.getString("code");
                        int cod = Integer.parseInt(code1);
                        switch (cod) {
                            case 1000:
                                ToastUtil.showShort(getApplicationContext(),
                                        "移除黑名单成功");
                                isblack = "0";
                                break;

                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showNetDisConect(getApplicationContext());
                }
            }
        });
    }

    /**
     * Starts the image pager with the two URL arrays and the index to open at, under the keys
     * "image_urls", "image_urls60" and "image_index".
     */
    private void imageBrower(int position, String[] urls, String[] urls60) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_urls60", urls60);
        intent.putExtra("image_index", position);
        startActivity(intent);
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
    protected void onDestroy() {
        super.onDestroy();
        if (fInstances == this) {
            fInstances = null;
        }
    }
}
