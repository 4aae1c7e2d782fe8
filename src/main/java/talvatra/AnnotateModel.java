/*
 * Holds the active flag and the selected revision for annotate actions. The selection lives in a
 * bound GroupField, whose current value backs getSelected and whose value list backs getRevisions.
 * bind must run before setSelected. After binding, caret moves in the view and edits of the field
 * both call notifyChanged.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.SwtThreads;

public abstract class AnnotateModel extends AbstractSelectionModel {
  private boolean active;
  private GroupField selection;

  protected AnnotateModel() {
  }

  public final boolean isActive() {
    return active;
  }

  public final void setActive(boolean active) {
    SwtThreads.checkSwtThread();
    // Setting the value it already has fires no change notification.
    if (this.active == active) return;
    this.active = active;
    notifyChanged();
  }

  public final RevisionMetadata getSelected() {
    return selection != null ? (RevisionMetadata)selection.getValue() : null;
  }

  public final List getRevisions() {
    return selection != null ? selection.getValues() : Collections.emptyList();
  }

  public final void setSelected(RevisionMetadata selected) {
    // Asserts that bind has run with a non-null field.
    Log2.assertTrue(selection != null);
    selection.setValue(selected);
    notifyChanged();
  }

  public final void bind(AnnotatePanel boundView, GroupField groupField) {
    ModelCaretListener caretListener = new ModelCaretListener(this);
    boundView.setSettings(caretListener);
    // A null field is accepted; getSelected then returns null and getRevisions returns an empty
    // list.
    selection = groupField;
    if (groupField != null) {
      groupField.setChangeListener(new ModelEditorListener(this));
    }
    notifyChanged();
  }
}
