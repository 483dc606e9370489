/*
 * Help screen that shows one of two instruction panels, chosen by the "fromtype" intent extra. The
 * value "jifen" reveals the first panel under a points-help title. Any other value reveals the
 * second panel under a U-coin help title. onCreate binds the title bar and panels before reading
 * the extra, because the extra handling writes to both.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;

public class UseInstructionsActivity extends BaseFragmentActivity {

    View head;
    ImageView head_back;
    TextView head_title;
    RelativeLayout use_instructions_Rl1,use_instructions_Rl2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_instructions);
        initTitleView();
        initView();
        getIntentData();
    }

    private void getIntentData() {
        String  fromType=getIntent().getStringExtra("fromtype");
        // Only the chosen panel is made visible; the other keeps whatever visibility the layout
        // gives it.
        if(fromType.equals("jifen"))
        {
            use_instructions_Rl1.setVisibility(View.VISIBLE);
            head_title.setText("积分使用帮助");
        }else
        {   use_instructions_Rl2.setVisibility(View.VISIBLE);
            head_title.setText("U币使用帮助");
        }
    }

    private void initView() {
        // Both panels must be bound here, because getIntentData runs afterwards and makes one of
        // them visible.
        use_instructions_Rl2=(RelativeLayout) findViewById(R.id.use_instructions_Rl2);
        use_instructions_Rl1=(RelativeLayout) findViewById(R.id.use_instructions_Rl1);

    }

    /**
     * 初始化导航布局
     */
    private void initTitleView() {
        // The back button sits inside the included header view, so it is looked up through head
        // rather than the activity.
        head=findViewById(R.id.use_instructions_head);
        head_back=(ImageView)head.findViewById(R.id.head_back);
        head_title=(TextView)head.findViewById(R.id.head_title);
        head_back.setVisibility(View.VISIBLE);
        head_back.setImageResource(R.drawable.back);
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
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
