/*
 * Draws a vertical index bar beside a RecyclerView and scrolls the list when the bar is touched or
 * dragged. setupWithRecycler checks that the adapter implements IndexAdapter. It then rebuilds
 * indexMap after every data change, mapping the first adapter position of each run of equal labels
 * to that label. onDraw splits the height into one slot per label, capped at 24dp, and stores the
 * slot height and top offset. Touch handling reads those values to turn a y coordinate into a slot
 * and scroll to its position. The chosen slot is also drawn as an enlarged note outside the bar's
 * bounds, which is why the parent's child clipping is turned off.
 */
package com.evrovan.xiaop_android.ui_component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;

public class ZSideBar extends View {
    /**
     * Keys are the adapter positions where a new label begins; values are the labels.
     * SimpleArrayMap keeps keys in hash order, which for Integer keys is ascending, so keyAt(i) is
     * the i-th group in list order.
     */
    private SimpleArrayMap<Integer, String> indexMap = new SimpleArrayMap<>();
    private RecyclerView recyclerView;
    /**
     * Computed in onDraw and read during touches to map y to a slot.
     */
    private int offsetY;
    private int singleHeight;
    /**
     * Index of the highlighted slot, or -1 for none.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private int focusBgColor = 0x66000000;
    private int fixStyle = STYLE_NORMAL;
    private int normalColor = 0xff4A4A4A;
    private float normalTextSize = ViewUtils.spToPx(12);;
    private int chooseColor = 0xff393A3F;
    private float chooseTextSize = normalTextSize;
    private int noteColor = 0xff393A3F;
    private int noteBgColor = 0x00000000;
    private float noteTextSize = ViewUtils.spToPx(24);
    private float xRadius = ViewUtils.dpToPx(6);
    private float yRadius = ViewUtils.dpToPx(6);
    /**
     * Upper limit for the slot height, so a few labels do not stretch over the whole bar.
     */
    private int maxDisValue = ViewUtils.dpToPxInt(24);

    private static final int STYLE_NORMAL = 1;
    private static final int STYLE_MIDDLE = 2;

    private RectF midRect = new RectF();

