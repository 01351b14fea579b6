/*
 * Floating window that plays a local video file with ExoPlayer and a custom overlay of controls.
 * onCreateView finds the views and loads the animations. onViewCreated builds a player with short
 * buffer limits, attaches UIVideoPlayerListener, loads the path from the arguments and attaches
 * the window. When the player first reports ready, the listener wires the remaining controls and
 * starts UIVideoProgressUpdater, which reposts itself every second on the main handler. onPause
 * and onResume stop and restart that loop, and onDestroy releases the player and clears the audio
 * track state shared through TrackSelections.
 */
package com.torrebex.hyperdroid.ui_video_player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.ui.PlayerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;

import java.io.File;
import java.util.Locale;

/*
  This is the video viewer/player.
 */

public class UIVideo extends UIFragment implements BackPressHandler {
  public Context context;
  public MainActivityInterface mainActivity;
  public FloatingLayout floatingLayout;
  public TextView t_title,t_time;
  public SeekBar seekBar;
  public PlayerView playerView;
  public final Window window = new Window(0);
  public ImageView i_playpause;
  public RelativeLayout controlsLayout;
  public TitleBar t_title_bar;
  public ImageButton btn_max,btn_close,btn_audio;
  /**
   * Hides the overlay. It is posted 5 s after playback starts, after each tap and after the audio
   * menu closes, and any pending copy is removed before each reschedule so only one is waiting.
   */
  public Runnable hideControlsTask;
  public Animation showAnimation,hideAnimation;
  public ExoPlayer player;
  /**
   * Created by the player listener when playback first becomes ready; null before that.
   */
  public Runnable progressUpdater;
  public boolean paused = false;
  public String durationText, filePath;
  /**
   * Duration in int milliseconds, which overflows after about 24 days; the seek bar's max and
   * progress use the same unit.
   */
  public int durationMs;
  /**
   * Guards the one-time setup in the player listener; loadVideo resets it so a newly loaded file
   * is set up again.
   */
  public boolean playbackStarted = false;
  public boolean focused = true;

  public static String formatTime(UIVideo video, final int milliseconds){
    // Example: 3725000 ms is 3725 s, split into 1 h, 2 min and 5 s and shown as 01:02:05. 65000 ms
    // has no hours and is shown as 01:05. Partial seconds are truncated.
    int seconds = milliseconds / 1000;
    int hours = seconds / 3600;
    int minutes = (seconds % 3600) / 60;
    int secs = seconds % 60;
    if (hours > 0){
      return String.format(Locale.getDefault(),"%02d:%02d:%02d",hours,minutes,secs);
    } else {
      return String.format(Locale.getDefault(),"%02d:%02d",minutes,secs);
    }
  }

  @Override
  public final void onPause(){
    super.onPause();
    // Removing both main-handler callbacks stops the progress loop and any pending hide while the
    // fragment is paused.
    AppExecutors.mainHandler().removeCallbacks(progressUpdater);
    AppExecutors.mainHandler().removeCallbacks(hideControlsTask);
  }

  @Override
  public final void onResume(){
    super.onResume();
    // The loop is restarted only while playing; a paused video is left as it was.
    if (player != null && player.isPlaying()){ AppExecutors.mainHandler().post(progressUpdater); }
  }

  @Override
  public final void onViewCreated(View v, Bundle savedInstanceState){

    // DefaultLoadControl requires both start thresholds (500 and 1000 ms) to be no greater than
    // the minimum, and the minimum no greater than the maximum, so any change must keep that
    // order.
    final int minBufferMs = 1500; // Minimum buffer in milliseconds
    final int maxBufferMs = 3000; // Maximum buffer in milliseconds
    final int bufferForPlaybackMs = 500; // Initial buffer when the playback starts (milliseconds)
    final int bufferMs = 1000; // Buffer needed to resume after a rebuffer

    LoadControl loadControl = new DefaultLoadControl.Builder()
      .setBufferDurationsMs(
        minBufferMs,
        maxBufferMs,
        bufferForPlaybackMs,
        bufferMs
      )
      .build();

    player = new ExoPlayer.Builder(context)
      .setLoadControl(loadControl)
      .build();

    playerView.setPlayer(player);

    // The listener is attached before loadVideo so that it sees the move to the ready state.
    player.addListener(new UIVideoPlayerListener(this));
    // Without a path argument, nothing is loaded and the listener never wires the controls.
    if (this.getArguments() != null){
      // The window opens again (new view) for each file: its controls are set up anew
      loadVideo(this.getArguments().getString("path"));
    }
    AppWindow.attachWindow(v,window,floatingLayout,t_title_bar,mainActivity,this,"UIVideo");
    btn_max.setOnClickListener(view -> toggleFullscreen());
    // The auto-hide is cancelled while the audio menu is open; TrackSelections reschedules it when
    // the menu is dismissed.
    btn_audio.setOnClickListener(view -> {
      AppExecutors.mainHandler().removeCallbacks(hideControlsTask);
      TrackSelections.showAudioMenu(context,btn_audio,player,mainActivity,hideControlsTask);
    });
    hideControlsTask = () -> {
      controlsLayout.startAnimation(hideAnimation);
      controlsLayout.setVisibility(View.GONE);
    };
  }

