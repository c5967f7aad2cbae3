package com.telbevia.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Brush preview of the root SettingsActivity: a circle of radius SettingsActivity.brushSize with
 * its maskFilter, in the brush editor's colour, centred in the 210 x 210 preview box.
 */
public class MyView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyView(Context context, SettingsActivity settings) {
        super(context);
        paint.setColor(settings.imageActivity.myColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setMaskFilter(SettingsActivity.maskFilter);
        canvas.drawCircle(105, 105, SettingsActivity.brushSize, paint);
    }
}
