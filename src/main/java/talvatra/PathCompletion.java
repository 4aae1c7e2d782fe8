package talvatra;

class PathCompletion extends CompletionItem
{
	final PathCompleter owner;

	PathCompletion(PathCompleter owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	/**
	 * The offset stays past the last separator, so a dot in a directory name or a leading dot in
	 * the file name is not treated as an extension.
	 */
	public int length()
	{
		// Stop before the file extension, if the last path segment has one
		int len = text.length();
		int dot = text.lastIndexOf('.');
		int slash = Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\'));
		// For "dir/File.java" the length is 8, the index of the dot.
		if (dot > 0 && dot > slash + 1)
			len = dot;

		return len;
	}
}
