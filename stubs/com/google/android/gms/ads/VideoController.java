// Stand-in for Google Mobile Ads 19.x com.google.android.gms.ads.VideoController: the video of a native ad
// and the callbacks of its playback.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks videoLifecycleCallbacks;
    private final boolean videoContent;

    /** A controller for an ad that has (or has not) a video asset. */
    public VideoController(boolean videoContent) {
        this.videoContent = videoContent;
    }

    public boolean hasVideoContent() {
        return videoContent;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.videoLifecycleCallbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
            // default: the event is ignored
        }
    }
}
