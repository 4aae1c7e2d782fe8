/*
 * Message-editor factory that hands every create call, together with the spell-checker source it
 * was built with, to MessageHistoryPanel.createTextPanel; instances come only from of.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class DefaultMessageEditorFactory implements MessageEditorFactory {

  public static MessageEditorFactory of(@NotNull final SpellCheckerSource config) {
    return new DefaultMessageEditorFactory(config);
  }

  private final SpellCheckerSource config;

  private DefaultMessageEditorFactory(@NotNull final SpellCheckerSource config) {
    this.config = config;
  }

  @Override
  public StyledTextEditor create(String title, @NotNull DialogDisplayer displayer, @NotNull Composite parent) {
    return MessageHistoryPanel.createTextPanel(title, config, displayer, parent);
  }
}
