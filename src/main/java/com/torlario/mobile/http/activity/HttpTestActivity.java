/*
 * Manual test screen that fires one-off POST requests against a configured business server and
 * prints each response into a scrolling text view. A click handler maps each button id to one
 * private request method. Each such method hands a Runnable to YuExecutors; the Runnable waits
 * until the base address preference is non-empty, appends a fixed endpoint, fills an HttpInputData
 * and passes it to YUHttpVolleyClient. The client answers through an IBridgeCallback whose success
 * and error branches both write a url, code, data, message, header and requestTime summary to
 * mResultTv, the only state the methods share.
 */
package com.torlario.mobile.http.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mini.box_http.R;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;

import fox.core.base.BaseActivity;
import fox.core.exception.YUParamsException;
import fox.core.preference.ConfigPreference;
import fox.core.threadpool.YuExecutors;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends BaseActivity, so any lifecycle behaviour beyond the layout and result view set up in
 * onCreate comes from that base class.
 */
public class HttpTestActivity extends BaseActivity {

    /**
     * Output view written by every request callback; it is assigned in onCreate, before any click
     * can start a request, and each response replaces its whole text rather than appending to it.
     */
    private TextView mResultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the super call in onCreate; leaving it out makes the framework throw
        // when the activity starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_test);

        // The id must exist in activity_http_test, otherwise mResultTv stays null and the first
        // callback that writes a summary fails.
        mResultTv = (TextView) findViewById(R.id.tv_http_result);
        // ScrollingMovementMethod lets the text view scroll its own content, which matters because
        // response data plus headers can run well past the visible area.
        mResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Single click entry point; its public void (View) signature is the shape an android:onClick
     * layout attribute needs. Ids are compared in order and the first match wins; a view whose id
     * matches none of the seven branches does nothing.
     */
    public void onHttpClick(View view) {
        if (view.getId() == R.id.tv_account_info) {
            // Every branch only schedules background work and returns at once, so repeated taps
            // start independent requests that may finish in any order, each overwriting the text
            // view.
            getStoreInfo();
        } else if (view.getId() == R.id.tv_login) {
            login();
        } else if (view.getId() == R.id.tv_base_info) {
            getShopInfo();
        } else if (view.getId() == R.id.tv_get_private_key) {
            getPrivateKey();
        } else if (view.getId() == R.id.tv_collectionCodeDetails) {
            getCollectionCodeDetails();
        } else if (view.getId() == R.id.tv_bannerlist) {
            getBannerlist();
        } else if (view.getId() == R.id.tv_bannerdetail) {
            getBannerdetail();
        }
    }

