/*
 * A dialog for the built-in two-file compare, backed by one DiffMergeModel. open checks its
 * arguments and then constructs and displays the window through SwtThreads.runSync. The model is
 * created once, in createModel. It then reports whether there are changes, accepts them all in the
 * background step, and receives both texts in setupContent. Those overrides read viewer, so they
 * depend on createModel having run first.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

public final class FileCompareWindow extends BaseDiffDialog {
	private final ComparePreviewSource left;
	private final ComparePreviewSource right;
	private DiffMergeModel viewer;

	/**
	 * Every argument must be non-null. Each is checked before the runnable and again inside it,
	 * and the message names the argument's index from 0.
	 */
	public static void open(final CompareInput leftInput, final CompareInput rightInput, final CompareContext compareContext, final LocatorConfig listener) {
		if (leftInput == null) {
			throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
		} else if (rightInput == null) {
			throw new IllegalArgumentException("Argument " + 1 + " for @NotNull parameter must not be null");
		} else if (compareContext == null) {
			throw new IllegalArgumentException("Argument " + 2 + " for @NotNull parameter must not be null");
		} else if (listener == null) {
			throw new IllegalArgumentException("Argument " + 3 + " for @NotNull parameter must not be null");
		} else {
			SwtThreads.runSync(() -> {
				if (leftInput == null) {
					throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
				} else if (rightInput == null) {
					throw new IllegalArgumentException("Argument " + 1 + " for @NotNull parameter must not be null");
				} else if (compareContext == null) {
					throw new IllegalArgumentException("Argument " + 2 + " for @NotNull parameter must not be null");
				} else if (listener == null) {
					throw new IllegalArgumentException("Argument " + 3 + " for @NotNull parameter must not be null");
				} else {
					FileCompareWindow window = new FileCompareWindow(leftInput, rightInput, compareContext, listener);
					window.display();
				}
			});
		}
	}

	private FileCompareWindow(final CompareInput leftInput, final CompareInput rightInput, final CompareContext compareContext, final LocatorConfig listener) {
		// The title joins both input titles; for example, inputs titled "a.txt" and "b.txt" give
		// "[a.txt] vs. [b.txt] - File Compare".
		super("[" + leftInput.getTitle() + "] vs. [" + rightInput.getTitle() + "] - " + "File Compare", leftInput, rightInput, compareContext, listener);
		if (leftInput == null) {
			throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
		} else if (rightInput == null) {
			throw new IllegalArgumentException("Argument " + 1 + " for @NotNull parameter must not be null");
		} else if (listener == null) {
			throw new IllegalArgumentException("Argument " + 3 + " for @NotNull parameter must not be null");
		} else {
			// createModel reads left and right, so both must be assigned before the model is
			// created.
			this.left = leftInput.getPreviewSource();
			this.right = rightInput.getPreviewSource();
			this.initialize();
		}
	}

	@Override
	public Action2 createModel() {
		// The assertion allows the model to be created only once per window.
		Log2.assertTrue(this.viewer == null);

		this.viewer = new DiffMergeModel(this.left, this.right, this, this.getDiffPanel(), this.getContext());
		DiffMergeModel result = this.viewer;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return result;
		}
	}

	@Override
	protected SourceKind createSource() {
		// Reads viewer, which stays null until createModel runs. The result follows the model's
		// current diffs.
		SourceKind result = this.viewer.hasChanges() ? SourceKind.HAS_CHANGES : SourceKind.NO_CHANGES;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return result;
		}
	}

	@Override
	protected void runInBackground(final Runnable onFinish) {
		if (onFinish == null) {
			throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
		} else if (this.createSource() == SourceKind.NO_CHANGES) {
			onFinish.run();
		} else {
			this.viewer.acceptAll(onFinish);
		}

	}

	@Override
	protected void setupContent(final ComparePreviewSource left, final ComparePreviewSource right, final HasLineSeparator leftText, final HasLineSeparator rightText) {
		// Only the two texts are passed on to the model; the model already holds the preview
		// sources taken in the constructor.
		this.viewer.setDiffs(leftText, rightText);
	}
}
