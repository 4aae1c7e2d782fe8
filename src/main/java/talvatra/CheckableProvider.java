/*
 * Supplies the Checkable that DepthPanel.setDepth consults before choosing the combo box or the
 * checkbox.
 */
package talvatra;

public interface CheckableProvider {
    Checkable getEnablement();
}
