package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.SashComposite;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.talvatra.repository.ssh.ConnectionFactory;

/**
 * The preferences dialog, the main tool bar's spacers and the dock's view commands, built from the
 * program's own classes as the program joins them.
 */
public class PreferencesToolsViewsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Display display;

    @Before
    public void createDisplay() throws Exception {
        display = SwtThreads.createDisplay("talvatra", null);
        // The settings paths lie beside the program's jar, as in an installation.
        programJar(folder);
    }

    @After
    public void disposeDisplay() {
        SwtThreads.disposeDisplay();
    }

    /**
     * The application context as AppMain builds it, on the given settings directory.
     */
    static AppContext createContext(File dir, ApplicationPreferences preferences) {
        final Set<File> illegal = new HashSet<>();
        final AppPaths paths = AppPaths.createFrom(dir, dir, dir.getParentFile());
        final PasswordStoreHandle passwords = PasswordStoreHandle.create(new File(dir, "passwords"));
        final ProjectDefaults projectDefaults = ProjectDefaults.load(new File(dir, "project-defaults.xml"), illegal);
        final ProjectList projects = ProjectList.load(new File(dir, "projects.xml"), illegal);
        final UiSettings uiSettings = UiSettings.load(new File(dir, "ui-settings.xml"), illegal);
        final RepositoryLogCache logCache = new RepositoryLogCache(new LogCacheRegistry(new File(dir, "log-cache")));
        final ServiceRegistry services = new ServiceRegistry();
        final ApplicationSettings settings = new ApplicationSettings(preferences, uiSettings, AcceleratorSettings.load(new File(dir, "accelerators.xml"), illegal),
            projectDefaults, ToolManager.load(new File(dir, "tools.xml"), illegal), Repositories.load(new File(dir, "repositories.xml"), illegal, passwords));
        final SettingsStore store = new SettingsStore(projects, projectDefaults, preferences, LocatorConfig.DEFAULT, () -> null,
            services.getStartup().getTextResolver(), uiSettings.getBounds());
        return new AppContext(LocatorConfig.DEFAULT, settings, services, new RunnableQueue(null, "Task-Queue"),
            new RunnableQueue(null, "Background-Queue"), store, projects, logCache, new LicenseState(new License()), new DateDisplay(preferences),
            DefaultNotificationService.create(NotificationSettings.load(new File(dir, "notifications.xml"), illegal)), new OfflineMode(false),
            TransactionStore.open(new File(dir, "transactions.xml"), logCache, illegal), new PathMatcher(), DefaultMessageEditorFactory.of(() -> null), UiConfig.load(new File(dir, "ui-config.xml"), illegal),
            FileMonitor.create(null, dir, new DefaultWatchPolicy(), "File-Monitor", null), new ShellNotifier(), paths, null, null, null, new ArrayList(), preferences.getGlobalTextComponentSettings(), ConnectionFactory.DEFAULT,
            new ProductBranding());
    }

    /** The program's jar as the start looks for it beside the settings; its class path is the test's. */
    static File programJar(TemporaryFolder folder) throws IOException {
        final File jar = new File(folder.newFolder("lib"), "talvatra.jar");
        assertTrue(jar.createNewFile());
        System.setProperty("smartboot.classSource", jar.getPath());
        return jar;
    }

    static ApplicationPreferences loadPreferences(File dir) {
        final AppPaths paths = AppPaths.createFrom(dir, dir, dir.getParentFile());
        return ApplicationPreferences.create(new File(dir, "preferences.xml"), new HashSet(), paths, PasswordStoreHandle.create(new File(dir, "passwords")));
    }

    /**
     * The first visible widget of the type below the composite whose text, without mnemonics, is
     * the given one (any text when null).
     */
    static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            if (!child.getVisible()) {
                continue;
            }
            if (type.isInstance(child) && (text == null || child instanceof Button && text.equals(((Button) child).getText().replace("&", "")))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                final T found = find((Composite) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Button button) {
        button.setSelection(!button.getSelection() || (button.getStyle() & SWT.PUSH) != 0);
        button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
    }

    @Test
    public void preferencesShowEveryPageAndKeepAChangedSettingAfterOk() throws Exception {
        final File dir = folder.newFolder("settings");
        // Written once before, as after a first start, so the dialog edits settings read from the file.
        loadPreferences(dir).save("1");
        final ApplicationPreferences preferences = loadPreferences(dir);
        final AppContext context = createContext(dir, preferences);

        PreferencesDialog.show(context, SwtThreads.getIdleTasks().getDefaultDisplayer());
        final Shell dialog = findShell(display, "Preferences");
        assertNotNull(dialog);
        final Tree tree = find(dialog, Tree.class, null);
        // On Start-Up, Project, User Interface, Text Font, Text Colors, Actions (Commit, Refresh,
        // Open, File Compare, Conflict Solvers, Revision Graph), Transactions, Tools,
        // Authentication, URL Aliases, Spell Checker, Proxy Settings, Updates and Crash Reporting.
        assertEquals(14, tree.getItemCount());
        assertEquals(6, tree.getItem(5).getItemCount());

        assertFalse(preferences.getStartupSettings().isRemoveObsoleteProjects());
        // The dialog opens on the page shown last.
        showPage(dialog, 0);
        click(find(dialog, Button.class, "Remove obsolete projects"));
        click(find(dialog, Button.class, "OK"));
        assertTrue(dialog.isDisposed());
        assertTrue(preferences.getStartupSettings().isRemoveObsoleteProjects());

        preferences.save("1");
        assertTrue(loadPreferences(dir).getStartupSettings().isRemoveObsoleteProjects());
    }

    @Test
    public void theSpellCheckerFlagsTheWordsTheChosenDictionaryLacks() throws Exception {
        final File dictionary = folder.newFile("en_US.dic");
        Files.write(dictionary.toPath(), "2\ncat\nsat\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "en_US.aff").toPath(), "SET UTF-8\n".getBytes(StandardCharsets.UTF_8));
        final SpellCheckSettingsEntry entry = new SpellCheckSettingsEntry();
        entry.setName("en_US");
        entry.setFile(dictionary);
        final SpellCheckSettings settings = loadPreferences(folder.newFolder("settings")).getSpellCheckSettings();
        settings.setEntries(List.of(entry));
        final DictionarySpellChecker checker = settings.getDictionarySpellChecker();
        final boolean[] loaded = new boolean[1];
        checker.loadDictionaryAsync(SwtThreads.getIdleTasks().getDefaultDisplayer(), () -> loaded[0] = true);
        for (final long end = System.currentTimeMillis() + 10000; !loaded[0] && System.currentTimeMillis() < end;) {
            display.readAndDispatch();
        }

        final List<WordSpan> misspelled = checker.getSuggestions("the cat sat");
        assertEquals(1, misspelled.size());
        assertEquals("the", misspelled.get(0).getWord());
        assertEquals(0, misspelled.get(0).getOffset());
    }

    @Test
    public void theDateFormatFieldShowsTodayInTheTypedPatternAndOkKeepsIt() throws Exception {
        final File dir = folder.newFolder("settings");
        final ApplicationPreferences preferences = loadPreferences(dir);
        final Shell dialog = openPage(createContext(dir, preferences), 2);
        final List<Combo> combos = new ArrayList<>();
        collect(dialog, Combo.class, combos);
        combos.stream().filter(combo -> combo.getText().equals(preferences.getDateFormatSettings().getDatePattern())).findFirst().get().setText("yyyy/dd/MM");
        final List<Text> texts = new ArrayList<>();
        collect(dialog, Text.class, texts);
        final String today = new SimpleDateFormat("yyyy/dd/MM").format(new Date());
        assertTrue(texts.stream().anyMatch(text -> text.getText().equals(today)));
        // The dialog opens next time at the page it closed on; the first one, as on a fresh start.
        showPage(dialog, 0);
        click(find(dialog, Button.class, "OK"));
        assertEquals("yyyy/dd/MM", preferences.getDateFormatSettings().getDatePattern());
    }

    @Test
    public void aToolAddedInThePreferencesReachesTheListTheToolsMenuShows() throws Exception {
        final File dir = folder.newFolder("settings");
        final AppContext context = createContext(dir, loadPreferences(dir));
        // The platform's tools, which a fresh start lists.
        final int platformTools = context.getToolManager().getTools().size();
        final Shell preferences = openPage(context, 7);
        // The platform's tools come after a separator, which the table shows as one, with no fields.
        final Table table = find(preferences, Table.class, null);
        assertEquals("---|||", table.getItem(0).getText(0) + "|" + table.getItem(0).getText(1) + "|" + table.getItem(0).getText(2) + "|" + table.getItem(0).getText(3));
        click(find(preferences, Button.class, "Add..."));
        final Shell editor = preferences.getShells()[0];
        final List<Text> fields = new ArrayList<>();
        collect(editor, Text.class, fields);
        // Name, accelerator, file pattern, command and its arguments.
        fields.get(0).setText("Record Path");
        fields.get(3).setText("/bin/echo");
        while (display.readAndDispatch()) {
        }
        click(find(editor, Button.class, "OK"));
        assertTrue(editor.isDisposed());
        while (display.readAndDispatch()) {
        }
        assertEquals(platformTools, context.getToolManager().getTools().size());
        click(find(preferences, Button.class, "OK"));
        assertTrue(preferences.isDisposed());
        final ExternalTool tool = (ExternalTool) context.getToolManager().getTools().get(0);
        assertEquals("Record Path", tool.getName());
        assertEquals("/bin/echo", tool.getFileStarter().getCommand());
    }

    /**
     * The Tools page's buttons beside the list, which is taller than they are.
     */
    @Test
    public void theButtonsBesideTheToolsListKeepTheirOwnHeight() throws Exception {
        final File dir = folder.newFolder("settings");
        final Shell preferences = openPage(createContext(dir, loadPreferences(dir)), 7);
        preferences.layout(true, true);
        final Button moveDown = find(preferences, Button.class, "Move Down");
        assertTrue(find(preferences, Table.class, null).getSize().y > 2 * moveDown.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        assertEquals(moveDown.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, moveDown.getSize().y);
        assertEquals(find(preferences, Button.class, "Move Up").getSize().x, moveDown.getSize().x);
    }

    @Test
    public void aFreshStartListsThePlatformsTools() throws Exception {
        final File dir = folder.newFolder("settings");
        final List tools = createContext(dir, loadPreferences(dir)).getToolManager().getTools();
        // The platform's tools come as a group after a separator, a tool without a name; a
        // terminal is listed where one is installed.
        assertEquals(null, ((ExternalTool) tools.get(0)).getName());
        final boolean terminal = tools.stream().anyMatch(tool -> "Open Terminal".equals(((ExternalTool) tool).getName()));
        assertEquals(new File("/usr/bin/gnome-terminal").isFile(), terminal);
    }

    /** A menu that holds itself as a submenu is refused as a cycle when cloned, not followed without end. */
    @Test(expected = CloneException.class)
    public void cloningAMenuThatHoldsItselfAsASubmenuFails() {
        final TypeRegistry types = new TypeRegistry();
        MenuStructure.registerTypes(types);
        final MenuStructure menu = new MenuStructure("Menu");
        menu.addSubMenu(menu);
        ObjectCloner.cloneObject(menu, types);
    }

    /**
     * The User Interface page lays out its settings below the theme row; the tooltips and
     * background colour settings changed there are kept after OK and in the settings file.
     */
    @Test
    public void theUserInterfacePageShowsItsSettingsAndOkKeepsThem() throws Exception {
        final File dir = folder.newFolder("settings");
        final ApplicationPreferences preferences = loadPreferences(dir);
        final Shell dialog = openPage(createContext(dir, preferences), 2);
        dialog.layout(true, true);
        final Button tooltips = find(dialog, Button.class, PreferencesLabels.getShowTooltipsLabel());
        assertEquals(tooltips.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, tooltips.getSize().y);
        click(tooltips);
        click(find(dialog, Button.class, PreferencesLabels.getUseBackgroundColorLabel()));
        showPage(dialog, 0);
        click(find(dialog, Button.class, "OK"));
        preferences.save("1");
        final ViewSettings2 saved = loadPreferences(dir).getUiSettings();
        assertFalse(saved.isShowFileDirectoryToolTips());
        assertFalse(saved.isUseBackgroundColorInFileTable());
    }

    /** The User Interface page's File Name Matches options, a radio group as every dialog makes them. */
    @Test
    public void aClickOnTheSelectedOptionOfARadioGroupLeavesItSelected() throws Exception {
        final File dir = folder.newFolder("settings");
        final Shell dialog = openPage(createContext(dir, loadPreferences(dir)), 2);
        final Button simple = find(dialog, Button.class, "Simple text");
        assertTrue(simple.getSelection());
        click(simple);
        assertTrue(simple.getSelection());
        assertFalse(find(dialog, Button.class, "Wildcards").getSelection() || find(dialog, Button.class, "Regular expression").getSelection());
    }

    /** The Preferences dialog, turned to its page at the index (7 is Tools). */
    private Shell openPage(AppContext context, int page) {
        PreferencesDialog.show(context, SwtThreads.getIdleTasks().getDefaultDisplayer());
        final Shell preferences = findShell(display, "Preferences");
        showPage(preferences, page);
        return preferences;
    }

    /** Turns the Preferences dialog to its page at the given index of the tree's top level. */
    private static void showPage(Shell preferences, int index) {
        final Tree tree = find(preferences, Tree.class, null);
        tree.setSelection(tree.getItem(index));
        final org.eclipse.swt.widgets.Event select = new org.eclipse.swt.widgets.Event();
        select.item = tree.getItem(index);
        tree.notifyListeners(SWT.Selection, select);
    }

    /**
     * The text views' font and colours chosen in Preferences: OK with another font size and Dark
     * changes an open compare view, and the choice is written with the preferences.
     */
    @Test
    public void aTextFontAndColoursChosenInThePreferencesReachAnOpenCompareViewAndTheSettingsFile() throws Exception {
        final File dir = folder.newFolder("settings");
        final ApplicationPreferences preferences = loadPreferences(dir);
        final AppContext context = createContext(dir, preferences);
        // The compare windows' panes, with their settings registered with the program's holder.
        final SettingsObserver host = new SettingsObserver(new RunnableQueue(null, "Task-Queue"), preferences.getGlobalTextComponentSettings(), context);
        final DualLabelPanel view = new DualLabelPanel(new Shell(display), true, true, host, host.getSource(),
            (Callback2) DocumentModel.createCloneRunner(new DocumentModel()).getResult());

        PreferencesDialog.show(context, SwtThreads.getIdleTasks().getDefaultDisplayer());
        final Shell dialog = findShell(display, "Preferences");
        showPage(dialog, 3);
        final List<Combo> combos = new ArrayList<>();
        collect(dialog, Combo.class, combos);
        // The font family and the font size of the visible page.
        combos.removeIf(combo -> !combo.isVisible());
        combos.get(1).setText("18");
        showPage(dialog, 4);
        find(dialog, Button.class, "Light").setSelection(false);
        click(find(dialog, Button.class, "Dark"));
        click(find(dialog, Button.class, "OK"));
        assertTrue(dialog.isDisposed());
        assertEquals(18, view.getLeftEditor().getTextWidget().getFont().getFontData()[0].getHeight());

        preferences.save("1");
        final TextEditorSettings saved = loadPreferences(dir).getGlobalTextComponentSettings();
        assertEquals(18, saved.getFontSettings().getFontSize());
        assertTrue(saved.isDarkTheme());
    }

    /**
     * Adds every widget of the type below the composite, in the order of the widget tree.
     */
    static <T extends Control> void collect(Composite parent, Class<T> type, List<T> found) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Composite) {
                collect((Composite) child, type, found);
            }
        }
    }

    static Shell findShell(Display display, String title) {
        for (Shell shell : display.getShells()) {
            if (title.equals(shell.getText())) {
                return shell;
            }
        }
        return null;
    }

    private static boolean hasItem(ToolBar toolBar, String text) {
        for (ToolItem item : toolBar.getItems()) {
            if (text.equals(item.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aButtonAddedInCustomizeShowsOnTheToolBar() throws Exception {
        final File dir = folder.newFolder("settings");
        final AppContext context = createContext(dir, loadPreferences(dir));
        final ActionBarManager manager = new ActionBarManager(action -> {}, context.getActionFactory(), null, context.getToolManager(), null);
        final Action2 refresh = new Action2("Refresh") {};
        refresh.setActionId(ActionIds.refresh);
        manager.getActionModel().register(refresh);
        final ToolBar toolBar = new ToolBar(new Shell(display), SWT.FLAT | SWT.RIGHT);
        manager.setToolBar(toolBar);
        manager.attach();
        assertFalse(hasItem(toolBar, "Refresh"));

        final KeyBindingManager keyBindings = new KeyBindingManager(context.getApplicationSettings().getAcceleratorSettings().getMainFrameAccelerators(),
            context.getServices().getStartup().getMenuLabels());
        // The dialog asks the main window's action context only for the licence state; the main
        // window itself cannot be built in a test (the test class path has SWT signed).
        final ActionContext actions = (ActionContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ActionContext.class},
            (proxy, method, args) -> context.getExpirable());
        final HostFrame host = (HostFrame) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HostFrame.class},
            (proxy, method, args) -> "getActionContext".equals(method.getName()) ? actions : method.invoke(context, args));
        new RunTask(keyBindings, host, context.getApplicationSettings().getUiSettings().getBounds(), SwtThreads.getIdleTasks().getDefaultDisplayer()).execute((org.eclipse.swt.widgets.Widget) null);
        final Shell dialog = findShell(display, "Configure");
        final Composite toolBarPage = (Composite) find(dialog, TabFolder.class, null).getItem(0).getControl();
        final Table available = find(toolBarPage, Table.class, null);
        for (int i = 0; i < available.getItemCount(); i++) {
            if ("Refresh".equals(available.getItem(i).getText())) {
                available.setSelection(i);
                final org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
                event.item = available.getItem(i);
                available.notifyListeners(SWT.Selection, event);
            }
        }
        while (display.readAndDispatch()) {
        }
        click(find(toolBarPage, Button.class, "Add"));
        click(find(dialog, Button.class, "OK"));
        assertTrue(dialog.isDisposed());
        assertTrue(hasItem(toolBar, "Refresh"));
        manager.detach();
    }

    @Test
    public void theToolBarSpacersTakeOnlyTheWidthLeftOver() {
        final Shell shell = new Shell(display);
        final ToolBar toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
        toolBar.setSize(600, 40);
        final StretchingToolBar bar = new StretchingToolBar(toolBar, false, true);
        bar.layoutItems(receiver -> {
            receiver.addEntry(new Action2("Update") {});
            receiver.updateSpacer(true);
            receiver.addEntry(new Action2("Commit") {});
            receiver.addEntry(new Action2("Log") {});
        });
        // Every resize stretches the spacer again.
        bar.stretchItems();
        bar.stretchItems();
        final ToolItem last = toolBar.getItem(toolBar.getItemCount() - 1);
        assertEquals("Log", last.getText());
        final int right = last.getBounds().x + last.getBounds().width;
        assertTrue(right + " within 600", right <= 600 && right > 500);
    }

    @Test
    public void withTheDarkThemeTheMainToolBarShowsItsEntriesInTheThemesTextColourAndTheDisabledOnesDimmer() {
        AppBootstrap.applyEditorTheme(display, "dark", "dark", "darkDefault");
        final ToolBar toolBar = WidgetFactory.getOrCreateToolBar(new Shell(display));
        // As in the log window, an entry may meet its bar while the bar still has the toolkit's light background.
        final Action2 stop = new Action2("Stop") {};
        stop.setEnabled(false);
        final ToolItem stopItem = ButtonFactory.addAction(stop, true, WidgetFactory.getOrCreateToolBar(new Shell(display)));
        // As in the main window, the bar is skinned before its entries are added.
        while (display.readAndDispatch()) {
        }
        final Action2 add = new Action2("Add") {};
        final Action2 main = new Action2("Main Perspective") {};
        final Action2 review = new Action2("Review Perspective") {};
        main.setRadio(true);
        review.setRadio(true);
        main.setSelected(true);
        new StretchingToolBar(toolBar, true, true).layoutItems(receiver -> {
            receiver.addEntry(new Action2("Update") {});
            receiver.addEntry(add);
            receiver.addEntry(main);
            receiver.addEntry(review);
        });
        add.setEnabled(false);
        final RGB enabled = toolBar.getItem(0).getForeground().getRGB();
        assertEquals(new RGB(0xBB, 0xBB, 0xBB), enabled);
        assertTrue(toolBar.getItem(1).getForeground().getRGB().red < enabled.red);
        assertTrue(stopItem.getForeground().getRGB().red < enabled.red);
        // The ticked entry is drawn on the toolkit's light tick, so it keeps the toolkit's text colour.
        final RGB toolkit = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND).getRGB();
        assertEquals(toolkit, ((ToolItem) main.getWidget()).getForeground().getRGB());
        review.setSelected(true);
        main.setSelected(false);
        assertEquals(enabled, ((ToolItem) main.getWidget()).getForeground().getRGB());
        assertEquals(toolkit, ((ToolItem) review.getWidget()).getForeground().getRGB());
    }

    /**
     * A dock view holding one text field.
     */
    private static final class TextView extends MultiComponentPanel {
        private Text text;

        TextView(String name, FocusManager focusManager) {
            super(name, name, focusManager);
        }

        @Override
        protected Control createContent(Composite parent) {
            text = new Text(parent, SWT.BORDER);
            return text;
        }

        @Override
        protected Set getFocusControls() {
            return Collections.singleton(text);
        }
    }

    @Test
    public void maximizeAndHideActOnTheFocusedViewAndResetRestoresTheLayout() {
        final Shell shell = new Shell(display);
        shell.setSize(800, 600);
        final ChangesPanel changes = new ChangesPanel(shell, UiSettings.load(new File(folder.getRoot(), "ui-settings.xml"), new HashSet()).getProjectLayoutAdapter());
        final FocusManager focusManager = new FocusManager();
        final TextView files = new TextView("files", focusManager);
        final TextView output = new TextView("output", focusManager);
        for (TextView view : new TextView[] {new TextView("directories", focusManager), files, new TextView("changes", focusManager), output,
            new TextView("transactions", focusManager)}) {
            changes.addLayoutListener(view);
        }
        changes.activate("main");
        changes.getControl().setSize(800, 600);
        shell.open();
        shell.forceActive();
        files.text.forceFocus();
        assertTrue(files.text.isVisible() && output.text.isVisible());

        final Action2 maximize = changes.createSpacer();
        final Action2 hide = changes.createFiller();
        assertTrue(maximize.isEnabled() && hide.isEnabled());
        maximize.execute(null);
        assertTrue(files.text.isVisible());
        assertFalse(output.text.isVisible());
        maximize.execute(null);
        assertTrue(output.text.isVisible());

        files.text.forceFocus();
        hide.execute(null);
        assertFalse(files.text.isVisible());
        assertTrue(output.text.isVisible());
        changes.createResetter().execute(null);
        assertTrue(files.text.isVisible() && output.text.isVisible());
    }

    /**
     * The main window's dock as the exit writes it to the settings file and the next start builds
     * it from there.
     */
    @Test
    public void theDividersComeBackWhereTheyWereLeftAfterARestart() throws Exception {
        final int[] topRow = new int[2];
        for (int start = 0; start < 2; start++) {
            final UiSettings settings = UiSettings.load(new File(folder.getRoot(), "ui-settings.xml"), new HashSet());
            final Shell shell = new Shell(display);
            final ChangesPanel changes = new ChangesPanel(shell, settings.getProjectLayoutAdapter());
            final FocusManager focusManager = new FocusManager();
            for (String name : new String[] {"directories", "files", "changes", "output", "transactions"}) {
                changes.addLayoutListener(new TextView(name, focusManager));
            }
            changes.activate("main");
            changes.getControl().setSize(800, 600);
            final Composite root = (Composite) changes.getControl();
            for (Control child : root.getChildren()) {
                // The first start drags the divider below the top row 60 px down.
                if (start == 0 && child instanceof Sash) {
                    final org.eclipse.swt.widgets.Event drag = new org.eclipse.swt.widgets.Event();
                    drag.y = child.getBounds().y + 60;
                    child.notifyListeners(SWT.Selection, drag);
                    break;
                }
            }
            topRow[start] = find(root, SashComposite.class, null).getSize().y;
            changes.refresh();
            settings.save();
            shell.dispose();
        }
        assertEquals(topRow[0], topRow[1]);
    }

    /**
     * The Changes view docked as the main window docks it, showing a working copy file with two
     * changed lines; its Next and Previous Change actions as the main window registers them.
     */
    @Test
    public void theChangesViewStepsToTheNextAndPreviousChangeOfTheShownFile() throws Exception {
        DebugLogManager.install();
        final Context context = TestRepositories.newContext();
        final StatusEntry2 entry = changedFile(context, "a.txt", "1\n2\n3\n4\n5\n6\n", "1\nTWO\n3\n4\nFIVE\n6\n");

        final Shell shell = new Shell(display);
        shell.setSize(800, 600);
        final ChangesPreviewPanel changes = dockChangesView(shell);
        final Action2 next = changes.createNextAction();
        final Action2 previous = changes.createPreviousAction();
        assertFalse(next.isEnabled());
        // What the menu items are told of the actions' state.
        final List<Boolean> told = new ArrayList<>();
        next.setListener(action -> told.add(action.isEnabled()));

        // Selecting the file in the table shows it; the actions follow once its content is loaded.
        changes.updateFile(entry, SelectMode.TO_FIRST_CHANGE);
        final BasePanel2 working = changes.getDiffView().getRightEditor();
        for (int i = 0; i < 1000 && !(told.contains(true) && "TWO\n".equals(working.getSelectionText())); i++) {
            while (display.readAndDispatch()) {
            }
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, told.isEmpty() ? null : told.get(told.size() - 1));
        assertTrue(previous.isEnabled());
        assertEquals("TWO\n", working.getSelectionText());
        next.execute(null);
        assertEquals("FIVE\n", working.getSelectionText());
        previous.execute(null);
        assertEquals("TWO\n", working.getSelectionText());
        context.release();
    }

    /**
     * The Changes view docked as the main window docks it, showing a working copy file with a
     * control character, which it shows as binary until its Force Text link is clicked.
     */
    @Test
    public void theChangesViewsForceTextLinkComparesABinaryFileAsText() throws Exception {
        DebugLogManager.install();
        final Context context = TestRepositories.newContext();
        final StatusEntry2 entry = changedFile(context, "b.dat", "head\u0001\nline2\n", "head\u0001\nLINE2\n");

        final Shell shell = new Shell(display);
        final ChangesPreviewPanel changes = dockChangesView(shell);
        changes.updateFile(entry, SelectMode.TO_FIRST_CHANGE);
        Link forceText = null;
        for (int i = 0; i < 1000 && (forceText = find(shell, Link.class, null)) == null; i++) {
            while (display.readAndDispatch()) {
            }
            Thread.sleep(10);
        }
        assertNotNull(forceText);
        forceText.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        final BasePanel2 working = changes.getDiffView().getRightEditor();
        for (int i = 0; i < 1000 && !"LINE2\n".equals(working.getSelectionText()); i++) {
            while (display.readAndDispatch()) {
            }
            Thread.sleep(10);
        }
        assertEquals("LINE2\n", working.getSelectionText());
        context.release();
    }

    /**
     * Checks out a new repository, commits the file with its first content, writes the second
     * over it and returns its status as the working copy's scan gives it.
     */
    private StatusEntry2 changedFile(Context context, String name, String committed, String changed) throws Exception {
        final String url = TestRepositories.create(folder.newFolder("repo"));
        final SvnClientAdapter client = context.createDefault();
        final File wc = folder.newFolder("wc");
        final File file = new File(wc, name);
        client.updateFileRemote(RepoUrl.parse(url), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        Files.write(file.toPath(), committed.getBytes(StandardCharsets.UTF_8));
        client.checkout(file, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "commit", null);
        Files.write(file.toPath(), changed.getBytes(StandardCharsets.UTF_8));
        return WorkingCopyViewTest.scan(wc, context).getStatuses().get(0);
    }

    /**
     * The Changes view, docked in the shell as the main window docks it, and shown.
     */
    private ChangesPreviewPanel dockChangesView(Shell shell) {
        final ChangesPanel dock = new ChangesPanel(shell, UiSettings.load(new File(folder.getRoot(), "ui-settings.xml"), new HashSet()).getProjectLayoutAdapter());
        final FocusManager focusManager = new FocusManager();
        final ChangesPreviewPanel changes = new ChangesPreviewPanel(new DocumentModel(),
            new SettingsObserver(new RunnableQueue(null, "Task-Queue"), new TextEditorSettings(), new CacheHolder()),
            () -> SvnSession.createWithDefaultLocator(SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, Defaults.NONE, new OfflineMode(false)),
            () -> null, new CacheHolder());
        dock.addLayoutListener(new TextView("directories", focusManager));
        dock.addLayoutListener(new TextView("files", focusManager));
        dock.addLayoutListener(changes.createToolbarControl("changes", focusManager));
        dock.addLayoutListener(new TextView("output", focusManager));
        dock.addLayoutListener(new TextView("transactions", focusManager));
        dock.activate("main");
        dock.getControl().setSize(800, 600);
        shell.open();
        return changes;
    }
}
