/*
 * Turns an ActionId into display text through its single method, format.
 */
package talvatra;

public interface LabelFormatter {
  String format(ActionId actionId);
}
