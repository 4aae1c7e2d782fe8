/*
 * Builds the completion provider for the directory chooser: each PathMapper handed to transform
 * becomes an UnversionedDirectoryFilter that keeps a reference back to this factory.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ChooseDirectoryFilterFactory implements Transformer2
{
	final ChooseDirectoryPage page;

	ChooseDirectoryFilterFactory(ChooseDirectoryPage page)
	{
		this.page = page;
	}

	@NotNull
	public FileCompletionProvider createFilter(PathMapper pathMapper)
	{
		return new UnversionedDirectoryFilter(this, pathMapper, true);
	}

	@Override
	public Object transform(Object value)
	{
		return createFilter((PathMapper) value);
	}
}
