/*
 * Stand-in for the Android wheel widget (kankan.wheel.widget), which no registry here
 * serves. Written from the app's calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;

/**
 * Gives a wheel the texts of an array's items.
 *
 * @param <T> the type of the items
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private int textSize = 24;

    public ArrayWheelAdapter(Context tmpContext, T[] tmpItems) {
        context = tmpContext;
        items = tmpItems;
    }

    /**
     * Sets the size of the items' text, in sp.
     */
    public void setTextSize(int tmpTextSize) {
        textSize = tmpTextSize;
    }

    /**
     * Returns the size of the items' text, in pixels.
     */
    public float GetTextSizePixels() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics());
    }

    public int GetItemsCount() {
        return items.length;
    }

    /**
     * Returns the text of the item at the index.
     */
    public String GetItemText(int tmpIndex) {
        return String.valueOf(items[tmpIndex]);
    }
}
