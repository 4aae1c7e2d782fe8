/*
 * Holds a revision's author, date, URL, path and message in final fields set once by the
 * constructor. Getters are provided for the author, URL, path and message.
 */
package talvatra;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class RevisionInfo {

	private final String author;

	private final Date date;

	private final URL url;

	private final String path;

	private final String message;

	/**
	 * Unlike the other arguments, url is not annotated NotNull.
	 */
	public RevisionInfo(@NotNull String author, @NotNull Date date, URL url, @NotNull String path, @NotNull String message) {
		this.author = author;
		this.date = date;
		this.url = url;
		this.path = path;
		this.message = message;
	}

	public String getAuthor() {
		return this.author;
	}

	public URL getUrl() {
		return this.url;
	}

	public String getPath() {
		return this.path;
	}

	public String getMessage() {
		return this.message;
	}
}
