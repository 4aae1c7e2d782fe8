/*
 * Lists the log export formats: each constant pairs an id, passed to NamedType, with a display
 * label. getName returns the label rather than the id, so "Plain text" is shown while "text"
 * identifies the format.
 */
package talvatra;

public class OutputFormat extends NamedType implements com.miratra.app.gui.Named {
  public static final OutputFormat XML = new OutputFormat("xml", "XML");
  public static final OutputFormat HTML = new OutputFormat("html", "HTML");
  public static final OutputFormat PLAIN_TEXT = new OutputFormat("text", "Plain text");
  public static final OutputFormat TRANSFORM = new OutputFormat("transform", "Custom, using style sheet transformation (XSLT)");

  private final String description;

  public OutputFormat(String id, String description) {
    super(id);
    this.description = description;
  }

  @Override
  public String getName() {
    return description;
  }
}
