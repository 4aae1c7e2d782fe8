/*
 * Lays out the nodes of a NodePath into rows and columns and routes the connectors (Branch
 * objects) that run between rows. layout treats path.getPath() as a stack of rows already placed
 * and path.getNodes() as the full target order. It pushes one row at a time: it builds a
 * LaneLayout for the gap below the previous row, then runs the link, column, segment and lane
 * steps in a fixed order. A link that spans the configured row distance or more is cut off after
 * its start and resumed before its end. Each such decision pops rows with rollbackTo and restarts
 * the outer loop. Every step reads and writes the shared node rows, columns, upper and lower
 * branch sets and tracker state.
 */
package talvatra;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The instance id and dumpCounter are used only to name debug dump files. The graph, settings and
 * columns fields are final and are read by every step.
 */
public class GraphLayouter {
    /**
     * Named logger used for timing, rollback and error messages.
     */
    @NotNull
    private static final Logger2 log = Loggers.getLogger("sc.log.graph");
    /**
     * When this property is unset, dump returns without writing. When it is set, each dump call
     * writes one text grid file into this directory.
     */
    @Nullable
    private static final String debugDir = Settings.getProperty("log.graph.debugDir");
    /**
     * Incremented by each constructor, so every layouter gets its own id for dump file names.
     */
    private static int instanceCount = 0;
    @NotNull
    final NodeResolver graph;
    @NotNull
    private final Position settings;
    @NotNull
    final private Indexer columns;
    /**
     * BranchComparator over the graph, used by sortedList to put sets of branches into a fixed
     * order before iterating them.
     */
    @NotNull
    final Comparator comparator;

    private final int id;
    /**
     * Counts every dump call, even when dumping is disabled, so the numbers in file names reflect
     * the call position within this layouter.
     */
    private int dumpCounter = 0;

    /**
     * Creates a new layouter working on graph
     */
    public GraphLayouter(@NotNull NodeResolver graph, @NotNull Position settings, @NotNull Indexer columns) {
        this.settings = settings;
        this.columns = columns;
        this.graph = graph;

        comparator = new BranchComparator(graph);
        id = instanceCount++;

        // The row distance must be at least 7. A discontinued link is cut 3 rows after its start
        // and resumed 3 rows before its end, and these two margins must not meet. For example,
        // with distance 7 and start row 0, the earliest end row is 8, giving resume row 5 against
        // cut row 3.
        Log2.assertTrue(settings.getRow() >= 7);
    }

