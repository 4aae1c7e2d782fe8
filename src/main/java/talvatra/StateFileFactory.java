/*
 * Produces the file to watch for one admin root: the admin directory's name resolved inside the
 * root given at construction. FileStateCache creates one for each watch it adds and passes it to
 * FileMonitor.addWatch.
 */
package talvatra;

import java.io.File;

class StateFileFactory implements ObjectFactory {
	@Override
	public Object createObject()
	{
		final File r = getStateFile();

		if (r == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return r;
	}

	public File getStateFile()
	{
		// The path is only built, never checked; it exists only if the root really contains the
		// admin directory.
		final File r = new File(directory, AdminDirectory.adminDirectory.getName());

		if (r == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return r;
	}

	final File directory;
	final FileStateCache owner;

	StateFileFactory(final FileStateCache container, final File adminRoot)
	{
		this.owner = container;
		this.directory = adminRoot;
	}

}
