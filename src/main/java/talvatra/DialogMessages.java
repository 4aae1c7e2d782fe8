/*
 * Supplies the localized strings for dialogs, file choosers, table editors, wizards, search
 * patterns and proxy settings, all read from one MessageBundle named Bundle next to this class.
 * Six button labels are read once at class load; every other getter reads the bundle on each call.
 * The parameterized getters fill MessageFormat placeholders through formatOne or formatThree. On
 * macOS the ellipsis is a single character, and the Back and Next labels use fixed wording without
 * arrows.
 */
package talvatra;

import java.io.File;

public final class DialogMessages {

    /**
     * The bundle is created during class initialization; the label fields below read from it, so
     * it must stay declared above them.
     */
    private static final MessageBundle bundle = new MessageBundle(DialogMessages.class, "Bundle");
    /**
     * ResourceBundle.getString throws MissingResourceException for an absent key, so a missing key
     * among these six makes class initialization fail instead of a later getter call.
     */
    private static final String okLabel = bundle.getString("dlg.ok");
    private static final String cancelLabel = bundle.getString("dlg.cancel");
    private static final String closeLabel = bundle.getString("dlg.close");
    private static final String finishLabel = bundle.getString("dlg.finish");
    private static final String backLabel = bundle.getString("dlg.back");
    private static final String nextLabel = bundle.getString("dlg.next");

    /**
     * withEllipsis appends this: the single ellipsis character on macOS, three periods elsewhere.
     */
    public static final String ELLIPSIS = SystemInfo.isMac() ? "\u2026" : "...";
    /**
     * The same with a leading space, for withSpacedEllipsis.
     */
    private static final String SPACED_ELLIPSIS = SystemInfo.isMac() ? " \u2026" : " ...";

    public static String getOk() {
        return okLabel;
    }

    public static String getCancel() {
        return cancelLabel;
    }

    public static String getClose() {
        return closeLabel;
    }

    public static String getBack() {
        // On macOS the fixed English "Go Back" replaces the bundle text, so it is not localized
        // there.
        return SystemInfo.isMac() ? "Go Back" : backLabel;
    }

    public static String getBackWithArrow() {
        // Outside macOS an arrow is put in front, giving "< " plus the Back label; on macOS the
        // label stays plain.
        return SystemInfo.isMac() ? getBack() : "< " + getBack();
    }

    public static String getNext() {
        // On macOS the fixed English "Continue" is used instead of the bundle's Next text.
        return SystemInfo.isMac() ? "Continue" : nextLabel;
    }

    public static String getNextWithArrow() {
        // Outside macOS " >" is appended after the Next label.
        return SystemInfo.isMac() ? getNext() : (getNext() + " >");
    }

    public static String getFinish() {
        return finishLabel;
    }

    public static String getInputValidation() {
        return bundle.getString("dlg.inputValidation");
    }

    public static String getDirectoryChooserTitle() {
        return bundle.getString("dlg.directoryChooser.title");
    }

    public static String getCreateDirName() {
        return bundle.getString("dlg.directoryChooser.createDir.dirName");
    }

    public static String getOpenFileTitle() {
        return bundle.getString("dlg.fileChooser.openFile.title");
    }

