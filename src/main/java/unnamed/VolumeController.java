/*
 * Abstract volume contract: subclasses set the maximum and current volume and register a
 * VolumeListener, whose onVolumeChanged receives the controller itself. getVolumeInfo returns an
 * object whose type each implementation defines.
 */
package unnamed;

public abstract class VolumeController {
    /**
     * Volume listener
     */
    public abstract static class VolumeListener {
        public abstract void onVolumeChanged(VolumeController volume);
    }

    public final int getMinVolume() {
        throw null;
    }

    public abstract void setMaxVolume(int newMaxVolume);
    public final int getMaxVolume() {
        throw null;
    }

    public abstract void setVolumeListener(VolumeListener listener);

    public abstract void setVolume(int newVolume);
    public final int getVolume() {
        throw null;
    }

    public abstract Object getVolumeInfo();
}
