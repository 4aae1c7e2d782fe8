/*
 * Builds the dialog shown when the installation's JAR files look inconsistent. The product name
 * and support address are fixed at construction and spliced into a fixed explanatory text, which
 * is then shown with the given file.
 */
package talvatra;

import java.io.File;

class DamagedInstallationReportFactory
  implements FileOperationFactory
{
  final String productName;
  final String supportAddress;
  final ErrorReportingLogger reporter;

  DamagedInstallationReportFactory(ErrorReportingLogger owner, String productName, String supportAddress)
  {
    this.reporter = owner;

    this.productName = productName;
    this.supportAddress = supportAddress;
  }

  @Override
  public InternalErrorWindow create(File file, boolean automatic, DialogDisplayer dialogDisplayer)
  {
    // The text asks the user to uninstall completely, delete leftover JAR files and reinstall, and
    // to send the log file to the support address if it happens again.
    String details = this.productName + " has detected inconsistencies within its installation files (JAR files), what has most likely been caused by a faulty installation.\n\n" + "Please uninstall " + this.productName + " completely, make sure there are no more installation files left (especially JAR files), then reinstall.\n\n" + "If the problem persists, send following log file as an attachment to " + this.supportAddress + ".";

    // The fourth argument is passed as a constant false.
    return new FileInfoDialog("Your " + this.productName + "-installation seems to be damaged.", details, file, false, dialogDisplayer);
  }
}
