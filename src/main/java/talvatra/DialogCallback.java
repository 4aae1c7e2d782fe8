/*
 * Change notification that DialogManager.fireCallbacks sends after BaseDialog.show registers a
 * dialog.
 */
package talvatra;

public interface DialogCallback {
   void onChange();
}
