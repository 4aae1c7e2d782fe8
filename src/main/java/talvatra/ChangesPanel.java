/*
 * Defines two page layouts for a tabbed settings panel, each placing the same five entries:
 * directories and files in one group, changes on its own, and output and transactions in a second
 * group.
 */
package talvatra;

import com.miratra.app.gui.PageSettings;
import com.miratra.app.gui.TabbedSettingsPanel;
import org.eclipse.swt.widgets.Composite;

public final class ChangesPanel extends TabbedSettingsPanel {
  public ChangesPanel(Composite composite, PageSettings pageSettings) {
    super(composite, pageSettings);
    // These null checks run only after the superclass constructor has already received both
    // arguments.
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pageSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
  }

  @Override
  protected LayoutSpec createMainPage() {
    LayoutSpec layoutSpec = LayoutIO.createLayout();
    LayoutSpec svSdeLayoutSpec = new LayoutSpec();
    svSdeLayoutSpec.addEntry("directories", 1, 2, true);
    svSdeLayoutSpec.addEntry("files", 9, 2, true);
    layoutSpec.addGroup(svSdeLayoutSpec);
    // The pages differ in their numeric arguments, for example changes gets 1 here and 3 on the
    // review page, and directories gets 2 here against 1 there.
    layoutSpec.addEntry("changes", 4, 1, true);
    LayoutSpec nwSdeLayoutSpec = new LayoutSpec();
    nwSdeLayoutSpec.addEntry("output", 1, 0, true);
    nwSdeLayoutSpec.addEntry("transactions", 1, 0, true);
    layoutSpec.addGroup(nwSdeLayoutSpec);
    return layoutSpec;
  }

  @Override
  protected LayoutSpec createReviewPage() {
    LayoutSpec layoutSpec = LayoutIO.createLayout();
    LayoutSpec nwSdeLayoutSpec = new LayoutSpec();
    nwSdeLayoutSpec.addEntry("directories", 0, 1, true);
    nwSdeLayoutSpec.addEntry("files", 9, 1, true);
    layoutSpec.addGroup(nwSdeLayoutSpec);
    layoutSpec.addEntry("changes", 4, 3, true);
    LayoutSpec svSdeLayoutSpec = new LayoutSpec();
    // Unlike the main page, output and transactions pass false as the last argument here.
    svSdeLayoutSpec.addEntry("output", 1, 0, false);
    svSdeLayoutSpec.addEntry("transactions", 1, 0, false);
    layoutSpec.addGroup(svSdeLayoutSpec);
    return layoutSpec;
  }
}
