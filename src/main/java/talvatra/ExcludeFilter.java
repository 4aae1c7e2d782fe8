/*
 * Reads exclusion patterns once, when the object is built, from the "filemonitor.exclude" setting.
 * It returns itself as the filter for every path. accepts is true when any pattern matches the
 * path's string form, and false when there are no patterns; isExcluded always answers false.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ExcludeFilter implements WatchPolicy, PathFilter {
    private final Set excludes = parsePatterns(Settings.getString("filemonitor.exclude"));

    @Override
    public PathFilter getFilter(Path path) {
        return this;
    }

    @Override
    public boolean isExcluded(Path path) {
        return false;
    }

    @Override
    public boolean accepts(Path path) {
        // With no configured patterns, no path is accepted.
        if (this.excludes.isEmpty()) {
            return false;
        } else {
            Iterator iterator = this.excludes.iterator();

            ExcludePattern pattern;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                pattern = (ExcludePattern)iterator.next();
            } while(!pattern.matches(path.toString()));

            return true;
        }
    }

    private static Set parsePatterns(String value) {
        Set patterns = new HashSet();

        // the setting holds ';'-separated patterns
        String part;
        // The flag given to every ExcludePattern depends on the whole setting value, so a single
        // "**" anywhere in it sets the flag to false for all patterns.
        for(Iterator iterator = StringUtils.split(StringUtils.nullToEmpty(value), ";", false).iterator(); iterator.hasNext(); patterns.add(new ExcludePattern(part, !value.contains("**")))) {
            part = (String)iterator.next();
        }

        return patterns;
    }
}
