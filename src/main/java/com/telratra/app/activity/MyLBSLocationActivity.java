/*
 * Lets the user pick a place on a map and return it to the calling screen. Once location
 * permission is granted, it sets up the map and takes a single AMap location fix. That fix fills a
 * "my location" header row, and an asynchronous POI search within 2000 m of the fix (or of
 * coordinates passed in the intent) fills the list below. Tapping a row checks it and drops a
 * marker. The title bar's right button returns the checked place, or "my location" if none is
 * checked, as a PoiItemEntity extra. The isSeach flag lets only the first successful fix count,
 * and poiItems and poiItemEntitys are filled in the same loop so one index means the same place in
 * both.
 */
package com.telratra.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

/**
 * 地图定位
 */
public class MyLBSLocationActivity extends BaseActivity implements LocationSource, AdapterView.OnItemClickListener, AMap.OnMapLoadedListener,
        AMapLocationListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {
    /**
     * Search radius in metres around the fix; it is cast to int when the search bound is built.
     */
    private static final double BOUND_SEARCH_DISTANCE1 = 2000;
    private MapView mapView;
    private AMap aMap;
    /**
     * Listener the map hands over in activate(); fixes forwarded to it move the location dot.
     * destroyActivate() clears it, after which onLocationChanged ignores fixes.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private ProgressDialog progDialog = null;
    private Marker detailMarker;
    private TextView mAddressTv, mTitleTv;
    /**
     * Raw search results; index i matches poiItemEntitys[i] and list row i plus the header count.
     */
    private List<PoiItem> poiItems;
    private ListView mPoiLv;
    /**
     * Query of the latest search; onPoiSearched drops any result whose query is not equal to it.
     */
    private PoiSearch.Query query;
    private RelativeLayout mFristItemLayout;
    private ImageView mCheckIv;
    private LayoutInflater mInflater;
    private View mFristView;
    /**
     * Set on the first successful fix, so later callbacks return at once and only one search is
     * ever started.
     */
    private boolean isSeach = false;
    /**
     * When set, these coordinates replace the fix's position for the map and the search, while the
     * "my location" row keeps the real fix.
     */
    private LatLonPoint intentPoint;
    private List<PoiItemEntity> poiItemEntitys;// 附近地点适配器数据集合
    private PeripheryPoitionItemAdapte mItemAdapte;
    /**
     * Entry for the header row, built from the fix; its position of -1 is what setOnclickItemCheck
     * treats as "header selected".
     */
    private PoiItemEntity myPoiItem;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        double lat = intent.getDoubleExtra("intent_extra_data_location_lat", 0);
        double lon = intent.getDoubleExtra("intent_extra_data_location_lon", 0);

        // Both extras default to 0, so a point is kept only when at least one is non-zero; lat 0
        // and lon 0 means the device fix is used instead.
        if (lat != 0 || lon != 0) {
            intentPoint = new LatLonPoint(lat, lon);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_location);
        mInflater = LayoutInflater.from(getActivity());
        mapView = (MapView) findViewById(R.id.map);
        // The map view must get the saved state before getMap() is used in init().
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The header must exist before initViews(), which adds it to the list.
        initFristItem();
        initViews();
        showLocationLogic();
    }

    private void showLocationLogic() {
        // init() runs on a grant or on return from the settings screen; a denial only shows a
        // toast, so the map is never set up and the list stays empty.
        PrePermissionDialog.showLocationDialog(new PermissionUtil.PermissionSettingResult() {
            @Override
            public void onGrant(String desc) {
                init();
            }

            @Override
            public void onDeny(String desc) {
                showWarnToast(desc);
            }

            @Override
            public void onResult(int permissonType, Intent data) {
                init();
            }
        });
    }

    private void initFristItem() {
        // Inflated with no parent because it is later attached as a list header.
        mFristView = mInflater.inflate(R.layout.adpter_periphery_poition_item, null);
        mFristItemLayout = (RelativeLayout) mFristView.findViewById(R.id.frist_item_layout);
        mFristItemLayout.setVisibility(View.GONE);

        mTitleTv = (TextView) mFristView.findViewById(R.id.title);
        mAddressTv = (TextView) mFristView.findViewById(R.id.address);
        mCheckIv = (ImageView) mFristView.findViewById(R.id.check);
        mFristItemLayout.setOnClickListener(this);
    }

    private void initViews() {
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        titleBar.setActivity(this);
        // 设置标题栏
        titleBar.setBackBtnIcon();
        titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        titleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
        titleBar.setCenterTitleColor();
        titleBar.setCenterTitle(R.string.lbs_location_title);
        titleBar.setRightBtnBackground(R.drawable.write_send);
        mPoiLv = (ListView) findViewById(R.id.poi_listview);
        mPoiLv.setOnItemClickListener(this);
        // The header takes list position 0, so onItemClick subtracts getHeaderViewsCount() to get
        // a result index.
        mPoiLv.addHeaderView(mFristView);

        LinearLayout noShowPos = (LinearLayout) findViewById(R.id.no_show_pos);
        noShowPos.setVisibility(View.GONE);
        mItemAdapte = new PeripheryPoitionItemAdapte(this);
        mPoiLv.setAdapter(mItemAdapte);

        noShowPos.setOnClickListener(this);

        // 设置右侧按钮监听
        titleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // poiItemEntitys is only created in init(), so before permission is granted this
                // button does nothing.
                if (poiItemEntitys != null) {
                    StringBuffer buffer = null;
                    // The first checked entry wins. For example, city "Beijing" and title "Park"
                    // give "Beijing·Park", while an empty city name skips the separator.
                    for (int i = 0; i < poiItemEntitys.size(); i++) {
                        if (poiItemEntitys.get(i).isCheck()) {
                            buffer = new StringBuffer();
                            // Reading poiItems with the same index is valid because both lists are
                            // built together in onPoiSearched.
                            String cityName = poiItems.get(i).getCityName();
                            buffer.append(cityName);
                            if (cityName != null && !"".equals(cityName)) {
                                buffer.append("\u00b7");
                            }
                            StringBuffer append = buffer.append(poiItemEntitys.get(i).getTitle());
                            poiItemEntitys.get(i).setLocation(append.toString());
                            Intent it = new Intent();
                            it.putExtra("intent_extra_data_location", poiItemEntitys.get(i));
                            setResult(RESULT_OK, it);
                            finish();
                            return;
                        }
                    }
                    // If no nearby item is checked, or none was found, "my location" is returned.
                    // If that was never set, the page stays open.
                    if (myPoiItem != null) {
                        Intent it = new Intent();
                        it.putExtra("intent_extra_data_location", myPoiItem);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guards against setting the map up twice when both grant and settings callbacks fire.
        if (aMap == null) {
            aMap = mapView.getMap();
            poiItemEntitys = new ArrayList<>();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering as location source makes the map call activate(), which also calls
        // location(); the null check in location() keeps only one client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setZoomControlsEnabled(false);// 地图缩放控件
        aMap.getUiSettings().setScaleControlsEnabled(true);// 比例尺控件
        setupLocationStyle();
        location();
    }

    /**
     * 开始定位。
     */
    private void location() {
        // A client is built only when none exists. destroyActivate() nulls it after the first fix,
        // but isSeach then makes any new client's fixes ignored.
        if (null == mlocationClient) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.disableBackgroundLocation(true);

            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationOption.setOnceLocation(true);
            // Options, including the single-fix mode, must be applied before startLocation().
            mlocationClient.setLocationOption(locationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.location_marker));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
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
        // Called here so the location source is told to stop whenever the page leaves the
        // foreground.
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
        // Dropping the intent point keeps a late location callback from using it.
        intentPoint = null;
        mapView.onDestroy();
        // The client may already be gone after destroyActivate(), hence the check.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Builds the header row from the fix's "desc" extra with spaces removed, so "Some Road 12"
     * becomes "SomeRoad12". With no extras nothing changes. With extras but no desc, the row shows
     * its title but myPoiItem stays null, so the header click and the fallback result do nothing.
     */
    private void myLocation(AMapLocation amapLocation) {
        Bundle bundle = amapLocation.getExtras();
        if (bundle != null) {
            mFristItemLayout.setVisibility(View.VISIBLE);
            mTitleTv.setText("我的位置");
            String address = bundle.getString("desc");
            if (null != address) {
                address = address.replace(" ", "");
            } else {
                return;
            }
            mAddressTv.setText(address);
            mCheckIv.setVisibility(View.VISIBLE);
            myPoiItem = new PoiItemEntity();
            myPoiItem.setTitle("我的位置");
            myPoiItem.setAddress(address);
            // -1 marks this as the header entry in setOnclickItemCheck.
            myPoiItem.setPositon(-1);
            myPoiItem.setLat(amapLocation.getLatitude());
            myPoiItem.setLon(amapLocation.getLongitude());
            myPoiItem.setLocation(amapLocation.getCity() + "\u00b7" + address);
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(double latitude, double longitude, String lpCity, String lpDistrict) {
        showProgressDialog();// 显示进度框

        // Map taps are switched off while a search runs.
        aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
        query = new PoiSearch.Query("", "00|", lpCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem

        LatLonPoint lp = new LatLonPoint(latitude, longitude);

        // Results arrive in onPoiSearched, which matches them against the query field set just
        // above.
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // 设置搜索区域为以lp点为圆心，其周围2000米范围
        poiSearch.setBound(new PoiSearch.SearchBound(lp, (int) BOUND_SEARCH_DISTANCE1, true));
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // One dialog is reused and reconfigured on every show.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }

        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // Not cancelable, so only onPoiSearched closes it.
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索中");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        // 隐藏进度框
        if (progDialog != null) {
            // Any exception from dismiss is ignored, so a failed close never breaks result
            // handling.
            try {
                progDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Example: with one header, tapping row 3 gives result index 2.
        int position = i - mPoiLv.getHeaderViewsCount();
        // Ignores taps past the end of the result list.
        if (position >= poiItems.size()) return;
        PoiItem poiItem = poiItems.get(position);
        setOnclickItemCheck(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), position);
    }

    private void setOnclickItemCheck(double lat, double lng, int postion) {
        // Clearing removes the previous marker, so only the newly selected place is marked.
        aMap.clear();
        LatLng latLng = new LatLng(lat, lng);
        aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.location_marker)));
        // Checks only the entry at postion and unchecks the rest. A postion of -1 unchecks every
        // nearby entry, so the right button falls back to myPoiItem.
        for (int y = 0; poiItems != null && y < poiItems.size() && y < poiItemEntitys.size(); y++) {
            final PoiItemEntity entity = poiItemEntitys.get(y);
            if (y == postion) {
                entity.setCheck(true);
            } else {
                entity.setCheck(false);
            }
        }
        mItemAdapte.notifyDataSetChanged();
        // The header's check icon is visible only when the header itself is the selection.
        if (postion == -1) {
            mCheckIv.setVisibility(View.VISIBLE);
        } else {
            mCheckIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frist_item_layout:
                // The header can only be selected once a fix has produced myPoiItem.
                if (myPoiItem != null) {
                    setOnclickItemCheck(myPoiItem.getLat(), myPoiItem.getLon(), -1);
                }
                break;
            case R.id.no_show_pos:
                Intent it = new Intent();
                // Returns a result with no place, marked only by this extra holding an empty
                // string.
                it.putExtra("intent_extra_data_null_location", "");
                setResult(RESULT_OK, it);
                finish();
                break;
        }
    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {
        // 设置地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        // Single-item searches are not started here; this callback only logs.
        Log.d(TAG, "onPoiItemSearched: poitem = " + item.toString());
    }


    /**
     * 定位激活回调函数
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map once the location layer is enabled. It keeps the listener so fixes can
        // reach the dot and starts the client if none exists.
        mListener = listener;
        location();
    }

    /**
     * 定位停止回调函数
     */
    @Override
    public void deactivate() {
    }

    private void destroyActivate() {
        // With the listener null, onLocationChanged drops any further fix.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the client lets location() build a new one if the map activates again.
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (isSeach) return;
        // Fixes that arrive before activate() has stored a listener are dropped without setting
        // isSeach.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                isSeach = true;
                // Runs before the intent point overrides the coordinates, so the header keeps the
                // device's real position.
                myLocation(amapLocation);
                if (intentPoint != null) {
                    amapLocation.setLatitude(intentPoint.getLatitude());
                    amapLocation.setLongitude(intentPoint.getLongitude());
                }
                mListener.onLocationChanged(amapLocation);
                // Overrides the zoom of 20 set when the map loaded, if the map has already loaded.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                amapLocation.getProvider();
                String desc = amapLocation.getCity() + "";
                String distinct = amapLocation.getDistrict() + "";
                // The search uses the fix's position, or the intent point's if one was passed.
                doSearchQuery(geoLat, geoLng, desc, distinct);
                // The client is torn down after the first good fix, and isSeach stays true for the
                // life of the page.
                destroyActivate();
            } else {
                // On failure isSeach stays false, so a later fix from the same client would still
                // be handled.
                showWarnToast("onLocationChanged 失败\n" + "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

            }
        }
    }


    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // The dialog is closed first, so every branch below leaves it hidden.
        dissmissProgressDialog();// 隐藏对话框
        // 1000 is treated as success. 27 and 32 show the network-error and key-error strings, and
        // any other code is appended to a generic error string.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    // The list is rebuilt only for a non-empty result. If there are only
                    // suggestion cities, nothing is shown; otherwise a no-result toast appears.
                    if (poiItems != null && poiItems.size() > 0 && poiItemEntitys != null) {
                        poiItemEntitys.clear();
                        for (int i = 0; i < poiItems.size(); i++) {
                            final PoiItemEntity entity = new PoiItemEntity();
                            entity.setTitle(poiItems.get(i).getTitle());
                            entity.setAddress(poiItems.get(i).getSnippet());
                            entity.setLat(poiItems.get(i).getLatLonPoint().getLatitude());
                            entity.setLon(poiItems.get(i).getLatLonPoint().getLongitude());
                            // Every entry starts unchecked, so until a row is tapped the right
                            // button returns "my location".
                            entity.setCheck(false);
                            poiItemEntitys.add(entity);
                        }
                        // The adapter receives the same list object that setOnclickItemCheck later
                        // changes, so notifyDataSetChanged there shows the new check marks.
                        mItemAdapte.setDataList(poiItemEntitys);
                        mItemAdapte.notifyDataSetChanged();
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                    } else {
                        showWarnToast(R.string.lbs_location_no_result);
                    }
                }
            } else {
                showWarnToast(R.string.lbs_location_no_result);
            }
        } else if (rcode == 27) {
            showWarnToast(getString(R.string.lbs_location_error_network));
        } else if (rcode == 32) {
            showWarnToast(getString(R.string.lbs_location_error_key));
        } else {
            showWarnToast(getString(R.string.lbs_location_error) + rcode);
        }
    }
}
