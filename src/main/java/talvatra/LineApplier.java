/*
 * Deferred copy built by ApplyChangeAction, whose startLine, lineCount, targetLine and targetCount
 * hold character offsets and lengths. run does nothing if either side's modification stamp changed
 * since capture. Otherwise it replaces targetCount characters at targetLine on the right with the
 * left-side text.
 */
package talvatra;

class LineApplier implements Runnable
{
	final long leftRevision;
	final long rightRevision;
	final int startLine;
	final int lineCount;
	final int targetLine;
	final int targetCount;
    final ApplyChangeAction owner;

	LineApplier(ApplyChangeAction owner, long leftRevision, long rightRevision, int line, int count, int targetLine, int targetCount)
	{
        this.owner = owner;
        this.leftRevision = leftRevision;
		this.rightRevision = rightRevision;
		this.startLine = line;
		this.lineCount = count;
		this.targetLine = targetLine;
		this.targetCount = targetCount;
	}

	@Override
	public void run()
	{
		if(leftRevision != owner.leftSide.getModificationStamp() ||	rightRevision != owner.rightSide.getModificationStamp())
		{
			return;
		}
		final String text = owner.leftSide.getText(startLine, lineCount);
		//if the copied range reaches the end of the text, add the last line ending manually
		String textAdd = text;
		// A copy ending exactly at the left text's end gets a trailing newline added. Example: a
		// charCount of 50, start 40 and length 10 append '\n'.
		if(startLine + lineCount == owner.leftSide.getCharCount())
		{
			textAdd += '\n';
		}
		owner.rightSide.replaceText(targetLine, targetCount, textAdd);
	}
}