    /**
     * Arranges the visible part of the DAG inside HasNodes into rows.
     */
    public void layout(@NotNull NodePath path) {
        List<HasNode> hasNodeList = path.getNodes();
        // The set holds the values of all target nodes. createLinks uses it to tell whether a
        // linked node will get a row in this path.
        Set hasNodeSet = collectNodes(hasNodeList);
        dump("initialization", path);

        // Rows whose links changed against the previous run are popped before pathSize is read. As
        // a result, the final log counts the redone rows too.
        rollbackChanged(path);
        int pathSize = path.getPath().size();
        long start = System.currentTimeMillis();
        // Built once per call, so createLink returns the same Branch for a from/to pair again
        // after a rollback.
        ConnectorIndex connectorIndex = ConnectorIndex.build(path.getPath());

        // Each pass starts from the current stack. It ends only when the stack holds every node,
        // and a rollback breaks to start the next pass.
        while (true) {
            int layoutSize = path.getPath().size();
            dump("start", path);
            // After a rollback, trackers of surviving rows are linked again to every linked node
            // that is not among the placed rows. Popped nodes have a null row, so they count as
            // not placed.
            for (int i = 0; i < layoutSize; i++) {
                // refresh the links of the rows that are already laid out
                assignLinkPositions(hasNodeList.get(i).getNode(), layoutSize - 1);
            }

            // Unplaced nodes get their list index as a provisional row. This lets createLinks
            // measure how far away a linked node will be.
            for (int i = layoutSize, len = hasNodeList.size(); i < len; i++) {
                // provisional rows for the nodes not laid out yet
                hasNodeList.get(i).getNode().setRow(i);
            }

            if (layoutSize == hasNodeList.size()) {
                // nothing to layout - finished
                int stop = path.getPath().size();
                long end = System.currentTimeMillis();
                log.info("Layouting of " + (stop - pathSize) + " lines took " + (end - start) + "ms");
                return;
            }

            // lay out the remaining nodes row by row
            for (int i = layoutSize, len = hasNodeList.size(); i < len; i++) {
                HasNode entry = hasNodeList.get(i);
                Node current = entry.getNode();

                initializeValue(current);
                Integer preferredColumn = columns.getColumnIndex(current.getValue());
                // The first row has no row above it and so no connectors. It takes its preferred
                // column, or 0 when columns gives none.
                if (i == 0) {
                    assignLinkPositions(current, i);
                    // layout the first node in this path
                    current.setColumn(preferredColumn != null ? preferredColumn : 0);
                    updateExtent(current);
                    path.push(entry);
                    continue;
                }

                Node last = hasNodeList.get(i - 1).getNode();
                // Links carried below the previous row, such as discontinued ones, stay pending
                // for this row as well.
                inheritBottomLinks(current, last);

                LaneLayout nextConnectors = LaneLayout.create(last, false);
                // The order of the following steps matters. Connectors must be stopped and opened
                // before a free column is found, columns must be compacted before merged links
                // claim slots, and the connector list must be extended before chooseColumn reads
                // it.
                transferLinks(last, current, nextConnectors);
                createLinks(last, current, nextConnectors, connectorIndex, hasNodeSet);
                Integer spareColumn = findFreeColumn(last, current, nextConnectors);
                // The current node's links are registered only after the connectors for the row
                // above are settled. Links to rows up to i are skipped.
                assignLinkPositions(current, i);

                // spareColumn is the column placeSegment found for a node with no connector yet,
                // or null.
                nextConnectors.compactColumns(spareColumn, settings.getColumn());
                resolveMergedLinks(current, nextConnectors);

                nextConnectors.extendConnectors();
                current.setColumn(chooseColumn(current, nextConnectors, preferredColumn));

                // The upper set is rebuilt from the open connectors. createSegments, moveSegments
                // and settleLinks then add the branches that touch this row.
                current.getUpper().clear();
                current.getUpper().addAll(nextConnectors.getConnectors(false));

                createSegments(last, current, nextConnectors, connectorIndex);
                // Lanes are assigned to the previous row's branches after createSegments, so the
                // forks it just added to last's upper set get lanes too.
                assignLanes(last);
                moveSegments(last, current, nextConnectors);
                settleLinks(current, nextConnectors);
                nextConnectors.finishConnectors();

                // The extent is computed after all branches of this row are in the upper set.
                updateExtent(current);
                dump("row-done", path);

                // Derive the row to roll back to
                int rollbackTo = Integer.MAX_VALUE;
                for (Branch branch : CollectionUtils.union(current.getUpper(), current.getLower())) {
                    Integer minimumRev = branch.getMinRevision();
                    Integer maximumRev = branch.getMaxRevision();
                    Node start2 = branch.getStart();
                    Node end = branch.getEnd();
                    int newReturnIndex;

                    // Links starting far enough above are discontinued
                    if (start2.getRow() <= i - settings.getRow() && minimumRev == null) {
                        branch.setMinRevision(start2.getRow() + 3);
                        newReturnIndex = start2.getRow();
                    } else if (end == current && minimumRev != null && maximumRev == null) {
                        int continued = i - 3;
                        int discontinued = minimumRev;

                        // When the resume row is not below the cut row, non-release builds throw
                        // BugException. Release builds log the error and redo the rows from the
                        // branch start without setting a max revision.
                        if (continued <= discontinued) {
                            if (!Debug.isRelease()) {
                                throw new BugException();
                            }
                            log.error("Continued row (" + continued + ") must be greated than discontinued row (" + discontinued + ")");
                            newReturnIndex = start2.getRow();
                        } else {
                            branch.setMaxRevision(i - 3);
                            newReturnIndex = continued;
                        }
                    } else {
                        continue;
                    }

                    rollbackTo = Math.min(rollbackTo, newReturnIndex);
                }

                // The entry is pushed before the rollback. Every target is at most i, so
                // rollbackTo pops this row as well.
                path.push(entry);
                if (rollbackTo < Integer.MAX_VALUE) {
                    rollbackTo(path, rollbackTo);
                    dump("rollback", path);
                    // The outer loop then relinks the surviving rows and resets provisional rows
                    // before continuing.
                    break;
                }
            }
        }
    }

    private void assignLinkPositions(Node node, int layoutSize) {
        // The tracker minimum is read before any new link is added. It is then passed to every
        // link call.
        int min = node.getTracker().getMinimum();

        List links = graph.getLinks(node.getValue());
        for (int i = 0; i < links.size(); i++) {
            Object nodeValue = links.get(i);
            Node other = graph.getNode(nodeValue);

            // Links to nodes already placed at or above layoutSize are skipped. Only links going
            // further down register a pinned row index on the other tracker, with a flag that is
            // true only for the first link in the list.
            if (other.hasRow() && other.getRow() <= layoutSize) {
                continue;
            }

            LaneTracker otherTracker = other.getTracker();
            otherTracker.setPinned(columns.getRowIndex(nodeValue));
            node.getTracker().link(otherTracker, min, i == 0);
        }
    }

    private void initializeValue(Node node) {
        // Pins the tracker to the row index that columns reports for the node's value, which may
        // be null.
        node.getTracker().setPinned(columns.getRowIndex(node.getValue()));
    }

