/*
 * Turns JSON request strings into map actions on the top activity recorded by the platform.
 * openMap parses a shop's position, name and address into a ShopInfo and subscribes the caller's
 * callback to the default EventBus. It then starts ShopMapActivity with that ShopInfo. navigate
 * reads a destination and checks which of three map apps are installed. It then shows either a
 * notice when none are installed or a picker whose buttons launch the chosen app through that
 * app's URI scheme. Both methods return without doing anything visible when no top activity is
 * recorded.
 */
package fox.core.livingmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velraria.nativeui.dialog.PopDialog;

import de.greenrobot.event.EventBus;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUExceptionCode;
import fox.core.livingmap.bean.IMapCallBack;
import fox.core.livingmap.bean.ShopInfo;
import fox.core.livingmap.view.PopView;
import fox.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapManager {

    /**
     * Shared instance handed out by getInstance; volatile so a write made under the lock is
     * visible to other threads.
     */
    private static volatile MapManager mInstance;

    public MapManager() {

    }

    /**
     * Creates the instance lazily on the first call, inside a lock on the class object.
     */
    public static MapManager getInstance() {
        if (mInstance == null) {
            synchronized (MapManager.class) {
                mInstance = new MapManager();
            }
        }
        return mInstance;
    }


    /**
     * 打开地图 显示经纬度标记
     */
    public void openMap(String param, IMapCallBack iMapCallBack) throws JSONException {
        // Unregistering first lets a repeated call with the same callback succeed, since the
        // greenrobot EventBus rejects registering an object that is already registered.
        EventBus.getDefault().unregister(iMapCallBack);
        EventBus.getDefault().register(iMapCallBack);
        Intent intent = new Intent(Platform.getInstance().getApplicationContext(), ShopMapActivity.class);
        //1.处理参数
        ShopInfo shopInfo = new ShopInfo();
        // Throws JSONException if param is not a JSON object. The opt getters below don't throw on
        // missing keys: they give NaN for the coordinates and an empty string for the name and
        // address.
        JSONObject info = new JSONObject(param);
        shopInfo.latitude = info.optDouble("latitude");//纬度
        shopInfo.longitude = info.optDouble("longitude");// 经度
        shopInfo.shopName = info.optString("shopName");//商铺名称
        shopInfo.shopAddress = info.optString("shopAddress");//商铺地址
        //2.开启三方地图 进行标记
        intent.putExtra("params", shopInfo);
        Activity activity = Platform.getInstance().getTopRecordActivity();
        // Without a recorded top activity the map screen is not started and the method just
        // returns.
        if (activity == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * 选择已安装的地图应用进行导航
     */
    public void navigate(String param) throws YUException, JSONException {
        //1.处理参数
        JSONObject info = new JSONObject(param);
        // getString throws JSONException when a key is absent, so all three keys are required. The
        // empty check below then rejects coordinates that are present but blank; a blank address
        // is allowed.
        String address = info.getString("address");
        String latitude = info.getString("latitude");
        String longitude = info.getString("longitude");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            throw new YUException(YUExceptionCode.YU_CURRENT_PARAM_NULL.getErrorCode(), YUExceptionCode.YU_CURRENT_PARAM_NULL.getMessage());
        }
        final Activity activity = Platform.getInstance().getTopRecordActivity();
        if (activity == null) {
            return;
        }
        //2.检测手机安装的地图类型
        List<String> appDetectList = isAppDetect(activity);
        // An empty list means none of the three supported map apps was found, so the user only
        // sees a notice instead of the picker.
        if (appDetectList.size() == 0) {
            promptDialog(activity);
            return;
        }
        //弹出已安装地图的选择框
        popDialog(activity, appDetectList, address, latitude, longitude);
    }

    /**
     * 地图弹窗
     */
    private void popDialog(final Activity activity, List<String> appDetectList, final String address, final String latitude, final String longitude) {

        PopView popView = new PopView(activity);
        // The dialog is final so the cancel listener below can capture it and dismiss it.
        final PopDialog popDialog = new PopDialog.Builder(activity).setView(popView)
                .create();
        //动态加载弹窗

        for (String str : appDetectList) {

            if ("0".equals(str)) {
                popView.setOnclickBD(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转百度
                        goNaviByBaiDuMap(activity, address, latitude, longitude);
                    }
                });
            } else if ("1".equals(str)) {
                popView.setOnclickGD(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转高德
                        goNaviByGaoDeMap(activity, address, latitude, longitude, "0", "0");


                    }
                });
            } else if ("2".equals(str)) {
                popView.setOnclickTX(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转腾讯地图
                        goNaviByTencentMap(activity, address, latitude, longitude);

                    }
                });
            }
        }

        popView.setOnclickCancel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
            }
        });
        popDialog.show();
    }

    /**
     * 弹窗提示
     */
    @SuppressLint("WrongConstant")
    private void promptDialog(Activity activity) {

        // The notice view is built in code, with a single centred text in a vertical layout,
        // rather than inflated from a layout resource.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        TextView textView = new TextView(activity);
        textView.setText("未安装地图应用，请先安装地图应用");
        textView.setPadding(40, 30, 40, 30);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);

        PopDialog popDialog = new PopDialog.Builder(activity).setView(linearLayout)
                .setThemeResId(R.style.Theme_YU_Dialog).create();
        popDialog.show();
    }


    /**
     * 检测地图软件是否存在
     *
     * @param context 上下文
     */
    private List<String> isAppDetect(Context context) {

        // Codes are added in a fixed order: 0 for Baidu, 1 for Gaode, 2 for Tencent. The list
        // therefore holds at most three entries. For example, with only Baidu and Tencent
        // installed it becomes ["0", "2"].
        List<String> detectList = new ArrayList<>(3);

        // The returned package names are matched exactly against the three map package names
        // below.
        List<String> appList = AppUtils.isAvilible(context);
        //百度地图
        if (appList.contains("com.baidu.BaiduMap")) {
            detectList.add("0");
        }
        //高德地图
        if (appList.contains("com.autonavi.minimap")) {
            detectList.add("1");
        }
        //腾讯地图
        if (appList.contains("com.tencent.map")) {
            detectList.add("2");
        }
        return detectList;
    }


    /**
     * 根据名称或经纬度调起百度地图
     *
     * @param context   上下文
     * @param addr      目的地名字
     * @param latitude  目的地纬度
     * @param longitude 目的地经度
     */
    private void goNaviByBaiDuMap(Activity context, String addr, String latitude, String longitude) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/direction?" + "destination=name:"
                + addr + "|latlng:" + latitude + "," + longitude
                + "&coord_type=gcj02&mode=driving&src=andr.baidu.openAPIdemo"));
        context.startActivity(intent);
    }

    /**
     * 根据名称或经纬度调起高德地图
     *
     * @param context   上下文
     * @param daddr     目的地名字
     * @param dlat      目的地纬度
     * @param dlon      目的地经度
     * @param dev       dev 参数值
     * @param stylel    t 参数值
     */
    private void goNaviByGaoDeMap(Activity context, String daddr, String dlat, String dlon,
                                  String dev, String stylel) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // 如果装有高德导航，直接定制高德程序
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse("amapuri://route/plan/?" + "dlat=" + dlat
                + "&dlon=" + dlon + "&dname=" + daddr + "&dev=" + dev + "&t="
                + stylel));
        context.startActivity(intent);
    }

    /**
     * 调起腾讯地图方法
     *
     * @param context   上下文
     * @param addr      目的地名字
     * @param latitude  目的地纬度
     * @param longitude 目的地经度
     */
    private void goNaviByTencentMap(Activity context, String addr, String latitude, String longitude) {

        // No package is set here, so the view intent goes to whichever installed app handles the
        // qqmap scheme; the route type is fixed to drive.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive&to="
                        + addr + "&tocoord=" + latitude + "," + longitude + "&policy=2&referer=myapp"));
        context.startActivity(intent);
    }


}
