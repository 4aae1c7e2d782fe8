/*
 * Completion provider that hides directories containing a .svn/entries file, so only directories
 * without that working-copy marker are offered.
 */
package talvatra;

import java.io.File;

class UnversionedDirectoryFilter extends FileCompletionProvider
{
	final ChooseDirectoryFilterFactory factory;

	UnversionedDirectoryFilter(ChooseDirectoryFilterFactory factory, PathMapper pathMapper, boolean actionProvider)
	{
		super(pathMapper, actionProvider);
		this.factory = factory;
	}

	@Override
	protected boolean isVisible(File file)
	{
		return !new File(file, ".svn/entries").isFile();
	}
}
