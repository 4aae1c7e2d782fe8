/*
 * A single-method callback, so a handler can supply it as a lambda or a method reference.
 */
package talvatra;

/**
 * A parameterless action run by the handlers in this package.
 */
public interface RevisionsViewListener {
   void invoke();
}
