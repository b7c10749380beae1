/*
 * Opens one media file full screen and keeps its player in step with the activity lifecycle.
 * onCreate binds the views and reads the "img_path" and "video_to_mp3_screen" extras. It then
 * switches on the file extension to show one viewer and hide the others. Video plays in videoView,
 * which playVideo starts once prepared, and which the pause, stop, resume and destroy callbacks
 * pause, stop, restart and release. Audio plays in an exoPlayer built by prepareExoPlayer, which
 * is paused on pause and released on destroy. A banner ad loads unless the session is ad-free.
 */
package com.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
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
import com.ui.view.MyCardView;
import com.video.editor.converter.R;

import java.io.FileNotFoundException;

import pl.droidsonroids.gif.GifImageView;

import unnamed.AdvertiseHandler;
import unnamed.BaseActivity2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ConfigManager;
import com.bumptech.glide.load.DataSource;
import unnamed.FileUtils;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.ImageLoader;
import unnamed.MediaUtils;
import com.bumptech.glide.Glide;
import unnamed.OnPreparedListener;
import unnamed.OnVideoSizeChangedListener;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import unnamed.SessionManager;
import com.bumptech.glide.request.target.Target;
import unnamed.VideoScaleType;

/**
 * Full-screen preview of the file named by the "img_path" extra. The viewer is chosen by file
 * extension. "gif" goes through Glide into imageViewGif. Seven audio extensions go through
 * ExoPlayer in playerView. "mp4" goes to videoView. Anything else goes through imageLoader into
 * gifView.
 */
public class FullScreenActivity extends BaseActivity2 {

    private static final String TAG = "FullScreenActivity";
    public VideoView videoView;
    public ImageView closeButton;
    public ProgressBar progressBar;
    /**
     * Created only by prepareExoPlayer, so it stays null unless an audio branch ran. onPause and
     * onDestroy check for null for that reason.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * Raw path from the "img_path" extra. The gif, mp4 and default branches turn it into a file
     * Uri, while prepareExoPlayer parses it as it is.
     */
    public String imagePath;
    public AdvertiseHandler adHandler;
    public MyCardView cardView;
    public FrameLayout bannerLayout;
    public ImageLoader imageLoader;
    public int oriType;
    public GifImageView gifView;
    public PlayerView playerView;
    public boolean isMusicScreen = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        gifView = findViewById(R.id.imageViewTest);
        gifView.setVisibility(View.GONE);
        bannerLayout = findViewById(R.id.bannerAdView);
        adHandler = new AdvertiseHandler(this);
        final ImageView img = findViewById(R.id.imageViewGif);
        progressBar = findViewById(R.id.progressBar);
        playerView = new PlayerView(this);
        playerView = findViewById(R.id.player_view);
        closeButton = findViewById(R.id.btnClose);
        cardView = findViewById(R.id.layoutFHostFront);
        videoView = findViewById(R.id.firstSurface);
        // Loops the video. Sizing is not left to the view's own aspect-ratio measuring; cardView
        // takes the ratio that the size listener sets.
        videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoView.setScaleType(VideoScaleType.NONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
        videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio) {
                ObLogger.info(TAG, "onVideoSizeChanged: " + "intrinsicWidth: " + intrinsicWidth + "\t" +
                        "intrinsicHeight: " + intrinsicHeight);

                try {
                    // The ratio is width over height in float. For example, 1920 by 1080 gives
                    // about 1.78. A zero height gives Infinity rather than an exception, so the
                    // catch only covers failures inside setCollageViewRatio.
                    cardView.setCollageViewRatio((float) intrinsicWidth / intrinsicHeight);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // ConfigManager serves as the ImageLoader used by the default branch.
        imageLoader = new ConfigManager(getApplicationContext());

        Intent receiveIntent = getIntent();
        // Without an intent, both extras keep their defaults: imagePath stays null, which leads to
        // the placeholder image below.
        if (receiveIntent != null) {
            imagePath = receiveIntent.getStringExtra("img_path");
            isMusicScreen = receiveIntent.getBooleanExtra("video_to_mp3_screen", false);
            ObLogger.error(TAG, "ori_type : " + oriType);
            ObLogger.error(TAG, "URL : " + imagePath);
            ObLogger.error(TAG, "ismusicScreen : " + isMusicScreen);
        }

        // Shows the audio player early for the mp3 screen. The extension switch below still
        // decides what actually plays.
        if (isMusicScreen) {
            ObLogger.info(TAG, "[onCreate] " + "true");
            gifView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }
        try {
            if (imagePath != null) {
                String extension = MediaUtils.getFileExtension(imagePath);
                // The existence check only logs. A missing file still reaches the switch and its
                // viewer.
                boolean isData = FileUtils.exists(imagePath);
                if (isData) {
                    ObLogger.info(TAG, "[onCreate] " + "Is Exists");
                }
                ObLogger.info(TAG, "[onCreate] " + "Extention: " + extension);

                // The extension is lower-cased, so "MP4" or "GIF" match too. A null extension throws
                // here, and the outer catch hides the progress bar.
                switch (extension) {
                    case "gif":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Glide decodes the gif into the plain ImageView. DiskCacheStrategy.ALL
                        // keeps both the source data and the transformed data on disk.
                        Glide.with(this).load(FileUtils.toFileUri(imagePath)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(img);
                        break;
                    // The six audio cases are identical. Each hides the video, progress and gif
                    // views, shows playerView, and hands the raw path to prepareExoPlayer.
                    case "mp3":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(imagePath);
                        break;
                    case "flac":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(imagePath);
                        break;
                    case "m4a":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(imagePath);
                        break;
                    case "aac":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(imagePath);
                        break;
                    case "wav":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(imagePath);
                        break;
                    case "ogg":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(imagePath);
                        break;
                    case "mp4":
                        // The progress bar is hidden here, but playVideo shows it again until the
                        // video is prepared.
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        playVideo(FileUtils.toFileUri(imagePath));
                        break;
                    // Any other extension, for example png or jpg, is loaded as an image into
                    // gifView.
                    default:
                        progressBar.setVisibility(View.GONE);
                        gifView.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);

                        // Both callbacks hide the progress bar and return false, so the loader
                        // still puts the image, or its failure state, on gifView.
                        imageLoader.load(gifView, FileUtils.toFileUri(imagePath),
                                new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e,
                                                                Object model,
                                                                Target<Drawable> target,
                                                                boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource,
                                                                   Object model,
                                                                   Target<Drawable> target,
                                                                   DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                });
                        break;
                }
            } else {
                // With no path at all, a placeholder drawable is shown instead of any media.
                progressBar.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                gifView.setImageResource(R.drawable.app_img_loader);
            }
        } catch (Throwable throwable) {
            // A throw anywhere in the dispatch only hides the progress bar and prints. The close
            // button and banner below are still set up.
            progressBar.setVisibility(View.GONE);
            throwable.printStackTrace();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!SessionManager.getInstance().isPurchasedAdFree())
            loadBanner();
    }