    /**
     * Requests banner details for shop 6155. Like every request method here, the work runs inside
     * the executor task because the wait loop below can sleep for seconds and would otherwise hold
     * the calling thread.
     */
    private void getBannerdetail() {
        LogHelper.info(HttpTestActivity.class, " ...app/shop/bannerDetails ");
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Base address read from ConfigPreference under the address_livingbusiness_custom
                // key; when nothing is stored the default is returned and control enters the wait
                // loop.
                String path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                // Polls once per second until the address appears: each round sleeps 1000 ms,
                // calls refresh on the preference singleton, then reads again. The loop has no
                // other exit, so while no address is configured this task stays here and no
                // request or output happens.
                while (TextUtils.isEmpty(path)) {
                    try {
                        // An InterruptedException is caught and ignored, so an interrupt only cuts
                        // one sleep short and polling continues.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    // refresh runs before the read so that a value stored since the previous read
                    // can be seen on this round.
                    ConfigPreference.getInstance().refresh();

                    path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                }

                // The endpoint is appended with no separator, so the stored base must already end
                // with a slash: a base of host/api/ gives host/api/app/shop/bannerDetails, while
                // host/api would give host/apiapp/shop/bannerDetails.
                String url = new StringBuilder(path).append("app/shop/bannerDetails").toString();
                // An empty header map is passed, so this code adds no request headers of its own.
                Map<String, String> header = new HashMap<>();

                // Declared final so the anonymous callback below can read its url when building
                // the summary text.
                final HttpInputData inputData = new HttpInputData<>();
                inputData.setUrl(url);
                inputData.setHeader(header);
                // The business payload is a hand-written JSON string here rather than a serialized
                // map; it becomes the request parameter unchanged.
                String businessData = "{\"shopId\":\"6155\"}";
                inputData.setParameter(businessData);
                // Both flags are passed as the string 1; among the request methods here only
                // getPrivateKey sends isEncrypt as 0.
                inputData.setIsEncrypt("1");
                inputData.setIsLivingCustom("1");
                inputData.setMethod("POST");

                try {
                    // sendHttpRequest declares YUParamsException, handled below; results reach
                    // this code only through the IBridgeCallback, never as a return value.
                    YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                        @Override
                        public void onSuccess(HttpResultData resultData) {
                            // This success branch logs the whole result object serialized by
                            // GsonHelper, whereas the later handlers log only the toString of its
                            // data field.
                            String resultJsonStr = GsonHelper.toJsonString(resultData, true);
                            LogHelper.info(HttpTestActivity.class, " \n bannerDetails result " + resultJsonStr);

                            // Summary lists url, status code, data, message, header and request
                            // time, each after a blank line; the error branch builds identical
                            // text, so the screen layout is the same whichever branch ran and only
                            // the values differ.
                            StringBuffer buffer = new StringBuffer("url: \n\n" + inputData.getUrl())
                                    .append("\n\ncode: " + resultData.getStatusCode())
                                    .append("\n\ndata: " + resultData.getData())
                                    .append("\n\nmessage: " + resultData.getMessage())
                                    .append("\n\nheader: " + resultData.getHeader())
                                    .append("\n\nrequestTime: " + resultData.getRequestTime());

                            // setText replaces any earlier output, so only the most recently
                            // finished request stays visible.
                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onError(HttpResultData resultData) {

                            // On error only the message field is logged, while the screen still
                            // receives the full summary below.
                            String errorStr = resultData.getMessage();
                            LogHelper.info(HttpTestActivity.class, " bannerDetails error  " + errorStr);

                            StringBuffer buffer = new StringBuffer("url: \n\n" + inputData.getUrl())
                                    .append("\n\ncode: " + resultData.getStatusCode())
                                    .append("\n\ndata: " + resultData.getData())
                                    .append("\n\nmessage: " + resultData.getMessage())
                                    .append("\n\nheader: " + resultData.getHeader())
                                    .append("\n\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        // Progress notifications are ignored; the screen changes only on success
                        // or error.
                        @Override
                        public void onProgress() {

                        }
                    });
                } catch (YUParamsException e) {
                    // This branch only logs the stack trace and the message; it writes nothing to
                    // mResultTv, so the screen keeps whatever text it showed before.
                    e.printStackTrace();

                    String excStr = e.getMessage();
                    LogHelper.info(HttpTestActivity.class, " bannerDetails exception  " + excStr);
                }
            }
        }, "");
    }

    /**
     * Same flow as getBannerdetail but aimed at app/shop/bannerList for shop 6155, with the same
     * blank-line summary layout.
     */
    private void getBannerlist() {
        LogHelper.info(HttpTestActivity.class, " ...app/shop/bannerList ");
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                // Same one-second poll as the other methods; each tap made while no address is
                // configured leaves one more executor task waiting here.
                while (TextUtils.isEmpty(path)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    ConfigPreference.getInstance().refresh();

                    path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                }

                // Appended without a separator, so the same trailing-slash requirement on the
                // stored base applies.
                String url = new StringBuilder(path).append("app/shop/bannerList").toString();
                Map<String, String> header = new HashMap<>();

                final HttpInputData inputData = new HttpInputData<>();
                inputData.setUrl(url);
                inputData.setHeader(header);
                // Same shop id, 6155, as banner details and store information;
                // getCollectionCodeDetails and getShopInfo use 5166 instead.
                String businessData = "{\"shopId\":\"6155\"}";
                inputData.setParameter(businessData);
                inputData.setIsEncrypt("1");
                inputData.setIsLivingCustom("1");
                inputData.setMethod("POST");

                try {
                    // Callback logic matches getBannerdetail; only the log labels name bannerList.
                    YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                        @Override
                        public void onSuccess(HttpResultData resultData) {
                            // Logs the full serialized result, as the banner details success
                            // branch does.
                            String resultJsonStr = GsonHelper.toJsonString(resultData, true);
                            LogHelper.info(HttpTestActivity.class, " \n bannerList result " + resultJsonStr);

                            StringBuffer buffer = new StringBuffer("url: \n\n" + inputData.getUrl())
                                    .append("\n\ncode: " + resultData.getStatusCode())
                                    .append("\n\ndata: " + resultData.getData())
                                    .append("\n\nmessage: " + resultData.getMessage())
                                    .append("\n\nheader: " + resultData.getHeader())
                                    .append("\n\nrequestTime: " + resultData.getRequestTime());

                            // Overwrites the text view with the summary for this request.
                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onError(HttpResultData resultData) {

                            String errorStr = resultData.getMessage();
                            LogHelper.info(HttpTestActivity.class, " bannerList error  " + errorStr);

                            // The error summary uses the same blank-line layout as the success
                            // summary above.
                            StringBuffer buffer = new StringBuffer("url: \n\n" + inputData.getUrl())
                                    .append("\n\ncode: " + resultData.getStatusCode())
                                    .append("\n\ndata: " + resultData.getData())
                                    .append("\n\nmessage: " + resultData.getMessage())
                                    .append("\n\nheader: " + resultData.getHeader())
                                    .append("\n\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onProgress() {

                        }
                    });
                } catch (YUParamsException e) {
                    e.printStackTrace();

                    String excStr = e.getMessage();
                    // Only the log records this failure; the on-screen text is left unchanged.
                    LogHelper.info(HttpTestActivity.class, " bannerList exception  " + excStr);
                }
            }
        }, "");
    }

    /**
     * Requests collection code details for shop 5166. From here on the handlers log only the data
     * field on success, and the screen summary uses single newlines between fields instead of
     * blank lines.
     */
    private void getCollectionCodeDetails() {
        LogHelper.info(HttpTestActivity.class, " ...app/shop/collectionCodeDetails ");
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                // Waits for the base address exactly as the banner methods do before any request
                // is built.
                while (TextUtils.isEmpty(path)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    ConfigPreference.getInstance().refresh();

                    path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                }

                // Endpoint app/shop/collectionCodeDetails, appended directly to the stored base.
                String url = new StringBuilder(path).append("app/shop/collectionCodeDetails").toString();
                Map<String, String> header = new HashMap<>();

                final HttpInputData inputData = new HttpInputData<>();
                inputData.setUrl(url);
                inputData.setHeader(header);
                // Literal JSON payload, as in the banner methods, but carrying shop id 5166.
                String businessData = "{\"shopId\":\"5166\"}";
                inputData.setParameter(businessData);
                inputData.setIsEncrypt("1");
                inputData.setIsLivingCustom("1");
                inputData.setMethod("POST");

                try {
                    YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                        @Override
                        public void onSuccess(HttpResultData resultData) {
                            // The data field is logged through its toString, so the log shows
                            // whatever form the client placed there rather than a GsonHelper
                            // serialization.
                            Object object = resultData.getData();
                            String resultJsonStr = object.toString();
                            LogHelper.info(HttpTestActivity.class, " collectionCodeDetails result " + resultJsonStr);

                            // Fields are separated by single newlines here, so this summary is
                            // more compact than the banner screens; the error branch below uses
                            // the same layout.
                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onError(HttpResultData resultData) {

                            String errorStr = resultData.getMessage();
                            // The error message is logged under the collectionCodeDetails label
                            // before the summary is shown.
                            LogHelper.info(HttpTestActivity.class, " collectionCodeDetails error  " + errorStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onProgress() {

                        }
                    });
                } catch (YUParamsException e) {
                    e.printStackTrace();

                    String excStr = e.getMessage();
                    // Failure is logged only; the text view is not touched.
                    LogHelper.info(HttpTestActivity.class, " collectionCodeDetails exception  " + excStr);
                }
            }
        }, "");
    }

    /**
     * Fetches the latest store information for shop 6155; the wait, request settings and
     * single-newline output match getCollectionCodeDetails.
     */
    private void getStoreInfo() {
        LogHelper.info(HttpTestActivity.class, " ...getStoreInfo ");
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                // No request is built until the base address is present.
                while (TextUtils.isEmpty(path)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    ConfigPreference.getInstance().refresh();

                    path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                }

                // Endpoint app/shop/getTheLatestStoreInformation, appended directly to the stored
                // base.
                String url = new StringBuilder(path).append("app/shop/getTheLatestStoreInformation").toString();
                Map<String, String> header = new HashMap<>();

                final HttpInputData inputData = new HttpInputData<>();
                inputData.setUrl(url);
                inputData.setHeader(header);
                // Literal JSON payload naming shop 6155.
                String businessData = "{\"shopId\":\"6155\"}";
                inputData.setParameter(businessData);
                inputData.setIsEncrypt("1");
                inputData.setIsLivingCustom("1");
                inputData.setMethod("POST");

                try {
                    YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                        @Override
                        public void onSuccess(HttpResultData resultData) {
                            // Success logs only the data field through toString, under the
                            // getstoreinfo label.
                            Object object = resultData.getData();
                            String resultJsonStr = object.toString();
                            LogHelper.info(HttpTestActivity.class, " getstoreinfo result " + resultJsonStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onError(HttpResultData resultData) {

                            String errorStr = resultData.getMessage();
                            // The error message is logged before the same summary layout is
                            // written to the screen.
                            LogHelper.info(HttpTestActivity.class, " getstoreinfo error  " + errorStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onProgress() {

                        }
                    });
                } catch (YUParamsException e) {
                    e.printStackTrace();

                    String excStr = e.getMessage();
                    // Only the log records this failure.
                    LogHelper.info(HttpTestActivity.class, " getstoreinfo exception  " + excStr);
                }
            }
        }, "");
    }

    /**
     * Sends a login request. Unlike the shop requests, the payload is built as a map with mobile
     * and password keys and serialized with GsonHelper instead of being a literal string.
     */
    private void login() {
        LogHelper.info(HttpTestActivity.class, " ...login ");
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                while (TextUtils.isEmpty(path)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    ConfigPreference.getInstance().refresh();

                    path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                }

                String url = new StringBuilder(path).append("app/shop/login").toString();
                Map<String, String> header = new HashMap<>();

                final HttpInputData inputData = new HttpInputData<>();
                inputData.setUrl(url);
                // A HashMap keeps no insertion order, so the serialized JSON may list password
                // before mobile.
                Map<String, String> businessData = new HashMap<>();
                businessData.put("mobile", "10000000000");
                businessData.put("password", "10000000000");
                inputData.setHeader(header);
                // The map is serialized only after both entries are in place, so the parameter
                // carries both fields.
                inputData.setParameter(GsonHelper.toJsonString(businessData));
                inputData.setIsEncrypt("1");
                inputData.setIsLivingCustom("1");
                inputData.setMethod("POST");

                try {
                    YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                        @Override
                        public void onSuccess(HttpResultData resultData) {
                            // only the url is logged, the parameters carry the password
                            String inputDataStr = inputData.getUrl();
                            LogHelper.info(HttpTestActivity.class, " login inputData " + inputDataStr);

                            // After the url, the response data is logged through its toString, as
                            // in the other single-newline handlers.
                            Object object = resultData.getData();
                            String resultJsonStr = object.toString();
                            LogHelper.info(HttpTestActivity.class, " login result " + resultJsonStr);

                            // Same single-newline summary as the shop information requests.
                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onError(HttpResultData resultData) {

                            String errorStr = resultData.getMessage();
                            // Errors log only the message; the full summary is still shown on
                            // screen.
                            LogHelper.info(HttpTestActivity.class, " login error  " + errorStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        // Progress notifications are ignored here too.
                        @Override
                        public void onProgress() {

                        }
                    });
                } catch (YUParamsException e) {
                    // Parameter failures are logged only, with no change to the screen.
                    e.printStackTrace();

                    String excStr = e.getMessage();
                    LogHelper.info(HttpTestActivity.class, " getstoreinfo exception  " + excStr);
                }
            }
        }, "");
    }

    /**
     * 获取基本信息
     */
    private void getShopInfo() {
        // Requests app/shop/shopMessage for shop 5166; the payload is a one-entry map serialized
        // with GsonHelper rather than a literal string.
        LogHelper.info(HttpTestActivity.class, " ...getBasseInfo ");
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Base address lookup and one-second wait as in every other request method.
                String path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                while (TextUtils.isEmpty(path)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    ConfigPreference.getInstance().refresh();

                    path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                }

                // Endpoint appended directly, so the stored base must end with a slash.
                String url = new StringBuilder(path).append("app/shop/shopMessage").toString();
                Map<String, String> header = new HashMap<>();

                final HttpInputData inputData = new HttpInputData<>();
                inputData.setUrl(url);
                Map<String, String> businessData = new HashMap<>();
                // A single entry, so the serialized payload carries only the shopId field.
                businessData.put("shopId", "5166");
                inputData.setHeader(header);
                inputData.setParameter(GsonHelper.toJsonString(businessData));
                // Same flag values as the other shop requests: isEncrypt 1 and isLivingCustom 1.
                inputData.setIsEncrypt("1");
                inputData.setIsLivingCustom("1");
                inputData.setMethod("POST");

                try {
                    YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                        @Override
                        public void onSuccess(HttpResultData resultData) {
                            // On success the whole inputData object is serialized and logged, then
                            // the response data, so the log shows what was sent next to what came
                            // back.
                            String inputDataStr = GsonHelper.toJsonString(inputData);
                            LogHelper.info(HttpTestActivity.class, " getBaseinfo inputData " + inputDataStr);

                            Object object = resultData.getData();
                            String resultJsonStr = object.toString();
                            LogHelper.info(HttpTestActivity.class, " getBaseinfo result " + resultJsonStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            // Writes the single-newline summary, replacing any earlier output.
                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onError(HttpResultData resultData) {

                            String errorStr = resultData.getMessage();
                            // On error only the message is logged; the screen gets the full
                            // summary.
                            LogHelper.info(HttpTestActivity.class, " getBaseinfo error  " + errorStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onProgress() {

                        }
                    });
                } catch (YUParamsException e) {
                    // Parameter failures are logged only; mResultTv keeps its previous text.
                    e.printStackTrace();

                    String excStr = e.getMessage();
                    LogHelper.info(HttpTestActivity.class, " getstoreinfo exception  " + excStr);
                }
            }
        }, "getShopInfo");
    }

    /**
     * Asks login/getPrivateKey, the one endpoint here outside app/shop, with a payload map that
     * has no entries.
     */
    private void getPrivateKey() {
        LogHelper.info(HttpTestActivity.class, " ...getPrivateKey ");
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                // Even this request waits for the same base address key before it is built.
                while (TextUtils.isEmpty(path)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    ConfigPreference.getInstance().refresh();

                    path = ConfigPreference.getInstance().getString("address_livingbusiness_custom", "");

                }

                // Endpoint appended directly, so the same trailing-slash requirement applies.
                String url = new StringBuilder(path).append("login/getPrivateKey").toString();
                Map<String, String> header = new HashMap<>();

                final HttpInputData inputData = new HttpInputData<>();
                inputData.setUrl(url);
                // The map is never filled, so the serialized parameter contains no business
                // fields.
                Map<String, String> businessData = new HashMap<>();
                inputData.setHeader(header);
                inputData.setParameter(GsonHelper.toJsonString(businessData));
                // isEncrypt is 0 here, against 1 in every other request method in this class.
                inputData.setIsEncrypt("0");
                inputData.setIsLivingCustom("1");
                inputData.setMethod("POST");

                try {
                    YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
                        @Override
                        public void onSuccess(HttpResultData resultData) {
                            // As in getShopInfo, the whole input object is logged on success
                            // before the response data.
                            String inputDataStr = GsonHelper.toJsonString(inputData);
                            LogHelper.info(HttpTestActivity.class, " getPrivateKey inputData " + inputDataStr);

                            Object object = resultData.getData();
                            // Response data logged through toString under the getPrivateKey label.
                            String resultJsonStr = object.toString();
                            LogHelper.info(HttpTestActivity.class, " getPrivateKey result " + resultJsonStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            // The summary replaces any earlier output in the text view.
                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onError(HttpResultData resultData) {

                            String errorStr = resultData.getMessage();
                            // Error message logged under the getPrivateKey label before the
                            // summary is shown.
                            LogHelper.info(HttpTestActivity.class, " getPrivateKey error  " + errorStr);

                            StringBuffer buffer = new StringBuffer("url: \n" + inputData.getUrl())
                                    .append("\ncode: " + resultData.getStatusCode())
                                    .append("\ndata: " + resultData.getData())
                                    .append("\nmessage: " + resultData.getMessage())
                                    .append("\nheader: " + resultData.getHeader())
                                    .append("\nrequestTime: " + resultData.getRequestTime());

                            mResultTv.setText(buffer.toString());
                        }

                        @Override
                        public void onProgress() {

                        }
                    });
                } catch (YUParamsException e) {
                    e.printStackTrace();

                    String excStr = e.getMessage();
                    // A YUParamsException ends here with log output only; nothing is shown on
                    // screen.
                    LogHelper.info(HttpTestActivity.class, " getPrivateKey exception  " + excStr);
                }
            }
        }, "getPrivateKey");
    }
}
