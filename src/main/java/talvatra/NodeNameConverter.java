/*
 * Derives a display name from a tree entry and serves it through both naming interfaces. getLabel
 * applies it to tree entries and uses String.valueOf for anything else, so a null element becomes
 * the text null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels file tree entries by their name; the root entry, whose name is empty, by its path.
 */
public final class NodeNameConverter implements NodeNameProvider, NodeLabeler {
    @NotNull
    @Override
    public String getNodeName(@NotNull TreeEntry entry) {
        String name = entry.getName();
        return name.isEmpty() ? String.valueOf(entry.getPath()) : name;
    }

    @Override
    public String getLabel(Object element) {
        return element instanceof TreeEntry ? getNodeName((TreeEntry) element) : String.valueOf(element);
    }
}