    public ZSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Attributes are read by styleable position, with the current field values as
            // defaults. chooseTextSize therefore defaults to 12sp even when normalTextSize is
            // overridden.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZSideBar);
            focusBgColor = ta.getColor(3, focusBgColor);
            fixStyle = ta.getInteger(2, fixStyle);
            normalColor = ta.getColor(4, normalColor);
            normalTextSize = ta.getDimension(5, normalTextSize);
            chooseColor = ta.getColor(0, chooseColor);
            chooseTextSize = ta.getDimension(1, chooseTextSize);
            noteColor = ta.getColor(7, noteColor);
            noteBgColor = ta.getColor(6, noteBgColor);
            noteTextSize = ta.getDimension(8, noteTextSize);
            xRadius = ta.getFloat(9, xRadius);
            yRadius = ta.getFloat(10, yRadius);
            ta.recycle();
        }
    }

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 如果要绘制超出范围 set clipChildren to false
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((ViewGroup) getParent()).setClipChildren(false);
    }

    /**
     * Precondition: the adapter must already be set and implement IndexAdapter, or
     * IllegalArgumentException is thrown.
     */
    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("recyclerView do not set adapter");
        }
        if (!(adapter instanceof IndexAdapter)) {
            throw new IllegalArgumentException("recyclerView adapter not implement IndexAdapter");
        }
        // Every kind of data change rebuilds the whole index from scratch.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                initIndex(adapter);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                initIndex(adapter);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                initIndex(adapter);
            }
        });
        initIndex(adapter);
    }

    /**
     * Labels A, A, B, B, B, C give {0:A, 2:B, 5:C}. An empty adapter leaves the map empty, so
     * nothing is drawn and no touch matches a slot. Labels are compared with equals, so getIndex
     * must not return null.
     */
    private void initIndex(@NonNull RecyclerView.Adapter adapter) {
        indexMap.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Indexable item = ((IndexAdapter) adapter).getItem(i);
            if (i == 0) {
                indexMap.put(i, item.getIndex());
            } else {
                Indexable preItem = ((IndexAdapter) adapter).getItem(i - 1);
                if (!preItem.getIndex().equals(item.getIndex())) {
                    indexMap.put(i, item.getIndex());
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event other than ACTION_UP and ACTION_CANCEL counts as touching or dragging.
        // Returning true keeps the whole gesture on the bar.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            default:
                onOtherAction(event);
                break;
        }
        return true;
    }

    /**
     * Clears both the highlight and the focus background when the gesture ends.
     */
    private void onActionUp() {
        setBackgroundColor(0x00000000);
        choose = -1;
        invalidate();
    }

    private void onOtherAction(MotionEvent event) {
        final float y = event.getY();
        final int oldChoose = choose;
        // Example with a height of 480px, 3 labels and 24dp = 72px: singleHeight is 72 and offsetY
        // is 132, so y=250 gives 1.63, truncated to slot 1. Truncation toward zero also maps y=100
        // (-0.44) to slot 0.
        int c = (int) ((y - offsetY) / singleHeight);
        setBackgroundColor(focusBgColor);
        // Scrolls only when the slot changes, so dragging within one slot does not scroll again.
        if (oldChoose != c) {
            if (c >= 0 && c < indexMap.size()) {
                Integer position = indexMap.keyAt(c);
                if (position != null) {
                    ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    choose = c;
                    invalidate();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!indexMap.isEmpty()) {
            int height = getHeight();
            int width = getWidth();
            // Integer division, then the cap, then centering: the slot block sits vertically in
            // the middle of the bar.
            singleHeight = height / indexMap.size();
            singleHeight = singleHeight > maxDisValue ? maxDisValue : singleHeight;
            offsetY = (height - singleHeight * indexMap.size()) / 2;
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT);
            for (int i = 0; i < indexMap.size(); i++) {
                String text = indexMap.get(indexMap.keyAt(i));
                if(fixStyle == STYLE_MIDDLE){
                    drawMiddleStyle(canvas, width, height, text, i);
                }else {
                    drawNormalStyle(canvas, width, height, text, i);
                }
            }
        }
    }

    /**
     * draw char in middle
     * @param canvas canvas
     * @param width view width
     * @param height view height
     * @param text index string
     * @param i index
     */
    private void drawMiddleStyle(Canvas canvas, int width, int height, String text, int i) {
        // Single-character labels are drawn as centered text. The chosen one also gets a rounded
        // note box that is 60dp square, whose left edge is placed at -(screenWidth - 60dp)/2 and
        // whose top is a third of the way down the free height.
        int length = text.length();
        int screenWidth = ViewUtils.getScreenWidth();
        float rectWidth = ViewUtils.dpToPx(60);
        if (length == 1) {
            float yPos = offsetY + singleHeight * (i + 0.5f);
            if (i == choose) {
                paint.setFakeBoldText(true);
                paint.setTextSize(chooseTextSize);
                paint.setColor(chooseColor);
                float xPos = width / 2 - paint.measureText(text) / 2;
                canvas.drawText(text, xPos, yPos, paint);

                // draw note in the middle of view
                paint.setColor(noteBgColor);
                paint.setStyle(Paint.Style.FILL);
                midRect.left = -(screenWidth - rectWidth)/2f;
                midRect.right = midRect.left + rectWidth;
                midRect.top = (height - rectWidth)/3f;
                midRect.bottom = midRect.top + rectWidth;

                canvas.drawRoundRect(midRect, xRadius, yRadius, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(noteTextSize);
                paint.setColor(noteColor);
                xPos = midRect.left + rectWidth/2f - paint.measureText(text) / 2;
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Puts the baseline so the text's vertical center matches the box center: (top +
                // bottom)/2 - (fm.top + fm.bottom)/2.
                yPos = (midRect.bottom + midRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                canvas.drawText(text, xPos, yPos, paint);
            } else {
                paint.setFakeBoldText(false);
                paint.setTextSize(normalTextSize);
                paint.setColor(normalColor);
                float xPos = width / 2 - paint.measureText(text) / 2;
                canvas.drawText(text, xPos, yPos, paint);
            }
        } else if(length > 1){
            float xPos = width/2 - ViewUtils.dpToPxInt(10)/2;
            float yPos = offsetY + singleHeight * (i + 0.5f) - ViewUtils.dpToPxInt(10)/2;
            Drawable d = getResources().getDrawable(R.drawable.index_search);
            if(i == choose){
                float tmpxPos = width/2 - ViewUtils.dpToPxInt(20)/2 - ViewUtils.dpToPxInt(56);
                float tmpyPos = offsetY + singleHeight * (i + 0.5f) - ViewUtils.dpToPxInt(20)/2;
                d.setBounds((int)tmpxPos, (int)tmpyPos, (int)(ViewUtils.dpToPxInt(20) + tmpxPos), (int)(ViewUtils.dpToPxInt(20) + tmpyPos));
                d.draw(canvas);
            }
            d.setBounds((int)xPos, (int)yPos, (int)(ViewUtils.dpToPxInt(10) + xPos), (int)(ViewUtils.dpToPxInt(10) + yPos));
            d.draw(canvas);
        }
    }

    /**
     * draw the chosen char beside the bar
     * @param canvas canvas
     * @param width view width
     * @param height view height
     * @param text show string
     * @param i index
     */
    private void drawNormalStyle(Canvas canvas, int width, int height, String text, int i) {
        // Single-character labels are drawn centered; the chosen one is also drawn large in note
        // style 56dp left of the bar, with no background box.
        int length = text.length();
        if (length == 1) {
            float yPos = offsetY + singleHeight * (i + 0.5f);
            if (i == choose) {
                paint.setFakeBoldText(true);
                paint.setTextSize(noteTextSize);
                paint.setColor(noteColor);
                canvas.drawText(text, ViewUtils.dpToPxInt(-56), yPos, paint);

                paint.setTextSize(chooseTextSize);
                paint.setColor(chooseColor);
                float xPos = width / 2 - paint.measureText(text) / 2;
                canvas.drawText(text, xPos, yPos, paint);
            } else {
                paint.setFakeBoldText(false);
                paint.setTextSize(normalTextSize);
                paint.setColor(normalColor);
                float xPos = width / 2 - paint.measureText(text) / 2;
                canvas.drawText(text, xPos, yPos, paint);
            }
        } else if(length > 1){
            float xPos = width/2 - ViewUtils.dpToPxInt(10)/2;
            float yPos = offsetY + singleHeight * (i + 0.5f) - ViewUtils.dpToPxInt(10)/2;
            Drawable d = getResources().getDrawable(R.drawable.index_search);
            if(i == choose){
                float tmpxPos = width/2 - ViewUtils.dpToPxInt(20)/2 - ViewUtils.dpToPxInt(56);
                float tmpyPos = offsetY + singleHeight * (i + 0.5f) - ViewUtils.dpToPxInt(20)/2;
                d.setBounds((int)tmpxPos, (int)tmpyPos, (int)(ViewUtils.dpToPxInt(20) + tmpxPos), (int)(ViewUtils.dpToPxInt(20) + tmpyPos));
                d.draw(canvas);
            }
            d.setBounds((int)xPos, (int)yPos, (int)(ViewUtils.dpToPxInt(10) + xPos), (int)(ViewUtils.dpToPxInt(10) + yPos));
            d.draw(canvas);
        }
    }
}
