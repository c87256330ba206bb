/*
 * Measures how long a view is exposed by pairing elapsedRealtime stamps across calls: start and
 * stop add to visibleTime, pause and resume add to pausedTime, and setHidden and setVisible add to
 * totalVisibleTime. setVisible posts a one-time report of four durations through Analytics. Once
 * reported is set, every method stops changing state. The view is held weakly, so no report is
 * posted after it has been collected.
 */
package com.lormetix.adn.layout;

import android.os.SystemClock;
import android.view.View;

import com.lormetix.adn.metrics.AnalyticsKeys;
import com.lormetix.adn.payload.Analytics;
import com.lormetix.adn.tracking.ScreenTracker;

import java.lang.ref.WeakReference;

public class ExposureTimer {
    /**
     * Only the first start() sets this. Zero means the timer was never started, and report then
     * does nothing.
     */
    public long firstVisibleTime;
    public boolean hidden;
    public long pauseStartTime;
    public long pausedTime;
    public final ScreenTracker tracker;
    public boolean reported;
    public long resumeTime;
    public final WeakReference viewRef;
    public long visibleStartTime;
    public long totalVisibleTime;
    public long visibleTime;


    public ExposureTimer(View view, ScreenTracker tracker) {
        this.viewRef = new WeakReference(view);
        this.tracker = tracker;
    }

    public void resume() {
        if (!this.reported) {
            // pause() must run first, because this subtracts the stamp that pause() records.
            this.pausedTime += SystemClock.elapsedRealtime() - this.pauseStartTime;
        }
    }

    public final void report(ScreenTracker tracker) {
        if (!this.reported && this.firstVisibleTime != 0) {
            this.reported = true;
            // The first value runs from the first start() to now. For example, a first start at
            // 1000 ms and a report at 4500 ms give 3500.
            Analytics.track(2230111, SystemClock.elapsedRealtime() - this.firstVisibleTime, AnalyticsKeys.EXPOSURE, tracker);
            Analytics.track(2230112, this.visibleTime, AnalyticsKeys.EXPOSURE, tracker);
            Analytics.track(2230113, this.pausedTime, AnalyticsKeys.EXPOSURE, tracker);
            Analytics.track(2230114, this.totalVisibleTime, AnalyticsKeys.EXPOSURE, tracker);
        }
    }

    public void setVisible(boolean reset) {
        if (!this.reported) {
            if (reset) {
                this.hidden = false;
            }
            if (!this.hidden) {
                this.totalVisibleTime += SystemClock.elapsedRealtime() - this.visibleStartTime;
                View view = (View) this.viewRef.get();
                if (view != null) {
                    // Posting defers the report to the view's message queue. Repeated posts do no
                    // harm, because report checks reported.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ExposureTimer.this.report(tracker);
                        }
                    });
                }
            }
        }
    }


    public void stop() {
        if (!this.reported) {
            this.visibleTime += SystemClock.elapsedRealtime() - this.resumeTime;
        }
    }

    public void setHidden(boolean hide) {
        // While hidden is set, repeated calls keep the first stamp. With hide false the stamp is
        // taken but not latched, so the next setVisible still adds time.
        if (!this.reported && !this.hidden) {
            this.visibleStartTime = SystemClock.elapsedRealtime();
            if (hide) {
                this.hidden = true;
            }
        }
    }

    public void pause() {
        if (!this.reported) {
            this.pauseStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void start() {
        if (!this.reported) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            this.resumeTime = elapsedRealtime;
            if (this.firstVisibleTime == 0) {
                this.firstVisibleTime = elapsedRealtime;
            }
        }
    }
}
