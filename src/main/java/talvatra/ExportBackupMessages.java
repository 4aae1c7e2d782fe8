/*
 * Title text for the export backup dialog, with an ellipsis.
 */
package talvatra;

public final class ExportBackupMessages {

    public static String getExportBackupTitle() {
        return DialogMessages.withEllipsis("Export Backup");
    }
}
