/*
 * Compares two local items chosen by the user. perform first requires that both file names map to
 * the same comparator settings, then builds a CompareSide for each item and lets
 * CompareUtil.shouldOpenCompare decide, which may already show property changes. If the compare
 * should open, it runs in one of three ways chosen by the settings: an external two-file tool, one
 * single-file action per file, or the built-in FileCompareWindow. perform returns null on every
 * path.
 */
package talvatra;

import java.io.File;

public final class FileCompareTask implements Operation {
	private final LocalRoot left;
	private final LocalRoot right;
	private final CompareContext context;
	private final RepositoryContext2 selection;
	private final DialogDisplayer owner;
	private final PanelFactory options;
	private final LocatorConfig listener;
	private final Callbacks viewSettings;

	public FileCompareTask(final LocalRoot left, final LocalRoot right, final CompareContext context, final RepositoryContext2 selection, final DialogDisplayer owner, final PanelFactory options, final LocatorConfig listener, final Callbacks viewSettings) {
		this.left = left;
		this.right = right;
		this.context = context;
		this.selection = selection;
		this.owner = owner;
		this.options = options;
		this.listener = listener;
		this.viewSettings = viewSettings;
	}

	@Override
	public EdtRunnable perform(final Context execContext, final CommandRequest request, final CancelToken callback) {
		IgnoreBinaryMimeSettings mimeSettings = this.context.getMimeSettings();
		FileCompareSettings leftSettings = mimeSettings.findComparator(this.left.getName());
		FileCompareSettings rightSettings = mimeSettings.findComparator(this.right.getName());
		// Settings are compared by identity, so both names must resolve to the very same settings
		// object; otherwise a message is shown and nothing opens.
		if (leftSettings != rightSettings) {
			Dialogs.showSimple("Compare Two Files", "Please assign the same file comparator for both file names.", null, false, this.owner);
			return null;
		} else {
			ClientContext2 clientContext = this.selection.getTarget();
			CompareSide leftSide = buildSide(this.left, clientContext);
			CompareSide rightSide = buildSide(this.right, clientContext);
			boolean openCompare = CompareUtil.shouldOpenCompare(leftSide, rightSide, this.left.getDisplayPath(), this.right.getDisplayPath(), this.context, this.options, this.owner);
			// A false result ends the operation, and by then any property compare that was wanted
			// has already been opened.
			if (!openCompare) {
				return null;
			} else {
				// Encoding handlers come from the repository cache for each side's revision. The
				// external tool uses their effective encodings, and the built-in window uses the
				// handlers themselves.
				EncodingHandler leftRev = this.context.getRepositoryCache().createHandler(leftSide.getRevision());
				EncodingHandler rightRev = this.context.getRepositoryCache().createHandler(rightSide.getRevision());
				File file1 = this.left.getFile();
				File file2 = this.right.getFile();
				// Only leftSettings is consulted below, which is enough because the identity check
				// above has made both settings the same object.
				if (leftSettings.isExternalCompare()) {
					FileCompareSettings.createTwoFileAction(leftSettings, file1, leftRev.getEffectiveEncoding(), this.left.getDisplayPath(), file2, rightRev.getEffectiveEncoding(), this.right.getDisplayPath(), this.viewSettings, this.owner).run();
				} else if (leftSettings.isFilePatternCompare()) {
					// Pattern-based comparators run once for each file, left first and then right.
					FileCompareSettings.createSingleFileAction(leftSettings, file1, this.viewSettings, this.owner).run();
					FileCompareSettings.createSingleFileAction(leftSettings, file2, this.viewSettings, this.owner).run();
				} else {
		                // An updater is attached only to a side whose source is a TranslatedFile,
		                // with Runnables.NO_OP as its callback; any other side gets null.
		                SideUpdater leftUpdater = leftSide.getSource() instanceof TranslatedFile ? new SideUpdater(this.left, leftRev, Runnables.NO_OP) : null;
		                SideUpdater rightUpdater = rightSide.getSource() instanceof TranslatedFile ? new SideUpdater(this.right, rightRev, Runnables.NO_OP) : null;
		                // Binary status is detected for each item using the ignore-binary flag
		                // from the mime settings.
		                CompareInput leftInput = new CompareInput(this.left.getDisplayPath(), leftSide.getSource(), leftRev, leftUpdater, CompareSide.detectBinary(this.left, execContext, mimeSettings.isIgnoreBinary()), this.left.getName());
		                CompareInput rightInput = new CompareInput(this.right.getDisplayPath(), rightSide.getSource(), rightRev, rightUpdater, CompareSide.detectBinary(this.right, execContext, mimeSettings.isIgnoreBinary()), this.right.getName());
		                FileCompareWindow.open(leftInput, rightInput, this.context, this.listener);
				}

				return null;
			}
		}
	}

	// Prefers the working copy file; falls back to the base revision when there is none.
	private static CompareSide buildSide(final LocalRoot item, final ClientContext2 clientContext) {
		SvnResource revision = TranslatedFile.forFile(item, clientContext);
		PropertyNameSource content = TranslatedFile.createFor(item, clientContext);
		if (revision != null) {
			// The working-copy side also carries the local file, while the base side passes null
			// in that position.
			return CompareSide.create(revision, content, revision, item.getFile(), null);
		} else {
			SvnResource baseRevision = RevisionFactory.forBase(item, clientContext);
			PropertyNameSource baseContent = RevisionFactory.createBaseContent(item, clientContext);
			return CompareSide.create(baseRevision, baseContent, baseRevision, null, null);
		}
	}
}
