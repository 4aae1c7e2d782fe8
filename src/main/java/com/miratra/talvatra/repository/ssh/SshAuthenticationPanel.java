/*
 * A modal SSH credentials dialog. createContent builds a login-name field, a choice of password,
 * public-key or system authentication, and a card stack whose visible card follows that choice,
 * then loads stored credentials from the server settings. Changes to the name, method and key-file
 * editors are routed through edit for validation. On OK, authenticate writes the name and builds
 * PasswordCredentials or KeyFileCredentials on the settings; when saving the secret is ticked, the
 * final step waits for a password-dialog callback, and only then does the inherited OK action run
 * through ReloadRunnable. Most methods read widget fields, so createContent must run first.
 */
package com.miratra.talvatra.repository.ssh;

import com.miratra.app.gui.HintLabel;
import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.AppException;
import talvatra.BugException;
import talvatra.CredentialsStrings;
import talvatra.DialogDisplayer;
import talvatra.EditorHandler;
import talvatra.EditorRunner;
import talvatra.Editor;
import talvatra.ErrorReporter;
import talvatra.FileChooser;
import talvatra.FileChooserField;
import talvatra.FileStatusUtils;
import talvatra.FileValidator;
import talvatra.LabeledSource;
import talvatra.Log2;
import talvatra.MasterPasswordPolicy;
import talvatra.PasswordDialogs;
import talvatra.ProxyConfigException;
import talvatra.CardPanel;
import talvatra.CheckBoxField;
import talvatra.ChoiceGroup;
import talvatra.ControlGroupList;
import talvatra.FormBuilder;
import talvatra.LimitedTextField;
import talvatra.MnemonicBuilder;
import talvatra.PlaceholderTextField;
import talvatra.TextFieldBase;
import talvatra.ValidatedDialog;

final class SshAuthenticationPanel extends ValidatedDialog implements EditorHandler {

	/**
	 * All code compares options by identity, so only these constant instances match in edit,
	 * authenticate, updateState and updateVisiblePanel.
	 */
	private static final Named PASSWORD_OPTION = new NamedItem(SshUiTexts.passwordLabel(), "password");
	private static final Named PUBLIC_KEY_OPTION = new NamedItem(SshUiTexts.publicKeyLabel(), "public-key");
	private static final Named SYSTEM_OPTION = new NamedItem(SshUiTexts.systemAuthenticationLabel(), "system");

	private final String userName;
	private final SshServerSettings settings;
	/**
	 * These flags pick the initial method and enable the matching options; public key wins when
	 * both are true.
	 */
	private final boolean preferPassword;
	private final boolean preferPublicKey;

	/**
	 * Every widget field stays null until createContent runs.
	 */
	private TextFieldBase userNameField;
	private ChoiceGroup authMethodCombo;
	private CardPanel authPanelStack;
	private Control passwordPanel;
	private Control publicKeyPanel;
	private Control systemPanel;

	private PlaceholderTextField passphraseField;
	private CheckBoxField savePassphraseCheck;

	private FileChooserField keyFileChooser;
	private PlaceholderTextField keyPassphraseField;
	private CheckBoxField saveKeyPassphraseCheck;

	public SshAuthenticationPanel(final @NotNull String server, String userName, final @NotNull SshServerSettings settings,
				boolean preferPassword, boolean preferPublicKey, final @NotNull DialogDisplayer displayer) {
		// The server name appears only in the prompt message and is not stored.
		super(
				2160,
				"SSH Authentication",
				"Please enter your SSH credentials to connect to '" + server + "'.",
				displayer);

		this.userName = userName;
		this.settings = settings;
		this.preferPassword = preferPassword;
		this.preferPublicKey = preferPublicKey;

		setTitle("SSH Credentials");
	}

	@Override
	public void edit(final @NotNull Editor editor) throws AppException {
		// Each check runs only when the changed editor is one it depends on; a thrown AppException
		// rejects the edit with its message.
		if (editor == authMethodCombo || editor == userNameField) {
			if (userNameField.getValue() == null) {
				throw new AppException(SshUiTexts.loginNamePrompt());
			}
		}
		// For public key, the chosen path must be an existing regular file, so a null, missing or
		// directory path fails.
		if (editor == authMethodCombo || editor == keyFileChooser.getEditor()) {
			if (authMethodCombo.getValue() == PUBLIC_KEY_OPTION) {
				File file = keyFileChooser.getFile();
				if (file == null || !file.isFile()) {
					throw new AppException(SshUiTexts.invalidPrivateKeyFileMessage());
				}
			}
		}
		// Selecting the system method always fails this check, with an exception that carries no
		// message.
		if (editor == authMethodCombo) {
			if (authMethodCombo.getValue() == SYSTEM_OPTION) {
				throw new AppException();
			}
		}
	}

