/*
 * Completes variable names in the arguments field. It reads the owner's availableVariables on
 * every call, so variables set after binding still take effect.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Offers completions for variables specified in compare commands as arguments.
 */
class VariableCompletionProvider extends AbstractCompleter {
  final CommandEditor owner;

  VariableCompletionProvider(final CommandEditor owner, final int completionTriggerLength) {
    super(completionTriggerLength);
    this.owner = owner;
  }

  @Override
  protected AuthnResult completeSuffix(final String prefix) {
    if (owner.availableVariables == null) {
      return null;
    }
    // Null entries are menu separators and are skipped. The prefix match is case-sensitive, and
    // null is returned when nothing matches or nothing is available.
    final List completions = new ArrayList();
    for (final Iterator iter = owner.availableVariables.iterator(); iter.hasNext();) {
      final LabeledOption variable = (LabeledOption)iter.next();
      if (variable == null) {
        continue;
      }
      final String name = variable.getLocalizedText();
      if (name.startsWith(prefix)) {
        completions.add(new VariableProposal(this, name, variable));
      }
    }
    return completions.size() > 0 ? new AuthnResult(completions, null) : null;
  }

  @Override
  public int findSuffixStart(final String text) {
    // The suffix starts at the last "${", or at 0 when there is none, because -1 is raised to 0.
    // For "a ${le" the suffix starts at 2.
    return Math.max(text.lastIndexOf("${"), 0);
  }
}
