/*
 * On confirmation, finishes the CheckoutDialog opened by MoveToChangeSetAction, handing it the
 * action's workspace.
 */
package talvatra;

class MoveToChangeSetTask extends OkCancelHandler
{

	final CheckoutDialog dialog;
	final MoveToChangeSetAction action;


	MoveToChangeSetTask( MoveToChangeSetAction handler, CheckoutDialog checkoutDialog )
	{
		action = handler;
		dialog = checkoutDialog;
	}


	@Override
	protected void onAffirm()
	{
        dialog.finish( action.action );
	}
}
