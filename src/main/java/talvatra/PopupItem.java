/*
 * Acts as one table column of a completion popup: for each row it casts the value to
 * CompletionItem and has the item render the part at this column's index into the builder. The
 * secondary text is always empty.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class PopupItem extends AbstractStringLabelProvider
{
	final int index;

	final CompletionPopup popup;

	PopupItem( final CompletionPopup popup, final String id, final int index )
	{
		super( id );
		this.popup = popup;
		this.index = index;
	}

	protected String describe( @NotNull final CompletionItem value )
	{
		return "";
	}

	protected void applyTo( @NotNull final CompletionItem value, @NotNull final ActionBuilder builder )
	{
		value.render( this.index, builder );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	protected void fillValue( @NotNull final Object value, @NotNull final ActionBuilder builder )
	{
		applyTo( (CompletionItem) value, builder );
	}

	@Override
	protected String getText2( @NotNull final Object value )
	{
		return describe( (CompletionItem) value );
	}
}
