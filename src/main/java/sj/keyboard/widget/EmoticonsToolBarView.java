package sj.keyboard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import sj.keyboard.data.PageSetEntity;

/**
 * Tab bar under the emoticon pages: one button per page set (its icon), plus fixed buttons at the
 * left or right end (e.g. "add" and "settings"). The selected set's button is highlighted.
 */
public class EmoticonsToolBarView extends RelativeLayout {

    private static final int SELECTED_COLOR = 0xFFE5E5E5;

    public final LinearLayout ly_tool;
    public final ArrayList<View> mToolBtnList = new ArrayList<>();
    private final LinearLayout mLeftFixed;
    private final LinearLayout mRightFixed;
    private final HorizontalScrollView mScrollView;
    private OnToolBarItemClickListener mItemClickListener;
    private int mSelectIndex = -1;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mLeftFixed = new LinearLayout(context);
        row.addView(mLeftFixed, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        ly_tool = new LinearLayout(context);
        mScrollView.addView(ly_tool, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(mScrollView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mRightFixed = new LinearLayout(context);
        row.addView(mRightFixed, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int itemWidth() {
        return (int) (50 * getResources().getDisplayMetrics().density);
    }

    private ImageView newIconView() {
        SimpleDraweeView icon = new SimpleDraweeView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        icon.setPadding(pad, pad / 2, pad, pad * 3 / 2);
        return icon;
    }

    /** The button: the icon with its word over its lower part (the word takes no taps, so a tap on it is the button's). */
    private View newButton(ImageView icon, CharSequence word) {
        FrameLayout button = new FrameLayout(getContext());
        button.addView(icon);
        TextView text = new TextView(getContext());
        text.setText(word);
        text.setTextSize(10);
        text.setTextColor(0xFF757575);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        button.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return button;
    }

    /**
     * A button for the page set, named by the set; clicking it selects the set.
     */
    public void addToolItemView(PageSetEntity pageSetEntity) {
        ImageView image = newIconView();
        if (!TextUtils.isEmpty(pageSetEntity.getIconUri())) {
            ((SimpleDraweeView) image).setImageURI(pageSetEntity.getIconUri());
        }
        View icon = newButton(image, pageSetEntity.getSetName());
        icon.setTag(pageSetEntity);
        icon.setOnClickListener(v -> {
            setToolBtnSelect(pageSetEntity.uuid);
            if (mItemClickListener != null) {
                mItemClickListener.onToolBarItemClick(pageSetEntity);
            }
        });
        ly_tool.addView(icon, new LinearLayout.LayoutParams(itemWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        mToolBtnList.add(icon);
    }

    /**
     * A fixed button at the right (isRight) or left end, outside the scrolling set buttons, with the
     * word named for its icon (string words_&lt;icon&gt;).
     */
    public void addFixedToolItemView(boolean isRight, int resId, PageSetEntity pageSetEntity, OnClickListener onClickListener) {
        ImageView image = newIconView();
        image.setImageResource(resId);
        View icon = newButton(image, getResources().getString(getResources().getIdentifier("words_"
                + getResources().getResourceEntryName(resId), "string", getContext().getPackageName())));
        icon.setTag(pageSetEntity);
        icon.setOnClickListener(onClickListener);
        (isRight ? mRightFixed : mLeftFixed).addView(icon, new LinearLayout.LayoutParams(itemWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void cleanToolItemView() {
        ly_tool.removeAllViews();
        mToolBtnList.clear();
        mSelectIndex = -1;
    }

    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < mToolBtnList.size(); i++) {
            Object tag = mToolBtnList.get(i).getTag();
            if (tag instanceof PageSetEntity && ((PageSetEntity) tag).uuid.equals(uuid)) {
                setToolBtnSelect(i);
                return;
            }
        }
    }

    public void setToolBtnSelect(int index) {
        if (index < 0 || index >= mToolBtnList.size()) {
            return;
        }
        mSelectIndex = index;
        for (int i = 0; i < mToolBtnList.size(); i++) {
            mToolBtnList.get(i).setBackgroundColor(i == index ? SELECTED_COLOR : 0);
        }
        View selected = mToolBtnList.get(index);
        mScrollView.post(() -> {
            int x = selected.getLeft();
            if (x < mScrollView.getScrollX() || x + selected.getWidth() > mScrollView.getScrollX() + mScrollView.getWidth()) {
                mScrollView.smoothScrollTo(x, 0);
            }
        });
    }

    /**
     * Re-applies the highlight of the selected button (e.g. after the buttons were rebuilt).
     */
    public void resumeToolBtnState() {
        if (mSelectIndex >= 0 && mSelectIndex < mToolBtnList.size()) {
            setToolBtnSelect(mSelectIndex);
        } else if (!mToolBtnList.isEmpty()) {
            setToolBtnSelect(0);
        }
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public String getSelectIconUri() {
        PageSetEntity entity = getPageSetEntity(mSelectIndex);
        return entity == null ? null : entity.getIconUri();
    }

    public PageSetEntity getPageSetEntity(int index) {
        if (index < 0 || index >= mToolBtnList.size()) {
            return null;
        }
        Object tag = mToolBtnList.get(index).getTag();
        return tag instanceof PageSetEntity ? (PageSetEntity) tag : null;
    }

    /**
     * The button whose set has iconUri: (its index, true). Without a match, the button at index
     * (or the first one when index is out of range): (that index, false). Null when there are no
     * buttons.
     */
    public Pair<Integer, Boolean> getIndexByIconUri(String iconUri, int index) {
        if (mToolBtnList.isEmpty()) {
            return null;
        }
        if (!TextUtils.isEmpty(iconUri)) {
            for (int i = 0; i < mToolBtnList.size(); i++) {
                PageSetEntity entity = getPageSetEntity(i);
                if (entity != null && iconUri.equals(entity.getIconUri())) {
                    return Pair.create(i, true);
                }
            }
        }
        return Pair.create(index >= 0 && index < mToolBtnList.size() ? index : 0, false);
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }
}
