/*
 * Contract for managing web views keyed by a string id: creating, opening, reloading, showing,
 * hiding, closing and listing them. Platform holds one implementation, set through
 * setWebViewManager.
 */
package fox.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * webViewManager相关方法
 *
 */
public interface IWebViewManager {
	public void createWebView(String webViewId, String url, HashMap<String , String> params);
	public void reloadWebView(String webViewId);
	public void closeWebView(String webViewId);
	public void openWebView(String webViewId,String url, HashMap<String , String> params);
	public void hideWebView(String webViewId);
	public void showWebView(String webViewId);
	public boolean webViewIsExist(String webViewId);
	public void getWebViewById(String webViewId);
	public ArrayList<String> getAllWebView();
	public void pushNewWebWindow(String webViewId,String params);
}
