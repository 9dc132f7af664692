/*
 * Shows a map, takes one location fix (or a point passed in by the caller), searches points of
 * interest within 2000 m of it, lists them, and returns the one the user picks. onCreate builds
 * the title bar and list, then init registers this activity as the map's location source, which
 * leads the map to call activate and start the location client. The first good fix in
 * onLocationChanged starts an asynchronous search whose results in onPoiSearched fill poiItems and
 * poiItemEntitys as index-matched lists. onItemClick marks one entry as checked, and the title
 * bar's right button returns that entry; the no_show_pos view returns a "no location" extra
 * instead.
 */
package com.telratra.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telratra.app.R;
import com.telratra.app.adapter.PeripheryPoitionItemAdapte;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.widget.CustomTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 定位并搜索周边POI，选择要发送的位置
 */
public class LBSLocationActivity extends BaseActivity implements
		AMap.OnMapLoadedListener, LocationSource, AMapLocationListener,
		PoiSearch.OnPoiSearchListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Null until init; init's null check keeps map setup to a single run.
	 */
	private AMap aMap;
	private MapView mapView;
	/**
	 * Given by the map in activate and cleared in deactivate; fixes are ignored while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate and destroyed and nulled in deactivate, so the next activate
	 * builds a fresh client.
	 */
	private AMapLocationClient mAMapLocationManager;
	/**
	 * Kept so onPoiSearched can drop results that belong to any other query object.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	/**
	 * Set only when the caller passes a coordinate; when present it replaces the device fix's
	 * latitude and longitude.
	 */
	private LatLonPoint intentPoint;// 初始的地址点
	private LatLonPoint seachPoint;// 搜索的中心点
	/**
	 * Index i here and index i in poiItemEntitys describe the same place; onItemClick and the send
	 * button rely on this.
	 */
	private List<PoiItem> poiItems;// poi数据
	private Marker detailMarker;
	private PoiResult poiResult; // poi返回的结果
	private ProgressDialog progDialog = null;// 搜索时进度条
	private ListView mPoiLv;
	private PeripheryPoitionItemAdapte mItemAdapte;
	private List<PoiItemEntity> poiItemEntitys;
	private LinearLayout mNoShowPosLayout;
	private CustomTitleBar m_vTitleBar;
	/**
	 * Set on the first accepted fix and never cleared, so one search runs per activity instance
	 * even though the client keeps reporting every 5 s.
	 */
	private boolean isSeach = false;// 防止多次搜索

	@Override
	public void initIntentParam(Intent pIntent) {
		super.initIntentParam(pIntent);
		double lat = pIntent.getDoubleExtra(
				"intent_extra_data_location_lat", 0);
		double lon = pIntent.getDoubleExtra(
				"intent_extra_data_location_lon", 0);
		// 0 is the getDoubleExtra default, so (0,0) counts as "no point given", while (0, 116.4)
		// still yields a point.
		if (lat != 0 || lon != 0) {
			intentPoint = new LatLonPoint(lat, lon);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lbs_location);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its own onCreate with the saved state before init asks it for the map; the
		// lifecycle overrides below forward to it in the same way.
		mapView.onCreate(savedInstanceState);
		initViews();
		init();
	}

	/* 初始化界面 */
	private void initViews() {
		m_vTitleBar = ((CustomTitleBar) findViewById(R.id.page_home_custom_titlebar));
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon(R.drawable.action_back);// 设置返回按钮的图标
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);// 设置toolbar的背景颜色
		m_vTitleBar.setCenterTitleColor(R.color.white);//设置中间文字的颜色
		m_vTitleBar.setCenterTitle(R.string.lbs_location_title);// 设置titlebar的中间的文字
		m_vTitleBar.setRightBtnBackground(R.drawable.write_send);// 设置右边按钮的背景
		mPoiLv = (ListView) findViewById(R.id.poi_listview);// PoiItemEntity
		mPoiLv.setOnItemClickListener(this);
		mNoShowPosLayout = (LinearLayout) findViewById(R.id.no_show_pos);
		mItemAdapte = new PeripheryPoitionItemAdapte(LBSLocationActivity.this);
		mPoiLv.setAdapter(mItemAdapte);
		mNoShowPosLayout.setOnClickListener(this);
		// Returns the first checked entry as "city·title"; with no entry checked (for example
		// before results arrive, when the list is empty) the tap does nothing and the screen stays
		// open.
		m_vTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringBuffer titleSb = new StringBuffer();// 地址的title
				titleSb.append("");
				for (int i = 0; i < poiItemEntitys.size(); i++) {
					if (poiItemEntitys.get(i).isCheck()) {
						String city = poiItems.get(i).getCityName();
						titleSb.append(city);
						// The dot is added only for a non-empty city, so city "" and title "Park"
						// give just "Park".
						if (city != null && !"".equals(city)) {
							titleSb.append("·");
						}
						titleSb.append(poiItemEntitys.get(i).getTitle());
						// The combined text is written into the entity itself before it is put
						// into the result intent.
						poiItemEntitys.get(i).setLocation(titleSb.toString());
						Intent intent = new Intent();
						intent.putExtra(
								"intent_extra_data_location",
								(Serializable) poiItemEntitys.get(i));
						LBSLocationActivity.this.setResult(RESULT_OK, intent);
						LBSLocationActivity.this.finish();
						break;
					}
				}
			}
		});
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			// Created here, after initViews, so the list exists before any search result or button
			// tap uses it.
			poiItemEntitys = new ArrayList<PoiItemEntity>();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// Transparent stroke and fill hide the accuracy circle around the location dot.
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the source means that enabling the location layer below
		// makes the map call activate with its listener.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setZoomControlsEnabled(false);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location client while paused; because isSeach stays true, a
		// client started again later does not trigger a second search.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		intentPoint = null;
		mapView.onDestroy();
	}

	/**
	 * These platform-style location callbacks do nothing; fixes arrive through the AMapLocation
	 * overload below.
	 */
	public void onLocationChanged(Location location) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onProviderDisabled(String provider) {

	}

	/**
	 * 定位成功后的回调
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A fix is accepted only once, only while the map's listener is set, and only with error
		// code 0.
		if (!isSeach && mListener != null && aLocation != null
				&& aLocation.getErrorCode() == 0) {
			isSeach = true;
			if (intentPoint != null) {// 判断是否需要定位点
				// Only latitude and longitude are replaced, so the map dot and search centre
				// follow the passed point while city and district still come from the device fix.
				aLocation.setLatitude(intentPoint.getLatitude());
				aLocation.setLongitude(intentPoint.getLongitude());
			}
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			aLocation.getProvider();
			String city = "" + aLocation.getCity();// 获取城市信息
			String district = "" + aLocation.getDistrict();// 获取区信息
			doSearchQuery(geoLat, geoLng, city, district);// 直接进行主要界面的功能展开
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(double geoLat, double geoLng, String city,
			String district) {

		// The dialog cannot be cancelled, so it stays up until a search callback dismisses it.
		showProgressDialog();// 显示进度框
		// Passing null removes any map click handler while the search runs.
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		query = new PoiSearch.Query("", "00|", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		seachPoint = new LatLonPoint(geoLat, geoLng);
		if (seachPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// Limits results to a 2000 m circle around the fix; searchPOIAsyn returns at once and
			// results arrive in onPoiSearched.
			poiSearch.setBound(new PoiSearch.SearchBound(seachPoint, 2000, true));// 设置搜索区域为以seachPoint为圆心，其周围2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	private void showProgressDialog() {
		// One dialog is created and reused by each later search.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在搜索中");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The listener is replaced on every call, but a client is built only when none exists, so
		// repeated activations do not start a second client.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = new AMapLocationClient(this);
			// 定位间隔最短5000毫秒，GPS优先
			mAMapLocationManager.setLocationOption(new AMapLocationClientOption().setInterval(5000).setGpsFirst(true));
			mAMapLocationManager.setLocationListener(this);
			mAMapLocationManager.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.stopLocation();
			mAMapLocationManager.onDestroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * poi详细信息回调
	 */
	@Override
	public void onPoiItemSearched(final PoiItem result, int rCode) {
		// The dialog is dismissed first, whatever the result code.
		dissmissProgressDialog();

		// The network and key errors get their own messages; any other non-zero code is shown as a number.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null) {// 搜索poi的结果
				// detailMarker is never assigned in this activity, so a successful result reaches
				// no further step here.
				if (detailMarker != null) {
					StringBuffer infoText = new StringBuffer(
							result.getSnippet());
					StringBuffer sb = new StringBuffer("地址：" + result.getSnippet()
							+ "\n电话：" + result.getTel() + "\n类型："
							+ result.getTypeDes());
					Log.d("xwz", "sb = " + sb.toString());
					if (result.getPoiExtension() == null) {
						Toast.makeText(this, "此Poi点没有深度信息", 2000).show();
					}
				}
			} else {
				Toast.makeText(this, "没有结果", 2000).show();
			}
		} else if (rCode == AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION) {
			Toast.makeText(this, "网络未连接", 2000).show();
		} else if (rCode == AMapException.CODE_AMAP_INVALID_USER_KEY) {
			Toast.makeText(this, "高德key未注册", 2000).show();
		} else {
			Toast.makeText(this, "其他错误：" + rCode, 2000).show();
		}
	}

	/**
	 * poi数据搜索返回结果
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The dialog is dismissed first, whatever the result code.
		dissmissProgressDialog();

		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {
				// 搜索poi的结果
				if (result.getQuery().equals(query)) { // 是否是同一条
					poiResult = result;
					// With a page size of 10, at most 10 places are listed.
					poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() > 0
							&& poiItemEntitys != null) {
						// Cleared and refilled in the same order as poiItems, so both lists stay
						// index-aligned.
						poiItemEntitys.clear();
						for (int i = 0; i < poiItems.size(); i++) {
							PoiItemEntity poiItemEntity = new PoiItemEntity();
							poiItemEntity.setTitle(poiItems.get(i).getTitle());
							poiItemEntity
									.setAddress(poiItems.get(i).getSnippet());
							poiItemEntity.setLat(poiItems.get(i)
									.getLatLonPoint().getLatitude());
							poiItemEntity.setLon(poiItems.get(i)
									.getLatLonPoint().getLongitude());
							// Every new entry starts unchecked, so the user must tap one before
							// the send button returns anything.
							poiItemEntity.setCheck(false);
							poiItemEntitys.add(poiItemEntity);
						}
						mItemAdapte.setDataList(poiItemEntitys);
						mItemAdapte.notifyDataSetChanged();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {

					} else {
						Toast.makeText(this, "没有结果", 2000).show();
					}
				}

			} else {
				Toast.makeText(this, "没有结果", 2000).show();
			}
		} else if (rCode == AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION) {
			Toast.makeText(this, "网络未连接", 2000).show();
		} else if (rCode == AMapException.CODE_AMAP_INVALID_USER_KEY) {
			Toast.makeText(this, "高德key未注册", 2000).show();
		} else {
			Toast.makeText(this, "其他错误：" + rCode, 2000).show();
		}
	}

	/**
	 * 点击listview的回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// clear removes every marker on the map, so only the newly tapped place stays marked.
		aMap.clear();
		// position indexes both lists directly; no header views are added to the list, so position
		// equals the data index.
		PoiItem poiItem = poiItems.get(position);
		LatLng latlng = new LatLng(poiItem.getLatLonPoint().getLatitude(),
				poiItem.getLatLonPoint().getLongitude());
		MarkerOptions markerOptions = new MarkerOptions().position(latlng);
		aMap.addMarker(markerOptions);
		// Exactly one entry ends up checked: tapping position 2 of 10 checks entry 2 and unchecks
		// the other nine.
		for (int i = 0; i < poiItems.size(); i++) {
			PoiItemEntity poi = poiItemEntitys.get(i);
			if (i == position) {
				poi.setCheck(true);
			} else {
				poi.setCheck(false);
			}
		}
		mItemAdapte.notifyDataSetChanged();
	}

	/**
	 * 初始化amap完成时候的事件
	 */
	@Override
	public void onMapLoaded() {
		// Zooms to level 20 when the map first finishes loading.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(20f));// 第一次显示地图时候放大到的大小
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_show_pos:// 不显示位置
			Intent intent = new Intent();
			// An empty string under a separate key lets the caller tell "no location" apart from a
			// chosen place.
			intent.putExtra(
					"intent_extra_data_null_location", "");
			LBSLocationActivity.this.setResult(RESULT_OK, intent);
			LBSLocationActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
