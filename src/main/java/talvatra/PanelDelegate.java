/*
 * Exposes a source panel's revision number and revision spec as a value property. Each getter and
 * setter forwards to the panel, and change listeners are wrapped so they are told about the
 * delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ValueListener;

/**
 * Provides simple access to active revision.
 */
public final class PanelDelegate implements ValueProperty {
	private final AbstractSourcePanel panel;
	
	public PanelDelegate( AbstractSourcePanel panel) {
		
		this.panel = panel;
	}
	
	@Override
	 public Long getRevisionNumber() {
		
		return panel.getRevision();
	}
	
	@Override
	 public RevisionSpec getRevisionSpec() {
		
		return panel.getUpdateTarget();
	}
	
	@Override
	public void setRevisionNumber( Long value) {
		
		panel.setRevision(value);
	}

	
	@Override
	public void setRevisionSpec( RevisionSpec value) {
		
		panel.setUpdateTarget(value);
	}
	
	@Override
	public void addChangeListener( @NotNull ValueListener listener) {
		
		// Each call adds a new wrapper around the listener. Panel changes then report this
		// delegate as the source.
		panel.addListener(new DelegatingListener(this,listener));
	}
	
}
