/*
 * Row filter for the table that matches rows by the labels the view's NodeLabeler gives them. The
 * matcher source comes from the view's Workspace when one was set through setFilterFactory, and
 * otherwise from a default built with MatchOptions.DEFAULT. The source is looked up again on every
 * getSource call, so a later change of Workspace takes effect.
 */
package talvatra;

class TableRowFilter
        extends FilterMatcher
{
    final TableView view;

    TableRowFilter(TableView a_treeTableView, boolean a_show)
    {
        super(a_show);

        view = a_treeTableView;
    }

    @Override
    protected MatcherSource getSource()
    {
        if (view.matcherFactory == null)
        {
            MatcherSource source = MatcherSourceFactory.create(true, MatchOptions.DEFAULT);
            if (source == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            }
            return source;
        }
        MatcherSource source = view.matcherFactory.getMatcherSource();
        if (source == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return source;
    }

    @Override
    protected String toText(Object a_element)
    {
        if (a_element == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        return view.labeler.getLabel(a_element);
    }
}
