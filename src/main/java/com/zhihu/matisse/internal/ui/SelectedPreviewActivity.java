/*
 * Previews the items passed in through the intent bundle and adds a row of thumbnails that jump
 * the pager to each item. The current image can be sent to an editor that writes to a freshly
 * generated file path. When the editor returns successfully, that path is recorded in MatisseCache
 * against the item's Uri, the page and its thumbnail reload from it, and the item is selected if
 * allowed. The pending path is kept in saved state so the result can still be matched after the
 * activity is recreated.
 */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.util.ui.ViewUtils;
import com.zhihu.matisse.MatisseCache;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import me.alnerix.imaging.IMGEditActivity;

/**
 * Preview activity showing the selected items passed in the intent bundle.
 */
public class SelectedPreviewActivity extends BasePreviewActivity {

    /**
     * Items from the intent bundle in pager order; index i here matches page i and thumbnail i.
     */
    ArrayList<Item> selected;

    /**
     * Output path for the edit in progress, read back when the editor returns.
     */
    private String imageDirPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageDirPath = savedInstanceState.getString("state_edit_image_path");
        }
        // The bundle extra must be present, and updateSize below needs at least one item.
        selected = getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE).getParcelableArrayList(SelectedItemCollection.STATE_SELECTION);

        mAdapter.addAll(selected);
        mAdapter.notifyDataSetChanged();
        // The first page starts checked, shown as number 1 when counting is on.
        if (mSpec.countable) {
            mCheckView.setCheckedNum(1);
        } else {
            mCheckView.setChecked(true);
        }
        mPreviousPos = 0;
        updateSize(selected.get(0));

        mButtonEdit.setOnClickListener(view -> {
            StringBuilder sb = new StringBuilder();
            // Builds a unique name such as <image dir>/<32 hex chars>.png from a random UUID with
            // its dashes removed.
            sb.append(FilePathUtils.getImageDir().getAbsolutePath()).append("/").append(UUID.randomUUID().toString().replace("-", "")).append(".png");
            imageDirPath = sb.toString();
            final Item item = mAdapter.getMediaItem(mPager.getCurrentItem());
            Class<?> cls;
            // Prefers an editor class found by name at runtime and falls back to IMGEditActivity
            // when that lookup throws.
            try {
                cls = Class.forName("com.evrovan.xiaop_android.media.activity.ImageEditActivity");
            } catch (Exception e) {
                cls = IMGEditActivity.class;
            }
            Intent intent = new Intent(this, cls);
            // Passes the edited copy when one exists, so repeated edits build on the previous
            // result.
            intent.putExtra(IMGEditActivity.EXTRA_IMAGE_URI, MatisseCache.getImgRealUri(item.uri));
            intent.putExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH, imageDirPath);

            startActivityForResult(intent, 9988);
        });

        genPreviewContainer();
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_edit_image_path", imageDirPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves imageDirPath unused and changes nothing.
        if (requestCode == 9988 && resultCode == Activity.RESULT_OK) {
            Uri uri = Uri.fromFile(new File(imageDirPath));

            PreviewItemFragment previewItemFragment = (PreviewItemFragment) mAdapter.mCurrentFragment;
            previewItemFragment.reloadImage(uri);

            Item item = mAdapter.getMediaItem(mPager.getCurrentItem());
            MatisseCache.putImgEdit(item.uri, imageDirPath);

            // An item that is not yet selected is added only if assertAddSelection permits it; an
            // item already selected keeps its state.
            if (!mSelectedCollection.isSelected(item)) {//添加已选择
                if (assertAddSelection(item)) {
                    mSelectedCollection.add(item);
                    if (mSpec.countable) {
                        mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
                    } else {
                        mCheckView.setChecked(true);
                    }
                }
            }
            updateApplyButton();

            // The thumbnail refresh relies on previewContainerList matching pager positions; any
            // failure here is swallowed so the main image update still stands.
            try {
                RelativeLayout rl;
                ImageView iv;

                rl = previewContainerList.get(mPager.getCurrentItem());
                iv = (ImageView) rl.getChildAt(0);

                SelectionSpec.getInstance().imageEngine.loadImage(this,
                        ViewUtils.dpToPxInt(56f), ViewUtils.dpToPxInt(56f),
                        iv,
                        uri
                );

            } catch (Exception ignore) {
            }
        }
    }

    private void genPreviewContainer() {
        Item item;
        LinearLayout.LayoutParams lp;
        RelativeLayout relativeLayout;
        RelativeLayout.LayoutParams lp2;
        ImageView imageView;

        int size = selected == null ? 0 : selected.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                item = selected.get(i);

                // Each tile is 60dp square with an 8dp left gap and holds a 56dp image, which
                // leaves a 2dp edge on every side where the background shows. Only the first tile
                // gets an opaque background; the rest are fully transparent.
                lp = new LinearLayout.LayoutParams(
                        ViewUtils.dpToPxInt(60f),
                        ViewUtils.dpToPxInt(60f));
                lp.leftMargin = ViewUtils.dpToPxInt(8f);
                relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(lp);
                relativeLayout.setBackgroundColor(i == 0 ? 0xff1fb5fc : 0x00000000);
                // The tile's index is stored as its tag so the click handler can jump the pager
                // straight to that page without smooth scrolling.
                relativeLayout.setTag(i);
                relativeLayout.setOnClickListener(view -> {
                    Integer index = (Integer) view.getTag();
                    mPager.setCurrentItem(index, false);
                });

                lp2 = new RelativeLayout.LayoutParams(ViewUtils.dpToPxInt(56f), ViewUtils.dpToPxInt(56f));
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView = new ImageView(this);
                imageView.setLayoutParams(lp2);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                relativeLayout.addView(imageView);
                previewContainer.addView(relativeLayout);
                previewContainerList.add(relativeLayout);

                SelectionSpec.getInstance().imageEngine.loadImage(this,
                        ViewUtils.dpToPxInt(56f), ViewUtils.dpToPxInt(56f),
                        imageView,
                        MatisseCache.getImgRealUri(item.getContentUri())
                );
            }
        }
    }
}
