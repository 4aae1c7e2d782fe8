package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The super constructor calls the overridden hooks (createBar, canShowTop, canShowBottom) before
 * the fields are set, so while it runs the hooks read the constructor's arguments from pending.
 */
class AnnotateTable extends SyntaxTextEditor {
  private static final ThreadLocal<Arguments> pending = new ThreadLocal<>();

  private record Arguments(AnnotationPane owner, AnnotateTooltipFormatter formatter, boolean canShowTop, boolean canShowBottom) {
  }

  final AnnotateTooltipFormatter formatter;
  final boolean canShowTop;
  final boolean canShowBottom;
  final AnnotationPane owner;

  AnnotateTable(AnnotationPane owner, Composite parent, EditorCallbacks callbacks, TextEditOptions options, LineModel2 lineModel, AnnotateTooltipFormatter formatter, boolean canShowTop, boolean canShowBottom) {
    super(withPending(parent, new Arguments(owner, formatter, canShowTop, canShowBottom)), callbacks, options, lineModel);
    pending.remove();
    this.owner = owner;
    this.formatter = formatter;
    this.canShowTop = canShowTop;
    this.canShowBottom = canShowBottom;
  }

  private static Composite withPending(Composite parent, Arguments arguments) {
    pending.set(arguments);
    return parent;
  }

  /**
   * The pending arguments while the super constructor runs (owner, never null, is not yet set),
   * the fields after.
   */
  private Arguments arguments() {
    return owner == null ? pending.get() : new Arguments(owner, formatter, canShowTop, canShowBottom);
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