    private void inheritBottomLinks(Node current, Node last) {
        current.getLower().copyFrom(last.getLower());
    }

    private void transferLinks(Node last, Node current, LaneLayout nextConnectors) {
        // The connector the layout holds for last has arrived at last and is stopped.
        Branch childConnector = nextConnectors.getConnector(last);
        if (childConnector != null) {
            nextConnectors.stopConnector(childConnector, true);
        }

        int currentLine = last.getRow();
        // Branches whose min revision equals last's row are cut here. Their connectors stop, and
        // the branches move from current's upper set to its lower set, where they wait until a
        // later row resumes them.
        for (Branch branch : last.getUpper()) {
            Integer minRevision = branch.getMinRevision();
            if (minRevision != null && minRevision == currentLine) {
                nextConnectors.stopConnector(branch, true);
                current.getUpper().remove(branch);
                current.getLower().add(branch);
            }
        }
    }

    private void createLinks(Node last,
                             Node current,
                             LaneLayout nextConnectors,
                             ConnectorIndex connectorIndex,
                             Set hasNodesChanged) {
        List openConnectors = nextConnectors.getConnectors(false);
        Object lastValue = last.getValue();
        Object currentValue = current.getValue();

        // add parents for this node
        List parents = new ArrayList(graph.getLinks(lastValue));
        // The links are sorted by LaneComparator relative to the current value, so new connectors
        // open in that order.
        Collections.sort(parents, new LaneComparator(this, currentValue));

        // parents that already have an open connector
        Map segments = mapParentLinks(last, parents, openConnectors);

        // the remaining parents get new segments
        List newParents = new ArrayList(parents);
        newParents.removeAll(segments.keySet());

        for (Object newParent : newParents) {
            Node parent = graph.getNode(newParent);

            boolean knownParent = hasNodesChanged.contains(parent.getValue());
            // A linked node outside the path is placed at the set size, which is beyond every
            // index, so it always counts as distant when the path size reaches last's row plus the
            // distance.
            int parentLine = knownParent ? parent.getRow() : hasNodesChanged.size();
            boolean isDistant = parentLine >= last.getRow() + settings.getRow();

            Branch segment = createLink(last, parent, connectorIndex);

            // Example with distance 10: last row 4 and parent row 20 give min revision 7 and max
            // revision 17. An unknown parent gets only the min revision, so its link stays cut.
            if (isDistant) {
                segment.setMinRevision(last.getRow() + 3);
                if (knownParent) {
                    segment.setMaxRevision(parent.getRow() - 3);
                }
            }

            // The new connector opens at the column index columns reports for the parent. The
            // branch is recorded in last's upper set.
            nextConnectors.startConnector(segment, columns.getColumnIndex(parent.getValue()));
            last.getUpper().add(segment);
        }
    }

    /**
     * Tries to find a free column
     */
    @Nullable
    private Integer findFreeColumn(Node from, Node last, LaneLayout nextConnectors) {
        // move the connectors of unpinned forks towards the column of from
        for (Object test : graph.getLinks(from.getValue())) {
            // Here "from" is the previous row's node and "last" is the node being placed. A fork
            // is an unpinned linked node with more than one tracker link whose minimum changes
            // when from's value is excluded. Its connector is pulled toward from's column.
            // placeSegment's return value is ignored in this loop.
            Node fork = graph.getNode(test);
            int unbound = fork.getTracker().getMinimum();
            int moving = fork.getTracker().getMinimumExcluding(from.getValue());

            if (fork.getTracker().getPinned() == null && fork.getTracker().getLinkCount() > 1 && unbound != moving) {
                Integer idx = from.getColumn();
                placeSegment(fork, nextConnectors, idx);
            }
        }

        // is there an open connector ending at last?
        for (Branch branch : nextConnectors.getConnectors(false)) {
            // If a connector already ends at the node, only a pinned node may have that connector
            // moved. Both outcomes return null, because placeSegment returns a column only for a
            // node without a connector.
            if (branch.getEnd() == last) {
                if (last.getTracker().getPinned() != null) {
                    Integer idx = placeSegment(last, nextConnectors, null);
                    return idx;
                } else {
                    return null;
                }
            }
        }

        // With no connector ending at the node, placeSegment looks for a free column to report as
        // the spare column.
        return placeSegment(last, nextConnectors, null);
    }

