/*
 * Shows the list of group notifications, with rows supplied by AddGroupListAdapter. The adapter is
 * built in onCreate and built again in onResume, so the list is recreated each time the screen
 * returns to the foreground. That includes returning after a confirm screen closes. Item clicks
 * are registered, but the handler does nothing, so any row behaviour must come from the adapter.
 * Pressing the back key returns result code 1 before finishing, while the title's back arrow
 * finishes without setting a result.
 */
package com.zenvalia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.adapter.AddGroupListAdapter;
import com.zenvalia.app.utils.DBUtils;

public class AddGroupListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    ListView addgroup_list;
    AddGroupListAdapter groupAdapter;
    View head;
    ImageView head_back;
    TextView head_title;
    DbUtils db = DBUtils.getDB();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgrouplist);
        intitView();
        initTitleView();
        setAdapter();
    }

    /**
     * Creates a fresh adapter instead of refreshing the existing one, so each call rebuilds the
     * rows from the adapter's constructor.
     */
    private void setAdapter() {
        groupAdapter = new AddGroupListAdapter(this);
        addgroup_list.setAdapter(groupAdapter);
    }

    private void intitView() {
        addgroup_list = (ListView) findViewById(R.id.addgroup_list);
        // The listener is attached, but onItemClick is empty.
        addgroup_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            // Result code 1 with an empty Intent tells the caller this screen was left with the
            // back key.
            setResult(1, intent);
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void initTitleView() {
        head = findViewById(R.id.addgroup_title);
        head_back = (ImageView) head.findViewById(R.id.head_back);
        head_title = (TextView) head.findViewById(R.id.head_title);
        head_title.setText("社团通知");
        head_back.setVisibility(View.VISIBLE);
        head_back.setImageResource(R.drawable.back);
        head_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddGroupListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list so that changes made elsewhere while this screen was paused appear on
        // return.
        setAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
