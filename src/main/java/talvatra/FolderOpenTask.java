package talvatra;

import com.miratra.app.gui.SwtUtils;

import org.eclipse.swt.widgets.Control;

/**
 * Action that copies the folder's absolute path to the clipboard of the control's display.
 */
class FolderOpenTask extends Action2 {

  final Control control;
  final FolderView folderView;

  FolderOpenTask(FolderView folderView, String name, Control control) {
    super(name);
    this.folderView = folderView;
    this.control = control;
  }

  @Override
  protected void perform() {
    SwtUtils.copyToClipboard(this.folderView.folder.file.getAbsolutePath(), this.control.getDisplay());
  }
}
