package com.telbevia.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.sharekit.Photoshare;
import com.telbevia.android.R;
import com.telbevia.android.utils.AppUtilsBlur;
import com.telbevia.android.utils.BlurBitmap;
import com.telbevia.android.utils.ScanFile;

import java.io.File;
import java.io.InputStream;
import java.util.UUID;

/**
 * Brush editor: shows the image from the intent data and, wherever a finger drags, paints a
 * blurred copy of it onto the photo, with the brush size and edge chosen in SettingsActivityold.
 * Save writes the result to the gallery and opens the share screen with it.
 */
public class ImageActivity extends AppCompatActivity {
    /** Blur radius of the brush, in image pixels. */
    private static final int BLUR_RADIUS = 10;
    /** Colour of the brush preview circle in the brush settings. */
    public int myColor = Color.RED;

    private ImageView image;
    private Bitmap photo;
    private Canvas canvas;
    private Paint brush;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        image = findViewById(R.id.drawing_image);
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null) {
            Toast.makeText(getApplicationContext(), "Image format not supported.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        photo = source.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(photo);
        // The brush paints the blurred copy: its shader lines the copy up with the photo.
        brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setShader(new BitmapShader(BlurBitmap.blur(source, BLUR_RADIUS), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        image.setImageBitmap(photo);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                paint(event);
                return true;
            }
        });
        findViewById(R.id.brush_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImageActivity.this, SettingsActivityold.class));
            }
        });
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Paints from the last touch point to this one (a dot on touch down). The brush radius is
     * SettingsActivityold.brushsize screen pixels, mapped into the photo like the touch point.
     */
    private void paint(MotionEvent event) {
        Matrix toPhoto = new Matrix();
        image.getImageMatrix().invert(toPhoto);
        float[] point = {event.getX(), event.getY()};
        toPhoto.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        brush.setStrokeWidth(2 * toPhoto.mapRadius(SettingsActivityold.brushsize));
        brush.setMaskFilter(SettingsActivityold.currentmask);
        canvas.drawLine(lastX, lastY, point[0], point[1], brush);
        lastX = point[0];
        lastY = point[1];
        image.invalidate();
    }

    /**
     * Saves the photo (into the gallery from Android 10, as a file before) and opens the share
     * screen with it; a failed save only shows a toast.
     */
    private void save() {
        ScanFile scanFile = new ScanFile();
        Uri saved;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saved = scanFile.saveImagetoGallery(getApplicationContext(), AppUtilsBlur.FOLDER_NAMEQ, photo, UUID.randomUUID().toString());
        } else {
            File file = new File(scanFile.saveImageSdcard(this, AppUtilsBlur.FOLDER_NAME, 100, photo));
            saved = file.exists() ? Uri.fromFile(file) : null;
        }
        if (saved == null) {
            Toast.makeText(getApplicationContext(), "problem while saving image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(ImageActivity.this, Photoshare.class);
        share.setData(saved);
        startActivity(share);
    }
}
