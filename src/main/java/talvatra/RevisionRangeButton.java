/*
 * Button that opens the log browser detached with itself as callback, then writes the string it
 * gets back into the revision-range input.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevisionRangeButton extends ToolButton implements ValueCallback {
  private final LogBrowser source;
  private final RevisionRangesInput rangeModel;

  public RevisionRangeButton(RevisionRangesInput rangeModel, LogBrowser source) {
    super(Icons3.getEditorChooser(), DialogMessages.withEllipsis("Select"));
    this.source = source;
    this.rangeModel = rangeModel;
  }

  @Override
  protected void onClick() {
    source.showDetached(this);
  }

  public void selectRange(@NotNull String ranges) {
    rangeModel.setRanges(ranges);
  }

  @Override
  public void consume(@NotNull Object value) {
    // A value that is not a String fails the cast with ClassCastException.
    selectRange((String) value);
  }
}
