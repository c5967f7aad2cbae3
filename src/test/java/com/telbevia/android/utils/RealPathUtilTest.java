/*
 * Tests RealPathUtil.getRealPath under Robolectric with three kinds of input: a file URI, a
 * MediaStore image row together with the document URI that names the same row, and URIs that lead
 * to nothing. The media test writes 7 bytes into a newly inserted row, so the length check shows
 * that the returned path is the file that holds the row's data.
 */
package com.telbevia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class RealPathUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileUriGivesItsPath() {
        assertEquals("/sdcard/Pictures/a.jpg", RealPathUtil.getRealPath(context, Uri.fromFile(new File("/sdcard/Pictures/a.jpg"))));
    }

    @Test
    public void mediaStoreRowAndItsDocumentUriGiveTheDataColumn() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(row)) {
            out.write(new byte[7]);
        }

        String path = RealPathUtil.getRealPath(context, row);
        assertEquals(7, new File(path).length());
        // The document id is "image:" followed by the row's id, taken from the URI's last segment
        // (row .../42 gives image:42), so both URIs must resolve to the same path.
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + ContentUris.parseId(row));
        assertEquals(path, RealPathUtil.getRealPath(context, document));
    }

    @Test
    public void nothingResolvesToNull() {
        // Covers an unknown authority, a document id with no matching row, and a scheme that is
        // neither file nor content; each must give null.
        assertNull(RealPathUtil.getRealPath(context, Uri.parse("content://no.such.provider/images/1")));
        assertNull(RealPathUtil.getRealPath(context, DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:999")));
        assertNull(RealPathUtil.getRealPath(context, Uri.parse("https://example.com/a.jpg")));
    }
}
