/*
 * Wraps a CommandRequest so that a sub-step's progress is rescaled into its slice of the parent's
 * progress; text passes straight through.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives one step of a long operation its own progress report that fills only its share of the
 * whole: a step covering parts from..to of total parts maps its own 0..100% into that share.
 */
final class RangeSplitter {
	private static final long SCALE = 1000L;

	private RangeSplitter() {
	}

	@NotNull
	static CommandRequest split(@NotNull CommandRequest parent, int from, int to, int total) {
		return new CommandRequest() {
			@Override
			public void setText(String text) {
				parent.setText(text);
			}

			@Override
			public void setProgress(long done, long stepTotal) {
				// Parts are scaled by 1000 for finer steps. For example, with from 1, to 3 and
				// total 4, done 50 of 100 gives 1000 + 50x1000x2/100 = 2000 of 4000, i.e. half.
				// done is capped at stepTotal, and a non-positive stepTotal reports the start of
				// the step.
				long share = stepTotal > 0 ? Math.min(done, stepTotal) * SCALE * (to - from) / stepTotal : 0L;
				parent.setProgress(from * SCALE + share, total * SCALE);
			}
		};
	}
}
