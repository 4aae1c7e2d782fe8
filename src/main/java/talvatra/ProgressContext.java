/*
 * Joins ContextConsumer and Callbacks into one type without members of its own.
 */
package talvatra;

public interface ProgressContext extends ContextConsumer, Callbacks {
}
