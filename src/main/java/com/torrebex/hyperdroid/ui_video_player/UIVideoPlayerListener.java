/*
 * Does the one-time setup of the video overlay the first time the player is ready with a positive
 * duration. It stores the duration, sizes the seek bar, sets the title and starts the progress
 * loop. It also attaches the control handlers and schedules the first auto-hide.
 * UIVideo.playbackStarted makes later ready states, such as after a seek, do nothing until
 * loadVideo clears the flag.
 */
package com.torrebex.hyperdroid.ui_video_player;

import androidx.media3.common.Player;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;

import java.io.File;

/**
 * Sets up the controls once the video is ready to play.
 */
class UIVideoPlayerListener implements Player.Listener {
	public final UIVideo video;
	public UIVideoPlayerListener(UIVideo video){this.video = video;}
	@Override
	public final void onPlaybackStateChanged(int state){
		// getDuration returns C.TIME_UNSET, a negative value, while the duration is unknown, so
		// the > 0 check waits for a real one.
		if (state == Player.STATE_READY && video.player.getDuration() > 0 && !video.playbackStarted){
			video.durationMs = (int)video.player.getDuration();
			video.seekBar.setMax(video.durationMs);
			video.durationText = UIVideo.formatTime(video,video.durationMs);
			video.i_playpause.setImageResource(R.drawable.ic_pause_24dp);
			if (video.filePath != null){
				video.t_title.setText(new File(video.filePath).getName());
			}
			video.progressUpdater = new UIVideoProgressUpdater(video);
			AppExecutors.mainHandler().post(video.progressUpdater);
			video.i_playpause.setOnClickListener(v -> video.togglePlayPause());
			video.seekBar.setOnSeekBarChangeListener(new UIVideoSeekListener(video));
			AppExecutors.mainHandler().postDelayed(video.hideControlsTask,5000);
			video.playerView.setOnClickListener(v -> video.showControls());
			video.btn_close.setOnClickListener(v -> video.mainActivity.closeUIApp("UIVideo"));
			video.playbackStarted = true;
		}
	}
}
