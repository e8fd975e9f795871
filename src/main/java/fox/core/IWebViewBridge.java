/*
 * Contract for running a JavaScript string in a web view with extra parameters.
 */
package fox.core;

import fox.core.bridge.BridgeExecuteJsParam;

/**
 * webViewBridge相关方法
 *
 */
public interface IWebViewBridge {
	public void executeJs(String js , BridgeExecuteJsParam bridgeExecuteJsParam);
}
