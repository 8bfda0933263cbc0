package com.midera.cutanduse.activities;

import android.os.Bundle;

import c.c.a.b.e2;
import c.c.a.b.k1;
import c.c.a.b.v1;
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

            String filePath  = new StringBuilder().append(PlotterSettings.getBasePath()).toString();
            // The launching intent must carry extras. This value is appended to the base path with
            // no separator added.
            filePath += getIntent().getExtras().getString(DataAdapterHelper.decode(-69, "muy{p\u001f-+-/"));

            playerView = (PlayerView) findViewById(R.id.player_view);
                v1 player = new e2.b_2(this).a();
                playerView.setPlayer(player);
                k1 mediaSource  = k1.a(filePath);
                player.a(mediaSource);
                player.e();
                playerView.getPlayer().f();
        }
        @Override
        protected void onDestroy() {

            super.onDestroy();
            // playerView is null only before onCreate sets it or after this teardown ran.
            if(playerView != null) {
                playerView.getPlayer().stop();
                playerView.getPlayer().n();
                // Cleared so a later onPause skips the player calls.
                playerView = null;
            }
        }
        @Override
        protected void onPause() {
            super.onPause();
            if(playerView != null) {
                playerView.getPlayer().c();
            }
        }
        @Override
        protected void onResume() {
            super.onResume();
        }
}
