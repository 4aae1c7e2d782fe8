/*
 * A ComparePreview that shows the diff for the current entry of a ChangeAdapter and steps between
 * entries. updateAdapter installs the adapter and, while the settings view is expanded, loads the
 * new entry. getObjectAt walks the adapter's list from the current entry to the next selectable
 * one, and getContentSource wraps an entry in a DiffSourceImpl that asks the same adapter for the
 * left and right resources. createControl builds an outlined composite with the preview and a
 * toolbar of four bound actions. updateAdapter has to run before anything that reads the adapter,
 * since the field starts out null.
 */
package talvatra;

import java.util.Collection;
import java.util.List;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeTreeTable extends ComparePreview {
   private final CommitEnvironment model2;
   private final ChangeSetView settings;
   /**
    * Replaced only by updateAdapter and null until its first call.
    */
   private ChangeAdapter adapter;
   private final RepositoryContext2 session;

   public ChangeTreeTable(
           @NotNull final ChangeSetView settings, final CommitEnvironment repositoryModel, final RepositoryContext2 repositoryContext2) {
      super(false, repositoryModel.getDocumentModel(), repositoryModel.getMergeSource());
      this.settings = settings;
      this.model2 = repositoryModel;
      this.session = repositoryContext2;
   }

   /**
    * Steps n places at a time from the current entry and selects and returns the first entry the
    * adapter marks selectable. It returns null if the current entry is not in the list or no
    * selectable entry lies within bounds. For example, with five entries and the current one at
    * index 2, n = 1 checks indices 3 and 4, and n = -1 checks 1 and 0.
    */
   @Override
   @Nullable
   protected ChangeEntry getObjectAt(final int n) {
      final List list;
      list = this.adapter.getChanges();
      final int index;
      index = list.indexOf(this.adapter.getCurrent());
      if (index < 0) {
         return null;
      }
      // The loop ends once Ranges.isInRangeLong rejects i against the range 0 to size - 1.
      for (int i = index + n; Ranges.isInRangeLong(0L, (long) i, (long) (list.size() - 1)); i += n) {
         final ChangeEntry changeEntry;
         changeEntry = (ChangeEntry) list.get(i);
         if (this.adapter.isSelectable(changeEntry)) {
            this.adapter.select(changeEntry);
            return changeEntry;
         }
      }
      return null;
   }

   @Override
   public boolean isAvailable() {
      return false;
   }

   /**
    * Each call builds a new DiffSourceImpl bound to the adapter held at that moment, the
    * repository cache and the session's target context.
    */
   @NotNull
   protected ContentSource createDiffSource(@NotNull final ChangeEntry changeEntry) {
      return new DiffSourceImpl(changeEntry, this.model2.getRepositoryCache(), this.session.getTarget(), this.adapter);
   }

   /**
    * Two entries count as the same when their repository paths are equal, even if they are
    * different objects.
    */
   protected boolean isSameEntry(@NotNull final ChangeEntry entry1, @NotNull final ChangeEntry entry2) {
      return entry1.getPath().equals(entry2.getPath());
   }

   /**
    * With true, reloads the adapter's current entry positioned at its first change. With false, it
    * calls updateFile with no entry and SelectMode.NONE, the same call scrollToFirstChange makes.
    */
   public void selectFirstChange(final boolean b) {
      if (b) {
         this.updateFile(this.adapter.getCurrent(), SelectMode.TO_FIRST_CHANGE);
         return;
      }
      this.updateFile(null, SelectMode.NONE);
   }

   public void scrollToFirstChange() {
      this.updateFile(null, SelectMode.NONE);
   }

   /**
    * Compares the shown file by reference, so an equal but distinct entry still triggers a reload.
    * The adapter is stored whenever the entry or the adapter changed, but the file is reloaded
    * only while the settings view is expanded, so a collapsed view keeps its old file until a
    * later call.
    */
   public void updateAdapter(final ChangeEntry newCurrent, final ChangeAdapter adapter) {
      if (this.getCurrentFile() != newCurrent || this.adapter != adapter) {
         this.adapter = adapter;
         if (this.settings.isExpanded()) {
            this.updateFile(newCurrent, SelectMode.TO_FIRST_CHANGE);
         }
      }
   }

   /**
    * Places the preview control at (0, 0) and the toolbar at (0, 2) in the outlined composite,
    * then fills the toolbar. It returns the outer composite, not the preview control.
    */
   public Composite createControl(final Composite composite) {
      final Composite createCompositeWithOutline;
      createCompositeWithOutline = WidgetFactory.createCompositeWithOutline(composite);
      final Composite control;
      control = this.createControl(createCompositeWithOutline, null);
      final ToolBar flatToolBar;
      flatToolBar = WidgetFactory.createFlatToolBar(createCompositeWithOutline);
      final FormBuilder create;
      create = FormBuilder.create(createCompositeWithOutline);
      create.reset();
      create.margins();
      create.addFillColumn();
      create.spacing();
      create.columns();
      create.place(control, 0, 0);
      create.place(flatToolBar, 0, 2);
      this.buildToolBar(new StretchingToolBar(flatToolBar, false, false));
      return createCompositeWithOutline;
   }

   /**
    * The returned runnable calls scrollTo(SelectMode.NONE) on this table each time it runs.
    */
   public Runnable createResetAction() {
      return new ResetRunnable(this);
   }

   /**
    * Creates the four actions and binds each to its ActionId through the startup menu labels. It
    * then hands every action to a KeyBindingManager for the panel model, adds four buttons in a
    * fixed order, and finally calls applyAction for each action that carries a key stroke.
    */
   private void buildToolBar(final StretchingToolBar stretchingToolBar) {
      final KeyBindings keyBindings;
      keyBindings = this.model2.getServiceRegistry().getStartup().getMenuLabels();
      final DefaultActionRegistry items;
      items = this.collectItems(keyBindings);
      this.applyItems(items, new KeyBindingManager(this.model2.getPanelModel(), keyBindings));
      final ToolBarStructure toolBarStructure;
      toolBarStructure = new ToolBarStructure();
      toolBarStructure.addButton(ActionIds.windowChangesPrevious);
      toolBarStructure.addButton(ActionIds.windowChangesNext);
      toolBarStructure.addButton(ActionIds.windowChangesIgnoreWhitespaces);
      toolBarStructure.addButton(ActionIds.windowChangesRefresh);
      toolBarStructure.bindItems(stretchingToolBar, items);
      for (final Action2 action2 : (Collection<Action2>) items.getAllActions()) {
         final KeyStroke keyStroke;
         keyStroke = action2.getKeyStroke();
         // Actions without a key stroke still get a toolbar button but no applyAction call.
         if (keyStroke == null) {
            continue;
         }
         this.applyAction(action2, keyStroke);
      }
   }

   private DefaultActionRegistry collectItems(final ActionDefinitionBinder actionBinder2) {
      final DefaultActionRegistry defaultActionRegistry;
      defaultActionRegistry = new DefaultActionRegistry();
      this.addItem(ActionIds.windowChangesPrevious, this.createPreviousAction(), actionBinder2, defaultActionRegistry);
      this.addItem(ActionIds.windowChangesNext, this.createNextAction(), actionBinder2, defaultActionRegistry);
      this.addItem(ActionIds.windowChangesIgnoreWhitespaces, this.createLeftAction(), actionBinder2, defaultActionRegistry);
      this.addItem(ActionIds.windowChangesRefresh, this.createFirstAction(), actionBinder2, defaultActionRegistry);
      return defaultActionRegistry;
   }

   /**
    * Binding happens before registration, so the registry only ever receives actions that are
    * already tied to their ids.
    */
   private void addItem(final ActionId actionId, final Action2 action2, final ActionDefinitionBinder actionBinder2, final DefaultActionRegistry defaultActionRegistry) {
      actionBinder2.bind(action2, actionId);
      defaultActionRegistry.register(action2);
   }

   private void applyItems(final DefaultActionRegistry defaultActionRegistry, final ActionConsumer actionConsumer) {
      for (final Action2 action2 : (Collection<Action2>) defaultActionRegistry.getAllActions()) {
         actionConsumer.accept(action2);
      }
   }

   /**
    * Both casts assume the preview holds only ChangeEntry objects; anything else throws
    * ClassCastException.
    */
   @Override
   protected boolean isSameContent(@NotNull Object o1, @NotNull Object o2) {
      return this.isSameEntry((ChangeEntry) o1, (ChangeEntry) o2);
   }

   @Override
   @NotNull
   protected ContentSource getContentSource(@NotNull Object content) {
      ContentSource source = this.createDiffSource((ChangeEntry) content);
      return source;
   }
}
