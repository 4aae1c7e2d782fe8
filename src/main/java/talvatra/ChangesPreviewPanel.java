/*
 * Shows a text diff for the selected entry of a RepositoryModel and steps to the previous or next
 * entry whose status is supported. setChangeList attaches a SelectionChangeListener to the model,
 * and scrollToFirstChange loads the model's first item unless that file is already shown.
 * createSource builds a TextDiffSource from the entry, the text-file settings and the working
 * copy's target, and getTitle reads end-of-line details back from the current source. The panel
 * stays registered with the cache holder from construction until dispose.
 */
package talvatra;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.miratra.common.gui.SettingsListener;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preview panel that shows a diff for the selected change entry and steps between entries whose
 * status is supported.
 */
public class ChangesPreviewPanel extends ToolbarPreview implements SettingsListener, CacheListener
{
	/**
	 * Only these statuses are visited by previous and next; other entries are skipped.
	 */
	private static final Set SUPPORTED_STATES = NodeStatus2.of(NodeStatus2.CONFLICTED, NodeStatus2.MERGED, NodeStatus2.REPLACED, NodeStatus2.MODIFIED);
	/**
	 * Gives the target passed to every TextDiffSource.
	 */
	private final RepositoryContext2 workingCopy;
	/**
	 * Queried on every createSource call; a null result selects a default cache.
	 */
	private final ProjectSettingsSupplier settingsProvider;
	private final CacheHolder changeListener;
	/**
	 * Null until setChangeList runs; getObjectAt and scrollToFirstChange read it without a check,
	 * so it has to be set first.
	 */
	private RepositoryModel changeList;

	public ChangesPreviewPanel(final DocumentModel state, final DiffViewHost host, final RepositoryContext2 workingCopy, final ProjectSettingsSupplier settingsProvider, final CacheHolder changeListener)
	{
		super("Changes", state, host);
		this.workingCopy = workingCopy;
		this.settingsProvider = settingsProvider;
		this.changeListener = changeListener;
		// Registered as the settings listener; settingsChanged and run follow the settings.
		changeListener.register(this);
	}

	/**
	 * Steps from the current item by offset (for example -1 or +1) and returns the first supported
	 * entry, making it current; returns null in mode 0, when the current item is not listed, or
	 * when the list edge is reached.
	 */
	@Override
	protected StatusEntry2 getObjectAt(final int offset)
	{
		final int mode = changeList.getMode();
		// Mode 0 turns previous and next off entirely.
		if (mode == 0)
		{
			return null;
		}
		// Mode 1 walks the flat list; any other non-zero mode walks the tree list.
		final List items = mode == 1 ? changeList.getFlatList() : changeList.getTreeList();
		// indexOf matches by equals; if the shown file is not in the active list, no step is
		// taken.
		final int index = items.indexOf(getCurrentFile());
		if (index < 0)
		{
			return null;
		}
		// Last valid index; the loop stays inside 0..size inclusive, so an empty list never enters
		// it.
		final int size = items.size() - 1;
		// walk in offset steps to the next entry with a supported status
		for (int position = index + offset; Ranges.isInRangeLong(0L, position, size); position += offset)
		{
			// Example: at index 2 with offset +1 the loop tries 3, 4 and on, skipping statuses
			// outside SUPPORTED_STATES, until Ranges.isInRangeLong rejects the position.
			final StatusEntry2 item = (StatusEntry2) items.get(position);
			if (SUPPORTED_STATES.contains(item.getNodeStatus()))
			{
				// Moving the model's current item is a side effect of navigation, not only of the
				// returned value.
				changeList.setCurrent(item);
				return item;
			}
		}
		return null;
	}

	@Override
	public final void settingsChanged()
	{
		// A settings change refreshes the whole diff view, whereas run only redraws its editor
		// control.
		getDiffView().refresh();
	}

	/**
	 * Paints the diff view again, for example with changed colors.
	 */
	@Override
	public void run()
	{
		getDiffView().getEditorControl().redraw();
	}

