/*
 * Runs a submitted task on the next frame drawn by an activity's decor view, using this object as
 * a draw listener. execute stores the task and either forces a redraw, when the listener is
 * registered, or posts a DelayedRunnable to the next animation frame. onDraw runs the stored task
 * once. It then unregisters itself once the activity's FullyDrawnReporter says it has reported, or
 * once a draw arrives with no task after the deadline. The flag `drawn` tracks registration, not
 * whether a frame has been drawn.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.ComponentActivity;
import androidx.activity.FullyDrawnReporter;

import java.util.concurrent.Executor;

public final class ActivityDrawExecutor implements Executor, ViewTreeObserver.OnDrawListener, Runnable
{
    /**
     * Holds at most one task: a second execute before a draw replaces the first, which then never
     * runs.
     */
    public Runnable pendingTask;
    public final ComponentActivity activity;
    /**
     * Uptime in milliseconds, 10 seconds after construction; a draw with no pending task after
     * this point unregisters the listener.
     */
    public final long deadline;
    /**
     * True while this object is registered as a draw listener; registerDrawListener sets it and
     * onDraw clears it just before posting the removal.
     */
    public boolean drawn;


    public ActivityDrawExecutor(ComponentActivity activity)
    {
        this.activity = activity;
        this.deadline = SystemClock.uptimeMillis() + 10000L;
        this.drawn = false;
    }


    public final void registerDrawListener(View decorView)
    {
        // The flag keeps the same listener from being added twice to the observer.
        if(!this.drawn)
        {
            this.drawn = true;
            decorView.getViewTreeObserver().addOnDrawListener(this);
        }
    }


    @Override
    public final void execute(Runnable command)
    {
        this.pendingTask = command;
        View decorView = this.activity.getWindow().getDecorView();
        if(this.drawn)
        {
            // invalidate may only be called on the UI thread, so other threads use postInvalidate,
            // which queues the redraw there.
            if(Looper.myLooper() == Looper.getMainLooper())
            {
                decorView.invalidate();
            }
            else
            {
                decorView.postInvalidate();
            }
        }
        else
        {
            // With no listener registered, a redraw would not reach onDraw, so the task is handed
            // to a DelayedRunnable on the next animation frame.
            decorView.postOnAnimation(new DelayedRunnable(6, this));
        }
    }


    @Override
    public final void onDraw()
    {
        Runnable runnable = this.pendingTask;
        if(runnable != null)
        {
            runnable.run();
            this.pendingTask = null;
            FullyDrawnReporter readyState = this.activity.getFullyDrawnReporter();
            boolean fullyDrawnReported;
            // The reporter reads the flag under the same lock its writers use.
            fullyDrawnReported = readyState.isFullyDrawnReported();
            if(fullyDrawnReported)
            {
                this.drawn = false;
                // Removal is posted rather than done here because ViewTreeObserver does not allow
                // removing a draw listener from inside onDraw; run performs it after this callback
                // returns.
                this.activity.getWindow().getDecorView().post(this);
            }
        }
        else
        {
            if(SystemClock.uptimeMillis() > this.deadline)
            {
                this.drawn = false;
                this.activity.getWindow().getDecorView().post(this);
            }
        }
    }


    @Override
    public final void run()
    {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
