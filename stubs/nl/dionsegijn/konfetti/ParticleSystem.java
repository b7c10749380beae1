// Stand-in for konfetti 1.2.x nl.dionsegijn.konfetti.ParticleSystem: the settings of one confetti burst or
// stream. It records the settings; nothing is drawn (see KonfettiView).
package nl.dionsegijn.konfetti;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParticleSystem {
    private final KonfettiView view;
    private final List<Integer> colors = new ArrayList<>();
    private final List<Shape> shapes = new ArrayList<>();
    private final List<Size> sizes = new ArrayList<>();
    private double minDegrees;
    private double maxDegrees;
    private float minSpeed;
    private float maxSpeed;
    private boolean fadeOutEnabled;
    private long timeToLive;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    private int particlesPerSecond;
    private long emittingTime;

    ParticleSystem(KonfettiView view) {
        this.view = view;
    }

    public ParticleSystem addColors(int... colors) {
        for (int color : colors) {
            this.colors.add(color);
        }
        return this;
    }

    public ParticleSystem setDirection(double minDegrees, double maxDegrees) {
        this.minDegrees = minDegrees;
        this.maxDegrees = maxDegrees;
        return this;
    }

    public ParticleSystem setSpeed(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setFadeOutEnabled(boolean fadeOutEnabled) {
        this.fadeOutEnabled = fadeOutEnabled;
        return this;
    }

    public ParticleSystem setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
        return this;
    }

    public ParticleSystem addShapes(Shape... shapes) {
        this.shapes.addAll(Arrays.asList(shapes));
        return this;
    }

    public ParticleSystem addSizes(Size... sizes) {
        this.sizes.addAll(Arrays.asList(sizes));
        return this;
    }

    public ParticleSystem setPosition(float minX, Float maxX, float minY, Float maxY) {
        this.minX = minX;
        this.maxX = maxX != null ? maxX : minX;
        this.minY = minY;
        this.maxY = maxY != null ? maxY : minY;
        return this;
    }

    /** Emits particlesPerSecond particles for emittingTime ms. */
    public void streamFor(int particlesPerSecond, long emittingTime) {
        // Konfetti's streamFor starts an emitter and hands the system to the view to render; here
        // the two values are only stored and the view is invalidated, so no particles appear.
        this.particlesPerSecond = particlesPerSecond;
        this.emittingTime = emittingTime;
        view.invalidate();
    }
}
