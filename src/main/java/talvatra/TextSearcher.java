/*
 * Finds text in a TextView split into segments and selects the match, with subclasses supplying
 * findMatch for one segment's text. findNext first scans from the selection start toward the
 * beginning, and findPrevious from the selection end toward the end. If that pass finds nothing,
 * each tries once more from the other end of the text and, when the match lies in the part not yet
 * covered, asks the user through a timed confirm dialog before selecting it. Otherwise a not-found
 * message is shown and the error holder is set to null.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;

public abstract class TextSearcher {
	private final DialogDisplayer options;

	/**
	 * Returns the start and length of a match in one segment's text, or null; the offset is
	 * relative to the segment start, and -1 means the whole text.
	 */
	protected abstract Point findMatch(String text, int offset, boolean backward);

	protected TextSearcher(DialogDisplayer options) {
		if (options == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.options = options;
	}

	public void findNext(TextView view, ObjectHolder2 errorHolder) {
		if (view == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (errorHolder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		int totalLength = view.getTotalLength();
		Point range = view.getSelectionRange();
		int selectionStart = Math.min(range.x, range.y);
		Point found1 = searchBackward(view, selectionStart, true);
		if (found1 != null) {
			selectMatch(view, found1);
			return;
		}
		Point found2 = searchBackward(view, totalLength, false);
		// Takes the last match in the whole text only if it starts after the selection start: with
		// a selection starting at 10 in a 100-character text, a match at 40 is offered but one at
		// 5 is not.
		if (found2 != null && Ranges.isInRangeLong(selectionStart + 1, found2.x, totalLength)) {
			runDeferred(false, () -> {
				if (view == null) {
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
							"0"));
				}
				selectMatch(view, found2);
			});
			return;
		}
		reportNotFound();
		errorHolder.setValue(null);
	}

	public void findPrevious(TextView view, ObjectHolder2 errorHolder) {
		if (view == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (errorHolder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		Point range = view.getSelectionRange();
		int selectionEnd = Math.max(range.x, range.y);
		// One before the selection start, so the second pass below accepts only matches that begin
		// before the selection.
		int selectionStart = Math.min(range.x, range.y) - 1;
		Point found1 = searchForward(view, selectionEnd, true);
		if (found1 != null) {
			selectMatch(view, found1);
			return;
		}
		Point found2 = searchForward(view, 0, false);
		if (found2 != null && Ranges.isInRangeLong(0L, found2.x, selectionStart)) {
			runDeferred(true, () -> {
				if (view == null) {
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
							"0"));
				}
				selectMatch(view, found2);
			});
			return;
		}
		reportNotFound();
		errorHolder.setValue(null);
	}

	private void reportNotFound() {
		Dialogs.showQuestion(ResourceKeys.getSearchTitle(), ResourceKeys.getNotFoundMessage(), null, false, options);
	}

	private void runDeferred(boolean isBackward, Runnable action) {
		TimedConfirmDialog dialog = new TimedConfirmDialog(ResourceKeys.getSearchTitle(),
				ResourceKeys.getContinueMessage(isBackward),
				ResourceKeys.getContinueButton(isBackward),
				ResourceKeys.getStopButton(isBackward),
				false, null, options);
		// The task runs the action once the user confirms, and isBackward picks the wording of the
		// message and buttons.
		dialog.setTask(new SearchRunnableTask(this, action));
	}

	private void selectMatch(TextView view, Point range) {
		view.select(range.x, range.x + range.y);
	}

	private Point searchForward(TextView view, int startOffset, boolean startInSegment) {
		int startIdx = view.findSegment(startOffset);
		if (startIdx == -1) {
			return null;
		}
		// Only the first segment is searched from an offset, made relative by subtracting the
		// segment's start; later segments are searched whole (-1), and the segment's start is
		// added back to the match position.
		int segmentOffset = startInSegment ? startOffset - view.getSegmentOffset(startIdx) : -1;
		int segmentCount = view.getSegmentCount();
		for (int i = startIdx; i < segmentCount; ++i) {
			Point match = findMatch(view.getSegmentText(i), segmentOffset, false);
			if (match != null) {
				match.x += view.getSegmentOffset(i);
				return match;
			}
			segmentOffset = -1;
		}
		return null;
	}

	private Point searchBackward(TextView view, int startOffset, boolean startInSegment) {
		int startIdx = view.findSegment(startOffset);
		if (startIdx == -1) {
			return null;
		}
		int segmentOffset = startInSegment ? startOffset - view.getSegmentOffset(startIdx) : -1;
		// Walks the segments toward index 0, handling offsets the same way as searchForward.
		for (int i = startIdx; i >= 0; --i) {
			Point match = findMatch(view.getSegmentText(i), segmentOffset, true);
			if (match != null) {
				match.x += view.getSegmentOffset(i);
				return match;
			}
			segmentOffset = -1;
		}
		return null;
	}
}
