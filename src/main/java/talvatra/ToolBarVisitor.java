/*
 * Callbacks for walking toolbar items: one call per separator with its stretching flag, and one
 * per button with its action id.
 */
package talvatra;

interface ToolBarVisitor
{
    void visitSeparator(final boolean p0);
    
    void visitButton(final ActionId p0);
}
