/*
 * Declares one function that maps an input Object to an output Object.
 */
package talvatra;

public interface Transformer2 {
  Object transform(Object input);
}
