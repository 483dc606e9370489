/*
 * Lets the user pick a place from a list of nearby or keyword-matched POIs, once fine-location
 * permission is granted. Setup starts a location fix. The first successful fix runs an
 * empty-keyword search within 10 km of that point. Pressing the keyboard's done action switches to
 * a city-wide keyword search instead. Every search reports to onPoiSearched, which appends to
 * peList and posts a Handler message that refreshes the adapter and the list footer. secrchtype,
 * pageNo and query decide which search load-more repeats and which responses count. Picking a row
 * either returns the place as the activity result or sends a LocationMessage through
 * RongYunContext's last location callback.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.RongYunContext;
import com.zenvalia.app.adapter.PlaceSearchListAdapter;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.PlaceSearchEntity;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RequestLocation;
import com.zenvalia.app.utils.ToastUtil;

import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

public class PlaceSearchActivity extends BaseFragmentActivity implements PoiSearch.OnPoiSearchListener,AMap
        .OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.OnMarkerDragListener,AMap.OnMapLoadedListener,View
        .OnClickListener, AMap.InfoWindowAdapter,TextView.OnEditorActionListener,XListView.IXListViewListener {
    private AMap aMap;
    private MapView mapView;

    View head;
    ImageView head_back;
    TextView head_title;

    /**
     * Starts true, so load-more repeats the bounded nearby search. onEditorAction sets it false,
     * and from then on paging repeats the keyword search with poiString; nothing shown here sets
     * it back to true.
     */
    boolean secrchtype = true;//搜索类型  true = 芯搜索，false = 以前的搜索
    /**
     * Only read, never assigned in this class, so onPoiSearched always posts message 0 or 1 rather
     * than 2.
     */
    boolean lodpage = true;//加载下一页
    /**
     * Lets only the first successful location fix start the initial search; later fixes just
     * refresh the coordinates and city fields.
     */
    boolean locationtype = true;//定位成功后的检索


    /**
     * Centre of the bounded search, refreshed by each successful fix.
     */
    Double geoLat, geoLng;
    String cityString,cityCode;
    String poiString;
    AMapLocation location;

    TextView place_search_local;
    XListView paListView;

    /**
     * The most recently built query. onPoiSearched compares each result's query with it, so
     * responses to earlier searches are dropped.
     */
    PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private String keyWord = "";//关键字
    /**
     * Index of the last page requested by load-more. A new keyword search resets it to 0, and a
     * failed request for that page steps it back.
     */
    int pageNo = 0;// 定义当前显示的页数，初始值为0
    //要输入的poi搜索关键字
    EditText searchText;

    PoiResult poiResult; // poi返回的结果
    private List<PoiItem> poiItems;// poi数据
    List<SuggestionCity> suggestionCities;

    /**
     * Backing data for the list. Results are appended, so pages accumulate until a new search
     * clears it.
     */
    List<PlaceSearchEntity> peList;
    PlaceSearchListAdapter placeSearchListAdapter;
    LinearLayout place_search_linerly;

    int screenWidth;
    int screenHeight;

    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_place_search);
        // All view, map and search setup waits for the permission result.
        toCaptureActivity(savedInstanceState);

    }


    /**
     * Asks for fine location. On grant it runs setup in a fixed order: initView must run before
     * the list configuration and initMap, because it binds paListView and mapView. If permission
     * is denied, only the manual-setup dialog is shown and mapView stays null, which the lifecycle
     * overrides check for.
     */
    public void toCaptureActivity(final Bundle savedInstanceState){
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        doRequestPermissions(new PermissionRequestObj(permissions) {
            @Override
            public void callback(boolean allGranted, List<String> permissions, PermissionRequestObj pro) {
                if(allGranted){
                    init();
                    initView();
                    // Paging is driven by onLoadMore; pull-to-refresh stays off, and onRefresh is
                    // empty.
                    paListView.setPullLoadEnable(true);
                    paListView.setPullRefreshEnable(false);//设置是否允许下拉刷新
                    paListView.setXListViewListener(PlaceSearchActivity.this);
                    paListView.setFooterDividersEnabled(false);
                    initTitle();
                    setOnItemClick();
                    initMap();
                    // The map view needs the saved state here; the other lifecycle overrides
                    // forward their calls to it as well.
                    mapView.onCreate(savedInstanceState);// 此方法必须重写
                    findViewById(R.id.place_cacel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears only the keyword text; the current results and search mode
                            // stay as they are.
                            searchText.setText("");
                        }
                    });
                }else{
                    pro.showManualSetupDialog(PlaceSearchActivity.this,"定位权限" );
                }
            }
        });
    }


    /**
     * Ends the list's loading state. It is called after every search outcome and when no more
     * pages are available.
     */
    private void onLoad() {
        paListView.onLoad();
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null check keeps setUpMap, and so the listener registration, to a single run.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

    }

    public void initDialog() {
        showLoadingDialog();
    }
    /**
     * 配置amap对象
     */
    private void setUpMap() {
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }



    private void initTitle(){

        head=findViewById(R.id.place_search_title);
        head_back=(ImageView)head.findViewById(R.id.head_back);
        head_title=(TextView)head.findViewById(R.id.head_title);

        head_title.setText("选择地址");
        head_back.setVisibility(View.VISIBLE);
        head_back.setImageResource(R.drawable.back);
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();LogUhut.e("运行【2】","运行【2】");
            }
        });
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false leaves default marker-click handling to the map.
        return false;
    }
    /**
     * Returns the chosen row either to the caller or to the chat location callback, then closes
     * the page.
     */
    public void setOnItemClick() {
        paListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts one row ahead of peList, so a click on position 1 reads peList
                // index 0.
                position--;
                // A missing "from" extra defaults to true, which takes the activity-result path.
                if (getIntent().getBooleanExtra("from", true)) {
                    Intent intent = new Intent();
                    // On an empty list nothing is returned and the page stays open; otherwise
                    // result code 1 carries the place name, lat and lng.
                    if (peList != null && peList.size() != 0) {
                        intent.putExtra("place", peList.get(position).getName());
                        LogUhut.e("=====[]",peList.get(position).getName());
                        intent.putExtra("lat", peList.get(position).getLat());
                        intent.putExtra("lng", peList.get(position).getLng());
                        setResult(1, intent);LogUhut.e("运行【3】","运行【3】");
                        finish();
                    }
                } else {
                        // Builds a static-map image URL centred on the row, written as "lng,lat",
                        // at zoom 16 and size 540*240, with a marker on the same point. The URI
                        // becomes the preview of the LocationMessage.
                        Uri uri = Uri.parse("http://restapi.amap.com/v3/staticmap?")
                                .buildUpon()
                                .appendQueryParameter("location",peList.get(position).getLng()+","+ peList.get(position).getLat())
                                .appendQueryParameter("zoom", "16")
                                .appendQueryParameter("size", "540*240")
                                .appendQueryParameter("markers", "mid,,A:" + peList.get(position).getLng()+","+ peList.get(position).getLat())
                                .appendQueryParameter("key", "YOUR_AMAP_KEY")
                                .build();

                        LogUhut.e("uri","=====URL====="+ uri.toString());

                        mMsg = LocationMessage.obtain(peList.get(position).getLat(), peList.get(position).getLng(),peList.get(position).getName(), uri);

                        // No activity result is set on this path; the message goes only to the
                        // stored callback.
                        RongYunContext.getInstance().getLastLocationCallback().onSuccess(mMsg);
                    LogUhut.e("运行【4】","运行【4】");
                    finish();
                    }
                }
        });
    }

    LocationMessage mMsg;


    private void initView() {

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        mapView = (MapView) findViewById(R.id.place_search_map);
        place_search_local = (TextView) findViewById(R.id.place_search_local);
        paListView = (XListView) findViewById(R.id.place_search_listview);
        place_search_linerly = (LinearLayout) findViewById(R.id.place_search_linerly);
        // Hidden until handler message 0 or 1 shows it after the first results arrive.
        place_search_linerly.setVisibility(View.GONE);
        searchText = (EditText) findViewById(R.id.place_search_keyword);
        searchText.setOnEditorActionListener(this);

        peList = new ArrayList<PlaceSearchEntity>();
        // The handler calls notifyDataSetChanged whenever peList has been appended to.
        placeSearchListAdapter = new PlaceSearchListAdapter(peList, MyApplication.getContext());
        paListView.setAdapter(placeSearchListAdapter);


        // The loading dialog stays up until the first onPoiSearched dismisses it. A failed
        // location fix starts no search, so it stays shown in that case.
        initDialog();
    }

    /**
     * Starts location updates. Each fix with error code 0 stores the coordinates, the district
     * code and the city name. Failures and null fixes are ignored.
     */
    private void init() {
        RequestLocation.getInstance().startLocation(this, new LocationCallBack() {
            @Override
            public void location(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    location = amapLocation;
                    geoLat = amapLocation.getLatitude();
                    geoLng = amapLocation.getLongitude();
                    // The ad code scopes the first search; cityString scopes keyword searches and
                    // later pages.
                    cityCode=amapLocation.getAdCode();
                    cityString = amapLocation.getCity();
                    LogUhut.e("定位后的搜索","定位后的搜索");
                    if(locationtype) {
                        locationtype = false;
                        peList.clear();
                        // An empty keyword, bounded by the fix, returns nearby POIs of any type,
                        // page 0.
                        AmpPoi("",cityCode,true,0);
                    }
                }
            }
        });
    }

    /**
     * POI检索 applogic：根据关键字在地图中搜索位置
     * */
    private void AmpPoi(String keyWord,String city,boolean isbound,int pageNum) {
        //Poi搜索的参数一个是 要搜索的地址（本地搜索），一个是类型（传空值表示不限制），第三个是城市搜索
        query = new PoiSearch.Query(keyWord, "", city);
        // 设置每页最多返回多少条POI数据
        query.setPageSize(11);
        // 设置查询第几页（从第0页开始算起）
        query.setPageNum(pageNum);
        // 构造PoiSearch对象，并设置监听
        poiSearch = new PoiSearch(this, query);
        //设置搜索的中间点（绑定位置）和半径 新搜索
        if(isbound) {
            // A radius of 10000 m around the last fix. Keyword searches pass false and are limited
            // only by city.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint
                    (geoLat, geoLng), 10000));
        }
        // Each call replaces query and poiSearch, so results whose query no longer equals query
        // are ignored in onPoiSearched.
        poiSearch.setOnPoiSearchListener(this);
        // 通过参数开始POI搜索
        poiSearch.searchPOIAsyn();
    }

    /**
     *用id来搜索详细的Poi信息
     *@param poiId Poi的唯一标识
     */
    public void doSearchPoiDetail(String poiId) {
        // Skipped before any search has run or when no id is given; the detail callback below does
        // nothing with the answer.
        if (poiSearch != null && poiId != null) {
            poiSearch.searchPOIDetailAsyn(poiId);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {


    }

    /*POI搜索结果回调*/
    @Override
    public void onPoiSearched(PoiResult result, int resCode) {

        // Dismissed on every outcome, so a failed first search also clears the loading dialog.
        dismissDialog();
        // Only result code 0 with the current query attached changes the list. Any other result
        // code resets the footer and gives back a load-more page.
        if (resCode == 0) {
            if (result != null && result.getQuery() != null && result.getQuery().equals(query)) {// 搜索poi的结果
                poiResult = result;
                int page = poiResult.getPageCount();
                poiItems = poiResult.getPois();

                for (int i = 0; i < poiItems.size(); i++) {//把poiItems放到自定义的集合里去
                    PlaceSearchEntity peEntity=new PlaceSearchEntity();
                    // The name shown is the item's toString text.
                    peEntity.setName(poiItems.get(i).toString());
                    // City, district and snippet are joined with no separator.
                    peEntity.setAdd((poiItems.get(i).getCityName()+poiItems.get(i).getAdName()+poiItems.get(i).getSnippet()));
                    // Distance as reported by the search, with "m" appended.
                    peEntity.setDistance(poiItems.get(i).getDistance()+"m");
                    peEntity.setLat(poiItems.get(i).getLatLonPoint().getLatitude());
                    peEntity.setLng(poiItems.get(i).getLatLonPoint().getLongitude());

                    peList.add(peEntity);
                    LogUhut.e("POI检索", "" + poiItems.get(i).toString());
                    LogUhut.e("测试结果：", "距离：" + poiItems.get(i).getDistance() + "m");
                    LogUhut.e("位置名称：", "名称：" + poiItems.get(i).getCityName() + "," + poiItems.get(i)
                            .getAdName() + "," + poiItems.get(i)
                            .getSnippet());
                }

                Message msg;

                if(secrchtype) {//现在搜索的状态
                    if (lodpage) {
                        msg = handler.obtainMessage();//地址被搜索到的时候
                        msg.what = 0;
                        // Only the what value is sent, as a new empty message; the obtained msg
                        // object itself is never dispatched.
                        handler.sendEmptyMessage(msg.what);
                    } else {
                            msg = handler.obtainMessage();//下一页
                            msg.what = 2;
                            handler.sendEmptyMessage(msg.what);
                    }
                }else{
                    if (lodpage) {
                        msg = handler.obtainMessage();//以前的搜索(关键字)
                        msg.what = 1;
                        handler.sendEmptyMessage(msg.what);
                    } else {
                        msg = handler.obtainMessage();//下一页
                        msg.what = 2;
                        handler.sendEmptyMessage(msg.what);
                    }
                }
            }
        } else {
            // Example: pageNo is 2 and the page-2 request fails, so pageNo becomes 1. The next
            // onLoadMore increments it back to 2 and asks for the same page again.
            if (pageNo > 0 && query != null && query.getPageNum() == pageNo) {
                pageNo--;
            }
            onLoad();
        }
    }

    /**
     * Created on the main thread, so its cases can touch views and the adapter. Cases 0 and 1 do
     * the same thing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    place_search_linerly.setVisibility(View.VISIBLE);//刚打开的时候
                    onLoad();
                    placeSearchListAdapter.notifyDataSetChanged();
                    break;
                case 1://以前的搜索
                    place_search_linerly.setVisibility(View.VISIBLE);
                    onLoad();
                    placeSearchListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    onLoad();
                    placeSearchListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 监听拖动marker时事件回调
     */

    @Override
    public void onMarkerDrag(Marker marker) {
        LogUhut.e("==4==",""+marker.getPosition().toString());
    }

    /**
     * 监听拖动marker结束事件回调
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        LogUhut.e("==3==", ""+marker.getPosition().toString());
    }

    /**
     * 监听开始拖动marker事件回调
     */
    @Override
    public void onMarkerDragStart(Marker arg0) {
        LogUhut.e("==5==", ""+arg0.getPosition().toString());
    }

    /**
     * 自定义的InfoWindow点击监听事件
     */
    @Override
    public void onInfoWindowClick(Marker arg0) {
        LogUhut.e("==6==", ""+arg0.getPosition().toString());
    }

    /**
     * 地图加载成功事件回调
     *
     */
    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        LogUhut.e("==1==",""+marker.getPosition().toString());
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LogUhut.e("==2==",""+marker.getPosition().toString());
        return null;
    }



    /**
     * mapView is null until permission has been granted, so each forwarding call checks for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            // Location is stopped only when setup ran, since init and initView happen in the same
            // grant branch.
            RequestLocation.getInstance().onDestroyLocation();
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        LogUhut.e("搜索事件","搜索事件");
        // Only the done action starts a search. Returning false leaves the editor's default
        // handling in place.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            place_search_local.setText("搜索位置");
            peList.clear();
            pageNo = 0;
            // Switches load-more to repeat the keyword search from now on.
            secrchtype=false;
            poiString= searchText.getText().toString().trim();//搜索内容
            // Unbounded search limited to the city from the last fix, starting at page 0.
            AmpPoi(searchText.getText().toString().trim(),cityString,false,0);
        }
        return false;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Requests the next page of whichever search mode is active, or reports that there is no more
     * data.
     */
    @Override
    public void onLoadMore() {
        // A non-null mapView means setup has run.
        if (peList != null && mapView != null) {
            // Example: 11 items after page 0, and 11 > 0*10, so page 1 is requested. If the total
            // reaches 15, then 15 > 10 and page 2 is requested. If it stays at 15, then 15 is not
            // > 20, so the "no more data" toast is shown.
            if (peList.size() > pageNo*10) {// 如果当前加载的数据没有达到这一页的最大数
                pageNo++;
                if (secrchtype) {
                    AmpPoi("", cityString, true, pageNo);
                    LogUhut.e("新搜索", "心搜索");
                }
                else {
                    AmpPoi(poiString, cityString, false, pageNo);
                    LogUhut.e("旧搜索", "旧搜索");
                }
            }else {// 当前页面加载不出来为最后一页
                onLoad();
                ToastUtil.showShort("没有更多数据");
            }
        }
    }

}