	@Override
	protected @NotNull Control createContent(final @NotNull Composite parent) {
		Composite composite = WidgetFactory.createCompositeWithOutline(parent);

		userNameField = LimitedTextField.createSingleLine(SshUiTexts.loginNameLabel(), composite);

		authMethodCombo = ChoiceGroup.create(SshUiTexts.authenticationTitle(), composite);
		// A non-null user name replaces the password option's shown text.
		authMethodCombo.addOption(userName != null ? userName : PASSWORD_OPTION.getName(), PASSWORD_OPTION); // name only shown in combo box
		authMethodCombo.setOptionEnabled(PASSWORD_OPTION, preferPassword);
		authMethodCombo.setValueFrom(PUBLIC_KEY_OPTION);
		authMethodCombo.setOptionEnabled(PUBLIC_KEY_OPTION, preferPublicKey);
		authMethodCombo.setValueFrom(SYSTEM_OPTION);

		// One group list is shared by both credential cards and the outer form.
		ControlGroupList passphraseGroup = new ControlGroupList();
		// All three cards must exist before updateVisiblePanel and applyTheme below, which read
		// these fields.
		authPanelStack = new CardPanel(composite);
		passwordPanel = createPassphrasePanel(passphraseGroup, authPanelStack);
		publicKeyPanel = createKeyFilePanel(passphraseGroup, authPanelStack);
		systemPanel = createSystemPanel(authPanelStack);
		// Initial choice is public key if preferred, else password if preferred, else system. For
		// example, both flags true selects public key. loadSettings later repeats or replaces this
		// choice.
		if (preferPublicKey) {
			authMethodCombo.setValue(PUBLIC_KEY_OPTION);
		} else if (preferPassword) {
			authMethodCombo.setValue(PASSWORD_OPTION);
		} else {
			authMethodCombo.setValue(SYSTEM_OPTION);
		}
		// The listener is attached after the initial selection, and the direct call below shows
		// the first card.
		authMethodCombo.addListener(new AuthPanelEditorListener(this));

		updateVisiblePanel();

		// All seven input widgets exist by now, as applyTheme requires.
		applyTheme(dialogState);

		FormBuilder formBuilder = FormBuilder.forComposite(composite);
		formBuilder.addGroupRow(0, passphraseGroup);
		formBuilder.newLine();
		formBuilder.spaceBelow();
		formBuilder.nextRow();
		formBuilder.endRow();
		formBuilder.nextRow();
		formBuilder.endRow();
		formBuilder.newSection();
		formBuilder.add(userNameField, 0, 0);
		formBuilder.add(authMethodCombo, 2, 0);
		formBuilder.add(authPanelStack, 4, 0, 1, 3);

		// Hooks the three validated editors to edit; keyFileChooser must already exist.
		registerListeners(getHandler());

		// Loaded last so that stored credentials replace the default method chosen above.
		loadSettings(settings);

		return composite;
	}

	@Override
	protected void focusFirstControl() {
		// Only places focus on the first input still needed; see updateState.
		updateState();
	}

	@Override
	protected void performOk() {
		// Credentials are applied first; the inherited OK action runs only through
		// ReloadRunnable once they succeed.
		try {
			authenticate(settings, new ReloadRunnable(this));
		} catch (ProxyConfigException e) {
			ErrorReporter.report(e, getDisplayer());
		}
	}

	public void registerListeners(final EditorRunner editorRunner) {
		// These are exactly the editors that edit tells apart, with this dialog as their handler.
		editorRunner.submit(authMethodCombo, this);
		editorRunner.submit(userNameField, this);
		editorRunner.submit(keyFileChooser.getEditor(), this);
	}

