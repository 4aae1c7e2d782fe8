/*
 * Save action bound to one document that also reports its enabled state through callback. It
 * listens to the document, so each modification or content replacement triggers refresh. It is
 * enabled when a document and a source provider are set and the document has changed since the
 * recorded content state. setDocument moves the listener to the new document and records its
 * current state as both baselines. Saving goes through LineSeparatorChooser with a
 * SaveLinesConsumer continuation; confirmSaveThen asks the user first.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class EditableFileModel extends Action2 implements RefreshableListener
{
	private final ChangeCallback callback;
	final DialogDisplayer context;
	Dx document;
	TextDocument documentType;
	ComparePreviewSource sourceProvider;
	HasLineSeparator settings;

	/**
	 * Baseline taken in setDocument; isSavedContentChanged compares against it.
	 */
	private Object savedContent;
	Object content;

	public EditableFileModel(@NotNull ChangeCallback callback, @NotNull DialogDisplayer context)
	{
		this.callback = callback;
		this.context = context;
		// Reports the initial enabled state to the callback as soon as the object exists.
		refreshTitle();
	}

	@Override
	protected void execute()
	{
		saveThen(Runnables.NOOP);
	}

	@Override
	protected void onUpdate()
	{
		refreshTitle();
	}

	@Override
	protected boolean computeEnabled()
	{
		// All three conditions must hold; a document without a source provider can never be saved
		// from here.
		return super.computeEnabled() && document != null && sourceProvider != null
				&& document.hasChangedSince(content);
	}

	@Override
	public void onModified()
	{
		refresh();
	}

	@Override
	public void contentReplaced()
	{
		refresh();
	}

	public boolean isMissingSource()
	{
		return document == null || sourceProvider == null;
	}

	public boolean isContentChanged()
	{
		return document == null ? false : document.hasChangedSince(content);
	}

	public boolean isSavedContentChanged()
	{
		return document == null ? false : document.hasChangedSince(savedContent);
	}

	public void setDocument(Dx document, TextDocument type, ComparePreviewSource source,
                            HasLineSeparator settings)
	{
		// Detaching from the old document first stops its edits from refreshing this action after
		// the swap.
		if (this.document != null)
		{
			this.document.removeListener(this);
		}
		this.document = document;
		this.documentType = type;
		this.sourceProvider = source;
		this.settings = settings;
		if (document != null)
		{
			document.addListener(this);
			// Setting both baselines to the current state makes a freshly attached document count
			// as unchanged.
			content = document.getState();
			savedContent = content;
		}
		refresh();
	}

	public boolean hasUnsavedChanges()
	{
		// Stricter than computeEnabled: a document type is also required.
		return document != null && documentType != null && sourceProvider != null && isContentChanged();
	}

	public void confirmSaveThen(final Runnable runnable)
	{
		final ConfirmationDialog dialog = new ConfirmationDialog("File Changed", "Do you want to save your changes?", "Your changes will be lost, if you don't save them.", "Save", "Discard", true, true, context);
		dialog.show(new RunnableAction(this, runnable));
	}

	/**
	 * Called once the document was written and its state recorded; the action takes the saved
	 * state over, so it is no longer enabled for the same content.
	 */
	void afterSave()
	{
		refresh();
	}

	private void refreshTitle()
	{
		callback.onChanged(isEnabled());
	}

	private void saveThen(Runnable runnableIfSaved)
	{
		// we don't know how to save the file
		if (document == null || sourceProvider == null)
		{
			return;
		}

		LineSeparatorChooser.choose(settings, sourceProvider.getProvider(),
			null, null, context,
			new SaveLinesConsumer(this, runnableIfSaved),
			Runnables.NOOP);
	}
}
