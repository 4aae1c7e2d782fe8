/*
 * Control holder whose text, tooltip and image can be set or applied directly.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

public interface TextImageTarget extends ControlHolder {

	void setText( String text );

	void applyText( String text );

	void setTooltip( String tooltip );

	void setImage( Image image );

	void applyImage( Image image );
}
