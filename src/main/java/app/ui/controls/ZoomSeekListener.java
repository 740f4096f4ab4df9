package app.ui.controls;

import android.widget.SeekBar;

/**
 * Listens for the seekbar being used and notifies MapControls
 */
public class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * The controls whose zoom follows the seek bar.
     */
    public final MapControls panel;

    public ZoomSeekListener(MapControls panel) {
        this.panel = panel;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applied on every change, whether from the user or from code.
        MapControls.applyZoom(panel, seekBar);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // no implementation is necessary.
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // no implementation is necessary.
    }
}
