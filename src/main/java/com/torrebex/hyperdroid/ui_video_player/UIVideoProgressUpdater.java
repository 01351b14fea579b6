/*
 * Main-handler task that moves the seek bar to the playback position and shows elapsed over total
 * time. It reposts itself once per second until UIVideo's player is released or its callbacks are
 * removed on pause.
 */
package com.torrebex.hyperdroid.ui_video_player;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;

/**
 * Updates the seek bar and time text every second.
 */
class UIVideoProgressUpdater implements Runnable {
	public final UIVideo video;
	public UIVideoProgressUpdater(UIVideo video){this.video = video;}
	@Override
	public final void run(){
		// Once the player is gone it neither updates nor reposts, which ends the loop.
		if (video.player != null){
			int currentPosition = (int)video.player.getCurrentPosition();
			if (video.durationMs > 0){
				video.seekBar.setProgress(currentPosition);
				video.t_time.setText(video.context.getString(R.string.ui_video_player_duration,UIVideo.formatTime(video,currentPosition),video.durationText));
			}
			AppExecutors.mainHandler().postDelayed(this,1000);
		}
	}
}
