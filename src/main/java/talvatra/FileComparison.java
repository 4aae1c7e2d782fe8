/*
 * Loads the left and right content for a file comparison as a pair of FileContent objects. create
 * with a Boolean works as follows: null runs binary detection per side, true treats both sides as
 * binary and false reads both as text. The second create runs the detector on each side and falls
 * back to text, with a dialog, when detection fails. load uses FileContent.detectAndLoad, which
 * limits size and lets read and abort errors propagate. The create paths instead load with
 * allowExceptions set and wrap whatever still escapes in BugException.
 */
package talvatra;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class FileComparison
{
	private static final Logger2 log = Loggers.getLogger("sc.filecompare");
	private final FileContent left;
	private final FileContent right;

	public static FileComparison create(ReaderOpener leftFactory,
								   ReaderOpener rightFactory,
								   InputStreamSource leftSource,
								   InputStreamSource rightSource,
								   Boolean binary,
								   BinaryFileDetector detector,
								   DialogDisplayer parent)
	{
		if (detector == null)
		{
			// The index "5" is the zero-based position of detector in the parameter list.
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (binary == null)
		{
			return create(leftFactory, rightFactory, leftSource, rightSource, detector, parent);
		}
		else
		{
			// Both sides share one empty InvalidCharInfo when binary; a non-null value makes
			// FileContent.load report binary info in place of text lines.
			final InvalidCharInfo characterSet = binary ? new InvalidCharInfo() : null;
			return createIgnoringErrors(leftFactory, rightFactory, leftSource, rightSource, characterSet, characterSet);
		}
	}

	public static FileComparison create(ReaderOpener leftFactory,
								   ReaderOpener rightFactory,
								   InputStreamSource leftSource,
								   InputStreamSource rightSource,
								   BinaryFileDetector detector,
								   DialogDisplayer context)
	{
		// With a null detector both sides get null and are read as text.
		return createIgnoringErrors(leftFactory, rightFactory, leftSource, rightSource,
				detector != null ? detectFileType(leftFactory, leftSource, detector, context) : null,
				detector != null ? detectFileType(rightFactory, rightSource, detector, context) : null);
	}

	public static FileComparison load(ReaderOpener leftFactory,
								   ReaderOpener rightFactory,
								   InputStreamSource leftSource,
								   InputStreamSource rightSource,
								   BinaryFileDetector detector,
								   CancelToken callback)
		throws IOException, AbortException
	{
		// The left side is loaded first; if it throws, the right side is not read.
		FileContent left = FileContent.detectAndLoad(leftFactory, leftSource, detector, callback);
		FileContent right = FileContent.detectAndLoad(rightFactory, rightSource, detector, callback);
		return new FileComparison(left, right);
	}

	private FileComparison(@NotNull FileContent left, @NotNull FileContent right)
	{
		this.left = left;
		this.right = right;
	}

	public FileContent getLeft()
	{
		final FileContent result = left;
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public FileContent getRight()
	{
		final FileContent result = right;
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	private static FileComparison createIgnoringErrors(ReaderOpener leftFactory,
								   ReaderOpener rightFactory,
								   InputStreamSource leftSource,
								   InputStreamSource rightSource,
								   InvalidCharInfo leftSet,
								   InvalidCharInfo rightSet)
	{
		try
		{
			// load is asked to handle read errors itself (allowExceptions true); anything that
			// still escapes is wrapped in the unchecked BugException.
			final FileContent left = FileContent.load(leftFactory, leftSource, leftSet, true, CancelToken.NONE);
			final FileContent right = FileContent.load(rightFactory, rightSource, rightSet, true, CancelToken.NONE);
			return new FileComparison(left, right);
		}
		catch (IOException | AbortException e)
		{
			throw new BugException(e);
		}
	}

	/**
	 * Returns the detector's result, or null, meaning text, when the source cannot be read.
	 * FileNotFoundException must be caught before IOException because it is a subclass; it is
	 * logged at debug level, the others at error level. The dialog is shown only for a non-null
	 * source.
	 */
	private static InvalidCharInfo detectFileType(ReaderOpener factory, InputStreamSource source, @NotNull BinaryFileDetector detector, DialogDisplayer parent)
	{
        try
		{
			return detector.findInvalidChar(factory, source);
		}
		catch (FileNotFoundException e)
		{
			log.debug("", e);
			if (source != null)
			{
				Dialogs.showDialog("File Type Detector", "Could not detect file type (text/binary).", "Can't find '" + source.toString() + "'.", false, parent);
			}
			return null;
		}
		catch (IOException e)
		{
			log.error("", e);
			if (source != null)
			{
				Dialogs.showDialog("File Type Detector", "Could not detect file type (text/binary).", "Can't access '" + source.toString() + "': " + e.getMessage(), false, parent);
			}
			return null;
		}
	}
}
