/*
 * Decides whether a two-sided file compare should be opened, and opens the property compare itself
 * where properties differ. shouldOpenCompare builds a PropertyComparison only when both sides
 * exist or neither does. It then compares contents as streams, wrapping each non-binary side in
 * TextNormalizingStream, and asks the user through confirmation dialogs in the cases that are not
 * clear-cut. It must run off the SWT thread.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public final class CompareUtil {
	private static final Logger2 LOG = Loggers.getLogger("talvatra.quickCompare");

	public static boolean shouldOpenCompare(final CompareSide left, final CompareSide right, final String leftLabel, final String rightLabel, final SvnContext2 compareContext, final PanelFactory options, final DialogDisplayer owner) {
		if (left == null) {
			throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
		} else if (right == null) {
			throw new IllegalArgumentException("Argument " + 1 + " for @NotNull parameter must not be null");
		} else {
			SwtThreads.checkNotSwtThread();
			InputStreamSource sourceLeft = left.getSource();
			InputStreamSource sourceRight = right.getSource();
			PropertyComparison propertyOption = null;
			// Properties are compared only when both sources are present or both are absent, and
			// never without a compare context, so propertyOption stays null when only one side
			// exists.
			if (sameExistence(sourceLeft, sourceRight, compareContext)) {
				propertyOption = PropertyComparison.create(left.getContent(), right.getContent(), leftLabel, rightLabel, compareContext, options, owner);
			}

			// With no content on either side, only properties can differ. Differing properties
			// open at once, equal properties open only if the user confirms, and in both cases the
			// file compare is never opened.
			if (sourceLeft == null && sourceRight == null) {
				if (propertyOption != null && (!propertyOption.isEqual() || Dialogs.confirm("Show Changes", "The properties are equal. Shall the property compare be opened anyway?", "To anyhow see the properties, click \'Open\'.", "Open", false, owner))) {
					propertyOption.open();
				}

				return false;
			} else {
				boolean equalContent = contentsEqual(sourceLeft, isBinaryContent(left), sourceRight, isBinaryContent(right));
				// A missing property comparison counts as equal properties.
				boolean equalProperties = propertyOption == null || propertyOption.isEqual();
				// Equal content with different properties opens only the properties and returns
				// false. Both equal asks whether to open anyway. Both different shows the prompt.
				// Different content alone returns true.
				if (equalContent && !equalProperties) {
					propertyOption.open();
					return false;
				} else if (equalContent && equalProperties) {
					return Dialogs.confirm("Show Changes", "Both file contents are equal. Should the file compare be opened anyway?", "To see the file contents, click \'Open\'.", "Open", false, owner);
				} else if (!equalProperties) {
					ShowChangesPrompt prompt = new ShowChangesPrompt(owner);
					int option = prompt.getOption();
					// the user asked to see the property changes as well
					if (option == 8) {
						propertyOption.open();
					}

					// Any prompt result other than -1 opens the file compare, including the choice
					// that has just opened the properties.
					return option != -1;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Binary status is decided in this order: an explicit override wins, then the property names
	 * if there are any, then sniffing the stream. A missing source counts as text, and a read
	 * failure counts as binary.
	 */
	private static boolean isBinaryContent(final CompareSide input) {
		if (input == null) {
			throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
		} else {
			Boolean binaryOverride = input.getBinaryOverride();
			if (binaryOverride != null) {
				return binaryOverride.booleanValue();
			} else {
				PropertyNameSource translated = input.getContent();
				if (translated != null) {
					Set types = translated.getPropertyNames();
					if (types != null) {
						return CompareSide.isBinaryType(types, false);
					}
				}

				InputStreamSource source = input.getSource();

				try {
					return source != null && FileUtils.isBinary(source.openStream());
				} catch (IOException e) {
					LOG.warn(e.getMessage(), e);
					return true;
				}
			}
		}
	}

	/**
	 * A null compare context always yields false, which leaves property comparison off in
	 * shouldOpenCompare.
	 */
	private static boolean sameExistence(final InputStreamSource sourceLeft, final InputStreamSource sourceRight, final SvnContext2 compareContext) {
		if (compareContext == null) {
			return false;
		} else {
			boolean existLeft = sourceLeft != null;
			boolean existRight = sourceRight != null;
			return existLeft == existRight;
		}
	}

	/**
	 * At least one source must be present. If only one side exists, the result is false, for
	 * example a file compared against nothing. The right stream is opened first and closed last,
	 * and each stream is closed in a finally block.
	 */
	private static boolean contentsEqual(final InputStreamSource left, final boolean binaryLeft, final InputStreamSource right, final boolean binaryRight) {
		Log2.assertTrue(left != null || right != null);

		if (left != null && right != null) {
			try {
				InputStream rightStream = binaryRight ? right.openStream() : new TextNormalizingStream(right.openStream());

				boolean equal;
				try {
					InputStream leftStream = binaryLeft ? left.openStream() : new TextNormalizingStream(left.openStream());

					try {
						equal = FileUtils3.streamsEqual(leftStream, rightStream);
					} finally {
						if (leftStream != null) {
							leftStream.close();
						}

					}
				} finally {
					if (rightStream != null) {
						rightStream.close();
					}

				}

				return equal;
			} catch (IOException e) {
				LOG.error("IO/error comparing binary files " + left + " and " + right + ": " + e.getLocalizedMessage());
				// An IO failure is logged and treated as equal content.
				return true;
			}
		}

		return false;
	}
}
