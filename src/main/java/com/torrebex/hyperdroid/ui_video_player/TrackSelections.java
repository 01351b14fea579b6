/*
 * Builds and shows a menu of a player's audio tracks and switches playback to the chosen one.
 * Track state is kept in static fields shared by every caller. The first call to showAudioMenu,
 * while the list is empty, scans the player's audio groups, numbers each track from 1 and maps
 * that number to its group and track index. Later calls reuse that list until
 * UIVideo.releasePlayer clears it. Choosing a menu entry calls selectTrack with that entry's
 * index, which replaces any audio overrides with one for the mapped track.
 */
package com.torrebex.hyperdroid.ui_video_player;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.context_menu.UIContextMenu;
import com.torrebex.hyperdroid.context_menu.UIMenuItem;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;


public class TrackSelections {
  /**
   * Shared across player instances; an empty list is the signal to rebuild it from the current
   * player's tracks.
   */
  public static ArrayList<TrackItem> trackItems = new ArrayList<>();
  /**
   * Menu number of the track shown as checked. -1 means none, since real track numbers start at 1.
   */
  public static int selectedTrack = -1;
  /**
   * Keyed by menu number; it is null until the first menu build.
   */
  public static HashMap<Integer,TrackId> trackIds;
  public static class TrackId {
    public final int groupIndex;
    public final int trackIndex;
    public TrackId(int groupIndex,int trackIndex){
      this.groupIndex = groupIndex;
      this.trackIndex = trackIndex;
    }
  }
  public static void selectTrack(final ExoPlayer player, final int selectedIndex){
    final TrackId trackId = trackIds.get(selectedIndex);
    // Numbers with no mapping, such as the 0 given to dividers, do nothing.
    if (trackId != null){
      final Tracks.Group group = player.getCurrentTracks().getGroups().get(trackId.groupIndex);
      final TrackGroup trackGroup = group.getMediaTrackGroup();
      TrackSelectionOverride override = new TrackSelectionOverride(trackGroup,Collections.singletonList(trackId.trackIndex));
      TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
      // Clearing all audio overrides first means only the chosen track's override remains, even if
      // a track in another group was picked before.
      builder.clearOverridesOfType(C.TRACK_TYPE_AUDIO);
      builder.addOverride(override);
      player.setTrackSelectionParameters(builder.build());
      // Updated only after the parameters are set, so the next menu shows this track as checked.
      selectedTrack = selectedIndex;
    }
  }
  public static void showAudioMenu(Context context,ImageButton anchor,ExoPlayer player,MainActivityInterface mainActivity,Runnable hideControlsTask){

    if (player == null){
      return;
    }

    UIContextMenu menu = mainActivity.getContextMenu();
    ArrayList<UIMenuItem> items = menu.getItems();

    if (trackItems.isEmpty()){
      trackIds = new HashMap<>();
      final ArrayList<TrackItem> newTrackItems = new ArrayList<>();
      final Tracks tracks = player.getCurrentTracks();
      // Numbers run on across all audio groups, so a second group continues the count rather than
      // starting again at 1.
      int n = 1;

      for (int groupIndex = 0; groupIndex < tracks.getGroups().size(); groupIndex++) {
        Tracks.Group group = tracks.getGroups().get(groupIndex);
        if (group.getType() == C.TRACK_TYPE_AUDIO) {
          // A divider goes before each audio group that follows at least one listed track, since n
          // stays 1 until the first track is added.
          if (n != 1){
            newTrackItems.add(new TrackItem(0,"",true));
          }
          for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            Format format = group.getTrackFormat(trackIndex);
            String language;
            if (format.language != null){
              // format.language is a language code, turned here into a display name in the
              // device's current language.
              Locale locale = new Locale(format.language);
              language = locale.getDisplayLanguage(Locale.getDefault());
            } else {
              language = "Unknown";
            }
            // Example: groups with 2 and 1 audio tracks give items 1, 2, a divider with index 0,
            // then 3. If the second group's track is playing, selectedTrack becomes 3.
            if (group.isTrackSelected(trackIndex)){
              selectedTrack = n;
            }
            newTrackItems.add(new TrackItem(n,language,false));
            trackIds.put(n,new TrackId(groupIndex,trackIndex)); // Map index to group and track
            n += 1;
          }
        }
      }

      trackItems = newTrackItems;

    }

    if (!trackItems.isEmpty()){
      for (TrackItem item : trackItems){
        int dividerId = item.isDivider ? 1 : 0;
        // Dividers never get the checked icon, because their index is 0 and selectedTrack is
        // either -1 or at least 1.
        int iconId = item.index == selectedTrack ? R.drawable.ic_check_box_dark_24dp : R.drawable.ic_check_box_outline_blank_dark_24dp;
        items.add(new UIMenuItem(dividerId,item.index,iconId,item.label));
      }
      // selectTrack ignores any index that has no mapped track.
      menu.setOnItemClickListener(index -> selectTrack(player,index));
      menu.prepare(anchor,R.style.CM_back_2);
      // The caller cancels the controls' auto-hide before opening the menu; it is rescheduled 5 s
      // after the menu is dismissed.
      menu.setOnDismissListener(popupMenu -> AppExecutors.mainHandler().postDelayed(hideControlsTask,5000));
      menu.show();
    } else {
      // Reached when the player reports no audio tracks. The list stays empty, so the next call
      // scans again.
      Toast.makeText(context,"No audio tracks available",Toast.LENGTH_SHORT).show();
    }
  }
  public static class TrackItem {
    public final int index;
    public final String label;
    public final boolean isDivider;
    public TrackItem(int index,String label,boolean isDivider){
      this.index = index;
      this.label = label;
      this.isDivider = isDivider;
    }
  }
}
