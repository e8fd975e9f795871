/*
 * Lets the user pick a shop location on an AMap map and returns it to the caller as a MapResult
 * posted on the default EventBus before the activity finishes. The starting ShopInfo comes from
 * the intent; if it has no usable coordinates, the first successful location fix fills them in.
 * The user can also tap a map POI, whose address is then looked up by ID, or run a paged keyword
 * search whose results are listed with their distance from the user. A search result pick posts
 * its result at once, while the submit button posts the name and address currently shown in the
 * detail labels. onCreate must run initData, initView, initMap and initListener in that order,
 * because each step reads fields the previous one set.
 */
package fox.core.livingmap;

import android.Manifest;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velraria.nativeui.util.DialogUtil;

import de.greenrobot.event.EventBus;

import fox.core.base.BaseActivity;
import fox.core.cons.GlobalCode;
import fox.core.livingmap.bean.MapResult;
import fox.core.livingmap.bean.ShopInfo;
import fox.core.livingmap.view.OnItemClick;
import fox.core.livingmap.view.SearchListView;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.ToastUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import java.util.List;

/**
 * 高德地图的POI 搜索界面
 *
 */

public class ShopMapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener{
    public static final String KEY_PARM = "params";
    /**
     * 界面
     */
    private MapView mMapView = null;
    private TextView mTvCity;
    private TextView mTvSearch;
    private EditText mEtSearch;
    private TextView mTvShopName;
    private TextView mTvShopAddress;
    private TextView mTvSubmit;
    private TextView mTvCancel;
    private SearchListView mSearchListView;
    private View mViewDetail;
    /**
     * 地图
     */
    private AMap aMap = null;
    private UiSettings mUiSettings = null; //定义一个UiSettings对象
    private Class TAG = ShopMapActivity.class;
    /**
     * Set after the first centering, whether by centerLocate or by any successful my-location fix,
     * so the camera is moved to the shop at most once; later centerLocate calls only redraw the
     * marker and details.
     */
    private volatile boolean hasCenterd = false;
    private PoiSearch mPoiSearch = null;

    private LatLng mTianJinLatLng = new LatLng(39.08523487588035, 117.20145978698241);
    /**
     * Origin for the distances shown in search results; it keeps this default until the
     * my-location listener receives a successful fix.
     */
    private LatLng mCurrentLatLng = new LatLng(39.08523487588035, 117.20145978698241);
    /**
     * Shop being edited; its latitude and longitude are null while no coordinates are known, and
     * the location callback tests for that.
     */
    private ShopInfo mCurrentShop;

