package com.torrebex.hyperdroid.ui_video_player;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;

import java.io.File;
import java.util.List;

/**
 * Sets up the controls once the video is ready to play.
 */
class UIVideoPlayerListener implements Player.Listener {
	public final UIVideo video;
	public UIVideoPlayerListener(UIVideo att){video = att;}
	@Override
	public final void A(int i){}
	@Override
	public final void C(boolean z){}
	@Override
	public final void D(int i){}
	@Override
	public final void E(MediaMetadata metadata){}
	@Override
	public final void G(int i, Player.PositionInfo info, Player.PositionInfo info1){}
	@Override
	public final void J(TrackSelectionParameters parameters){}
	@Override
	public final void K(Player.Events events){}
	@Override
	public final void L(int i){}
	@Override
	public final void M(boolean z){}
	@Override
	public final void N(){}
	@Override
	public final void O(Tracks tracks){}
	@Override
	public final void P(List list){}
	@Override
	public final void Q(DeviceInfo info){}
	@Override
	public final void R(MediaItem item, int i){}
	@Override
	public final void S(int i, boolean z){}
	@Override
	public final void U(int i, boolean z){}
	@Override
	public final void V(int i){}
	@Override
	public final void W(PlaybackException e){}
	@Override
	public final void X(int state){
		if (state == Player.STATE_READY && video.player.U() > 0 && !video.playbackStarted){
			video.durationMs = (int)video.player.U();
			video.seekBar.setMax(video.durationMs);
			video.durationText = UIVideo.formatTime(video,video.durationMs);
			video.i_playpause.setImageResource(R.drawable.ic_pause_24dp);
			if (video.filePath != null){
				video.t_title.setText(new File(video.filePath).getName());
			}
			video.progressUpdater = new UIVideoProgressUpdater(video);
			AppExecutors.mainHandler().post(video.progressUpdater);
			video.i_playpause.setOnClickListener(new ButtonClickListener(video,4));
			video.seekBar.setOnSeekBarChangeListener(new UIVideoSeekListener(video));
			AppExecutors.mainHandler().postDelayed(video.hideControlsTask,5000);
			video.playerView.setOnClickListener(new ButtonClickListener(video,5));
			video.btn_close.setOnClickListener(new ButtonClickListener(video,6));
			video.playbackStarted = true;
		}
	}
	@Override
	public final void b(VideoSize size){}
	@Override
	public final void d(boolean z){}
	@Override
	public final void e0(Timeline timeline, int i){}
	@Override
	public final void h0(PlaybackException e){}
	@Override
	public final void j(CueGroup group){}
	@Override
	public final void j0(boolean z){}
	@Override
	public final void k(Metadata metadata){}
	@Override
	public final void k0(int i, int i1){}
	@Override
	public final void l0(Player.Commands commands){}
	@Override
	public final void q0(boolean z){}
	@Override
	public final void t(PlaybackParameters parameters){}
}
