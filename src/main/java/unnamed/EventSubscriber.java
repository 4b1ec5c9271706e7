package unnamed;

/** Interface under which the event queue is registered for subscribers. */
public interface EventSubscriber {
}
