/*
 * Fetches the launch-ad configuration in the background, caches it as JSON in preferences, and
 * downloads the ad file into a cache directory. requestResource waits on the executor until the
 * gateway address and app id are configured, then posts the request. On success it stores the
 * entity and starts downloadResource, but only when no ready resource exists or the ad URL has
 * changed. The download goes to a temporary file first and is renamed to the saved path only at
 * the end. So isResourceReady, and with it toAdvertisingPage, only turns true after the file is
 * complete.
 */
package fox.app.startup.advertising;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.preference.ConfigPreference;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.IOUtil;
import fox.core.threadpool.YuExecutors;
import fox.core.util.GsonHelper;
import fox.core.util.PreferencesUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class AdvertisingManager {

    private static final String TAG = "AdvertisingManager";

    /**
     * Chunk size, in bytes, for each read from the download stream.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * 广告文件储存路径
     */
    static final String ADVERTISING_PAGE_RESOURCE_PATH_DIR = new StringBuilder(FileAccessor.getInstance().getLocalExtCacheRoot()).append(File.separator).append("advertising_page").append(File.separator).toString();

    /**
     * Appended after the gateway address and app id to form the configuration request URL.
     */
    private static final String ADVERT_URL_SUFFIX = "/ebank/T05004";

    /**
     * Preference key under which the entity is stored as JSON.
     */
    private static final String KEY_ADVERTISING = "key_advertising_object";

    /**
     * 判断是否具备优先进入广告页的条件
     * @return
     */
    public static boolean ableToAdvertisingPage() {
        // This currently has exactly the same condition as isResourceReady.
        return isResourceReady();
    }

    /**
     * 判断广告页资源是否加载完成
     * @return
     */
    public static boolean isResourceReady() {
        AdvertisingEntity advertisingEntity = getAdvertData();
        // Ready only when a cached entity exists, it has a save path, and that file is on disk. The
        // file appears at that path only after its download has completed.
        if (advertisingEntity != null && !TextUtils.isEmpty(advertisingEntity.resourceSavePath) && new File(advertisingEntity.resourceSavePath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * 删除所有广告资源
     * @return 广告资源是否被删除
     */
    private static boolean deleteResource() {
        File advDir = new File(ADVERTISING_PAGE_RESOURCE_PATH_DIR);
        boolean isDeleted = false;
        // When the directory is missing or empty, the result is false. Deletion stops at the first
        // file that cannot be deleted and reports false.
        if (advDir.exists()) {
            File[] files = advDir.listFiles();
            for(int i = 0; i < files.length; i++) {
                isDeleted = files[i].delete();
                if (!isDeleted) {
                    return isDeleted;
                }
            }
        }
        return isDeleted;
    }

    /**
     * 检查目标广告资源是否为新广告资源，若是新广告资源，则刷新本地广告资源
     * @param latest 待比较广告资源
     * @param cached 本地缓存广告资源
     * @return 是否更新
     */
    private static boolean checkUpdate(AdvertisingEntity latest, AdvertisingEntity cached) {

        // Returns false only when both entities exist and the new URL is non-empty and equal to
        // the cached one. For example, "/ad/x.png" against a cached "/ad/x.png" gives false, while
        // a null cached entity gives true.
        if (latest != null && cached != null && !TextUtils.isEmpty(latest.getAdvertUrl()) && latest.getAdvertUrl().equals(cached.getAdvertUrl())) {
            return false; // 新广告地址与本地广告地址一致，不更新
        }

        return true;
    }

    /**
     * 请求广告页配置及资源信息
     */
    public static void requestResource() {
        // All of the work, including the wait loop below, runs on the shared executor and never on
        // the caller's thread.
        YuExecutors.getInstance().execute(() -> {
            String address_gateway = ConfigPreference.getInstance().getString("address_gateway", "");
            String appIdEbank = ConfigPreference.getInstance().getString("appId_ebank", "");

            // 若 appId 或 网关地址未设置，先线程等待
            while (TextUtils.isEmpty(address_gateway) || TextUtils.isEmpty(appIdEbank)) {
                try {
                    Thread.sleep(1000); // 1s后再次获取
                } catch (InterruptedException e) {

                }
                ConfigPreference.getInstance().refresh();
                address_gateway = ConfigPreference.getInstance().getString("address_gateway", "");
                appIdEbank = ConfigPreference.getInstance().getString("appId_ebank", "");
            }

            // The parts are joined with no separator added. For a gateway "gw/" and app id "a1",
            // the URL is "gw/a1/ebank/T05004".
            String advertUrl = new StringBuilder(address_gateway).append(appIdEbank).append(ADVERT_URL_SUFFIX).toString();
            HashMap<String, String> headMap = new HashMap<>();
            headMap.put("appId", appIdEbank);

            JsonObject body = new JsonObject();
            // The page and floor codes are fixed, so this always asks for the same ad slot.
            body.addProperty("pageNum", "LGAD");
            body.addProperty("floorNum", "0101");

            HttpInputData inputData = new HttpInputData<>();
            inputData.setUrl(advertUrl);
            inputData.setHeader(headMap);
            inputData.setParameter(body);
            inputData.setIsEncrypt("0");
            inputData.setMethod("POST");

            /*
             * 发送请求，响应后写入本地配置
             */
            try {
                YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                    @Override
                    public void onSuccess(HttpResultData httpResultData) {

                        // 解析响应结果并获取广告资源
                        if (httpResultData.getData() == null) {
                            return;
                        }
                        // A response with no data, or one that does not parse, leaves the cache
                        // and any downloaded file untouched.
                        AdvertisingEntity backData = GsonHelper.toJsonObject(httpResultData.getData().toString(), AdvertisingEntity.class);
                        if (backData == null) {
                            return;
                        }
                        AdvertisingEntity localData = getAdvertData();

                        // 本地资源已加载
                        if (isResourceReady()) {
                            // 对比本地文件，若需要更新则更新, 否则不操作
                            if (checkUpdate(backData, localData)) {
                                String backAdvertUrl = backData.getAdvertUrl();
                                if (!TextUtils.isEmpty(backAdvertUrl)) {
                                    // 拼接存放路径
                                    String fileName = backAdvertUrl.substring(backAdvertUrl.lastIndexOf("/") + 1);
                                    backData.resourceSavePath = ADVERTISING_PAGE_RESOURCE_PATH_DIR + fileName;

                                    // 保存资源信息到本地
                                    saveAdvertData(GsonHelper.toJsonString(backData));
                                    // 加载资源
                                    loadResource(backData.getAdvertUrl(), backData.resourceSavePath);
                                }
                            }
                        } else {
                            String backAdvertUrl = backData.getAdvertUrl();
                            if (!TextUtils.isEmpty(backAdvertUrl)) {
                                // 拼接存放路径
                                String fileName = backAdvertUrl.substring(backAdvertUrl.lastIndexOf("/") + 1);
                                backData.resourceSavePath = ADVERTISING_PAGE_RESOURCE_PATH_DIR + fileName;

                                // 保存资源信息到本地
                                saveAdvertData(GsonHelper.toJsonString(backData));
                                // 加载资源
                                loadResource(backData.getAdvertUrl(), backData.resourceSavePath);
                            }
                        }
                    }

                    // Failed requests are ignored, so the previously cached ad, if any, remains in
                    // use.
                    @Override
                    public void onError(HttpResultData httpResultData) {

                    }

                    @Override
                    public void onProgress() {

                    }
                });
            } catch (YUParamsException e) {
            }
        }, TAG);
    }

    /**
     * 根据资源地址加载资源，并存放到目标路径
     * @param resourceAddress 资源地址
     * @param savePath 存放路径
     */
    private static void loadResource(String resourceAddress, String savePath) {
        // Prefixes the static-resource host and makes sure a single '/' joins them. "img/a.png"
        // and "/img/a.png" both become host + "/img/a.png". A null address leaves only the host.
        String staticAddress = ConfigPreference.getInstance().getString("address_staticResource", "");
        StringBuilder builder = new StringBuilder(staticAddress);
        if (resourceAddress != null) {
            if (resourceAddress.startsWith("/")) {
                builder.append(resourceAddress);
            } else {
                builder.append("/").append(resourceAddress);
            }
        }
        downloadResource(builder.toString(), savePath);
    }

    static void downloadResource(String resourceAddress, String savePath) {
        // The copy runs on the executor, so this returns at once.
        YuExecutors.getInstance().execute(() -> {

            InputStream inputStream = null;
            BufferedOutputStream bos = null;
            // The temporary file sits beside the target with a ".tmp" suffix.
            File tmp = new File(savePath + ".tmp");
            try {
                File file = new File(savePath);

                File parent = file.getParentFile();

                // Creates the cache directory on first use.
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                if (!tmp.exists()) {
                    tmp.createNewFile();
                }

                URL url = new URL(resourceAddress);
                inputStream = url.openStream();
                // The data is written to a temporary file, which is moved to the saved path only
                // after a complete copy.
                bos = new BufferedOutputStream(new FileOutputStream(tmp));
                byte[] buffer = new byte[BUFFER_SIZE];

                int len;
                while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                bos.close();
                // After a successful rename, the tmp file no longer exists and the delete in
                // finally has nothing to remove. After any failure, that delete discards the
                // partial data.
                tmp.renameTo(file);
            } catch (FileNotFoundException e) {
                // Errors are only printed. The saved metadata still points at a path with no file,
                // so isResourceReady stays false.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtil.close(inputStream);
                IOUtil.close(bos);
                tmp.delete();
            }
        }, TAG);
    }

    private static void saveAdvertData(String json) {
        // Empty JSON is not stored, so the previous value remains.
        if (!TextUtils.isEmpty(json)) {
            PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext()).saveParam(KEY_ADVERTISING, json);
        }
    }

    static AdvertisingEntity getAdvertData() {

        // An absent entry reads back as the empty-string default.
        String json = (String) PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext()).getParam(KEY_ADVERTISING, "");

        AdvertisingEntity data = null;

        if (json != null) {
            try {
                // A parse exception is swallowed and the method returns null.
                data = GsonHelper.toJsonObject(json, AdvertisingEntity.class);
            } catch (Exception e) {
            }
        }

        return data;
    }

    public static boolean toAdvertisingPage(FragmentManager fragmentManager, int resId) {
        // When the resource is not ready, nothing is added and false is returned, so the caller
        // can go on without the ad.
        if (isResourceReady()) {
            AdvertisingPageFragment advertisingPageFragment = new AdvertisingPageFragment();
            advertisingPageFragment.setAdvertisingEntity(getAdvertData());
            // The fragment is added into the container with id resId, over whatever is already
            // shown there.
            fragmentManager.beginTransaction().add(resId, advertisingPageFragment).commit();
            return true;
        } else {
            return false;
        }
    }

}
