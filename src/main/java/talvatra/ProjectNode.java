/*
 * Type test: a node returns itself from its matching method and null from the others.
 */
package talvatra;

public interface ProjectNode extends Visitable {
    ProjectFolder asFolder();
    ProjectEntry asProject();
    ProjectGroup asGroup();
}
