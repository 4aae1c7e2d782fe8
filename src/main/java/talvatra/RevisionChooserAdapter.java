/*
 * Connects the revision chooser to a ValueProperty. The spec is read from the log browser, and
 * writing a spec pushes the table's update target into the browser. Change listeners are attached
 * to the range text field.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ValueListener;

/**
 * Connects the revision chooser to a value property; the Long side is not used, since getLong
 * always returns null and setLong ignores its argument.
 */
class RevisionChooserAdapter implements ValueProperty {
  /**
   * The chooser that holds the current revision spec.
   */
  private final LogBrowser source;
  /**
   * Supplies the update target that setRevisionSpec writes into the chooser.
   */
  private final AbstractSourcePanel revisionTable;
  /**
   * Carries the one change listener this adapter attaches.
   */
  private final LimitedTextField rangeText;

  public RevisionChooserAdapter(LogBrowser source, AbstractSourcePanel revisionTable,
                                    LimitedTextField rangeText) {
    this.source = source;
    this.revisionTable = revisionTable;
    this.rangeText = rangeText;
  }

  @Override
  public Long getRevisionNumber() {
    return null;
  }

  @Override
  @Nullable
  public RevisionSpec getRevisionSpec() {
    return source.getRevision();
  }

  @Override
  public void setRevisionNumber(@Nullable Long aLong) {
  }

  @Override
  public void setRevisionSpec(@Nullable RevisionSpec revision) {
    // The argument is ignored; the chooser is always set to the table's current update target.
    source.setRevision(revisionTable.getUpdateTarget());
  }

  @Override
  public void addChangeListener(@NotNull ValueListener listener) {
    // This replaces any change listener already on the text field, so only the most recent
    // listener is notified.
    RangeTextChangeListener editorListener = new RangeTextChangeListener(this, listener);
    rangeText.setChangeListener(editorListener);
    rangeText.ensureInitialized();
  }
}
