package brasil.leonardo.letras.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {

    private Paint mPaint;
    private Rect mRect;

    /**
     * Constructor for xml layouts.
     *
     * @param context application context
     * @param attrs   attributes from XML.
     */
    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        // Half-transparent blue (alpha 0x80) ruling.
        mPaint.setColor(0x800000FF);
        this.setTextColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Get the number of lines in textArea.
        int lineCount = getLineCount();
        // Use own paint and rect.
        Rect rect = mRect;
        Paint paint = mPaint;
        int baseline = 0;
        // Draw a line at the bottom of each line.
        for (int i = 0; i < lineCount; ++i) {
            // Get the Rect of single line.
            baseline = getLineBounds(i, rect);
            // Draw the line (regardless of internal margins).
            canvas.drawLine(rect.left, baseline + 1, rect.right, baseline + 1, paint);
        }
        // Finish with the rest.
        super.onDraw(canvas);
    }
}
