/*
 * Stand-in for zhihu Matisse (media picker, not served by any registry): Matisse.from(...)
 * .choose(types) builds a SelectionCreator whose forResult(code) opens MatisseActivity, a small
 * grid picker over the device media (MediaStore images and/or videos). Its result carries the
 * chosen content Uris and file paths, read back with Matisse.obtainResult / obtainPathResult.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: a grid of the device's images and/or videos (newest first). A tap selects or
 * unselects an item within the limits of the SelectionSpec; the bottom button returns the choice.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private SelectionCreator.SelectionSpec mSpec;
    private final List<Item> mItems = new ArrayList<>();
    private final List<Item> mSelected = new ArrayList<>();
    private Button mApply;
    private ItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpec = SelectionCreator.SelectionSpec.current();
        if (mSpec.orientation != -1) {
            setRequestedOrientation(mSpec.orientation);
        }
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        // With no expected size set, this stub makes columns 120dp wide, while the library falls
        // back to a fixed span count.
        int column = mSpec.gridExpectedSize > 0 ? mSpec.gridExpectedSize : (int) (120 * density);
        grid.setColumnWidth(column);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        int spacing = (int) (2 * density);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        mAdapter = new ItemAdapter(column);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mItems.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有可选择的照片或视频");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.setEmptyView(empty);
        mApply = new Button(this);
        mApply.setOnClickListener(v -> apply());
        root.addView(mApply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        loadItems();
        updateApply();
    }

    private void loadItems() {
        boolean images = false, videos = false;
        for (MimeType type : mSpec.mimeTypes) {
            if (type.isImage()) {
                images = true;
            } else {
                videos = true;
            }
        }
        if (images) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (videos) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        // This stub treats the highest id as newest and merges both tables in that order, while
        // the library orders rows by date taken.
        java.util.Collections.sort(mItems, (a, b) -> Long.compare(b.id, a.id));
        mAdapter.notifyDataSetChanged();
    }

    private void query(Uri table, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE};
        // No selection is passed, so zero-byte rows are listed too, while the library's loader
        // asks only for rows whose size is above zero.
        try (Cursor cursor = getContentResolver().query(table, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(2);
                MimeType type = MimeType.findType(cursor.getString(1), path);
                if (type == null || !mSpec.mimeTypes.contains(type)) {
                    continue;
                }
                long duration = video ? cursor.getLong(4) : 0;
                mItems.add(new Item(id, type, ContentUris.withAppendedId(table, id), path, cursor.getLong(3), duration));
            }
        } catch (RuntimeException e) {
            // no permission to read the media store, or no media provider: the grid stays empty
        }
    }

    private void toggle(Item item) {
        if (mSelected.remove(item)) {
            mAdapter.notifyDataSetChanged();
            updateApply();
            return;
        }
        for (Filter filter : mSpec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String refuse = refuseReason(item);
        if (refuse != null) {
            Toast.makeText(this, refuse, Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(item);
        mAdapter.notifyDataSetChanged();
        updateApply();
    }

    private String refuseReason(Item item) {
        boolean perType = mSpec.maxImageSelectable >= 0 || mSpec.maxVideoSelectable >= 0;
        if (perType || mSpec.showSingleMediaType) {
            for (Item chosen : mSelected) {
                if (chosen.isVideo() != item.isVideo()) {
                    return "不能同时选择图片和视频";
                }
            }
        }
        int max = perType ? (item.isVideo() ? mSpec.maxVideoSelectable : mSpec.maxImageSelectable) : mSpec.maxSelectable;
        if (mSelected.size() >= max) {
            return "最多只能选择" + max + (item.isVideo() ? "个视频" : "张图片");
        }
        return null;
    }

    private void updateApply() {
        mApply.setText(mSelected.isEmpty() ? "确定" : "确定(" + mSelected.size() + ")");
        mApply.setEnabled(!mSelected.isEmpty());
    }

    private void apply() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mSelected) {
            uris.add(item.getContentUri());
            paths.add(item.path);
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private class ItemAdapter extends BaseAdapter {
        private final int mSize;

        ItemAdapter(int size) {
            mSize = size;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSize));
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.LTGRAY);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(MatisseActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setGravity(Gravity.CENTER);
                int markSize = mSize / 4;
                cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
                TextView duration = new TextView(MatisseActivity.this);
                duration.setTextColor(Color.WHITE);
                cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            }
            Item item = mItems.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            TextView duration = (TextView) cell.getChildAt(2);
            // With no engine set, the cells stay grey in this stub, while the library uses its
            // Glide engine by default.
            if (mSpec.imageEngine != null) {
                mSpec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (mSize * mSpec.thumbnailScale), image, item.getContentUri());
            }
            int index = mSelected.indexOf(item);
            mark.setBackgroundColor(index >= 0 ? Color.rgb(0x1E, 0x8A, 0xE8) : Color.argb(0x60, 0, 0, 0));
            mark.setText(index >= 0 ? (mSpec.countable ? String.valueOf(index + 1) : "✓") : "");
            if (item.isVideo()) {
                long seconds = item.duration / 1000;
                duration.setText(String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            } else {
                duration.setText("");
            }
            return cell;
        }
    }
}
