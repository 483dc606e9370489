/*
 * Shows one page of the welcome guide. The arguments posation (1 to 5) and type choose which
 * full-screen image is shown and whether the experience button is visible. The two-argument
 * constructor writes both values to the arguments bundle and onCreateView reads them back, so a
 * page rebuilt through the no-argument constructor keeps them. The button opens LoginUhutActivity
 * and finishes the host activity. A static AnimationDrawable shared by all pages can be stopped
 * through stopAnimation or set to a frame by handler.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.LoginUhutActivity;
import com.zenvalia.app.utils.HttpUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页
 */
public class Fragment_WelcomePager extends Fragment
{
    View view;
    private int posation;
    /**
     * Only written, in initView.
     */
    Bundle bundle = new Bundle();
    TextView welcom_experience;
    ImageView welcom_img;
    /**
     * Static, so every page shares one drawable; each call to initView replaces it with a new
     * AnimationDrawable.
     */
    private static AnimationDrawable ad;
    int type = 0;

    /**
     * 收到消息 0 时切换到动画第 3 帧
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                ad.selectDrawable(2);
            }
        }
    };

    public Fragment_WelcomePager()
    {
    }

    @SuppressLint("ValidFragment")
    public Fragment_WelcomePager(int posation, int type)
    {
        this.posation = posation;
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("posation", posation);
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Values in the arguments override the constructor fields, so they survive the fragment
        // being recreated.
        if (getArguments() != null)
        {
            posation = getArguments().getInt("posation");
            type = getArguments().getInt("type");
        }
        view = inflater.inflate(R.layout.fragment_welcomepager, null);
        initView();
        checkPos();
        addNextListener(welcom_experience);
        return view;
    }

    /**
     * 初始化控件
     */
    public void initView()
    {
        welcom_img = (ImageView) view.findViewById(R.id.welcom_img);
        welcom_experience = (TextView) view.findViewById(R.id.welcom_experience);
        // An alpha of 90 out of 255 leaves the button background about 35% opaque.
        welcom_experience.getBackground().setAlpha(90);
        ad = new AnimationDrawable();
        bundle.putInt("posation", posation);
    }

    /**
     * 显示控件
     */
    public void checkPos()
    {
        // Only page 5 shows the button. Any posation outside 1 to 5 leaves the image unset and the
        // button at its layout visibility.
        switch (posation)
        {
        case 1:
        	
            HttpUtil.displayFromDrawable(R.drawable.welcome1 , welcom_img);
            welcom_experience.setVisibility(View.GONE);
            break;
        case 2:
        	
            HttpUtil.displayFromDrawable(R.drawable.welcome2 , welcom_img);
            welcom_experience.setVisibility(View.GONE);
            break;
        case 3:
        	
            HttpUtil.displayFromDrawable(R.drawable.welcome3 , welcom_img);
            welcom_experience.setVisibility(View.GONE);
            break;
        case 4:
        	
            HttpUtil.displayFromDrawable(R.drawable.welcome4 , welcom_img);
            welcom_experience.setVisibility(View.GONE);
            break;
        case 5:
        	
            HttpUtil.displayFromDrawable(R.drawable.welcome5 , welcom_img);
            welcom_experience.setVisibility(View.VISIBLE);
            break;
        }
        // type -1 hides the button even on page 5; other type values change nothing here.
        if (type == -1)
        {
            welcom_experience.setVisibility(View.GONE);
        }
    }
    /**
     * 体验按钮点击事件
     * 
     * @param tv
     */
    public void addNextListener(TextView tv)
    {
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            	/**跳转到登录页*/
            	Intent intent=new Intent(getActivity(),LoginUhutActivity.class);
            	startActivity(intent);	
            	// Finishing the host activity takes the guide off the back stack, so pressing Back
            	// from the login screen does not return to it.
            	getActivity().finish();   
            }
        });
    }

    /**
     * 停止动画
     */
    public static void stopAnimation()
    {   
        // ad stays null until some page's initView has run.
        if (ad != null)
        {
            ad.stop();
        }
    }

    /** 统计 */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("fragment_欢迎页");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("fragment_欢迎页");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
