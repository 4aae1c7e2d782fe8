package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ChangeListener;

/**
 * Provides simple access to active revision.
 */
public final class PanelDelegate implements ValueProperty {
	private final AbstractSourcePanel panel;
	
	public PanelDelegate( AbstractSourcePanel panel) {
		
		this.panel = panel;
	}
	
	@Override
	 public Long getRevision() {
		
		return panel.getRevision();
	}
	
	@Override
	 public Revision2 getUpdateTarget() {
		
		return panel.getUpdateTarget();
	}
	
	@Override
	public void setRevision( Long value) {
		
		panel.setRevision(value);
	}

	
	@Override
	public void setUpdateTarget( Revision2 value) {
		
		panel.setUpdateTarget(value);
	}
	
	@Override
	public void addListener( @NotNull ChangeListener listener) {
		
		// Listeners are wrapped so they receive this delegate as sender rather than the panel.
		panel.addListener(new DelegatingListener(this,listener));
	}
	
}
