/*
 * Holds three columns (changes since, age, author) and the listeners told when one of them
 * changes. createControl builds all three into a card panel plus a chooser that picks the visible
 * card. Picking a column and changing a column's own editor both end in dispatchColumn, which
 * calls the matching visitor method on each listener. setAnnotations fills the changes-since
 * chooser, so it only works after createControl has built that column.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

public final class BlameView
{
	@NotNull
	private final List listeners;
	@NotNull
	final ChangesSinceColumn view;
	@NotNull
	final AgeColumn age;
	@NotNull
	private final BlameAuthorColumn author;

	public BlameView(@NotNull RevisionFormatter formatter, @NotNull String resourceName)
	{
		if (formatter == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (resourceName == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		listeners = new ArrayList();
		view = new ChangesSinceColumnNotifier(this, formatter, resourceName);
		age = new AgeColumnNotifier(this, resourceName);
		author = new BlameAuthorColumn();
	}

	@NotNull
	public Composite createControl(@NotNull ControlGroupList groups, @NotNull Composite parent)
	{
		if (groups == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (parent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);
		GroupField columns = new HighlightColumnChooser(this, "Highlight", panel);
		CardPanel table = new CardPanel(panel);
		List columnsList = Arrays.asList(new BlameColumn[] {
			view, age, author
		});
		// Every column is built before the chooser's selection is read, because showCard uses the
		// selected column's control, which stays null until build.
		for (Iterator it = columnsList.iterator(); it.hasNext();)
		{
			BlameColumn column = (BlameColumn)it.next();
			column.build(table);
		}

		columns.setItems(columnsList);
		columns.addListener(new HighlightChangeListener(this, columns, table));
		table.showCard(((BlameColumn)columns.getSelectedItem()).getControl());
		FormBuilder builder = FormBuilder.forComposite(panel);
		builder.setGroups(0, groups);
		builder.startGrid();
		builder.addSpacing();
		builder.addFiller();
		builder.endRow();
		builder.finish();
		builder.add(columns.getModel(), 0, 0);
		builder.add(table, 0, 4, false, true, false, true);
		return panel;
	}

	public void setAnnotations(@NotNull AnnotatedText annotations)
	{
		if (annotations == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		ArrayList revisions = new ArrayList(annotations.getRevisions());
		// Revisions arrive sorted by date, oldest first, so reversing lists the latest first;
		// ChangesSinceColumn.getSelectedRevision treats index 0 as no selection.
		Collections.reverse(revisions);
		view.chooser.setItems(revisions);
	}

	public void addListener(@NotNull BlameColumnVisitor listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		listeners.add(listener);
	}

	void dispatchColumn(@NotNull BlameColumn source)
	{
		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			BlameColumnVisitor listener = (BlameColumnVisitor)it.next();
			// Matching is by identity against the three fields; a source that is none of them
			// makes no call.
			if (source == view)
			{
				listener.visitChangesSince(view);
			}
			else
			if (source == age)
			{
				listener.visitAge(age);
			}
			else
			if (source == author)
			{
				listener.visitAuthor(author);
			}
		}
	}
}
