/*
 * Menu action that opens the annotate dialog for one selected status entry. The availability check
 * gates the action on the selection's kinds and size. perform then builds an AnnotateView for the
 * entry's repository URL and shows it with an AnnotateJob. The job keeps a reference to this
 * action and reads the stored services from it when the user confirms.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class AnnotateAction extends ActionHandler2 {

  final ProjectWorkspace workspace;
  final LogHost host;
  final ChooserContext chooserContext;
  final MessageEditorFactory editorFactory;
  final SvnProvider svnProvider;
  final ProjectDefaults settings;
  final ApplicationPreferences preferences;

  public AnnotateAction(@NotNull final ActionState state, @NotNull final ProjectWorkspace workspace,
      @NotNull final LogHost host, @NotNull final ChooserContext chooserContext,
      @NotNull final ActionContext context,
      @NotNull final MessageEditorFactory editorFactory, @NotNull final SvnProvider svnProvider, @NotNull final ProjectDefaults settings,
      @NotNull final ApplicationPreferences preferences) {
    super(state, context);

    this.workspace = workspace;
    this.host = host;
    this.chooserContext = chooserContext;
    this.editorFactory = editorFactory;
    this.svnProvider = svnProvider;
    this.settings = settings;
    this.preferences = preferences;

    // Runs after every field is assigned, so anything it calls back on this object already sees
    // them set.
    initialize();
  }

  @Override
  protected boolean isApplicable(final ListTargets items, final TargetSet targets) {
    // Enabled only when the selection contains one of the blame operation's listed kinds and has
    // exactly one path.
    return items.allOf(BlameOperation.EXCLUDED_KINDS) &&
        items.size() == 1;
  }

  @Override
  protected void performWithTargets(final ActionState state, final TargetSet targets) {
    // The list-based perform below does the work; calling this target-set variant throws
    // BugException.
    throw new BugException();
  }

  @Override
  protected void perform(final ActionState state, final ListTargets items) {
    // Assumes exactly one entry is selected, as the availability check requires.
    final StatusEntry2 entry = Log2.requireNonNull(items.getSingle());

    // The same displayer is passed to the dialog and, through the job, becomes the blame
    // operation's progress displayer.
    final DialogDisplayer progress = context.getSettings();

    final AnnotateView view = new AnnotateView(entry.getReposUrl(), host, chooserContext, progress, preferences.getUiSettings().isEnabled());
    view.show(new AnnotateJob(this, view, entry, progress));
  }
}
