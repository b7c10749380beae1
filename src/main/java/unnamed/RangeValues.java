package unnamed;

/**
 * A named range (min..max) with a selected window inside it (start..end), e.g. the part of a song
 * chosen on the mix screen.
 */
public class RangeValues {
    private final String name;
    private final double min;
    private final double max;
    private final double start;
    private final double end;

    public RangeValues(String name, double min, double max, double start, double end) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.start = start;
        this.end = end;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return name + "[" + min + ".." + max + "] " + start + "-" + end;
    }
}
