// Stand-in for the SpeedView gauge (speedviewlib is not served): a view that draws its sections as an arc
// and shows the speed set on it.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.components.Section;

import java.util.ArrayList;
import java.util.Locale;

public class SpeedView extends View {
    /** The gauge's sections, drawn in order along the arc. */
    public final ArrayList sections = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float speed;
    private float maxSpeed = 100f;
    private float speedometerWidth;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        speedometerWidth = 12f * context.getResources().getDisplayMetrics().density;
    }

    public float getSpeedometerWidth() {
        return speedometerWidth;
    }

    /** Shows the given speed at once (no animation). */
    public void speedTo(float speed) {
        this.speed = speed;
        if (speed > maxSpeed) {
            maxSpeed = speed;
        }
        invalidate();
    }

    /** Redraws after the sections change. */
    public void invalidateGauge() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = speedometerWidth / 2f;
        arc.set(half, half, getWidth() - half, getHeight() * 2f - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(speedometerWidth);
        for (Object item : sections) {
            Section section = (Section) item;
            paint.setColor(section.color);
            canvas.drawArc(arc, 180f + 180f * section.start, 180f * (section.end - section.start), false, paint);
        }
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(speedometerWidth / 3f);
        canvas.drawArc(arc, 180f, 180f * Math.min(speed / maxSpeed, 1f), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 4f);
        canvas.drawText(String.format(Locale.US, "%.1f Mbps", speed), getWidth() / 2f, getHeight() - 4f, paint);
    }
}
