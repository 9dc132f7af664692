/*
 * Builds its whole layout in code: a title bar, two text lines and a map filling the rest. The
 * layout is built after the base onCreate has read the intent. The MapView receives each lifecycle
 * call the map library needs: onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.widget.CustomTitleBar;

/**
 * 聊天里的位置消息: 在地图上标出 intent_extra_data_location 带来的地点 (PoiItemEntity), 并显示它的名称和地址.
 */
public class ShowLBSLocationActivity extends BaseActivity {

    private MapView mapView;
    private PoiItemEntity mPoiItem;

    @Override
    public void initIntentParam(Intent intent) {
        // super runs first, then the extra is read. AddressDetailsOfMapActivity relies on this
        // order by rewriting the extra before it calls super.
        super.initIntentParam(intent);
        mPoiItem = (PoiItemEntity) intent.getSerializableExtra("intent_extra_data_location");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs the page steps, so mPoiItem is already set when the views below
        // are built.
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        CustomTitleBar titleBar = new CustomTitleBar(this);
        titleBar.setActivity(this);
        titleBar.setBackBtnIcon();
        titleBar.setCenterTitle("位置");
        layout.addView(titleBar);

        TextView titleView = new TextView(this);
        TextView addressView = new TextView(this);
        // Without a location extra the texts stay empty and no marker is added.
        if (mPoiItem != null) {
            titleView.setText(mPoiItem.getTitle());
            addressView.setText(mPoiItem.getAddress());
        }
        layout.addView(titleView);
        layout.addView(addressView);

        mapView = new MapView(this);
        layout.addView(mapView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        // The map library needs onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        if (aMap != null && mPoiItem != null) {
            LatLng latLng = new LatLng(mPoiItem.getLat(), mPoiItem.getLon());
            aMap.addMarker(new MarkerOptions().position(latLng).title(mPoiItem.getTitle()));
            // Centres on the point at zoom level 16.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed after the activity's own teardown.
        super.onDestroy();
        mapView.onDestroy();
    }
}
