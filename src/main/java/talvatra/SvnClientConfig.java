/*
 * Collects client options and writes them into a JavaHL ISVNConfig through apply. The options are
 * commit times, auto-props, global ignore patterns and preserved conflict-file extensions. apply
 * also loads the MIME type map and reads back the effective global ignores. getIgnores and
 * getMimeTypes therefore reflect the last apply. Before any apply, getIgnores returns the built-in
 * default patterns when defaults are on, and getMimeTypes returns null. Instances come only from
 * create.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.subversion.javahl.ISVNConfig;
import org.apache.subversion.javahl.SubversionException;

public class SvnClientConfig {

    /**
     * The built-in global-ignores patterns, split on single whitespace characters.
     */
    private static final String[] DEFAULT_IGNORES = "*.o *.lo *.la *.al .libs *.so *.so.[0-9]* *.a *.pyc *.pyo *.rej *~ #*# .#* .*.swp .DS_Store".split("\\s");

    public static SvnClientConfig create() {
        return new SvnClientConfig();
    }

    private boolean useCommitTimes;
    private boolean enableAutoProps;
    private boolean useDefaultIgnores = true;
    /**
     * Starts as the defaults and is replaced by the config's own list on each apply.
     */
    private String[] ignores = DEFAULT_IGNORES;
    private CharValue ignoreList;
    private CharValue extraFilter;
    private String encoding;
    private FileDiffMode listener;
    private String propsFile;
    private CharValue preservedExtensions;
    private final String defaultContent = Settings.DEFAULT_CONFIG;
    private boolean applied;
    private Map<String, String> mimeTypes;

    private SvnClientConfig() {
    }

    public String getEncoding() {
        return encoding;
    }

    public CharValue getExtraFilter() {
        return extraFilter;
    }

    public Map<String, String> getMimeTypes() {
        return mimeTypes;
    }

    public String getPropsFile() {
        return propsFile;
    }

    public FileDiffMode getListener() {
        return listener;
    }

    /**
     * Both flags can only switch these settings on. An option that is false leaves the config's
     * existing value untouched. A SubversionException on either get or set is swallowed, and apply
     * carries on with the next step.
     */
    public void apply(ISVNConfig svnConfig) {
        final ISVNConfig.Category category = svnConfig.config();
        mimeTypes = loadMimeTypes(svnConfig);
        try {
            if (useCommitTimes && !category.get("miscellany", "use-commit-times", false)) {
                category.set("miscellany", "use-commit-times", true);
            }
        } catch (SubversionException eD) {
            // bad setting.
        }
        try {
            if (enableAutoProps && !category.get("miscellany", "enable-auto-props", false)) {
                category.set("miscellany", "enable-auto-props", true);
            }
        } catch (SubversionException eD) {
            // bad setting.
        }
        // The default text matches DEFAULT_IGNORES. ignores takes the config's value whether or
        // not defaults are enabled.
        String ignoreConfigStr = category.get("miscellany", "global-ignores", "*.o *.lo *.la *.al .libs *.so *.so.[0-9]* *.a *.pyc *.pyo *.rej *~ #*# .#* .*.swp .DS_Store");
        ignores = ignoreConfigStr != null ? ignoreConfigStr.split("\\s") : new String[0];
        String ignoresToStore = "";
        // With defaults on, the config's value is written back unchanged. With defaults off, the
        // custom list is written space-joined. With defaults off and no list, "" is written, which
        // empties global-ignores.
        if (useDefaultIgnores) {
            ignoresToStore = ignoreConfigStr;
        } else if (ignoreList != null) {
            ignoresToStore = ignoreList.join(' ');
        }
        category.set("miscellany", "global-ignores", ignoresToStore);

        // The setting is written only when extensions were given, so otherwise the config keeps
        // its value.
        if (preservedExtensions != null) {
            category.set("miscellany", "preserved-conflict-file-exts", preservedExtensions.join(' '));
        }
        applied = true;
    }

    /**
     * Mirrors the choice apply makes: config patterns, then the custom list, then an empty array.
     */
    public String[] getIgnores() {
        if (useDefaultIgnores) {
            return ignores;
        }
        if (ignoreList != null) {
            return ignoreList.toArray();
        }
        return new String[0];
    }

    public  void setUseCommitTimes(boolean value) {
        useCommitTimes = value;
    }

    public void setEnableAutoProps(boolean value) {
        enableAutoProps = value;
    }

    /**
     * useDefault takes precedence, so the list is used only when useDefault is false.
     */
    public void setIgnoreList(boolean useDefault, CharValue ignoreList) {
        this.useDefaultIgnores = useDefault;
        this.ignoreList = ignoreList;
    }

    public void setExtraFilter(CharValue extraFilter) {
        this.extraFilter = extraFilter;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setListener(FileDiffMode diffStrategy) {
        listener = diffStrategy;
    }

    public void setPropsFile(String propsFile) {
        this.propsFile = propsFile;
    }

    public void setPreservedExtensions(CharValue preservedExtensions) {
        this.preservedExtensions = preservedExtensions;
    }

    /**
     * Encodes Settings.DEFAULT_CONFIG in the platform default charset. The options set on this
     * object do not change the result.
     */
    public byte[] toBytes() {
        return defaultContent.getBytes();
    }

    /**
     * Returns null when no mime-types-file is configured or the file cannot be read. Otherwise it
     * maps each extension to a MIME type.
     */
    private Map<String, String> loadMimeTypes(ISVNConfig svnConfig) {
        final String getenMimeTypesFile = svnConfig.config().get("miscellany", "mime-types-file", null);
        if (getenMimeTypesFile == null) return null;

        Map<String, String> mimeTypes = new HashMap<>();
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader(getenMimeTypesFile))) {
                String line;
                final LinkedList<String> elements = new LinkedList<>();
                while (null != (line = reader.readLine())) {
                    // Only lines whose first character is '#' are skipped. A comment indented by
                    // whitespace is tokenized like data.
                    if (line.startsWith("#")) {
                        continue;
                    } else {
                        // Tokens are collected afresh for each line.
                        elements.clear();
                    }
                    final StringTokenizer tok = new StringTokenizer(line, " \t");
                    while (tok.hasMoreTokens()) {
                        final String token = tok.nextToken();
                        if ("".equals(token)) {
                            continue;
                        }
                        elements.add(token);
                    }
                    // Each line is a type followed by extensions, and lines with fewer than two
                    // tokens are ignored. "text/plain txt text" maps txt and text to text/plain. A
                    // later line overrides an extension already mapped.
                    if (elements.size() < 2) {
                        continue;
                    }
                    final String mime = elements.get(0);
                    for (int i = 1; i < elements.size(); i++) {
                        mimeTypes.put(elements.get(i), mime);
                    }
                }
            }
        } catch (IOException ignored) {
            // can not read mime types.
            return null;
        }
        return mimeTypes;
    }
}
