/*
 * Listener interface that adds four dialog-opening calls, each taking texts or a descriptor plus a
 * ProductImpl parent; the progress variant also takes a code and a Runnable command.
 */
package talvatra;

public interface LayoutViewer extends UpdateListener
{
  void openProgressDialog(int code, String text, String content, String content2, Runnable command, ProductImpl parent);
  void openLayoutDialog(String content, String content2, String content3, String content4, String content5, ProductImpl parent);
  void openConfirmDialog(String content, String content2, String content3, String content4, ProductImpl parent);
  void openEntryDialog(RepositoryDescriptor resource, ProductImpl parent);
}
