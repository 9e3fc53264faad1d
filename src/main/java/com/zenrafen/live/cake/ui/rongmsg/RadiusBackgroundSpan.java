package com.zenrafen.live.cake.ui.rongmsg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text on a rounded rectangle of the given colour, as behind a sender's name in the live
 * chat. radius is in pixels; the text keeps its own colour and gets the radius as side padding.
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private final int color;
    private final int radius;
    private final RectF rect = new RectF();

    public RadiusBackgroundSpan(int color, int radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (paint.measureText(text, start, end) + 2 * radius);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int textColor = paint.getColor();
        rect.set(x, top, x + paint.measureText(text, start, end) + 2 * radius, bottom);
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
    }
}
