/*
 * Draws a page indicator as a row of circles. setNum sets the count and current index and asks for
 * a new layout and a redraw, while setSelected only moves the highlight and redraws. onMeasure
 * sizes the view to fit the dots plus padding, and onDraw centres the row in the view's actual
 * size.
 */
package cn.norrono.train.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.norrono.train.banner.PagerIndicator;

/**
 * A row of small dots, one per page, centred in the view; the current page's dot is white, the
 * others grey.
 */
public class DotView extends View implements PagerIndicator {
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = Color.GRAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mTotal;
    private int mCurrent;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp, so at a density of 2 a dot has a 6 px radius and gaps are 16 px.
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    @Override
    public void setSelected(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    public int getCurrentIndex() {
        return mCurrent;
    }

    @Override
    public int getTotal() {
        return mTotal;
    }

    @Override
    public void setNum(int total, int current) {
        mTotal = total;
        mCurrent = current;
        // A new count changes the measured width, so a layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private float dotsWidth() {
        // n dots take n diameters and n-1 gaps. With radius 3 and gap 8, three dots span 3*6 + 2*8
        // = 34, and zero dots span 0.
        return mTotal <= 0 ? 0 : mTotal * 2 * mRadius + (mTotal - 1) * mSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(dotsWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x starts at the first dot's centre: the centred row's left edge plus one radius. For
        // example, width 100 and a row of 34 give 33 + 3 = 36.
        float x = (getWidth() - dotsWidth()) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mTotal; i++) {
            // A current index outside 0..total-1 leaves every dot grey.
            mPaint.setColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpace;
        }
    }
}
