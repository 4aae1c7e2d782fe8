/*
 * Callback that receives a ViewControl; DualLabelPanel passes one to its superclass.
 */
package talvatra;

public interface Callback2 {
  void accept(ViewControl view);
}
