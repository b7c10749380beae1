/*
 * When run, clears the animating-away value of task.val$b if one is set, then calls task.this$0.a
 * with that object, its state-after-animating value, 0, 0 and false.
 */
package unnamed;

public class FragmentAnimEndRunnable implements Runnable {
    public final zb$c task;

    public FragmentAnimEndRunnable(zb$c task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.val$b.getAnimatingAway() != null) {
            task.val$b.setAnimatingAway(null);
            task.this$0.a(task.val$b, task.val$b.getStateAfterAnimating(), 0, 0, false);
        }
    }
}
