/*
 * A shared listener that logs missing-value errors as warnings to "q.description.xml" and does not
 * rethrow them.
 */
package talvatra;

public final class XmlDescriptionErrorHandler implements ErrorListener {
  public static ErrorListener getInstance() {
    return INSTANCE;
  }

  private static final Logger2 log = Loggers.getLogger("q.description.xml");

  private static final ErrorListener INSTANCE = new XmlDescriptionErrorHandler();

  private XmlDescriptionErrorHandler() {
  }

  @Override
  public void handle(MissingValueException e) {
    log.warn(e.getMessage());
  }

}
