/*
 * Provides static helpers for a file that failed to load. A missing file is only logged as a
 * warning. A corrupt one is renamed with a .corrupt suffix, logged as an error and added to the
 * caller's set.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FileLoadErrorHandler
{
	public static void logNotFound(FileNotFoundException exception, File file, Logger2 log)
	{
		// Only logs a warning carrying the exception's message, not its stack trace; no file is
		// touched here.
		log.warn("File '" + file + "' not found. It will be created automatically. Details: " + exception.getMessage());
	}

	public static void reportCorruptFile(@NotNull Exception exception, @NotNull File file, @NotNull Logger2 log, @NotNull Set corruptFiles)
	{
		renameCorrupt(exception, file, log);
		// The file is added to the set only after the rename has been attempted.
		corruptFiles.add(file);
	}

	private static void renameCorrupt(@NotNull Exception exception, @NotNull File file, @NotNull Logger2 log)
	{
		// The absolute path makes the new name land next to the original file, whatever the
		// working directory.
		String fileName = file.getAbsolutePath();
		// The rename result is ignored, so a failed rename still gets logged and recorded.
		new File(fileName).renameTo(new File(fileName + ".corrupt"));
		log.error("Error reading file " + fileName, exception);
	}
}
