/*
 * Declares one no-argument method that produces an Object.
 */
package talvatra;

public interface ObjectFactory {
  Object createObject();
}
