/*
 * Plays one audio file, whose path comes from the launching intent, with ExoPlayer in a
 * full-screen player view, and shows a banner ad unless the user has bought ad-free. onCreate
 * reads the path and checks its extension. Only for six audio extensions does it call
 * preparePlayer, which builds the player, attaches it to the view and starts playback at once. The
 * player field is shared by the lifecycle methods: onPause only pauses it, and onDestroy releases
 * it. The banner is requested once in onCreate, and onResume hides it again if the ad-free state
 * has turned true since then.
 */
package com.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import unnamed.AdvertiseHandler;
import unnamed.BaseActivity2;
import unnamed.FileUtils;
import unnamed.MediaUtils;
import unnamed.SessionManager;

/**
 * <h1>FullScreenMusicActivity</h1>
 * <p>
 * This activity is used to play audio file with Exoplayer
 */
public class FullScreenMusicActivity extends BaseActivity2 {

    /**
     * Path of the file to play, taken from the "img_path" extra. It stays null when the extra is
     * absent, and then no player is built.
     */
    public String imagePath;
    /**
     * Set only by preparePlayer. It stays null when the path is null or its extension is not one
     * of the six handled, so every later use must check for null or catch the failure.
     */
    public SimpleExoPlayer player;
    public ImageView closeButton;
    public PlayerView playerView;
    public FrameLayout bannerContainer;
    private Handler handler = new Handler();
    public AdvertiseHandler bannerLoader;
    /**
     * Starts true, but onCreate overwrites it with the "video_to_mp3_screen" extra, which defaults
     * to false whenever an intent is present. Within this class it is only logged.
     */
    public boolean isMusicScreen = true;

