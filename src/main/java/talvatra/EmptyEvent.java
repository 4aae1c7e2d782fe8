/*
 * Event payload subclass that adds no fields or methods.
 */
package talvatra;

public class EmptyEvent extends EventPayload {
}