    /**
     * 定位可选参数
     */
    AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mOnLocationChangedListener = null;
    AMapLocationClient mlocationClient;
    /**
     * poi搜索
     */
    private PoiResult poiResult; // poi返回的结果
    /**
     * Page index of the newest search request; onPoiSearched compares it with the page count to
     * choose the trailing list item and to decide between replacing and appending results.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Kept so onPoiSearched can drop results from an older query once a newer search has replaced
     * it.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    private String keyWord;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_map_activity);
        // Passing true sets the light-status-bar flag, giving dark status icons on API 23 and
        // later.
        changStatusIconCollor(true);
        initData();
        initView();
        initMap(savedInstanceState);
        initListener();
        requestPermission();
    }

    // listener.
    private void initListener() {
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword and city are stored in fields so a later load-more tap can repeat
                // the same query for the next page.
                keyWord = mEtSearch.getText().toString();
                city = mTvCity.getText().toString();
                if (!TextUtils.isEmpty(keyWord)) {
                    doSearchQuery(keyWord,city,0);
                } else {
                    // An empty keyword runs no search and just hides any earlier results.
                    mSearchListView.hide();}
            }
        });
        aMap.setOnPOIClickListener(new AMap.OnPOIClickListener() {
            @Override
            public void onPOIClick(Poi poi) {
                // The address lookup is asynchronous; onPoiItemSearched fills the address label
                // and mCurrentShop.shopAddress once it returns, while name and coordinates are set
                // right away below.
                searchPoiById(poi.getPoiId());
                mTvShopName.setText(poi.getName());
                addMarker(new LatLng(poi.getCoordinate().latitude, poi.getCoordinate().longitude));
                changeCenter(new LatLng(poi.getCoordinate().latitude, poi.getCoordinate().longitude));

                mCurrentShop.longitude = (double) poi.getCoordinate().longitude;
                mCurrentShop.latitude = (double) poi.getCoordinate().latitude;
                mCurrentShop.shopName = poi.getName();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first closes an open result list and clears the query; only when no list
                // is shown does it leave the screen without posting a result.
                if (mSearchListView.isVisible()) {
                    mEtSearch.setText("");
                    mSearchListView.hide();
                    keyWord = "";
                    city = "";
                } else {
                    ShopMapActivity.this.finish();
                }
            }
        });
        mSearchListView.setOnItemClick(new OnItemClick() {
            @Override
            public void onItemClick(PoiItem item, int currentPage) {
                // Items with ID "-1" and "0" are placeholder rows appended by onPoiSearched,
                // marking the last page and a load-more row; any other ID is a real POI.
                if (item.getPoiId().equals("-1")){
                    ToastUtil.showLongToast(getApplicationContext(), ResourseUtil.getStringById(R.string.no_more));
                } else {
                    if (item.getPoiId().equals("0")) {
                        // Requests the page after the one reported with the clicked row, e.g. page
                        // 0 leads to a query for page 1 that onPoiSearched appends to the list.
                        currentPage++;
                        doSearchQuery(keyWord,city,currentPage);
                    } else {
                        mCurrentShop.latitude = item.getLatLonPoint().getLatitude();
                        mCurrentShop.longitude = item.getLatLonPoint().getLongitude();
                        mCurrentShop.shopAddress = item.getSnippet();
                        mCurrentShop.shopName = item.toString();

                        LogHelper.info(TAG, " callback poi " + mCurrentShop.toString());
                        // 数据回传
                        MapResult mapResult = new  MapResult();
                        // The success code is stored as a string constant, so it is parsed to fill
                        // the integer code field.
                        mapResult.code = Integer.parseInt(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS);
                        mapResult.msg = GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS);
                        mapResult.shopInfo = mCurrentShop;
                        EventBus.getDefault().post(mapResult);
                        ShopMapActivity.this.finish();
                    }
                }
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and address come from the detail labels, which reflect either the initial
                // shop data, the current location or the last POI tap and its address lookup.
                mCurrentShop.shopAddress = mTvShopAddress.getText().toString();
                mCurrentShop.shopName = mTvShopName.getText().toString();

                // 数据回传
                MapResult mapResult = new  MapResult();
                mapResult.code = Integer.parseInt(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS);
                mapResult.msg = GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS);
                mapResult.shopInfo = mCurrentShop;
                // The result reaches the caller only through EventBus, so a receiver must be
                // registered on the default bus before this screen finishes.
                EventBus.getDefault().post(mapResult);
                ShopMapActivity.this.finish();
            }
        });
    }

    public void changStatusIconCollor(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }

    }

    private void initMap(Bundle savedInstanceState){
        // The map view must get onCreate with the saved state before getMap is called on it.
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {
            // 初始化地图控制器对象
            aMap = mMapView.getMap();
        }

        // 设置定位监听
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                mOnLocationChangedListener = onLocationChangedListener;
                // A client is only built when none exists; deactivate nulls it, so the next
                // activate builds a fresh one.
                if (mlocationClient == null) {
                    mlocationClient = new AMapLocationClient(getApplicationContext());
                    //初始化定位参数
                    mLocationOption = new AMapLocationClientOption();
                    //设置为高精度定位模式
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    //设置定位参数
                    mlocationClient.setLocationOption(mLocationOption);
                    mlocationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {

                            if (aMapLocation != null) {
                                // Error code 0 is the only case treated as a valid fix; other
                                // codes and null locations are ignored.
                                if (aMapLocation.getErrorCode() == 0) {
                                    if (mOnLocationChangedListener != null) {
                                        // Forwarding the fix lets the map draw the my-location
                                        // layer from this client.
                                        mOnLocationChangedListener.onLocationChanged(aMapLocation);
                                    }
                                    // 店铺还没有坐标时，使用当前定位结果
                                    if (mCurrentShop.latitude == null || mCurrentShop.longitude == null) {
                                        mCurrentShop.shopName = aMapLocation.getAoiName();
                                        mCurrentShop.shopAddress = aMapLocation.getAddress();
                                        mCurrentShop.longitude = aMapLocation.getLongitude();
                                        mCurrentShop.latitude = aMapLocation.getLatitude();
                                        centerLocate();
                                    }
                                }
                            }
                        }
                    });
                    // 开始定位
                    mlocationClient.startLocation();
                }

            }

            @Override
            public void deactivate() {
                mOnLocationChangedListener = null;
                if (mlocationClient != null) {
                    mlocationClient.stopLocation();
                    // The client is destroyed, not just stopped, and the field is nulled, so it is
                    // never reused after deactivation.
                    mlocationClient.onDestroy();
                }
                mlocationClient = null;
            }
        });

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (((AMapLocation)location).getErrorCode() == 0) {
                    if (!hasCenterd) {
                        hasCenterd = true;
                    }
                    // Every successful fix updates the distance origin used by getDistance.
                    mCurrentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
                }
            }
        });

        // Enabling the location layer is what makes the map call activate on the location source
        // above.
        aMap.setMyLocationEnabled(true);// 开启定位图层
        aMap.setTrafficEnabled(true);
        aMap.showBuildings(true);
        aMap.showMapText(true);
        mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomControlsEnabled(false);// 设置是否显示缩放按钮
        // 界面数据
        centerLocate();
    }

    // 定位到店铺位置并显示店铺信息
    private void centerLocate() {
        // getShopLocaiton unboxes both coordinates, so this null check must stay ahead of it.
        if (mCurrentShop != null && mCurrentShop.latitude != null && mCurrentShop.longitude != null) {
            if (!hasCenterd) {
                changeCenter(getShopLocaiton());
                hasCenterd = true;
            }

            // Here the detail panel is hidden, unlike after a POI tap, while the labels are still
            // filled for later submission.
            addMarkerNew(getShopLocaiton());
            fillShopDetail(mCurrentShop.shopName, mCurrentShop.shopAddress);
        }
    }

    // 数据初始化
    private void initData() {
        // The extra is read as Serializable under KEY_PARM; a missing extra yields an empty
        // ShopInfo with null coordinates.
        mCurrentShop = (ShopInfo) getIntent().getSerializableExtra(KEY_PARM);
        if (mCurrentShop == null) {
            mCurrentShop = new ShopInfo();
        } else {
            // Double.equals, unlike ==, treats NaN as equal to NaN, so a NaN coordinate is caught
            // here and both values are reset to null to mean unknown.
            if (mCurrentShop.longitude == null || mCurrentShop.latitude == null
                    || mCurrentShop.longitude.equals(Double.NaN) || mCurrentShop.latitude.equals(Double.NaN)) {
                mCurrentShop.longitude = null;
                mCurrentShop.latitude = null;
            }
        }
    }


    /**
     * Only coarse location is requested; a refusal still shows the shop from the intent data via
     * centerLocate, but no blue-dot style is set.
     */
    private void requestPermission() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                LogHelper.info(TAG, " location permission granted");
                // 设置蓝色定位
                initBlueDot();

            }

            @Override
            public void onPermissionDeclined(String[] permissions) {
                centerLocate();
                LogHelper.info(TAG, " location permission faild");
            }
        };
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new String []{ResourseUtil.getStringById(R.string.location)}, callback);
    }



    private void initView() {
        // 地图
        mMapView = findViewById(R.id.map);
        // 标题栏
        mTvCity = findViewById(R.id.tv_city);
        mTvSearch = findViewById(R.id.tv_search);
        mEtSearch = findViewById(R.id.et_search);
        // 店铺情况
        mTvShopAddress = findViewById(R.id.tv_shop_address);
        mTvShopName = findViewById(R.id.tv_shop_name);
        mTvSubmit = findViewById(R.id.tv_submit);
        // 下方view
        mTvCancel = findViewById(R.id.cancel);
        mSearchListView = findViewById(R.id.search_list_view);
        mViewDetail  = findViewById(R.id.rl_detail);
    }

    /**
     * 设置蓝色定位点
     */
    private void initBlueDot() {
        // 自定义定位蓝点图标
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Updates are spaced 2000 ms apart.
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
// 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(ContextCompat.getColor(getApplicationContext(),R.color.radius_fill_color));
// 设置圆形的边框颜色
        myLocationStyle.strokeColor(ContextCompat.getColor(getApplicationContext(),R.color.radius_fill_color));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location));
        myLocationStyle.myLocationType(5);
