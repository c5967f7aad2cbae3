/*
 * Loads an image whose path arrives in the launching intent's "image" extra, decodes it scaled to
 * the screen and turned upright from its EXIF tag, and lets the user rotate, flip or crop it
 * before handing the result to ImageActivity. The committed image lives in `bitmap`; edits go to
 * the scratch copy `eff_bitmap` or to the crop view, and `mode` (0 idle, 1 orientation, 2 crop)
 * decides what the tag-3 button does. onCreate must set MaxResolution before GetImage, which needs
 * getImageOrientation, getAspectRatio and getResizedOriginalBitmap in that order because each
 * reads fields the one before sets. It may also fetch a cross-promotion list in the background and
 * store it in the "user" preferences.
 */
package com.telbevia.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevia.android.R;
import com.telbevia.android.api.AppsList;
import com.telbevia.android.api.CrossPromotionList;
import com.telbevia.android.api.RetroClient;
import com.telbevia.android.utils.AppUtilsBlur;
import com.edmodo.cropper.CropImageView;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageCropper extends Activity {
    /**
     * Screen height and width in pixels, and the target length in pixels of the decoded image's
     * longer side.
     */
    public int ht, wt, MaxResolution;
    public Uri imageuri;
    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) taken from EXIF and applied while
     * decoding.
     */
    public float Orientation;
    CropImageView cropImageView;
    TextView done_txt, crop_txt;
    Animation anim_show, anim_hide;
    Context context;
    RelativeLayout gallery_layout;
    ImageView btn_apply, image;
    LinearLayout btnlayout;
    /**
     * Local version read from preferences in onCreate, and the same key read again inside the
     * network callback.
     */
    int fbOutDoingVersion, fbOutDoingphotoVersion;
    private String img_path = null;
    /**
     * Output path set by StoreByteImage and read by sendImage on versions before API 29.
     */
    private String send_imgpath = null;
    private final int ROTATE_NINETY_DEGREES = 90;
    public Bitmap originalbm = null;
    /**
     * Mutable scratch copy edited in orientation mode; it only replaces `bitmap` when the user
     * applies.
     */
    public Bitmap eff_bitmap = null;
    /**
     * 0 means the main buttons are showing, 1 orientation controls, 2 crop controls.
     */
    int mode = 0;
    /**
     * Committed working image, shown in `image` and sent on Done.
     */
    Bitmap bitmap = null;
    /**
     * Target width and height computed by getAspectRatio and consumed by getResizedOriginalBitmap.
     */
    int imagwidth, imageheight;
    Uri sendimageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // reload the cross-promotion list when the stored version is missing or outdated
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        int serverVersion = sp.getInt("server_version_photo_outdg", 0);
        fbOutDoingVersion = sp.getInt("fbOutDoingVersion", 0);
        // The fetch is asynchronous, so onCreate carries on at once and the result reaches
        // preferences later.
        if (serverVersion == 0 || serverVersion < fbOutDoingVersion)
            LoadCross();

        // The LoadCross callback reads this field, so it must be assigned before any response is
        // handled.
        context = ImageCropper.this;
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // The crop view stays hidden until crop mode (tag 2) is chosen.
        cropImageView.setVisibility(View.GONE);

        crop_txt = (TextView) findViewById(R.id.cropimg);
        done_txt = (TextView) findViewById(R.id.done);
        done_txt.setText("Done");

        btn_apply = (ImageView) findViewById(R.id.btn_apply);
        image = (ImageView) findViewById(R.id.mainimage);
        btn_apply.setVisibility(View.VISIBLE);

        /* get device resolutions */
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ht = metrics.heightPixels;
        wt = metrics.widthPixels;
        // Examples: a width of 480 or 1080 is used as is, and a width of 2160 gives 1500.
        if (wt < 550)
            MaxResolution = wt;
        else if (wt >= 2000)
            MaxResolution = 1500;
        else
            MaxResolution = wt;

        // Needs MaxResolution and the `image` view from above. If it calls finish, the rest of
        // onCreate still runs.
        GetImage();

        btnlayout = (LinearLayout) findViewById(R.id.btnlayouts);
        gallery_layout = (RelativeLayout) findViewById(R.id.gallery);
        gallery_layout.setVisibility(View.GONE);
        btnlayout.setVisibility(View.VISIBLE);
        anim_hide = AnimationUtils.loadAnimation(this, R.anim.hide_button_anims);
        anim_show = AnimationUtils.loadAnimation(this, R.anim.show_button_anims);
        cropImageView.setGuidelines(1);
    }

    private void LoadCross() {
        // Requests the cross-promotion list through the shared Retrofit service.
        Call<CrossPromotionList> call = RetroClient.getApiService().getMyJSON();

        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {

                if (response.isSuccessful()) {
                    // The item list is saved as JSON under "json_string" whatever the version. The
                    // stored server version is only updated when the server's version is not above
                    // the local one.
                    int version = response.body().getVersion_photo_outg();

                    Log.e("Success", "Success");
                    List<AppsList> appsList = response.body().getItemArray();

                    /* inserting json string into sharedpreferences */
                    Gson gson = new Gson();
                    String json = gson.toJson(appsList);

                    SharedPreferences mPrefs = context.getSharedPreferences("user", MODE_PRIVATE);

                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("json_string", json);
                    editor.commit();
                    fbOutDoingphotoVersion = mPrefs.getInt("fbOutDoingVersion", 0);

                    // Example: server 3 and local 5 stores 5, so the next onCreate test 5 < 5
                    // fails and skips the reload. Server 7 and local 5 stores nothing, so the
                    // reload repeats.
                    if (version <= fbOutDoingphotoVersion) {
                        editor.putInt("server_version_photo_outdg", fbOutDoingphotoVersion);
                        editor.commit();
                    }

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {

                Log.e("failure", "failure");
            }
        });
    }

    /**
     * On API 29 and later, inserts a MediaStore image row under Pictures with a fixed display name
     * and writes the bitmap as JPEG at quality 100. On older versions the block is skipped and
     * null is returned.
     */
    private Uri saveImagetoGallery(Bitmap finalBitmap) {
        Uri mImageUri = null;
        FileOutputStream outStream = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "1334335678" + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                mImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // A null Uri from insert makes requireNonNull throw, and the catch below turns
                // that into a null result.
                outStream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(mImageUri));
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                Objects.requireNonNull(outStream);
                outStream.close();
            }
        } catch (Exception e) {
            // Every failure yields null, which sendImage reports with a toast.
            mImageUri = null;
        }
        return mImageUri;
    }

    public void sendImage() {
        // API 29+ hands ImageActivity a MediaStore Uri. Older versions write a file and pass a
        // file Uri. Both start ImageActivity and close this screen; a failed MediaStore save
        // stays here with a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Saves `bitmap`, which Crop_onClick checks is non-null before calling here.
            sendimageUri = saveImagetoGallery(bitmap);
            if (sendimageUri == null) {
                Toast.makeText(getApplicationContext(), "problem while saving image", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent crop = new Intent(ImageCropper.this, ImageActivity.class);
            crop.setData(sendimageUri);
            startActivity(crop);
            finish();
        } else {

            // An empty name makes the path APP_FOLDER followed by ".jpg", and it is written again
            // on each send.
            StoreByteImage("", 100, bitmap);
            File file = new File(send_imgpath);
            // If the file is missing, sendimageUri keeps its earlier value (null on first use) and
            // the intent still starts with it.
            if (file.exists())
                sendimageUri = Uri.fromFile(file);
            Intent crop = new Intent(ImageCropper.this, ImageActivity.class);
            crop.setData(sendimageUri);
            startActivity(crop);
            finish();
        }
    }

    /**
     * A missing "image" extra loads nothing and leaves the screen open with no image. Decode
     * errors, running out of memory and null values each show a toast and close the activity.
     */
    public void GetImage() {
        try {
            Intent intent = getIntent();
            img_path = intent.getStringExtra("image");
            if (img_path != null) {
                Orientation = getImageOrientation(img_path);
                getAspectRatio(img_path);
                bitmap = getResizedOriginalBitmap(img_path);
                // The view is set before the null check, so an undecodable file clears the view
                // just before finish.
                image.setImageBitmap(bitmap);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Image format not supported.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        } catch (OutOfMemoryError o) {
            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space ", Toast.LENGTH_SHORT).show();
            this.finish();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), "Invalid image.", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Image format not supported.", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Any other tag value, a missing tag or a
     * read error gives 0.
     */
    private float getImageOrientation(String imagePath) {
        float rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotate = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotate = 270;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;

    }

    /**
     * Reads only the file's bounds and fits them inside a MaxResolution square. Example with
     * MaxResolution 1080: 4000x3000 gives ratio 1.333, so the result is 1080x810. 3000x4000 gives
     * 810x1080. A square image takes the else branch and becomes 1080x1080.
     */
    private void getAspectRatio(String img) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img, options);
        float width, height;
        float ratio = (float) options.outWidth / (float) options.outHeight;
        if (ratio > 1) {
            width = MaxResolution;
            height = width / ratio;
        } else {
            height = MaxResolution;
            width = height * ratio;
        }
        imagwidth = (int) width;
        imageheight = (int) height;
    }

    /**
     * Decodes in two passes: a bounds-only pass, then a subsampled decode. A matrix then scales
     * the result to exactly imagwidth x imageheight and rotates it by Orientation. A missing or
     * unreadable file gives null through the IOException catch.
     */
    private Bitmap getResizedOriginalBitmap(String img) {
        FileInputStream in = null;
        FileInputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = new FileInputStream(img);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // A failed bounds decode leaves both sizes non-positive and ends in null. Either
            // dimension being positive is enough to go on.
            if (options.outWidth > 0 || options.outHeight > 0) {

                int originalimageWidth = options.outWidth;
                int originalimageHeight = options.outHeight;
                int scale = 1;
                int nWidth = imagwidth;
                int nHeight = imageheight;

                // Halves while the image stays wider than twice the target, which keeps
                // inSampleSize a power of two. Example: width 4000 and target 1080 stops at 2000
                // with scale 2, because 1000 is not above 1080.
                while (originalimageWidth / 2 > nWidth) {
                    originalimageWidth /= 2;
                    originalimageHeight /= 2;
                    scale *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inSampleSize = scale;
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                is = new FileInputStream(img);
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();

                Matrix matrix = new Matrix();
                // Scale factors come from the halved sizes, not from the decoded bitmap's own
                // size. With the example above, 1080/2000 and 810/1500 both give 0.54. Rotating
                // afterwards means a 90° image ends up 810x1080.
                matrix.postScale((float) nWidth / originalimageWidth, (float) nHeight / originalimageHeight);
                matrix.postRotate(Orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return bitmap;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Stretches to the exact size given, with the height argument first and no filtering. Example:
     * 200x100 with newHeight 50 and newWidth 100 scales both axes by 0.5.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    @Override
    public void onBackPressed() {
        // In orientation or crop mode, back discards the edit, restores `bitmap` to the main view
        // and returns to mode 0. Only in mode 0 does it close with RESULT_OK.
        if (mode != 0) {
            Animationview(gallery_layout, btnlayout);
            mode = 0;
            btn_apply.setVisibility(View.VISIBLE);
            done_txt.setText("Done");
            crop_txt.setText("");
            cropImageView.setVisibility(View.GONE);
            cropImageView.setImageBitmap(null);
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(bitmap);
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Writes `img` as JPEG at the given quality to APP_FOLDER + filename + ".jpg", deleting and
     * recreating any existing file first. It returns true in every case, including when the write
     * throws.
     */
    public boolean StoreByteImage(String filename, int quality, Bitmap img) {

        send_imgpath = AppUtilsBlur.APP_FOLDER + filename + ".jpg";
        File fo = new File(AppUtilsBlur.APP_FOLDER);
        fo.mkdirs();

        BufferedOutputStream bos;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;

            File file = new File(send_imgpath);
            if (!file.exists()) {

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            img.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
        }

        return true;
    }

    /**
     * A missing or non-numeric tag leaves id at 0 and falls to the default. Tags 1 and 2 enter
     * orientation or crop mode, and tag 3 is Apply or Done depending on `mode`.
     */
    public void Crop_onClick(View v) {

        int id = 0;
        try {
            id = Integer.parseInt(v.getTag().toString());
        } catch (Exception e) {

        }

        Bitmap bm = null;
        switch (id) {
            case 1:
                // Fills gallery_layout with the orientation controls before it is animated in.
                set_orientation();
                Animationview(btnlayout, gallery_layout);
                mode = 1;
                btn_apply.setVisibility(View.GONE);
                done_txt.setText("Apply");
                crop_txt.setText("Orientation");
                cropImageView.setVisibility(View.GONE);
                cropImageView.setImageBitmap(null);
                image.setVisibility(View.VISIBLE);
                if (bitmap != null) {
                    // Edits work on a mutable copy, so `bitmap` stays untouched until Apply.
                    eff_bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    image.setImageBitmap(eff_bitmap);
                }
                break;

            case 2:
                set_crop();
                Animationview(btnlayout, gallery_layout);
                mode = 2;
                btn_apply.setVisibility(View.GONE);
                done_txt.setText("Apply");
                crop_txt.setText("Crop");

                cropImageView.setVisibility(View.VISIBLE);

                if (bitmap != null) {
                    // The crop view gets its own copy, and the main view is cleared while
                    // cropping.
                    eff_bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    cropImageView.setImageBitmap(eff_bitmap);
                }

                image.setVisibility(View.GONE);
                image.setImageBitmap(null);
                break;
            case 3:
                if (mode == 1) {
                    try {

                        if (eff_bitmap != null) {
                            // A copy is needed because eff_bitmap is recycled just below, which
                            // would leave `bitmap` recycled if it pointed to the same object.
                            bitmap = eff_bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        Animationview(gallery_layout, btnlayout);
                        mode = 0;
                        btn_apply.setVisibility(View.VISIBLE);
                        done_txt.setText("Done");
                        crop_txt.setText("");
                        image.setVisibility(View.VISIBLE);
                        image.setImageBitmap(bitmap);

                    } catch (OutOfMemoryError e) {
                    } catch (NullPointerException e) {
                        Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }

                    // This runs even when the copy above failed. eff_bitmap is then null, so
                    // further rotate or flip taps do nothing until tag 1 is chosen again.
                    if (eff_bitmap != null) {
                        if (!eff_bitmap.isRecycled()) {
                            eff_bitmap.recycle();
                            eff_bitmap = null;
                            System.gc();
                        }
                    }
                } else if (mode == 2) {

                    bm = null;
                    try {
                        // The crop result is copied into `bitmap` and then recycled below. If
                        // cropping throws, the mode and views stay as they were.
                        bm = cropImageView.getCroppedImage();

                        if (bm != null) {
                            bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        Animationview(gallery_layout, btnlayout);
                        mode = 0;
                        btn_apply.setVisibility(View.VISIBLE);
                        done_txt.setText("Done");
                        crop_txt.setText("");
                        cropImageView.setVisibility(View.GONE);
                        cropImageView.setImageBitmap(null);
                        image.setVisibility(View.VISIBLE);
                        image.setImageBitmap(bitmap);

                    } catch (OutOfMemoryError m) {

                    } catch (NullPointerException e) {
                        Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    if (bm != null) {
                        if (!bm.isRecycled()) {
                            bm.recycle();
                            System.gc();
                        }
                    }
                } else if (mode == 0) {

                    // In idle mode, the tag-3 button is Done and sends the current image.
                    if (bitmap != null) {
                        sendImage();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * removeAllViews keeps a single control panel in gallery_layout at a time.
     */
    private void set_orientation() {
        View view = getLayoutInflater().inflate(R.layout.orientation_layout, null);
        gallery_layout.removeAllViews();
        gallery_layout.addView(view);
    }

    private void set_crop() {
        View view = getLayoutInflater().inflate(R.layout.crop_layout, null);
        gallery_layout.removeAllViews();
        gallery_layout.addView(view);
    }

    /**
     * Tag 1 frees the crop frame, and tags 2 to 11 lock it to the listed width:height ratio. A
     * non-numeric tag throws NumberFormatException, because nothing here catches it.
     */
    public void CropClick(View v) {
        int id = Integer.parseInt(v.getTag().toString());
        switch (id) {
            case 1:
                cropImageView.setFixedAspectRatio(false);
                break;
            case 2:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                break;
            case 3:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 2);
                break;
            case 4:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 1);
                break;
            case 5:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 2);
                break;
            case 6:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 3);
                break;
            case 7:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 3);
                break;
            case 8:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 6);
                break;
            case 9:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 5);
                break;
            case 10:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(9, 16);
                break;
            case 11:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(16, 9);
                break;
            default:
                break;
        }
    }

    /**
     * Tags 1 and 2 rotate eff_bitmap 90° counterclockwise and clockwise. Tag 3 mirrors it left to
     * right and tag 4 flips it top to bottom. Each tag replaces eff_bitmap with a new bitmap and
     * does nothing outside orientation mode, where eff_bitmap is null.
     */
    public void Orientation_Click(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 1:
                if (eff_bitmap != null) {
                    eff_bitmap = rotateImage(eff_bitmap, -ROTATE_NINETY_DEGREES);
                    image.setImageBitmap(eff_bitmap);
                }
                break;
            case 2:
                if (eff_bitmap != null) {
                    eff_bitmap = rotateImage(eff_bitmap, ROTATE_NINETY_DEGREES);
                    image.setImageBitmap(eff_bitmap);
                }
                break;
            case 3:
                if (eff_bitmap != null) {
                    eff_bitmap = flipImage(eff_bitmap, 2);
                    image.setImageBitmap(eff_bitmap);
                }
                break;
            case 4:
                if (eff_bitmap != null) {
                    eff_bitmap = flipImage(eff_bitmap, 1);
                    image.setImageBitmap(eff_bitmap);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Type 1 negates y (upside down), type 2 negates x (mirror), and any other type returns null.
     * The size is unchanged.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();

        if (type == 1)
            matrix.preScale(1.0f, -1.0f);
        else if (type == 2)
            matrix.preScale(-1.0f, 1.0f);
        else
            return null;

        // create new bitmap object and draw bitmap with matrix
        Bitmap bm = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        return bm;
    }

    /**
     * A ±90° turn swaps the dimensions, so 1080x810 becomes 810x1080.
     */
    public Bitmap rotateImage(Bitmap srcBitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * Plays the hide animation on the first view. When it ends, that view is set to GONE and the
     * second view is shown with the show animation. The shared anim_hide keeps a single listener,
     * so each call replaces the previous pair of views.
     */
    public void Animationview(final View hideanimview, final View showanimview) {

        hideanimview.startAnimation(anim_hide);
        anim_hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideanimview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideanimview.setVisibility(View.GONE);
                showanimview.startAnimation(anim_show);
                showanimview.setVisibility(View.VISIBLE);
            }
        });
    }

}
