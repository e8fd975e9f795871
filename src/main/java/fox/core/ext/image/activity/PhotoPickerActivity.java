package fox.core.ext.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;

/**
 * 从媒体库选图: max_select_count 张以内, select_count_mode 1 为多选; 以 "select_result" 返回路径
 */
@Route(path = "/core_ext_image/PhotoPickerActivity")
public class PhotoPickerActivity extends Activity {
    private final ArrayList<String> images = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This queries on the main thread, newest images first. try-with-resources skips close()
        // when the cursor is null.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        }
        // Missing extras default to multiple choice with at most 9 picks.
        boolean multiple = getIntent().getIntExtra("select_count_mode", 1) == 1;
        int max = getIntent().getIntExtra("max_select_count", 9);
        list = new ListView(this);
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The click has already checked the item, so going past max unchecks that same item.
            // In single-choice mode the count never exceeds 1.
            if (list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            ArrayList<String> selected = new ArrayList<>();
            // Checked positions map to paths by index in images, in newest-first order.
            for (int i = 0; i < images.size(); i++) {
                if (list.isItemChecked(i)) {
                    selected.add(images.get(i));
                }
            }
            // If nothing is checked, an empty list is returned, not null.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }
}