	public void loadSettings(final SshServerSettings settings) {
		userNameField.setValue(settings.getLoginName());

		// Only password and key-file credentials can be restored; the system method never comes
		// from settings, and any other stored type raises BugException.
		SshSettings sshSettings = settings.getAuthentication();
		if (sshSettings == null) {
			// not set yet -> choose default
			if (preferPublicKey) {
				authMethodCombo.setValue(PUBLIC_KEY_OPTION);
			} else if (preferPassword) {
				authMethodCombo.setValue(PASSWORD_OPTION);
			} else {
				authMethodCombo.setValue(SYSTEM_OPTION);
			}
		} else if (sshSettings instanceof PasswordCredentials) {
			PasswordCredentials passwordCredentials = (PasswordCredentials) sshSettings;

			MasterPasswordPolicy credentials = passwordCredentials.getCredentials();
			// The stored passphrase state fills the field, and the save box mirrors whether the
			// policy is enabled.
			FileStatusUtils.applyStatus(passphraseField, credentials);
			savePassphraseCheck.setSelected(credentials.isEnabled());
			authMethodCombo.setValue(PASSWORD_OPTION);
		} else if (sshSettings instanceof KeyFileCredentials) {
			KeyFileCredentials keyFileCredentials = (KeyFileCredentials) sshSettings;

			keyFileChooser.setValue(keyFileCredentials.getKeyFile());

			MasterPasswordPolicy credentials = keyFileCredentials.getCredentials();
			FileStatusUtils.applyStatus(keyPassphraseField, credentials);
			saveKeyPassphraseCheck.setSelected(credentials.isEnabled());
			authMethodCombo.setValue(PUBLIC_KEY_OPTION);
		} else {
			throw new BugException();
		}
	}

	public void authenticate(final SshServerSettings settings, final Runnable onSuccess) throws ProxyConfigException {
		// The login name is written to the settings before the method is examined, so it stays
		// even if a later check throws.
		String loginName = userNameField.getValue();
		if (loginName == null) {
			throw new ProxyConfigException(userNameField, "Please enter a valid user name.");
		}
		settings.setLoginName(loginName);
		Named authMethodItem = (Named) authMethodCombo.getValue();
		if (authMethodItem == PASSWORD_OPTION) {
			// New credentials come from the settings' store and are attached at once;
			// authenticateWith attaches them again.
			PasswordCredentials credentials = new PasswordCredentials(settings.getStore());
			settings.setAuthentication(credentials);
			MasterPasswordPolicy masterPasswordPolicy = credentials.getCredentials();
			masterPasswordPolicy.setPassword(FileStatusUtils.getStatusText(passphraseField));

			authenticateWith(savePassphraseCheck, masterPasswordPolicy, credentials, settings, onSuccess);
		} else if (authMethodItem == PUBLIC_KEY_OPTION) {
			KeyFileCredentials credentials = new KeyFileCredentials(settings.getStore());
			settings.setAuthentication(credentials);
			File privateKeyFile = keyFileChooser.getFile();
			// When this throws, the settings already hold the new login name and key-file
			// credentials that have no file.
			if (privateKeyFile == null) {
				throw new ProxyConfigException(keyFileChooser.getEditor(), "Please provide a private key file.");
			}
			credentials.setKeyFile(privateKeyFile);
			MasterPasswordPolicy masterPasswordPolicy = credentials.getCredentials();
			masterPasswordPolicy.setPassword(FileStatusUtils.getStatusText(keyPassphraseField));

			authenticateWith(saveKeyPassphraseCheck, masterPasswordPolicy, credentials, settings, onSuccess);
		} else {
			// The system method also reaches this branch.
			throw new BugException();
		}
	}

	/**
	 * Registers every field with one mnemonic builder, so all seven widgets must have been created
	 * first.
	 */
	void applyTheme(final MnemonicBuilder mnemonics) {
		userNameField.registerMnemonics(mnemonics);
		authMethodCombo.registerMnemonics(mnemonics);

		passphraseField.registerMnemonics(mnemonics);
		savePassphraseCheck.registerMnemonics(mnemonics);

		keyFileChooser.registerMnemonics(mnemonics);
		keyPassphraseField.registerMnemonics(mnemonics);
		saveKeyPassphraseCheck.registerMnemonics(mnemonics);
	}

	public void updateState() {
		// Focus goes to the first input still needed: an empty name, else the passphrase, or for
		// public key the file chooser until a file is set.
		if (userNameField.getValue() == null) {
			userNameField.requestFocus();
		} else {
			Named authMethodItem = (Named) authMethodCombo.getValue();
			if (authMethodItem == PASSWORD_OPTION) {
				passphraseField.onShow();
				passphraseField.requestFocus();
			} else if (authMethodItem == PUBLIC_KEY_OPTION) {
				if (keyFileChooser.getFile() == null) {
					keyFileChooser.onShow();
					keyFileChooser.requestFocus();
				} else {
					keyPassphraseField.onShow();
					keyPassphraseField.requestFocus();
				}
			} else {
				// The system method has no input field to focus.
				Log2.assertTrue(authMethodItem == SYSTEM_OPTION);
			}
		}

	}

