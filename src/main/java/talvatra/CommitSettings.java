/*
 * Holds commit options: directory depth, whether to descend into externals, and whether externals
 * share one commit message. It also keeps a bounded history of earlier log messages and the
 * current messages keyed by target URL. Only the history and the three options are persisted
 * through the accept methods. The per-target messages live in memory only and are replaced as a
 * whole by setMessages.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CommitSettings implements Visitable
{
	private final LogMessageHistory previousLogMessages = new LogMessageHistory();
	/**
	 * Maps RepoUrl to message String; neither accept method reads or writes it, so it is lost
	 * across a save and load.
	 */
	private final Map messagesByTarget = new HashMap();
	private Depth3 depth = Depth3.INFINITY;
	private boolean descendIntoExternals;
	private boolean uniformCommitMessage;

	public Depth3 getDepth()
	{
		return depth;
	}

	public void setDepth(final Depth3 value)
	{
		depth = value;
	}

	public boolean isDescendIntoExternals()
	{
		return descendIntoExternals;
	}

	public void setDescendIntoExternals(final boolean value)
	{
		descendIntoExternals = value;
	}

	public boolean isUniformCommitMessage()
	{
		return uniformCommitMessage;
	}

	public void setUniformCommitMessage(final boolean uniformCommitMessage)
	{
		this.uniformCommitMessage = uniformCommitMessage;
	}

	public List getPreviousLogMessages()
	{
		return previousLogMessages.getMessages();
	}

	public String getMessage(final RepoUrl target)
	{
		// without a target, any stored message is returned
		if (target == null)
		{
			// With a null target, an arbitrary stored message is returned, chosen by HashMap
			// iteration order, or null when the map is empty. For example, two entries may yield
			// either one.
			final Collection values = messagesByTarget.values();
			return values.size() > 0 ? (String) values.iterator().next() : null;
		}
		return (String) messagesByTarget.get(target);
	}

	public void setMessages(final Map messages)
	{
		// Clears before copying so that targets missing from the new map do not keep stale
		// messages.
		messagesByTarget.clear();
		messagesByTarget.putAll(messages);
	}

	public void addPreviousLogMessage(final String message, final int maxMessages)
	{
		// Blank messages are ignored so the history never fills with empty entries; maxMessages is
		// passed on to cap the history length.
		if (StringUtils.isBlank(message))
		{
			return;
		}
		previousLogMessages.add(message, maxMessages);
	}

	public void clearPreviousLogMessages()
	{
		previousLogMessages.clear();
	}

	@Override
	public void accept(@NotNull final ConfigWriter writer) throws ConfigException
	{
		if (writer == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		previousLogMessages.write("previousLogMessages", writer);
		SettingsCodec.putTypeKey(writer, "directoryDepth", depth);
		writer.setBoolean("descendIntoExternals", descendIntoExternals);
		writer.setBoolean("uniformCommitMessageForMultipleExternals", uniformCommitMessage);
	}

	@Override
	public void accept(@NotNull final ConfigReader reader) throws ConfigException
	{
		if (reader == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		previousLogMessages.read("previousLogMessages", reader);
		// The stored key is matched against Depth3.ALL; if nothing matches, the current depth
		// (INFINITY by default) is kept.
		depth = (Depth3) SettingsCodec.findTypeKeyInList(reader, "directoryDepth", depth, Depth3.ALL);
		descendIntoExternals = reader.getBoolean("descendIntoExternals", descendIntoExternals);
		uniformCommitMessage = reader.getBoolean("uniformCommitMessageForMultipleExternals", uniformCommitMessage);
	}
}
