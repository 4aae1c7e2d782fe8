package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The super constructor calls the overridden hooks (createBar, canShowTop, canShowBottom) before
 * the fields are set, so while it runs the hooks read the constructor's arguments from PENDING.
 */
class AnnotateTable extends SyntaxTextEditor {
  private static final PendingArgument<Arguments> PENDING = new PendingArgument<>();

  private record Arguments(AnnotationPane owner, AnnotateTooltipFormatter formatter, boolean canShowTop, boolean canShowBottom) {
  }

  final AnnotateTooltipFormatter formatter;
  final boolean canShowTop;
  final boolean canShowBottom;
  final AnnotationPane owner;

  AnnotateTable(AnnotationPane owner, Composite parent, EditorCallbacks callbacks, TextEditOptions options, TextViewColors lineModel, AnnotateTooltipFormatter formatter, boolean canShowTop, boolean canShowBottom) {
    super(PENDING.set(new Arguments(owner, formatter, canShowTop, canShowBottom), parent), callbacks, options, lineModel);
    PENDING.clear();
    this.owner = owner;
    this.formatter = formatter;
    this.canShowTop = canShowTop;
    this.canShowBottom = canShowBottom;
  }

  /**
   * The pending arguments while the super constructor runs (owner, never null, is not yet set),
   * the fields after.
   */
  private Arguments arguments() {
    return owner == null ? PENDING.get(null) : new Arguments(owner, formatter, canShowTop, canShowBottom);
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
    Arguments arguments = arguments();
    arguments.owner().view = new AnnotateBody(parent, this, arguments.formatter());
    return arguments.owner().view;
  }

  @Override
  protected boolean canShowTop() {
    return arguments().canShowTop();
  }

  @Override
  protected boolean canShowBottom() {
    return arguments().canShowBottom();
  }
}
