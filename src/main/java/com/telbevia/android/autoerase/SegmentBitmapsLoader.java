package com.telbevia.android.autoerase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.telbevia.android.utils.BlurBitmap;

import java.io.IOException;

/**
 * Auto blur: loads a photo scaled to fit the display, finds its subject with PersonSegmenter and
 * renders outputs that keep the subject sharp over a blurred background.
 */
public class SegmentBitmapsLoader {
    private final String imagePath;
    private final DisplayMetrics displayMetrics;
    private Bitmap photo;
    private float[] subject;

    /** The context is not needed to load or segment the photo here. */
    public SegmentBitmapsLoader(Context context, String imagePath, DisplayMetrics displayMetrics) {
        this.imagePath = imagePath;
        this.displayMetrics = displayMetrics;
    }

    /**
     * Decodes the photo, shrunk to fit the display, and finds its subject. Throws IOException when
     * the file is missing or cannot be decoded.
     */
    public SegmentBitmap loadInBackground() throws IOException {
        int maxWidth = displayMetrics.widthPixels;
        int maxHeight = displayMetrics.heightPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("unsupported image file " + imagePath);
        }
        // Halve while the decode would still be at least twice the display, then scale the rest.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
        if (decoded == null) {
            throw new IOException("unsupported image file " + imagePath);
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight()));
        photo = scale < 1f
                ? Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale), Math.round(decoded.getHeight() * scale), true)
                : decoded;
        subject = PersonSegmenter.segment(photo);
        return new SegmentBitmap(0, photo);
    }

    /**
     * Blurs the photo with strength as the blur radius and puts the subject back over it, mixed by
     * the subject's confidence.
     */
    public SegmentBitmap generateOutput(int strength) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        int[] sharp = new int[w * h];
        int[] pixels = new int[w * h];
        photo.getPixels(sharp, 0, w, 0, 0, w, h);
        BlurBitmap.blur(photo, strength).getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            float keep = subject[i];
            if (keep > 0f) {
                pixels[i] = mix(sharp[i], pixels[i], keep);
            }
        }
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return new SegmentBitmap(0, output);
    }

    /** Each channel of a times keep plus b times (1 - keep). */
    private static int mix(int a, int b, float keep) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xff;
            int cb = (b >>> shift) & 0xff;
            result |= Math.round(ca * keep + cb * (1f - keep)) << shift;
        }
        return result;
    }
}
