/*
 * An action that opens a revision graph for the file selected in the merge dialog's "files" view.
 * attach stores the selection model and view selector. It also registers three listeners whose
 * only job is to call refreshState on view, model or row-selection changes. isEnabled and perform
 * both go through selectedFile, which turns the selected node into a source-URL path at its
 * revision.
 */
package talvatra;

import com.miratra.app.gui.FocusManager;

final class MergeWindowOpener extends Action2 {
   private final DialogDisplayer repository;
   private final MergeUrls urls;
   private final RevisionGraphLauncher windowOpener;
   private final Defaults parent;
   private RepositoryModel selectionModel;
   private FocusManager viewSelector;

   public MergeWindowOpener(final DialogDisplayer repository, final MergeUrls urls, final RevisionGraphLauncher windowOpener, final Defaults parent) {
      this.repository = repository;
      this.urls = urls;
      this.windowOpener = windowOpener;
      this.parent = parent;
   }

   @Override
   protected void perform() {
      // The result URL is passed for both of the last two LogTarget arguments.
      CopyFrom file = Log2.requireNonNull(this.selectedFile());
      RepoUrl url = this.urls.getResultUrl();
      LogTarget target = new LogTarget(file, this.urls.getSourceUrl(), url, url);
      boolean notDirectories = !"directories".equals(this.viewSelector.getActiveName());
      this.windowOpener.showGraph(target, notDirectories, this.parent, this.repository);
   }

   @Override
   protected boolean isEnabled() {
      // Before attach, viewSelector is null, so the action stays disabled.
      return super.isEnabled() && this.selectedFile() != null;
   }

   public void attach(final RepositoryModel selectionModel, final FocusManager viewSelector) {
      this.selectionModel = selectionModel;
      this.viewSelector = viewSelector;
      viewSelector.addChangeListener(new ActivationRefreshListener(this));
      selectionModel.addListener(new ChangeRefreshListener(this));
      selectionModel.addListener(new SelectionRefreshListener(this));
      this.refreshState();
   }

   /**
    * Only the "files" view can yield a value. Example: a node whose info has revision 12 gives the
    * source URL resolved with the node's URL, at revision 12. A negative revision, a missing node
    * or missing info gives null.
    */
   private CopyFrom selectedFile() {
      if(this.viewSelector == null) {
         return null;
      } else {
         String name = this.viewSelector.getActiveName();
         if("unresolved-sources".equals(name)) {
            return null;
         } else if(!"files".equals(name)) {
            return null;
         } else {
            MergeNode node = (MergeNode)this.selectionModel.getSelection();
            if(node == null) {
               return null;
            } else {
               NodeInfo info = node.getInfo();
               if(info == null) {
                  return null;
               } else {
                  long revision = info.getRevision();
                  if(revision < 0L) {
                     return null;
                  } else {
                     return new CopyFrom(this.urls.getSourceUrl().resolve(info.getUrl()), revision);
                  }
               }
            }
         }
      }
   }
}
