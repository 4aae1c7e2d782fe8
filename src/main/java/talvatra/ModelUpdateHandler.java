/*
 * Handles merge pane redraw notices. It clears the three line models and pushes history; on a
 * dirty update it either jumps to the first change after a loadDiff, selecting pane 0 if there is
 * none, or realigns the active pane. Rulers, highlights and group listeners are refreshed on every
 * call.
 */
package talvatra;

class ModelUpdateHandler implements RedrawListener {
    final AreaPanel owner;
    ModelUpdateHandler(AreaPanel owner) { this.owner = owner;}
    @Override
    public void stateChanged(final StyleInfo info, final boolean dirty) {
      owner.leftPane.getModel().clear();
      owner.rightPane.getModel().clear();
      owner.mergePane.getModel().clear();

      owner.pushHistory();
      if (dirty) {
        if (owner.hasPendingResult) {
          if (!owner.applyNextHunk()) {
            owner.layout.selectPane(0);
          }
          owner.hasPendingResult = false;
        } else {
          owner.history.alignBlock(owner.getActivePane());
        }
      }

      // Update state
      owner.leftRefresher.refresh();
      owner.rightRefresher.refresh();

      // Update diff info
      owner.refreshHighlights();
      owner.fireGroupChanged();
    }
  }