    /**
     * This method is used to play the audio file passed in the intent with standard media controls.
     *
     * @param savedInstanceState bundle instance of Activity
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below. preparePlayer depends on player_view,
        // and the close listener depends on btnClose.
        setContentView(R.layout.layout_music_player);
        ImageButton playPause = (ImageButton) findViewById(R.id.exo_play);
        TextView videoPosition = (TextView) findViewById(R.id.exo_position);
        TextView videoDuration = (TextView) findViewById(R.id.exo_duration);
        closeButton = (ImageView) findViewById(R.id.btnClose);

        playerView = new PlayerView(this);
        // This lookup replaces the view created on the line above, so the layout's view is the one
        // that receives the player. It must run before preparePlayer, which reads playerView.
        playerView = (PlayerView) findViewById(R.id.player_view);
        bannerContainer = findViewById(R.id.bannerAdView);
        // Created before loadBanner runs at the end of onCreate, because loadBanner skips the
        // request when bannerLoader is null.
        bannerLoader = new AdvertiseHandler(this);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key, which skips the whole playback block
            // below.
            imagePath = intent.getStringExtra("img_path");
            isMusicScreen = intent.getBooleanExtra("video_to_mp3_screen", false);

            ObLogger.error("FullScreenMusicActivity", "URL : " + imagePath);
            ObLogger.error("FullScreenMusicActivity", "ismusicScreen : " + isMusicScreen);
        }

        // Any throwable from extension parsing or player setup is printed and swallowed. The close
        // button and banner are still wired up afterwards, so the screen stays usable even when
        // playback setup fails.
        try {
            if (imagePath != null) {
                // If getFileExtension returned null, the string switch below would throw
                // NullPointerException, which the catch absorbs.
                String extension = MediaUtils.getFileExtension(imagePath);
                // The existence check only logs. Playback is attempted whether or not the file is
                // found.
                if (FileUtils.isFileExists(imagePath)) {
                    ObLogger.info("FullScreenMusicActivity", "[onCreate] Is Exists");
                }
                ObLogger.info("FullScreenMusicActivity", "[onCreate] Extention: " + extension);
                // Matching is on the lower-cased extension. Only these six values create a player. Any
                // other extension leaves the player view as laid out, and player stays null.
                switch (extension) {
                    case "flac":
                        playerView.setVisibility(View.VISIBLE);
                        preparePlayer(imagePath);
                        break;
                    case "m4a":
                        playerView.setVisibility(View.VISIBLE);
                        preparePlayer(imagePath);
                        break;
                    // For example, "/music/song.mp3" yields "mp3", so the view is made visible and
                    // preparePlayer receives the full path.
                    case "mp3":
                        playerView.setVisibility(View.VISIBLE);
                        preparePlayer(imagePath);
                        break;
                    case "wav":
                        playerView.setVisibility(View.VISIBLE);
                        preparePlayer(imagePath);
                        break;
                    case "aac":
                        playerView.setVisibility(View.VISIBLE);
                        preparePlayer(imagePath);
                        break;
                    case "ogg":
                        playerView.setVisibility(View.VISIBLE);
                        preparePlayer(imagePath);
                        break;
                    default:
                        break;
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        /**
         * When CloseButton is clicked it calls finish() and finishes the activity.
         */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /*
         *here if criteria AdFree not satisfied then if condition calls loadBanner() method
         */
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            // loadBanner repeats the ad-free check, so this outer test only saves the call and its
            // log line.
            loadBanner();
        }
    }

    /**
     * Sets the container to GONE, which frees its layout space. It is null-safe, so it can run
     * even if the banner view was never found.
     */
    public final void hideBanner() {
        ObLogger.info("FullScreenMusicActivity", "[hideBanner] ");
        if (bannerContainer != null) bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Asks AdvertiseHandler to fill bannerContainer with an adaptive banner for the banner_ad1
     * unit. It does nothing for ad-free users or when bannerLoader is null.
     */
    public final void loadBanner() {
        ObLogger.info("FullScreenMusicActivity", "[loadBanner] ");
        if (!SessionManager.getInstance().isPurchasedAdFree() && bannerLoader != null) {
            ObLogger.info("FullScreenMusicActivity", "onViewCreated: advertiseHandler ");
            bannerLoader.loadAdaptiveBanner(bannerContainer, FullScreenMusicActivity.this, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * Builds a SimpleExoPlayer from a default track selector, renderers and load control. It shows
     * the player in playerView with on-screen controls and prepares an extractor source for the
     * path. playerView must already be set.
     */
    public final void preparePlayer(String path) {
        ObLogger.info("FullScreenMusicActivity", "[prepareExoPlayerFromURL] " + path);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(FullScreenMusicActivity.this, new DefaultRenderersFactory(FullScreenMusicActivity.this), trackSelector, loadControl);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);
        // DefaultDataSourceFactory produces sources that read local files, content URIs and
        // http(s) URLs. "Audiopicker" is the user agent sent for network reads.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        FullScreenMusicActivity.this,
                        "Audiopicker");
        // Parsing a plain filesystem path gives a URI with no scheme, which DefaultDataSource
        // treats as a local file.
        ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path));
        player.prepare(audioSource);
        // Playback begins by itself as soon as enough data is buffered, without the user pressing
        // play.
        player.setPlayWhenReady(true);
        // The listener logs every event. Only onPlayerError does anything beyond logging.
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                // getDuration returns C.TIME_UNSET until the length is known, so early log lines
                // can show that value instead of a duration.
                ObLogger.info("FullScreenMusicActivity", "[onLoadingChanged] " + player.getDuration());
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                ObLogger.info("FullScreenMusicActivity", "[onPlaybackParametersChanged] ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                ObLogger.info("FullScreenMusicActivity", "[onPlayerError] ");
                // The extension is recomputed from imagePath, and equalsIgnoreCase lets "FLAC"
                // match too. Errors for every other format are only logged.
                String extension = MediaUtils.getFileExtension(imagePath);
                if (extension.equalsIgnoreCase("flac")) {
                    // The dialog cannot be cancelled, so Ok is the only way out. Its empty
                    // listener lets the button dismiss the dialog and leaves the activity open.
                    new AlertDialog.Builder(FullScreenMusicActivity.this)
                            .setTitle("Alert").setMessage("Application is Unable to play Flac File. But You can Convert Audio File !!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                ObLogger.info("FullScreenMusicActivity", "[onPlayerStateChanged] ");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                ObLogger.info("FullScreenMusicActivity", "[onPositionDiscontinuity] ");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                ObLogger.info("FullScreenMusicActivity", "[onRepeatModeChanged] ");
            }

            @Override
            public void onSeekProcessed() {
                ObLogger.info("FullScreenMusicActivity", "[onSeekProcessed] ");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                ObLogger.info("FullScreenMusicActivity", "[onShuffleModeEnabledChanged] ");
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                ObLogger.info("FullScreenMusicActivity", "[onTimelineChanged] ");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                ObLogger.info("FullScreenMusicActivity", "[onTracksChanged] ");
            }
        });

    }

    /**
     * This method is to release player.
     */


    public final void releasePlayer() {
        // stop halts loading and playback, then release frees the decoder resources. If no player
        // was built, the call fails and the catch prints and absorbs the error.
        try {
            player.stop();
            player.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This method releases the player when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        ObLogger.info("FullScreenMusicActivity", "[onDestroy] ");
        // Releases the player before super.onDestroy so that no audio outlives the activity.
        releasePlayer();
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**<h2>onPause</h2>
     * This method is used to pause the activity.<br>
     */
    @Override
    public void onPause() {
        ObLogger.info("FullScreenMusicActivity", "[onPause] ");
        super.onPause();
        try {
            if (player != null) {
                // Only pauses, which keeps the buffer and position. onResume does not restart
                // playback, so the user must press play again.
                player.setPlayWhenReady(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to resume the activity.
     */
    @Override
    public void onResume() {
        ObLogger.info("FullScreenMusicActivity", "[onResume] ");
        super.onResume();
        // Re-checked on every resume so that a purchase made while the screen was hidden removes
        // the banner. A non-purchased user gets no new banner request here.
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            hideBanner();
        }
    }
}
