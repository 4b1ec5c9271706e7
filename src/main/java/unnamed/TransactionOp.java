/*
 * Plain fields of one fragment transaction op: command, fragment, four animation ids and lifecycle
 * states.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

/** One op of a fragment transaction. */
public class TransactionOp {
    public int command;
    public FragmentItem fragment;
    public boolean expanded;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public Lifecycle.State oldLifecycle;
    public Lifecycle.State newLifecycle;
}
