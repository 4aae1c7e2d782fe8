/*
 * Extends CommitTarget with the option state of a commit: a depth, a filter mode and a group of
 * boolean flags, of which only auto-select and dirty have setters. It also offers a label looked
 * up per repository URL, bulk property setting, and reset and refresh.
 */
package talvatra;

import java.util.Map;

public interface CommitOptions extends CommitTarget {

    public Depth3 getSettings();

    public void setSettings(Depth3 depth);

    public boolean isAutoSelect();

    public void setAutoSelect(boolean value);

    public boolean isDirty();

    public void setDirty(boolean value);

    public boolean isSelectAll();

    public boolean isCollapsed();

    public boolean isRecursive();

    public boolean isMultiSelect();

    public boolean isSorted();

    public boolean isHidden();

    public boolean isReadOnly();

    public boolean isLocked();

    public String getLabel(RepoUrl url);

    public void setProperties(Map values);

    public boolean isSkipped();

    public boolean isFiltered();

    public FilterMode getFilterMode();

    public void reset();

    public void refresh();
}