	private void authenticateWith(CheckBoxField savePassphrase, MasterPasswordPolicy passwordPolicy, SshSettings sshSettings,
								  SshServerSettings settings, Runnable onSuccess) {
		// When saving is ticked, storing the credentials and onSuccess wait for the callback that
		// runWithPassword invokes after its password dialog; otherwise both happen at once.
		if (savePassphrase.isSelected()) {
			passwordPolicy.runWithPassword(
					PasswordDialogs.create(getDisplayer()),
					new AuthResultTask(this, settings, sshSettings, onSuccess));
		} else {
			settings.setAuthentication(sshSettings);
			onSuccess.run();
		}
	}

	private Control createPassphrasePanel(final ControlGroupList controlGroupList, final Composite parent) {
		// Builds the password card, a passphrase field and save checkbox aligned through the
		// shared group list.
		Composite composite = WidgetFactory.createCompositeWithOutline(parent);

		passphraseField = new PlaceholderTextField(SshUiTexts.passwordOptionLabel(), composite);
		savePassphraseCheck = new CheckBoxField(CredentialsStrings.getSavePasswordLabel(), composite);

		FormBuilder formBuilder = FormBuilder.forComposite(composite);
		formBuilder.addGroup(0, controlGroupList);
		formBuilder.newLine();
		formBuilder.spaceBelow();
		formBuilder.nextRow();
		formBuilder.endRow();
		formBuilder.nextRow();

		formBuilder.add(passphraseField, 0, 0);
		formBuilder.add(savePassphraseCheck, 2, 2);

		return composite;
	}

	private Control createKeyFilePanel(final ControlGroupList controlGroupList, final Composite parent) {
		Composite composite = WidgetFactory.createCompositeWithOutline(parent);

		// The chooser gets null for all three FileChooser arguments; the file checks happen in
		// edit and authenticate.
		keyFileChooser = FileChooserField.create(
				SshUiTexts.privateKeyFileLabel(),
				FileChooser.create((LabeledSource) null, (FileValidator) null, (String) null),
				getDisplayer(),
				composite);

		keyPassphraseField = new PlaceholderTextField(SshUiTexts.passphraseLabel(), composite);
		saveKeyPassphraseCheck = new CheckBoxField(CredentialsStrings.getSavePassphraseLabel(), composite);

		FormBuilder formBuilder = FormBuilder.forComposite(composite);
		formBuilder.addGroup(0, controlGroupList);
		formBuilder.newLine();
		formBuilder.spaceBelow();
		formBuilder.newLine();
		formBuilder.gap();
		formBuilder.nextRow();
		formBuilder.endRow();
		formBuilder.nextRow();
		formBuilder.endRow();
		formBuilder.nextRow();

		formBuilder.add(keyFileChooser.getEditor(), 0, 0);
		// The browse button sits in the same row as the path editor.
		formBuilder.add(keyFileChooser.getBrowseButton(), 0, 4);
		formBuilder.add(keyPassphraseField, 2, 0);
		formBuilder.add(saveKeyPassphraseCheck, 4, 2);

		return composite;
	}

	private Control createSystemPanel(final Composite parent) {
		// The hint width is 400 scaled by the density factor of parent; for example, a factor of 2
		// gives 800.
		Control systemLabel = HintLabel.create(
				"To use the system SSH configuration, " +
				"open the Preferences, page 'Authentication' and configure global system SSH there.",
				SwtThreads.getHandler().getDisplay(),
				400 * SwtUtils.getDpiFactorOf(parent),
				parent);

		return systemLabel;
	}

	/**
	 * Called from createContent and by AuthPanelEditorListener on each method change. Any value
	 * other than the three options, including null, raises BugException.
	 */
	final void updateVisiblePanel() {
		Named authMethodItem = (Named) authMethodCombo.getValue();
		if (authMethodItem == PASSWORD_OPTION) {
			authPanelStack.showCard(passwordPanel);
		} else if (authMethodItem == PUBLIC_KEY_OPTION) {
			authPanelStack.showCard(publicKeyPanel);
		} else if (authMethodItem == SYSTEM_OPTION) {
			authPanelStack.showCard(systemPanel);
		} else {
			throw new BugException("unknown value " + authMethodItem);
		}
	}

	// gives ReloadRunnable access to the inherited implementation
	void superPerformOk() {
		super.performOk();
	}

}
