/*
 * File entry beneath a repository directory node, carrying the size, last author and last-changed
 * date that the scanner writes through update. The static factory is the only way in, and it
 * registers the file with its parent.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class FileNode extends BrowserNode implements RepositoryItem {
	private long size;
	private String author;
	private Date lastChanged;

	/**
	 * The constructor is private, so every FileNode comes from here and is already in the parent's
	 * file list when returned.
	 */
	public static FileNode create(RepositoryNode parent, RepositoryPath location) {
		FileNode file = new FileNode(parent, location);
		parent.addFile(file);
		return file;
	}

	private FileNode(RepositoryNode parent, RepositoryPath location) {
		super(parent, location);
	}

	@NotNull
	@Override
	public String getName() {
		return getPath().getName();
	}

	@Override
	public RepoUrl getEntry() {
		// getRepository delegates here as well, so both report the entry of the node's source.
		return getSource().getEntry();
	}

	@Override
	protected RepoUrl getRepository() {
		return getEntry();
	}

	public long getSize() {
		return size;
	}

	public String getAuthor() {
		return author;
	}

	public Date getLastChanged() {
		return lastChanged;
	}

	/**
	 * All three values are replaced together; nulls are stored as given and reach the columns
	 * unchanged.
	 */
	public void update(long size, String author, Date lastChanged) {
		this.size = size;
		this.author = author;
		this.lastChanged = lastChanged;
	}
}
