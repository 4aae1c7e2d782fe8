/*
 * Fixed set of commit change kinds, each holding a display label, an icon built by the
 * commit-changes image factory, and an ordinal drawn from a static counter in declaration order.
 * REMOVE gets ordinal 0 and UNCOMMITTABLE gets 6, so the ordinal order differs from the icon index
 * order in ChangeIconIndex, where ADD comes first.
 */
package talvatra;

import com.miratra.app.gui.ImageFactory;
import org.eclipse.swt.graphics.Image;

public final class ChangeKind2 {
  /**
   * Both static fields are declared above the constants, so the factory and the counter are ready
   * when each constant's initializer runs.
   */
  private static final ImageFactory iconProvider = AppIcons.getCommitChanges();
  private static int nextOrdinal;

  public static final ChangeKind2 REMOVE = new ChangeKind2("Remove",
      iconProvider.createImage(0, ChangeIconIndex.REMOVE_ICON), nextOrdinal++);
  public static final ChangeKind2 ADD = new ChangeKind2("Add",
      iconProvider.createImage(0, ChangeIconIndex.ADD_ICON), nextOrdinal++);
  public static final ChangeKind2 COPY = new ChangeKind2("Copy",
      iconProvider.createImage(0, ChangeIconIndex.COPY_ICON), nextOrdinal++);
  public static final ChangeKind2 MOVE = new ChangeKind2("Move",
      iconProvider.createImage(0, ChangeIconIndex.MOVE_ICON), nextOrdinal++);
  public static final ChangeKind2 REPLACE = new ChangeKind2("Replace",
      iconProvider.createImage(0, ChangeIconIndex.REPLACE_ICON), nextOrdinal++);
  public static final ChangeKind2 MODIFY = new ChangeKind2("Modify",
      iconProvider.createImage(0, ChangeIconIndex.MODIFY_ICON), nextOrdinal++);
  /**
   * Uses the MODIFY icon index, so uncommittable entries are drawn with the same icon as modified
   * ones.
   */
  public static final ChangeKind2 UNCOMMITTABLE = new ChangeKind2("Uncommittable",
      iconProvider.createImage(0, ChangeIconIndex.MODIFY_ICON), nextOrdinal++);

  private final String label;
  private final Image icon;
  private final int ordinal;

  private ChangeKind2(String label, Image icon, final int ordinal) {
    this.label = label;
    this.icon = icon;
    this.ordinal = ordinal;
  }

  public String getLabel() {
    return label;
  }

  public Image getIcon() {
    return icon;
  }

  public int getOrdinal() {
    return ordinal;
  }
}
