/*
 * Editor binding over the given panels that refreshes the owner's actions whenever the bound
 * editor changes.
 */
package talvatra;

class RefreshAction extends EditorBinding
{
	final SettingsState owner;

	RefreshAction(SettingsState owner, BasePanel2... array)
	{
		super(array);
		this.owner = owner;
	}

	@Override
	protected void onEditorChanged()
	{
		owner.updateActions();
	}
}
