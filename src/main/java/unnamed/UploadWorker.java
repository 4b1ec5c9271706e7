package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** Holds what an upload needs; the upload engine itself has no caller here. */
public class UploadWorker {
    public final Context context;
    public final BackendLookup backends;
    public final EventStore eventStore;
    public final WorkScheduler scheduler;
    public final Executor executor;
    public final SyncGuard guard;
    public final ClockSource clock;
    public final TabIndicatorHelper uptimeClock;
    public final MetricsStore metricsStore;

    public UploadWorker(Context context, BackendLookup backends, EventStore eventStore, WorkScheduler scheduler, Executor executor, SyncGuard guard, ClockSource clock, TabIndicatorHelper uptimeClock, MetricsStore metricsStore) {
        this.context = context;
        this.backends = backends;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.executor = executor;
        this.guard = guard;
        this.clock = clock;
        this.uptimeClock = uptimeClock;
        this.metricsStore = metricsStore;
    }
}
