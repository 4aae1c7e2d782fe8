/*
 * Action that takes a single entry from a list, a target set or a selection state. It builds a log
 * operation context and schedules a log task for the entry's change target. All three perform
 * variants route to unlockFromTask, which ignores a null entry. runUnlock is static, so callers
 * with their own context and consumer can schedule the same task.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class UnlockExecutionAction extends MultiActionHandler {
	private final MessageEditorFactory commandFactory;
	private final SvnProvider clientProvider;
	private final ProjectDefaults fileProvider;
	private final ApplicationPreferences revisionProvider;
	private final ChooserContext contextProvider;
	private final ProjectWorkspace taskRunner;
	private final LogHost host;

	public static void runUnlock(ChangeTarget target, LogOperationContext logContext, SvnContext svnContext, ContextConsumer consumer, DialogDisplayer displayer) {
		// The filter factory is given whether the target is a file, along with its path.
		RevisionFilterFactory filter = new RevisionFilterFactory(target.isFile(), target.getPath());
		// The scheduled command is handed to the consumer rather than run here.
		SimpleOperationCommand command = SimpleOperationCommand.createScheduled(svnContext, new LogTask(target.getPath(), filter, displayer, logContext));
		consumer.accept(command);
	}

	public UnlockExecutionAction(@NotNull ActionState outputTab, @NotNull ProjectWorkspace parentFrame, @NotNull LogHost parentWindow, ChooserContext repositoryContext, @NotNull ActionContext context, MessageEditorFactory panelFactory, @NotNull SvnProvider revisionSet, @NotNull ProjectDefaults clientFactory, @NotNull ApplicationPreferences changeSet) {
		super(outputTab, context);
		this.contextProvider = repositoryContext;
		this.taskRunner = parentFrame;
		this.host = parentWindow;
		this.commandFactory = panelFactory;
		this.clientProvider = revisionSet;
		this.fileProvider = clientFactory;
		this.revisionProvider = changeSet;
		// Called last, after every field has been assigned.
		this.initialize();
	}

	@Override
	protected boolean isApplicable(@NotNull ListTargets action, @NotNull TargetSet clipboardSelection, @NotNull SelectionState clipboardMetadata) {
		// Applicable when the list targets all match and are all modified, when the target set
		// reports a single target, or when the selection state reports all entries flagged.
		boolean flaggedLocal = action.isAllMatch() && action.isAllModified();
		boolean anyMatch = clipboardSelection.isSingleTarget(true);
		boolean hasFlag = clipboardMetadata.allFlagged(true);
		return flaggedLocal || anyMatch || hasFlag;
	}

	@Override
	protected void performWithTargets(@NotNull ActionState outputTab, @NotNull TargetSet initialPath) {
		this.unlockFromTask(initialPath.getSingleTarget());
	}

	@Override
	protected void perform(@NotNull ActionState name, @NotNull ListTargets saveTargets) {
		this.unlockFromTask(Log2.requireNonNull(saveTargets.getSingle()));
	}

	@Override
	protected void performWithState(@NotNull ActionState outputTab, @NotNull SelectionState initialPath) {
		// getFileNodeOrNull may yield null, which unlockFromTask ignores.
		this.unlockFromTask(initialPath.getFileNodeOrNull());
	}

	private void unlockFromTask(AbstractEntry fileEntry) {
		if (fileEntry == null) {
			return;
		}

		RunnableManager contextConsumer = this.context.getRepositoryTree();
		ChangeTarget target = fileEntry.getChangeTarget();
		// The action context serves as both revision listener and action context. Its
		// getLocatorConfig method reference acts as the revision range locator.
		LogOperationContext logContext = LogOperationContext.create(this.context, this.context::getLocatorConfig, this.taskRunner.getParentFrame(), this.context, this.host, this.contextProvider, this.commandFactory, this.clientProvider, this.fileProvider, this.revisionProvider);
		DialogDisplayer displayer = this.context.getSettings();
		// The repository tree receives the scheduled command, and the context's settings act as
		// dialog displayer.
		runUnlock(target, logContext, this.context, contextConsumer, displayer);
	}
}
