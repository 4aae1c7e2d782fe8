/*
 * Turns the choices confirmed on a LogExportPage into a LogExporter and hands it to the context's
 * callback. onAffirm copies the output file, format and XSLT file onto the FilterModel, derives a
 * stylesheet URL from the format, and picks the entries to export. The page's
 * getSelectedOutputFile and getSelectedFormat throw IllegalStateException until the page's
 * performOk has stored them.
 */
package talvatra;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class ExportLogTask extends OkCancelHandler {
    final LogExportPage page;
    final FilterModel exporter;
    final List entries;
    final XsltCompareCommand context;

    ExportLogTask(XsltCompareCommand context, LogExportPage page,
                  FilterModel exporter, List entries) {
        this.context = context;
        this.page = page;
        this.exporter = exporter;
        this.entries = entries;
    }

    @Override
    protected void onAffirm() {
        boolean selectedOnly = this.page.isSelectedOnly();
        File outputFile = this.page.getSelectedOutputFile();
        this.exporter.setExportOutputFile(outputFile);
        OutputFormat format = this.page.getSelectedFormat();
        this.exporter.setExportFormat(format);
        File xslt = this.page.getSelectedXslt();
        this.exporter.setExportStyleSheetFile(xslt);
        URL xsltUrl;
        // HTML and PLAIN_TEXT use stylesheets looked up by name, TRANSFORM uses the user's XSLT
        // file, and XML gets a null URL so LogExporter writes the raw XML.
        if(format == OutputFormat.HTML) {
            xsltUrl = this.context.getStylesheetUrl("svn-log-html");
        } else if(format == OutputFormat.PLAIN_TEXT) {
            xsltUrl = this.context.getStylesheetUrl("svn-log-text");
        } else if(format == OutputFormat.TRANSFORM) {
            try {
                xsltUrl = xslt.toURI().toURL();
            } catch (MalformedURLException e) {
                // A URI built from a File is not expected to be malformed, so the checked
                // exception is rethrown unchecked as BugException.
                throw new BugException(e);
            }
        } else {
            Log2.assertTrue(format == OutputFormat.XML);
            xsltUrl = null;
        }

        boolean includeChangedPaths = this.page.isIncludeChangedPaths();
        // Copies either the selected entries or the owner's visible entries into a new list for
        // the exporter.
        ArrayList exportEntries = new ArrayList(selectedOnly?this.entries:this.context.owner.getVisibleEntries());
        this.context.callback.accept(new LogExporter(exportEntries, includeChangedPaths, xsltUrl, outputFile));
    }
}
