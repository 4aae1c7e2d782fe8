/*
 * Compares working copy items with their pristine base. startCompare asks about a large selection
 * and then runs a CompareLauncher; for each item processItem builds the base and working
 * revisions, their encoding handlers and CompareSide values, and calls compareFiles. compareFiles
 * picks one of three viewers by file name: an external tool given a temp base file and the working
 * file, a pattern tool given each file on its own, or the built-in window whose working side
 * carries a SideUpdater. getBaseFile and writeTempFile turn the base content into a temp file for
 * the tools.
 */
package talvatra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import lombok.SneakyThrows;

/**
 * Compares a working copy item with its pristine base, one item at a time, through the ItemCommand
 * loop.
 */
public final class CompareWithBaseTask extends ItemCommand {
	/**
	 * Statuses a selection may carry and still be compared; the compare command handler checks
	 * every root against it.
	 */
	public static final Set skipStatuses;
	/**
	 * Per-task state fixed at construction and passed unchanged to compareFiles for every item.
	 */
	private final PanelFactory options;
	private final LocatorConfig listener;
	private final RepositoryContext2 selection;
	private final boolean compareProperties;
	private final CompareContext compareContext;
	private final Runnable onFinish;
	private final DialogDisplayer owner;
	private final Callbacks viewSettings;

	/**
	 * Writes the base content to a temp file named after the item, or after its move source when
	 * the item was moved, so external tools see the original name.
	 */
	public static File getBaseFile(final LocalRoot item, final InputStreamSource source, final String nameSuffix, final Context context) {
		// Starts from the item's own name; the status lookup below may replace it.
		String name = item.getName();
		try {
			// A failing status lookup is swallowed by the catch below, which leaves the item's own
			// name in place.
			String src = context.getClient().getStatusOf(item.getFile(), false).getMovedFromAbspath();
			if (src != null) {
				// Only the last path element is kept: a move source of /wc/old/a.txt gives a.txt.
				name = new File(src).getName();
			}
		} catch (SubversionException e) {
			// use default name
		}

		return writeTempFile(name, source, nameSuffix);
	}

	/**
	 * With a null source the temp path is deleted and still returned, so callers get a path to a
	 * file that does not exist rather than null.
	 */
	@SneakyThrows
	public static File writeTempFile(final String name, InputStreamSource source, final String nameSuffix) {
		try {
			File tempFile = TempFiles.createTempFile("compare", nameSuffix, name);

			if (source != null) {
				// Both streams are closed in finally blocks, so a read or write failure still
				// releases them.
				InputStream in = source.openStream();
				in = new BufferedInputStream(in);
				try {
					OutputStream out = new FileOutputStream(tempFile);
					out = new BufferedOutputStream(out);

					try {
						// Byte by byte, made cheap by the buffered streams on both sides.
						for (int i = in.read(); i != -1; i = in.read()) {
							out.write(i);
						}
					} finally {
						// Closing the output before the input flushes the buffered bytes even when
						// reading fails.
						out.close();
					}
				} finally {
					in.close();
				}
			} else {
				tempFile.delete();
				return tempFile;
			}

			// Read-only so an external tool cannot edit the snapshot and suggest it changed the
			// repository.
			tempFile.setReadOnly();
			return tempFile;
		} catch (IOException e) {
			// An IOException from creating, reading or writing is rethrown wrapped in
			// TalvaTraException; @SneakyThrows lets other checked exceptions escape undeclared.
			throw new TalvaTraException(e);
		}
	}

	/**
	 * Asks before comparing a large selection; the launcher runs only if the user goes on.
	 */
	public static void startCompare(final List items, final boolean compareProperties, final CompareContext compareContext, final Runnable onFinish, final ContextConsumer consumer, final RepositoryContext2 selection, final DialogDisplayer owner, final PanelFactory options, final LocatorConfig listener, final Callbacks viewSettings) {
		// The launcher is built up front with every argument and handed to confirmLargeSelection
		// as the step that starts the compare.
		CompareLauncher compareLauncher = new CompareLauncher(items, compareProperties, compareContext, onFinish, owner, selection, options, listener, viewSettings, consumer);
		OpenFilesActionHandler.confirmLargeSelection(items, compareContext.getListeners(), owner, CompareMessages.getLargeSelectionTitle(), CompareMessages.getLargeSelectionMessage(), compareLauncher);
	}

