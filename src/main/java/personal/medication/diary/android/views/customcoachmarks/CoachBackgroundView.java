package personal.medication.diary.android.views.customcoachmarks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Dims the whole view except a rounded rectangle around the coach mark's target.
 */
public class CoachBackgroundView extends View {

    public enum CutoutShape {
        ROUNDED_RECT
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private RectF mRectCutout;

    public CoachBackgroundView(Context context, RectF cutout) {
        super(context);
        mRectCutout = cutout;
        mPaint.setColor(0xB3000000);
        // Even-odd filling leaves the cutout, which lies inside the full rectangle, unpainted.
        mPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mFloatRadius = 8 * getResources().getDisplayMetrics().density;
        mPath.reset();
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addRoundRect(mRectCutout, mFloatRadius, mFloatRadius, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }
}