    /**
     * Moves the connector ending at test between its neighbours, or finds a free column if there is none
     */
    @Nullable
    private Integer placeSegment(Node test, LaneLayout nextConnectors, @Nullable Integer from) {
        int min = test.getTracker().getMinimum();
        // A tracker minimum of Integer.MAX_VALUE means no constraint applies, so nothing is
        // placed.
        if (min == Integer.MAX_VALUE) {
            return null;
        }

        List openConnectors = nextConnectors.getConnectors(true);
        Object nodeValue = test.getValue();
        Branch connector = null;
        int connectorColumn = -1;
        int minimum = Integer.MAX_VALUE;
        int maximum = -1;

        // find the bounds given by the other connectors
        for (int i = 0; i < openConnectors.size(); i++) {
            Branch openConnector = (Branch) openConnectors.get(i);
            if (openConnector == null) {
                continue;
            }

            if (openConnector.getEnd() == test) {
                connector = openConnector;
                connectorColumn = i;
            } else {
                int otherMin = openConnector.getEnd().getTracker().getMinimumExcluding(nodeValue);
                if (otherMin < min) {
                    maximum = i + 1;
                }

                if (otherMin > min && minimum == Integer.MAX_VALUE) {
                    minimum = i;
                }
            }
        }

        if (connector == null) {
            // no connector yet
            if (minimum == Integer.MAX_VALUE) {
                return null;
            }

            // The scan runs from minimum down to maximum for a free slot. In the example above,
            // slot 2 is taken and slot 1 is free, so 1 is returned.
            for (int i = minimum, len = Math.max(0, maximum); i >= len; i--) {
                if (openConnectors.get(i) == null) {
                    return i;
                }
            }

            // If no slot in the range is free, the layout frees minimum and that column is
            // returned.
            nextConnectors.freeColumn(minimum);
            return minimum;
        }

        // topSlot and bottomSlot bound the run of free slots around the connector. The connector
        // can move within this run without passing another connector.
        int topSlot = connectorColumn;
        while (topSlot > 0 && openConnectors.get(topSlot - 1) == null) {
            topSlot--;
        }

        int bottomSlot = connectorColumn;
        while (bottomSlot < openConnectors.size() - 1 && openConnectors.get(bottomSlot + 1) == null) {
            bottomSlot++;
        }

        int targetColumn;
        // With a target from, nothing moves when from is inside the free run. Otherwise the
        // connector moves to from when from lies between the bounds, or to minimum. Without from,
        // the connector moves only when its column is outside the bounds.
        if (from != null) {
            // the connector can already reach from without moving
            if (topSlot <= from && from <= bottomSlot) {
                return null;
            }

            if (maximum <= from && from <= minimum) {
                targetColumn = from;
            } else if (minimum != Integer.MAX_VALUE) {
                targetColumn = minimum;
            } else {
                return null;
            }
        } else if (maximum <= connectorColumn && (connectorColumn <= minimum || minimum == Integer.MAX_VALUE)) {
            return null;
        } else {
            targetColumn = (minimum != Integer.MAX_VALUE) ? minimum : maximum;
        }

        // After a move the method returns null. Only the no-connector path above returns a column.
        nextConnectors.moveConnector(connector, targetColumn);
        return null;
    }

    private void resolveMergedLinks(@NotNull Node current, @NotNull LaneLayout nextConnectors) {
        // Only pending branches that resume at this row and whose end has no connector yet are
        // handled here. They get a new connector at the slot findSlot picks and leave the lower
        // set. settleLinks handles ends that already have a connector.
        List bottomLinks = sortedList(current.getLower());
        for (Object bottomLink : bottomLinks) {
            Branch branchAtBottom = (Branch) bottomLink;

            Integer maximumRev = branchAtBottom.getMaxRevision();
            if (maximumRev != null && maximumRev == current.getRow() && nextConnectors.getConnector(branchAtBottom.getEnd()) == null) {
                nextConnectors.startConnector(branchAtBottom, findSlot(branchAtBottom.getEnd(), current, null, nextConnectors));
                current.getLower().remove(branchAtBottom);
            }
        }
    }

    /**
     * The links (previously created) and (new) forks have to be mapped.
     */
    private void createSegments(Node last, Node current, @NotNull LaneLayout nextConnectors, ConnectorIndex connectorIndex) {
        // The open connectors are mapped to last's links again, after compaction and extension, so
        // parentIndex is the column in the final layout of this gap.
        List openConnectors = nextConnectors.getConnectors(false);
        List lastParents = graph.getLinks(last.getValue());
        Map segments = mapParentLinks(last, lastParents, openConnectors);

        // The forks are created in the order MapValueComparator gives over the mapped connectors.
        List lastNodes = CollectionUtils.sortedCopy(segments.keySet(), new MapValueComparator(this, segments));
        for (Object lastNode : lastNodes) {
            Branch parentSegment = (Branch) Log2.requireNonNull(segments.get(lastNode));
            int parentIndex = Log2.requireNonNull(nextConnectors.indexOf(parentSegment));
            Branch fork = createLink(last, graph.getNode(lastNode), connectorIndex);
            // Each fork attaches at last's row to the parent's connector and curves into that
            // connector's column at the top of the current row.
            fork.attach(last.getRow(), parentSegment);
            fork.curveTo(current.getRow(), parentIndex, Side.TOP);

            // When the current node is not the parent, the parent's connector is tied across last
            // and current as it passes the row.
            if (current.getValue() != lastNode) {
                parentSegment.addTie(last, current);
            }

            last.getUpper().add(fork);
            current.getUpper().add(fork);
        }
    }

