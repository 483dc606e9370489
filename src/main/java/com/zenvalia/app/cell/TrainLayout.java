/*
 * Shows recommended training items as a horizontal list inside one list cell, and opens the
 * training video list when the view with id relative is tapped. onFinishInflate finds the
 * RecyclerView and registers the click listener. setData must come after that, since it uses that
 * RecyclerView, and each non-null call builds a new layout manager and adapter from the passed
 * list.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.TrainingVideoListActivity;
import com.zenvalia.app.adapter.Fragment_Recom_TrainAdapter;
import com.zenvalia.app.entity.RecommendTrain;

import java.util.List;

public class TrainLayout extends LinearLayout implements ListCell, View.OnClickListener {

    List<RecommendTrain> mRecommendTrainList;
    private RecyclerView trainListView;
    private Fragment_Recom_TrainAdapter trainAdapter;

    public TrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        trainListView = (RecyclerView) findViewById(R.id.fragment_home_uhut_train);
        findViewById(R.id.relative).setOnClickListener(this);
    }

    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter) {
        // A null data leaves whatever adapter an earlier call installed.
        if (data != null) {
            // Only the raw List type is checked by this cast; the elements are taken to be
            // RecommendTrain without a check.
            mRecommendTrainList = (List<RecommendTrain>) data;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            trainListView.setLayoutManager(linearLayoutManager);
            // The adapter gets the same list reference that is kept in mRecommendTrainList.
            trainAdapter = new Fragment_Recom_TrainAdapter(getContext(), mRecommendTrainList);
            trainListView.setAdapter(trainAdapter);
        }

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative:
                Intent intent = new Intent(getContext(), TrainingVideoListActivity.class);
                getContext().startActivity(intent);
        }
    }
}
