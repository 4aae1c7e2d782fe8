/*
 * Provides one completion item per variable, labeled with its name. Page 0 renders it through the
 * default item rendering, and any other page shows " ... " followed by the variable's default text
 * in color spec 16.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ColorSpec;

class VariableProposal extends CompletionItem {
  final LabeledOption variable;
  final VariableCompletionProvider provider;

  VariableProposal(final VariableCompletionProvider provider, final String variableName, final LabeledOption variable) {
    super(variableName);
    this.provider = provider;
    this.variable = variable;
  }

  @Override
  public void render(final int currentPageIndex, final ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (currentPageIndex == 0) {
      super.render(currentPageIndex, actionBuilder);
    } else {
      actionBuilder.append(" ... " + variable.getDefaultText(), new ColorSpec(16));
    }
  }
}
