/*
 * Holds a nullable label and the files added to it, in add order. addFile appends to the list.
 * getFiles hands out a read-only view, so the group is the only writer of its list.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Working copy files grouped under one label, such as the URL they are reported for.
 */
final class PathGroup {
    @Nullable
    private final String label;
    @NotNull
    private final List files = new ArrayList();

    PathGroup(@Nullable String label) {
        this.label = label;
    }

    void addFile(@NotNull File file) {
        files.add(file);
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * The files in the order they were added.
     */
    @NotNull
    public List getFiles() {
        // The view follows later addFile calls instead of being a snapshot.
        return Collections.unmodifiableList(files);
    }

    @Override
    public String toString() {
        // A null label prints as "null" here.
        return label + " " + files;
    }
}
