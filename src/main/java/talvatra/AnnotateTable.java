package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The constructor stores the fields before super because the super constructor calls the
 * overridden hooks (createBar, canShowTop, canShowBottom), which read them.
 */
class AnnotateTable extends SyntaxTextEditor {
  final AnnotateTooltipFormatter formatter;
  final boolean canShowTop;
  final boolean canShowBottom;
  final AnnotationPane owner;

  AnnotateTable(AnnotationPane owner, Composite parent, EditorCallbacks callbacks, TextEditOptions options, LineModel2 lineModel, AnnotateTooltipFormatter formatter, boolean canShowTop, boolean canShowBottom) {
    this.owner = owner;
    this.formatter = formatter;
    this.canShowTop = canShowTop;
    this.canShowBottom = canShowBottom;
    super(parent, callbacks, options, lineModel);
  }

  @Override
  protected Control createHeader(@NotNull Composite parent) {
    return null;
  }

  /**
   * Side effect: publishes the gutter as the owner's view.
   */
  @Override
  @NotNull
  protected GutterIndicator createBar(@NotNull Composite parent) {
    owner.view = new AnnotateBody(parent, this, formatter);
    return owner.view;
  }

  @Override
  protected boolean canShowTop() {
    return canShowTop;
  }

  @Override
  protected boolean canShowBottom() {
    return canShowBottom;
  }
}
