/*
 * Sends status text to the owning panel's label, or keeps it in pendingText until that label
 * exists.
 */
package talvatra;

class TextPanelSink extends CountStatusSink
{
	final TextPanel owner;

	TextPanelSink(TextPanel owner)
	{
		this.owner = owner;
	}

	protected void setStatusText(String message)
	{
		if (owner.textField == null)
			owner.pendingText = message;
		else
			owner.textField.setText(message);
	}
}
