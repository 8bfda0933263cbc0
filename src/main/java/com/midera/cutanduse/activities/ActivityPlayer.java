/*
 * Plays one media file in an ExoPlayer view, taking the file path from the stored base path plus a
 * name passed in the launching intent. onCreate builds the player, attaches it to the view and
 * starts playback. onPause pauses it and onDestroy stops and releases it, all through the player
 * held by playerView.
 */
package com.midera.cutanduse.activities;

import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import app.store.PlotterSettings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

public class ActivityPlayer extends androidx.appcompat.app.AppCompatActivity {
        PlayerView playerView = null;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_player);

            String filePath  = PlotterSettings.getBasePath();
            // getExtras() must be non-null or this throws; if the key is absent, getString returns
            // null and the path ends in the text "null".
            filePath += getIntent().getExtras().getString(DataAdapterHelper.decode(-69, "muy{p\u001f-+-/"));

            playerView = findViewById(R.id.player_view);
                Player player = new SimpleExoPlayer.Builder(this).build();
                playerView.setPlayer(player);
                MediaItem mediaItem  = MediaItem.fromUri(filePath);
                player.setMediaItem(mediaItem);
                player.prepare();
                playerView.getPlayer().play();
        }
        @Override
        protected void onDestroy() {

            super.onDestroy();
            if(playerView != null) {
                // Stop comes before release, and the field is cleared after it, so a second
                // onDestroy cannot release the player again.
                playerView.getPlayer().stop();
                playerView.getPlayer().release();
                playerView = null;
            }
        }
        @Override
        protected void onPause() {
            super.onPause();
            if(playerView != null) {
                // Only pauses; onResume does not call play, so playback stays paused after
                // returning.
                playerView.getPlayer().pause();
            }
        }
        @Override
        protected void onResume() {
            super.onResume();
        }
}
