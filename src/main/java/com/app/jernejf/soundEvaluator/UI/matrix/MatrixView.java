package com.app.jernejf.soundEvaluator.UI.matrix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Main Class to implement the Matrix View
 * (Green Text drawing in the Background)
 */
public class MatrixView extends View implements IMatrixListener
{
    private Paint paint;

    private MatrixContainer matrixContainer;

    public MatrixView(Context context) {
        super(context);
        InitializeView();
    }

    public MatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitializeView();
    }

    public MatrixView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        InitializeView();
    }

    /**
     * Initializes the View - Paint
     */
    private void InitializeView()
    {
        // Initialize Font
        Typeface tf = Typeface.create("Arial", Typeface.BOLD);
        // Prepare Paint
        paint = new Paint();
        paint.setTypeface(tf);
        // 7 px text matches the 7 px column spacing used by MatrixContainer.
        paint.setTextSize(7);
        paint.setColor(Color.argb(255, 0, 255, 0));
    }

    /**
     * Create a new Instance to Matrix Container
     */
    private void CreateMatrixContainer()
    {
        // Created on the first draw because width and height are 0 before layout. It is built again
        // only after the view was detached, so a later size change keeps the old lines.
        if(matrixContainer == null)
        {
            this.matrixContainer = new MatrixContainer(this);
            this.matrixContainer.StartMatrixContainer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Create Matrix Container
        CreateMatrixContainer();
        // Draw Matrix
        DrawMatrixContainer(canvas);

        // Invalidating at the end of every draw schedules the next one, so the view redraws
        // continuously.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The lines stop with the view; a new container starts at its next draw
        if(matrixContainer != null)
        {
            matrixContainer.StopMatrixContainer();
            matrixContainer = null;
        }
    }

    /**
     * Draws the whole MatrixContainer
     * @param canvas (Canvas) Canvas hardware abstraction for Drawing
     */
    private void DrawMatrixContainer(Canvas canvas)
    {
        try
        {
            // Write the String(s)
            for (int i = 0; i < matrixContainer.GetMatrixLinesList().size(); i++)
            {
                int c = 0;
                for (int j = 0; j < matrixContainer.GetMatrixLinesList().get(i).GetChars().length; j++)
                {
                    canvas.drawText(
                            String.valueOf(matrixContainer.GetMatrixLinesList().get(i).GetChar(j)),
                            matrixContainer.GetMatrixLinesList().get(i).GetX(),
                            matrixContainer.GetMatrixLinesList().get(i).GetY() + c,
                            paint);
                    // Move down 10 pixels every string
                    c += 10;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int GetNumberOfLines()
    {
        // Integer division, so round has no effect. Width 700 gives 99. Widths under 7 give -1,
        // which creates no lines.
        return Math.round(getWidth() / 7) - 1;
    }

    @Override
    public int GetMatrixWidth()
    {
        return this.getWidth();
    }

    @Override
    public int GetMatrixHeight()
    {
        return this.getHeight();
    }

    @Override
    public int GetRelativeTop(View myView) {
        // Adds each ancestor's top until the parent is the root view. The other three methods
        // recurse the same way: bottom and right add the ancestors' top and left.
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + GetRelativeTop((View) myView.getParent());
    }

    @Override
    public int GetRelativeBottom(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getBottom();
        else
            return myView.getBottom() + GetRelativeTop((View) myView.getParent());
    }

    @Override
    public int GetRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + GetRelativeLeft((View) myView.getParent());
    }

    @Override
    public int GetRelativeRight(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getRight();
        else
            return myView.getRight() + GetRelativeLeft((View) myView.getParent());
    }
}
