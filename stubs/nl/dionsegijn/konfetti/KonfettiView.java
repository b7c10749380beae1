// Stand-in for konfetti 1.2.x nl.dionsegijn.konfetti.KonfettiView: the view confetti is drawn on. A plain
// view here: it keeps the particle systems built on it but draws nothing.
package nl.dionsegijn.konfetti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class KonfettiView extends View {
    private final List<ParticleSystem> systems = new ArrayList<>();

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts a new particle system on this view and returns it for configuration. */
    public ParticleSystem build() {
        ParticleSystem system = new ParticleSystem(this);
        systems.add(system);
        return system;
    }

    /** Removes every particle system from this view. */
    public void reset() {
        systems.clear();
        invalidate();
    }
}