    public static String getSaveFileTitle() {
        // The one bundle getter here that checks its result for null before returning it.
        final String string = bundle.getString("dlg.fileChooser.saveFile.title");
        if (string == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return string;
    }

    public static String getSelectFileTitle() {
        return bundle.getString("dlg.fileChooser.selectFile.title");
    }

    public static String getDirectorySpecified() {
        return bundle.getString("dlg.fileChooser.msgSave.directorySpecified");
    }

    public static String getDirectorySpecifiedInfo() {
        return bundle.getString("dlg.fileChooser.msgSave.directorySpecified.info");
    }

    public static String getCreateDirectoryMessage(File file) {
        // The directory is named through getDisplayName, so a long path is shortened to its last
        // name.
        return bundle.formatOne("dlg.fileChooser.msgSave.createDirectory", getDisplayName(file));
    }

    public static String getCreateDirectoryInfo() {
        return bundle.getString("dlg.fileChooser.msgSave.createDirectory.info");
    }

    public static String getCreateButton() {
        return bundle.getString("dlg.fileChooser.msgSave.btnCreate");
    }

    public static String getCouldNotCreateDirectoryMessage(File file) {
        return bundle.formatOne("dlg.fileChooser.msgSave.couldNotCreateDirectory", getDisplayName(file));
    }

    public static String getCouldNotCreateDirectoryInfo() {
        return bundle.getString("dlg.fileChooser.msgSave.couldNotCreateDirectory.info");
    }

    public static String getOverwriteFileMessage(File file) {
        // Unlike the directory messages, this always uses the plain file name, even for short
        // paths.
        return bundle.formatOne("dlg.fileChooser.msgSave.fileExistsOverwriteIt", file.getName());
    }

    public static String getOverwriteFileInfo() {
        return bundle.getString("dlg.fileChooser.msgSave.fileExistsOverwriteIt.info");
    }

    public static String getOverwriteButton() {
        return bundle.getString("dlg.fileChooser.msgSave.btnOverwrite");
    }

    public static String getValueOutOfRange(String str, String str2, String str3) {
        // The three strings fill placeholders 0, 1 and 2 of the pattern, in that order.
        return bundle.formatThree("editor.msg.valueOutOfRangeWithBounds", str, str2, str3);
    }

    public static String getTextEmptyMessage(String str) {
        return bundle.formatOne("editor.textEditor.msg.textEmpty", str);
    }

    public static String getInvalidValueMessage(String str) {
        return bundle.formatOne("editor.textEditor.msg.invalidValue", str);
    }

    public static String getAddLabel() {
        // The Add, Copy and Edit labels get the platform ellipsis; Delete, Remove and the move
        // labels do not.
        return withEllipsis(bundle.getString("tableInputManager.add"));
    }

    public static String getAddTitle() {
        return bundle.getString("tableInputManager.add.title");
    }

    public static String getCopyLabel() {
        return withEllipsis(bundle.getString("tableInputManager.copy"));
    }

    public static String getDeleteLabel() {
        return bundle.getString("tableInputManager.delete");
    }

    public static String getRemoveLabel() {
        return bundle.getString("tableInputManager.remove");
    }

    public static String getMoveUpLabel() {
        return bundle.getString("tableInputManager.moveUp");
    }

    public static String getMoveDownLabel() {
        return bundle.getString("tableInputManager.moveDown");
    }

    public static String getEditLabel() {
        return withEllipsis(bundle.getString("tableInputManager.edit"));
    }

    public static String getEditTitle() {
        return bundle.getString("tableInputManager.edit.title");
    }

    public static String getPleaseWaitMessage() {
        // Uses the spaced form, giving the bundle text followed by " ..." off macOS, or a space
        // and the ellipsis character on macOS.
        return withSpacedEllipsis(bundle.getString("dlg.progressRunnable.pleaseWait"));
    }

    public static String getStopLabel() {
        return bundle.getString("dlg.progressRunnable.stop");
    }

    public static String getWizardSteps() {
        return bundle.getString("wizard.steps");
    }

    public static String withEllipsis(String str) {
        // Trims first so the ellipsis follows the text directly: " Add " becomes "Add..." off
        // macOS. A null argument throws NullPointerException.
        return str.trim() + ELLIPSIS;
    }

    public static String withSpacedEllipsis(String str) {
        return str.trim() + SPACED_ELLIPSIS;
    }

    public static String getColumnSelectionTitle() {
        return bundle.getString("tableColumnSelection.title");
    }

    public static String getAvailableLabel() {
        return bundle.getString("tableColumnSelection.available");
    }

    public static String getSelectedLabel() {
        return bundle.getString("tableColumnSelection.selected");
    }

    public static String getColumnAddLabel() {
        return bundle.getString("tableColumnSelection.add");
    }

    public static String getColumnRemoveLabel() {
        return bundle.getString("tableColumnSelection.remove");
    }

    public static String getSavePatternLabel() {
        return bundle.getString("findObject.savePattern");
    }

    public static String getSavePatternTooltip() {
        return bundle.getString("findObject.savePattern.toolTip");
    }

    public static String getRemovePatternLabel() {
        return bundle.getString("findObject.removePattern");
    }

    public static String getChooseLabel() {
        // Not read from the bundle: the English word Choose with the platform ellipsis.
        return withEllipsis("Choose");
    }

    public static String getMakeDefaultLabel() {
        return bundle.getString("dlg.makeDefault");
    }

    public static String getRemovePatternTooltip() {
        return bundle.getString("findObject.removePattern.toolTip");
    }

    public static String getProxyDialogTitle() {
        return bundle.getString("proxyHost.dlgTitle");
    }

    public static String getNoProxyLabel() {
        return bundle.getString("proxyHost.noProxy");
    }

    public static String getAutoDetectLabel() {
        return bundle.getString("proxyHost.autoDetect");
    }

    public static String getFollowingProxyLabel() {
        return bundle.getString("proxyHost.followingProxy");
    }

    public static String getHostLabel() {
        return bundle.getString("proxyHost.host");
    }

    public static String getPortLabel() {
        return bundle.getString("proxyHost.port");
    }

    public static String getAuthRequiredLabel() {
        return bundle.getString("proxyHost.proxyRequiresAuthentication");
    }

    public static String getUsernameLabel() {
        return bundle.getString("proxyHost.username");
    }

    public static String getPasswordLabel() {
        return bundle.getString("proxyHost.password");
    }

    public static String getPasswordSavedWarning(String str) {
        return bundle.formatOne("proxyHost.warning_passwordSavedAsPlainText", str);
    }

    public static String getInvalidHostWarning() {
        return bundle.getString("proxyHost.warning_invalidHost");
    }

    public static String getEmptyUsernameWarning() {
        return bundle.getString("proxyHost.warning_emptyUsername");
    }

    public static String getConnectionFailedTitle() {
        return bundle.getString("proxyHost.connectionFailedTitle");
    }

    public static String getRetryLabel() {
        return bundle.getString("proxyHost.retry");
    }

    public static String getProxySettingsTitle() {
        return bundle.getString("proxyHost.settingsTitle");
    }

    /**
     * Return the display name of a file object. Use the absolute path if it is short enough, otherwise simply use the file name.
     */
    public static String getDisplayName(File file) {
        String path = file.getAbsolutePath();
        final String name = file.getName();

        // Example: "/tmp/a.txt" (10 characters) is kept whole, while "/home/user/docs/report.txt"
        // (26) becomes "report.txt". An empty name, as for a file-system root, always falls back
        // to the path.
        return (name.length() > 0 && path.length() > 20) ? name : path;
    }

    /**
     * Cannot be instantiated; every member is static.
     */
    private DialogMessages() {
    }
}
