package com.zhihu.matisse.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.BasePreviewActivity;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.ui.widget.CheckView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The picker: a grid of the media store's items of the chosen MIME types, newest first. Items are
 * checked in the grid; "预览" opens the selection in {@link SelectedPreviewActivity}; "确定" returns
 * the picked uris in EXTRA_RESULT_SELECTION.
 */
public class MatisseActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final int REQUEST_CODE_PREVIEW = 23;

    private final SelectedItemCollection mSelectedCollection = new SelectedItemCollection();
    private final List<Item> mItems = new ArrayList<>();
    private SelectionSpec mSpec;
    private RecyclerView.Adapter<ItemHolder> mAdapter;
    private TextView mButtonPreview;
    private TextView mButtonApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpec = SelectionSpec.getInstance();
        if (mSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(mSpec.orientation);
        }
        mSelectedCollection.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        int spanCount = mSpec.gridExpectedSize > 0 ? Math.max(1, Math.round(width / (float) mSpec.gridExpectedSize)) : 3;
        final int cellSize = width / spanCount;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        mAdapter = new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(parent.getContext(), cellSize);
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                holder.bind(mItems.get(position), (int) (cellSize * mSpec.thumbnailScale));
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF303135);
        mButtonPreview = barButton("预览");
        mButtonPreview.setOnClickListener(v -> startPreview());
        bar.addView(mButtonPreview, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mButtonApply = barButton("确定");
        mButtonApply.setOnClickListener(v -> finishWithResult());
        bar.addView(mButtonApply, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        loadItems();
        updateBottomToolbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(mSelectedCollection.getDataWithBundle());
    }

    private TextView barButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private void loadItems() {
        boolean images = false;
        boolean videos = false;
        for (MimeType type : mSpec.mimeTypeSet) {
            images |= type.isImage();
            videos |= !type.isImage();
        }
        String selection = images && videos
                ? "(media_type=1 OR media_type=3)" : images ? "media_type=1" : "media_type=3";
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, "duration"};
        mItems.clear();
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection + " AND " + MediaStore.MediaColumns.SIZE + ">0", null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                Item item = Item.valueOf(cursor);
                if (accepts(item)) {
                    mItems.add(item);
                }
            }
        } catch (Exception e) {
            // no media store access: show an empty grid
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean accepts(Item item) {
        for (MimeType type : mSpec.mimeTypeSet) {
            if (type.getMimeTypeName().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }

    private void toggle(Item item) {
        if (mSelectedCollection.isSelected(item)) {
            mSelectedCollection.remove(item);
        } else if (mSelectedCollection.maxSelectableReached()) {
            Toast.makeText(this, String.format(Locale.CHINA, "最多只能选择%d个文件", mSpec.maxSelectable), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectedCollection.add(item);
        }
        mAdapter.notifyDataSetChanged();
        updateBottomToolbar();
    }

    private void updateBottomToolbar() {
        int count = mSelectedCollection.count();
        mButtonPreview.setEnabled(count > 0);
        mButtonApply.setEnabled(count > 0);
        mButtonApply.setText(count == 0 ? "确定" : String.format(Locale.CHINA, "确定(%d)", count));
    }

    private void startPreview() {
        Intent intent = new Intent(this, SelectedPreviewActivity.class);
        intent.putExtra(BasePreviewActivity.EXTRA_DEFAULT_BUNDLE, mSelectedCollection.getDataWithBundle());
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    private void finishWithResult() {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, mSelectedCollection.asListOfUri());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PREVIEW || resultCode != RESULT_OK || data == null) {
            return;
        }
        mSelectedCollection.onCreate(data.getBundleExtra(BasePreviewActivity.EXTRA_RESULT_BUNDLE));
        if (data.getBooleanExtra(BasePreviewActivity.EXTRA_RESULT_APPLY, false)) {
            finishWithResult();
        } else {
            mAdapter.notifyDataSetChanged();
            updateBottomToolbar();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final CheckView checkView;

        ItemHolder(android.content.Context context, int cellSize) {
            super(new FrameLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            checkView = new CheckView(context);
            int size = cellSize / 4;
            cell.addView(checkView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }

        void bind(Item item, int thumbSize) {
            mSpec.imageEngine.loadImage(itemView.getContext(), thumbSize, thumbSize, thumbnail, item.getContentUri());
            checkView.setCountable(mSpec.countable);
            if (mSpec.countable) {
                checkView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
            } else {
                checkView.setChecked(mSelectedCollection.isSelected(item));
            }
            checkView.setOnClickListener(v -> toggle(item));
            itemView.setOnClickListener(v -> {
                if (mSpec.isViewBigImage) {
                    if (!mSelectedCollection.isSelected(item)) {
                        toggle(item);
                    }
                    if (mSelectedCollection.isSelected(item)) {
                        startPreview();
                    }
                } else {
                    toggle(item);
                }
            });
        }
    }
}
