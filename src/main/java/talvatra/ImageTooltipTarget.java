/*
 * Control holder whose image and tooltip can be set from outside.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public interface ImageTooltipTarget extends ControlHolder {

	void setImage( @NotNull Image currentIcon );

	void setTooltip( @NotNull String currentTooltip );
}
