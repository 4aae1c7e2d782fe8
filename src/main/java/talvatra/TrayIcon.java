package talvatra;

/**
 * A common interface for the actual tray item and the dock application icons.
 * 
 */
public interface TrayIcon {
    /**
     * Both implementations shown here reject a null action.
     */
    void setClickAction(Runnable action);
    
    void setTooltip(String text);

    void setAttention(boolean attention);

    void clear();

    void dispose();
}
