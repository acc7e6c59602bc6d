package sj.keyboard.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.evrovan.eid.ui.widget.CustomViewPager;

import java.util.List;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;

/**
 * Pager of the emoticon pages of every page set; tells its listener which set and which page of
 * it is on screen.
 */
public class EmoticonsFuncView extends CustomViewPager {

    protected PageSetAdapter mPageSetAdapter;
    protected int mCurrentPagePosition;
    private OnEmoticonsPageViewListener mOnEmoticonsPageViewListener;

    public EmoticonsFuncView(@NonNull Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
                mCurrentPagePosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        mPageSetAdapter = adapter;
        mCurrentPagePosition = 0;
        if (adapter != null && !adapter.getPageSetEntityList().isEmpty() && mOnEmoticonsPageViewListener != null) {
            PageSetEntity first = adapter.getPageSetEntityList().get(0);
            mOnEmoticonsPageViewListener.playTo(0, first);
            mOnEmoticonsPageViewListener.emoticonSetChanged(first);
        }
    }

    public PageSetAdapter getmPageSetAdapter() {
        return mPageSetAdapter;
    }

    public void setCurrentPageSet(PageSetEntity pageSetEntity) {
        if (mPageSetAdapter == null || mPageSetAdapter.getCount() <= 0) {
            return;
        }
        setCurrentItem(mPageSetAdapter.getPageSetStartPosition(pageSetEntity));
    }

    /**
     * Finds the set of the page at position and reports the move to the listener.
     */
    public void checkPageChange(int position) {
        if (mPageSetAdapter == null || mOnEmoticonsPageViewListener == null) {
            return;
        }
        List<PageSetEntity> sets = mPageSetAdapter.getPageSetEntityList();
        int end = 0;
        for (PageSetEntity set : sets) {
            int start = end;
            end += set.getPageCount();
            if (position < end) {
                boolean wasInSet = mCurrentPagePosition >= start && mCurrentPagePosition < end;
                if (wasInSet) {
                    mOnEmoticonsPageViewListener.playBy(mCurrentPagePosition - start, position - start, set);
                } else {
                    mOnEmoticonsPageViewListener.playTo(position - start, set);
                    mOnEmoticonsPageViewListener.emoticonSetChanged(set);
                }
                return;
            }
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        mOnEmoticonsPageViewListener = listener;
    }

    public interface OnEmoticonsPageViewListener {
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        /** jump to page position of the set */
        void playTo(int position, PageSetEntity pageSetEntity);

        /** move within the set from oldPosition to newPosition */
        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }
}
