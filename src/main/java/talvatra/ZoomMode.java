package talvatra;

/**
 * Zoom state of an AnnotatePanel: AnnotatePanel.NO_ZOOM, AnnotatePanel.FULL_ZOOM or a ZoomLevel.
 */
public class ZoomMode {
}
