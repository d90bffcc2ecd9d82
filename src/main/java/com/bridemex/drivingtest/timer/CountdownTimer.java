package com.bridemex.drivingtest.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with regular notifications
 * on intervals along the way.
 *
 * Example of showing a 30 second countdown in a text field:
 *
 * <pre class="prettyprint">
 * new CountdownTimer(30000, 1000) {
 *
 *     public void onTick(long millisUntilFinished) 
 *     {
 *         mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 *     }
 *
 *     public void onFinish() 
 *     {
 *         mTextField.setText("done!");
 *     }
 *  }.start();
 * </pre>
 *
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class CountdownTimer {

    /**
     * Length of the countdown in millis.
     * If its value is 0 then it will run indefinitely
     */
    private final long duration;

    /**
     * The interval in millis that the user receives callbacks
     */
    private long interval;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean stopped = false;

    private long targetTime;

    private Handler handler = new Handler() 
    {
        
        @Override
        public void handleMessage(Message msg) 
        {

            synchronized (CountdownTimer.this) 
            {
                if (stopped) 
				{
                    return;
                }
                // With duration 0 the timer never ends and ticks forever with millisLeft equal to
                // interval.
                final long millisLeft = duration != 0 ? targetTime - SystemClock.elapsedRealtime() : interval;

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < interval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + interval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += interval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
    
    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.duration = millisInFuture;
        this.interval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void stop() {
        this.stopped = true;
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        stopped = false;
        // Only a negative duration reaches this line, and it finishes at once without ticking.
        if (duration < 0) {
            onFinish();
            return this;
        }
        // Times are measured on elapsedRealtime, so clock changes do not shift the countdown.
        targetTime = (duration != 0) ? SystemClock.elapsedRealtime() + duration : 0;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;
}
