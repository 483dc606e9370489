/*
 * Shows a bottom popup in a live room: viewers get report reasons, and the host gets a mute or
 * unmute toggle for one user, with each choice passed to LiveHelper. The constructor fixes the
 * mode and target, showShareWindow builds and sizes the layout for that mode, and each click does
 * at most one action and then dismisses.
 */
package com.zenvalia.uhutilvb.presenters.customviews;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.uhutilvb.presenters.LiveHelper;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;

/**
 * 举报
 *
 */
public class ReportPopwindow extends PopupWindow implements View.OnClickListener {
    Context context;
    View view;
    LiveHelper mLiveHelper;
    /**
     * true shows only the mute button; false shows the five report reasons.
     */
    boolean isZhubo;
    /**
     * Current mute state of userId; it sets both the button label and whether a click mutes or
     * unmutes.
     */
    boolean isSilenced;
    String userId = null;

    /**
     * 屏蔽或举报
     *
     * @param isZhubo 是否为主播
     * @param userId  要被禁言的用户
     */
    public ReportPopwindow(Context context, LiveHelper LiveHelper, boolean isZhubo, String userId, boolean isSilenced) {
        this.context = context;
        this.mLiveHelper = LiveHelper;
        this.isZhubo = isZhubo;
        this.userId = userId;
        this.isSilenced = isSilenced;
    }

    /**
     * Host mode hides manager_rl and is 150dp tall; report mode is 370dp; the cancel button is
     * wired in both.
     */
    public void showShareWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_live_report, null);

        if (isZhubo) {
            TextView btnNoVoice = (TextView) view.findViewById(R.id.btn_live_noVoice);
            view.findViewById(R.id.manager_rl).setVisibility(View.GONE);
            btnNoVoice.setVisibility(View.VISIBLE);
            btnNoVoice.setOnClickListener(this);
            if (isSilenced)
                btnNoVoice.setText("解除禁言");
            else
                btnNoVoice.setText("禁言");
            setHeight(RunUtils.dip2px(context, 150f));
        } else {
            view.findViewById(R.id.btn_dirty).setOnClickListener(this);
            view.findViewById(R.id.btn_false).setOnClickListener(this);
            view.findViewById(R.id.btn_virus).setOnClickListener(this);
            view.findViewById(R.id.btn_illegal).setOnClickListener(this);
            view.findViewById(R.id.btn_yellow).setOnClickListener(this);
            setHeight(RunUtils.dip2px(context, 370F));
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // 设置弹出窗体的View
        this.setContentView(view);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置方式动画
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 在底部显示
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles no message types; every message falls to default.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {

        // Report reasons become codes 1 to 5, sent with the live id taken from CurLiveInfo.
        switch (view.getId()) {
            case R.id.btn_cancel: //取消
                this.dismiss();
                break;
            case R.id.btn_yellow: //色情低俗
                mLiveHelper.ReportTv(CurLiveInfo.getLiveId(), 1);
                break;
            case R.id.btn_dirty: //涉及隐私
                mLiveHelper.ReportTv(CurLiveInfo.getLiveId(), 2);
                break;
            case R.id.btn_false: //政治谣言
                mLiveHelper.ReportTv(CurLiveInfo.getLiveId(), 3);
                break;
            case R.id.btn_virus:  //涉嫌诈骗
                mLiveHelper.ReportTv(CurLiveInfo.getLiveId(), 4);
                break;
            case R.id.btn_illegal: //违法犯罪
                mLiveHelper.ReportTv(CurLiveInfo.getLiveId(), 5);
                break;
            case R.id.btn_live_noVoice: //解除/禁言（主播）
                // The duration is sent as a string in seconds: "0" lifts the mute, and 86400 = 24
                // × 60 × 60.
                if (isSilenced) {
                    //解除禁言
                    mLiveHelper.setSilenced("0", userId);
                } else {
                    //禁言 24 小时（单位：秒）
                    mLiveHelper.setSilenced("86400", userId);
                }
                break;

        }
        // Every click closes the window after its action, including cancel and any unmatched id.
        this.dismiss();
    }
}
