package unnamed;

import java.util.Collection;

/** Events waiting for eager initialization are kept in pending (null when none). */
public class EventQueue implements EventSubscriber, EventPublisher {
    public Collection pending;
}
