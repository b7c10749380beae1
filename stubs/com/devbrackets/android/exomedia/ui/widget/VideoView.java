// Stands in for exomedia's VideoView (com.devbrackets.android.exomedia.ui.widget.VideoView; exomedia is not
// served). A FrameLayout usable in XML layouts that holds a TextureView and plays one clip with Android's
// MediaPlayer. The obfuscated call sites map to: a() isPlaying, a(float) setVolume, c() pause, d() release,
// e() reset, f() restart, h() start, i() stopPlayback.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

import unnamed.OnPreparedListener;
import unnamed.OnVideoSizeChangedListener;
import unnamed.VideoScaleType;

public class VideoView extends FrameLayout {

    private static final String TAG = "VideoView";

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private Uri videoUri;
    /** True once the player has reported it is prepared for the current clip. */
    private boolean prepared;
    /** Playback wanted: started at once when prepared, or when preparation finishes. */
    private boolean playRequested;
    private boolean looping;
    private float volume = 1.0f;
    /** Null until setScaleType: the picture is then fitted inside the view keeping its ratio. */
    private VideoScaleType scaleType;
    private boolean measureBasedOnAspectRatio;
    private int videoWidth;
    private int videoHeight;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
                applyScaleType();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                applyScaleType();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Loads the clip (a file path, file:// or content:// Uri) and prepares it; playback waits for start(). */
    public void setVideoURI(Uri uri) {
        playRequested = false;
        videoUri = uri;
        openVideo();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnVideoSizedChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setScaleType(VideoScaleType type) {
        scaleType = type;
        applyScaleType();
    }

    /** When enabled the view's height follows its width in the clip's ratio. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        measureBasedOnAspectRatio = enabled;
        requestLayout();
    }

    /** Player.REPEAT_MODE_OFF plays once; REPEAT_MODE_ONE / REPEAT_MODE_ALL loop the clip. */
    public void setRepeatMode(int repeatMode) {
        looping = repeatMode != Player.REPEAT_MODE_OFF;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Volume 0 (mute) to 1 (full) for both channels. */
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void start() {
        playRequested = true;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playRequested = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Plays the loaded clip again from its start; a stopped or released clip is prepared anew. */
    public boolean restart() {
        if (videoUri == null) {
            return false;
        }
        playRequested = true;
        if (mediaPlayer == null) {
            openVideo();
        } else if (prepared) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        return true;
    }

    /** Stops playback and frees the player; the clip stays loaded so restart() can play it again. */
    public void stopPlayback() {
        playRequested = false;
        releasePlayer();
    }

    /** Stops playback and forgets the clip. */
    public void reset() {
        playRequested = false;
        releasePlayer();
        videoUri = null;
        videoWidth = 0;
        videoHeight = 0;
        requestLayout();
    }

    /** Frees the player; the clip stays loaded so restart() can prepare it again. */
    public void release() {
        playRequested = false;
        releasePlayer();
    }

    private void openVideo() {
        releasePlayer();
        if (videoUri == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (playRequested) {
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mp != mediaPlayer || width <= 0 || height <= 0) {
                    return;
                }
                videoWidth = width;
                videoHeight = height;
                applyScaleType();
                requestLayout();
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(width, height, 1.0f);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!looping) {
                    playRequested = false;
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "Playback error " + what + "/" + extra + " for " + videoUri);
                if (mp == mediaPlayer) {
                    playRequested = false;
                    releasePlayer();
                }
                return true;
            }
        });
        try {
            String scheme = videoUri.getScheme();
            if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                player.setDataSource(videoUri.getPath());
            } else {
                player.setDataSource(getContext(), videoUri);
            }
            player.setLooping(looping);
            player.setVolume(volume, volume);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // Like exomedia, a clip that cannot be opened is reported, not thrown to the caller.
            Log.w(TAG, "Cannot open " + videoUri, e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.reset();
            player.release();
        }
    }

    /** NONE leaves the picture over the whole view; without a scale type it is fitted inside the view. */
    private void applyScaleType() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (scaleType == VideoScaleType.NONE || videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            textureView.setTransform(null);
            return;
        }
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        float scaledWidth = videoWidth * scale;
        float scaledHeight = videoHeight * scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scaledWidth / viewWidth, scaledHeight / viewHeight, viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureBasedOnAspectRatio && videoWidth > 0 && videoHeight > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) ((long) width * videoHeight / videoWidth);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
