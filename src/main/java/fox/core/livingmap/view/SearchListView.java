/*
 * Shows POI search results through an inner adapter that reads the shared items list. setData
 * replaces the list and setMoreData appends a page; both record the page number and refresh the
 * adapter. A row whose POI id is "0" renders as a load-more marker, and one whose id is "-1" as a
 * no-more marker. Tapping any row, marker rows included, hands that item and the current page to
 * the registered OnItemClick.
 */
package fox.core.livingmap.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * POI搜索结果列表; 标示 "0" 的一行是"加载更多", "-1" 是"没有更多"
 */
public class SearchListView extends ListView {
    private final List<PoiItem> items = new ArrayList<>();
    private int currentPage;
    private OnItemClick onItemClick;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row only when it is a TextView; otherwise a new TextView is
            // created.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(Color.rgb(33, 33, 33));
            PoiItem item = items.get(position);
            // Marker rows are recognised by POI id alone, so their title, distance and snippet are
            // never shown.
            if ("0".equals(item.getPoiId())) {
                view.setText("Load more");
            } else if ("-1".equals(item.getPoiId())) {
                view.setText("No more");
            } else {
                view.setText(item.getTitle() + "  " + item.getDistance() + "m\n" + item.getSnippet());
            }
            return view;
        }
    };

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            // Taps are ignored until setOnItemClick has been called.
            if (onItemClick != null) {
                onItemClick.onItemClick(items.get(position), currentPage);
            }
        });
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setData(List<PoiItem> data, int page) {
        items.clear();
        items.addAll(data);
        currentPage = page;
        adapter.notifyDataSetChanged();
    }

    /**
     * 追加下一页, 先去掉上一页末尾的"加载更多"行
     */
    public void setMoreData(List<PoiItem> data, int page) {
        // Removes a trailing load-more marker so it does not end up between the old page and the
        // new one; a list that ends in any other row is appended to as it is.
        if (!items.isEmpty() && "0".equals(items.get(items.size() - 1).getPoiId())) {
            items.remove(items.size() - 1);
        }
        items.addAll(data);
        currentPage = page;
        adapter.notifyDataSetChanged();
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
