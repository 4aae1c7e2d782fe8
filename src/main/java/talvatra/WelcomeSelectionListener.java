/*
 * When the tree selection changes, re-evaluates the OK button and notifies the open-project
 * option.
 */
package talvatra;

class WelcomeSelectionListener implements ChangeListener11
{
  final WelcomePage page;

  WelcomeSelectionListener( WelcomePage page )
  {
    this.page = page;
  }

  @Override
  public void onChanged()
  {
    page.updateNextEnabled();
    page.openProjectOption.notifyChanged();
  }
}
