/*
 * Test screen: each tap on btn2 builds a danmu model with fixed id, text, image source and name
 * and passes it to the DanmuView through addOneDanmu.
 */
package com.zenvalia.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenvalia.app.R;
import com.zenvalia.uhutilvb.presenters.customviews.DanmuView;
import com.zenvalia.uhutilvb.presenters.model.DanmuModel;

public class DanMuText extends Activity {

    private DanmuView mDanmuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dan_mu_text);
        mDanmuView=(DanmuView)findViewById(R.id.danmu);
        findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new model is built on every tap, so repeated taps add further models that all
                // carry id 7.
                DanmuModel danmuModel=new DanmuModel();
                danmuModel.setId("7");
                danmuModel.setContent("你是一条狗");
                danmuModel.setSrc("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");
                danmuModel.setName("神仙");
                mDanmuView.addOneDanmu(danmuModel);
            }
        });

    }
}
