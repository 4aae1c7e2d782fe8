/*
 * Source of a single value, which implementers may return as null.
 */
package talvatra;

public interface ValueSource2 {

  Object getValue();

}
