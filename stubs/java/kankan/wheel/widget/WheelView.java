/*
 * Stand-in for the Android wheel widget (kankan.wheel.widget), which no registry here
 * serves. Written from the app's calls: a view that shows the current item among its
 * neighbours and moves it by a vertical drag.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A wheel of items: the current item shows in the middle row, the items before and after it
 * in the rows above and below. Dragging up by one row moves to the next item.
 */
public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private ArrayWheelAdapter<?> viewAdapter;
    private int visibleItems = 5;
    private int currentItem;

    private boolean isScrolling;
    private float dragStartY;
    private int dragStartItem;

    public WheelView(Context tmpContext, AttributeSet tmpAttrs) {
        super(tmpContext, tmpAttrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> tmpViewAdapter) {
        viewAdapter = tmpViewAdapter;
        paint.setTextSize(tmpViewAdapter.GetTextSizePixels());
        setCurrentItem(currentItem);
        requestLayout();
    }

    /**
     * Sets how many rows the wheel shows.
     */
    public void setVisibleItems(int tmpVisibleItems) {
        visibleItems = tmpVisibleItems;
        requestLayout();
    }

    /**
     * Makes the item at the index current, kept within the adapter's items.
     */
    public void setCurrentItem(int tmpIndex) {
        int count = viewAdapter != null ? viewAdapter.GetItemsCount() : 0;
        currentItem = Math.max(0, Math.min(tmpIndex, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener tmpListener) {
        scrollingListeners.add(tmpListener);
    }

    /**
     * The height of one row, in pixels.
     */
    private int GetItemHeight() {
        return (int) Math.ceil(paint.getFontSpacing() * 1.5f);
    }

    @Override
    protected void onMeasure(int tmpWidthMeasureSpec, int tmpHeightMeasureSpec) {
        int width = 0;
        if (viewAdapter != null) {
            for (int i = 0; i < viewAdapter.GetItemsCount(); i++) {
                width = Math.max(width, (int) Math.ceil(paint.measureText(viewAdapter.GetItemText(i))));
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = GetItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), tmpWidthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), tmpHeightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas tmpCanvas) {
        super.onDraw(tmpCanvas);
        int itemHeight = GetItemHeight();
        int middleTop = (getHeight() - itemHeight) / 2;

        // A light wheel with a darker band behind the current item keeps the dark text readable.
        paint.setColor(Color.rgb(238, 238, 238));
        tmpCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(187, 187, 187));
        tmpCanvas.drawRect(0, middleTop, getWidth(), middleTop + itemHeight, paint);

        if (viewAdapter == null) {
            return;
        }
        float textOffset = (itemHeight - paint.ascent() - paint.descent()) / 2;
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i >= 0 && i < viewAdapter.GetItemsCount()) {
                paint.setColor(i == currentItem ? Color.BLACK : Color.DKGRAY);
                float top = middleTop + (i - currentItem) * itemHeight;
                tmpCanvas.drawText(viewAdapter.GetItemText(i), getWidth() / 2f, top + textOffset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent tmpEvent) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (tmpEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The wheel keeps the drag, so a scrolling parent does not take it.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragStartY = tmpEvent.getY();
                dragStartItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                int rows = (int) ((dragStartY - tmpEvent.getY()) / GetItemHeight());
                if (!isScrolling && rows != 0) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                setCurrentItem(dragStartItem + rows);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    isScrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
