/*
 * Listener for the settings radio group. It writes the static SettingsActivity.maskFilter, shared
 * by every instance, and then invalidates the first child of previewContainer so the preview
 * repaints with the new mask.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telbevia.android.R;
import com.telbevia.android.SettingsActivity;

/**
 * Brush edge choice of the root SettingsActivity: the blur edge sets a radius 20 blur mask, the
 * normal edge clears it; the preview is redrawn with the choice.
 */
public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final SettingsActivity settings;

    public RadioCheckListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id other than radioblur or radionormal leaves maskFilter as it was, but the preview
        // is still redrawn.
        if (checkedId == R.id.radioblur) {
            SettingsActivity.maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        } else if (checkedId == R.id.radionormal) {
            SettingsActivity.maskFilter = null;
        }
        ((ViewGroup) settings.findViewById(R.id.previewContainer)).getChildAt(0).invalidate();
    }
}
