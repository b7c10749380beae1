package unnamed;

/**
 * One extracted video frame, sent by FrameExtractor as a handler message's obj: the path of the
 * frame image and its time in milliseconds.
 */
public class FrameInfo {
    public String path;
    public long time;
}
