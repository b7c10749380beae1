/*
 * Counts down a duration in fixed steps on an Android Handler, calling onTick for each full
 * interval left and onFinish when time runs out, and supports pause and resume. A positive
 * pausedMillisLeft means paused and holds the remaining time; while running it is 0, and
 * stopTimeMillis holds the elapsedRealtime deadline. start() loads the duration as paused time and
 * resumes only if autoStart is set; otherwise resume() must be called.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    public final long countdownInterval;


    public long millisInFuture;
    public long pausedMillisLeft;
    public long stopTimeMillis;
    public boolean autoStart;


    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the timer; all scheduling uses message code 1.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                long millisLeft = getMillisLeft();

                if (millisLeft <= 0) {
                    cancelMessages();
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    onTick(millisLeft);

                    long delay;
                    // If onTick ran longer than an interval, whole intervals are added until the
                    // delay is non-negative. Example: interval 1000 and a 2500 ms tick give -1500,
                    // then -500, then 500.
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;


                    // Skip ticks that took longer than one interval
                    for (delay = countdownInterval - lastTickDuration;
                         delay < 0;
                         delay += countdownInterval) {
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
    public CountdownTimer(long millisInFuture,long countDownConstant,boolean autoStart){
      this.millisInFuture=millisInFuture;
      this.countdownInterval=countDownConstant;
      this.autoStart=autoStart;
    }
    public synchronized final CountdownTimer start() {
        cancelMessages();
        // A non-positive duration finishes at once and pausedMillisLeft is not loaded from it.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            pausedMillisLeft = millisInFuture;
        }


        if (autoStart) {
            resume();
        }

        return this;
    }


    public boolean isPaused() {
        return pausedMillisLeft > 0;
    }
    /**
     * A timer with no paused time counts as active, including one that has finished or never
     * started.
     */
    public boolean isActive() {
        return !isPaused();
    }


    public void pause() {
        if (isActive()) {
            pausedMillisLeft = getMillisLeft();
            cancelMessages();
        }
    }

    public void resume() {
        if (isPaused()) {
            stopTimeMillis = SystemClock.elapsedRealtime() + pausedMillisLeft;

            handler.sendMessage(handler.obtainMessage(1));

            pausedMillisLeft = 0;
        }
    }

    public long getMillisLeft() {
        if (isPaused()) {
            return pausedMillisLeft;
        } else {
            long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
            return millisLeft < 0 ? 0 : millisLeft;
        }
    }

    public final void cancelMessages() {
        handler.removeMessages(1);
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);
}
