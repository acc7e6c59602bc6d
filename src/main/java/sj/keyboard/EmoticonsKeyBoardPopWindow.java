package sj.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrovan.eid.base.R;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;

/**
 * The emoticon panel (pages, dots, set tabs) in a pop-up window at the bottom of a screen that
 * has no chat keyboard, e.g. the image editor.
 */
public class EmoticonsKeyBoardPopWindow extends PopupWindow implements EmoticonsFuncView.OnEmoticonsPageViewListener,
        EmoticonsToolBarView.OnToolBarItemClickListener {

    private final EmoticonsFuncView mEmoticonsFuncView;
    private final EmoticonsIndicatorView mEmoticonsIndicatorView;
    private final EmoticonsToolBarView mEmoticonsToolBarView;

    /**
     * @param focusable whether the window takes focus (and so the back key) while shown
     */
    public EmoticonsKeyBoardPopWindow(Context context, boolean focusable) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_func_emoticon, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (260 * context.getResources().getDisplayMetrics().density));
        setBackgroundDrawable(new ColorDrawable(0xFFF5F5F5));
        setOutsideTouchable(true);
        setFocusable(focusable);
        mEmoticonsFuncView = view.findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = view.findViewById(R.id.view_eiv);
        mEmoticonsToolBarView = view.findViewById(R.id.view_etv);
        mEmoticonsFuncView.setOnIndicatorListener(this);
        mEmoticonsToolBarView.setOnToolBarItemClickListener(this);
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        if (pageSetAdapter != null) {
            mEmoticonsToolBarView.cleanToolItemView();
            for (Object entity : pageSetAdapter.getPageSetEntityList()) {
                mEmoticonsToolBarView.addToolItemView((PageSetEntity) entity);
            }
        }
        mEmoticonsFuncView.setAdapter(pageSetAdapter);
    }

    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public EmoticonsFuncView getEmoticonsFuncView() {
        return mEmoticonsFuncView;
    }

    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
        mEmoticonsToolBarView.setToolBtnSelect(pageSetEntity.uuid);
    }

    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playTo(position, pageSetEntity);
    }

    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
    }

    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity) {
        mEmoticonsFuncView.setCurrentPageSet(pageSetEntity);
    }
}
