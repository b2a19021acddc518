/*
 * Counts down once per second on a java.util.Timer and reports each count to a listener through a
 * Handler. start sets the count and schedules the first task at once. Each task posts a Runnable
 * that reports the current count and then lowers it; while the count was not yet zero, it also
 * schedules the next task one second later. So start(3) reports 3, 2, 1, 0 and then stops.
 */
package app.galvilix;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer extends Timer {

    public interface TickListener {
        void onTick(int id, int tick);
        void onFinish(int id);
    }

    private int timerId;
    private int delaySeconds = 0;
    private int remainingTicks = 0;
    private TickListener listener;
    private int state = -1;
    /**
     * Created with the constructing thread's Looper, so the timer has to be built on a thread that
     * has one, and the listener runs there.
     */
    private Handler handler = new Handler();
    Runnable tickRunnable;

    public CountdownTimer(TickListener listener, int timerId) {
        this.listener = listener;
        this.timerId = timerId;
    }

    class CountdownTask extends TimerTask {
        public void run() {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case 0:
                            // In state 0 the task reschedules itself every delaySeconds seconds
                            // and reports a finish each time.
                            schedule(new CountdownTask(), delaySeconds * 1000);
                            notifyFinish(listener, timerId);
                            break;
                        case 1:
                            // The next tick is scheduled before the listener runs, and it is not
                            // scheduled once the reported count is 0.
                            if (remainingTicks != 0)
                                schedule(new CountdownTask(), 1000);
                            notifyTick(listener, timerId, remainingTicks);
                            remainingTicks--;
                            break;
                    }
                }
            };
            // Timer tasks run on the Timer's background thread, and posting moves the listener
            // call to the handler's thread.
            handler.post(tickRunnable);
        }
    }

    private void notifyTick(TickListener listener, int id, int tick) {
        listener.onTick(id, tick);
    }

    private void notifyFinish(TickListener listener, int id) {
        listener.onFinish(id);
    }

    public void start(int ticks) {
        state = 1;
        remainingTicks = ticks;
        schedule(new CountdownTask(), 0);
    }
}