    private Branch createLink(Node from, Node to, ConnectorIndex connectorIndex) {
        // The rows come from graph.getRow. A from row at or below an existing to row throws, with
        // the message "from,to", for example "5,3".
        int fromRow = Log2.requireNonNull(graph.getRow(from.getValue()));
        Integer toRow = graph.getRow(to.getValue());
        if (toRow != null && fromRow >= toRow) {
            throw new LayoutConflictException(String.valueOf(fromRow) + "," + String.valueOf(toRow));
        }

        return connectorIndex.getOrCreate(from, to);
    }

    private void moveSegments(@NotNull Node last, @NotNull Node current, @NotNull LaneLayout nextConnectors) {
        for(Branch branch : last.getUpper()) {
            Integer maxRev = branch.getMaxRevision();
            Integer peg = branch.getPeg();

            // Branches that resume at last's row and are attached to a peg continue from here.
            // Each gets a line at last's row, which falls back to -1 when Branch.lastEndOr finds
            // no end, and a curve into its end's connector column in the current row.
            if (maxRev != null && maxRev.equals(last.getRow()) && peg != null) {
                int fromLine = last.getRow();
                int toLine = current.getRow();
                Branch connector = Log2.requireNonNull(nextConnectors.getConnector(branch.getEnd()));
                int connectorIndex = Log2.requireNonNull(nextConnectors.indexOf(connector));

                branch.lineTo(fromLine, Branch.lastEndOr(branch, -1), Side.BOTTOM);
                branch.curveTo(toLine, connectorIndex, Side.TOP);

                // The connector is tied from the branch start down to the current node.
                connector.addTie(branch.getStart(), current);
                current.getUpper().add(branch);
            }
        }
    }

    private void settleLinks(@NotNull Node current, @NotNull LaneLayout nextConnectors) {
        // minimumSlot rises after each branch, so branches resumed in the same row take distinct
        // slots. For example, with current column 1 and slots 0 to 2 free, the first branch gets 0
        // and the next gets 2.
        int minimumSlot = 0;
        List newConnectors = sortedList(current.getLower());

        for (Object newConnector : newConnectors) {
            Branch branch = (Branch) newConnector;

            Branch connector = nextConnectors.getConnector(branch.getEnd());
            Integer maxRev = branch.getMaxRevision();
            // Only branches that resume at this row and whose end already has a connector are
            // settled. They attach to that connector and get an upward arrow in a free slot,
            // skipping the node's own column.
            if (maxRev != null && maxRev.equals(current.getRow()) && connector != null) {
                int fromLine = current.getRow();
                branch.attach(fromLine, connector);
                minimumSlot = nextFreeSlot(nextConnectors, minimumSlot, current.getColumn(), null);
                branch.jumpTo(fromLine, minimumSlot, Side.TOP);
                branch.arrowUpTo(fromLine, minimumSlot, Side.TOP);
                minimumSlot++;
                current.getUpper().add(branch);
                current.getLower().remove(branch);
            }
        }
    }

