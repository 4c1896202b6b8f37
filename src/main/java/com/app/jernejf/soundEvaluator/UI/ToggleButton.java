package com.app.jernejf.soundEvaluator.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.app.jernejf.soundEvaluator.R;

/**
 * This class represents a extended version of the ImageButton. As inputs it takes two background drawable selectors. Class purpose is mainly to be used as a toggle button.
 */
public class ToggleButton extends ImageButton {
    /**
     * Context of the application
     */
    private Context appContext;

    /**
     * Attributes of the selector image button
     */
    private AttributeSet attributes;

    /**
     * First state button selector
     */
    private Drawable firstStateButtonSelector;

    /**
     * Second state button selector
     */
    private Drawable secondStateButtonSelector;

    /**
     * Default constructor of the class. Is used when creating a object from method.
     *
     * @param context Application context
     */
    public ToggleButton(Context context) {
        // This constructor reads no attributes, so both selectors stay null.
        // ExchangeButtonSelector then sets no image.
        super(context);
        this.appContext = context;
    }

    /**
     * Preferred constructor of the class. It is called automatically form the system, because it is set like that in xml.
     *
     * @param context    Application context
     * @param attributes Attributes from the xml
     */
    public ToggleButton(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.appContext = context;
        this.attributes = attributes;
        this.SetButtonProperties();
    }

    /**
     * Preferred constructor of the class. It is called automatically form the system, because it is set like that in xml.
     *
     * @param context      Application context
     * @param attributes   Attributes set in xml form
     * @param defStyleAttr Default style of the button
     */
    public ToggleButton(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
        this.appContext = context;
        this.attributes = attributes;
        this.SetButtonProperties();
    }

    /**
     * Preferred constructor of the class. It is called automatically form the system, because it is set like that in xml.
     *
     * @param context      Application context
     * @param attributes   Attributes set in xml form
     * @param defStyleAttr Default style of the button
     * @param defStyleRes  Default style set in the xml file
     */
    public ToggleButton(Context context, AttributeSet attributes, int defStyleAttr, int defStyleRes) {
        super(context, attributes, defStyleAttr, defStyleRes);
        this.appContext = context;
        this.attributes = attributes;
        this.SetButtonProperties();
    }

    /**
     * Method initializes and sets all the properties from the xml file.
     */
    @SuppressLint("Recycle")
    private void SetButtonProperties() {
        // The off image is stored as the second state and the on image as the first state.
        TypedArray types = this.appContext.obtainStyledAttributes(this.attributes, R.styleable.ToggleButton, 0, 0);
        try {
            if (types != null && types.length() > 0) {
                this.secondStateButtonSelector = types.getDrawable(R.styleable.ToggleButton_toggleImageOff);
                // getDrawable gives null when the attribute is absent or is not a drawable. The
                // resource id is then tried, if there is one; an absent attribute leaves no image.
                if (this.secondStateButtonSelector == null) {
                    int secondStateButtonSelectorResourceId = types.getResourceId(R.styleable.ToggleButton_toggleImageOff, 0);
                    if (secondStateButtonSelectorResourceId != 0) {
                        this.secondStateButtonSelector = getResources().getDrawable(secondStateButtonSelectorResourceId);
                    }
                }
                this.firstStateButtonSelector = types.getDrawable(R.styleable.ToggleButton_toggleImageOn);
                if (this.firstStateButtonSelector == null) {
                    int firstStateButtonSelectorResourceId = types.getResourceId(R.styleable.ToggleButton_toggleImageOn, 0);
                    if (firstStateButtonSelectorResourceId != 0) {
                        this.firstStateButtonSelector = getResources().getDrawable(firstStateButtonSelectorResourceId);
                    }
                }
            }
        } finally {
            // Recycled under the same condition as the read above.
            if (types != null && types.length() > 0) {
                types.recycle();
            }
        }
    }

    /**
     * Method is used for exchanging the displayed button selector graphic.
     * @param val Value used for switching between two drawable selectors. When true the first selector is set, otherwise the second one.
     */
    public void ExchangeButtonSelector(boolean val) {
        // true shows the on image, false the off image.
        if (val) {
            this.setImageDrawable(firstStateButtonSelector);
        } else {
            this.setImageDrawable(secondStateButtonSelector);
        }
    }
}
