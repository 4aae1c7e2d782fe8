/*
 * Turns each blame column event into a style switch on the panel. The changes-since and age events
 * first push their value into the matching colorizer, and the author event just selects the detail
 * panel.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class AnnotateEventListener2 implements BlameColumnVisitor {
  @NotNull
  final AnnotatePanel view;

  AnnotateEventListener2(AnnotatePanel view) {
    this.view = view;
  }

  @Override
  public void visitChangesSince(@NotNull ChangesSinceColumn filterEvent) {
    view.revisionTable.setSelectedRevision(filterEvent.getSelectedRevision());
    view.setStyle(view.revisionTable);
  }

  @Override
  public void visitAge(@NotNull AgeColumn modeEvent) {
    view.historyPanel.setMode(modeEvent.hasAgeFilter());
    view.setStyle(view.historyPanel);
  }

  @Override
  public void visitAuthor(@NotNull BlameAuthorColumn detailEvent) {
    view.setStyle(view.detailPanel);
  }
}
