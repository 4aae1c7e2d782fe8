/*
 * Renders a laid-out graph as text so it can be inspected. buildGrid collects the distinct
 * branches reachable from the given rows and draws node labels and each branch's steps into
 * per-revision CharGrid layers. It then merges those layers into layer 0, adds tie labels, and
 * fills a last layer with one marker per step plus in and out counts; print writes the layers out.
 * Node coordinates become text coordinates through toSlot and toColumn, at three text cells per
 * node row or column, and every grid is indexed by text row first.
 */
package talvatra;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class GraphTextRenderer {
  /**
   * Returns one char[][] per layer: index 0 holds the merged graph, 1 to maxRev + 1 hold the
   * branches of revisions 0 to maxRev, and the last holds step markers. The layers are not padded
   * to a common size.
   */
  static char[][][] buildGrid(List rows, NodeResolver nodeResolver) {
  int maxRev = 0;
    final List<Branch> branches = new ArrayList<>();
    for(final Object rowObj : rows) {
      final HasNode node = (HasNode)rowObj;

      Set<Branch> edges = node.getNode().getUpperView();
      for(final Branch edge : edges) {
        // A branch reached from several rows is kept once; maxRev tracks the largest effective
        // revision mark among the branches.
        if(!branches.contains(edge)) {
          maxRev = Math.max(Log2.requireNonNull(edge.getRevisionMark().getEffectiveValue()), maxRev);
          branches.add(edge);
        }
      }
    }

  Collections.sort(branches, new EdgeComparator(nodeResolver));

    // layer 0 is the merged graph, one layer per revision mark, the last layer lists the elements
    final CharGrid[] layers = new CharGrid[maxRev + 3];
    for(int index = 0; index < layers.length; ++index) {
      layers[index] = new CharGrid();
    }

    for(final Object rowObj : rows) {
      final HasNode row = (HasNode)rowObj;

    // Example: node row 2, column 1 lands on text row 7, with its label in text columns 3 to 5.
    final int nodeRow = toSlot(row.getNode().getRow(), null, false);
    final int nodeColumn = toColumn(row.getNode().getColumn());

      for (CharGrid cat : layers) {
          String label = row.toString();
          label = StringUtils.substring(label, 0, 3);
          cat.setChars(nodeRow, nodeColumn - 1, label.charAt(0));
          cat.setChars(nodeRow, nodeColumn, label.charAt(1));
          cat.setChars(nodeRow, nodeColumn + 1, label.charAt(2));
          cat.setChars(nodeRow + 1, nodeColumn, " ".toCharArray());
          int val = row.getNode().getTracker().getMinimum();
          // Integer.MAX_VALUE means there is no minimum. Otherwise the third label character is
          // replaced by the first character of a value below 10, or by 'P' for larger values.
          if (val != Integer.MAX_VALUE) {
              cat.setChars(nodeRow, nodeColumn + 1, val < 10 ? String.valueOf(val).charAt(0) : 'P');
          }
      }
    }

    for(final Object revtObj : branches) {
      final Branch revt = (Branch)revtObj;
      final Node start = revt.getStart();
      final int rev = Log2.requireNonNull(revt.getRevisionMark().getEffectiveValue());
      // CharGridPosition takes (column, row), yet text rows go into column and text columns into row. The
      // draw helpers rely on this swap.
      CharGridPosition pos = new CharGridPosition(toSlot(start.getRow(), null, false), toColumn(start.getColumn()));
      final List list = revt.getSteps();

      for (Step step : (List<Step>)list) {
        // A branch with revision mark r draws into layer r + 1, which leaves layer 0 free for the
        // merge.
        final CharGrid layer = layers[rev + 1];
        final int dstRow = toSlot(step.getPos(), step.getBias(), true);
        final int dstColumn = toColumn(step.getValue());
        StepType type = step.getType();
        if(type == StepType.LINE) {
          pos = drawLine(pos, dstRow, dstColumn, layer);
        }
        else if(type == StepType.CURVE) {
          pos = drawCurve(pos, dstRow, dstColumn, layer);
        }
        else if(type == StepType.JUMP) {
          // A jump only moves the pen; nothing is drawn.
          pos = new CharGridPosition(dstRow, dstColumn);
        }
        else if(type == StepType.ARROW_DOWN) {
          pos = drawArrowDown(pos, dstRow, dstColumn, layer);
        }
        else if(type == StepType.ARROW_UP) {
          pos = drawArrowUp(pos, dstRow, dstColumn, layer);
        }
        else {
          throw new BugException();
        }
      }
    }

    // Merging comes after all drawing and before the '#' markers and tie labels, so those land
    // only on layer 0.
    mergeLayers(layers);

    final List tieLabels = buildLabels(branches);

    final int elemLayer = 0;
    final CharGrid elemGrid = layers[elemLayer];
    for(final Object rowObj : rows) {
      final HasNode row = (HasNode)rowObj;
      final int nodeRow = row.getNode().getRow();
      final int r = toSlot(nodeRow, null, false);
      // Markers sit three text columns past the node's widest column, and tie labels sit two
      // further right. For example, max column 2 puts '#' at column 10 and the label at column 12.
      final int c = toColumn(row.getNode().getMaxColumn()) + 3;
      elemGrid.setChars(r, c, '#');

      // buildLabels grows its list only up to the highest row that has ties, so later rows have no
      // entry.
      if(nodeRow < tieLabels.size()) {
        final StringBuilder tieLabel = (StringBuilder)tieLabels.get(nodeRow);
        if(tieLabel.length() > 0) {
          elemGrid.setChars(r, c + 2, tieLabel.toString().toCharArray());
        }
      }
    }

    {
      final CharGrid elemGrid2 = layers[layers.length - 1];
      for(final Object branchObj : branches) {
        final Branch branch = (Branch)branchObj;
        for(final Step step : (List<Step>)branch.getSteps()) {
          final int row = toSlot(step.getPos(), step.getBias(), true);
          // The marker goes one column left of the step's column and moves right, at most twice,
          // past cells already taken. If all three cells are taken, the cell gets '?' instead.
          int col = toColumn(step.getValue()) - 1;
          if(elemGrid2.getChar(row, col) != ' ') {
            ++col;
          }
          if(elemGrid2.getChar(row, col) != ' ') {
            ++col;
          }
          if(elemGrid2.getChar(row, col) != ' ') {
            elemGrid2.setChars(row, col, '?');
            continue;
          }
          final StepType type = step.getType();
          if(type == StepType.LINE) {
            elemGrid2.setChars(row, col, '|');
          }
          else if(type == StepType.CURVE) {
            elemGrid2.setChars(row, col, '~');
          }
          else if(type == StepType.JUMP) {
            elemGrid2.setChars(row, col, 'j');
          }
          else if(type == StepType.ARROW_DOWN) {
            elemGrid2.setChars(row, col, 'v');
          }
          else if(type == StepType.ARROW_UP) {
            elemGrid2.setChars(row, col, '^');
          }
          else {
            throw new BugException();
          }
        }

        // This pass sits inside the branch loop, so it runs once per branch; with no branches, the
        // last layer gets no counts.
        for(final Object rowObj : rows) {
          final HasNode nodeRef = (HasNode)rowObj;
          Node node = nodeRef.getNode();
          final int nodeRow = toSlot(node.getRow(), null, false);
          final int nodeCol = toColumn(node.getColumn());
          int inCount = 0;
          int outCount = 0;
          for(Branch link : (Iterable<Branch>)node.getBranches()) {
            if(link.getStart() == node) {
              ++outCount;
            }
            if(link.getEnd() == node) {
              ++inCount;
            }
          }

          // Counts are written as '0' plus n, so they read as digits only from 0 to 9. The
          // in-count goes left of the node column and the out-count right of it.
          elemGrid2.setChars(nodeRow, nodeCol - 1, (char)('0' + inCount));
          elemGrid2.setChars(nodeRow, nodeCol + 1, (char)('0' + outCount));
        }
      }
    }

    final char[][][] result = new char[layers.length][][];
    for(int index = 0; index < layers.length; ++index) {
      result[index] = layers[index].toArray();
    }
    return result;
  }

  /**
   * Builds the tie text shown beside each node row. Each tie adds '(start,end)<-source' from the
   * trimmed toString of the values, with entries joined by ', ', e.g. '(a,b)<-c, (a,b)<-d'; rows
   * without ties keep an empty builder.
   */
  private static List buildLabels(List branches) {
    List results = new ArrayList();
    for(Object o : branches) {
      final Branch branch = (Branch)o;
      final TieTable ties = branch.getTies();
      if(ties != null) {
        final List groups = ties.getGroups();
        for(Object object : groups) {
          final AnchorGroup group = (AnchorGroup)object;
          final int row = group.node.getRow();
          while(results.size() <= row) {
            results.add(new StringBuilder());
          }
          StringBuilder label = (StringBuilder)results.get(row);
          List<Node> to = group.ties;
          for(Node source : to) {
            if(label.length() > 0) {
              label.append(", ");
            }
            label.append("(");
            Node start = branch.getStart();
            Object o2 = start.getValue();
            String str = o2.toString();
            str = str.trim();
            label.append(str);
            label.append(",");
            label.append(branch.getEnd().getValue().toString().trim());
            label.append(")<-");
            label.append(source.getValue().toString().trim());
          }
        }
      }
    }
    return results;
  }

  public static void print(
      char[][][] grid,
      PrintWriter writer,
      boolean printAll) {
    // Only layer 0 is written unless printAll is set. Revision layers are headed by their revision
    // number, layer - 1.
    for(int layer = 0; layer < (printAll ? grid.length : 1); ++layer) {
      if(layer == 0) {
        writer.println("=== graph ===");
      }
      else if(layer < grid.length - 1) {
        writer.println("=== color #" + (layer - 1) + " ===");
      }
      else if(layer == grid.length - 1) {
        writer.println("=== elements ===");
      }
      else {
        throw new BugException();
      }

      char[][] layerRows = grid[layer];
      for(int row = 0; row < layerRows.length; ++row) {
        char[] layerCols = layerRows[row];
        // Text row 3n+1 carries node n, so only those rows get the node number and the others get
        // blanks of the same width. Java truncates toward zero, so row 0 gives (0 - 1) / 3 = 0,
        // but (0 - 1) % 3 = -1, so that row is blanked.
        String prefix = (row - 1) / 3 + "";
        // The width is the digit count for the number of text rows; e.g. 30 rows give ceil(1.48) =
        // 2.
        prefix = StringUtils.pad(prefix,
            (int)Math.ceil(Math.log10(layerRows.length)), ' ');
        prefix += ": ";
        if((row - 1) % 3 != 0) {
          prefix = StringUtils.pad("", prefix.length(), ' ');
        }
        String text = new String(layerCols);
        writer.println(prefix + text);
      }
    }
    writer.flush();
  }

  /**
   * Draws '|' straight down the pen's text column (pos.row, given the swap noted in buildGrid),
   * from the row below the pen through targetRow, and returns the pen at targetRow. The target
   * must be in the same column. If targetRow is not below the pen, nothing is drawn.
   */
  private static CharGridPosition drawLine(
      CharGridPosition pos, int targetRow, int targetCol, CharGrid grid) {
    Log2.assertTrue(targetCol == pos.row);
    for(int c = pos.column + 1; c <= targetRow; ++c) {
      grid.setChars(c, pos.row, '|');
    }
    return new CharGridPosition(targetRow, pos.row);
  }

  /**
   * Moves the pen diagonally toward a new column. It draws a slash one row below and one column
   * toward the target, then underscores while the horizontal distance left is at least the number
   * of rows left, then one slash per row, ending one column short of targetCol. Example: pen at
   * row 1 column 10, target at row 3 column 4 gives '/' at (2,9), '___' in columns 6 to 8, and '/'
   * at (3,5).
   */
  private static CharGridPosition drawCurve(
      CharGridPosition pos, int targetRow, int targetCol, CharGrid grid) {
    int sx = pos.column + 1;
    int dx = targetRow - sx;
    if(targetCol < pos.row) {
      int sy = pos.row - 1;
      int dy = targetCol + 1;
      Log2.assertTrue(dx == 1 || dx == sy - dy);
      grid.setChars(sx, sy, '/');
      sy--;
      while(sy - dy >= dx) {
        grid.setChars(sx, sy, '_');
        sy--;
      }
      sx++;
      while(sx < targetRow) {
        grid.setChars(sx, sy, '/');
        sx++;
        sy--;
      }
      grid.setChars(targetRow, dy, '/');
    }
    else if(targetCol > pos.row) {
      int sy = pos.row + 1;
      int dy = targetCol - 1;
      Log2.assertTrue(dx == 1 || dx == dy - sy);
      grid.setChars(sx, sy, '\\');
      sy++;
      while(dy - sy >= dx) {
        grid.setChars(sx, sy, '_');
        sy++;
      }
      sx++;
      while(sx < targetRow) {
        grid.setChars(sx, sy, '\\');
        sx++;
        sy++;
      }
      grid.setChars(targetRow, dy, '\\');
    }
    else {
      // With no column change the curve is a straight line; drawLine's return value is ignored
      // because it equals the position returned below.
      drawLine(pos, targetRow, targetCol, grid);
    }
    return new CharGridPosition(targetRow, targetCol);
  }

  /**
   * Arrows do not move the pen: the target must be the pen's own cell, and that cell gets the
   * arrow character.
   */
  private static CharGridPosition drawArrowDown(
      CharGridPosition pos, int targetRow, int targetCol, CharGrid grid) {
    Log2.assertTrue(targetCol == pos.row);
    Log2.assertTrue(targetRow == pos.column);
    grid.setChars(targetRow, targetCol, 'v');
    return new CharGridPosition(targetRow, targetCol);
  }

  /**
   * Same rule as drawArrowDown, with '^'.
   */
  private static CharGridPosition drawArrowUp(
      CharGridPosition pos, int targetRow, int targetCol, CharGrid grid) {
    Log2.assertTrue(targetCol == pos.row);
    Log2.assertTrue(targetRow == pos.column);
    grid.setChars(targetRow, targetCol, '^');
    return new CharGridPosition(targetRow, targetCol);
  }

  /**
   * Folds every revision layer into layer 0 cell by cell, leaving out the last (elements) layer. A
   * non-blank cell replaces a blank or equal character; crossing slashes become 'X' and a '|'
   * meeting '_' becomes '+'. Any other clash becomes '*' over a non-alphanumeric cell, or '&' over
   * a letter or digit such as a node label. Later layers see the results of earlier merges.
   */
  private static void mergeLayers(CharGrid[] grid) {
    final CharGrid master = grid[0];
    for(int s = 1; s < grid.length - 1; ++s) {
      CharGrid slave = grid[s];
      for(int row = 0; row < slave.cells.size(); ++row) {
        for(int col = 0; col < ((List)slave.cells.get(row)).size(); ++col) {
          final char masterChar = master.getChar(row, col);
          char slaveChar = slave.getChar(row, col);
          if(slaveChar == ' ') {
            continue;
          }
          char resultChar;
          if(masterChar == ' ' || slaveChar == masterChar) {
            resultChar = slaveChar;
          }
          else if (masterChar == '/' && slaveChar=='\\' || masterChar == '\\' && slaveChar=='/') {
            resultChar = 'X';
          } else if (masterChar=='|' && slaveChar=='_' || masterChar=='_' && slaveChar=='|') {
              resultChar = '+';
          } else if (!Character.isLetterOrDigit(masterChar)) {
              resultChar = '*';
          } else {
              resultChar = '&';
          }
          master.setChars(row, col, resultChar);
        }
      }
    }
  }

  /**
   * Each node column takes three text columns with the node in the middle: 0 maps to 1, 1 maps to
   * 4.
   */
  private static int toColumn(int nodePos) {
    return nodePos * 3 + 1;
  }

  /**
   * Each node row takes three text rows. No bias gives the middle row 3n+1, TOP gives 3n, and
   * BOTTOM gives 3n+1 at a link end and 3n+2 otherwise; Side is compared by identity.
   */
  private static int toSlot(int nodePos, Side nodeBias, boolean linkEnd) {
    int result = nodePos * 3;
    if(nodeBias == null) {
      ++result;
    }
    else if(nodeBias == Side.BOTTOM) {
      result += linkEnd ? 1 : 2;
    }
    return result;
  }
}
