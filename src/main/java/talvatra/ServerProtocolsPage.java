/*
 * Preferences page that groups authentication settings into Subversion, SSL, SSH and File-Protocol
 * tabs, with a help button beside them. The tab panels are built in the constructor and receive
 * their controls in createControl. loadSettings and saveSettings move each part of Repositories to
 * and from its matching tab.
 */
package talvatra;

import java.text.DateFormat;

import com.miratra.app.gui.WidgetFactory;
import com.miratra.talvatra.repository.ssh.SshSettingsPanel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

public final class ServerProtocolsPage implements PageContent {

  private final PasswordStoreHandle owner;
  private final DialogDisplayer context;
  private final AliasListPanel subversionTab;
  private final CertificateSettingsPanel sslTab;
  private final SshSettingsPanel sshTab;
  private final UserNameSettingsPanel fileProtocolTab;
  
  private Button helpButton;
  
  public ServerProtocolsPage(@NotNull PasswordStoreHandle owner, @NotNull DateFormat formatter, @NotNull DialogDisplayer context) {
    this.owner = owner;
    this.context = context;

    this.subversionTab = new AliasListPanel(owner, formatter, context);
    this.sslTab = new CertificateSettingsPanel();
    this.sshTab = new SshSettingsPanel();
    this.fileProtocolTab = new UserNameSettingsPanel();
  }
  
  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite composite = WidgetFactory.createCompositeWithOutline(parent);
    
    final TabFolder pane = WidgetFactory.createTabFolder(composite);
    subversionTab.createControl(WidgetFactory.addTab(pane, "Subversion"));
    sslTab.createContents(WidgetFactory.addTab(pane, "SSL"));
    sshTab.createContent(WidgetFactory.addTab(pane, "SSH"));
    fileProtocolTab.createContents(WidgetFactory.addTab(pane, "File-Protocol"));
    
    subversionTab.resetFilter();
    
    // The help button's action comes from a session opened on the PasswordStoreHandle with this
    // page's dialog context.
    helpButton = ButtonFactory.createButton(this.owner.openSession(context), composite);
    
    final FormBuilder builder = FormBuilder.create(composite);
    
    builder.endSection();
    builder.beginRow();
    builder.endRow();
    
    builder.addRow();
    // The tab folder and the help button share one row, at columns 0 and 2.
    builder.add(pane, 0, 0);
    builder.add(helpButton, 2, 0, false, true, false, false);
    
    return composite;
  }
  
  @Override
  public void prepare(@NotNull MnemonicBuilder mnemonicBuilder) {
    // Only the help button takes part in mnemonic assignment from this page.
    mnemonicBuilder.addButton(helpButton);
  }
  
  @Override
  public String getTitle() {
    return PreferencesLabels.getAuthenticationLabel();
  }
  
  public void loadSettings(@NotNull Repositories settings) {

    subversionTab.setEntries(settings);
    sslTab.setCertificates(settings.getSslCredentials());
    // The SSH and file-protocol tabs each receive a list together with a flag for using the system
    // setting.
    sshTab.setEntries(settings.getSshCredentials(), settings.isUseSystemSsh());
    fileProtocolTab.setUserNames(settings.getRealmUsernames(), settings.isRealmUsernamesUseSystem());
  }

  public void saveSettings(@NotNull Repositories settings) {

    // Saving mirrors loadSettings, except that each tab's list and flag are written back through
    // separate setters; for the file-protocol tab the flag is set before the user names.
    subversionTab.saveEntries(settings);
    settings.setSslCredentials(this.sslTab.getCertificates());
    settings.setSshCredentials(this.sshTab.getEntries());
    settings.setUseSystemSsh(this.sshTab.isUseSystemSsh());
    settings.setRealmUsernamesUseSystem(this.fileProtocolTab.isSystemUserSelected());
    settings.setRealmUsernames(this.fileProtocolTab.getUserNames());
  }
}
