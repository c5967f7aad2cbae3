/*
 * Runs the start screen: it sizes three image buttons from the screen's pixel size, starts loading
 * a native ad and an interstitial ad, and turns a picked image into a file path for the cropper.
 * onActivityResult sorts the returned URI by its prefix. Photo and document providers are decoded
 * through loadBitmap and handed to SaveBitmapTask. MediaStore URIs are resolved through
 * getRealPathFromUri. Any other URI is parsed as a path. The path branches end in openCropper,
 * which starts ImageCropper and then shows the interstitial if one has loaded. The back key opens
 * an exit dialog whose buttons get listeners built from this activity.
 */
package com.telbevia.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telbevia.android.activity.ImageActivity;
import com.telbevia.android.activity.ImageCropper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import unnamed.ExitClickListener;
import unnamed.FirstButtonClickListener;
import unnamed.InterstitialAdListener;
import unnamed.OkClickListener;
import unnamed.LeftButtonClickListener;
import unnamed.SecondButtonClickListener;
import unnamed.NativeAdListener;
import unnamed.SaveBitmapTask;

public class OpenActivity extends Activity
{
	/**
	 * Set to this activity in onCreate; the toasts use it, so it must not be read before onCreate
	 * runs.
	 */
	public Context context;

	public InterstitialAd interstitialAd;
	private LinearLayout bannerLayout;
	private LinearLayout nativeLayout;

    public LayoutInflater inflater;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;

    public int sdkVersion;