  // Fullscreen: maximised window without its title bar
  public final void toggleFullscreen(){
    // Title bar visibility serves as the fullscreen flag: a visible bar means not fullscreen, so
    // this call enters fullscreen.
    boolean enter = t_title_bar.getVisibility() == View.VISIBLE;
    // On entering, the window is set to state 0 unless it is already in it. Leaving only shows the
    // title bar again and keeps the window state.
    if (enter && window.state != 0) window.setState(0);
    t_title_bar.setVisibility(enter ? View.GONE : View.VISIBLE);
  }

  public final void togglePlayPause(){
    // getPlayWhenReady is used rather than isPlaying, so a video that is buffering still counts as
    // playing and gets paused.
    if (player.getPlayWhenReady()){
      player.pause();
      i_playpause.setImageResource(R.drawable.ic_play_circle_outline_24dp);
    } else {
      player.play();
      i_playpause.setImageResource(R.drawable.ic_pause_24dp);
    }
  }

  // A tap shows the controls, which hide again after 5 s
  public final void showControls(){
    // Removing first leaves a single pending hide, so each tap restarts the full 5 s.
    AppExecutors.mainHandler().removeCallbacks(hideControlsTask);
    if (controlsLayout.getVisibility() != View.VISIBLE){
      controlsLayout.setVisibility(View.VISIBLE);
      // The show animation runs only when the overlay was hidden, so repeated taps do not replay
      // it.
      controlsLayout.startAnimation(showAnimation);
    }
    AppExecutors.mainHandler().postDelayed(hideControlsTask,5000);
  }

  @Override
  public final boolean isFocused(){
    return this.focused;
  }

  @Override
  public final void setFocused(boolean state){
    floatingLayout.setFocusState(state);
    focused = state;
  }

  public final void loadVideo(String filePath){
    // Clearing the flag before playFile makes the player listener run its setup again when the new
    // file becomes ready.
    playbackStarted = false;
    playFile(filePath);
    // The play icon is set here and swapped to pause by the listener once playback is ready.
    i_playpause.setImageResource(R.drawable.ic_play_circle_outline_24dp);
  }

  public final void playFile(String filePath){
    // A null path is ignored, leaving any current media as it was.
    if (filePath == null) return;
    this.filePath = filePath;
    Uri uri = Uri.fromFile(new File(filePath));
    MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
    player.setMediaItem(mediaItem);
    player.prepare();
    player.play();
  }

  public final void releasePlayer(){
    if (player != null){
      player.stop();
      player.release();
      // With the field null, the progress updater stops reposting and the seek listener stops
      // seeking.
      player = null;
    }
    // Resetting the shared track state makes the next video's audio menu scan its own tracks
    // instead of reusing these.
    if (!TrackSelections.trackItems.isEmpty()){
      TrackSelections.selectedTrack = -1;
      TrackSelections.trackIds.clear();
      TrackSelections.trackItems.clear();
    }
    AppExecutors.mainHandler().removeCallbacks(progressUpdater);
  }

  @Override
  public final boolean onBackPressed(){
    // Back closes the app window, and returning true marks the press as handled.
    mainActivity.closeUIApp("UIVideo");
    return true;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState){

    View v = inflater.inflate(R.layout.fragment_viewer_video,viewGroup,false);

    floatingLayout = v.findViewById(R.id.viewer_video_container);
    context = v.getContext();
    mainActivity = (MainActivityInterface)context;
    t_title_bar = v.findViewById(R.id.ui_video_title_bar);
    controlsLayout = v.findViewById(R.id.video_controls_layout);
    t_title = v.findViewById(R.id.ui_video_title);
    t_time = v.findViewById(R.id.ui_video_time);
    seekBar = v.findViewById(R.id.ui_video_seekbar);
    playerView = v.findViewById(R.id.ui_video_player);
    i_playpause = v.findViewById(R.id.ui_video_playpause);
    btn_max = v.findViewById(R.id.ui_video_fullscreen);
    btn_close = v.findViewById(R.id.ui_video_close);
    btn_audio = v.findViewById(R.id.ui_video_audio);
    showAnimation = AnimationUtils.loadAnimation(context,R.anim.overlay_visible);
    hideAnimation = AnimationUtils.loadAnimation(context,R.anim.overlay_invisible);

    floatingLayout.setClipToOutline(true);
    seekBar.setThumbTintMode(null);

    return v;
  }

  @Override
  public final void onDestroy(){
    super.onDestroy();
    // The player lives until the fragment itself is destroyed, not just its view.
    releasePlayer();
    btn_close.setOnClickListener(null);
  }
}
