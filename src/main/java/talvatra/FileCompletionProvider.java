/*
 * Offers file-name completions for the token being typed: the text up to the last separator
 * selects a directory, and the rest is a case-insensitive name prefix. An absolute directory is
 * used as typed; otherwise the PathMapper resolves it and, if it is still relative, it is placed
 * under baseDirectory. Children that match the prefix become FileCompletionItems, are sorted, and
 * the first one whose display name matches the typed name is preselected. No completion is offered
 * when a relative directory cannot be placed, when nothing matches, or when the single match is
 * already typed in full.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileCompletionProvider extends AutoCompleter {
    private final PathMapper mapper;
    private final boolean dirsOnly;

    /**
     * While this is null, input whose directory does not resolve to an absolute path gets no
     * completion.
     */
    private File baseDirectory;

    public FileCompletionProvider(final PathMapper mapper, final boolean dirsOnly) {
        if (mapper == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.mapper = mapper;
        this.dirsOnly = dirsOnly;
    }

    @Override
    protected CompletionResult createCompletion(final Token token) {
        if (token == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        final String fullPart = token.text;
        int selOffset = token.offset;

        // Either separator ends the directory part; for "src/ma" the index is 3, which gives
        // dirPart "src/" and namePart "ma".
        final int separatorIndex = Math.max(fullPart.lastIndexOf(File.separatorChar), fullPart.lastIndexOf('/'));

        File file;
        final String selDispDir;

        if (separatorIndex >= 0) {
            final String dirPart = fullPart.substring(0, separatorIndex + 1);
            file = new File(dirPart);
            // absolute directories are shown with their full path, relative ones as typed
            if (file.isAbsolute()) {
                selDispDir = null;
            } else {
                selDispDir = dirPart;
                file = mapper.resolve(dirPart);
                if (!file.isAbsolute()) {
                    if (baseDirectory == null) {
                        return null;
                    }
                    file = new File(baseDirectory, file.getPath());
                }
            }
            // The replacement start moves to the separator; for a token at offset 10 with text
            // "src/ma" this gives 13.
            selOffset += separatorIndex;
        } else {
            if (baseDirectory == null) {
                return null;
            }
            file = baseDirectory;
            selDispDir = null;
        }

        final List entries = FileUtils3.listChildren(file);

        final String namePart = fullPart.substring(separatorIndex + 1);
        // Lowercased because matchesPrefix compares against lowercased file names.
        final String namePartLower = namePart.toLowerCase();

        filterByPrefix(namePartLower, entries);

        // nothing to complete if the only match is already typed completely
        if (entries.size() == 1) {
            final File value = (File) entries.iterator().next();
            if (value.getName().equalsIgnoreCase(namePartLower)) {
                return null;
            }
        }

        if (entries.isEmpty()) {
            return null;
        }

        final List resultData = new ArrayList(entries.size());
        for (final Iterator iterator = entries.iterator(); iterator.hasNext();) {
            final File file1 = (File) iterator.next();
            // Entries marked hidden are still listed and only styled differently.
            final FileCompletionItem value = createEntry(file1, isDirectoryLike(file1), isHiddenOrExcluded(file1), selDispDir);
            resultData.add(value);
        }

        sortEntries(resultData);

        FileCompletionItem selection = null;

        for (final Iterator iterator = resultData.iterator(); iterator.hasNext();) {
            final FileCompletionItem file1 = (FileCompletionItem) iterator.next();
            // The typed name part keeps its original case here; if nothing matches, no item is
            // preselected.
            if (StringUtils.matches(namePart, file1.displayName)) {
                selection = file1;
                break;
            }
        }

        return new CompletionResult(resultData, selection, selOffset, token.kind, token.offset);
    }

    @Override
    protected boolean acceptsChar(char ch) {
        // Characters below a space, such as control characters, are refused.
        return ch >= ' ';
    }

    @Override
    protected boolean acceptsValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Accepts only values that end in either slash, which is how createEntry ends the paths of
        // directory entries.
        return value.endsWith("/") || value.endsWith("\\");
    }

    /**
     * Subclasses can return false so that a directory entry gets no trailing separator.
     */
    protected boolean isVisible(final File file) {
        return true;
    }

    private FileCompletionItem createEntry(final File file, final boolean directory, final boolean hidden, final String selDispDir) {
        final String name = file.getName();
        char separatorChar = File.separatorChar;
        String path = file.getAbsolutePath();
        // Relative input keeps the typed directory and uses '/'; for example, "src/" and directory
        // main give "src/main/", while absolute input uses the absolute path with the platform
        // separator.
        if (selDispDir != null) {
            path = selDispDir + name;
            separatorChar = '/';
        }
        if (directory && isVisible(file)) {
            path += separatorChar;
        }
        return new FileCompletionItem(directory, hidden, path, name);
    }

    private void sortEntries(final List list) {
        Collections.sort(list, new FileCompletionItemComparator(this));
    }

    private void filterByPrefix(final String prefix, final Collection entries) {
        for (final Iterator iterator = entries.iterator(); iterator.hasNext();) {
            final File file = (File) iterator.next();
            if (!matchesPrefix(file, prefix)) {
                iterator.remove();
            }
        }
    }

    private boolean matchesPrefix(final File file, final String prefix) {
        // An empty prefix matches every entry.
        if (prefix.length() > 0) {
            if (!file.getName().toLowerCase().startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    private boolean isHiddenOrExcluded(final File file) {
        if (file.isHidden()) {
            return true;
        }

        // In directories-only mode, regular files are marked hidden rather than removed.
        if (dirsOnly) {
            if (file.isFile()) {
                return true;
            }
        }

        return false;
    }

    // on macOS, application bundles are treated like directories
    private static boolean isDirectoryLike(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        final String name = file.getName();
        // Requires text before ".app" and accepts the suffix anywhere after the first character,
        // so Foo.app counts as directory-like.
        return SystemInfo.isMac() && name.lastIndexOf(".app") > 0;
    }
}
