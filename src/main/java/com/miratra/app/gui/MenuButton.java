/*
 * Builds a button that opens a popup menu below itself, driven by a MenuButtonAction. The menu is
 * supplied later through setMenu, which disposes the previous menu first, and until a menu is set
 * the action reports itself disabled. createControl may run only once. The MenuButtonListener it
 * adds to the button disposes the current menu when the button is disposed. addTo needs the button
 * to exist, so it must follow createControl.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import talvatra.Action2;
import talvatra.ButtonFactory;
import talvatra.Icons3;
import talvatra.Log2;
import talvatra.MnemonicBuilder;

public final class MenuButton
    implements ComponentFactory
{

    private final Action2 action;
    /**
     * Stays null until createControl; MenuButtonAction reads it to place the menu.
     */
    Button button;
    /**
     * Null until setMenu; MenuButtonAction.isEnabled and execute both depend on it.
     */
    Menu menu;

    public MenuButton( String text )
    {

        if ( text == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        action = new MenuButtonAction( this );
        action.setImage( Icons3.getEditorMenuChooser() );
        action.setText( text );
        // The action's isEnabled also needs a menu, which is still null here; setMenu calls
        // updateState again after the menu changes.
        action.updateState();
    }

    public Button createControl( Composite parent )
    {
        if ( parent == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Asserts there is no second call, since only one button and one dispose listener are
        // kept.
        Log2.assertTrue( button == null );
        button = ButtonFactory.createButton( action, parent );
        // 12 = SWT.Dispose: the menu goes away together with the button
        button.addListener( SWT.Dispose, new MenuButtonListener( this ) );
        Button result = button;

        if ( result == null )
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public void setMenu( Menu menu )
    {
        disposeMenu();
        this.menu = menu;
        action.updateState();
    }

    public void setEnabled( boolean enabled )
    {
        action.setEnabled( enabled );
    }

    public void addTo( MnemonicBuilder mnemonicBuilder )
    {
        mnemonicBuilder.addButton( button );
    }

    final void disposeMenu()
    {
        if ( menu != null )
        {
            menu.dispose();
        }
    }

    @Override
    public Object createComponent( Object parent )
    {
        if ( parent == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        Button button = createControl( (Composite) parent );

        if ( button == null )
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        else
        {
            return button;
        }
    }
}
