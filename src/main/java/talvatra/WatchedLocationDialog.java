/*
 * Dialog for adding or editing one watched location, made of a location editor for the repository
 * URL, a name field and a DisplayRangeEditor for the display period. saveTo builds or updates a
 * WatchedLocation from the fields and loadFrom fills the fields; IterableJob reaches them through
 * the fetchValue and applyValue hooks, and processItem runs checkDuplicate on each object it
 * receives. Edits to the name and location fields come back through edit, which checks them and
 * calls processRemaining. When the name field is empty, autoFillName proposes a name from the
 * repository path and uses the editingName state to switch checkDuplicate to a name-only check.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class WatchedLocationDialog extends IterableJob implements EditorHandler {
   private final DisplayRangeEditor displayRangeEditor = new DisplayRangeEditor();
   private final SvnFieldContext repositoryManager;
   private final RepoUrl initialLocation;
   private LimitedTextField nameField;
   private CompositeLocationModel locationEditor;
   private String editingName;

   public WatchedLocationDialog(String windowName, String titlePrefix, RepoUrl initialLocation, SvnFieldContext repositoryManager, DialogDisplayer dialogDisplayer) {
      super(windowName, "Provide the repository location you want to watch, a (short) name for it and the period for which revisions should be displayed.", titlePrefix, dialogDisplayer);
      if(repositoryManager == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
      } else if(dialogDisplayer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
      } else {
         this.initialLocation = initialLocation;
         this.repositoryManager = repositoryManager;
      }
   }

   @Override
   public void edit(Editor editor) throws AppException {
      if(editor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         if(editor == this.nameField) {
            // An empty name, where getValue returns null, stops with an AppException before
            // processRemaining runs.
            if(this.nameField.getValue() == null) {
               throw new AppException(TransactionTexts.getNameRequiredMessage());
            }

            this.processRemaining();
         } else if(this.locationEditor.validateEditor(editor, false)) {
            // Location edits go on only when validateEditor accepts them; the display range fields
            // are bound to DisplayRangeEditor and never reach this method.
            this.processRemaining();
         }

      }
   }

   @Override
   protected void populate() {
      this.locationEditor.getEditor().requestFocus();
   }

   protected void loadFrom(WatchedLocation wl) {
      if(wl == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The name is set before the location because setLocation triggers autoFillName, which
         // only proposes a name while the name field is empty; setting the name first keeps a
         // stored name from being overwritten.
         this.nameField.setValue(wl.getName());
         this.locationEditor.setLocation(wl.getRoot());
         this.displayRangeEditor.setValues(wl.getDisplayRange());
      }
   }

   protected void saveTo(WatchedLocation wl, ValueCallback consumer) {
      // When no target object is given, a new WatchedLocation is created and filled.
      if(wl == null) {
         wl = new WatchedLocation();
      }

      wl.setName(this.nameField.getValue());
      RepositoryTarget url = this.locationEditor.tryResolvePath(false);
      // A location that cannot be resolved is stored as a null root rather than failing.
      wl.setRoot(url != null?url.getUrl():null);
      // readRawValues is used so this step throws no checked exception; readValues would declare
      // ProxyConfigException.
      this.displayRangeEditor.readRawValues(wl.getDisplayRange());
      consumer.consume(wl);
   }

   protected void checkDuplicate(WatchedLocation location) throws AppException {
      if(location == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         String newName;
         // While a name is being proposed, only entries already using that name are rejected
         if(this.editingName != null) {
            // Any entry whose name matches the candidate throws an AppException with no message,
            // which autoFillName catches so it can try its fallback or give up.
            newName = location.getName();
            if(newName.equals(this.editingName)) {
               throw new AppException();
            }
         } else {
            newName = this.nameField.getValueOrEmpty();
            if(location.getName().equals(newName)) {
               throw new AppException("There is already an entry with name \'" + newName + "\'.");
            }

            RepositoryTarget url = this.locationEditor.tryResolvePath(false);
            RepoUrl rootUrl = url != null?url.getUrl():null;
            // Without a resolvable URL, only the name is checked.
            if(url == null) {
               return;
            }

            if(location.getRoot().equals(rootUrl)) {
               throw new AppException("There is already an entry for \'" + rootUrl + "\'.");
            }
         }

      }
   }

   @Override
   protected Control createContent(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         Composite composite = WidgetFactory.createCompositeWithOutline(parent);
         // Built before the name field; setLocation calls autoFillName, which reads nameField, so the
         // default URL is set once the name field exists.
         this.locationEditor = new WatchedLocationDialogLocationEditor(this, TransactionTexts.getRootUrlLabel(), composite, this.repositoryManager, this.getDisplayer(), false, false);
         Control locationPanel = this.locationEditor.createControl(composite);
         this.nameField = LimitedTextField.createSingleLine(TransactionTexts.getNameFieldLabel(), composite);
         this.locationEditor.setLocation(this.repositoryManager.getConfig().getDefaultUrl());
         Control displayRangePanel = this.displayRangeEditor.createControl(composite);
         this.locationEditor.attachTo(this.dialogState);
         this.nameField.applyStyle(this.dialogState);
         this.displayRangeEditor.applyStyle(this.dialogState);
         if(this.initialLocation != null) {
            // A given initial location replaces the default URL and runs autoFillName again.
            this.locationEditor.setLocation(this.initialLocation);
         }

         // Registration with the handler comes after every field exists, because bindTo submits
         // those fields.
         this.bindTo(this.getHandler());
         FormBuilder formBuilder = FormBuilder.create(composite);
         formBuilder.addPreferredColumn();
         formBuilder.addGapColumn();
         formBuilder.addFillColumn();
         formBuilder.addGapColumn();
         formBuilder.addPreferredColumn();
         formBuilder.addPreferredRow();
         formBuilder.addGapRow();
         formBuilder.addPreferredRow();
         formBuilder.addGapRow();
         formBuilder.addPreferredRow();
         // Row 0 holds the location editor, with its panel at column 4; row 2 holds the name field
         // and row 4 holds the display range panel.
         formBuilder.add(this.locationEditor.getEditor(), 0, 0);
         formBuilder.add(locationPanel, 0, 4);
         formBuilder.add(this.nameField, 2, 0, 1, 3);
         formBuilder.add(displayRangePanel, 4, 0, 1, 5);
         if(composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return composite;
         }
      }
   }

   final void autoFillName() {
      // Only an empty name field is filled, so a name that was typed or loaded is kept.
      if(this.nameField.getValue() == null) {
         RepositoryTarget url;
         try {
            url = this.locationEditor.resolvePathOrFail(false);
         } catch (ProxyConfigException e) {
            return;
         }

         if(url == null) {
            return;
         }

         RepoUrl rootUrl = url.getUrl();
         RepositoryPath root = rootUrl.getPath();
         // Use the project folder above trunk, branches or tags as the proposed name
         if(BranchLocation.isTrunkPath(root)) {
            // For example, /proj/trunk gives the candidate proj, and /proj/branches/x or
            // /proj/tags/x also give proj by going two levels up.
            root = root.getParent();
         } else if(BranchLocation.isBranchesPath(root) || BranchLocation.isTagsPath(root)) {
            root = Log2.requireNonNull(root.getParent()).getParent();
         }

         // Without a parent folder there is no candidate name.
         if(root == null) {
            return;
         }

         // Setting editingName makes checkDuplicate compare entry names against this candidate
         // while processRemaining runs.
         this.editingName = root.getName();

         try {
            this.processRemaining();
            // The field is filled only when processRemaining raises no AppException for the
            // candidate.
            this.nameField.setValue(this.editingName);
         } catch (AppException e) {
            // When names clash, the fallback is the name of the path relative to the project
            // folder, for example /proj/branches/x taken relative to /proj.
            RepositoryPath relativePath = rootUrl.getPath().relativeTo(root);
            this.editingName = relativePath != null?StringUtils.emptyToNull(relativePath.getName()):null;
            if(this.editingName == null) {
               return;
            }

            try {
               this.processRemaining();
               this.nameField.setValue(this.editingName);
            } catch (AppException ignored) {
               // If the fallback clashes as well, the name field stays empty.
               ;
            }
         } finally {
            // editingName is reset in finally so that later checkDuplicate calls run the full name
            // and URL checks again, even after an unexpected exception.
            this.editingName = null;
         }
      }

   }

   private void bindTo(EditorRunner binding) {
      if(binding == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         binding.submit(this.nameField, this);
         // The location editor registers with this dialog as its handler, while the range editor
         // registers itself, so its fields reach DisplayRangeEditor.edit.
         this.locationEditor.registerWithOwner(binding, this);
         this.displayRangeEditor.bindTo(binding);
      }
   }

   @Override
   protected void processItem(Object obj) throws AppException {
      if(obj == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.checkDuplicate((WatchedLocation)obj);
      }
   }

   @Override
   protected void fetchValue(Object obj, ValueCallback fileConsumer) {
      this.saveTo((WatchedLocation)obj, fileConsumer);
   }

   @Override
   protected void applyValue(Object obj) {
      if(obj == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.loadFrom((WatchedLocation)obj);
      }
   }
}
