/*
 * Receives a tapped search result together with the page number the list was showing.
 */
package fox.core.livingmap.view;

import com.amap.api.services.core.PoiItem;

/**
 * 搜索结果的点击
 */
public interface OnItemClick {
    void onItemClick(PoiItem item, int currentPage);
}
