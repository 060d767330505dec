/*
 * Draws one ExpertItem as a scrolling line graph. The ring buffer is scaled between the item's min
 * and max and drawn so the newest sample sits at the right edge, then overlaid with four vertical
 * grid lines and min and max labels. setItem swaps the item and requests a redraw, and each
 * constructor sets up the three paints the same way.
 */
package com.obsatro.concord.expert;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obsatro.concord.R;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.prefs.FontManager;

public class ExpertGraphView extends View {
    private final Paint linePaint;
    private final Paint textPaint;
    private final Paint gridPaint;
    private ExpertItem item;

    public ExpertGraphView(Context context, AttributeSet as) {
        super(context, as);
        linePaint = new Paint();
        textPaint = new Paint();
        gridPaint = new Paint();
        initPaints();
    }

    public ExpertGraphView(Context context, AttributeSet as, int defStyle) {
        super(context, as, defStyle);
        linePaint = new Paint();
        textPaint = new Paint();
        gridPaint = new Paint();
        initPaints();
    }

    public ExpertGraphView(Context context) {
        super(context);
        linePaint = new Paint();
        textPaint = new Paint();
        gridPaint = new Paint();
        initPaints();
    }

    /**
     * The line paint only gets a color; the text and grid paints share the same stroke width
     * dimension.
     */
    private void initPaints() {
        final Resources res = getResources();

        linePaint.setColor(res.getColor(R.color.green_tomtom));

        textPaint.setTypeface(FontManager.getRegularTypeface((AssetManager) null));
        textPaint.setTextSize(res.getDimension(R.dimen.expert_graph_label_fontsize));
        textPaint.setStrokeWidth(res.getDimension(R.dimen.expert_graph_line_stroke));
        textPaint.setColor(res.getColor(R.color.expert_graph_label));

        gridPaint.setStrokeWidth(res.getDimension(R.dimen.expert_graph_line_stroke));
        gridPaint.setColor(res.getColor(R.color.expert_graph_line));
    }

    public final void setItem(ExpertItem item) {
        // onDraw reads item without a null check, so an item must be set before the view is first
        // drawn.
        this.item = item;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Prepare transformations
        canvas.save();
        // The matrix maps a value v to y = height * (1 - (v - min) / (max - min)). With height
        // 200, min 0 and max 100, v = 100 lands at y 0 (the top) and v = 25 at y 150.
        Matrix m = new Matrix();
        // Move input values into zero, so that max is = 1.0
        m.postTranslate(0, (float) -item.min);
        m.postScale(1, 1.0f / (float) (item.max - item.min));
        // Move input values in range (0, 0) - (1, 1) onto view (0, 0) - (width, height)
        m.postScale(1, canvas.getHeight(), 0, 0);
        // Move origin from upper left corner to lower left corner
        m.postTranslate(0, -canvas.getHeight());
        // Flip view
        m.postScale(1, -1, 0, 0);
        canvas.concat(m);
        // Draw right aligned
        canvas.translate(canvas.getWidth() - item.writeIndex, 0);
        // drawLines takes a float count, so writeIndex * 4 floats cover the writeIndex slots
        // written since the last wrap. They are shifted right by width - writeIndex so they end at
        // the right edge.
        canvas.drawLines(item.values, 0, item.writeIndex * 4, linePaint);
        canvas.translate(-(canvas.getWidth() - item.writeIndex), 0);
        canvas.translate(-item.writeIndex, 0);
        // The older slots, from writeIndex to the end, are shifted left by writeIndex and fill in
        // before the newer ones; for width 1000 and writeIndex 200 the shifts are +800 and -200.
        // The paired translates cancel, and restore drops the matrix before the grid and labels
        // are drawn in pixels.
        canvas.drawLines(item.values, item.writeIndex * 4, item.values.length - item.writeIndex * 4, linePaint);
        canvas.translate(item.writeIndex, 0);
        canvas.restore();

        drawGrid(canvas);
        // Draw labels
        Rect textBounds = new Rect();
        String text = RealTimeDataHelper.formatValue(item.type, item.max);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The max label's baseline sits 1.5 text heights below the top and the min label's half a
        // text height above the bottom, both 1% of the width in from the left.
        canvas.drawText(text, canvas.getWidth() / 100, textBounds.height() * 1.5f, textPaint);
        text = RealTimeDataHelper.formatValue(item.type, item.min);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, canvas.getWidth() / 100, canvas.getHeight() - textBounds.height() * 0.5f, textPaint);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Keep the width a multiple of five
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rounding here matches computeGraphWidth, so drawGrid's fifths fall on whole pixels; a
        // measured 1037 px becomes 1035.
        setMeasuredDimension(ExpertGraphUtils.roundToMultipleOfFive(this.getMeasuredWidth()), this.getMeasuredHeight());
    }

    private void drawGrid(Canvas canvas) {
        for (int i = 1; i < 5; ++i) {
            // For width 1000 the lines are at 200, 400, 600 and 800; the outer edges at 0 and 1000
            // are not drawn.
            float xpos = canvas.getWidth() * i / 5;
            canvas.drawLine(xpos, 0, xpos, (float) canvas.getHeight(), gridPaint);
        }
    }
}
