/*
 * Lets code such as FileRowSourceComparator reach a row's working copy item.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A table or tree row that stands for one working copy file or directory.
 */
public interface FileRowSource {
    @NotNull
    LocalRoot getFileItem();
}
