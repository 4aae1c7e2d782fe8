/*
 * Adapts a panel change event for a listener that should see the PanelDelegate, not the panel, as
 * the changed object.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class DelegatingListener implements ChangeListener {
	final ChangeListener listener;
	final PanelDelegate owner;

    DelegatingListener(PanelDelegate owner, ChangeListener listener){
    	this.owner = owner;
    	this.listener =listener;
	}
    public void notifyPanel( AbstractSourcePanel panel) {
		listener.onChanged(this.owner);
	}
    @Override
  	public void changed( Object sender_) {
  		
  		// Throws ClassCastException unless the sender is an AbstractSourcePanel.
  		notifyPanel((AbstractSourcePanel)sender_);
  		
  	}
    }
