/*
 * Sizes a RelativeLayout so that its width and height keep a fixed ratio. Layout XML picks the
 * ratio (default 1) and which incoming size drives the other (default width). On each measure
 * pass, one incoming spec is replaced with an EXACTLY spec computed from the other, and
 * RelativeLayout then measures its children with that pair.
 */
package com.obberex.diplomat.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.legrand.intuity.R;

public class FixedAspectRatioRelativeLayout extends RelativeLayout {

    /**
     * The XML integer attribute indexes values() directly, so the order here defines the codes: 0
     * USE_WIDTH, 1 USE_HEIGHT, 2 USE_SHORTEST, 3 USE_LONGEST.
     */
    enum MeasureMode {USE_WIDTH, USE_HEIGHT, USE_SHORTEST, USE_LONGEST}

    /**
     * Width divided by height: height = width / aspectRatio and width = height * aspectRatio.
     */
    private Float aspectRatio = 1f;
    private MeasureMode measureMode = MeasureMode.USE_WIDTH;

    /**
     * Built from code with no attributes, the layout keeps ratio 1 and width-driven sizing.
     */
    public FixedAspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioRelativeLayout);

        for (int i = 0, l = a.getIndexCount(); i < l; i++) {
            int index = a.getIndex(i);
            // The switch matches the styleable index itself, so only the first two attributes of
            // the styleable are read and any other index is skipped.
            switch (index) {
                case 0: // measure mode
                    int measureModeIndex = a.getInt(index, -1);
                    // A negative or too large code leaves the current mode as it is rather than
                    // failing.
                    if (measureModeIndex > -1) {
                        try {
                            if (measureModeIndex < MeasureMode.values().length) {
                                measureMode = MeasureMode.values()[measureModeIndex];
                            }
                        } catch (IllegalArgumentException e) {
                            //ignore
                        }
                    }
                    break;
                case 1: // aspect ratio
                    aspectRatio = a.getFloat(index, 1);
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read, so the incoming mode (EXACTLY, AT_MOST or UNSPECIFIED) does not
        // affect the computed dimension.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (measureMode) {
            case USE_WIDTH:
                // Example: width 300 with ratio 1.5 gives an exact height of round(300 / 1.5) =
                // 200.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(inverseScaleByRatio(widthSize, aspectRatio), MeasureSpec.EXACTLY);
                break;
            case USE_HEIGHT:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(scaleByRatio(heightSize, aspectRatio), MeasureSpec.EXACTLY);
                break;
            case USE_LONGEST:
                // When width and height are equal, the width wins.
                if (widthSize >= heightSize) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(inverseScaleByRatio(widthSize, aspectRatio), MeasureSpec.EXACTLY);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(scaleByRatio(heightSize, aspectRatio), MeasureSpec.EXACTLY);
                }
                break;
            case USE_SHORTEST:
                // When width and height are equal, the width wins here too.
                if (widthSize <= heightSize) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(inverseScaleByRatio(widthSize, aspectRatio), MeasureSpec.EXACTLY);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(scaleByRatio(heightSize, aspectRatio), MeasureSpec.EXACTLY);
                }
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int scaleByRatio(int dimension, float ratio) {
        return Math.round(ratio * dimension);
    }

    private int inverseScaleByRatio(int dimension, float ratio) {
        // A ratio of 0 makes 1/ratio infinite, and Math.round then returns Integer.MAX_VALUE.
        return Math.round(1 / ratio * dimension);
    }

}
