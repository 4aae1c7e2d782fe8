/*
 * Supplies the ExportSettings that the export backup action passes to its dialog.
 */
package talvatra;

public interface ExportContext {

    ExportSettings getWorkspace();
}
