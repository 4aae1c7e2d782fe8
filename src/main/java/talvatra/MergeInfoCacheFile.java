/*
 * Appends and reads merge-info records in a cache file. A record is two maps written one after the
 * other, the regular and the extra merge infos, and write returns the record's start offset for
 * later reads. Each map is written as a count, then, for each key in sorted order, its path, its
 * sorted source paths, and each source's revision ranges as from, to and an inheritable flag.
 * Sorting makes equal maps produce identical bytes.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.apache.subversion.javahl.types.RevisionRangeList;

final class MergeInfoCacheFile extends FileStore {

	public MergeInfoCacheFile(File file) {
		super(file);
	}

	public long write(MergeInfoData mergeInfoData) throws IOException {
		BufferedRandomFile file = getStream();

		// Always appends at the end of the file, and the returned offset is where the first map
		// starts.
		file.setPosition(file.getLength());
		long pos = file.getPosition();

		writeMap(file, mergeInfoData.getMergeInfos());
		writeMap(file, mergeInfoData.getExtraMergeInfos());

		return pos;
	}

	public MergeInfoData read(long offset) throws IOException {
		BufferedRandomFile file = getStream();

		// An offset at or past the end cannot start a record, so it is rejected before seeking.
		if (offset >= file.getLength()) {
			throw new IOException("Unexpected EOF");
		}

		file.setPosition(offset);

		Map mergeInfos = readMap(file);
		Map extraMergeInfos = readMap(file);

		return new MergeInfoData(mergeInfos, extraMergeInfos);
	}

	public long getEndOffset(long fromOffset) throws IOException {
		BufferedRandomFile ra = getStream();

		// Read only to move the position, so the result is the offset of the record's last byte.
		read(fromOffset);

		return ra.getPosition() - 1;
	}

	private static void writeMap(BufferedRandomFile ra, Map map) {
		List sortedKeys = new ArrayList(map.keySet());
		Collections.sort(sortedKeys);

		ra.writeInt(sortedKeys.size());

		for (Iterator sIt = sortedKeys.iterator(); sIt.hasNext(); ) {
			String s = (String) sIt.next();

			writePath(s, ra);

			Mergeinfo mergeInfo = (Mergeinfo) map.get(s);
			List pathsList = new ArrayList(mergeInfo.getPaths());

			Collections.sort(pathsList);

			ra.writeInt(pathsList.size());

			for (Iterator pathsIt = pathsList.iterator(); pathsIt.hasNext(); ) {
				String path = (String) pathsIt.next();

				writePath(path, ra);

				RevisionRangeList revisionRangeList = mergeInfo.getRevisionRangeList(path);
				// Every listed source path must have a range list, because the format has no way
				// to store a missing one.
				Log2.requireNonNull(revisionRangeList);

				ra.writeInt(revisionRangeList.getRanges().size());

				for (Iterator rangesIt = revisionRangeList.getRanges().iterator(); rangesIt.hasNext(); ) {
					RevisionRange range = (RevisionRange) rangesIt.next();

					// The casts require numeric revisions; a range given by any other revision
					// kind fails here with a ClassCastException.
					LogCacheFile.writeRevision(ra, ((Revision.Number) range.getFromRevision()).getNumber());
					LogCacheFile.writeRevision(ra, ((Revision.Number) range.getToRevision()).getNumber());
					ra.writeBoolean(range.isInheritable());
				}
			}
		}
	}

	private static Map readMap(BufferedRandomFile ra) throws IOException {
		Map resultMap = new HashMap();
		int size = ra.readInt();

		for (int x = 0; x < size; x++) {
			String s = readPath(ra);
			// Rebuilt through addRevisions, one source path at a time, with ranges in stored
			// order.
			Mergeinfo mergeInfo = new Mergeinfo();
			int numPaths = ra.readInt();

			for (int y = 0; y < numPaths; y++) {
				String path = readPath(ra);
				int numRanges = ra.readInt();
				List ranges = new ArrayList();

				for (int i = 0; i < numRanges; i++) {
					long from = LogCacheFile.readRevision(ra);
					long to = LogCacheFile.readRevision(ra);
					boolean isInheritable = ra.readBoolean();

					ranges.add(new RevisionRange(new Revision.Number(from), new Revision.Number(to), isInheritable));
				}

				mergeInfo.addRevisions(path, ranges);
			}

			resultMap.put(s, mergeInfo);
		}

		return resultMap;
	}

	/**
	 * A null normalized path is stored as an empty string, and every other path with a leading
	 * slash, which readPath checks.
	 */
	private static void writePath(String path, BufferedRandomFile ra) {
		path = PathUtil.normalize(path);

		if (path == null) {
			ra.writeString("");
		}
		else {
			ra.writeString("/" + path);
		}
	}

	private static String readPath(BufferedRandomFile ra) throws IOException {
		String s = ra.readString();

		if (s.length() == 0) {
			return null;
		}
		else if (s.charAt(0) != '/') {
			// The reported position is just after the bad string, which helps locate the damaged
			// record.
			throw new IOException("Expected path beginning with '/' at position " + ra.getPosition());
		}
		else {
			s = s.substring(1);
			Log2.assertTrue(!s.endsWith("/"));
			return s;
		}
	}

}
