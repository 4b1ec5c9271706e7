/*
 * The constructor stores its five arguments as they are, with no checks, so a null is kept. None
 * of the fields can be reassigned afterwards. The app key, publishers and deferred source are held
 * untyped, as plain Object.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** The messaging component: its context, app key, publishers, deferred source and executor. */
public class MessagingComponent {
    public final Context context;
    public final Object appKey;
    public final Object publishers;
    public final Object deferredSource;
    public final Executor executor;

    public MessagingComponent(Context context, Object appKey, Object publishers, Object deferredSource, Executor executor) {
        this.context = context;
        this.appKey = appKey;
        this.publishers = publishers;
        this.deferredSource = deferredSource;
        this.executor = executor;
    }
}
