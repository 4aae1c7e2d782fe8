/*
 * Produces anonymized copies of repository paths: each path segment becomes a short base-36 code,
 * except segment names listed in the logcache.export.pathToKeepPlain setting, which stay readable.
 * map strips one trailing slash and hands the rest to the recursive mapPath. mapPath maps the
 * parent first, then the last segment, and caches both the segment code and the full result, so
 * one instance always gives the same output for the same input. dump writes every cached pair,
 * sorted by original path.
 */
package talvatra;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExportPathMapper {

	/**
	 * Filled once when the class loads, from the setting. Entries are trimmed and blank ones
	 * dropped, so "trunk, ,tags" keeps two names.
	 */
	private static final Set pathsToKeepPlain = new HashSet();

	static {
		List pathComponents = StringUtils.split(StringUtils.trim(Settings
				.getString("logcache.export.pathToKeepPlain", "trunk,branch,branches,tag,tags")), ",", false);

		for (Iterator it = pathComponents.iterator(); it.hasNext(); ) {
			String pathName = (String) it.next();

			pathName = StringUtils.trimToNull(pathName);

			if (pathName == null) {
				continue;
			}

			pathsToKeepPlain.add(pathName);
		}
	}

	private final Map mappings = new HashMap();
	/**
	 * Keyed by a single segment name, not a path, so a name gets the same code wherever it
	 * appears.
	 */
	private final Map nameMappings = new HashMap();
	private int nextId;

	public ExportPathMapper() {
		// Seeds the root, so both the cache and dump include the empty path mapped to itself.
		this.mappings.put("", "");
		this.nextId = 0;
	}

	public String map(String path) {
		if (path == null) {
			return null;
		}

		boolean endsWithSlash = path.endsWith("/");

		if (endsWithSlash) {
			path = path.substring(0, path.length() - 1);
		}

		String mappedPath = mapPath(path);

		if (endsWithSlash) {
			mappedPath = mappedPath + "/";
		}

		return mappedPath;
	}

	public void dump(OutputStream os) {
		List sortedPaths = new ArrayList(this.mappings.keySet());
		Collections.sort(sortedPaths);

		// Closing the writer also closes the caller's stream, and the text uses the platform
		// default charset.
		PrintWriter ps = new PrintWriter(new OutputStreamWriter(os));

		try {
			for (Iterator it = sortedPaths.iterator(); it.hasNext(); ) {
				String unmappedPath = (String) it.next();
				String mappedPath = (String) this.mappings.get(unmappedPath);

				ps.println(unmappedPath + " -> " + mappedPath);
			}
		}
		finally {
			ps.close();
		}
	}

	private String mapPath(String unmappedPath) {
		Log2.assertTrue(!unmappedPath.endsWith("/"));

		if ("".equals(unmappedPath)) {
			return unmappedPath;
		}

		String s = (String) this.mappings.get(unmappedPath);

		if (s != null) {
			return s;
		}

		String name = PathUtil.basename(unmappedPath);
		String normalizedParent = mapPath(PathUtil.parent(unmappedPath));

		String encodedName = (String) this.nameMappings.get(name);

		// each distinct name gets a base-36 id unless it is configured to stay readable
		if (encodedName == null) {
			if (pathsToKeepPlain.contains(name)) {
				encodedName = name;
			}
			else {
				// Codes come from one counter shared by all names: the first new name gets "0",
				// the 36th gets "z" and the 37th gets "10".
				encodedName = toBase36(this.nextId++);
			}

			this.nameMappings.put(name, encodedName);
		}

		s = normalizedParent + "/" + encodedName;

		// A relative input keeps a relative output: the slash added after an empty mapped parent
		// is removed, so only absolute inputs keep a leading slash.
		if (!unmappedPath.startsWith("/")) {
			if (s.startsWith("/")) {
				s = s.substring(1);
			}
		}

		this.mappings.put(unmappedPath, s);

		return s;
	}

	private static String toBase36(int number) {
		return Integer.toString(number, 36);
	}

}
