/*
 * Routes a value in one of two ways chosen by mode. Mode 0 casts it to LoadResult and passes it to
 * the ServiceCallback target; a null value becomes a new LoadResult(-3) first. Any other mode
 * treats target as a String key and, under RequestRegistry.LOCK, removes that key's list of
 * waiting ResultConsumers from RequestRegistry.pending. It then hands the same result to each of
 * them.
 */
package unnamed;

import java.util.ArrayList;

public final class CallbackDispatcher implements ResultConsumer {
    public final int mode;
    public final Object target;

    public CallbackDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0:
                LoadResult result = (LoadResult) value;
                if (result == null) {
                    result = new LoadResult(-3);
                }
                ((ServiceCallback) this.target).onResult(result);
                return;
            default:
                LoadResult loaded = (LoadResult) value;
                ArrayList waiting;
                synchronized (RequestRegistry.LOCK) {
                    KeyedMap pending = RequestRegistry.pending;
                    waiting = (ArrayList) pending.get((String) this.target);
                    if (waiting == null) {
                        return;
                    }
                    // The entry is removed while the lock is held, so a second result for the same
                    // key finds no list and returns. Each queued waiter is therefore called at
                    // most once.
                    pending.remove((String) this.target);
                }
                // Callbacks run outside the lock.
                for (int index = 0; index < waiting.size(); index++) {
                    ((ResultConsumer) waiting.get(index)).accept(loaded);
                }
                return;
        }
    }
}
