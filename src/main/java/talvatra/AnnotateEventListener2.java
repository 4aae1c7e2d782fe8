package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Each selection-model event updates one style and makes it the active one.
 */
class AnnotateEventListener2 implements AnnotateListener {
  @NotNull
  final AnnotatePanel view;

  AnnotateEventListener2(AnnotatePanel view) {
    this.view = view;
  }

  @Override
  public void onFilterChanged(FilterEvent filterEvent) {
    view.revisionTable.setFilter(filterEvent.getFilter());
    view.setStyle(view.revisionTable);
  }

  @Override
  public void onModeChanged(ModeEvent modeEvent) {
    view.historyPanel.setMode(modeEvent.getMode());
    view.setStyle(view.historyPanel);
  }

  @Override
  public void onDetailChanged(DetailEvent detailEvent) {
    view.setStyle(view.detailPanel);
  }
}
