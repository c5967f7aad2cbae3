// Stand-in for an on-device person-segmentation ML model (not served here): the subject is the central ellipse.
package com.telbevia.android.autoerase;

import android.graphics.Bitmap;

/**
 * Finds the subject of a photo: returns one confidence (0 background, 1 subject) per pixel, row
 * by row. This stand-in takes the ellipse filling the middle 70% of the width and 80% of the
 * height as the subject.
 */
public class PersonSegmenter {

    public static float[] segment(Bitmap photo) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        float[] mask = new float[w * h];
        for (int y = 0; y < h; y++) {
            float dy = (y + 0.5f - h / 2f) / (0.4f * h);
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f - w / 2f) / (0.35f * w);
                mask[y * w + x] = dx * dx + dy * dy <= 1 ? 1f : 0f;
            }
        }
        return mask;
    }
}
