/*
 * Builds JavaScript call strings for a YuWebView and runs them through evaluateJavascript.
 * executeJs is the entry point: it calls execute directly when already on the UI thread, and
 * otherwise hands it to the platform's UIEventExecutor. execute and executeFox both choose the
 * target function through getCallbackMethod, then append the arguments and evaluate the script.
 * Before evaluating, they log either the whole script (when the debug string resource reads
 * "true") or just the method name. Single quotes in string arguments and callback ids are
 * backslash-escaped so they stay inside the quoted JS literals.
 */
package fox.core.view;

import com.torlario.mobile.webview.R;

import fox.core.IWebViewBridge;
import fox.core.Platform;
import fox.core.UIEventExecutor;
import fox.core.bridge.BridgeExecuteJsParam;
import fox.core.util.LogHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YUWebViewBridge implements IWebViewBridge {
    private static Logger logger = LoggerFactory.getLogger(YUWebViewBridge.class);
    private Class TAG = YUWebViewBridge.class;
    private boolean debug = true;
    private YuWebView webView;
    public YUWebViewBridge(YuWebView webView) {
        this.webView = webView;
        // Any resource value other than "true" (case ignored) turns debug off, which only shortens
        // the debug log to the method name.
        debug = "true".equalsIgnoreCase(webView.getResources().getString(R.string.debug));
    }

    private void executeFox(String method, Object[] args) {
        StringBuilder sb = new StringBuilder();
        // 获取 callback method
        sb.append(getCallbackMethod(method));
        // (
        sb.append("(");
        // 参数
        if (args == null || args.length == 0) {
            // 没有参数
            sb.append(")");
        } else {
            for (int i = 0; i < args.length; i++) {
                // A null argument is appended as the text null, which JavaScript reads as null.
                if (args[i] == null) {
                    sb.append(args[i]);
                } else if (args[i] instanceof String) {
                    String arg = (String) args[i];
                    // The string is escaped before quoting, so an embedded quote cannot end the JS
                    // literal early.
                    arg = format(arg);
                    sb.append("'");
                    sb.append(arg);
                    sb.append("'");
                } else if (args[i].getClass() == char.class) {
                    sb.append("'");
                    sb.append(args[i]);
                    sb.append("'");
                } else {
                    sb.append(args[i]);
                }
                // The comma goes only between arguments, giving f(a,b) rather than f(a,b,).
                if (i < args.length - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
        }
        String jsStr = sb.toString();
        if (logger.isDebugEnabled()) {
            StringBuilder msg = new StringBuilder();
            if (debug) {
                msg.append("回调JS:").append(jsStr);
            } else {
                msg.append("回调JS:").append(method);
            }
            logger.debug(msg.toString());
        }

        webView.evaluateJavascript(jsStr,null);
    }

    private void execute(String method,BridgeExecuteJsParam executeJsParam){
        StringBuilder sb = new StringBuilder();

        sb.append(getCallbackMethod(method));
        // (
        sb.append("(");
        // 参数
        if (executeJsParam == null) {
            // With no param the call gets no arguments at all, not even the callback id.
            sb.append(")");
        } else {
            // The callback id is the first argument, so id "cb" gives
            // window.__FOX_NATIVE_EVAL__('cb',<param>).
            handleCallbackIdParam(sb, method);
            sb.append(executeJsParam.toJsString());
            sb.append(")");
        }

        String jsStr = sb.toString();

        LogHelper.info(TAG,"回调JS================:" + jsStr);

        if (logger.isDebugEnabled()) {
            StringBuilder msg = new StringBuilder();
            if (debug) {
                msg.append("回调JS:").append(jsStr);
            } else {
                msg.append("回调JS:").append(method);
            }
            logger.debug(msg.toString());
        }

        webView.evaluateJavascript(jsStr,null);

    }

    @Override
    public void executeJs(final String callbackId, final BridgeExecuteJsParam param){
        UIEventExecutor executor = Platform.getInstance().getUIEventExecutor();
        // On the UI thread the script runs synchronously; from any other thread the call is passed
        // to the executor's run.
        if (executor.isUIThread()) {
            execute(callbackId, param);
        } else {
            executor.run(new Runnable() {
                @Override
                public void run() {
                    execute(callbackId, param);
                }
            });
        }
    }
    private String getCallbackMethod(String callbackId) {
        String callbackMethod = "window.__FOX_NATIVE_EVAL__";
        // An id containing "window", such as "window.onDone", is itself called as the function;
        // any other id, or null, falls back to the global dispatcher.
        if (callbackId != null && callbackId.contains("window")) {
            callbackMethod = callbackId;
        }
        return callbackMethod;
    }

    /**
     * 添加 回调id参数
     *
     * @param sb
     */
    private void handleCallbackIdParam(StringBuilder sb, String callbackId) {
        if (callbackId == null) {
            sb.append("null,");
            return;
        }
        sb.append("'");
        if (callbackId.contains("'")) {
            // The replacement "\\\\'" yields a backslash then a quote, so it's becomes it\'s.
            callbackId = callbackId.replaceAll("'", "\\\\'");
        }
        sb.append(callbackId);
        sb.append("'");
        sb.append(",");
    }


    private boolean isNullMethod(String callbackId) {
        if (callbackId == null) {
            return true;
        }
        // Case and surrounding spaces are ignored, so " Undefined " and "   " both count as empty.
        callbackId = callbackId.trim().toLowerCase();
        if (callbackId.length() == 0) {
            return true;
        }
        if (callbackId.equals("undefined")) {
            return true;
        }
        return false;
    }

    /**
     * 对字符串中的退出字符 单引号添加退出键
     *
     * @param arg
     * @return
     */
    private String format(String arg) {
        int start = 0;
        while (true) {
            int index = arg.indexOf("'", start);
            if (index != -1) {

                // A quote already preceded by a backslash is left as is; otherwise a'b becomes
                // a\'b and scanning resumes at index+2, past the inserted backslash and the quote.
                if (index == 0 || arg.charAt(index - 1) != '\\') {
                    arg = arg.substring(0, index) + "\\" + arg.substring(index);
                    start = index + 2;
                } else {
                    start = index + 1;
                }
            }
            // The loop stops once no quote is left or the next start is past the end.
            if (index == -1 || start >= arg.length()) {
                break;
            }
        }

        return arg;
    }
}
