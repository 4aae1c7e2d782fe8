package talvatra;

/**
 * Exception that is thrown to indicate problems while e.g. reading fields from a xml hierarchy.
 */
public class XmlLookupException extends Exception {
  /**
   * Used to signal problems while looking up fields in an XML hierarchy.
   */
  public XmlLookupException(String message) {
    super(message);
  }

  public XmlLookupException(Exception exception) {
    super(exception);
  }
}
