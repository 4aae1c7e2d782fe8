/*
 * Declares one no-argument evaluation that returns an Object, as ComputeTask runs it.
 */
package talvatra;

public interface Computation {
  Object evaluate();
}
