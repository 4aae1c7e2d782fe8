/*
 * Step kinds; Branch.getArrow lets either arrow kind outrank the rest.
 */
package talvatra;

public enum StepType {
  ARROW_UP, ARROW_DOWN,
    LINE, CURVE, JUMP;
}
