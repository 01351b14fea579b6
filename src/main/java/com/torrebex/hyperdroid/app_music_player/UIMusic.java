/*
 * Fragment window that plays one local audio file through an ExoPlayer and shows the file's name
 * with a play/pause button. onCreateView binds the views. onViewCreated builds the player, starts
 * the file named by the "path" argument and registers the window with AppWindow. onStart reapplies
 * the window state each time the fragment becomes visible. The player exists from onViewCreated
 * until onDestroy releases it, and playFile and togglePlayPause both need it built first.
 */
package com.torrebex.hyperdroid.app_music_player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;

import java.io.File;

/**
 * Music player: plays the audio file given as "path".
 */
public class UIMusic extends UIFragment implements BackPressHandler {
    public Context context;
    public MainActivityInterface mainActivity;
    public FloatingLayout floatingLayout;
    public TitleBar titleBar;
    public TextView trackTitle;
    public ImageView playPause;
    public ExoPlayer player;
    public final Window window = new Window(2);
    public boolean focused = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        View view = inflater.inflate(R.layout.fragment_music_player, parent, false);

        floatingLayout = view.findViewById(R.id.music_player_container);
        context = view.getContext();
        // The host activity must implement MainActivityInterface, or this cast throws
        // ClassCastException.
        mainActivity = (MainActivityInterface) context;
        titleBar = view.findViewById(R.id.music_player_title_bar);
        trackTitle = view.findViewById(R.id.music_player_title);
        playPause = view.findViewById(R.id.music_player_playpause);

        // Clips the window's children to the container's outline so they don't draw past its
        // shape.
        floatingLayout.setClipToOutline(true);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Restores the window's placement from the Window state, then sets the title bar's resize
        // controls to match that same state.
        AppWindow.applyWindowState(getView(), window);
        AppWindow.setResizeState(floatingLayout, titleBar, window.state);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The player must exist before playFile below, which hands it the media item; one player
        // is made per view and released in onDestroy.
        player = new ExoPlayer.Builder(context).build();
        if (getArguments() != null) {
            // A missing "path" argument reaches playFile as null and is ignored, which leaves an
            // idle player and the layout's default title.
            playFile(getArguments().getString("path"));
        }
        playPause.setOnClickListener(v -> togglePlayPause());

        // Registers the window under the fixed name "UIMusic", the same name onBackPressed uses to
        // close it.
        AppWindow.attachWindow(view, window, floatingLayout, titleBar, mainActivity, this, "UIMusic");
    }

    public final void playFile(String path) {
        if (path == null) return;
        // The title shows only the last path segment, so "/sdcard/Music/song.mp3" shows
        // "song.mp3".
        trackTitle.setText(new File(path).getName());
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        player.prepare();
        player.play();
        // The icon switches to pause as soon as playback is requested, before the media has
        // finished loading.
        playPause.setImageResource(R.drawable.ic_pause_24dp);
    }

    public final void togglePlayPause() {
        // Tests the requested state rather than whether audio is sounding, so a tap during
        // buffering still pauses.
        if (player.getPlayWhenReady()) {
            player.pause();
            playPause.setImageResource(R.drawable.ic_play_circle_outline_24dp);
        } else {
            player.play();
            playPause.setImageResource(R.drawable.ic_pause_24dp);
        }
    }

    @Override
    public final boolean isFocused() {
        return focused;
    }

    @Override
    public final void setFocused(boolean focused) {
        floatingLayout.setFocusState(focused);
        this.focused = focused;
    }

    @Override
    public final boolean onBackPressed() {
        // Back always closes this window and reports the press as handled.
        mainActivity.closeUIApp("UIMusic");
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After release the player can't be used again; a later call to playFile or
        // togglePlayPause would act on a released player.
        player.release();
    }
}
