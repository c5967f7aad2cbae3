/*
 * Settings screen for the brush: its chosen size and mask filter live in static fields, so other
 * code reads them with no result passed back. Moving the seek bar sets brushSize to progress + 2
 * and redraws the MyView preview. Radio choices go to RadioCheckListener. Each launch resets
 * maskFilter to null.
 */
package com.telbevia.android;

import android.app.Activity;
import android.graphics.MaskFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.telbevia.android.activity.ImageActivity;

import unnamed.RadioCheckListener;

public class SettingsActivity extends Activity implements OnSeekBarChangeListener{
	/**
	 * Static, so the value outlives this activity; the seek bar mapping keeps it at 2 or more.
	 */
	public static int brushSize = 50;
	public static MaskFilter maskFilter;
	LinearLayout previewContainer;
	MyView previewView;
	private SeekBar seekBar;
	private RadioGroup radioGroup;
	ImageActivity imageActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		this.getWindow().setBackgroundDrawableResource(R.drawable.bg);
		
		imageActivity = new ImageActivity();
		
		// Clears any filter chosen on an earlier visit every time the screen opens.
		maskFilter = null;
		
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		previewView = new MyView(this, this);
		previewContainer = (LinearLayout) findViewById(R.id.previewContainer);
		// The preview box is a fixed 210x210 pixels, whatever the screen size.
		LayoutParams params = new LayoutParams(210, 210);
		params.gravity = Gravity.CENTER;
		previewContainer.setLayoutParams(params);
		previewContainer.addView(previewView);
		
		LayoutParams params1 = new LayoutParams((int)(width/1.4f), LayoutParams.WRAP_CONTENT);
		seekBar.setLayoutParams(params1);
		seekBar.setOnSeekBarChangeListener(this);
		// Restores the slider from the stored size, for example 50 becomes progress 48. The
		// listener is already set, so a changed value runs onProgressChanged, which maps it back
		// to the same size.
		seekBar.setProgress(brushSize - 2);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
	}
	
	/**
	 * Only closes the screen; the settings were already written to the static fields as they
	 * changed.
	 */
	public void saveButton(View v){
		this.finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The offset keeps the smallest brush at 2 (progress 0 gives 2), and invalidate makes the
		// preview redraw at the new size.
		brushSize = progress+2;
		previewView.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
