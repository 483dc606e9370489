/*
 * Shows a ranking grid for a chosen period. The tabs labelled 月, 周 and 日 request "month", "week"
 * or "day" data through RunThemeData.getGameByTime, and the JSON result refills the list behind
 * ThemeTopAdapter. The first load happens in lazyLoad with "month", the tab that initView already
 * highlights. Each tab tap shows the loading dialog, fetches again and recolours the tabs. The
 * callback then dismisses the dialog and switches between the grid and the "暂无数据" panel. Tapping a
 * grid cell opens PersonalRecordActivity with that row's TopData.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.PersonalRecordActivity;
import com.zenvalia.app.adapter.ThemeTopAdapter;
import com.zenvalia.app.data.RunThemeData;
import com.zenvalia.app.entity.PatternTopEntity;
import com.zenvalia.app.entity.TopData;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ThemeTop extends MyBaseFragment implements View.OnClickListener
{
    private View view;
    private LinearLayout linearType;
    private LinearLayout linearCity;
    private LinearLayout linearSort;
    private TextView textView_month;
    private TextView textView_week;
    private TextView textView_day;
    private GridView theme_girdview;
    /**
     * The same instance is handed to the adapter and read by the item click; it is cleared and
     * refilled, never reassigned.
     */
    private List<TopData> list = new ArrayList<TopData>();
    /**
     * Replaced with a new RunThemeData on every request.
     */
    private RunThemeData data=null;
    private LinearLayout no_showLine;
    private TextView text_NoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_themeoptions, null);
        initView();
        initAdapter();
        theme_girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent=new Intent(getActivity(),PersonalRecordActivity.class);
                // position indexes list directly, so list has to stay in the adapter's item order.
                // The cast to Serializable throws at runtime if the TopData object does not
                // implement it.
                intent.putExtra("gameRecord", (Serializable)list.get(position));
                startActivity(intent);
            }
        });
        return view;
    }
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first load asks for "month", matching the tab highlighted in initView; no loading
        // dialog is shown for it.
        themeTop("month");
    }

    private void initView()
    {
    	no_showLine=(LinearLayout) view.findViewById(R.id.no_data_show);
    	text_NoData=(TextView) view.findViewById(R.id.noDatashow_tv1);
    	text_NoData.setText("暂无数据");
    	// The empty-data panel starts hidden; only the request callback shows it.
    	no_showLine.setVisibility(View.GONE);
        linearType = (LinearLayout) view.findViewById(R.id.linear_type);
        linearCity = (LinearLayout) view.findViewById(R.id.linear_city);
        linearSort = (LinearLayout) view.findViewById(R.id.linear_sort);
        textView_month=(TextView) view.findViewById(R.id.textView_type);
		textView_week=(TextView) view.findViewById(R.id.textView_city);
		textView_day=(TextView) view.findViewById(R.id.textView_sort);
		textView_month.setText("月");
		textView_week.setText("周");
		textView_day.setText("日");
		// Only the month label gets the highlight colour here; the other two keep their layout
		// colour until a tab is tapped.
		textView_month.setTextColor(MyApplication.getContext().getResources().getColor(R.color.theme_options_true));
        linearSort.setOnClickListener(this);
        linearCity.setOnClickListener(this);
        linearType.setOnClickListener(this);
        theme_girdview = (GridView) view.findViewById(R.id.theme_girdview);
    }

    /**
     * 攀顶排行
     * */
    private void themeTop(String type)
    {
    	data = new RunThemeData();
        // The result arrives as an Object: either the string "faild" or JSON text, which is read
        // through toString().
        data.getGameByTime(type,getActivity(), new RunThemeData.CallJson() {
            @Override
            public void callJson(Object _json) {
            	  if(_json.equals("faild"))
        		  {
        		     ToastUtil.showShort(R.string.fmt_iap_err);
        		  }else{
        	        	try {
        					JSONObject object=new JSONObject(_json.toString());
        					String code=object.getString("code");
        					// The server code picks the outcome: 900 shows the empty panel, 1000
        					// carries data, and any other code leaves the views unchanged.
        					switch (Integer.parseInt(code))
        					{
        					case 900:
        						no_showLine.setVisibility(View.VISIBLE);
        						theme_girdview.setVisibility(View.GONE);
        						break;
        					case 1000:
        						 // This local JSONObject named data hides the data field; its own
        						 // "data" member is either the string "false" or the rows.
        						 JSONObject data=new JSONObject(object.getString("data"));
        							if(data.getString("data").equals("false"))  //无数据
        							{
        								no_showLine.setVisibility(View.VISIBLE);
        								theme_girdview.setVisibility(View.GONE);
        							}else{
        								// Parses the full response again into PatternTopEntity,
        								// whose rows sit at data.data.
        								PatternTopEntity topEntity= JsonUtils.getEntityByJson(_json.toString(), PatternTopEntity.class);
        					            if(topEntity.getData().getData()==null || topEntity.getData().getData().size()==0)
        					            {
        					            	no_showLine.setVisibility(View.VISIBLE);
        					            	theme_girdview.setVisibility(View.GONE);
        					            }else{
        					            if(topEntity.getData().getData() != null)
        					            {
        					               // Clearing and refilling keeps the list's identity, so
        					               // the adapter and the item click both see the new rows.
        					               // For example, switching from a 10-row month to a 3-row
        					               // day leaves 3 entries.
        					               list.clear();
        					               list.addAll(topEntity.getData().getData());
        					               theme_girdview.setVisibility(View.VISIBLE);
        					               no_showLine.setVisibility(View.GONE);
        					               adapter.notifyDataSetChanged();
        					            }
        					            }							
        						}
        						break;
        					default:
        						break;
        					}
    					} catch (JSONException e) {
    						e.printStackTrace();
    						// JSON that cannot be parsed falls back to the empty panel.
    						no_showLine.setVisibility(View.VISIBLE);
    						theme_girdview.setVisibility(View.GONE);
    					}
        		  }
            	// Reached after both the "faild" branch and the parsing branch, closing the dialog
            	// shown in onClick.
            	dismissDialog();
         }
       });
    }

    /**
     * Created in initAdapter, before any request, because the callback calls notifyDataSetChanged
     * on it.
     */
    private ThemeTopAdapter adapter;

    private void initAdapter()
    {
        adapter = new ThemeTopAdapter(list, getActivity());
        theme_girdview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v)
    {
        // linear_type requests month, linear_city week and linear_sort day. The chosen label gets
        // theme_options_true and the other two get run_typeface.
        switch (v.getId())
        {
        case R.id.linear_type:
            showLoadingDialog();
            themeTop("month");
            textView_month.setTextColor(MyApplication.getContext().getResources().getColor(R.color.theme_options_true));
    		textView_week.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
    		textView_day.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
            break;
        case R.id.linear_city:
        	 showLoadingDialog();
             themeTop("week");
             textView_month.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
     		 textView_week.setTextColor(MyApplication.getContext().getResources().getColor(R.color.theme_options_true));
     		 textView_day.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
            break;
        case R.id.linear_sort:
            showLoadingDialog();
            themeTop("day");
            textView_month.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
    		textView_week.setTextColor(MyApplication.getContext().getResources().getColor(R.color.run_typeface));
    		textView_day.setTextColor(MyApplication.getContext().getResources().getColor(R.color.theme_options_true));
            break;
        }
    }
}