    /**
     * This method is called once all columns and connectors are assigned
     * It assigns lane IDs to the links
     */
    private void assignLanes(@NotNull Node last) {
        // The loop collects the branches below last that need lanes. Pegged branches and branches
        // cut at this row already have lanes and are skipped.
        Map<Object, Integer> endLanes = new HashMap<Object, Integer>();
        List allConnectors = new ArrayList();
        for (Object allNode : sortedList(last.getUpper())) {
            Branch connector = (Branch) allNode;

            if (connector.getPeg() != null) {
                // Connectors that are currently attached are skipped
                Log2.assertTrue(connector.getRevisionMark().getEffectiveValue() != null);
                continue;
            }

            Integer min = connector.getMinRevision();
            Integer max = connector.getMaxRevision();
            // A branch counts as cut when min is at or before this row and max is unset or at or
            // after it. This test includes the resume row, unlike the one in mapParentLinks.
            if (min != null && min <= last.getRow() && (max == null || max >= last.getRow())) {
                // discontinued connectors keep their lane
                Log2.assertTrue(connector.getRevisionMark().getEffectiveValue() != null);
                continue;
            }

            allConnectors.add(connector);
            Integer forkedLane = findLaneOf(connector.getEnd(), allConnectors);
            endLanes.put(connector.getEnd(), forkedLane);
        }

        // collect the lanes used by connectors not ending at last
        Set usedLanes = new HashSet();
        for (Object allConnector1 : allConnectors) {
            Branch connector = (Branch) allConnector1;
            if (connector.getEnd() == last) {
                continue;
            }

            Integer laneOfFork = connector.getRevisionMark().getEffectiveValue();
            if (laneOfFork != null) {
                usedLanes.add(laneOfFork);
            }
        }

        // link segments to new links
        Map branchLanes = new HashMap();
        for (Object allConnector : allConnectors) {
            Branch connector = (Branch) allConnector;
            // Branches that start above last must already carry a lane. Only branches starting at
            // last are labeled here.
            if (connector.getStart() != last) {
                Log2.requireNonNull(connector.getRevisionMark().getEffectiveValue());
                continue;
            }

            Boolean isFirstNode = isFirstParent(last, connector.getEnd());
            // The branch to last's first link continues the lane of a connector ending at last, or
            // takes the lowest free lane. Any other branch takes the lowest free lane. For
            // example, with used lanes {0,2}, the first link with no incoming lane gets 1 and the
            // next branch gets 3.
            if (isFirstNode) {
                Integer firstNode = findLaneOf(last, allConnectors);

                // assign the next free index or reuse first nodes index
                if (firstNode == null) {
                    firstNode = firstFreeIndex(usedLanes);
                }

                branchLanes.put(connector.getStart(), firstNode);
                connector.getRevisionMark().setValue(firstNode);
                usedLanes.add(firstNode);
            } else {
                connector.getRevisionMark().setValue(firstFreeIndex(usedLanes));
            }
        }

        // assert labels
        for (Object allConnector : allConnectors) {
            Branch connector = (Branch) allConnector;
            Log2.requireNonNull(connector.getRevisionMark().getEffectiveValue());
        }
    }

    private void updateExtent(Node node) {
        // The extent is the largest of the node column and what each upper branch resolves to
        // after the node. For example, column 2 with branches at 1 and 4 gives 4.
        int maxColumn = node.getColumn();
        for (Branch branch : node.getUpper()) {
            maxColumn = Math.max(maxColumn, branch.resolveAfter(node));
        }
        node.setMaxColumn(maxColumn);
    }

    private void rollbackChanged(@NotNull NodePath path) {
        List<HasNode> hasNodes = path.getNodes();
        List<HasNode> pathOld = path.getPath();
        List<HasNode> same = new ArrayList<HasNode>();

        // same is the longest common prefix of the new node list and the old stack, compared by
        // identity.
        for (int i = 0, len = Math.min(hasNodes.size(), pathOld.size()); i < len; ++i) {
            HasNode entry = hasNodes.get(i);
            if (entry != pathOld.get(i)) {
                break;
            }

            same.add(entry);
        }

        int rollbackTo = Integer.MAX_VALUE;
        // If the prefix is shorter than the old stack, rows from its last index onward are redone.
        // An empty prefix gives -1, which is clamped to 0 below.
        if (same.size() < pathOld.size()) {
            rollbackTo = same.size() - 1;
        }

        Map<Object, HasNode> oldOnes = new HashMap<Object, HasNode>();
        for (HasNode it : CollectionUtils.union(pathOld, same)) {
            oldOnes.put(it.getNode().getValue(), it);
        }

        Map<HasNode, Integer> oldIndices = new HashMap<HasNode, Integer>();
        for (int i = 0; i < same.size(); i++) {
            HasNode entry = same.get(i);
            oldIndices.put(entry, i);
        }

        Map<HasNode, Integer> newIndices = new HashMap<HasNode, Integer>();
        for (int i = 0; i < pathOld.size(); i++) {
            HasNode entry = pathOld.get(i);
            newIndices.put(entry, i);
        }

        outer:
        for (int i = 0; i < same.size(); i++) {
            HasNode entry = same.get(i);
            Object currentValue = entry.getNode().getValue();

            List links = graph.getLinks(currentValue);
            for (Object link : links) {
                HasNode oldEntry = oldOnes.get(link);
                if (oldEntry == null) {
                    // unknown object
                    continue;
                }

                Integer oldLine = oldIndices.get(oldEntry);
                Integer newLine = newIndices.get(oldEntry);
                if (oldLine == null || newLine == null || !oldLine.equals(newLine)) {
                    // layout changed - backtrack required
                    rollbackTo = i;
                    break outer;
                }
            }
        }

        if (rollbackTo == Integer.MAX_VALUE) {
            return;
        }

        dump("initial-rollback", path);
        rollbackTo(path, Math.max(0, rollbackTo));
    }

