/*
 * Shows the signed-in user's profile screen: background image and avatar, follower counts, last
 * workout, running and training levels with up to three stars, a seven-day login streak and an
 * unread-message badge. onCreateView binds the views and fills them from the cached UserInfo
 * singleton. It then registers broadcast receivers and click handlers and starts two server
 * requests. Their callbacks write fresh values back into UserInfo, commit them and redraw the same
 * views. The top bar fades from transparent to white as the page scrolls, and becoming visible
 * again through onHiddenChanged repeats both requests.
 */
package com.zenvalia.app.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.MeMedalActivity2;
import com.zenvalia.app.activity.MessageActivity;
import com.zenvalia.app.activity.MyAchievementActivity;
import com.zenvalia.app.activity.MyRecordActivity;
import com.zenvalia.app.activity.PersonDynamicActivity;
import com.zenvalia.app.activity.Register1;
import com.zenvalia.app.activity.SendRedAppActivity;
import com.zenvalia.app.activity.SettingActivity;
import com.zenvalia.app.activity.UhutWebViewActivity;
import com.zenvalia.app.activity.UserLevelActivity;
import com.zenvalia.app.activity.UserTrainLevelActivity;
import com.zenvalia.app.activity.WalletAllActivity;
import com.zenvalia.app.callback.CallUid;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.custom.AddPopWindow;
import com.zenvalia.app.custom.MeScrollview;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.MotionEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.entity.UserWoEntity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * One fragment plays three listener roles: View.OnClickListener for every tappable item, CallUid
 * so ListenerManager can push a new UID, and MeScrollview.ScrollViewListener so scrolling drives
 * the fading top bar.
 */
public class Fragment_Me extends Fragment implements View.OnClickListener, CallUid, MeScrollview.ScrollViewListener {
    /**
     * Root of the inflated layout; every findViewById here, including the repeated lookups in
     * setSigh, searches under it, so it must be set before any other method runs.
     */
    View view;

    ImageLevelCell detailuser_headimg;
    TextView detailuser_nickName, medal_num, final_time, text2, train_time, text_type, text_language, fans_num, authentication,
            runlv_type, trainlv_type, record_times, user_name, tv_message_count, me_uid;

    ImageView me_setting, phoen_safe, trainlv_star1, runlv_star1, trainlv_star2, runlv_star2, trainlv_star3, runlv_star3,
            message_img, add_friends, me_img_bg;

