/*
 * Stateless singleton that hands a text to a receiver as one line and also acts as its own text
 * output provider. Each write first checks that it runs on the SWT thread.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineTextFormatter implements TextOutput, TextOutputProvider {
	public static final LineTextFormatter INSTANCE = new LineTextFormatter();

	@Override
	public void writeText(@Nullable RepoUrl repositoryUrl, @Nullable String text, boolean includeLabel, @NotNull TextReceiver textReceiver) {
		SwtThreads.checkSwtThread();
		// A null text sends nothing to the receiver.
		if (text == null) {
			return;
		}

		// Without a label each newline becomes a space, so a two-line text reaches the receiver as
		// one line. With a label the text passes unchanged. The repository URL is never used.
		if (!includeLabel) {
			text = text.replace('\n', ' ');
		}

		textReceiver.acceptLine(text);
	}

	@NotNull
	@Override
	public TextOutput getTextOutput() {
		return this;
	}
}
