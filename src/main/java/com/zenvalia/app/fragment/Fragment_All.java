/*
 * Shows a list of contribution entries for the user id carried in the host activity's intent,
 * requested with the condition "sum". onCreateView inflates the layout, binds the views, reads the
 * id, attaches an adapter over the shared cont_list, shows a loading dialog and starts the
 * request. The callback then refills cont_list in place and notifies the adapter, or reveals the
 * network or empty placeholder. Tapping a row opens the person view for that entry's uid.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.ContributionAdapter;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.ContributionEntity;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_All extends MyBaseFragment{

    private View view;
    private ListView listView;
    private ContributionAdapter adapter;
    /**
     * The adapter is built over this same list instance, so results are copied into it with clear
     * and addAll and the field is never reassigned.
     */
    private List<ContributionEntity.ContributionBean> cont_list = new ArrayList<ContributionEntity.ContributionBean>();
    private ContributionData contData = null;
    private RelativeLayout null_nomal,wifi_null;
    private String userId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_weekall,null);
        // initView must run before initAadpter because listView is bound there, and getUserId must
        // run before getContribution because userId is passed to it.
        initView();
        getUserId();
        initAadpter();
        showLoadingDialog();
        getContribution(userId,"sum");
        return view;
    }

    private void initView(){
        listView = (ListView)view.findViewById(R.id.top_list);
        null_nomal = (RelativeLayout)view.findViewById(R.id.null_nomal);
        wifi_null = (RelativeLayout)view.findViewById(R.id.wifi_nomal);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows here, so the click position indexes cont_list
                // directly.
                String personal = cont_list.get(position).getUid();
                IntentUtils.jumpToPersonView(getActivity(), personal);
            }
        });
    }

    public void getUserId(){
        Intent intent=getActivity().getIntent();
        // userId stays null when the intent has no "userId" extra, and that null is passed on to
        // the request unchanged.
        userId=intent.getStringExtra("userId");
    }

    private void initAadpter(){
        adapter = new ContributionAdapter(cont_list,getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * 请求所有贡献列表
     */
    public void getContribution(String ownerId,String condition){
        contData = new ContributionData();
        contData.getContributionList(ownerId,condition, new ContributionData.CallJson() {
            @Override
            public void callJson(Object _json) {
                // The callback receives the string "faild" when the request fails and JSON text
                // otherwise, so only the failure case shows the network placeholder.
                if (_json.equals("faild")){
                    dismissDialog();
                    wifi_null.setVisibility(View.VISIBLE);
                    ToastUtil.showShort(R.string.fmt_iap_err);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(_json.toString());
                        String code = jsonObject.getString("code");
                        // Codes 900, 61008 and 911 all show the empty placeholder, 1000 carries
                        // data, and any other code changes no view and only dismisses the dialog.
                        switch (Integer.parseInt(code)){
                            case 900:
                                null_nomal.setVisibility(View.VISIBLE);
                                break;
                            case 1000:
                                ContributionEntity contEntity = JsonUtils.getEntityByJson(_json.toString(),ContributionEntity.class);
                                // A null or empty data list shows the empty placeholder and leaves
                                // any rows already in cont_list in place; past this point data is
                                // non-null, so the next check always passes.
                                if(contEntity.getData()==null || contEntity.getData().size()==0){
                                    null_nomal.setVisibility(View.VISIBLE);
                                    break;
                                }
                                if (contEntity.getData()!=null){
                                    wifi_null.setVisibility(View.GONE);
                                    null_nomal.setVisibility(View.GONE);
                                    // Clearing first makes each successful response replace the
                                    // rows instead of appending to them.
                                    cont_list.clear();
                                    cont_list.addAll(contEntity.getData());
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 61008:
                                null_nomal.setVisibility(View.VISIBLE);
                                break;
                            case 911:
                                null_nomal.setVisibility(View.VISIBLE);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every path, including after a JSONException, so the loading dialog
                // never stays open; on the failure path it is dismissed a second time.
                dismissDialog();
            }
        });
    }
}
