/*
 * Compound view that inflates custom_check_box into itself and keeps its background layout, symbol
 * image and label so that the setters can change them. The constructors that take attributes look
 * up the views first, then obtain the AttrCustomCheckBox attributes, which setTypeArray only
 * recycles.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomCheckBox extends RelativeLayout {
    LinearLayout background;
    ImageView symbol;
    TextView label;

    /**
     * Does not run initViews, so no view is looked up in this case.
     */
    public CustomCheckBox(Context context) {
        super(context);
    }

    /**
     * Looks up the background, symbol and text views, then reads the AttrCustomCheckBox attributes.
     */
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    /**
     * Like the two-argument constructor, except that attributes are resolved with defStyleAttr as
     * the default style; super receives only attrs.
     */
    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initViews();
        applyAttributesWithStyle(attrs, defStyleAttr);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.custom_check_box, this, true);

        background = (LinearLayout) findViewById(R.id.background);
        symbol = (ImageView) findViewById(R.id.symbol);
        label = (TextView) findViewById(R.id.text);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.AttrCustomCheckBox);
        setTypeArray(typedArray);
    }

    private void applyAttributesWithStyle(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.AttrCustomCheckBox, defStyleAttr, 0);
        setTypeArray(typedArray);
    }

    /**
     * Recycles the array once, as each obtainStyledAttributes result requires; no attribute value
     * is read.
     */
    private void setTypeArray(TypedArray typedArray) {
        typedArray.recycle();
    }

    void setBg(int res) {
        background.setBackgroundResource(res);
    }

    void setSymbol(int res) {
        symbol.setImageResource(res);
    }

    void setText(int res) {
        label.setText(res);
    }

    void setText(String val) {
        label.setText(val);
    }

    /**
     * The argument goes straight to TextView.setTextColor(int), so it is a colour value and not a
     * resource ID.
     */
    void setTextColor(int res) {
        label.setTextColor(res);
    }
}
