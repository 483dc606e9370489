/*
 * Builds the "me" profile screen: it shows the user's UID, nickname, avatar and counters
 * (collections, medals, posts, run count), and opens a different activity for each tappable row.
 * onCreateView wires everything in a fixed order: view lookup, then filling the counters from
 * local storage, then a broadcast listener, then click listeners, and finally a network fetch. The
 * network fetch writes fresh counters into the UserInfo singleton and onto the same TextViews that
 * readLoacal fills. The fetch runs again whenever the fragment is shown after being hidden. The
 * UID label is also updated by ListenerManager through the CallUid callback.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.ActListActivity;
import com.zenvalia.app.activity.CollectActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.activity.HBeanActivity;
import com.zenvalia.app.activity.IntegralActivity;
import com.zenvalia.app.activity.MedalActivity;
import com.zenvalia.app.activity.MyAchievementActivity;
import com.zenvalia.app.activity.MyRecordActivity;
import com.zenvalia.app.activity.PerfectdataActivity;
import com.zenvalia.app.activity.Register1;
import com.zenvalia.app.activity.SendRedAppActivity;
import com.zenvalia.app.activity.SettingActivity;
import com.zenvalia.app.activity.UhutWebViewActivity;
import com.zenvalia.app.activity.WalletActivity;
import com.zenvalia.app.callback.CallUid;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.RunningListItemEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.app.sphelper.UserSourceInfoSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Rsa;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Me0 extends Fragment implements View.OnClickListener, CallUid {
    /**
     * Root of the inflated layout; every findViewById here goes through it, so it must be set
     * before initView or addListener run.
     */
    View view;
    List<RunningListItemEntity> listRunning_DBdates = new ArrayList<RunningListItemEntity>();
    TextView  head_title;
    TextView title;
    TextView  collection_num, dongtai_num;
    RelativeLayout  me_collection, me_share, me_jiankang, me_record, me_runChengjiu, me_problem,  me_dynamic, me_medal, me_activity;
    TextView medal_num, me_UB, record_times;
    TextView me_hadou, me_integral;
    TextView  me_setting, me_uid, me_wallet;

    ImageView detailuser_headimg;
    TextView detailuser_nickName;

    String isblack;

    String headUrl;
    private ImageView anquan_img;
    private ImageView img;
    /**
     * Banner prompting the user to bind a phone number; getUesrOtherInfo shows or hides it, and
     * anquan_img dismisses it.
     */
    RelativeLayout  phoen_safe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All setup steps share one try block, so an exception in an early step skips the later
        // ones. For example, if readLoacal throws, no broadcast receiver, click listener or
        // network fetch is set up, yet the view is still returned.
        view = inflater.inflate(R.layout.fragment_me0, null);
        try {
            initView();
            readLoacal();
            getBrodCastTorefresh();
            addListener();
            getUesrOtherInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void setupView() {
        img = (ImageView) view.findViewById(R.id.img2);
    }

    public void initView() {
        // Registers this fragment with the ListenerManager singleton so that a later callUid(...)
        // can rewrite the UID label created below.
        ListenerManager.getInstance().setCallUid(this);
        me_setting = (TextView) view.findViewById(R.id.head_other);
        me_setting.setVisibility(View.VISIBLE);
        me_setting.setText("设置");
        me_setting.setTextColor(MyApplication.getContext().getResources()
                .getColor(R.color.shoucang_delete));
        me_setting.setTextSize(15);

        head_title = (TextView) view.findViewById(R.id.head_title);
        head_title.setVisibility(View.VISIBLE);
        head_title.setText("我");
        record_times = (TextView) view.findViewById(R.id.record_times);
        detailuser_headimg = (ImageView) view.findViewById(R.id.fme_headImg);
        detailuser_nickName = (TextView) view.findViewById(R.id.me_name);
        phoen_safe = (RelativeLayout) view.findViewById(R.id.phoen_safe);
        anquan_img = (ImageView) view.findViewById(R.id.anquan_img);
        me_dynamic = (RelativeLayout) view.findViewById(R.id.me_dynamic);
        me_wallet = (TextView) view.findViewById(R.id.me_wallet);
        me_medal = (RelativeLayout) view.findViewById(R.id.me_medal);

        collection_num = (TextView) view.findViewById(R.id.collection_num);
        dongtai_num = (TextView) view.findViewById(R.id.dongtai_num);
        medal_num = (TextView) view.findViewById(R.id.medal_num);
        me_UB = (TextView) view.findViewById(R.id.me_UB);
        me_hadou = (TextView) view.findViewById(R.id.me_hadou);
        me_integral = (TextView) view.findViewById(R.id.me_integral);

        me_collection = (RelativeLayout) view
                .findViewById(R.id.me_collection);
        me_share = (RelativeLayout) view.findViewById(R.id.me_share);
        me_jiankang = (RelativeLayout) view.findViewById(R.id.me_jiankang);
        me_record = (RelativeLayout) view.findViewById(R.id.me_record);
        me_runChengjiu = (RelativeLayout) view
                .findViewById(R.id.me_runChengjiu);
        me_problem = (RelativeLayout) view.findViewById(R.id.me_problem);
        me_activity = (RelativeLayout) view.findViewById(R.id.me_activity);

        me_uid = (TextView) view.findViewById(R.id.me_uid);
        // Initial UID text comes from the UserInfo singleton; callUid replaces it later with the
        // same "UID:" prefix.
        me_uid.setText("UID:" + UserInfo.getInstance().getUid());

        setupView();

    }

    /**
     * Opens the image pager with parallel arrays of image URLs and the index to start at; the
     * extra keys must match what ImagePagerActivity reads.
     */
    private void imageBrower(int position, String[] urls, String[] urls60) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_urls60", urls60);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }

    public void getBrodCastTorefresh() {


        // Re-reads locally stored counters whenever a broadcast with action "uhut.JIFEN" arrives.
        // Errors are printed and swallowed so that a bad local value does not crash the receiver.
        Utils.recieveSystemBrodcast("uhut.JIFEN", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                try {
                    readLoacal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the header from local storage only, with no network call, so the screen has values
     * before getUesrOtherInfo returns.
     */
    public void readLoacal() throws Exception {
        String totalLicheng = "0";
        // This medal text is overwritten a few lines below by the UserInfo medal count, so the
        // stored "medalIds" value is shown only if a later line throws.
        medal_num.setText((CharSequence) UserSourceInfoSPHelper.ReadUser(getActivity())
                .get("medalIds"));
        String runNum = UserAchievementSpHelper.readOneValue("totalTimes", "0");
        // Run count defaults to the stored "totalTimes" (or "0"). If the Utils helper returns an
        // array, its element at index 1 replaces it; totalLicheng is always "0" here.
        String[] runLog = Utils.updataLoacalRunLogLicheng(totalLicheng, UserAchievementSpHelper.readOneValue("totalTimes", "0"));
        if (runLog != null) {
            runNum = runLog[1];
        }
        record_times.setText(runNum);
        HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(), detailuser_headimg);

        // TextUtils.isEmpty is true for both null and "", so each counter falls back to "0" when
        // UserInfo has no value yet.
        collection_num.setText(!TextUtils.isEmpty(UserInfo.getInstance().getCollection()) ? UserInfo.getInstance().getCollection() : "0");
        medal_num.setText(!TextUtils.isEmpty(UserInfo.getInstance().getMedal()) ? UserInfo.getInstance().getMedal() : "0");
        dongtai_num.setText(!TextUtils.isEmpty(UserInfo.getInstance().getDynamic()) ? UserInfo.getInstance().getDynamic() : "0");
        detailuser_nickName.setText(UserInfo.getInstance().getNickName());

    }

    public void addListener() {
        // Every clickable view routes to this fragment's onClick, which dispatches on the view id;
        // a view missing from this list never reaches its case.
        detailuser_headimg.setOnClickListener(this);
        me_collection.setOnClickListener(this);
        me_setting.setOnClickListener(this);
        me_share.setOnClickListener(this);
        me_dynamic.setOnClickListener(this);
        me_hadou.setOnClickListener(this);
        me_UB.setOnClickListener(this);
        me_integral.setOnClickListener(this);
        me_jiankang.setOnClickListener(this);
        me_medal.setOnClickListener(this);
        me_problem.setOnClickListener(this);
        me_record.setOnClickListener(this);
        me_runChengjiu.setOnClickListener(this);
        me_wallet.setOnClickListener(this);
        view.findViewById(R.id.relative_editInfo).setOnClickListener(this);

        me_activity.setOnClickListener(this);
        anquan_img.setOnClickListener(this);
        phoen_safe.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoen_safe://未绑定手机时
                // Opens Register1 with type 2 for the case where no phone is bound.
                Intent intent = new Intent(getActivity(), Register1.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.anquan_img://关闭
                // Hides the banner for this view only; nothing is stored, so the next
                // getUesrOtherInfo with isvalidMobile 0 shows it again.
                phoen_safe.setVisibility(View.GONE);
                break;

            case R.id.relative_editInfo:
                intent = new Intent(getActivity(), PerfectdataActivity.class);
                intent.putExtra("Me_fragement_me", "Me_fragement_me");
                // Started through the host activity, so result code 110 is delivered to the
                // activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(intent, 110);
                break;
            case R.id.fme_headImg: {
                String[] urls = new String[1];
                String[] urls60 = new String[1];
                urls[0] = Utils.getSelfHeadImg();
                // The second URL array gets one empty entry so both arrays passed to the pager
                // have the same length.
                urls60[0] = "";
                this.imageBrower(0, urls, urls60);
            }
            break;
            case R.id.me_dynamic:
                intent = new Intent(getActivity(), FriendDynamicActivity.class);
                intent.putExtra("userId", UserInfo.getInstance().getUserId());
                getActivity().startActivity(intent);
                break;
            case R.id.me_collection:
                intent = new Intent(getActivity(), CollectActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.me_medal:
                intent = new Intent(getActivity(), MedalActivity.class);
                startActivity(intent);
                break;
            case R.id.me_hadou://日赚乎豆
                intent = new Intent(getActivity(), HBeanActivity.class);
                startActivity(intent);
                break;
            case R.id.me_wallet://我的钱包
                intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.me_UB://UB币
                intent = new Intent(getActivity(), IntegralActivity.class);
                intent.putExtra("fromActivityString", "ubi");
                // "Ucurrency" is read with the application context and "score" with the activity
                // context; both come from the same UserSourceInfoSPHelper store.
                intent.putExtra("home_score", UserSourceInfoSPHelper.ReadUser(MyApplication.getContext()).get("Ucurrency"));
                intent.putExtra("home_jifen", UserSourceInfoSPHelper.ReadUser(getActivity()).get("score"));
                startActivity(intent);
                break;
            case R.id.me_integral://积分记录
                intent = new Intent(getActivity(), IntegralActivity.class);
                intent.putExtra("home_jifen", UserSourceInfoSPHelper.ReadUser(getActivity()).get("score"));
                intent.putExtra("fromActivityString", "jifen");
                // Unlike the edit-profile case, this uses the fragment's own
                // startActivityForResult, so request code 11 comes back through the fragment.
                startActivityForResult(intent, 11);

                break;
            case R.id.me_record://运动记录
                intent = new Intent(getActivity(), MyRecordActivity.class);
                getActivity().startActivity(intent);

                break;
            case R.id.me_activity://活动
                // Copies a freshly built explicit intent; the result is the same as building it
                // directly.
                intent = new Intent(new Intent(getActivity(), ActListActivity.class));
                intent.putExtra("type", "me");
                startActivity(intent);
                break;
            case R.id.me_jiankang://跑一跑报告
                try {
                    // userId is RSA-encrypted and URL-encoded before being appended to the report URL
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The payload is the JSON text {"userId": ...} produced by Gson from a
                    // one-entry map, and it is encrypted as a whole.
                    map.put("userId", UserInfo.getInstance().getUserId());
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(map);
                    // URL-encoding the ciphertext keeps any reserved characters from breaking the
                    // query string appended below.
                    String result = URLEncoder.encode(Rsa.encryptByPublic(jsonStr), "UTF-8");

                    String url = ServiceSPHelper.readOneValue(getActivity(), "weekly");
                    // A stored "weekly" address is used unless it is missing or holds the "-1"
                    // marker; otherwise a fixed address is used. Either way, the encrypted id goes
                    // in a single userId parameter.
                    if (url != null && !url.equals("-1")) {
                        url += "?userId=" + result;
                    } else {
                        url = "http://mobile.example/share/shareweekly?userId=" + result;
                    }
                    intent = new Intent(getActivity(), UhutWebViewActivity.class);
                    // The signature is applied after the query parameter is attached, so it covers
                    // the complete URL.
                    intent.putExtra("url", Utils.appendUhutSign(url));
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.me_runChengjiu:
                intent = new Intent(getActivity(), MyAchievementActivity.class);
                intent.putExtra("userId", UserInfo.getInstance().getUserId());
                getActivity().startActivity(intent);

                break;
            case R.id.me_problem:
                intent = new Intent(getActivity(), UhutWebViewActivity.class);
                // FAQ page is the stored "phonecms" base plus "/faq"; sharing is turned off for
                // this web view.
                intent.putExtra("url", ServiceSPHelper.ReadUser(getActivity()).get("phonecms") + "/faq");
                intent.putExtra("isShare", false);
                startActivity(intent);
                break;
            case R.id.me_share:
                intent = new Intent(getActivity(), SendRedAppActivity.class);
                startActivity(intent);
                break;
            case R.id.head_other:
                intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name in onPause, so the analytics library can
        // measure time spent on this screen.
        MobclickAgent.onPageStart("fragment_我");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fragment_我");
    }

    /**
     * Fetches the counters and phone-binding state through GetUsingData and applies them in the
     * callback.
     */
    public void getUesrOtherInfo() {
        GetUsingData g = new GetUsingData();
        g.getUserWo(new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                try {
                    // All five fields are read before any setter runs. If a key is missing, the
                    // JSONException stops the callback before UserInfo or the views change, so a
                    // partial response leaves the old values in place.
                    JSONObject obj = new JSONObject(json);
                    String dynamic = obj.getString("dynamic");
                    String collection = obj.getString("collection");
                    String medal = obj.getString("medal");
                    int isvalidMobile = obj.getInt("isvalidMobile");
                    String mobile = obj.getString("mobile");
                    UserInfo.getInstance().setDynamic(dynamic);
                    UserInfo.getInstance().setCollection(collection);
                    UserInfo.getInstance().setMedal(medal);
                    UserInfo.getInstance().setIsBinding(isvalidMobile);
                    UserInfo.getInstance().setMobile(mobile);
                    // commit persists the updated singleton, so readLoacal shows these counters on
                    // a later launch before the network answers.
                    UserInfo.getInstance().commit();

                    // Unlike readLoacal, there is no "0" fallback here; the server's strings are
                    // shown as received.
                    collection_num.setText(UserInfo.getInstance().getCollection());
                    medal_num.setText(UserInfo.getInstance().getMedal());
                    dongtai_num.setText(UserInfo.getInstance().getDynamic());

                    // Only 0 counts as "no phone bound" and shows the banner; any other value
                    // hides it, for example 1.
                    if (isvalidMobile == 0) {
                        phoen_safe.setVisibility(View.VISIBLE);
                    } else {
                        phoen_safe.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refetches only when the fragment becomes visible again, for hosts that hide and show
        // fragments instead of replacing them. Hiding it triggers no request.
        if (!hidden) {
            try {
                getUesrOtherInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void callUid(String uid) {
        // Called through ListenerManager after initView has registered this fragment; uses the
        // same "UID:" format as initView so the label looks the same either way.
        me_uid.setText("UID:" + uid);
    }
}
