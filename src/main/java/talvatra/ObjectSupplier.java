/*
 * Declares one no-argument method that supplies an Object.
 */
package talvatra;

public interface ObjectSupplier {
  Object getObject();
}
