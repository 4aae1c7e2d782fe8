/*
 * Holds two values given to its constructor and returns them unchanged; it defines no equals or
 * hashCode of its own.
 */
package talvatra;

/**
 * The result of one round of file monitoring: the file events and the pending semaphores of the
 * triggers they fired.
 */
public final class Pair<E, S> {
  private final E events;
  private final S semaphores;

  public Pair(E events, S semaphores) {
    this.events = events;
    this.semaphores = semaphores;
  }

  public E getEvents() {
    return events;
  }

  public S getSemaphores() {
    return semaphores;
  }

  @Override
  public String toString() {
    // For example, events [a] and semaphores [s] give "([a], [s])".
    return "(" + events + ", " + semaphores + ")";
  }
}
