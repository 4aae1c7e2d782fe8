/*
 * Dialog that lists JIRA issues in a table with key, summary, fix version and status columns. The
 * user picks one or more issues, and the dialog edits the JQL queries kept in preferences under
 * jira.jqlQueries. Issues arrive through the constructor and later through setIssues, which keeps
 * the selection by issue key. OK stores the selection, and getPath then exposes it. createContent
 * and addButtons must both have run before setIssues, because it uses issueTable and loadAllLink.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.CollapsiblePanel;
import com.miratra.app.gui.GuiContract;
import com.miratra.app.gui.SelectionContext;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TextFactory;
import com.miratra.app.gui.WidgetFactory;

final class JiraIssueSelectionPanel extends ValidatedDialog {
   final IssueLoaderThread source;
   final JiraConnection queryBuilder;
   final JiraPreferences settings;
   private final SelectionContext selectionContext;
   private final BusyCursorManager layoutModel;
   private final BusyHandle sortModel;
   /**
    * Current rows; setIssues replaces them and createContent shows them.
    */
   private List issues;
   /**
    * While true, the Load All Issues link is disabled; setIssues also passes the value to
    * sortModel.setBusy.
    */
   private boolean autoSelect;
   private boolean showRefreshButton;
   private RevisionTable issueTable;
   private Control loadAllLink;
   /**
    * Set on OK. It stays null until a non-empty selection is confirmed, and getPath reports null
    * as an empty list.
    */
   private List selectedIssues;
   /**
    * Holds the JQL lines, one query per line, filled from preferences when the content is built.
    */
   TextField queryEditor;

   /**
    * Returns the stored queries with single-project placeholders rewritten: "project=${project}
    * AND fixVersion in unreleasedVersions(${project})" becomes "project in (${projects}) AND
    * fixVersion in unreleasedVersions()". The rewritten text is only returned, not saved. When
    * nothing is stored yet, the defaults are saved and returned.
    */
   public static String loadJqlQueries(@NotNull JiraPreferences preferences) {
      if (preferences == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         String stored = preferences.getKey("jira.jqlQueries");
         if (stored != null) {
            // migrate queries written for a single project
            String migrated = stored.replace("project=${project}", "project in (${projects})").replace("unreleasedVersions(${project})", "unreleasedVersions()").replace("unreleasedVersions(${projects})", "unreleasedVersions()");
            return migrated;
         } else {
            String defaults = defaultJqlQueries();
            preferences.setKey("jira.jqlQueries", defaults);
            return defaults;
         }
      }
   }

   /**
    * Stores the text unchanged; loadJqlQueries applies its placeholder rewrite again on every
    * read.
    */
   public static void saveJqlQueries(@NotNull String queries, @NotNull JiraPreferences preferences) {
      if (queries == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (preferences == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         preferences.setKey("jira.jqlQueries", queries);
      }
   }

   /**
    * The check that issues is not null runs only after the superclass constructor. Dialog size is
    * restored under jiraCommitMessageSource, with 560 as the default, and table state is kept in
    * the jira.select selection context.
    */
   public JiraIssueSelectionPanel(List issues, boolean showRefreshButton, boolean autoSelect, IssueLoaderThread source, JiraConnection queryBuilder, JiraPreferences settings, GuiContract guiContract, DialogDisplayer displayer) {
      super(268437616, "Select commit message by JIRA issue", "The selected issue summary will be used as commit message.", displayer);
      if (issues == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.issues = issues;
         this.showRefreshButton = showRefreshButton;
         this.autoSelect = autoSelect;
         this.source = source;
         this.queryBuilder = queryBuilder;
         this.settings = settings;
         this.selectionContext = guiContract.getSelectionContext("jira.select");
         this.getOkAction().setText("Select");
         this.setTitle("Select Issue");
         this.loadSizeStateWithDefault("jiraCommitMessageSource", 560, guiContract);
         this.layoutModel = new BusyCursorManager();
         this.sortModel = this.layoutModel.levelHandle(3);
      }
   }

   @Override
   @NotNull
   protected Control createContent(Composite parent) {
      if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Composite content = WidgetFactory.createCompositeWithOutline(parent);
         this.issueTable = new RevisionTable(true, content);
         this.issueTable.setHeaderVisible(false);
         this.issueTable.addColumn(new KeyColumn(this, "Key"), true, 75);
         this.issueTable.addColumn(new SummaryColumn(this, "Summary"), true, 300);
         String fixVersionTitle = "Fix Version";
         this.issueTable.addColumn(new FixVersionColumn(this, "Fix Version"), true, 100);
         String statusTitle = "Status";
         this.issueTable.addColumn(new IssueDescriptionColumn(this, "Status"), true, 100);
         this.issueTable.setPreferredSize(new Point(200, 100));
         // The sort orders name columns by the same title strings given to addColumn, so renaming
         // a column title needs the matching change here. Rows sort by status first, then by fix
         // version.
         TableSortOrder statusOrder = new TableSortOrder("Status", false);
         TableSortOrder fixVersionOrder = new TableSortOrder("Fix Version", false);
         this.issueTable.setDefaultSorting(new TableSortOrder[]{statusOrder, fixVersionOrder});
         this.issueTable.loadState(this.selectionContext);
         this.issueTable.setRows(this.issues);
         TableSpeedSearch.install(this.issueTable, new IssueKeyProvider(this, true), true);
         this.issueTable.addRowSelectionListener(new RowSelectionHandler(this));
         this.issueTable.addActivateAction(this.getOkAction());
         CollapsiblePanel queryPanel = new CollapsiblePanel("Query Configuration", content, this);
         Composite queryContent = WidgetFactory.createCompositeWithOutline(content);
         this.queryEditor = new TextField((String)null, false, queryContent);
         this.queryEditor.setPreferredSize(new Point(400, 100));
         // loadJqlQueries writes the defaults to preferences on first use, so building the dialog
         // can change stored settings.
         this.queryEditor.setValue(loadJqlQueries(this.settings));
         Button resetButton = ButtonFactory.createButton(new ClearSearchAction(this, "Reset to default"), queryContent);
         FormBuilder queryForm = FormBuilder.create(queryContent);
         queryForm.newRow();
         queryForm.newColumn();
         queryForm.newGroup();
         int column = queryForm.nextColumn();
         queryForm.addControl(resetButton, column, 2);
         queryForm.finishRow();
         // The hint width scales with the display's DPI factor; a factor of 2 gives 800.
         int hintWidth = 400 * SwtUtils.getDpiFactorOf(content);
         queryForm.addControl(TextFactory.create("Enter the JQL-Queries which will be loaded in the specified order: every query on a new line, ${projects} will be substituted by the JIRA project key(s) which is derived or explicitly specified in your .gitbugtraq file.\n\nYou can compose a JQL query directly in JIRA, using Issues|Search and go to Advanced view there.", SwtThreads.getHandler().getHintColor(), hintWidth, queryContent), column, 0, 2, 1);
         queryForm.finishColumn();
         queryForm.addControl(this.queryEditor.getEditorControl(), queryForm.nextRow(), 0, 1, 3);
         queryPanel.setContent(queryContent);
         this.layoutModel.register(content);
         FormBuilder contentForm = FormBuilder.create(content);
         contentForm.newRow();
         contentForm.addControl(this.issueTable.getControl(), contentForm.nextRow(), 0);
         contentForm.finishColumn();
         contentForm.addControl(queryPanel.getControl(), contentForm.nextColumn(), 0);
         contentForm.finishColumn();
         contentForm.addControl(queryContent, contentForm.nextColumn(), 0);
         if (content == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return content;
         }
      }
   }

   @Override
   protected void performOk() {
      // collectSelectedIssues returns null when nothing is selected, and the shell is then not
      // prepared.
      this.selectedIssues = this.collectSelectedIssues();
      if (this.selectedIssues == null) {
         return;
      }

      super.performOk();
   }

   @Override
   protected void addButtons(@NotNull ButtonBar buttonBar) {
      if (buttonBar == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         buttonBar.addAction(new ApplySearchAction(this, "Refresh"), ButtonRole.OTHER);
         this.loadAllLink = buttonBar.addLink("<a href=\"dummy\">Load All Issues</a>", new SearchEventListener(this));
         this.updateRefreshButton();
         super.addButtons(buttonBar);
      }
   }

   public List getPath() {
      // Returns a read-only view of the issues confirmed on OK, or an empty list if OK never
      // succeeded.
      List result = this.selectedIssues != null ? Collections.unmodifiableList(this.selectedIssues) : Collections.emptyList();
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   /**
    * Replaces the rows but keeps the selection. Keys of the selected rows are gathered first, and
    * then new rows with a matching key are selected again. With PRJ-1 and PRJ-4 selected and new
    * rows PRJ-1 and PRJ-2, only PRJ-1 stays selected. If nothing was selected, the selection is
    * left as setRows leaves it.
    */
   public void setIssues(@NotNull List issues, boolean autoSelect, boolean showRefreshButton) {
      if (issues == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.sortModel.setBusy(autoSelect);
         Set previousKeys = new HashSet();
         JiraQuery previous;
         // Keys are taken after each element is read by the update clause, so all selected rows are
         // collected before the items are replaced.
         for(Iterator iterator = this.issueTable.getSelectedRows().iterator(); iterator.hasNext(); previousKeys.add(previous.getKey())) {
            previous = (JiraQuery)iterator.next();
         }

         this.issues = issues;
         this.autoSelect = autoSelect;
         this.showRefreshButton = showRefreshButton;
         this.issueTable.setRows(issues);
         if (previousKeys.size() > 0) {
            Set toSelect = new HashSet();
            Iterator iterator = this.issueTable.getRows().iterator();

            while(iterator.hasNext()) {
               JiraQuery issue = (JiraQuery)iterator.next();
               if (previousKeys.contains(issue.getKey())) {
                  toSelect.add(issue);
               }
            }

            this.issueTable.setSelectedItems(toSelect);
         }

         this.updateRefreshButton();
      }
   }

   /**
    * The link is shown only when showRefreshButton is true and is disabled while autoSelect is
    * true. loadAllLink must already exist, so this runs only after addButtons.
    */
   private void updateRefreshButton() {
      this.loadAllLink.setVisible(this.showRefreshButton);
      this.loadAllLink.setEnabled(!this.autoSelect);
   }

   /**
    * Returns the selected rows; null together with an error when nothing is selected.
    */
   final List collectSelectedIssues() {
      List selection = this.issueTable.getSelectedRows();
      if (selection.isEmpty()) {
         this.setMessage("Please select at least one issue.");
         return null;
      } else {
         // Clears an earlier "select at least one issue" message once a selection exists.
         this.setMessage((String)null);
         return selection;
      }
   }

   /**
    * Builds two queries, each ending with a newline, over the ${projects} placeholder and
    * unresolved issues in unreleased fix versions. The first is limited to issues assigned to the
    * current user, and the two take opposite sides of the same status condition.
    */
   private static String defaultJqlQueries() {
      StringBuilder builder = new StringBuilder();
      builder.append("project in (${projects}) AND assignee=currentUser() AND fixVersion in unreleasedVersions() AND resolution=unresolved AND status=3\n");
      builder.append("project in (${projects}) AND fixVersion in unreleasedVersions() AND resolution=unresolved AND status!=3\n");
      String queries = builder.toString();
      if (queries == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return queries;
      }
   }

   /**
    * Gives the same text that loadJqlQueries stores on first use.
    */
   static String getDefaultJql() {
      return defaultJqlQueries();
   }
}
