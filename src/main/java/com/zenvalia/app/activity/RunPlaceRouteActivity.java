/*
 * Map screen that marks a start point from the string extras "Lat" and "Lon" and shows the "Area"
 * text as a label and as the marker title. The camera is centred on the point at zoom 15, and the
 * user's own location layer is switched on. The activity drives the MapView's lifecycle by hand:
 * onResume, onPause, onSaveInstanceState and onDestroy each call super and then the matching
 * MapView method.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zenvalia.app.R;

/**
 * 图案跑起点位置：地图上标出 "Lat"/"Lon"（字符串）处的起点和 "Area" 地址，并显示我的位置
 */
public class RunPlaceRouteActivity extends BaseFragmentActivity {

	/**
	 * The activity must forward its lifecycle calls to this view, as each callback below does.
	 */
	private MapView mapView;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_place_route);
		mapView = (MapView) findViewById(R.id.route_map);
		// MapView 需要先收到 onCreate 才能 getMap
		mapView.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("起点位置");
		String area = getIntent().getStringExtra("Area");
		((TextView) findViewById(R.id.route_address)).setText(area);
		// Both extras go through Double.parseDouble, so each must be present and numeric or the
		// activity fails while opening.
		LatLng place = new LatLng(Double.parseDouble(getIntent().getStringExtra("Lat")),
				Double.parseDouble(getIntent().getStringExtra("Lon")));
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.addMarker(new MarkerOptions()
				.position(place)
				.title(area)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.activityaddress_icon_place)));
		// The camera is centred on the point first and zoomed second, which keeps the marker in
		// the middle of the view.
		aMap.moveCamera(CameraUpdateFactory.newLatLng(place));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		default:
			break;
		}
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
		// Saves the map's state into the same Bundle that mapView.onCreate receives when the
		// activity is recreated.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
