/*
 * Reads and writes single log entries in an append-only cache file, where each record is addressed
 * by its start offset. A record holds the revision and an optional date directly, then a flag
 * saying whether the rest is deflated, then a payload built in memory: two flagged UTF-8 strings,
 * the common parent path, and the changed paths in comparator order. The static readers mirror the
 * static writers field by field, so a change to one side must be matched on the other.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

final class LogCacheFile extends FileStore {

	/**
	 * Read once when the class loads. When off, every new payload is stored uncompressed, but
	 * readEntry still handles compressed records because the flag is stored per record.
	 */
	private static final boolean compress = Settings.getBoolean("logcache.compress", false);

	public static long readRevision(BufferedRandomFile file) {
		return file.readLong();
	}

	public static void writeRevision(BufferedRandomFile file, long revision) {
		file.writeLong(revision);
	}

	public static long writeEntry(CachedLogEntry entry, BufferedRandomFile ra) throws IOException {
		// Always appends, whatever the current position. The returned offset is where this
		// record's revision starts, and it is what readEntry expects later.
		ra.setPosition(ra.getLength());
		long pos = ra.getPosition();

		writeRevision(ra, entry.getRevision());
		writeDate(entry, ra);

		ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
		DataOutputStream dos = new DataOutputStream(bos);

		writeMessage(entry, dos);
		writeAuthor(entry, dos);

		writePath(entry.getCommonParent(), dos);

		List<CachedChangedPath> changedPaths = new ArrayList<CachedChangedPath>(entry.getChangedPathsView());
		// Sorting gives a fixed order for the same set of changes, and readEntry returns them in
		// that stored order.
		Collections.sort(changedPaths, CachedChangedPathComparator.INSTANCE);

		dos.writeInt(changedPaths.size());

		for (CachedChangedPath changed : changedPaths) {
			writeChangedPath(changed, dos);
		}

		dos.close();

		byte[] buffer = bos.toByteArray();
		byte[] compressed = compress ? compress(buffer) : null;

		// the compressed form is only stored if it saves more than the size header
		if (compressed != null && compressed.length < buffer.length - 8) {
			// Example: a 100-byte payload that deflates to 91 bytes is stored compressed (91 <
			// 92), while one that deflates to 92 bytes is stored as is. The uncompressed length is
			// written so decompress can size its output.
			ra.writeBoolean(true);
			ra.writeInt(buffer.length);
			ra.writeBytes(compressed);
		}
		else {
			ra.writeBoolean(false);
			ra.writeBytes(buffer);
		}

		return pos;
	}

	public static CachedLogEntry readEntry(long offset, BufferedRandomFile ra) throws IOException {
		// An offset at or past the end cannot start a record, so it is rejected before seeking.
		if (offset >= ra.getLength()) {
			throw new IOException("Unexpected EOF");
		}

		ra.setPosition(offset);

		long revision = readRevision(ra);
		Date date = readDate(ra);

		byte[] data;

		if (ra.readBoolean()) {
			int uncompressedSize = ra.readInt();
			byte[] compressed = ra.readBytes();
			data = decompress(compressed, uncompressedSize);
		}
		else {
			data = ra.readBytes();
		}

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		String message = readMessage(dis);
		String author = readAuthor(dis);

		String commonParent = readPath(dis);
		// The common parent, with a trailing slash added, is passed to every changed path read
		// from this record.
		String previousPathPrefix = PathUtil.withTrailingSlash(commonParent);

		int changedCount = dis.readInt();
		List<CachedChangedPath> changed = new ArrayList<CachedChangedPath>();

		for (int i = 0; i < changedCount; i++) {
			changed.add(readChangedPath(dis, previousPathPrefix));
		}

		return new CachedLogEntry(revision, date, message, author, commonParent, changed, false);
	}

	public LogCacheFile(File file) {
		super(file);
	}

	public long appendEntry(CachedLogEntry entry) throws IOException {
		return writeEntry(entry, getStream());
	}

	public CachedLogEntry getEntry(long pos) throws IOException {
		return readEntry(pos, getStream());
	}

	public long getEndOffset(long fromOffset) throws IOException {
		BufferedRandomFile ra = getStream();

		// Reads the whole record only to move the position past it, so the result is the offset of
		// the record's last byte.
		readEntry(fromOffset, ra);

		return ra.getPosition() - 1;
	}

	private static String readMessage(DataInputStream dis) throws IOException {
		if (dis.readBoolean()) {
			return readString(dis);
		}
		else {
			return null;
		}
	}

	/**
	 * Stores the entry's author behind a presence flag, as the first string of the payload;
	 * readMessage reads this slot back.
	 */
	private static void writeMessage(CachedLogEntry entry, DataOutputStream dos) throws IOException {
		String author = entry.getAuthor();

		if (author != null) {
			dos.writeBoolean(true);
			writeString(author, dos);
		}
		else {
			dos.writeBoolean(false);
		}
	}

	private static Date readDate(BufferedRandomFile ra) {
		if (ra.readBoolean()) {
			return new Date(ra.readLong());
		}
		else {
			return null;
		}
	}

	/**
	 * The flag before the timestamp lets a null date round-trip as null.
	 */
	private static void writeDate(CachedLogEntry entry, BufferedRandomFile ra) {
		Date date = entry.getDate();

		if (date != null) {
			ra.writeBoolean(true);
			ra.writeLong(date.getTime());
		}
		else {
			ra.writeBoolean(false);
		}
	}

	private static String readAuthor(DataInputStream dis) throws IOException {
		if (dis.readBoolean()) {
			return readString(dis);
		}
		else {
			return null;
		}
	}

	/**
	 * Stores the entry's message behind a presence flag, as the second string of the payload;
	 * readAuthor reads this slot back.
	 */
	private static void writeAuthor(CachedLogEntry entry, DataOutputStream dos) throws IOException {
		String message = entry.getMessage();

		if (message != null) {
			dos.writeBoolean(true);
			writeString(message, dos);
		}
		else {
			dos.writeBoolean(false);
		}
	}

	/**
	 * Inverse of writePath: an empty string means null, and any other value must start with the
	 * slash that writePath adds, which is then removed.
	 */
	private static String readPath(DataInputStream dis) throws IOException {
		String s = readString(dis);

		if (s.length() == 0) {
			return null;
		}
		else if (s.charAt(0) != '/') {
			throw new IOException("Expected path beginning with '/'.");
		}
		else {
			s = s.substring(1);
			Log2.assertTrue(!s.endsWith("/"));
			return s;
		}
	}

	/**
	 * A path that is null after normalization is stored as an empty string, and every other path
	 * gets a leading slash, which readPath checks.
	 */
	private static void writePath(String path, DataOutputStream dos) throws IOException {
		path = PathUtil.normalize(path);

		if (path == null) {
			writeString("", dos);
		}
		else {
			writeString("/" + path, dos);
		}
	}

	/**
	 * The field order (action, two paths, copy revision, node kind) must match readChangedPath
	 * exactly.
	 */
	private static void writeChangedPath(CachedChangedPath changed, DataOutputStream dos) throws IOException {
		dos.writeChar(actionToChar(changed.getAction()));

		writePath(changed.getRelativePath(), dos);
		writePath(changed.getRawCopyFromPath(), dos);

		dos.writeLong(changed.getCopyFromRevision());

		dos.writeChar(nodeKindToChar(changed.getNodeKind()));
	}

	private static CachedChangedPath readChangedPath(DataInputStream dis, String previousPathPrefix) throws IOException {
		ChangeAction action = charToAction(dis.readChar());
		String copiedFrom = readPath(dis);
		String rawCopiedFrom = readPath(dis);
		long copyFromRevision = dis.readLong();
		NodeType nodeKind = charToNodeKind(dis.readChar());

		return new CachedChangedPath(copiedFrom, action, nodeKind, rawCopiedFrom, copyFromRevision, previousPathPrefix);
	}

	/**
	 * Each known kind, and null, has a one-character code; charToNodeKind is the inverse, so the
	 * two must change together.
	 */
	private static char nodeKindToChar(NodeType nodeKind) {
		if (nodeKind == NodeType.FILE) {
			return 'f';
		}
		else if (nodeKind == NodeType.DIR) {
			return 'd';
		}
		else if (nodeKind == NodeType.NONE) {
			return 'n';
		}
		else if (nodeKind == NodeType.UNKNOWN) {
			return 'u';
		}
		else if (nodeKind == null) {
			return '\0';
		}
		else {
			throw new BugException(String.valueOf(nodeKind));
		}
	}

	private static NodeType charToNodeKind(char c) {
		if (c == 'f') {
			return NodeType.FILE;
		}
		else if (c == 'd') {
			return NodeType.DIR;
		}
		else if (c == 'n') {
			return NodeType.NONE;
		}
		else if (c == 'u') {
			return NodeType.UNKNOWN;
		}
		else if (c == '\0') {
			return null;
		}
		else {
			throw new BugException(String.valueOf(c));
		}
	}

	private static char actionToChar(ChangeAction action) {
		if (action == ChangeAction.ADD) {
			return 'A';
		}
		else if (action == ChangeAction.DELETE) {
			return 'D';
		}
		else if (action == ChangeAction.MODIFY) {
			return 'M';
		}
		else if (action == ChangeAction.REPLACE) {
			return 'R';
		}
		else if (action == null) {
			return '\0';
		}
		else {
			throw new BugException(String.valueOf(action));
		}
	}

	/**
	 * Unlike charToNodeKind, an unknown code here is reported as an IOException, which treats it
	 * as damaged cache data.
	 */
	private static ChangeAction charToAction(char c) throws IOException {
		if (c == 'A') {
			return ChangeAction.ADD;
		}
		else if (c == 'D') {
			return ChangeAction.DELETE;
		}
		else if (c == 'M') {
			return ChangeAction.MODIFY;
		}
		else if (c == 'R') {
			return ChangeAction.REPLACE;
		}
		else if (c == '\0') {
			return null;
		}
		else {
			throw new IOException("Invalid type char '" + c + "'. The Log Cache seems to be corrupted and needs to be rebuilt.");
		}
	}

	/**
	 * Length-prefixed: a four-byte count of UTF-8 bytes, not characters, then the bytes, so "é" is
	 * stored with length 2.
	 */
	private static void writeString(String s, DataOutputStream dos) throws IOException {
		byte[] buffer = s.getBytes("UTF-8");
		dos.writeInt(buffer.length);
		dos.write(buffer);
	}

	private static String readString(DataInputStream dis) throws IOException {
		int size = dis.readInt();
		byte[] buffer = new byte[size];

		Log2.assertTrue(dis.read(buffer) == buffer.length);

		return new String(buffer, "UTF-8");
	}

	private static byte[] compress(byte[] buffer) {
		Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION);
		compressor.setInput(buffer);
		compressor.finish();
		// The output array is only as large as the input, so an incompressible payload comes back
		// no shorter than the input minus eight bytes, and writeEntry's size check rejects it.
		byte[] compressed = new byte[buffer.length];
		int size = compressor.deflate(compressed);
		byte[] result = new byte[size];
		System.arraycopy(compressed, 0, result, 0, size);

		return result;
	}

	private static byte[] decompress(byte[] buffer, int expectedLength) throws IOException {
		Inflater decompressor = new Inflater();
		decompressor.setInput(buffer);
		decompressor.finished();
		// Sized from the stored uncompressed length. The assertions check that all input was
		// consumed and exactly that many bytes came out.
		byte[] result = new byte[expectedLength];

		try {
			int size = decompressor.inflate(result);
			Log2.assertTrue(decompressor.getRemaining() == 0);
			Log2.assertTrue(expectedLength == size);

			return result;
		}
		catch (DataFormatException e) {
			IOException e2 = new IOException("DataFormatException");
			e2.initCause(e);
			throw e2;
		}
	}

}
