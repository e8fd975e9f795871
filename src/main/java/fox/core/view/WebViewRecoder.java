/*
 * Keeps an ordered list of keys that identify web views; each key is cut from a description string
 * as the text between its first '{' and the next space. Additions append to the end, so the last
 * entry marks the most recent view, which isLastPosition checks against and hasWebViewRecordByStr
 * searches in full.
 */
package fox.core.view;

import fox.core.util.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * webview保存记录类
 */
public class WebViewRecoder {
    private static WebViewRecoder mInstance;


    public static WebViewRecoder getInstance() {
        if (mInstance == null) {
            synchronized (WebViewRecoder.class) {
                mInstance = new WebViewRecoder();
            }
        }
        return mInstance;
    }

    private List<String> webStrList = new ArrayList<>();

    /**
     * The string must contain '{' or indexing [1] throws. For example, "YuWebView{1a2b V.E}" gives
     * the key "1a2b". Duplicates are appended again, and removeWebStr drops only the first match.
     */
    public synchronized void addWebStr(String str) {
        String key = str.split("\\{")[1].split(" ")[0];
        webStrList.add(webStrList.size(), key);
        LogHelper.info(WebViewRecoder.class, " after addWebStr " + this.toString());

    }

    public synchronized void removeWebStr(String str) {
        String key = str.split("\\{")[1].split(" ")[0];
        if (webStrList.size() > 0) {
            webStrList.remove(key);
        }
        LogHelper.info(WebViewRecoder.class, " after removeWebStr " + this.toString());
    }

    /**
     * An empty list counts as "last" for any string, and the test is substring containment, not
     * equality.
     */
    public boolean isLastPosition(String str) {
        if (webStrList.size() == 0) return true;
        //判断当前webview是否在队列末尾
        LogHelper.info(YuWebView.class, " isLastPosition webview Str " + str+" s "+webStrList.get(webStrList.size() - 1));
        return str.contains(webStrList.get(webStrList.size() - 1));
    }

    public boolean hasWebViewRecordByStr(String str) {
        boolean hasFind = false;
        if(webStrList.size()==0)return  false;
        for (String key : webStrList) {
            hasFind = str.contains(key);
            if (hasFind) break;
        }
        return hasFind;
    }


    public String toString() {

        StringBuffer  str = new StringBuffer("");
        if(webStrList.size()>0){
            Iterator it = webStrList.iterator();
            while(it.hasNext()) {
                String s =(String)it.next();
                str.append(s+"\n");
            }
        }
        return str.toString();
    }

}
