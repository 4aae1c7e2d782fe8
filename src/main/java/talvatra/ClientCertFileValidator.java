/*
 * Validates the certificate chooser of a ClientCertDialog, throwing a message-less AppException
 * unless the selected file exists as a regular file; the editor argument is ignored.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class ClientCertFileValidator implements EditorHandler {
    final ClientCertDialog dialog;

    ClientCertFileValidator(ClientCertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        File selectedFile = this.dialog.certChooser.getSelectedFile();
        if (selectedFile == null || !selectedFile.isFile()) {
            throw new AppException();
        }
    }
}
