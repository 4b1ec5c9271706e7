package unnamed;

/** Interface under which the event queue is registered for publishers. */
public interface EventPublisher {
}
