/*
 * Empty interface; UploadWorker's constructor takes one as its guard parameter.
 */
package unnamed;

public interface SyncGuard {
}
