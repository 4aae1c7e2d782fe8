/*
 * Immutable value object carrying the three inputs of a three-way merge (base, local and remote).
 * Each input has a file, a display title and a ReaderOpener for its content, and the object also
 * holds the merged output file and its opener.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ConflictFiles {

	private final File baseFile;
	private final String baseTitle;
	private final File localFile;
	private final String localTitle;
	private final File remoteFile;
	private final String remoteTitle;
	private final File mergedFile;

	private final ReaderOpener baseSource;
	private final ReaderOpener localSource;
	private final ReaderOpener remoteSource;
	private final ReaderOpener mergedSource;

	public ConflictFiles(@NotNull File baseFile, @NotNull String baseLabel, @NotNull File localFile, @NotNull String localLabel, @NotNull File remoteFile, @NotNull String remoteLabel, File mergedFile, @NotNull ReaderOpener baseSource, @NotNull ReaderOpener localSource, @NotNull ReaderOpener remoteSource, ReaderOpener mergedSource) {
		this.baseFile = baseFile;
		this.baseTitle = baseLabel;
		this.localFile = localFile;
		this.localTitle = localLabel;
		this.remoteFile = remoteFile;
		this.remoteTitle = remoteLabel;
		this.mergedFile = mergedFile;
		this.baseSource = baseSource;
		this.localSource = localSource;
		this.remoteSource = remoteSource;
		this.mergedSource = mergedSource;
	}

	public File getBaseFile() {
		return baseFile;
	}

	public String getBaseTitle() {
		return baseTitle;
	}

	public File getLocalFile() {
		return localFile;
	}

	public String getLocalTitle() {
		return localTitle;
	}

	public File getRemoteFile() {
		return remoteFile;
	}

	public String getRemoteTitle() {
		return remoteTitle;
	}

	public File getMergedFile() {
		return mergedFile;
	}

	public ReaderOpener getBaseSource() {
		return baseSource;
	}

	public ReaderOpener getLocalSource() {
		return localSource;
	}

	public ReaderOpener getRemoteSource() {
		return remoteSource;
	}

	public ReaderOpener getMergedSource() {
		return mergedSource;
	}
}