	/**
	 * Only a RESULT_OK result carrying this request code (1) is treated as an image pick in
	 * onActivityResult.
	 */
	private int requestCode=1;
	public String imagePath;
	/**
	 * Filled in onCreate from the default display, in pixels; they size the buttons and are passed
	 * to loadBitmap.
	 */
	int screenWidth;
	int screenHeight;
	public static final String TAG = OpenActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open);
		this.context=this;

        sdkVersion = android.os.Build.VERSION.SDK_INT;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

		ImageButton writeButton = (ImageButton) findViewById(R.id.writeButton);
		ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton);
		ImageButton doneButton = (ImageButton) findViewById(R.id.doneButton);

		// Each button is 1/1.55 of the screen width and about 12.3% of its height; on a 1080x1920
		// screen that is (int)696.77 = 696 wide and (int)(1920 - 1684.21) = 235 tall.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (screenWidth/1.55f),
				(int) (screenHeight-screenHeight/1.14f));
		buttonParams.setMargins(0, 0, 0, 25);
		buttonParams.gravity = Gravity.RIGHT;

		LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(
				(int) (screenWidth/1.55f),
				(int) (screenHeight-screenHeight/1.14f));
		buttonParams1.setMargins(0, 0, 0, 25);
		buttonParams1.gravity = Gravity.LEFT;

		// The done and write buttons share the right-aligned params, and the image button gets the
		// left-aligned copy, so the buttons alternate sides.
		doneButton.setLayoutParams(buttonParams);
		writeButton.setLayoutParams(buttonParams);
		imageButton.setLayoutParams(buttonParams1);

		bannerLayout = (LinearLayout) findViewById(R.id.nativeAdContainer);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loadNativeAd();

		doneButton.setOnClickListener(new SecondButtonClickListener(this));
		imageButton.setOnClickListener(new LeftButtonClickListener(this));
		writeButton.setOnClickListener(new FirstButtonClickListener(this));

        // The listener is attached before loadInterstitialAd runs, so the load result reaches it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        loadInterstitialAd();

	}


	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		interstitialAd.loadAd(adRequest);
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with another code or a non-OK result skip this branch, and a null intent is
		// ignored.
		if(resultCode == RESULT_OK && requestCode == this.requestCode) {
			if(data!=null) {
				Uri selectedImageURI = data.getData();
				// These provider URIs are not looked up for a file path; the image is decoded
				// directly from the content stream.
				if(selectedImageURI.toString().startsWith(
						"content://com.google.android.apps.photos.content")
						|| selectedImageURI
						.toString()
						.startsWith(
								"content://com.google.android.apps.docs.storage/document")) {
					try {
						Bitmap bitmap = loadBitmap(selectedImageURI, screenWidth, screenHeight);
						if (bitmap != null) {
							new SaveBitmapTask(this, bitmap).execute();
						}
					} catch(Exception e) {
						Toast.makeText(context, "unsupported media file.", Toast.LENGTH_SHORT).show();
						return;
					} catch(OutOfMemoryError e) {

					}
				} else if(selectedImageURI.toString().startsWith(
						"content://media/external/images/media")
						|| selectedImageURI
						.toString()
						.startsWith(
								"content://com.android.providers.media.documents/document")
						|| selectedImageURI.toString().startsWith(
						"content://media/external/file")) {
					try {
						imagePath=getRealPathFromUri(selectedImageURI);

						if (imagePath != null) {
							openCropper(imagePath);
						}
					} catch(Exception e) {
						imagePath=null;
						Toast.makeText(getApplicationContext(),	"Path not found.",Toast.LENGTH_SHORT).show();
					}
				} else {

					// Checks the extension on the raw URI string before any parsing, so a URI
					// without an image suffix stops here.
					if(!isSupportedImage(selectedImageURI.toString())){
						Toast.makeText(context, "unsupported media file.", Toast.LENGTH_SHORT).show();
						return;
					}
					// Decoding turns %XX escapes and '+' into characters, so the path matches the
					// name on disk.
					String decodedUri = java.net.URLDecoder
							.decode(selectedImageURI.toString());

					try {
						String[] parts = decodedUri.split("//");
						String pathPart = parts[1];
						pathPart = pathPart.substring(pathPart.indexOf("/") + 1, pathPart.length());
						imagePath = "/" + pathPart;
					} catch(Exception e) {
						imagePath=null;
					}

					// When parsing failed, imagePath is null here and openCropper shows the
					// "unsupported media file" toast.
					openCropper(imagePath);
				}
			}
		}
		// This branch uses the URI this activity was itself launched with (getIntent), not the
		// result's data.
		if (requestCode == 5 && resultCode == 9) {
			Uri data1 = getIntent().getData();
			Intent resultImageIntent = new Intent(this, ImageActivity.class);
			resultImageIntent.setData(data1);
			startActivity(resultImageIntent);
		}
	}
	/**
	 * Tries up to three decodes, moving to the next only on OutOfMemoryError, with inSampleSize 1,
	 * then 2 (sampleSize++), then 4 (sampleSize *= 2); sample size 2 halves each side, a quarter
	 * of the pixels. It returns null if the stream cannot be opened, if decoding throws, or if all
	 * three attempts run out of memory.
	 */
	public Bitmap loadBitmap(Uri uri, int displayWidth, int displayHeight) {
		int sampleSize = 1;
		Bitmap bmp = null;
		InputStream is = null;
		try 
		{
			is = getContentResolver().openInputStream(uri);
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inSampleSize = sampleSize;
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bmp = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}  catch (OutOfMemoryError oom) {

			try {
				sampleSize++;
				is = getContentResolver().openInputStream(uri);
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inSampleSize = sampleSize;
				bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bmp = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}  catch (OutOfMemoryError oom2) {

				try {
					sampleSize *= 2;
					is = getContentResolver().openInputStream(uri);
					BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
					bmpFactoryOptions.inSampleSize = sampleSize;
					bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bmp = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
				} catch (Exception e) {

				}  catch (OutOfMemoryError oom3) {

				}
			}
		}
		return bmp;
	}
	/**
	 * A null path and a path with an unsupported extension each show a different toast. Otherwise
	 * the path goes to ImageCropper under the "image" extra, and the interstitial is shown after
	 * that activity is started, only if it has finished loading.
	 */
	private void openCropper(String result) {

		if(result != null){
			if(isSupportedImage(result)){
				Intent goCrop = new Intent(this, ImageCropper.class);
				goCrop.putExtra("image", result);
				startActivity(goCrop);
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}else{
				Toast.makeText(context, "Image format not supported.", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "unsupported media file.", Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press opens the dialog, not auto-repeats; the event is still passed to
		// the superclass, so the default back handling is not stopped here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showExitDialog("Thanks for using this app", "Would you like to try more?", "Exit", "Ok");
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showExitDialog(String titleText, String messageText, String ibExitText, String ibNoText) {

		TextView instruction_pop_tital, instruction_pop_text;
		final Dialog dialog = new Dialog(OpenActivity.this);
		// The transparent window background leaves only the exit_popup_common layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.exit_popup_common);

		instruction_pop_text = (TextView) dialog.findViewById(R.id.instruction_pop_text);
		instruction_pop_tital = (TextView) dialog.findViewById(R.id.instruction_pop_tital);
		instruction_pop_text.setText(messageText);
		instruction_pop_tital.setText(titleText);

		TextView ibExit = (TextView) dialog.findViewById(R.id.ibExit);
		TextView ibNo = (TextView) dialog.findViewById(R.id.ibNo);
		ibExit.setText(ibExitText);
		ibNo.setText(ibNoText);

		// Each listener gets both this activity and the dialog.
		ibExit.setOnClickListener(new ExitClickListener(this, dialog));
		ibNo.setOnClickListener(new OkClickListener(this, dialog));
		dialog.show();
	}
	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Launches a view intent only when isNetworkAvailable finds a connected network. Any failure
	 * to start the activity is dropped without a message.
	 */
	public void openUrl(String url) {
		boolean isConnected = isNetworkAvailable();
		if(isConnected){
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(OpenActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns true at the first network whose state is CONNECTED; a missing service, a null array
	 * or any exception gives false.
	 */
	private boolean isNetworkAvailable() {
		try{
			ConnectivityManager conMgr = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {
				NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
				if (netInfo != null) {
					for (int i = 0; i < netInfo.length; i++) {
						if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}catch(Exception e){
		}
		return false;
	}
	/**
	 * Case-insensitive suffix test for .jpg, .png, .bmp and .jpeg; for example "IMG.JPG" passes
	 * and "a.webp" fails. The argument must be non-null.
	 */
	public boolean isSupportedImage(final String imagePath) {
		if (((imagePath.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
				|| (imagePath
				.toLowerCase(Locale.getDefault())
				.endsWith(".png"))
				|| (imagePath
				.toLowerCase(Locale.getDefault())
				.endsWith(".bmp")) || (imagePath
				.toLowerCase(Locale.getDefault())
				.endsWith(".jpeg")))) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the bitmap as PNG to ColorSplash/color_1234.png under external storage, so each call
	 * overwrites the last file. The path is returned even when writing failed. For PNG the quality
	 * value 100 has no effect.
	 */
	public String saveBitmap(Bitmap b) {
		File folder = new File(Environment.getExternalStorageDirectory()
				.toString() + "/ColorSplash/");
		if (!folder.exists()) folder.mkdirs();
		String filename = folder + "/color_1234" + ".png";
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filename;
	}
	/**
	 * Returns null on any exception, including a null cursor or an empty result where moveToFirst
	 * leaves no row to read; the finally block closes the cursor either way.
	 */
	private String getRealPathFromUri(Uri contentUri)
	{
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj,null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    /**
     * Static and called with an already loaded ad: it fills the icon, title, body and
     * call-to-action views inside adView, sizes the media view, and registers adView for ad
     * clicks.
     */
    public static void populateNativeAdView(NativeAd nativeAd, View adView, Context context) {
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        // Sizing the media view to the cover image, at most a third of the screen height.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Height is the cover's aspect scaled to full screen width, capped. For a 1080x1920 screen
        // and a 1200x627 cover, 1080/1200*627 = 564 < 640, so 564; a 600x600 cover gives 1080,
        // capped to 640.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, Math.min((int) (((double)screenWidth/width)*height), (int)(((double)screenHeight/3))));
        nativeAdMedia.setLayoutParams(params);
        nativeAdMedia.setNativeAd(nativeAd);

        // Wire up the View with the native ad.
        nativeAd.registerViewForInteraction(adView);
    }

	private void loadNativeAd() {

		// The listener is set before loadAd so that it receives the load callback.
		nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(new NativeAdListener(this));

		// Request an ad
		nativeAd.loadAd();
	}

}
