/*
 * Pairs a label resource id with an image given either as an in-memory Bitmap or as a Uri; each
 * constructor sets the other source to null.
 */
package com.telbevia.android.autoerase;

import android.graphics.Bitmap;
import android.net.Uri;

public class SegmentBitmap {
  public int labelResId;
  public Bitmap bitmap;
  public Uri bitmapUri;

  public SegmentBitmap(int labelResId, Bitmap bitmap) {
    this.bitmap = bitmap;
    this.labelResId = labelResId;
    this.bitmapUri = null;
  }

  public SegmentBitmap(int labelResId, Uri uri) {
    this.bitmap = null;
    this.labelResId = labelResId;
    this.bitmapUri = uri;
  }
}
