/*
 * Sets up a fragment's toolbar once its views exist. onViewCreated calls initToolBar, which picks
 * the navigation icon, background and text colours from showStyle. It then hides every title, the
 * edit box and both left images, inflates an optional menu, shows and fills title 0, and applies
 * the left-only title mode. Titles and left images are reached by array index, and every
 * index-based setter quietly does nothing when the index is out of range or the arrays are null
 * after unbinding. setTitleMode decides which titles are shown and whether the left layout
 * stretches across the toolbar.
 */
package com.evrovan.xiaop_android.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.binaryfork.spanny.Spanny;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.util.ui.style.FakeBoldSpan;
import com.evrovan.xiaop_android.R;

/**
 * 业务特化基类Fragment
 */
public class ToolbarFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Modes for setTitleMode: L shows only title 0, LR shows titles 0 and 3 with the left layout
     * at full width, and LMR shows titles 0 to 2 with the left layout wrapped; any other value
     * behaves like L.
     */
    public static final int TITLE_MODE_L = 1;
    public static final int TITLE_MODE_LR = 2;
    public static final int TITLE_MODE_LMR = 3;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.toolbarEdit)
    public EditText toolbarEdit;

    /**
     * The order here fixes the indexes used by setTitle and setTitleVisible: 0 left, 1 middle, 2
     * right, 3 left-right.
     */
    @BindViews({R.id.toolbarLeftTitle, R.id.toolbarMidTitle, R.id.toolbarRightTitle, R.id.toolbarLeftRightTitle})
    public TextView[] toolbarTitles;

    @BindView(R.id.toolbarLeftLayout)
    LinearLayout toolbarLeftLayout;

    /**
     * Index 0 and 1 for setLeftImg and setLeftImgVisible.
     */
    @BindViews({R.id.toolbarLeftImg1, R.id.toolbarLeftImg2})
    public ImageView[] toolbarLeftImgs;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initToolBar dereferences the bound toolbar fields directly, so they must already be
        // bound when this runs.
        initToolBar();
    }

    /**
     * Order matters: titles are hidden and recoloured first, and only then is title 0 shown and
     * given text, so later mode changes start from a known state.
     */
    protected void initToolBar() {
        int tempLeftRes = getInitNavigationIcon();
        // The default getInitNavigationIcon always returns a drawable, so only an override
        // returning 0 leaves the toolbar without a back icon and without a back handler.
        if (tempLeftRes != 0) {
            mToolbar.setNavigationIcon(tempLeftRes);
            mToolbar.setNavigationOnClickListener(v -> {
                // Back navigation is handed to the host activity, so the activity's own back
                // handling decides what is popped.
                _mActivity.onBackPressed();
            });
        }
        int tempColor = getInitBgColor();
        mToolbar.setBackgroundColor(tempColor);
        // A transparent toolbar would still show its container's colour, so the direct parent view
        // is cleared too when it is a View.
        if (tempColor == Color.TRANSPARENT) {
            ViewParent parent = mToolbar.getParent();
            if (parent instanceof View) {
                ((View) parent).setBackgroundColor(tempColor);
            }
        }
        tempColor = getInitTextColor();
        // All four titles start hidden; setTitleMode below re-shows the ones the mode needs.
        for (TextView tempTV : toolbarTitles) {
            tempTV.setVisibility(View.GONE);
            tempTV.setTextColor(tempColor);
        }
        toolbarEdit.setTextColor(tempColor);
        toolbarEdit.setVisibility(View.GONE);
        // A menuResId of 0 means no menu, and the click listener is attached only when a menu was
        // inflated.
        if (menuResId != 0) {
            mToolbar.inflateMenu(menuResId);
            mToolbar.setOnMenuItemClickListener(this);
        }
        setTitleVisible(0, true);
        // If showTitleResID is 0, the setTitle overload skips it and title 0 keeps whatever text
        // the layout gave it.
        setTitle(0, showTitleResID, true);
        for (ImageView tempIV : toolbarLeftImgs) {
            tempIV.setVisibility(View.GONE);
        }
        // This resets the left layout to wrap_content, whatever width it had.
        setTitleMode(TITLE_MODE_L);
    }

    @DrawableRes
    public int getInitNavigationIcon() {
        // An explicit navigationResID wins. Otherwise BLUE, BLACK and TRANSPARENT keep the white
        // icon, and WHITE, GRAY and any other style, null included, get the blue icon.
        int tempLeftRes = R.drawable.return_icon_white;
        if (navigationResID != 0) {
            tempLeftRes = navigationResID;
        } else if (showStyle == Init.ShowStyle.BLUE) {
            // keeps the white icon
        } else if (showStyle == Init.ShowStyle.WHITE) {
            tempLeftRes = R.drawable.return_icon_blue;
        } else if (showStyle == Init.ShowStyle.GRAY) {
            tempLeftRes = R.drawable.return_icon_blue;
        } else if (showStyle == Init.ShowStyle.BLACK) {
            // keeps the white icon
        } else if (showStyle == Init.ShowStyle.TRANSPARENT) {
            // keeps the white icon
        } else {
            tempLeftRes = R.drawable.return_icon_blue;
        }
        return tempLeftRes;
    }

    @ColorInt
    public int getInitBgColor() {
        // WHITE and any style not listed fall through to plain white.
        int tempColor = Color.WHITE;
        if (showStyle == Init.ShowStyle.BLUE) {
            tempColor = getResources().getColor(R.color.style_blue);
        } else if (showStyle == Init.ShowStyle.WHITE) {
            // keeps white
        } else if (showStyle == Init.ShowStyle.GRAY) {
            tempColor = getResources().getColor(R.color.style_gray);
        } else if (showStyle == Init.ShowStyle.BLACK) {
            tempColor = getResources().getColor(R.color.style_black);
        } else if (showStyle == Init.ShowStyle.TRANSPARENT) {
            tempColor = Color.TRANSPARENT;
        }
        return tempColor;
    }

    @ColorInt
    public int getInitTextColor() {
        // Text is white on the BLUE, BLACK and TRANSPARENT backgrounds and style_black otherwise,
        // so it contrasts with getInitBgColor's choice.
        int tempColor = Color.WHITE;
        if (showStyle == Init.ShowStyle.BLUE) {
            // keeps white
        } else if (showStyle == Init.ShowStyle.WHITE) {
            tempColor = getResources().getColor(R.color.style_black);
        } else if (showStyle == Init.ShowStyle.GRAY) {
            tempColor = getResources().getColor(R.color.style_black);
        } else if (showStyle == Init.ShowStyle.BLACK) {
            // keeps white
        } else if (showStyle == Init.ShowStyle.TRANSPARENT) {
            // keeps white
        } else {
            tempColor = getResources().getColor(R.color.style_black);
        }
        return tempColor;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false reports the item as unhandled; subclasses override this to react to menu
        // clicks.
        return false;
    }

    /** 设置沉浸式，给toolbar也增加padding */
    @Override
    protected ImmersionBar setImmersionBar(ImmersionBar mImmersionBar) {
        // The base configuration is applied first. Only when the host is a BaseActivity whose root
        // fits system windows does the toolbar become the title bar, taking the status-bar padding
        // itself instead of the window.
        mImmersionBar = super.setImmersionBar(mImmersionBar);
        if (_mActivity instanceof BaseActivity && ((BaseActivity) _mActivity).isRootFitsSystemWindows()) {
            return mImmersionBar.fitsSystemWindows(false).titleBar(mToolbar);
        } else {
            return mImmersionBar;
        }
    }

    /**
     * A 0 resource is ignored, so the existing text stays rather than being cleared.
     */
    public void setTitle(int index, @StringRes int title) {
        if (title != 0) {
            setTitle(index, getString(title));
        }
    }

    public void setTitle(int index, @StringRes int title, boolean isbold) {
        if (title != 0) {
            setTitle(index, getString(title), isbold);
        }
    }

    public void setTitle(int index, String title) {
        setTitle(index, title, false);
    }

    /**
     * Example: setTitle(5, "x") is a no-op because index 5 is past the four titles.
     */
    public void setTitle(int index, String title, boolean isbold) {
        if (toolbarTitles != null && index >= 0 && index < toolbarTitles.length && toolbarTitles[index] != null) {
            // Null or empty text skips the bold span and goes through plain setText, which clears
            // the title.
            if (!TextUtils.isEmpty(title) && isbold) {
                toolbarTitles[index].setText(new Spanny().append(title, new FakeBoldSpan()));
            } else {
                toolbarTitles[index].setText(title);
            }
        }
    }

    public void setTitleVisible(int index, boolean isVisible) {
        if (toolbarTitles != null && index >= 0 && index < toolbarTitles.length && toolbarTitles[index] != null) {
            toolbarTitles[index].setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleMode(int titleMode) {
        // Both views become null after unbinding, so a late call returns without touching
        // anything.
        if (mToolbar == null || toolbarLeftLayout == null) {
            return;
        }
        if (titleMode == TITLE_MODE_LR) {
            setTitleVisible(0, true);
            setTitleVisible(1, false);
            setTitleVisible(2, false);
            setTitleVisible(3, true);
            // In LR the left layout takes the full width so the left-right title can sit across
            // the bar.
            ViewGroup.LayoutParams vlp = toolbarLeftLayout.getLayoutParams();
            vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            toolbarLeftLayout.setLayoutParams(vlp);
        } else if (titleMode == TITLE_MODE_LMR) {
            setTitleVisible(0, true);
            setTitleVisible(1, true);
            setTitleVisible(2, true);
            setTitleVisible(3, false);
            ViewGroup.LayoutParams vlp = toolbarLeftLayout.getLayoutParams();
            vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbarLeftLayout.setLayoutParams(vlp);
        } else {
            setTitleVisible(0, true);
            setTitleVisible(1, false);
            setTitleVisible(2, false);
            setTitleVisible(3, false);
            ViewGroup.LayoutParams vlp = toolbarLeftLayout.getLayoutParams();
            vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbarLeftLayout.setLayoutParams(vlp);
        }
    }

    /**
     * imageId is passed on unchecked, unlike the setTitle overloads that skip a 0 resource.
     */
    public void setLeftImg(int index, @DrawableRes int imageId) {
        if (toolbarLeftImgs != null && index >= 0 && index < toolbarLeftImgs.length && toolbarLeftImgs[index] != null) {
            toolbarLeftImgs[index].setImageResource(imageId);
        }
    }

    public void setLeftImgVisible(int index, boolean isVisible) {
        if (toolbarLeftImgs != null && index >= 0 && index < toolbarLeftImgs.length && toolbarLeftImgs[index] != null) {
            toolbarLeftImgs[index].setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