	/**
	 * Builds a new source on each call from the entry's data, the settings cache and the working
	 * copy's target.
	 */
	protected ContentSource createSource(final StatusEntry2 object)
	{
		if (object == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final AppSettings2 settings = settingsProvider.supplyProjectSettings();
		// Without project settings a fresh default cache is used, so a diff still works.
		final RepositoryCacheHolder cache = settings != null ? settings.getTextFileSettings() : new RepositoryCacheHolder();
		final TextDiffSource source = new TextDiffSource(object.getEntry(), cache, workingCopy.getTarget());
		if (source == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return source;
	}

	/**
	 * Builds "Changes for <name>" and appends end-of-line details from the source currently shown,
	 * not from one built for this object.
	 */
	protected String getTitle(final StatusEntry2 object)
	{
		final StringBuilder title = new StringBuilder();
		title.append("Changes for ").append(object.getName());
		// The cast assumes every source of this panel was made by createSource.
		final TextDiffSource source = (TextDiffSource) getContentSource();
		// Before any source has been shown, only the name is returned.
		if (source != null)
		{
			source.appendEolInfo(title);
		}
		return title.toString();
	}

	/**
	 * Throws IllegalArgumentException naming index 0 or 1 when an entry is null.
	 */
	protected boolean isSameFile(final StatusEntry2 object1, final StatusEntry2 object2)
	{
		if (object1 == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (object2 == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Two entries count as the same file when their root paths are equal, even when the entry
		// objects differ.
		return object1.getEntry().getRootPath().equals(object2.getEntry().getRootPath());
	}

	@Override
	public void dispose()
	{
		// Unregisters after the base dispose so the panel stops getting cache events once gone.
		super.dispose();
		changeListener.unregister(this);
	}

	/**
	 * The action notifies the ChangesToggleCommand on every change; the panel keeps no reference
	 * to the action.
	 */
	public void addToggleAction(final SwitchableComponent action)
	{
		final ChangeListener10 command = new ChangesToggleCommand(this, action);
		action.addChangeListener(command);
		// Runs once now so the toggle state matches the action before any change event arrives.
		command.run();
	}

	/**
	 * The preview's content, which is disabled while the project window is busy.
	 */
	final Control getToggleTarget()
	{
		return toolBarParent;
	}

	public void setChangeList(final RepositoryModel changeList)
	{
		if (changeList == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.changeList = changeList;
		// A listener is added on every call; setting a list twice registers two listeners.
		changeList.addSelectionListener(new SelectionChangeListener(this));
	}

	/**
	 * Toolbar order is refresh, a separator, previous, then next; the registry goes with the
	 * structure to attachToolBar.
	 */
	public void configureToolBar(final DefaultActionRegistry registry)
	{
		final ToolBarStructure toolBar = new ToolBarStructure();
		toolBar.addButton(ActionIds.windowChangesRefresh);
		toolBar.addSeparator(false);
		toolBar.addButton(ActionIds.windowChangesPrevious);
		toolBar.addButton(ActionIds.windowChangesNext);
		attachToolBar(toolBar, registry);
	}

	/**
	 * Called on selection change; loads the first item only when it differs from the file already
	 * shown, so the current scroll position is kept for the same file.
	 */
	final void scrollToFirstChange()
	{
		// In mode 0 previous is null, and then updateFile is always called with null.
		final StatusEntry2 previous = changeList.getMode() > 0 ? (StatusEntry2) changeList.getFirstItem() : null;
		final StatusEntry2 current = (StatusEntry2) getCurrentFile();
		// Objects.equals treats two null root paths as equal, so that case also keeps the file
		// already shown.
		if ((previous == null) || (current == null) || !Objects.equals(previous.getEntry().getRootPath(), current.getEntry().getRootPath()))
		{
			updateFile(previous, SelectMode.TO_FIRST_CHANGE);
		}
	}

	@Override
	protected String getTitle(final Object object)
	{
		// Bridges the base class's untyped callback to the typed overload; any other type fails
		// with ClassCastException.
		return getTitle((StatusEntry2) object);
	}

	@Override
	protected boolean isSameContent(@NotNull final Object object1, @NotNull final Object object2)
	{
		if (object1 == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (object2 == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		return isSameFile((StatusEntry2) object1, (StatusEntry2) object2);
	}

	@Override
	protected ContentSource getContentSource(@NotNull final Object object)
	{
		if (object == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Bridges to createSource, so each request gets a newly built TextDiffSource.
		final ContentSource source = createSource((StatusEntry2) object);
		if (source == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return source;
	}
}
