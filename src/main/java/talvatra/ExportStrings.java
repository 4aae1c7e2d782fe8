/*
 * Supplies the fixed English texts for the export dialog, its overwrite prompts, and its progress
 * and error messages. Most methods return constants. The few that take a File or a count build the
 * text from it, some with MessageFormat and some by concatenation.
 */
package talvatra;

import java.io.File;
import java.text.MessageFormat;

public final class ExportStrings {

  public static String getBackupTitle() {
    return "Export Backup";
  }

  public static String getTargetLabel() {
    return "     ";
  }

  public static String getDirectoryHint() {
    return "Select the directory to which the files should be exported.";
  }

  public static String getDirectoryLabel() {
    return "     ";
  }

  public static String getExportLabel() {
    return "Export";
  }

  public static String getRelativeToLabel() {
    return "Relative To";
  }

  public static String getAllFilesLabel() {
    return "All files and directories";
  }

  /**
   * MessageFormat formats the count with the default locale's number pattern. So 3 gives "3 files
   * and necessary directories", and 1234 may show grouping, as in "1,234" in English.
   */
  public static String getFilesCountLabel(int filesCount) {
    Object[] args = new Object[] { new Integer(filesCount) };

    return MessageFormat.format("{0} files and necessary directories", args);
  }

  public static String getInvalidFileMessage() {
    return "Enter or choose a valid file name.";
  }

  public static String getAbsolutePathMessage() {
    return "Please enter an absolute path.";
  }

  public static String getDirectoryPathMessage() {
    return "The specified path indicates a directory.";
  }

  public static String getFileExistsMessage() {
    return "The specified file already exists!";
  }

  public static String getInvalidDirectoryMessage() {
    return "Enter or choose a valid directory.";
  }

  /**
   * MessageFormat reads doubled single quotes as one literal quote. A file named a.zip therefore
   * gives: Do you want to overwrite 'a.zip'?
   */
  public static String getOverwriteQuestion(File file) {
    return MessageFormat.format("Do you want to overwrite \'\'{0}\'\'?", file.getName());
  }

  /**
   * Uses the same quote escaping, but shows the absolute path rather than the bare name.
   */
  public static String getFileExistsQuestion(File file) {
    return MessageFormat.format("The file \'\'{0}\'\' already exists.", file.getAbsolutePath());
  }

  public static String getOverwriteLabel() {
    return "Overwrite";
  }

  public static String getOverwriteAllLabel() {
    return "Overwrite All";
  }

  public static String getSkipLabel() {
    return "Skip";
  }

  public static String getSkipAllLabel() {
    return "Skip All";
  }

  /**
   * Shares the backup title, so the per-file overwrite prompt carries the same title as the export
   * dialog.
   */
  public static String getExportTitle() {
    return getBackupTitle();
  }

  public static String getIntoZipLabel() {
    return LabelFactory.withColon("Into zip-file");
  }

  public static String getIntoDirectoryLabel() {
    return LabelFactory.withColon("Into directory");
  }

  /**
   * Built by plain concatenation, so single quotes need no escaping here, unlike in
   * getOverwriteQuestion.
   */
  public static String getOverwriteText(File file) {
    return "Do you want to overwrite \'" + file.getName() + "\'?";
  }

  /**
   * Uses DialogMessages.getCancel(), so the hint quotes the same cancel label text.
   */
  public static String getFileExistsText(File file) {
    return "The file \'" + file.getAbsolutePath() + "\' already exists. Click " + DialogMessages.getCancel()
      + " to export to a different file.";
  }

  public static String getOverwriteButton() {
    return "Overwrite";
  }

  public static String getWipeDirectoryLabel() {
    return "Wipe directory before copying";
  }

  /**
   * Used when FileSystemExporter cannot delete the target directory before copying.
   */
  public static String getWipeFailedMessage(File file) {
    return "Directory " + file.getAbsolutePath() + " could not be wiped.";
  }

  /**
   * This text and the next are the progress texts that ExportJob shows while it collects and then
   * exports.
   */
  public static String getSearchingMessage() {
    return DialogMessages.withSpacedEllipsis("Searching files to export");
  }

  public static String getExportingMessage() {
    return DialogMessages.withSpacedEllipsis("Exporting");
  }

  public static String getIncludeIgnoredFilesLabel() {
    return "Include ignored files";
  }

  public static String getIncludeIgnoredDirectoriesLabel() {
    return "Include ignored directories";
  }

  public static String getExportTargetLabel() {
    return "Export into other directory or zip-file";
  }

  public static String getExportTargetHint() {
    return "Either provide the path of the zip file or directory to which you want to export.";
  }

  public static String getExportActionName() {
    return "Export";
  }
}
