/*
 * Creates the error report window for a given file. It combines the product name and title fixed
 * at construction with the reporter's log file, application flags, product name and settings.
 */
package talvatra;

import java.io.File;

class ErrorReportFactory
  implements FileOperationFactory
{
  final String productName;
  final String title;
  final ErrorReportingLogger reporter;

  ErrorReportFactory(ErrorReportingLogger owner, String product, String fullName)
  {
    this.reporter = owner;

    this.productName = product;

    this.title = fullName;
  }

  @Override
  public InternalErrorWindow create(File file, boolean automatic, DialogDisplayer dialogDisplayer)
  {
    // The log file is read from the reporter's log on every call.
    return new Main(file, this.reporter.log.getLogFile(), this.productName, this.title, this.reporter.appFlags, automatic, this.reporter.productName, this.reporter.settings, dialogDisplayer);
  }
}
