/*
 * Wizard dialog that builds a license page, a filter panel and, unless read-only, a
 * DualFieldPanel, and keeps raw data supplied through setData. Disposing with code 2 is
 * intercepted: the data goes to the page loader together with a LayoutPageRunnable, whose run
 * calls disposeShellDirectly(2) to reach the inherited disposal. On cancel, ready records whether
 * the sub page exists and is checked.
 */
package talvatra;

public final class TagBranchLayoutPage extends WizardDialog
{
  private byte[] data;
  private boolean ready;

  private final ActivatableListener listener;
  private final HttpProxySettings settings;
  private LicensePage subPanel;
  private final AppInfo navigator;
  private final Callbacks view;
  private final boolean readOnly;
  private final AuthenticationPrompt proxyConfig;
  private DualFieldPanel subPage;
  private final PageLoader loader;
  private final AppPaths paths;

  public TagBranchLayoutPage(boolean disabled, PageLoader loader2, AppInfo navigator, HttpProxySettings httpProxySettings, AuthenticationPrompt authenticationPrompt, ActivatableListener listener2, AppPaths directories, Callbacks view2, DialogDisplayer displayer)
  {
    super(2160, displayer);

    loader = loader2;
    this.navigator = navigator;
    settings = httpProxySettings;
    proxyConfig = authenticationPrompt;
    paths = directories;
    this.view = view2;
    readOnly = disabled;
    listener = listener2;
    setTitle(LicenseWizardStrings.getSetUpLabel());
    perform().getCancelState().setTitle(LicenseWizardStrings.getExitLabel());
  }

  @Override
  protected void disposeShell(int i)
  {
    // Every code other than 2 takes the inherited disposal at once.
    if (i!=2)
    {
      super.disposeShell(i);
    }
    else
    {
      // Passes data as it stands, which is null if setData was never called.
      loader.load(data, getTitle(), getDisplayer(), new LayoutPageRunnable(this));
    }
  }

  @Override
  protected void beforeBuild()
  {
    subPanel = new LicensePage(LicenseAgreementAction.getLicenseUrl(paths), loader, navigator, settings, proxyConfig, this, view, getDisplayer());

    // No reference is kept; the panel receives this page and the listener in its constructor.
    new FilterPanel(this, listener);

    if (!readOnly)
    {
      subPage = new DualFieldPanel(false, this);
    }
  }

  @Override
  protected void onCancel()
  {
    // Stays false in read-only mode, since no sub page is built then.
    ready = subPage!=null && subPage.isChecked();
  }

  public void setData(byte[] rawData)
  {
    data = rawData;
  }

  public boolean isReady()
  {
    return ready;
  }

  // Runs the inherited implementation, without the loading step of the override.
  void disposeShellDirectly(int i)
  {
    super.disposeShell(i);
  }
}
