/*
 * Orders ProjectEntry objects by project name, giving each entry's name to StringKeyComparator as
 * its sort key.
 */
package talvatra;

class ProjectComparator extends StringKeyComparator {

    final ProjectGroup group;

    ProjectComparator(ProjectGroup projectGroup) {
        this.group = projectGroup;
    }

    protected String getSortKey(ProjectEntry projectEntry) {
        return projectEntry.getName();
    }

    @Override
    protected String getKey(Object obj) {
        return getSortKey((ProjectEntry) obj);
    }
}
