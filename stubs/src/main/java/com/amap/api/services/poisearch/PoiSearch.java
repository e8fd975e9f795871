/*
 * Stand-in for the AMap POI search (the AMap SDK is not served). It has no POI data: a keyword
 * search answers an empty page, and a search by id answers "no data", on the main thread as the
 * SDK does.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public static final int CODE_OK = 1000;
    public static final int CODE_NO_DATA = 1901;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        public Query(String keyword, String type, String city) {
        }

        public void setPageSize(int pageSize) {
        }

        public void setPageNum(int pageNum) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>(), 0), CODE_OK);
            }
        });
    }

    public void searchPOIIdAsyn(String id) {
        handler.post(() -> {
            if (listener != null) {
                listener.onPoiItemSearched(null, CODE_NO_DATA);
            }
        });
    }
}
