/*
 * Stand-in for the Android wheel widget (kankan.wheel.widget), which no registry here
 * serves. Written from the app's calls.
 */
package kankan.wheel.widget;

/**
 * Hears when a wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {

    /**
     * Called when the user starts dragging the wheel.
     */
    void onScrollingStarted(WheelView tmpWheel);

    /**
     * Called when the user lets the wheel go; its current item is then the chosen one.
     */
    void onScrollingFinished(WheelView tmpWheel);
}
