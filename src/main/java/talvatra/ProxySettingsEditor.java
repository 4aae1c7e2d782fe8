/*
 * Builds and runs the proxy settings form. It has three choice buttons, labelled no proxy,
 * auto-detect and following proxy, and a manual section with host, port and an authentication
 * checkbox. Inside that sits a credentials section with user, password and a card panel that can
 * show a password warning label. createControl must run before every other public method, because
 * it creates all the widgets they use. updateFrom copies HttpProxySettings into the widgets,
 * saveTo checks the widgets and copies them back, and validateThen passes the typed password to an
 * AuthenticationPrompt before running a continuation.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProxySettingsEditor
    implements EditorValueListener
{
    /**
     * Used only to build the text of the password warning label.
     */
    private final String settingsKey;
    /**
     * When true, updateVisibility leaves the manual and credentials sections as they are.
     */
    private final boolean compact;

    /**
     * As the labels in createControl show, hostField is the no-proxy choice, portField the
     * auto-detect choice and userField the manual-proxy choice.
     */
    private ButtonBinding hostField;
    private ButtonBinding portField;
    private ButtonBinding userField;
    private LimitedTextField hostEdit;
    private SpinnerField portSpinner;
    private CheckBoxField authCheckbox;
    private LimitedTextField userEdit;
    private PlaceholderTextField passwordField;

    /**
     * Card panel whose one card is passwordControl; showCard(null) hides it.
     */
    private CardPanel authPanel;
    private Control passwordControl;
    private Control manualSection;
    private Control credentialsSection;
    /**
     * Text control that portSpinner wraps; saveTo reads the port value from portSpinner.
     */
    private LimitedTextField portEdit;

    public ProxySettingsEditor( String settingsKey, boolean compact )
    {
        this.settingsKey = settingsKey;
        this.compact = compact;
    }

    @Override
    public void editorChanged( @NotNull Editor editor )
    {
        updateVisibility();
    }

    public void updateFrom( HttpProxySettings settings, AuthenticationPrompt authPrompt )
    {
        // Hides the warning when the prompt saves the password, and shows it otherwise.
        authPanel.showCard( authPrompt.isSavePassword() ? null : passwordControl );

        String proxyHost = settings.getProxyHost();
        // No host with auto-detect selects portField, no host without auto-detect selects
        // hostField, and any host selects userField; for example, a null host with autoDetect
        // false selects the no-proxy choice.
        if ( proxyHost == null )
        {
            if ( settings.isAutoDetect() )
            {
                portField.select();
            }
            else
            {
                hostField.select();
            }
        }
        else
        {
            userField.select();
        }

        // The fields are filled whichever choice is selected, so switching to the manual choice
        // later shows the stored values.
        hostEdit.setValue( proxyHost );
        portSpinner.setValue( settings.getProxyPort() );
        // The checkbox is ticked exactly when a user name is stored.
        authCheckbox.setSelected( settings.getProxyUser() != null );
        userEdit.setValue( settings.getProxyUser() );
        if ( authPrompt.isPromptRequired() )
        {
            passwordField.clearPlaceholder();
        }
    }

    public Control createControl( Composite composite )
    {
        final Composite panel = WidgetFactory.createCompositeWithOutline( composite );
        final ButtonStyler buttonStyler = new ButtonStyler();
        hostField = new ButtonBinding( DialogMessages.getNoProxyLabel(), buttonStyler, panel );
        portField = new ButtonBinding( DialogMessages.getAutoDetectLabel(), buttonStyler, panel );
        userField = new ButtonBinding( DialogMessages.getFollowingProxyLabel(), buttonStyler, panel );
        // The manual section must be built before the listener and enablement calls below, because
        // it creates hostEdit, portEdit, authCheckbox and the credentials widgets those calls use.
        manualSection = createManualSection( panel );
        hostField.addListener( this );
        portField.addListener( this );
        userField.addListener( this );
        authCheckbox.addListener( this );
        // Ties the enablement of host, port and checkbox to the manual choice, then ties user,
        // password and the warning panel to the checkbox, with the manual choice also attached
        // through withEditor.
        EnablementController.forItem(
            userField,
            EnablementController.editorRule( hostEdit ),
            EnablementController.editorRule( portEdit ),
            EnablementController.editorRule( authCheckbox )
        );
        EnablementController.forSource(
            authCheckbox,
            EnablementController.editorRule( userEdit ),
            EnablementController.editorRule( passwordField ),
            EnablementController.controlRule( authPanel )
        ).withEditor( userField );
        // Sets the initial visibility now that every section exists.
        updateVisibility();
        final FormBuilder form = FormBuilder.create( panel );
        // An indent column and a fill column; rows alternate with gaps, so content sits in rows 0,
        // 2, 4 and 6, and manualSection is placed in the fill column under the indent.
        form.addIndentColumn();
        form.addFillColumn();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.add( hostField, 0, 0, 1, 2 );
        form.add( portField, 2, 0, 1, 2 );
        form.add( userField, 4, 0, 1, 2 );
        form.add( manualSection, 6, 1 );
        return panel;
    }

    public void setContext( MnemonicBuilder mnemonicBuilder )
    {
        // Needs createControl to have run, since it touches every labelled widget.
        hostField.configureMnemonics( mnemonicBuilder );
        portField.configureMnemonics( mnemonicBuilder );
        userField.configureMnemonics( mnemonicBuilder );
        hostEdit.configureMnemonics( mnemonicBuilder );
        portEdit.configureMnemonics( mnemonicBuilder );
        authCheckbox.configureMnemonics( mnemonicBuilder );
        userEdit.configureMnemonics( mnemonicBuilder );
        passwordField.configureMnemonics( mnemonicBuilder );
    }

    public void saveTo( HttpProxySettings proxySettings )
        throws ProxyConfigException
    {
        // These defaults are what gets saved for the no-proxy choice: no host, port 3128, no user
        // and auto-detect off.
        String proxyHost = null;
        int proxyPort = 3128;
        String proxyUser = null;
        boolean autoDetect = false;
        // The manual choice requires a host and takes the port from the spinner, and it requires a
        // user only when the checkbox is ticked; each failure throws ProxyConfigException naming
        // the widget at fault.
        if ( userField.isSelected() )
        {
            proxyHost = hostEdit.getValueOrNull();
            if ( proxyHost == null )
            {
                throw new ProxyConfigException( hostEdit, DialogMessages.getInvalidHostWarning() );
            }
            proxyPort = portSpinner.getValue();
            if ( authCheckbox.isSelected() )
            {
                proxyUser = userEdit.getValueOrNull();
                if ( proxyUser == null )
                {
                    throw new ProxyConfigException( userEdit, DialogMessages.getEmptyUsernameWarning() );
                }
            }
        }
        else if ( portField.isSelected() )
        {
            // The auto-detect choice keeps the defaults apart from the flag.
            autoDetect = true;
        }
        // The settings are written only after every check has passed, so a failed save leaves
        // proxySettings unchanged.
        proxySettings.setAutoDetect( autoDetect );
        proxySettings.setProxyHost( proxyHost );
        proxySettings.setProxyPort( proxyPort );
        proxySettings.setProxyUser( proxyUser );
    }

    public void validateThen( AuthenticationPrompt authPrompt, Runnable whenAuthenticated )
    {
        // password stays null unless the manual choice and the checkbox are both selected.
        String password = null;
        if ( userField.isSelected() && authCheckbox.isSelected() )
        {
            // When a prompt is required and the password box is blank, the continuation runs
            // directly and promptThen is skipped.
            if ( authPrompt.isPromptRequired() && passwordField.isBlank() )
            {
                whenAuthenticated.run();
                return;
            }
            password = passwordField.getValueOrNull();
        }
        // Otherwise the prompt decides when the continuation runs; NoAuthenticationPrompt runs it
        // at once.
        authPrompt.promptThen( password, whenAuthenticated );
    }

    private void updateVisibility()
    {
        if ( compact )
        {
            return;
        }
        // disabled is true when the manual choice is selected; the credentials section needs both
        // that choice and the checkbox.
        final boolean disabled = userField.isSelected();
        final boolean authenticated = disabled && authCheckbox.isSelected();
        manualSection.setVisible( disabled );
        credentialsSection.setVisible( authenticated );
    }

    private Control createManualSection( Composite composite )
    {
        final Composite panel = WidgetFactory.createCompositeWithOutline( composite );
        hostEdit = LimitedTextField.createSingleLine( DialogMessages.getHostLabel(), panel );
        portEdit = LimitedTextField.createMultiLine( DialogMessages.getPortLabel(), panel );
        portSpinner = new SpinnerField( portEdit, 0, 65536 );
        authCheckbox = new CheckBoxField( DialogMessages.getAuthRequiredLabel(), panel );
        // Created before the form below, which places it in row 6.
        credentialsSection = createCredentialsSection( panel );
        final FormBuilder form = FormBuilder.create( panel );
        form.addLabelColumn();
        form.addColumnGap();
        form.addFillColumn();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.add( hostEdit, 0, 0 );
        form.add( portEdit, 2, 0 );
        // The checkbox and the credentials section span the label, gap and fill columns.
        form.add( authCheckbox, 4, 0, 1, 3 );
        form.add( credentialsSection, 6, 0, 1, 3 );
        return panel;
    }

    private Control createCredentialsSection( Composite composite )
    {
        final Composite panel = WidgetFactory.createCompositeWithOutline( composite );
        userEdit = LimitedTextField.createSingleLine( DialogMessages.getUsernameLabel(), panel );
        passwordField = new PlaceholderTextField( DialogMessages.getPasswordLabel(), panel );
        authPanel = new CardPanel( panel );
        // The warning label's width is 400 scaled by the panel's DPI factor, and it is created
        // inside authPanel because showCard asserts that a card is a direct child.
        passwordControl = com.miratra.app.gui.LabelFactory.create(
            DialogMessages.getPasswordSavedWarning( settingsKey ),
            com.miratra.app.gui.SwtThreads.getHandler().getWarningColor(),
            400 * com.miratra.app.gui.SwtUtils.getDpiFactorOf( panel ),
            authPanel
        );
        final FormBuilder form = FormBuilder.create( panel );
        // Columns are indent, label, gap and fill, so the user and password fields start at column
        // 1, after the indent.
        form.addIndentColumn();
        form.addLabelColumn();
        form.addColumnGap();
        form.addFillColumn();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.addRowGap();
        form.addRow();
        form.add( userEdit, 0, 1 );
        form.add( passwordField, 2, 1 );
        form.add( authPanel, 4, 1, 1, 3 );
        return panel;
    }
}
