/*
 * Gives the properties editor access to the exported file. Each openStream call opens a new
 * FileInputStream on the temporary file, which the caller must close; it throws
 * FileNotFoundException if the file no longer exists.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

class FileContentSupplier implements InputStreamSource {

	final File file;


	final EditPropertiesOperation owner;

	FileContentSupplier(EditPropertiesOperation operation, File file) {
		this.owner = operation;
		this.file = file;
	}

	@NotNull
	@Override
	public InputStream openStream()
			throws FileNotFoundException {
		FileInputStream stream = new FileInputStream(this.file);

		return stream;
	}
}
