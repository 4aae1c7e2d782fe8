/*
 * Matches server settings by their server-with-port text. Before compiling, each pattern is
 * wrapped with wildcards so that it matches anywhere in the text.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.CompiledMatcher;
import talvatra.FilterMatcher;

class PatternFilter extends FilterMatcher {
  final SshSettingsPanel owner;

  PatternFilter(SshSettingsPanel owner, boolean acceptNull) {
    super(acceptNull);
    this.owner = owner;
  }

  @NotNull
  @Override
  public CompiledMatcher compile(@NotNull String expression) {
    // Adds a leading or trailing '*' unless that end already holds '*' or '?'. For example, "host"
    // becomes "*host*" and "?x" becomes "?x*".
    if (!expression.startsWith("*") && !expression.startsWith("?")) {
      expression = "*" + expression;
    }
    if (!expression.endsWith("*") && !expression.endsWith("?")) {
      expression += "*";
    }
    return super.compile(expression);
  }

  public String describe(@NotNull SshServerSettings item) {
    return item.getServerWithPort();
  }

  @Override
  public String toText(@NotNull Object o) {
    return describe((SshServerSettings) o);
  }
}
