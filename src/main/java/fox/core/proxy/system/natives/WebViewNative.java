/*
 * Dispatches web-view commands named by action to the platform web-view manager, after parsing the
 * JSON param into a WebParams. Each branch checks its inputs and reports a failure code through
 * the callback at once, on the calling thread. For most actions it then posts the manager call to
 * the UI thread and reports "0"/"OK" from there after that call returns. The reply object carries
 * the caller's id_wvobj when one was given, so results can be matched to web views. An exception
 * thrown while parsing or dispatching is logged and reported as code "2" with its message.
 */
package fox.core.proxy.system.natives;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torlario.mobile.http.utils.gsonparse.ParseUtil;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewNative implements INative {
	private static Logger logger=LoggerFactory.getLogger(ZipNative.class);

	@Override
	public void call(String action, final String param, final ICallback callback) {
		try {
			// Parsing happens before any action is checked, so a param that fails to parse ends in
			// the catch block with code "2", even for actions that use no fields.
			WebParams params = (WebParams) ParseUtil.getParserFactory().getObject(param, WebParams.class);
			final WebParams finalWebParams = params;
			// One reply object is built here and shared by every success path; it stays empty when
			// no id was given, as with pushNewWeb called without id_wvobj.
			final JsonObject jsonObject = new JsonObject();
			// The null check on param short-circuits before finalWebParams is read.
			if (param != null && !TextUtils.isEmpty(finalWebParams.getId_wvobj())) {
				jsonObject.addProperty("id_wvobj", finalWebParams.getId_wvobj());
			}
			// create needs both url and id_wvobj; style is optional but, when present, must carry
			// a usable width and height.
			if ("create".equalsIgnoreCase(action)) {
				if (param == null || TextUtils.isEmpty(finalWebParams.getUrl())
						|| TextUtils.isEmpty(finalWebParams.getId_wvobj())) {
					callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY,
							GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY), "");
					return;
				} else {
					if (finalWebParams.getStyle() != null) {
						String width = finalWebParams.getStyle().get("width");
						String height = finalWebParams.getStyle().get("height");
						if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
							callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY,
									GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY),
									"");
							return;
						} else {
							// Sizes are parsed as decimals and truncated toward zero, so "320.7"
							// becomes 320; text that does not parse leaves 0 in place instead of
							// throwing.
							int widthI = 0;
							int heightI = 0;
							try {
								widthI = (int) Double.parseDouble(width);
							} catch (NumberFormatException e) {
							}
							try {
								heightI = (int) Double.parseDouble(height);
							} catch (NumberFormatException e) {
							}

							// Anything below one pixel is rejected: "0.5" truncates to 0 and "abc"
							// stays 0, both giving WEBVIEW_PARAM_EXCEPTION, while "1" passes.
							if (widthI < 1 || heightI < 1) {
								callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAM_EXCEPTION,
										GlobalCode.WebViewCode.getMsgByCode(
												GlobalCode.WebViewCode.WEBVIEW_PARAM_EXCEPTION),
										"");
								return;
							}
						}
					}

					// Creation runs on the UI thread, so the success callback arrives
					// asynchronously, after call has already returned.
					Platform.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Platform.getInstance().getWebViewManager().createWebView(finalWebParams.getUrl(),
									finalWebParams.getId_wvobj(), finalWebParams.getStyle());
							callback.run("0", "OK", jsonObject);
						}
					});

				}
			} else if ("show".equalsIgnoreCase(action)) {
				if (param == null || TextUtils.isEmpty(finalWebParams.getId_wvobj())) {
					callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY,
							GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY), "");
					return;
				} else {
					// Existence is checked on the calling thread before posting, so an unknown id
					// is reported at once with WEBVIEW_NO_EXISTS and nothing is queued.
					if (!Platform.getInstance().getWebViewManager().webViewIsExist(finalWebParams.getId_wvobj())) {
						callback.run(GlobalCode.WebViewCode.WEBVIEW_NO_EXISTS,
								GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_NO_EXISTS), "");
						return;
					}
					Platform.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Platform.getInstance().getWebViewManager().showWebView(finalWebParams.getId_wvobj());
							callback.run("0", "OK", jsonObject);
						}
					});
				}
			} else if ("hide".equalsIgnoreCase(action)) {
				if (param == null || TextUtils.isEmpty(finalWebParams.getId_wvobj())) {
					callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY,
							GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY), "");
					return;
				} else {
					if (!Platform.getInstance().getWebViewManager().webViewIsExist(finalWebParams.getId_wvobj())) {
						callback.run(GlobalCode.WebViewCode.WEBVIEW_NO_EXISTS,
								GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_NO_EXISTS), "");
						return;
					}
					Platform.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Platform.getInstance().getWebViewManager().hideWebView(finalWebParams.getId_wvobj());
							callback.run("0", "OK", jsonObject);
						}
					});
				}
			} else if ("reload".equalsIgnoreCase(action)) {
				// reload posts straight to the UI thread with whatever id was parsed, which may be
				// null or empty.
				Platform.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Platform.getInstance().getWebViewManager().reloadWebView(finalWebParams.getId_wvobj());
						callback.run("0", "OK", jsonObject);
					}
				});
			} else if ("close".equalsIgnoreCase(action)) {
				if (param == null || TextUtils.isEmpty(finalWebParams.getId_wvobj())) {
					callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY,
							GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY), "");
					return;
				} else {
					if (!Platform.getInstance().getWebViewManager().webViewIsExist(finalWebParams.getId_wvobj())) {
						callback.run(GlobalCode.WebViewCode.WEBVIEW_NO_EXISTS,
								GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_NO_EXISTS), "");
						return;
					}
					Platform.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Platform.getInstance().getWebViewManager().closeWebView(finalWebParams.getId_wvobj());
							callback.run("0", "OK", jsonObject);
						}
					});
				}
			} else if ("open".equalsIgnoreCase(action)) {
				// open applies the same checks as create, including the style size rules, before
				// the manager call.
				if (param == null || TextUtils.isEmpty(finalWebParams.getUrl())
						|| TextUtils.isEmpty(finalWebParams.getId_wvobj())) {
					callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY,
							GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY), "");
					return;
				} else {
					if (finalWebParams.getStyle() != null) {
						String width = finalWebParams.getStyle().get("width");
						String height = finalWebParams.getStyle().get("height");
						if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
							callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY,
									GlobalCode.WebViewCode.getMsgByCode(GlobalCode.WebViewCode.WEBVIEW_PARAMS_EMPTY),
									"");
							return;
						} else {
							int widthI = 0;
							int heightI = 0;
							try {
								widthI = (int) Double.parseDouble(width);
							} catch (NumberFormatException e) {
							}
							try {
								heightI = (int) Double.parseDouble(height);
							} catch (NumberFormatException e) {
							}
							if (widthI < 1 || heightI < 1) {
								callback.run(GlobalCode.WebViewCode.WEBVIEW_PARAM_EXCEPTION,
										GlobalCode.WebViewCode.getMsgByCode(
												GlobalCode.WebViewCode.WEBVIEW_PARAM_EXCEPTION),
										"");
								return;
							}
						}
					}
					Platform.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Platform.getInstance().getWebViewManager().openWebView(finalWebParams.getUrl(),
									finalWebParams.getId_wvobj(), finalWebParams.getStyle());
							callback.run("0", "OK", jsonObject);
						}
					});
				}
			} else if ("getWebViewById".equalsIgnoreCase(action)) {
				// This runs on the calling thread, and the reply holds only the requested id.
				Platform.getInstance().getWebViewManager().getWebViewById(finalWebParams.getId_wvobj());
				callback.run("0", "OK", jsonObject);
			} else if ("all".equalsIgnoreCase(action)) {
				// The reply here is {"webs": [...]}, listing each string from getAllWebView in
				// order, or an empty array when there are none.
				ArrayList<String> list = Platform.getInstance().getWebViewManager().getAllWebView();
				JSONArray jsonArray = new JSONArray();
				for (String s : list) {
					jsonArray.put(s);
				}
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("webs", jsonArray);
				callback.run("0", "OK", jsonObject1);
			} else if ("pushNewWeb".equalsIgnoreCase(action)) {
				// pushNewWeb reads url and animation without checking them.
				Platform.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Platform.getInstance().getWebViewManager().pushNewWebWindow(finalWebParams.getUrl(),
								finalWebParams.getAnimation());
						callback.run("0", "OK", jsonObject);
					}
				});
			} else {
				// Action names are compared ignoring case; any name not matched above gets code
				// "2".
				callback.run("2", "unknown action", "");
			}

		} catch (Exception e) {
			// Only exceptions from parsing or synchronous work reach this block; a runnable posted
			// to the UI thread runs later, outside this try.
			String msg = e.getMessage();
			logger.error(msg, e);
			callback.run("2", msg, "");
		}
	}

	/**
	 * The JSON parser fills these fields from keys of the same names; style maps keys such as
	 * width and height to string values.
	 */
	class WebParams {
		private String url;
		private String id_wvobj;
		private HashMap<String, String> style;
		private String animation;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getId_wvobj() {
			return id_wvobj;
		}

		public void setId_wvobj(String id_wvobj) {
			this.id_wvobj = id_wvobj;
		}

		public HashMap<String, String> getStyle() {
			return style;
		}

		public void setStyle(HashMap<String, String> style) {
			this.style = style;
		}

		public String getAnimation() {
			return animation;
		}

		public void setAnimation(String animation) {
			this.animation = animation;
		}
	}
}
