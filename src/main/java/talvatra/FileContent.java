package talvatra;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable result of loading one side: text lines, or info lines for binary or too-large files.
 */
public final class FileContent
{
    private static final Logger2 log = Loggers.getLogger("sc.filecompare");
	/**
	 * The camel-case key takes precedence; the hyphenated key is only the fallback.
	 */
	private static final boolean skipBinaryComparison = Settings.getBoolean("compare.skipBinaryComparison", Settings.getBoolean("compare.skip-binary-comparison", false));
	/**
	 * Limit on the bytes read per file, within 0 to Integer.MAX_VALUE; 0 turns the limit off (see
	 * limitSize).
	 */
	static final int maximumFileSize = Settings.getInt("compare.maximumFileSize", 0, Integer.MAX_VALUE, Settings.getInt("compare.maximum-file-size", 0, Integer.MAX_VALUE, 1000000));

	/**
	 * Lines of file as returned in {@link #getLines()}.
	 */
	private final List lines;
	/**
	 * Flag returned by {@link #isLoaded()}.
	 */
	private final boolean isLoaded;
	/**
	 * Line separator mode returned by {@link #getLineSeparator()}.
	 */
	private final LineSeparatorKind encoding;
	/**
	 * Field returned by {@link #isBinary()}.
	 */
	private final boolean isTypeKnown;

	/**
	 * Reports the result of a binary file detection
	 * @see InvalidCharInfo
	 * @param result detection result
	 * @param lines List to add the info lines to (strings)
	 * @param source Used to compute a checksum; nothing is reported if it is null
	 * @throws BinaryFileException if thrown while reading the source
	 * @throws FileTooLargeException if thrown while reading the source
	 */
	public static void addBinaryInfo(@NotNull InvalidCharInfo result, List lines, @Nullable InputStreamSource source)
		throws BinaryFileException, FileTooLargeException
	{
		if (source == null)
		{
			return;
		}

		// An empty description means the file was marked binary rather than detected from its
		// characters.
		final String chars = result.toString();
		if (chars.length() > 0)
		{
			lines.add("File is considered as binary: " + chars);
		}
		else
		{
			lines.add("File is marked as binary.");
		}

		if (skipBinaryComparison)
		{
			lines.add("Details skipped.");
			return;
		}

		final HashingSource hashSource = new HashingSource(source, null);

		// Stays empty when hashing fails, and the hash is then shown as "unknown".
		byte[] hash = new byte[0];
		try
		{
			//throws NoSuchAlgorithmException if SHA not supported
			hash = FileUtils3.computeSha1(hashSource);
		}
		catch (NoSuchAlgorithmException e)
		{
			log.debug(e.getMessage());
		}
		catch (FileTooLargeException|BinaryFileException e)
		{
			// These are IOException subclasses, so they must be caught and rethrown before the
			// general IOException handler, which only logs.
			throw e;
		}
		catch (IOException e)
		{
			log.error("Could not read " + source.toString(), e);
		}
		// Bytes counted while hashing; -1 if the stream was never opened.
		final long fileSize = hashSource.getLength();

		lines.add("File length: " + (fileSize >= 0 ? DecimalFormat.getNumberInstance().format(fileSize) : "unknown"));
		StringBuilder sb = new StringBuilder();
		sb.append("SHA hash   : ");
		if (hash.length > 0)
		{
			//display the hash as a hex number split up by blanks
			for (int i = 0; i<hash.length; i++)
			{
				//add a blank before each group of two bytes, counted from the end
				if (i > 0 && ((hash.length-i)%2 == 0))
				{
					sb.append(' ');
				}
				StringUtils.appendHex(hash[i], 2, sb);
			}
		}
		else
		{
			sb.append("unknown");
		}
		lines.add(sb.toString());
	}

	public static FileContent load(ReaderOpener factory,
								InputStreamSource source,
								InvalidCharInfo result,
								boolean allowExceptions,
								CancelToken callback)
		throws IOException, AbortException
	{
		// Raw list: may hold file lines or the strings added by addBinaryInfo and addTooLargeInfo.
		List lines = new ArrayList();
		boolean loaded = false;
		LineSeparatorKind separatorDetected = LineSeparatorKind.UNKNOWN;

		try
		{
			try
			{
				if (result != null)
				{
					addBinaryInfo(result, lines, source);
				}
				else
				{
					//return immediately if source is null
					TextFileContent format = readLines(source, factory, callback);
					lines = (format != null) ? format.getLines() : Collections.emptyList();
					if (format != null)
					{
						separatorDetected = format.getLineSeparator();
					}
				}
			}
			catch (FileTooLargeException e)
			{
				// A too-large file still counts as loaded; its content is a notice line.
				addTooLargeInfo(lines);
			}
			// A null source gives an empty, not-loaded result rather than an error.
			loaded = (source != null);
		}
		catch (IOException e)
		{
			// With allowExceptions the failure is swallowed and an unloaded content with whatever
			// lines were collected is returned.
			if (!allowExceptions)
			{
				throw e;
			}
			log.debug(e.getMessage());
		}
		catch (AbortException e)
		{
			if (!allowExceptions)
			{
				throw e;
			}
		}
		// The binary flag reflects only whether a detection result was given, not the file's
		// actual bytes.
		return new FileContent(lines, loaded, separatorDetected, result != null);
	}

	public static FileContent detectAndLoad(ReaderOpener factory,
								InputStreamSource source,
								@Nullable BinaryFileDetector detector,
								CancelToken callback)
		throws IOException, AbortException
	{
		//if maximum file size set to 0 or the source is null don't use a SizeLimitedSource source
		InputStreamSource theSource = limitSize(source);
		// Detection reads through the size-limited source, so it is bound by the same limit.
		final InvalidCharInfo info = detector != null ? detector.findInvalidChar(factory, theSource) : null;
		return load(factory, theSource, info, false, callback);
	}

	private FileContent(List lines, boolean loaded, LineSeparatorKind encoding, boolean binaryTest)
	{
		this.lines = lines;
		this.isLoaded = loaded;
		this.encoding = encoding;
		this.isTypeKnown = binaryTest;
	}

	public List getLines()
	{
		return lines;
	}

	public boolean isLoaded()
	{
		return isLoaded;
	}

	public LineSeparatorKind getLineSeparator()
	{
		return encoding;
	}

	public boolean isBinary()
	{
		return isTypeKnown;
	}

	public boolean isTypeKnown()
	{
		return isTypeKnown;
	}

	public LineSeparatorKind getEncoding()
	{
		return encoding;
	}

	private static InputStreamSource limitSize(InputStreamSource source)
	{
		// Only wraps when a limit is set; a null source is returned unchanged.
		return (source != null && maximumFileSize != 0) ? new SizeLimitedSource(source) : source;
	}

	private static void addTooLargeInfo(List lines)
	{
		lines.add("File is too large to display.");
	}

	private static TextFileContent readLines(InputStreamSource source, ReaderOpener factory, CancelToken callback)
		throws IOException, AbortException
	{
		return (source != null) ? TextFileContent.read(source, factory, callback) : null;
	}
}
