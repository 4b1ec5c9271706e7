package unnamed;

import java.util.ArrayList;

/** A value of a layout pass that is finished once with a status; its listeners are then updated. */
public abstract class BaseTransition {
    public int kind;
    public boolean finished;
    public int status;
    public final ArrayList<Listener> listeners = new ArrayList<>();

    public BaseTransition(LayoutSource engine) {
    }

    public abstract void finish(int status);
}
