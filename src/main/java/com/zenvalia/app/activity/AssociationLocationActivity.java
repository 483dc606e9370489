/*
 * Shows one location on an AMap map with a marker and fills in a readable address by reverse
 * geocoding. The point comes from "lat"/"lng" string extras when the "from" extra is true or
 * absent. When "from" is false, it comes from a Rong LocationMessage in the "location" extra.
 * intitTitle reads the extras before initView uses latlng, title and menssage to place the marker
 * and start the geocode query. The MapView's lifecycle calls are forwarded from the activity's
 * own, and tapping the marker plays a bounce animation.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvalia.app.R;
import com.zenvalia.app.utils.LogUhut;

import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

public class AssociationLocationActivity extends BaseFragmentActivity implements
		AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
		View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

	private AMap aMap;

	private MapView mapView;

	private String title;

	private String menssage;

	private LatLng latlng;

	private LocationMessage mMsg;

	private Marker marker2;

	// 导航控件
	UiSettings uiset;

	//头部控件
	View head;
	ImageView head_back;
	TextView head_title;

	private GeocodeSearch geocoderSearch;

	TextView assloc_message;
	
	private LatLonPoint latLonPoint ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_association_location);
		mapView = (MapView) findViewById(R.id.assloc_map);
		// The MapView must get onCreate with the saved state before getMap is called in initView.
		mapView.onCreate(savedInstanceState);
		intitTitle();
		initView();
	}

	private void intitTitle() {
		head = findViewById(R.id.assloc_head);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_title.setText("活动地址");
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		if (intent != null) {
			// A missing "from" extra counts as true, so the lat/lng path is the default.
			boolean from = intent.getBooleanExtra("from", true);
			if(from){
			title = intent.getStringExtra("actName");
			menssage = intent.getStringExtra("address");
			String lat = intent.getStringExtra("lat");
			String lng = intent.getStringExtra("lng");
			LogUhut.e("lat", "lat:"+lat+"lng:"+lng);
			// Both coordinates arrive as strings and are parsed with Double.parseDouble.
			latlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			latLonPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
			
		}else if (getIntent().hasExtra("location")) {
			mMsg = getIntent().getParcelableExtra("location");
			title = mMsg.getPoi();
			// In the message path the marker gets the POI as its title and no snippet.
			menssage = null;
			latlng = new LatLng(mMsg.getLat(), mMsg.getLng());
			latLonPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
			head_title.setText("地址信息");
		}}
	}

	private void initView() {
		// On this first call aMap is null, so the marker is added through setUpMap, which also
		// registers the map listeners.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		} else {
			addMarkersToMap(latlng, title, menssage);
		}
		assloc_message = (TextView) findViewById(R.id.assloc_message);
		
		//初始化导航
		uiset = aMap.getUiSettings();
		uiset.setZoomControlsEnabled(false);
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The query runs asynchronously, and its result arrives in onRegeocodeSearched, which
		// fills assloc_message.
		getAddress(latLonPoint);
	}

	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		addMarkersToMap(latlng, title, menssage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void addMarkersToMap(LatLng position, String title, String snippet) {
		// An anchor of (0.5, 0.5) puts the centre of the icon on the coordinate.
		MarkerOptions markerOption1 = new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(position)
				.title(title)
				.snippet(snippet)
				.draggable(true)
				.period(50)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.activityaddress_icon_place));
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		markerOptionlst.add(markerOption1);

		List<Marker> markerlst = aMap.addMarkers(markerOptionlst, true);
		// The single added marker is kept so onMarkerClick can tell whether it was the one tapped.
		marker2 = markerlst.get(0);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.equals(marker2)) {
			if (aMap != null) {
				jumpPoint(marker, latlng);
			}
		}
		// The event is not consumed, so the map's default marker-click handling still runs after
		// the bounce starts.
		return false;
	}

	public void jumpPoint(final Marker marker, final LatLng centerLatLng) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(centerLatLng);
		// The animation starts 100 screen pixels above the marker's point, since a negative y
		// offset moves up the screen.
		startPoint.offset(0, -100);// 设置跳跃幅度
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// Progress t is the bounce-shaped value of elapsed/1500 ms. At elapsed 0, t is 0
				// and the marker sits at the raised start. At 1500 ms, t reaches 1 and the marker
				// lands on centerLatLng.
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				// Each frame mixes the two positions linearly by t. For example, t = 0.5 puts the
				// marker halfway between the raised point and the centre.
				double lng = t * centerLatLng.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * centerLatLng.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				if (t < 1.0) {
					// The frame is rescheduled about every 16 ms until t reaches 1.
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 fills and shows the address; any other code leaves the view as the layout
		// sets it.
		if (rCode == 0) {
            LogUhut.e("返回返回", ""+result.getRegeocodeAddress().getFormatAddress());
			assloc_message.setText(result.getRegeocodeAddress()
					.getFormatAddress());
			assloc_message.setVisibility(View.VISIBLE);
		}
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		// The lookup searches within a 200 meter radius, and "autonavi" names the coordinate type
		// of the point.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

}