    RelativeLayout me_record, me_runChengjiu, me_runlv, me_trainlv, me_medal, me_wallet, me_problem, me_share, rel_bar;
    View me_motion, view_line;
    MeScrollview scrollview;
    /**
     * Scroll distance in pixels over which the top bar fades in, set once to half the background
     * image height after its first layout; it stays 0 until then.
     */
    private int bgHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root;
        // the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_me, null);
        // Order matters: initView binds the fields that readLoacal, addListener and both server
        // callbacks write to. All steps share one try block, so an exception in any step skips the
        // remaining ones while the view is still returned.
        try {
            initView();
            readLoacal();
            getBrodCastTorefresh();
            addListener();
            getUesrOtherInfo();
            getSportData();
            initCounterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void initView() {
        // Registers this fragment with the ListenerManager singleton so later UID changes arrive
        // through callUid below.
        ListenerManager.getInstance().setCallUid(this);
        scrollview = (MeScrollview) view.findViewById(R.id.scrollview);
        me_img_bg = (ImageView) view.findViewById(R.id.me_img_bg);
        view_line = view.findViewById(R.id.view_line);
        me_motion = view.findViewById(R.id.me_motion);
        user_name = (TextView) view.findViewById(R.id.user_name);
        rel_bar = (RelativeLayout) view.findViewById(R.id.rel_bar);
        add_friends = (ImageView) view.findViewById(R.id.add_friends);
        message_img = (ImageView) view.findViewById(R.id.message_img);
        tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);

        me_uid = (TextView) view.findViewById(R.id.me_uid);

        me_setting = (ImageView) view.findViewById(R.id.me_setting);
        record_times = (TextView) view.findViewById(R.id.record_times);
        // Only the workout-count number uses the DIN font loaded from the app's assets; the other
        // labels keep the layout's typeface.
        record_times.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINPro-Medium.ttf"));
        detailuser_headimg = (ImageLevelCell) view.findViewById(R.id.fme_headImg);
        phoen_safe = (ImageView) view.findViewById(R.id.phoen_safe);
        detailuser_nickName = (TextView) view.findViewById(R.id.me_name);
        me_record = (RelativeLayout) view.findViewById(R.id.me_record);
        me_runChengjiu = (RelativeLayout) view.findViewById(R.id.me_runChengjiu);
        me_runlv = (RelativeLayout) view.findViewById(R.id.me_runlv);
        me_trainlv = (RelativeLayout) view.findViewById(R.id.me_trainlv);
        me_wallet = (RelativeLayout) view.findViewById(R.id.me_wallet);
        me_medal = (RelativeLayout) view.findViewById(R.id.me_medal);
        me_problem = (RelativeLayout) view.findViewById(R.id.me_problem);
        me_share = (RelativeLayout) view.findViewById(R.id.me_share);
        medal_num = (TextView) view.findViewById(R.id.medal_num);
        final_time = (TextView) view.findViewById(R.id.final_time);
        text2 = (TextView) view.findViewById(R.id.text2);
        train_time = (TextView) view.findViewById(R.id.train_time);
        text_type = (TextView) view.findViewById(R.id.text_type);
        text_language = (TextView) view.findViewById(R.id.text_language);
        fans_num = (TextView) view.findViewById(R.id.fans_num);
        authentication = (TextView) view.findViewById(R.id.authentication);
        runlv_type = (TextView) view.findViewById(R.id.runlv_type);
        trainlv_type = (TextView) view.findViewById(R.id.trainlv_type);
        trainlv_star1 = (ImageView) view.findViewById(R.id.trainlv_star1);
        trainlv_star2 = (ImageView) view.findViewById(R.id.trainlv_star2);
        trainlv_star3 = (ImageView) view.findViewById(R.id.trainlv_star3);
        runlv_star1 = (ImageView) view.findViewById(R.id.runlv_star1);
        runlv_star2 = (ImageView) view.findViewById(R.id.runlv_star2);
        runlv_star3 = (ImageView) view.findViewById(R.id.runlv_star3);
        // Shows the UID cached at creation time; callUid replaces this text when a new one is
        // delivered.
        me_uid.setText("UID:" + UserInfo.getInstance().getUid());
        // Returning true consumes touches that reach the bar itself, so taps on its empty area do
        // not fall through to the scrolling content drawn beneath it. Child icons still receive
        // their own clicks first.
        rel_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Restores the badge from the count stored under "MessageCount", defaulting to 0, which
        // hides it until a broadcast brings a new number.
        initMessageCount(UserInfoSpHelper.getInt("MessageCount", 0));
        initListeners();

    }