// 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);

    }


    /**
     * 移动地图视角到指定位置
     * @param latLng
     */
    private void changeCenter(LatLng latLng) {
        // Zoom level 17 with tilt and bearing 0, giving a flat, north-up view.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,17,0,0));
        aMap.animateCamera(cameraUpdate); //地图位置平滑改变
    }

    /**
     * 添加地图标记并显示店铺详情
     * @param latLng
     */
    private void addMarker(LatLng latLng) {
        mViewDetail.setVisibility(View.VISIBLE);
        // Clearing the map removes all earlier markers and overlays, so only one marker stays
        // visible at a time.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

    }

    /**
     * 添加地图标记并隐藏店铺详情
     * @param latLng
     */
    private void addMarkerNew(LatLng latLng) {
        // Same drawing as addMarker but with the detail panel hidden; used when centering on the
        // shop from initial or location data.
        mViewDetail.setVisibility(View.GONE);
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

    }


    /**
     * 自动填充店铺信息
     */
    private void fillShopDetail(String shopName,String shopAddr) {
        mTvShopName.setText(shopName);
        mTvShopAddress.setText(shopAddr);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Clears the dialog helper that search requests use for their progress dialog.
        DialogUtil.getInstance().clear();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets lifecycle events only through these forwarded calls.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Precondition: both coordinates must be non-null, or unboxing throws; callers check this
     * first.
     */
    private LatLng getShopLocaiton() {
        return new LatLng(mCurrentShop.latitude.doubleValue(),mCurrentShop.longitude.doubleValue());
    }

    private void searchPoiById(String id) {
        // A search with a null query is used only for the ID lookup, whose reply arrives in
        // onPoiItemSearched rather than onPoiSearched.
        mPoiSearch = new PoiSearch(this, null);
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIIdAsyn(id);
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Closes the progress dialog opened by doSearchQuery, whatever the outcome.
        DialogUtil.getInstance().dismiss(null);
        // Code 1000 is the only one handled as success; any other code hides the result list.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // Results whose query is not the latest one stored in the field hide the list
                // instead of being shown.
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    this.poiResult = poiResult;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据
                    // 计算距离指定位置的距离
                    getDistance(poiItems);
                    if (poiItems.size() > 0) {
                        // 最后一页追加"没有更多"项，否则追加"加载更多"项
                        if (poiResult.getPageCount() == currentPage + 1) {
                            poiItems.add(new PoiItem("-1",null,null,null));
                        } else {
                            // 增加cell视图
                            poiItems.add(new PoiItem("0",null,null,null));
                        }
                        mSearchListView.setVisible(View.VISIBLE);
                        // Page 0 replaces the list contents; later pages are appended to what is
                        // shown.
                        if (currentPage == 0) {
                            mSearchListView.setData(poiItems,currentPage);
                        } else {
                            mSearchListView.setMoreData(poiItems,currentPage);
                        }
                    }
                } else {
                    mSearchListView.setVisible(View.GONE);
                }
            }
        } else {
            mSearchListView.setVisible(View.GONE);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        // Fallback stored in the shop when the lookup fails or returns no item.
        String address = "未获取到地址信息";
        if (i == 1000) {
            if (poiItem != null) {
                address = poiItem.getSnippet();
                mTvShopAddress.setText(address);
            }
        } else {
            // On failure the label shows a string resource, while the shop keeps the fallback
            // literal above; on success with a null item the label is left unchanged.
            mTvShopAddress.setText(R.string.not_get_address);
        }
        // The address is always overwritten here, so a POI tap replaces any address the shop had
        // before.
        mCurrentShop.shopAddress = address;
    }


    /**
     * 根据用户输入的关键字和城市进行分页POI搜索
     */
    protected void doSearchQuery(String keyWord,String city ,int currentPage) {
        // The progress dialog stays up until onPoiSearched dismisses it.
        DialogUtil.getInstance().show(this,null,null);
        this.currentPage = currentPage;
        // Empty type string with the city name; each page holds at most 10 items.
        query = new PoiSearch.Query(keyWord, "", city);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(10);
        // 设置查询页码
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open result list and only leaves the screen when none is shown.
        if (mSearchListView.isVisible()) {
            mSearchListView.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 计算各POI与当前位置的距离
     * @param items
     */
    private void getDistance(List<PoiItem> items) {
        for (PoiItem item:items) {
            LatLng sourceLatLng = new LatLng(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude());
            // Straight-line distance between the POI and mCurrentLatLng, cast to int, which
            // truncates the fractional part.
            int distance = (int) AMapUtils.calculateLineDistance(sourceLatLng, mCurrentLatLng);
            item.setDistance(distance);
        }
    }
}
