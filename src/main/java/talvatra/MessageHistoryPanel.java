/*
 * Commit-message editor with a History menu button. updateHistory disposes the previous
 * CommitSessions, then creates one per change-set item from the shared log root, URL and merge
 * source. It rebuilds the menu from those sessions and the target's previous messages, installs
 * spell checking and sets the initial text. The menu button's control is created only by
 * layoutContents or layoutWithControl, so one of them must run before the button appears. The
 * panel owns the sessions in entries and disposes them when they are replaced or cleared.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuButton;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public final class MessageHistoryPanel {

	/**
	 * The log root is the common ancestor of the given files, and the completer offers the paths
	 * of those same files.
	 */
	public static MessageHistoryPanel create(Set files, RepoUrl repository, HasTarget aTarget, ChooserContext mergeSource, SpellCheckerSource spellChecker, DialogDisplayer errorHandler, Composite parent) {
		SetLogSource logSource = new SetLogSource(LocalRoot.commonAncestorOf(files));
		UrlRevisionSource revisionSource = new UrlRevisionSource(repository);
		UrlCollector completer = new UrlCollector(true, files);
		return new MessageHistoryPanel(ChangeSetStrings.messageLabel(), aTarget, spellChecker, errorHandler, completer, logSource, revisionSource, mergeSource, parent);
	}

	/**
	 * Standalone editor with spell checking installed at once, not tied to a panel instance.
	 */
	public static StyledTextEditor createTextPanel(String topic, @NotNull final SpellCheckerSource bindings, @NotNull final DialogDisplayer bindingContext, Composite parent) {
		final StyledTextEditor result = new StyledTextEditor(topic, parent);
		SpellCheckHighlighter.install(bindings, result.getTextWidget(), bindingContext);
		return result;
	}

	public static MessageHistoryPanel createPanel(String topic, HasTarget aTarget, SpellCheckerSource spellChecker, DialogDisplayer errorHandler, AbstractCompleter completer, LogSource logSource, RevisionSource revisionSource, ChooserContext mergeSource, Composite parent) {
		return new MessageHistoryPanel(topic, aTarget, spellChecker, errorHandler, completer, logSource, revisionSource, mergeSource, parent);
	}

	/**
	 * CommitSessions created by updateHistory. Each is disposed before the list is cleared, so
	 * none outlives a refresh.
	 */
	private final List entries = new ArrayList();
	private final HasTarget context;
	private final LogSource logSource;
	private final RevisionSource revisionSource;
	private final ChooserContext mergeSource;
	private final Composite parent;
	private final SpellCheckerSource bindings;
	private final DialogDisplayer bindingContext;
	private final StyledTextEditor textPanel;
	private final MenuButton historyGroup;

	private MessageHistoryPanel(String topic, HasTarget aTarget, SpellCheckerSource spellChecker, DialogDisplayer errorHandler, AbstractCompleter completer, LogSource logSource, RevisionSource revisionSource, ChooserContext mergeSource, Composite parent) {
		this.context = aTarget;
		this.bindings = spellChecker;
		this.bindingContext = errorHandler;
		this.logSource = logSource;
		this.revisionSource = revisionSource;
		this.mergeSource = mergeSource;
		this.parent = parent;

		textPanel = new StyledTextEditor(topic, parent);
		textPanel.setPreferredSize(new Point(300, 120));
		textPanel.applyTo(completer);

		historyGroup = new MenuButton("History");
	}

	public String getText() {
		String result = textPanel.getValueOrEmpty();
		return result != null ? TextInput.normalizeLineBreaks(result) : null;
	}

	public void setEnabled(boolean enabled) {
		textPanel.setEnabled(enabled);
		historyGroup.setEnabled(enabled);
	}

	public Control getControl() {
		return textPanel.getTextWidget();
	}

	public void updateHistory(String initialMessage, BugtraqConfig bugtraqProperties) {
		// The target is read once for the menu, while the loop reads context.getTarget() again.
		final CommitTarget target = context.getTarget();
		disposeEntries();

		final Iterator targetIter = context.getTarget().getChangeSet().getItems().iterator();
		while (targetIter.hasNext()) {
			final SessionFactoryCreator entry = (SessionFactoryCreator) targetIter.next();
			// Neither the log root nor the URL depends on the item. If either is null, every item
			// is skipped and the menu gets no session entries.
			final LocalRoot localRoot = logSource.getLocalRoot();
			if (localRoot == null)
				continue;

			final RepoUrl url = revisionSource.getUrl();
			if (url == null)
				continue;

			final CommitSession session = entry.createSession(localRoot, url, mergeSource, bugtraqProperties, bindingContext);
			if (session == null)
				continue;

			entries.add(session);
		}

		historyGroup.setMenu(buildHistoryMenu(target.getChanges(), entries));

		StyledText textWidget = textPanel.getTextWidget();
		// Spell checking is installed again on each update, but only when a source was supplied.
		if (bindings != null)
			SpellCheckHighlighter.install(bindings, textWidget, bindingContext);

		// The initial message replaces any existing text.
		textPanel.setValue(TextInput.normalizeLineBreaks(initialMessage));
	}

	public void setStyle(MnemonicBuilder builder) {
		textPanel.attachTo(builder);
		historyGroup.addTo(builder);
	}

	public void setListener(EditorValueListener listener) {
		textPanel.ensureInitialized();
		textPanel.addListener(listener);
	}

	public void layoutContents() {
		FormBuilder fb = FormBuilder.of(parent);
		fb.reset();
		fb.startGrid();
		fb.nextRow();
		fb.spacer();
		fb.fill();
		fb.grow();

		fb.place(textPanel.getControl(), 0, 0, 1, 1, false, true, true, false);
		fb.place(historyGroup.createControl(parent), 0, 2);
		fb.place(textPanel.getEditorControl(), 2, 0, 1, 3);
	}

	public void layoutWithControl(@NotNull Control control) {
		FormBuilder fb = FormBuilder.of(parent);
		fb.reset();
		fb.startGrid();
		fb.nextRow();
		// Same layout as layoutContents, except the extra control takes column 2 and the history
		// button moves to column 4. The editor then spans 5 columns instead of 3.
		fb.skipRow();
		fb.nextRow();
		fb.spacer();
		fb.fill();
		fb.grow();

		fb.place(textPanel.getControl(), 0, 0, 1, 1, false, true, true, false);
		fb.place(control, 0, 2, false, true, false, true);
		fb.place(historyGroup.createControl(parent), 0, 4, false, true, false, true);
		fb.place(textPanel.getEditorControl(), 2, 0, 1, 5);
	}

	public void clearText() {
		textPanel.setValue("");
		textPanel.fireChange();
	}

	public void refreshHistory() {
		final CommitTarget target = context.getTarget();
		// The target's previous messages are cleared and the menu is rebuilt. The existing
		// sessions are reused, not recreated.
		target.clear();
		historyGroup.setMenu(buildHistoryMenu(target.getChanges(), entries));
	}

	public void clearEntries() {
		disposeEntries();
	}

	private void disposeEntries() {
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			CommitSession session = (CommitSession) iter.next();
			session.dispose();
		}
		entries.clear();
	}

	/**
	 * Session items come first, then a separator, then each non-blank previous message. The
	 * disabled placeholder appears only when the list is empty, so a list of only blank messages
	 * adds nothing there. The last item is told whether any messages exist.
	 */
	private Menu buildHistoryMenu(List changes, List entries) {
		MenuBuilder ib = new MenuBuilder(false, parent.getShell());

		Iterator sessionIter = entries.iterator();
		while (sessionIter.hasNext()) {
			CommitSession session = (CommitSession) sessionIter.next();
			ib.addItem(new InsertMessageAction(session, textPanel));
		}

		ib.updateSeparatorState();
		if (changes.size() > 0) {
			Iterator changeIter = changes.iterator();
			while (changeIter.hasNext()) {
				String previousComment = (String) changeIter.next();
				if (StringUtils.isBlank(previousComment))
					continue;

				ib.addItem(new ShortTextAction(previousComment, textPanel));
			}
		} else {
			ib.addDisabledLabel("< No previous messages >");
		}

		ib.updateSeparatorState();
		ib.addItem(new ConfirmDialog(this, changes.size() > 0));

		return ib.getMenu();
	}

	/**
	 * SWT's insert replaces the current selection. The selection is then widened by the change in
	 * character count. For example, with 5..8 selected, inserting "hello" grows the text by 2, so
	 * the new selection is 5..10, which covers the inserted text. fireChange is needed because
	 * editing the widget directly bypasses the editor's value setter.
	 */
	static void insertText(String text, StyledTextEditor slot) {
		text = TextInput.normalizeLineBreaks(text);

		StyledText textWidget = slot.getTextWidget();
		Point selection = textWidget.getSelection();
		int initialCount = textWidget.getCharCount();

		textWidget.insert(text);

		int finalCount = textWidget.getCharCount();
		textWidget.setSelection(selection.x, selection.y + finalCount - initialCount);

		slot.fireChange();
	}
}
