/*
 * Holds fixed English strings for the transactions window. The private constructor prevents
 * instances, so all access goes through the static getters.
 */
package talvatra;

/**
 * Names of the transactions window and of the action that shows it.
 */
public final class TransactionWindowLabels {

  private TransactionWindowLabels() {
  }

  /**
   * The name of a single transactions window, used as the title of its first menu.
   */
  public static String getSingularName() {
    return "Transaction";
  }

  public static String getShowActionTitle() {
    return "Transactions";
  }

  public static String getShowActionDescription() {
    return "Show the Transactions window.";
  }
}
