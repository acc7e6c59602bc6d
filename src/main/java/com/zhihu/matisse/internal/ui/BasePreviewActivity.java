package com.zhihu.matisse.internal.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.event.PreViewPageBodyClickEvent;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.adapter.PreviewPagerAdapter;
import com.zhihu.matisse.internal.ui.widget.CheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen preview of items: a pager, a check mark for the item on screen, an edit button,
 * an apply button and an optional strip of thumbnails. The selection comes in with
 * EXTRA_DEFAULT_BUNDLE and goes back with EXTRA_RESULT_BUNDLE (EXTRA_RESULT_APPLY tells whether
 * the user applied it).
 */
public abstract class BasePreviewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";

    protected final SelectedItemCollection mSelectedCollection = new SelectedItemCollection();
    protected SelectionSpec mSpec;
    protected ViewPager mPager;
    protected PreviewPagerAdapter mAdapter;
    protected CheckView mCheckView;
    protected TextView mButtonBack;
    protected TextView mButtonApply;
    protected TextView mButtonEdit;
    protected TextView mSize;
    protected HorizontalScrollView scrollView;
    protected LinearLayout previewContainer;
    protected final List<RelativeLayout> previewContainerList = new ArrayList<>();
    protected View mTopToolbar;
    protected View mBottomLayout;

    protected int mPreviousPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpec = SelectionSpec.getInstance();
        setContentView(buildContentView());

        if (savedInstanceState == null) {
            mSelectedCollection.onCreate(getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));
        } else {
            mSelectedCollection.onCreate(savedInstanceState);
        }

        mButtonBack.setOnClickListener(v -> onBackPressed());
        mButtonApply.setOnClickListener(v -> {
            sendBackResult(true);
            finish();
        });

        mAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        mPager.addOnPageChangeListener(this);
        mPager.setAdapter(mAdapter);
        mCheckView.setCountable(mSpec.countable);
        mCheckView.setOnClickListener(v -> {
            Item item = mAdapter.getMediaItem(mPager.getCurrentItem());
            if (mSelectedCollection.isSelected(item)) {
                mSelectedCollection.remove(item);
                if (mSpec.countable) {
                    mCheckView.setCheckedNum(CheckView.UNCHECKED);
                } else {
                    mCheckView.setChecked(false);
                }
            } else if (assertAddSelection(item)) {
                mSelectedCollection.add(item);
                if (mSpec.countable) {
                    mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
                } else {
                    mCheckView.setChecked(true);
                }
            }
            updateApplyButton();
        });
        updateApplyButton();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putAll(mSelectedCollection.getDataWithBundle());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        sendBackResult(false);
        super.onBackPressed();
    }

    /**
     * A tap on the page body shows or hides the bars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageBodyClick(PreViewPageBodyClickEvent event) {
        int visibility = mTopToolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mTopToolbar.setVisibility(visibility);
        mBottomLayout.setVisibility(visibility);
    }

    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        mPager = new ViewPager(this);
        mPager.setId(View.generateViewId());
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0xCC000000);
        mButtonBack = barText("返回");
        top.addView(mButtonBack, new LinearLayout.LayoutParams(0, dp(48), 1));
        mCheckView = new CheckView(this);
        top.addView(mCheckView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mTopToolbar = top;
        root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setBackgroundColor(0xCC000000);
        scrollView = new HorizontalScrollView(this);
        previewContainer = new LinearLayout(this);
        previewContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(previewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(76)));
        scrollView.setVisibility(View.GONE);
        bottom.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mButtonEdit = barText("编辑");
        bar.addView(mButtonEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        mSize = barText("");
        mSize.setGravity(Gravity.CENTER);
        bar.addView(mSize, new LinearLayout.LayoutParams(0, dp(48), 1));
        mButtonApply = barText("确定");
        bar.addView(mButtonApply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bottom.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBottomLayout = bottom;
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private TextView barText(String text) {
        TextView view = new Button(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void sendBackResult(boolean apply) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_BUNDLE, mSelectedCollection.getDataWithBundle());
        intent.putExtra(EXTRA_RESULT_APPLY, apply);
        setResult(RESULT_OK, intent);
    }

    protected void updateApplyButton() {
        int count = mSelectedCollection.count();
        mButtonApply.setEnabled(count > 0);
        mButtonApply.setText(count == 0 ? "确定" : String.format(Locale.CHINA, "确定(%d)", count));
    }

    /**
     * @return false (with a toast) when the selection is already full
     */
    protected boolean assertAddSelection(Item item) {
        if (mSelectedCollection.maxSelectableReached()) {
            Toast.makeText(this, String.format(Locale.CHINA, "最多只能选择%d个文件", mSpec.maxSelectable), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected void updateSize(Item item) {
        if (item.isImage() && item.size > 0) {
            mSize.setVisibility(View.VISIBLE);
            mSize.setText(String.format(Locale.CHINA, "%.1fM", item.size / 1024f / 1024f));
        } else {
            mSize.setVisibility(View.GONE);
        }
        mButtonEdit.setVisibility(item.isImage() && !item.isGif() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mPreviousPos != -1 && mPreviousPos != position) {
            Item item = mAdapter.getMediaItem(position);
            if (mSpec.countable) {
                mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
            } else {
                mCheckView.setChecked(mSelectedCollection.isSelected(item));
            }
            updateSize(item);
            for (int i = 0; i < previewContainerList.size(); i++) {
                previewContainerList.get(i).setBackgroundColor(i == position ? 0xff1fb5fc : 0x00000000);
            }
        }
        mPreviousPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
