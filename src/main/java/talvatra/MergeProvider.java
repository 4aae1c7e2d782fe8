/*
 * MergeRunTask calls getRepository, then createOperation with its notifier, then getTitle for the
 * dialog.
 */
package talvatra;

public interface MergeProvider {
   RepositoryTarget getRepository();

   MergeOperation2 createOperation(Context session, CommandListener mergeNotifyHandler, CommandRequest request, CancelToken progressCallback);

   String getTitle();
}
