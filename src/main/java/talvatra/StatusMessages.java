/*
 * Fixed English text for the ready status.
 */
package talvatra;

public class StatusMessages {
   public static String getReadyText() {
      return "Ready";
   }
}
