/*
 * Completer whose candidates are the paths of the LocalRoot objects in the given set. They are
 * rebuilt on each call, and duplicate paths collapse.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class UrlCollector extends PathCompleter {
	final Set urls;

	UrlCollector(boolean caseSensitive, Set urls) {
		super(caseSensitive);
		this.urls = urls;
	}

	@Override
	protected Set getCandidates() {
		Set result = new HashSet();
		Iterator iter = this.urls.iterator();
		while (iter.hasNext()) {
			LocalRoot url = (LocalRoot) iter.next();
			result.add(url.getPath());
		}
		return result;
	}
}
