/*
 * Brush-settings screen. A seek bar sets the static brushsize and a radio group sets the static
 * currentmask to either a radius-20 NORMAL BlurMaskFilter or null. A MyView preview redraws a
 * circle of the current size after each change. Both statics are public and keep their values
 * after saveButton finishes the activity. Opening the screen resets currentmask to null but keeps
 * brushsize, and the seek bar is restored from it.
 */
package com.telbevia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.telbevia.android.R;

public class SettingsActivityold extends Activity implements SeekBar.OnSeekBarChangeListener {
    public static MaskFilter currentmask;
    /**
     * Brush radius in pixels, always progress + 2, so its minimum is 2. The default 50 puts the
     * bar at 48.
     */
    public static int brushsize = 50;

    private RadioGroup radioselect;
    private SeekBar brushControl;
    ImageActivity drawactivity;
    LinearLayout image;
    MyView mv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsold);
        Display display = getWindowManager().getDefaultDisplay();
        getWindow().setBackgroundDrawableResource(R.drawable.brushdialogbgold);

        // Must be assigned before MyView is constructed, because MyView's constructor reads
        // drawactivity.myColor.
        drawactivity = new ImageActivity();
        int width = display.getWidth();
        currentmask = null;

        brushControl = (SeekBar) findViewById(R.id.seek);
        mv = new MyView(this);
        image = (LinearLayout) findViewById(R.id.image);
        // Fixed 210×210 box; MyView draws its circle at (105,105), the centre of this box.
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(210, 210);
        lparam.gravity = Gravity.CENTER;
        image.setLayoutParams(lparam);
        image.addView(mv);


        // Seek bar width is the screen width / 1.4, so 1080 px gives 771 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 1.4F), LinearLayout.LayoutParams.WRAP_CONTENT);
        brushControl.setLayoutParams(layoutParams);
        brushControl.setOnSeekBarChangeListener(this);
        brushControl.setProgress(brushsize - 2);

        radioselect = (RadioGroup) findViewById(R.id.rediobrush);

        radioselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioblur) {
                    currentmask = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
                } else if (checkedId == R.id.radionormal) {
                    currentmask = null;
                }


            }

        });
    }

    public void saveButton(View v) throws InterruptedException {
        finish();
    }



    public class MyView extends View {
        Paint paint;
        Canvas pcanvas;
        private Canvas mCanvas;
        private Path mPath;
        private Bitmap mBitmap;
        Bitmap bitmap;
        Context context;
        Bitmap bm;
        public MyView(Context c) {
            super(c);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // setColor below replaces this zero alpha with the alpha channel of myColor.
            paint.setAlpha(0);
            paint.setColor(drawactivity.myColor);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(105, 105, brushsize, paint);
        }

    }


    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        brushsize = progress;
        // The +2 offset keeps the radius at least 2 when the bar is at 0, and it mirrors
        // setProgress(brushsize - 2) in onCreate.
        brushsize = brushsize + 2;
        mv.invalidate();

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