    /**
     * Defers the scroll setup until the background image has been measured, because its height is
     * unknown during onCreateView.
     */
    private void initListeners() {
        // 为了能够动态设置ScrollView中置顶高度,这里需要在视图树中增加一个监听OnGlobalLayoutListener
        ViewTreeObserver vto = me_img_bg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so bgHeight is computed once and not recalculated
                // on every later layout pass.
                me_img_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                // Example: a 400 px tall image gives bgHeight 200, so the bar is fully opaque
                // after scrolling 200 px. The scroll listener is attached only after this
                // assignment, so onScrollChanged never runs with the unset value 0.
                bgHeight = me_img_bg.getHeight() / 2;
                // 完成第一次布局之后再添加滚动监听
                scrollview.setScrollViewListener(Fragment_Me.this);
            }
        });

    }

    /**
     * setImageAlpha on ImageView exists only from API 16, which this annotation declares for the
     * lint check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onScrollChanged(MeScrollview scrollView, int l, int t, int oldl, int oldt) {

        // At or above the top the bar is fully transparent, the light icon set is shown at full
        // opacity and the name in the bar is hidden.
        if (t <= 0) {
            // Alpha 0 makes the colour fully transparent, so its RGB channels have no visible
            // effect.
            rel_bar.setBackgroundColor(Color.argb(0, 0, 255, 0));
            view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.transparent));
            message_img.setImageResource(R.drawable.message_icon);
            add_friends.setImageResource(R.drawable.add_friend);
            me_setting.setImageResource(R.drawable.setting_img);
            phoen_safe.setImageResource(R.drawable.phone_icon);
            // Resets the drawable alpha that the fading branches below lower, so the line is not
            // left partly faded.
            view_line.getBackground().setAlpha(255);
            user_name.setVisibility(View.INVISIBLE);


            message_img.setImageAlpha(255);
            add_friends.setImageAlpha(255);
            me_setting.setImageAlpha(255);
            phoen_safe.setImageAlpha(255);
        }  else if (t > 0 && t <= bgHeight) {
            float finAlpha = (float) t / bgHeight;

            float ALPHA = 255 * finAlpha;
            rel_bar.setBackgroundColor(Color.argb((int) ALPHA, 255, 255, 255));


            // Past half of bgHeight (a quarter of the image height) the icons switch to their dark
            // versions, and their alpha follows the bar's. Example with bgHeight 200: t = 150
            // gives ALPHA 191.25, so the icons and line are drawn at alpha 191 and the nickname
            // becomes visible.
            if (t > (bgHeight / 2)) {
                user_name.setVisibility(View.VISIBLE);
                message_img.setImageResource(R.drawable.message_black);
                add_friends.setImageResource(R.drawable.add_black);
                me_setting.setImageResource(R.drawable.set_black);
                phoen_safe.setImageResource(R.drawable.phone_black);
                view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.person_line));
                user_name.setText(UserInfo.getInstance().getNickName());
                user_name.setTextColor(MyApplication.getContext().getResources().getColor(R.color.two_fonts));

                message_img.setImageAlpha((int) ALPHA);
                add_friends.setImageAlpha((int) ALPHA);
                me_setting.setImageAlpha((int) ALPHA);
                phoen_safe.setImageAlpha((int) ALPHA);

                view_line.getBackground().setAlpha((int) ALPHA);
                // withAlpha returns a new ColorStateList and is not assigned anywhere, so the
                // name's colour stays at the value set just above.
                user_name.getTextColors().withAlpha((int) ALPHA);
            } else {
                view_line.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.transparent));
                message_img.setImageResource(R.drawable.message_icon);
                add_friends.setImageResource(R.drawable.add_friend);
                me_setting.setImageResource(R.drawable.setting_img);
                phoen_safe.setImageResource(R.drawable.phone_icon);

                view_line.getBackground().setAlpha(255 - (int) ALPHA);
                user_name.setVisibility(View.INVISIBLE);

                message_img.setImageAlpha(255 - (int) ALPHA);
                add_friends.setImageAlpha(255 - (int) ALPHA);
                me_setting.setImageAlpha(255 - (int) ALPHA);
                phoen_safe.setImageAlpha(255 - (int) ALPHA);


            }
        } else {
            rel_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));

        }
    }

    /**
     * A zero or negative count hides the badge entirely (GONE), so it takes no space; any positive
     * count is shown as plain digits.
     */
    public void initMessageCount(int messageCount) {
        if (messageCount > 0) {
            tv_message_count.setText("" + messageCount);
            tv_message_count.setVisibility(View.VISIBLE);
        } else {
            tv_message_count.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the cached UserInfo into the views whenever the "uhut.JIFEN" broadcast arrives.
     * Exceptions are caught inside the callback so a failed refresh does not escape into the
     * broadcast dispatch.
     */
    public void getBrodCastTorefresh() {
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
     * Fills every header and stats view from the UserInfo singleton without network access. Empty
     * strings are replaced by placeholders, so it can run before either server request has
     * answered.
     */
    public void readLoacal() throws Exception {

        // The round avatar comes from Utils.getSelfHeadImg, while the background uses the profile
        // picture URL after Utils.getCut90Url; onActivityResult loads both from getPicture
        // instead.
        HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(), detailuser_headimg.getHeadImageView());

        HttpUtil.luerImage(getActivity(), me_img_bg, Utils.getCut90Url(UserInfo.getInstance().getPicture()));
        // An empty medal value shows "none yet"; otherwise the value is followed by the counting
        // word. The server callback in getUesrOtherInfo treats the string "0" as none instead.
        medal_num.setText(TextUtils.isEmpty(UserInfo.getInstance().getMedalIds()) ? "暂无" : UserInfo.getInstance().getMedalIds() + "枚");
        // Empty follower or following counts fall back to "0", giving text such as "0 fans | 0
        // following".
        fans_num.setText((!TextUtils.isEmpty(UserInfo.getInstance().getTotalBeFollow()) ? UserInfo.getInstance().getTotalBeFollow() : "0") + " 粉丝  |  "
                + (!TextUtils.isEmpty(UserInfo.getInstance().getTotalFollow()) ? UserInfo.getInstance().getTotalFollow() : "0") + " 关注");
        // When no workout is recorded, the title and the three last-workout labels show
        // placeholder words that together urge the user to get up and exercise.
        text2.setText(!TextUtils.isEmpty(UserInfo.getInstance().getTitle()) ? UserInfo.getInstance().getTitle() : "懒虫");
        record_times.setText(!TextUtils.isEmpty(UserInfo.getInstance().getSportNum()) ? UserInfo.getInstance().getSportNum() : "0");
        text_type.setText(!TextUtils.isEmpty(UserInfo.getInstance().getLastname()) ? UserInfo.getInstance().getLastname() : "快点");
        train_time.setText(!TextUtils.isEmpty(UserInfo.getInstance().getLasttime()) ? UserInfo.getInstance().getLasttime() : "起来");
        final_time.setText(!TextUtils.isEmpty(UserInfo.getInstance().getDateTime()) ? UserInfo.getInstance().getDateTime() : "运动啦");
        //跑步等级
        runlv_type.setText(!TextUtils.isEmpty(UserInfo.getInstance().getMotionname()) ? UserInfo.getInstance().getMotionname() : "---");

        // The star count arrives as a string: "1", "2" or "3" makes that many running stars
        // visible. Any other value, or an empty one, changes no star.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMotionstarNum())) {
            String starnum = UserInfo.getInstance().getMotionstarNum();
            if (starnum.equals("1")) {
                runlv_star1.setVisibility(View.VISIBLE);
            } else if (starnum.equals("2")) {
                runlv_star1.setVisibility(View.VISIBLE);
                runlv_star2.setVisibility(View.VISIBLE);
            } else if (starnum.equals("3")) {
                runlv_star1.setVisibility(View.VISIBLE);
                runlv_star2.setVisibility(View.VISIBLE);
                runlv_star3.setVisibility(View.VISIBLE);
            }
        }
        //健身等级
        trainlv_type.setText(!TextUtils.isEmpty(UserInfo.getInstance().getTrainname()) ? UserInfo.getInstance().getTrainname() : "---");
        // Same star rule as the running level, applied to the training stars.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getTrainstarNum())) {
            String starnum = UserInfo.getInstance().getTrainstarNum();
            if (starnum.equals("1")) {
                trainlv_star1.setVisibility(View.VISIBLE);
            } else if (starnum.equals("2")) {
                trainlv_star1.setVisibility(View.VISIBLE);
                trainlv_star2.setVisibility(View.VISIBLE);
            } else if (starnum.equals("3")) {
                trainlv_star1.setVisibility(View.VISIBLE);
                trainlv_star2.setVisibility(View.VISIBLE);
                trainlv_star3.setVisibility(View.VISIBLE);
            }
        }
        detailuser_nickName.setText(UserInfo.getInstance().getNickName());
        // A certification name of "0" means not certified. Any other value shows the label with
        // the user's title and passes true as the second argument to the avatar cell's setHeight,
        // the only argument that differs between the two branches.
        if (!UserInfo.getInstance().getCertificationName().equals("0")) {
            authentication.setText("U认证：" + UserInfo.getInstance().getUserTitle());
            authentication.setVisibility(View.VISIBLE);
            detailuser_headimg.setHeight(70, true, false);
        } else {
            detailuser_headimg.setHeight(70, false, false);
        }

        text_language.setText(UserInfo.getInstance().getNews());
    }

    /**
     * Every clickable view shares the single onClick below, which tells them apart by view id.
     */
    public void addListener() {
        detailuser_headimg.setOnClickListener(this);
        me_setting.setOnClickListener(this);
        add_friends.setOnClickListener(this);
        phoen_safe.setOnClickListener(this);
        message_img.setOnClickListener(this);
        me_motion.setOnClickListener(this);
        me_record.setOnClickListener(this);
        me_runChengjiu.setOnClickListener(this);
        me_trainlv.setOnClickListener(this);
        me_runlv.setOnClickListener(this);
        me_share.setOnClickListener(this);
        me_wallet.setOnClickListener(this);
        me_medal.setOnClickListener(this);
        me_problem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The motion area and the record row fall through to the same case, so both open the
            // workout record screen.
            case R.id.me_motion:
            case R.id.me_record://运动记录
                Intent intent = new Intent(getActivity(), MyRecordActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.me_runChengjiu://个人成就
                Intent intent1 = new Intent(getActivity(), MyAchievementActivity.class);
                // The achievement and medal screens receive the user id under the key "userId".
                intent1.putExtra("userId", UserInfo.getInstance().getUserId());
                getActivity().startActivity(intent1);
                break;
            case R.id.me_runlv://运动等级
                Intent intent4 = new Intent(getActivity(), UserLevelActivity.class);
                // Prefixing "" turns the numeric level id into a String extra, so the level
                // screens must read "levelId" as a string.
                intent4.putExtra("levelId", "" + UserInfo.getInstance().getMotionId());
                intent4.putExtra("pic", UserInfo.getInstance().getPicture());
                getActivity().startActivity(intent4);
                break;
            case R.id.me_trainlv://健身等级
                Intent intent5 = new Intent(getActivity(), UserTrainLevelActivity.class);
                intent5.putExtra("levelId", "" + UserInfo.getInstance().getTrainId());
                intent5.putExtra("pic", UserInfo.getInstance().getPicture());
                getActivity().startActivity(intent5);
                break;
            case R.id.me_medal://我的勋章
                Intent intent6 = new Intent(getActivity(), MeMedalActivity2.class);
                intent6.putExtra("userId", UserInfo.getInstance().getUserId());
                startActivity(intent6);
                break;
            case R.id.me_wallet://我的钱包
                Intent intent7 = new Intent(getActivity(), WalletAllActivity.class);
                startActivity(intent7);
                break;
            case R.id.me_problem://常见问题
                Intent intent8 = new Intent(getActivity(), UhutWebViewActivity.class);
                // The FAQ address is the "phonecms" value stored by ServiceSPHelper with "/faq"
                // appended; if that entry is absent, string concatenation yields "null/faq".
                // Sharing is switched off for this page.
                intent8.putExtra("url", ServiceSPHelper.ReadUser(getActivity()).get("phonecms") + "/faq");
                intent8.putExtra("isShare", false);
                startActivity(intent8);
                break;
            case R.id.me_share://分享UHUT
                Intent intent9 = new Intent(getActivity(), SendRedAppActivity.class);
                startActivity(intent9);
                break;
            case R.id.message_img:
                Intent tointent = new Intent(getActivity(), MessageActivity.class);
                getActivity().startActivity(tointent);
                break;
            case R.id.add_friends:
                // A new popup is built on every tap and anchored to the tapped icon.
                AddPopWindow addPopWindow = new AddPopWindow(getActivity());
                addPopWindow.showPopupWindow_me(v);
                break;
            case R.id.me_setting:
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intentSetting);
                break;
            case R.id.phoen_safe:
                Intent intentRegister = new Intent(getActivity(), Register1.class);
                // Opens the registration flow with type 2; the phone icon is visible only while
                // the server reports the mobile number as unverified.
                intentRegister.putExtra("type", 2);
                startActivity(intentRegister);
                break;
            case R.id.fme_headImg:
                //个人档案activity
                Intent personalMaterials = new Intent(getActivity(), PersonDynamicActivity.class);
                personalMaterials.putExtra("userId", UserInfo.getInstance().getUserId());
                // The request is started on the host activity with code 10, the same code
                // onActivityResult below checks before refreshing the avatar and names.
                getActivity().startActivityForResult(personalMaterials, 10);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same page name, so the
        // analytics service can measure time spent on this tab.
        MobclickAgent.onPageStart("fragment_我");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fragment_我");
    }


    /**
     * Requests the user's medal, follower and login data. The callback stores the fields in
     * UserInfo and commits them before updating the views, so a later readLoacal shows the same
     * values.
     */
    public void getUesrOtherInfo() {
        new GetUsingData().getUserWo(new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                UserWoEntity userWoEntity = JsonUtils.getEntityByJson(json, UserWoEntity.class);
                UserInfo.getInstance().setMedalIds(userWoEntity.getMedal());
                UserInfo.getInstance().setIsBinding(userWoEntity.getIsvalidMobile());
                UserInfo.getInstance().setMobile(userWoEntity.getMobile());
                UserInfo.getInstance().setTotalFollow(userWoEntity.getTotalFollow());
                UserInfo.getInstance().setTotalBeFollow(userWoEntity.getTotalBeFollow());
                UserInfo.getInstance().commit();
                // Unlike readLoacal, the server value "0" is what maps to "none yet" here; any
                // other value, including an empty one, gets the counting word appended.
                if (UserInfo.getInstance().getMedalIds().equals("0")) {
                    medal_num.setText("暂无");
                } else {
                    medal_num.setText(UserInfo.getInstance().getMedalIds() + "枚");
                }
                fans_num.setText(UserInfo.getInstance().getTotalBeFollow() + " 粉丝  |  "
                        + UserInfo.getInstance().getTotalFollow() + " 关注");
                // Total login days and the current consecutive streak drive the seven-day check-in
                // row.
                setSigh(userWoEntity.getTotalLogin(), userWoEntity.getContinuousLogin());
                // An isvalidMobile value of 0 shows the phone-binding icon; any other value
                // removes it with GONE.
                if (userWoEntity.getIsvalidMobile() == 0) {
                    phoen_safe.setVisibility(View.VISIBLE);
                } else {
                    phoen_safe.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Marks the login streak with nested checks, one level per day. Example: continuousLogin 3
     * checks boxes 1 to 3 and colours connecting lines l1 and l2. Values above 7 look the same as
     * 7, and 0 or less leaves the row untouched. The method only ever checks boxes and never
     * unchecks them.
     */
    public void setSigh(String totalLogin, int continuousLogin) {
        ((TextView) view.findViewById(R.id.totalLogin)).setText("累计" + totalLogin + "天");
        if (continuousLogin > 0) {
            ((CheckBox) view.findViewById(R.id.checkBox1)).setChecked(true);
            ((CheckBox) view.findViewById(R.id.checkBox1)).setTextColor(view.getResources().getColor(R.color.sign_line2));
            if (continuousLogin > 1) {
                ((CheckBox) view.findViewById(R.id.checkBox2)).setChecked(true);
                ((CheckBox) view.findViewById(R.id.checkBox2)).setTextColor(view.getResources().getColor(R.color.sign_line2));
                view.findViewById(R.id.l1).setBackgroundColor(view.getResources().getColor(R.color.sign_line2));
                if (continuousLogin > 2) {
                    ((CheckBox) view.findViewById(R.id.checkBox3)).setChecked(true);
                    ((CheckBox) view.findViewById(R.id.checkBox3)).setTextColor(view.getResources().getColor(R.color.sign_line2));
                    view.findViewById(R.id.l2).setBackgroundColor(view.getResources().getColor(R.color.sign_line2));
                    if (continuousLogin > 3) {
                        ((CheckBox) view.findViewById(R.id.checkBox4)).setChecked(true);
                        ((CheckBox) view.findViewById(R.id.checkBox4)).setTextColor(view.getResources().getColor(R.color.sign_line2));
                        view.findViewById(R.id.l3).setBackgroundColor(view.getResources().getColor(R.color.sign_line2));
                        if (continuousLogin > 4) {
                            ((CheckBox) view.findViewById(R.id.checkBox5)).setChecked(true);
                            ((CheckBox) view.findViewById(R.id.checkBox5)).setTextColor(view.getResources().getColor(R.color.sign_line2));
                            view.findViewById(R.id.l4).setBackgroundColor(view.getResources().getColor(R.color.sign_line2));
                            if (continuousLogin > 5) {
                                ((CheckBox) view.findViewById(R.id.checkBox6)).setChecked(true);
                                ((CheckBox) view.findViewById(R.id.checkBox6)).setTextColor(view.getResources().getColor(R.color.sign_line2));
                                view.findViewById(R.id.l5).setBackgroundColor(view.getResources().getColor(R.color.sign_line2));
                                if (continuousLogin > 6) {
                                    ((CheckBox) view.findViewById(R.id.checkBox7)).setChecked(true);
                                    ((CheckBox) view.findViewById(R.id.checkBox7)).setTextColor(view.getResources().getColor(R.color.sign_line2));
                                    view.findViewById(R.id.l6).setBackgroundColor(view.getResources().getColor(R.color.sign_line2));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Requests the user's workout summary and levels for the cached user id. The callback copies
     * the last workout and both levels into UserInfo, commits them, then redraws the same labels
     * and stars readLoacal fills.
     */
    public void getSportData() {
        String userId = UserInfo.getInstance().getUserId();
        new GetUsingData().getUserSport(userId, new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                MotionEntity motionEntity = JsonUtils.getEntityByJson(json, MotionEntity.class);
                // Prefixing "" converts the numeric sport count to the String type that UserInfo
                // stores.
                UserInfo.getInstance().setSportNum("" + motionEntity.getSportNum());
                UserInfo.getInstance().setTitle(motionEntity.getLastSport().getTitle());
                UserInfo.getInstance().setLastname(motionEntity.getLastSport().getName());
                UserInfo.getInstance().setLasttime(motionEntity.getLastSport().getTime());
                UserInfo.getInstance().setDateTime(motionEntity.getLastSport().getDateTime());
                //跑步
                UserInfo.getInstance().setMotionname(motionEntity.getMotionLevel().getName());
                UserInfo.getInstance().setMotionstarNum(motionEntity.getMotionLevel().getStarNum());
                // The level id arrives as a string and is parsed to int; a non-numeric value makes
                // Integer.parseInt throw a NumberFormatException.
                UserInfo.getInstance().setMotionId(Integer.parseInt(motionEntity.getMotionLevel().getId()));
                //健身
                UserInfo.getInstance().setTrainname(motionEntity.getTrainLevel().getName());
                UserInfo.getInstance().setTrainstarNum(motionEntity.getTrainLevel().getStarNum());
                UserInfo.getInstance().setTrainId(Integer.parseInt(motionEntity.getTrainLevel().getId()));
                UserInfo.getInstance().commit();

                // Unlike readLoacal, these labels take the server values as they are, with no
                // placeholder for empty strings.
                record_times.setText(UserInfo.getInstance().getSportNum());
                text_type.setText(UserInfo.getInstance().getLastname());
                train_time.setText(UserInfo.getInstance().getLasttime());
                final_time.setText(UserInfo.getInstance().getDateTime());
                text2.setText(UserInfo.getInstance().getTitle());
                //跑步等级
                runlv_type.setText(UserInfo.getInstance().getMotionname());

                // Same one-to-three star rule as readLoacal; here the values come straight from
                // the committed response.
                String runstar = UserInfo.getInstance().getMotionstarNum();
                if (runstar.equals("1")) {
                    runlv_star1.setVisibility(View.VISIBLE);
                } else if (runstar.equals("2")) {
                    runlv_star1.setVisibility(View.VISIBLE);
                    runlv_star2.setVisibility(View.VISIBLE);
                } else if (runstar.equals("3")) {
                    runlv_star1.setVisibility(View.VISIBLE);
                    runlv_star2.setVisibility(View.VISIBLE);
                    runlv_star3.setVisibility(View.VISIBLE);
                }
                //健身等级
                trainlv_type.setText(UserInfo.getInstance().getTrainname());
                String trainstar = UserInfo.getInstance().getTrainstarNum();
                if (trainstar.equals("1")) {
                    trainlv_star1.setVisibility(View.VISIBLE);
                } else if (trainstar.equals("2")) {
                    trainlv_star1.setVisibility(View.VISIBLE);
                    trainlv_star2.setVisibility(View.VISIBLE);
                } else if (trainstar.equals("3")) {
                    trainlv_star1.setVisibility(View.VISIBLE);
                    trainlv_star2.setVisibility(View.VISIBLE);
                    trainlv_star3.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fragments switched with show and hide are not recreated, so becoming visible again is the
     * moment to refetch both server summaries. Hiding does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                getUesrOtherInfo();
                getSportData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Keeps the unread badge current while the fragment exists, listening for the
     * "uhut.com.app.uhutnotifynum" broadcast.
     */
    private void initCounterReceiver() {
        Utils.recieveSystemBrodcast("uhut.com.app.uhutnotifynum", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                Bundle bd = intent.getExtras();
                if (bd != null) {
                    // A missing "messageCount" extra reads as 0, which hides the badge; a
                    // broadcast with no extras at all is ignored.
                    initMessageCount(bd.getInt("messageCount"));
                }
            }
        });
    }

    @Override
    public void callUid(String uid) {
        me_uid.setText("UID:" + uid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 110 for request 10 triggers a refresh of the avatar, background and
        // both nickname labels from UserInfo; every other result is ignored.
        if (requestCode == 10) {
            switch (resultCode) {
                case 110:
                    HttpUtil.LoadRoundImage(UserInfo.getInstance().getPicture(), detailuser_headimg.getHeadImageView());
                    HttpUtil.luerImage(getActivity(), me_img_bg, Utils.getCut90Url(UserInfo.getInstance().getPicture()));
                    user_name.setText(UserInfo.getInstance().getNickName());
                    detailuser_nickName.setText(UserInfo.getInstance().getNickName());
                    break;
                default:
                    break;
            }
        }
    }
}
