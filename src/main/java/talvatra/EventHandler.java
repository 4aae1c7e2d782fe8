/*
 * A Visitable whose handle method takes a ToolBarVisitor.
 */
package talvatra;

interface EventHandler extends Visitable {

    void handle(ToolBarVisitor visitor);
}
