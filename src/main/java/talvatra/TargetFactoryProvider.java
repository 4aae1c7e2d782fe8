/*
 * Supplies the NodeFactory that callers use to create ChangeTarget instances.
 */
package talvatra;

public interface TargetFactoryProvider {
  NodeFactory getTargetFactory();
}
