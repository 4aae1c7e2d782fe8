/*
 * Supplies fixed English texts for transaction actions and views. Rollback, Update, Merge and
 * Initializing pass through Messages.withEllipsis, and every other text is returned literally.
 * Mark All as Read and Mark All Read are two separate texts.
 */
package talvatra;

public final class TransactionLabels {
  public static String getRefreshLabel() {
    return "Refresh";
  }

  public static String getRefreshDescription() {
    return "Refresh revisions from repository.";
  }

  public static String getTransactionsLabel() {
    return "Transactions";
  }

  public static String getSelectInProjectLabel() {
    return "Select in Project";
  }

  public static String getRollbackLabel() {
    return Messages.withEllipsis("Rollback");
  }

  public static String getUpdateLabel() {
    return Messages.withEllipsis("Update");
  }

  public static String getMergeLabel() {
    return Messages.withEllipsis("Merge");
  }

  public static String getInitializingLabel() {
    return Messages.withEllipsis("Initializing");
  }

  public static String getMarkAsReadLabel() {
    return "Mark as Read";
  }

  public static String getMarkAsUnreadLabel() {
    return "Mark as Unread";
  }

  public static String getMarkAllAsReadLabel() {
    return "Mark All as Read";
  }

  public static String getMarkAllReadLabel() {
    return "Mark All Read";
  }

  public static String getMarkAllDescription() {
    return "Mark all transactions as read.";
  }
}