    public final void hideBanner() {
        ObLogger.info(TAG, "[hideBanner] ");
        if (bannerLayout != null)
            bannerLayout.setVisibility(View.GONE);
    }

    public final void loadBanner() {
        ObLogger.info(TAG, "[loadBanner] ");
        // The ad-free check is repeated here so callers need no guard. Without an
        // AdvertiseHandler, nothing loads.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            if (adHandler != null) {
                ObLogger.info(TAG, "onViewCreated: advertiseHandler ");
                adHandler.loadAdaptiveBanner(bannerLayout, this, getString(R.string.banner_ad1),
                        true, true, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Video is released before the audio player. Each release is guarded, so a screen that
        // used only one player still tears down without error.
        releaseVideo();
        if (exoPlayer != null)
            exoPlayer.release();
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            // Stopping, rather than pausing, drops the video's prepared state; restart in onResume
            // prepares it again.
            if (videoView != null)
                videoView.stopPlayback();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoView != null)
                videoView.pause();
            // Audio is only paused through playWhenReady, which keeps its position. onResume does
            // not start it again, so playback continues from the player's own controls.
            if (exoPlayer != null)
                exoPlayer.setPlayWhenReady(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (SessionManager.getInstance().isPurchasedAdFree())
                hideBanner();
            // restart() plays the set Uri again from its start, which undoes stopPlayback from
            // onStop. With no Uri set, as in the non-mp4 branches, nothing plays.
            if (videoView != null)
                videoView.restart();
        } catch (Throwable e) {
            e.printStackTrace();
            // Only a FileNotFoundException gets a toast. Every other error is just printed.
            if (e instanceof FileNotFoundException) {
                Toast.makeText(this, "File not found.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a new SimpleExoPlayer with the default renderers, track selector and load control. It
     * binds the player to playerView with the controller shown, and starts the audio at url as
     * soon as enough is buffered. Each call assigns a new player to exoPlayer.
     */
    public final void prepareExoPlayer(String url) {
        ObLogger.info(TAG, "[prepareExoPlayerFromURL] " + url);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);

        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(exoPlayer);
        DefaultDataSourceFactory dataSourceFactory1 = new DefaultDataSourceFactory(this, "Audiopicker");
        // A bare path parses to a Uri with no scheme, which DefaultDataSource reads as a local
        // file. ExtractorMediaSource then picks an extractor by sniffing the file contents.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory1).createMediaSource(Uri.parse(url));
        exoPlayer.prepare(mediaSource);
        // prepare starts loading, and playWhenReady true makes playback begin once the player is
        // ready.
        exoPlayer.setPlayWhenReady(true);

        // Every callback in this listener only logs, except onPlayerError.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                ObLogger.info(TAG, "[onTimelineChanged] ");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups,
                                        TrackSelectionArray trackSelections) {
                ObLogger.info(TAG, "[onTracksChanged] ");

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                ObLogger.info(TAG, "[onLoadingChanged] " + exoPlayer.getDuration());
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                ObLogger.info(TAG, "[onPlayerStateChanged] ");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                ObLogger.info(TAG, "[onRepeatModeChanged] ");

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                ObLogger.info(TAG, "[onShuffleModeEnabledChanged] ");

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                ObLogger.info(TAG, "[onPlayerError] ");

                // Only flac failures get a dialog; errors for other extensions are only logged.
                // The dialog cannot be cancelled, so Ok, which does nothing beyond the default
                // dismiss, is the way out.
                if (MediaUtils.getFileExtension(imagePath).equalsIgnoreCase("flac")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenActivity.this)
                            .setTitle("Alert")
                            .setMessage("Application is Unable to play Flac File. But You can Convert Audio File !!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                ObLogger.info(TAG, "[onPositionDiscontinuity] ");

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                ObLogger.info(TAG, "[onPlaybackParametersChanged] ");

            }

            @Override
            public void onSeekProcessed() {
                ObLogger.info(TAG, "[onSeekProcessed] ");

            }
        });

    }

    /**
     * Shows the progress bar and sets the Uri. Playback then starts in onPrepared, which also
     * hides the bar again.
     */
    public final void playVideo(String path) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            videoView.setVideoURI(Uri.parse(path));
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    videoView.start();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Guarded and wrapped so that teardown continues even if the video view throws. onDestroy
     * calls this before releasing exoPlayer.
     */
    public final void releaseVideo() {
        try {
            if (videoView != null)
                videoView.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
