/*
 * A fixed set of three actions for unknown files, each with a storage key, a display label and a
 * kind. VALUES lists them in declaration order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.Named;

public final class UnknownFileAction extends NamedType implements Named {

  /**
   * Must stay above the constants. Static initializers run in textual order and each constructor
   * adds itself here, so moving ALL below the constants would leave it null when they are created.
   */
  private final static List ALL = new ArrayList();

  public final static UnknownFileAction ADD_AS_IS = new UnknownFileAction("add-as-is", "Add 'As Is'", UnknownFileKind.ADD_AS_IS);
  public final static UnknownFileAction ADD_AS_BINARY = new UnknownFileAction("add-as-binary", "Add as Binary", UnknownFileKind.ADD_AS_BINARY);
  public final static UnknownFileAction REPORT_ERROR = new UnknownFileAction("report-error", "Report Error", UnknownFileKind.REPORT_ERROR);

  public final static List VALUES = Collections.unmodifiableList(ALL);

  private final String label;
  private final UnknownFileKind kind;

  private UnknownFileAction(String storageKey, String label, UnknownFileKind kind) {
    super(storageKey);
    this.label = label;
    this.kind = kind;
    ALL.add(this);
  }

  @Override
  public String getName() {
    return label;
  }
}
