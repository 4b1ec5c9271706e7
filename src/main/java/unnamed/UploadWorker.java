package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** What an upload needs; the upload engine itself has no caller here, so nothing is kept. */
public class UploadWorker {
    public UploadWorker(Context context, BackendLookup backends, EventStore eventStore, WorkScheduler scheduler, Executor executor, SyncGuard guard, ClockSource clock, TabIndicatorHelper uptimeClock, MetricsStore metricsStore) {
    }
}
