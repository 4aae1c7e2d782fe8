/*
 * Static file helpers on java.io and java.nio: link-aware file tests, link target resolution, a
 * binary guess from a stream's first kilobyte, directory listing and line reading.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {
	public static Boolean isSymbolicLink(File file) {
		Path path = file.toPath();
		Boolean result = Files.isSymbolicLink(path);
		return result;
	}

	public static boolean isBinary(InputStream in) throws IOException {
		byte[] data = new byte[1024];
		int length = readFully(in, data, 0, data.length);
		int unprintableCount = 0;

		// A NUL byte decides at once. Bytes 7 to 13 and 32 to 127 count as printable; bytes from
		// 128 up are negative as Java bytes and count as unprintable.
		for(int i = 0; i < length; ++i) {
			byte b = data[i];
			if(b == 0) {
				return true;
			}

			if(b >= 7 && b <= 13 || b >= 32 && b <= 127) {
				continue;
			}

			++unprintableCount;
		}

		// Binary means more than 850 per thousand unprintable: 860 of 1000 gives true, 850 gives
		// false. An empty stream makes readFully return -1, so the result is false.
		if(length > 0 && unprintableCount * 1000 / length > 850) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isRegularFile(File file) {
		Path path = file.toPath();
		boolean isRegularFile = !Files.isSymbolicLink(path) && Files.isRegularFile(path, new LinkOption[] {
			LinkOption.NOFOLLOW_LINKS
		});
		return isRegularFile;
	}

	public static String readSymbolicLinkTarget(File file) {
		String result;
		try {
			Path target = Files.readSymbolicLink(file.toPath());
			// A relative target resolves against the link's directory, unnormalized: link /a/b/l
			// pointing at ../c yields /a/b/../c. Any IOException gives null.
			target = file.toPath().resolveSibling(target).toAbsolutePath();
			result = target.toString();
		} catch(IOException e) {
			result = null;
		}

		return result;
	}

	public static List listChildren(File file) {
		if(file != null && file.isDirectory()) {
			File[] files = file.listFiles();
			// Null, a non-directory, a failed listing and an empty directory all yield an empty
			// list.
			List children = files != null && files.length > 0?Arrays.asList(files):Collections.emptyList();
			if(children == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return children;
			}
		} else {
			List empty = Collections.emptyList();
			if(empty == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return empty;
			}
		}
	}

	/**
	 * Adds the lines of the source's text to lines, without their line terminators; "\n", "\r\n"
	 * and "\r" all end a line.
	 */
	public static void readLines(ReaderOpener opener, List lines, InputStreamSource source) throws IOException {
		try (BufferedReader reader = new BufferedReader(opener.openReader(source))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		}
	}

	/**
	 * Repeats read until size bytes arrive or the stream ends; returns the count, or -1 when it
	 * ends before any byte.
	 */
	private static int readFully(InputStream in, byte[] data, int offs, int size) throws IOException {
		int total = 0;

		while(size > 0) {
			int count = in.read(data, offs + total, size);
			if(count < 0) {
				if(total == 0) {
					total = -1;
				}
				break;
			}

			total += count;
			size -= count;
		}

		return total;
	}
}
