/*
 * Class whose constructor takes two indices, a position and an ExoPlayer Timeline.Window.
 */
package unnamed;

import com.google.android.exoplayer2.Timeline;

public class WindowState {

  public WindowState(
      int windowIndex,
      int periodIndex,
      int positionUs,
      Timeline.Window window) {
  }
}
