/*
 * Adapts TextReceiver callbacks to an ActionBuilder, appending each line as text and each pair as
 * a pair.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class MessageForwarder implements TextReceiver
{
	final ActionBuilder sink;
	final StatusAction owner;

	MessageForwarder (final StatusAction owner, final ActionBuilder sink)
	{
		this.owner = owner;
		this.sink = sink;
	}

	@Override
	public void acceptLine (final String s)
	{
		sink.appendText(s);
	}

	@Override
	public void acceptPair (final String t, final String s)
	{
		sink.appendPair(t, s);
	}
}
