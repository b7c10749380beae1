// Stand-in for konfetti 1.2.x nl.dionsegijn.konfetti.models.Size: a particle's size in dp and its mass.
package nl.dionsegijn.konfetti.models;

public final class Size {
    private final int sizeInDp;
    private final float mass;

    public Size(int sizeInDp, float mass) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
    }
}
