/*
 * Receives formatted text from the page's text output and copies each line and each key-value pair
 * straight into the action builder it was created with.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class ResultCallback implements TextReceiver {
    final ActionBuilder builder;
    final PathMenuListener parent;

    ResultCallback(PathMenuListener pathmenulistener, ActionBuilder actionbuilder) {
        parent = pathmenulistener;
        builder = actionbuilder;
    }

    @Override
    public void acceptLine(String s) {
        builder.addLine(s);
    }

    @Override
    public void acceptPair(String s, String s1) {
        builder.addPair(s, s1);
    }
}
