/*
 * Location field for editing an externals URL. It builds its control as an ExternalsEditorModel
 * that points back to this field, so the model can reach the RelativeUrlResolver held here to
 * resolve and suggest relative URLs. The text accessors go straight to the combo editor inside
 * that control.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

final class ExternalsEditorField extends CompositeLocationModel
{
  final RelativeUrlResolver urlProvider;

  public ExternalsEditorField(String fieldCaption, Composite parent, SvnFieldContext target, DialogDisplayer owner, boolean suggestHead, RelativeUrlResolver urlProvider)
  {
    super(fieldCaption, parent, target, owner, suggestHead, true);
    if (fieldCaption == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (urlProvider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));

    // The model reads this resolver through its owner reference each time it resolves or lists
    // URLs.
    this.urlProvider = urlProvider;
  }

  @Override
  protected LocationControl createControl(String fieldCaption, Composite parent)
  {
    return new ExternalsEditorModel(this, fieldCaption, parent, true);
  }

  /**
   * Writes the raw text into the editor and does not parse it as a repository URL, unlike the
   * model's setUrl.
   */
  public void setText(String text) {
    getControl().getControl().setValue(text);
  }

  public String getText() {
    return getControl().getControl().getValue();
  }
}
