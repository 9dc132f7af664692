/*
 * Lets the user pick a location for a post. Once the location-permission dialog grants or returns,
 * the map is set up with this activity as its location source, and a one-shot AMap location client
 * starts. The first successful fix fills the "my location" header row, centres the blue dot (on an
 * earlier pick when one was passed in) and starts an asynchronous POI search around that point,
 * after which the client is destroyed. Results fill poiItems and poiItemEntitys at matching
 * indexes for the list adapter. Tapping a row or the header checks that index, drops a marker and
 * returns the chosen PoiItemEntity through setResult.
 */
package com.telratra.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telratra.app.R;
import com.telratra.app.adapter.PeripheryPoitionItemAdapte;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ReleaseDynamicLBSLocationActivity extends BaseActivity implements AMap.OnMapLoadedListener, LocationSource,
		AMapLocationListener, PoiSearch.OnPoiSearchListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView mCheckIv;
	private TextView mTitleTv, mAddressTv;
	/**
	 * Entry for the device's own position, built by myLocation; its positon -1 marks it apart from
	 * search-result indexes, and sendLocation falls back to it when no result row is checked.
	 */
	private PoiItemEntity myPoiItem;
	private Marker detailMarker;
	private MapView mapView;
	private AMap aMap;
	private ProgressDialog progDialog = null;
	/**
	 * Kept so onPoiSearched can drop any result whose query is not the latest one sent.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private ListView mPoiLv;
	private PeripheryPoitionItemAdapte mItemAdapte;
	private View mFristView;
	private LayoutInflater mInflater;
	/**
	 * Raw results and their PoiItemEntity copies share indexes; sendLocation and
	 * setOnclickItemCheck read both lists by the same i.
	 */
	private List<PoiItem> poiItems;// poi数据
	private List<PoiItemEntity> poiItemEntitys;// poi数据
	/**
	 * Earlier selection passed in by the caller; positon -1 means "my location", any other value
	 * is an index into the results.
	 */
	private PoiItemEntity checkedPoiItem;
	/**
	 * Set on the first accepted fix so onLocationChanged searches only once.
	 */
	private boolean isSeach = false;
	private RelativeLayout mFristItemLayout;
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		checkedPoiItem = (PoiItemEntity)intent.getSerializableExtra("intent_extra_data_location_checked");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lbs_location);
		mInflater = LayoutInflater.from(getActivity());
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 必须要写
		initFristItem();
		initViews();


		// Both onResult and onGrant call init, which is guarded by aMap == null, so the map is set
		// up once even if both fire.
		PrePermissionDialog.showLocationDialog(new PermissionUtil.PermissionSettingResult() {
			@Override
			public void onResult(int requestCode, Intent resultIntent) {
				init();
			}

			@Override
			public void onDeny(String permissionName) {
				showWarnToast(permissionName);
			}

			@Override
			public void onGrant(String permissionName) {
				init();
			}
		});
	}


	/**
	 * Inflated as the list's header row; it stays hidden until myLocation gets a fix carrying an
	 * address.
	 */
	private void initFristItem() {
		mFristView = mInflater.inflate(R.layout.adpter_periphery_poition_item, null);

		mFristItemLayout = (RelativeLayout) mFristView.findViewById(R.id.frist_item_layout);
		mFristItemLayout.setVisibility(View.GONE);
		mTitleTv=(TextView)mFristView.findViewById(R.id.title);
		mAddressTv=(TextView)mFristView.findViewById(R.id.address);
		mCheckIv=(ImageView)mFristView.findViewById(R.id.check);
		mFristItemLayout.setOnClickListener(this);
	}

	private void initViews() {


		CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		titleBar.setActivity(this);
		titleBar.setBackBtnIcon();
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
		titleBar.setCenterTitleColor();
		titleBar.setCenterTitle(R.string.lbs_location_title);
		mPoiLv=(ListView)findViewById(R.id.poi_listview);
		mPoiLv.setOnItemClickListener(this);
		// The header is added before setAdapter, which the header-view API on ListView requires on
		// older platform versions.
		mPoiLv.addHeaderView(mFristView);
		LinearLayout linearLayout=(LinearLayout)findViewById(R.id.no_show_pos);
		mItemAdapte=new PeripheryPoitionItemAdapte(this);
		mPoiLv.setAdapter(mItemAdapte);
		linearLayout.setOnClickListener(this);
	}
	/**
	 * Returns the first checked result, with location text "city·title" (city "A", title "B" gives
	 * "A·B"; an empty city gives just "B"). With none checked it returns myPoiItem, and if that is
	 * null too, nothing is returned and the activity stays open.
	 */
	private void sendLocation() {
		StringBuffer stringBuffer = new StringBuffer();
		for(int i = 0; i < poiItemEntitys.size();i++){
			if(poiItemEntitys.get(i).isCheck()){
				String cityName = poiItems.get(i).getCityName();
				stringBuffer.append(cityName);
				if(cityName != null&&!"".equals(cityName)){
					stringBuffer.append("·");
				}
				stringBuffer.append(poiItemEntitys.get(i).getTitle());
				poiItemEntitys.get(i).setLocation(stringBuffer.toString());
				Intent intent = new Intent();
				intent.putExtra("intent_extra_data_location", poiItemEntitys.get(i));
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
		// 未选中周边位置时，返回我的位置
		if(myPoiItem!=null){
			Intent intent = new Intent();
			intent.putExtra("intent_extra_data_location", myPoiItem);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();

			// The entity list is created only here, so onPoiSearched fills nothing until init has
			// run.
			poiItemEntitys = new ArrayList<PoiItemEntity>();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Enabling the location layer while this activity is the LocationSource is what leads AMap
		// to call activate() and begin locating.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮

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
		checkedPoiItem = null;
		mapView.onDestroy();
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		dissmissProgressDialog();// 隐藏对话框
		// 1000 is handled as success; 27 and 32 each get their own warning string, and any other
		// code gets a generic one.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条

					poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始

					List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					// When there are no results but the search offers suggestion cities, no
					// warning is shown and the previous list stays.
					if (poiItems != null && poiItems.size() > 0&&poiItemEntitys!=null) {
						//赋值到PoiItemEntity
						poiItemEntitys.clear();
						for(int i=0;i<poiItems.size();i++){
							PoiItemEntity poiItemEntity=new PoiItemEntity();
							poiItemEntity.setTitle(poiItems.get(i).getTitle());
							poiItemEntity.setAddress(poiItems.get(i).getSnippet());
							poiItemEntity.setLat(poiItems.get(i).getLatLonPoint().getLatitude());
							poiItemEntity.setLon(poiItems.get(i).getLatLonPoint().getLongitude());
							//从地图哪里跳的传过来的位置
							if(checkedPoiItem!=null){
								if (i==checkedPoiItem.getPositon()){
									poiItemEntity.setCheck(true);
								}
							}else {
								poiItemEntity.setCheck(false);
							}

							poiItemEntitys.add(poiItemEntity);
						}
						mItemAdapte.setDataList(poiItemEntitys);
						mItemAdapte.notifyDataSetChanged();
					} else if (suggestionCities == null || suggestionCities.size() <= 0) {
						showWarnToast(R.string.lbs_location_no_result);
					}
				}
			} else {
				showWarnToast(R.string.lbs_location_no_result);
			}
		} else if (rcode == 27) {
			showWarnToast(R.string.lbs_location_error_network);
		} else if (rcode == 32) {
			showWarnToast(R.string.lbs_location_error_key);
		} else {
			showWarnToast(R.string.lbs_location_error);
		}
	}

	@Override
	public void deactivate() {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only the first successful fix is handled. isSeach stays true and mListener is cleared
		// below, so later callbacks do nothing.
		if (!isSeach&&mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
			isSeach=true;
			myLocation(amapLocation);
			// The coordinates are overwritten only after myLocation has read the real fix, so the
			// header keeps the device's address while the blue dot and search centre on the
			// earlier pick.
			if (checkedPoiItem!=null){
				amapLocation.setLatitude(checkedPoiItem.getLat());
				amapLocation.setLongitude(checkedPoiItem.getLon());
				// The header check icon is shown when the earlier pick was "my location" or when
				// there is no earlier pick.
				if(checkedPoiItem.getPositon()==-1){
					mCheckIv.setVisibility(View.VISIBLE);
				}else{
					mCheckIv.setVisibility(View.INVISIBLE);
				}
			}else {
				mCheckIv.setVisibility(View.VISIBLE);
			}

				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				amapLocation.getProvider();
				String city = "" + amapLocation.getCity();
				String address = "" + amapLocation.getDistrict();
				doSearchQuery(geoLat, geoLng, city, address);// 执行搜索方法

				destroyActivate();
		}
	}

	/**
	 * Clearing mListener also makes the guard in onLocationChanged fail for any late callback.
	 * Nulling the client lets activate build a new one if the map calls it again.
	 */
	private void destroyActivate() {
		mListener = null;
		//周边搜索释放定位
			if (mlocationClient != null) {
				mlocationClient.stopLocation();
				mlocationClient.onDestroy();
			}
		mlocationClient = null;
	}

	/**
	 * The header and myPoiItem are filled only when the fix has an extras bundle with a non-null
	 * "desc" string. Spaces are removed from it, and the location text becomes "city·address".
	 */
	private void myLocation(AMapLocation amapLocation) {
		Bundle bundle=amapLocation.getExtras();
		if(bundle!=null){
			mFristItemLayout.setVisibility(View.VISIBLE);
			mTitleTv.setText("我的位置");
			String address=bundle.getString("desc");
			if(address!=null&&amapLocation!=null){
				address = address.replace(" ", "");
				if(address!=null){
					mAddressTv.setText(address);
					myPoiItem=new PoiItemEntity();
					myPoiItem.setTitle("我的位置");
					myPoiItem.setAddress(address);
					myPoiItem.setPositon(-1);
					myPoiItem.setLat(amapLocation.getLatitude());
					myPoiItem.setLon(amapLocation.getLongitude());
					myPoiItem.setLocation(amapLocation.getCity() + "·"+address);
				}
			}
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(double geoLat, double geoLng, String city, String address) {
		// doSearchQuery is called only after the first fix, so aMap is already set here.
		showProgressDialog();// 显示进度框
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		String keyWord = "" ;

		query = new PoiSearch.Query(keyWord, "00|", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// One page of at most 10 results is requested, so the list never shows more than 10 rows.
		query.setPageSize(10);// 设置每页最多返回多少条poiitem

		LatLonPoint lp = new LatLonPoint(geoLat, geoLng);

		PoiSearch poiSearch = new PoiSearch(ReleaseDynamicLBSLocationActivity.this, query);
		poiSearch.setOnPoiSearchListener(ReleaseDynamicLBSLocationActivity.this);
		// 设置搜索区域为以lp点为圆心，其周围2000米范围
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
		poiSearch.searchPOIAsyn();// 异步搜索

	}

	/**
	 * 显示进度对话框
	 */
	private void showProgressDialog() {
		// One dialog is reused. It cannot be cancelled, so it stays until onPoiSearched dismisses
		// it.
		if (progDialog == null)
			progDialog = new ProgressDialog(ReleaseDynamicLBSLocationActivity.this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在搜索中");
		progDialog.show();
	}

	/**
	 * 隐藏进度对话框
	 */
	private void dissmissProgressDialog() {
		try {
			if (progDialog != null) {
				progDialog.dismiss();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is stored even when a client already exists; onLocationChanged needs it
		// non-null to act.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mlocationClient.disableBackgroundLocation(true);
			AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mLocationOption.setOnceLocation(true);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}


	/**
	 * item点击事件回调方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header row takes list position 0, so with one header, list position 1 maps to
		// poiItems index 0.
		int newPosition=position-mPoiLv.getHeaderViewsCount();
		PoiItem item=poiItems.get(newPosition);
		setOnclickItemCheck(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude(),newPosition);
	}

	/**
	 * Called with -1 for "my location", which unchecks every result so that sendLocation falls
	 * back to myPoiItem. Any earlier marker is cleared so only the new one shows, and sendLocation
	 * then ends the activity with the result.
	 */
	private void setOnclickItemCheck(double lat,double lon,int newPosition) {
		try {
			aMap.clear();
			final LatLng curlatLng = new LatLng(lat, lon);
			aMap.addMarker(new MarkerOptions()
					.position(curlatLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
			for (int i = 0; poiItems != null && i < poiItems.size(); i++) {
				PoiItemEntity poiItem = poiItemEntitys.get(i);
				if(i==newPosition){
					poiItem.setCheck(true);
				}else{
					poiItem.setCheck(false);
				}
			}

			mItemAdapte.notifyDataSetChanged();
			if(newPosition==-1){
				mCheckIv.setVisibility(View.VISIBLE);
			}else {
				mCheckIv.setVisibility(View.INVISIBLE);
			}
			sendLocation();
		} catch (Exception e) {
		}
	}


	@Override
	public void onMapLoaded() {
		 // Zooms in closely once the map is ready; the centre comes from the blue dot set in
		 // onLocationChanged.
		 aMap.moveCamera(CameraUpdateFactory.zoomTo(20f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frist_item_layout://我的位置
			// Does nothing until a fix has built myPoiItem.
			if(myPoiItem!=null){
				setOnclickItemCheck( myPoiItem.getLat(), myPoiItem.getLon(),-1);
			}
			break;
			case R.id.no_show_pos://不显示位置
				Intent intent = new Intent();
				// This result carries only this key, with an empty value, and no
				// intent_extra_data_location.
				intent.putExtra("intent_extra_data_null_location", "");
				setResult(RESULT_OK, intent);
				finish();
				break;

		default:
			break;
		}
		
	}

}
