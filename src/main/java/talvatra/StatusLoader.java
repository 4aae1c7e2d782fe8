/*
 * Loads a root's properties and opens the editor for them. perform resolves the node type, then
 * merges the WORKING and BASE properties into one record per name. It returns a StatusEdtRunner,
 * which then calls startPropertyLoad on the UI thread to show a PropertyEditorDialog over those
 * records. SetPropertiesAction applies the result on OK. statusByPath is filled by perform and
 * read by startPropertyLoad, so perform must finish first.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

final class StatusLoader implements Operation {
   /**
    * Keyed by property name, so a property's WORKING and BASE data land on the same record.
    */
   private final Map statusByPath = new HashMap();
   final ActionContext context;
   final LocalRoot root;
   private final StatusTarget options;

   public StatusLoader(@NotNull LocalRoot root, @NotNull StatusTarget options, @NotNull ActionContext context) {
      super();
      this.root = root;
      this.options = options;
      this.context = context;
   }

   @Override
   public EdtRunnable perform(Context ctx, CommandRequest request, CancelToken progress) {
      NodeType type = PathResolver2.getNodeType(this.root, ctx);
      this.collectWorkingStatuses(ctx);
      this.collectBaseStatuses(ctx);
      // Only node type and records are needed for the UI step; the dialog itself must be built on
      // the UI thread.
      return new StatusEdtRunner(this, type);
   }

   private void collectWorkingStatuses(Context ctx) {
      this.addStatuses(PropertyFetcher.collectProperties(this.root, null, Revision.WORKING, ctx), false);
   }

   private void collectBaseStatuses(Context ctx) {
      this.addStatuses(PropertyFetcher.collectProperties(this.root, null, Revision.BASE, ctx), true);
   }

   private void addStatuses(List entries, boolean base) {
      for (PropertyEntry2 entry : (List<PropertyEntry2>)entries) {
         String name = entry.getName();
         ContentRecord record = (ContentRecord)this.statusByPath.get(name);
         // The first revision to mention a name creates its record; a property present in only one
         // revision ends up with just that side set.
         if (record == null) {
            record = new ContentRecord();
            record.setName(name);
            this.statusByPath.put(name, record);
         }

         // BASE content goes in through setContent, while WORKING content goes in through setValue
         // with its binary flag.
         if (base) {
            record.setContent(entry.getContent());
         } else {
            record.setValue(entry.getContent(), entry.isBinary());
         }
      }
   }

   void startPropertyLoad(NodeType nodeType, @NotNull DialogDisplayer dialogCallback) {
      File file = this.root.getFile();
      // The dialog reads the file's content lazily through this source.
      FileContentSource source = new FileContentSource(this, file);
      PropertyEditorDialog dialog = new PropertyEditorDialog(
       this.root.getRepoPath().getPath(),
       source,
       this.statusByPath.values(),
       nodeType,
       this.options,
       this.context.getExpirable().isEnabled(),
       dialogCallback
      );
      // SetPropertiesAction applies the dialog's items when the user confirms.
      dialog.show(new SetPropertiesAction(this, dialog));
   }
}