    /**
     * Finds the first slot that is available at the current row
     */
    private int findSlot(@NotNull Node previousNode, @NotNull Node current, @Nullable Branch ignoredConnector, @NotNull LaneLayout nextConnectors) {
        // The loop returns the first slot where the new connector keeps the tracker minimums
        // ordered. That is a free slot after ends with minimums no larger, or the first connector
        // whose end minimum is larger. Otherwise the connector is appended.
        int minimumAx = previousNode.getTracker().getMinimumExcluding((Object)null);

        List currentConnectors = nextConnectors.getConnectors(true);
        int offset = 0;
        int maximumAy = 0;

        for (int i = offset; i < currentConnectors.size(); i++) {
            Branch currentConnector = (Branch) currentConnectors.get(i);
            if (currentConnector == null) {
                // Example with minimumAx 5: [A min 3, free, B min 8] gives slot 1. If A's minimum
                // were 6, slot 0 would be returned.
                if (maximumAy <= minimumAx) {
                    // it is not used and the last one who claimed this column
                    // did not allocate an area beyond the current row
                    return i;
                }

                continue;
            }

            // The ignored connector does not count as a bound.
            if (currentConnector == ignoredConnector) {
                continue;
            }

            int minimumAy = currentConnector.getEnd().getTracker().getMinimumExcluding(current.getValue());
            if (minimumAy > minimumAx) {
                return i;
            }

            maximumAy = minimumAy;
        }

        return currentConnectors.size();
    }

    /**
     * Finds and claims the lowest index not yet in the set
     */
    private int firstFreeIndex(Set usedLanes) {
        // find the index with the lowest id
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (!usedLanes.contains(i)) {
                usedLanes.add(i);
                return i;
            }
        }

