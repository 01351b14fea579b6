/*
 * Seeks the player to the seek bar's value when the user drags it. The value is in milliseconds
 * because the player listener sets the bar's max to the duration.
 */
package com.torrebex.hyperdroid.ui_video_player;

import android.widget.SeekBar;

/**
 * Seeks the player when the user drags the seek bar.
 */
class UIVideoSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final UIVideo video;
	public UIVideoSeekListener(UIVideo video){this.video = video;}
	@Override
	public final void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser){
		// fromUser filters out the once-a-second progress updates, which would otherwise seek to
		// where playback already is.
		if (fromUser && video.player != null){video.player.seekTo(progress);}
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar){}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar){}
}