	public static void compareFiles(final LocalRoot item, final boolean compareProperties, final EncodingHandler revision, final EncodingHandler workingCopy, final CompareSide left, final CompareSide right, final PanelFactory options, final LocatorConfig listener, final Runnable onFinish, final CompareContext compareContext, final Context context, final DialogDisplayer owner, final Callbacks viewSettings) {
		// The argument numbers count from zero: left is parameter 4 and right is parameter 5.
		if (left == null) {
			throw new IllegalArgumentException("Argument " + 4 + " for @NotNull parameter must not be null");
		} else if (right == null) {
			throw new IllegalArgumentException("Argument " + 5 + " for @NotNull parameter must not be null");
		} else {
			// Passing no compare context when properties are skipped makes sameExistence false, so
			// no property compare is built.
			boolean openCompare = CompareUtil.shouldOpenCompare(left, right, item.getDisplayPath(), null, compareProperties ? compareContext : null, options, owner);
			// When shouldOpenCompare answers false nothing is opened and onFinish is not run here.
			if (openCompare) {
				IgnoreBinaryMimeSettings mimeSettings = compareContext.getMimeSettings();
				// The comparator is chosen from the item's name alone, not its path.
				FileCompareSettings compareSettings = mimeSettings.findComparator(item.getName());
				String baseTitle = "Pristine Copy";
				String currentTitle = "Working Copy";

				// External tool first, then per-file pattern tool, then the built-in window; only
				// the built-in window gets an updater that can write back to the working copy.
				if (compareSettings.isExternalCompare()) {
					// For an item a.txt the titles become "Pristine Copy of a.txt" and "Working
					// Copy of a.txt".
					String suffix = " of " + item.getName();
					// The base is written to a temp file, while the working side is the real
					// working copy file.
					File baseFile = getBaseFile(item, left != null ? left.getSource() : null, "base", context);
					File current = item.getFile();
					// Each side passes its own handler's effective encoding to the tool.
					FileCompareSettings.createTwoFileAction(compareSettings, baseFile, revision.getEffectiveEncoding(), baseTitle + suffix, current, workingCopy.getEffectiveEncoding(), currentTitle + suffix, viewSettings, owner).run();
				} else if (compareSettings.isFilePatternCompare()) {
					File baseFile = getBaseFile(item, left != null ? left.getSource() : null, "base", context);
					File wcFile = item.getFile();
					FileCompareSettings.createSingleFileAction(compareSettings, baseFile, viewSettings, owner).run();
					// Pattern tools get one file each, so the base and working file are opened
					// separately.
					FileCompareSettings.createSingleFileAction(compareSettings, wcFile, viewSettings, owner).run();
				} else {
					// The updater holds the working copy handler and onFinish; only the right
					// input receives it, and the left input gets null.
					SideUpdater updater = new SideUpdater(item, workingCopy, onFinish);
					// Binary detection is done once from the working item and shared by both
					// sides.
					Boolean binary = CompareSide.detectBinary(item, context, mimeSettings.isIgnoreBinary());
					// Both inputs are named after the item itself, not after the move source that
					// getBaseFile uses for temp files.
					CompareInput leftInput = new CompareInput(baseTitle, left != null ? left.getSource() : null, revision, null, binary, item.getName());
					CompareInput rightInput = new CompareInput(currentTitle, right != null ? right.getSource() : null, workingCopy, updater, binary, item.getName());
					CompareWindowOpener.open(item.getDisplayPath(), leftInput, rightInput, compareContext, listener);
				}
			}
		}
	}

	/**
	 * Passes the files and a progress text with a {0} placeholder to ItemCommand.
	 */
	CompareWithBaseTask(final List files, final boolean compareProperties, final CompareContext compareContext, final Runnable onFinish, final DialogDisplayer owner, final RepositoryContext2 selection, final PanelFactory options, final LocatorConfig listener, final Callbacks viewSettings) {
		super(files, "Comparing {0}");
		this.compareProperties = compareProperties;
		this.compareContext = compareContext;
		this.onFinish = onFinish;
		this.owner = owner;
		this.selection = selection;
		this.options = options;
		this.listener = listener;
		this.viewSettings = viewSettings;
	}

	/**
	 * Called for one item at a time; all revisions and contents are resolved against the
	 * selection's target.
	 */
	@Override
	protected void processItem(final LocalRoot item, final Context context) {
		// "left" names here hold the working copy and "right" names the base; they are swapped
		// below so the base shows on the left.
		SvnResource leftRevision = TranslatedFile.forFile(item, this.selection.getTarget());
		PropertyNameSource leftContent = TranslatedFile.createFor(item, this.selection.getTarget());
		SvnResource rightRevision = RevisionFactory.forBase(item, this.selection.getTarget());
		PropertyNameSource rightContent = RevisionFactory.createBaseContent(item, this.selection.getTarget());
		RepositoryCache cache = this.compareContext.getRepositoryCache();
		// Both handlers come from the shared repository cache: revision for the base, workingCopy
		// for the working file.
		EncodingHandler revision = cache.createHandler(rightRevision);
		EncodingHandler workingCopy = cache.createHandler(leftRevision);
		File targetFile = item.getFile();
		// Both sides point at the same working file, each with its own revision and content.
		CompareSide left = CompareSide.create(rightRevision, rightContent, rightRevision, targetFile, null);
		CompareSide right = CompareSide.create(leftRevision, leftContent, leftRevision, targetFile, null);
		compareFiles(item, this.compareProperties, revision, workingCopy, left, right, this.options, this.listener, this.onFinish, this.compareContext, context, this.owner, this.viewSettings);
	}

	static {
		// The set is the union of the flagged kinds and the unversioned status, built once when
		// the class loads.
		skipStatuses = NodeStatus2.plus(NodeStatus2.FLAGGED_KINDS, NodeStatus2.UNVERSIONED);
	}
}