        throw new BugException();
    }

    /**
     * Finds the first lane index of list for node
     */
    @Nullable
    private Integer findLaneOf(@NotNull Node node, @NotNull List segs) {
        // Collects the labeled segments ending at node. The lane of the first one in comparator
        // order is returned, or null when there is none.
        Set<Object> connectors = new HashSet<Object>();

        for (Object declaredSeg : segs) {
            Branch segment = (Branch) declaredSeg;
            if (segment.getRevisionMark().getEffectiveValue() != null && segment.getEnd() == node) {
                connectors.add(segment);
            }
        }

        if (connectors.isEmpty()) {
            return null;
        }

        List allHits = sortedList(connectors);
        Branch oldConnector = (Branch) allHits.get(0);
        return oldConnector.getRevisionMark().getEffectiveValue();
    }

    private List sortedList(Set toSort) {
        // Returns a sorted copy, which callers may modify or iterate while changing the source
        // set.
        return CollectionUtils.sortedCopy(toSort, comparator);
    }

    private boolean isFirstParent(@NotNull Node last, @NotNull Node another) {
        // is node first listed parent?
        List parents = graph.getLinks(last.getValue());
        // A node without links has no first link, so it reports false. The check compares values
        // by identity.
        if (parents.isEmpty()) {
            return false;
        }

        return another.getValue() == parents.get(0);
    }

    private void dump(String description, NodePath path) {
        dumpCounter++;
        if (debugDir == null) {
            return;
        }

        // Paths longer than 250 rows are not dumped.
        if (path.getPath().size() > 250) {
            return;
        }

        // File names join id, counter, description and stack size, for example
        // 3.12.row-done.40.txt.
        File dumpFile = new File(debugDir, String.valueOf(id) + "." + String.valueOf(dumpCounter) + "." + description + "." + path.getPath().size() + ".txt");
        try (PrintWriter printer = new PrintWriter(new FileWriter(dumpFile))) {
            GraphTextRenderer.print(GraphTextRenderer.buildGrid(path.getPath(), graph), printer, true);
        } catch (IOException e) {
            // Write failures are logged and do not stop the layout.
            log.error(e.getMessage(), e);
        }
    }

    private static Set collectNodes(List<HasNode> hasNodeList) {
        Set hasNodeSet = new HashSet();
        for (HasNode hasNode : hasNodeList) {
            hasNodeSet.add(hasNode.getNode().getValue());
        }
        return hasNodeSet;
    }

    /**
     * Pops every row whose row number is at least to, starting from the top. For example, to 5
     * with rows 0 to 8 pops 8, 7, 6 and 5.
     */
    private static void rollbackTo(@NotNull NodePath path, int to) {
        log.info("Rolling lines back to " + to);
        Set dirtyConnectors = new HashSet();

        HasNode entry = path.peek();
        while (entry != null && entry.getNode().getRow() >= to) {
            path.pop();
            Node node = entry.getNode();

            HashSet connectorsToUpdate = new HashSet();
            connectorsToUpdate.addAll(node.getUpper());
            connectorsToUpdate.addAll(node.getLower());
            dirtyConnectors.addAll(connectorsToUpdate);

            // The connectors of the row that becomes the new top are trimmed too, because their
            // steps into the popped row must go.
            HasNode previous = path.peek();
            Node previousNode = previous != null ? previous.getNode() : null;

            if (previousNode != null) {
                connectorsToUpdate.addAll(previousNode.getUpper());
                connectorsToUpdate.addAll(previousNode.getLower());
            }

            for (Object branch : connectorsToUpdate) {
                Branch connector = (Branch) branch;

                // Steps, ties and a peg at or after the popped row are removed, so the connector
                // ends where the new top row ends.
                connector.trimFrom(node.getRow());
                TieTable map = connector.getTies();
                if (map != null) {
                    map.removeFrom(node.getRow());
                }

                Integer peg = connector.getPeg();
                if (peg != null && peg >= node.getRow()) {
                    connector.attach(null, null);
                }

                Node nodeStart = connector.getStart();
                // Branches starting at the new top were created for the popped row. Their lanes
                // are cleared, and they are removed from the top row's sets, where no steps should
                // remain.
                if (nodeStart == previousNode) {
                    connector.getRevisionMark().clear();
                }

                if (nodeStart == previousNode) {
                    Log2.assertTrue(connector.getSteps().isEmpty());
                    // remove this connector
                    nodeStart.getUpper().remove(connector);
                    nodeStart.getLower().remove(connector);
                } else {
                    Log2.assertTrue(!connector.getSteps().isEmpty());
                }
            }

            // The popped node returns to the unplaced state that the next pass expects: no row,
            // column or extent, a reset tracker and empty sets.
            node.setRow(null);
            node.setColumn(null);
            node.setMaxColumn(null);
            node.getTracker().reset();
            node.getUpper().clear();
            node.getLower().clear();

            entry = path.peek();
        }

        // Connectors still referenced by surviving rows are not reset.
        for (HasNode hasNode : path.getPath()) {
            Node node = hasNode.getNode();
            dirtyConnectors.removeAll(node.getUpper());
            dirtyConnectors.removeAll(node.getLower());
        }

        for (Object dirtyConnector : dirtyConnectors) {
            Branch connector = (Branch) dirtyConnector;

            // The min revision survives the reset. The cut decision then stays in place, so the
            // rollback check that requires a null min revision does not fire again for the branch.
            Integer minimumRev = connector.getMinRevision();
            connector.reset();
            connector.setMinRevision(minimumRev);
        }
    }

    private static int chooseColumn(Node current, LaneLayout nextConnectors, @Nullable Integer preferredColumn) {
        List openConnectors = nextConnectors.getConnectors(false);
        Integer detectedColumn = null;

        // The column comes from the connectors ending at the current node: the last end of each,
        // or its start's column. All such connectors must agree.
        for (Object connector : openConnectors) {
            Branch connector1 = (Branch) connector;
            if (connector1.getEnd() != current) {
                continue;
            }

            int newColumn = Branch.lastEndOr(connector1, connector1.getStart().getColumn());
            if (detectedColumn == null) {
                detectedColumn = newColumn;
            } else {
                Log2.assertTrue(detectedColumn == newColumn);
            }
        }

        if (detectedColumn != null) {
            return detectedColumn;
        }

        // With no incoming connector, the node takes the first free slot at or after its preferred
        // column. For example, with preferred 2, [X, free, free] gives 2 and [X, free] gives 2.
        return nextFreeSlot(nextConnectors, 0, null, preferredColumn);
    }

    private static Map mapParentLinks(Node node, List parents, List openConnectors) {
        Map segments = new HashMap();
        for (Object parentConnector : parents) {
            for (Object o : openConnectors) {
                Branch connector = (Branch) o;
                Integer min = connector.getMinRevision();
                Integer max = connector.getMaxRevision();
                // Connectors cut at the node's row are skipped. A connector whose max equals the
                // row is resuming, so it can still be mapped here.
                if (min != null && min <= node.getRow() && (max == null || max > node.getRow())) {
                    continue;
                }

                Object from = connector.getStartValue();
                Object toValue = connector.getEndValue();
                // The first connector that does not start at the node and ends at the link is
                // used. Each link maps to at most one connector.
                if (from != node.getValue() && toValue == parentConnector) {
                    Branch previous = (Branch) segments.put(toValue, connector);
                    Log2.assertTrue(previous == null);
                    break;
                }
            }
        }

        return segments;
    }

    /**
     * Finds the first free slot that is larger or equals to the specified minimum value and excludes the given slot
     */
    private static int nextFreeSlot(LaneLayout paths, int offset, @Nullable Integer excluding, @Nullable Integer minimum) {
        // find the first free slot excluding the exception
        List slots = paths.getConnectors(true);
        // The scan starts at offset and takes the first free slot at or after minimum, skipping
        // excluding.
        int slot = offset;

        for (int len = slots.size(); slot < len; slot++) {
            if (excluding != null && slot == excluding) {
                continue;
            }

            if (slots.get(slot) == null && (minimum == null || slot >= minimum)) {
                return slot;
            }
        }

        // When no slot is free, the result is one past the list, moved one further when that index
        // is the excluded one. For example, 3 full slots with excluding 3 give 4.
        if (excluding != null && slot == excluding) {
            slot++;
        }

        return slot;
    }
}
