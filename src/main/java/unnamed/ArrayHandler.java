/*
 * Evaluates functions over a table range and a criteria range. The first argument is a table with
 * one X index and several Y indexes: the Y at minY holds field names, one per Z index, and each
 * later Y is a record. The second argument picks the field by name, by 1-based number or, as a
 * NumericPlaceholder, the first field; the third is a criteria range laid out the same way.
 * evaluate maps a function code to a wrapper that calls evalCriteria with an OpTable opcode and a
 * bit mask of value types to skip; evalCriteria builds criteria rows with buildMatchRows, gathers
 * the chosen field from passing records with collectMatchingValues, and hands that list to the
 * opcode's handler. Failures come back as LevelCode values, not exceptions.
 */
package unnamed;

import java.util.Vector;

public class ArrayHandler
    implements FunctionHandler {
  /**
   * Compares through CellLayout.equalsIgnoreCase and returns the first hit, so a duplicated name
   * resolves to its earliest position; -1 when none match. Every element must be a String or the
   * cast fails.
   */
  private static int indexOfMatch(Vector paramVector, String paramString) {
    int i = paramVector.size();
    for (int j = 0; j < i; j++)
      if (CellLayout.equalsIgnoreCase((String)paramVector.elementAt(j), paramString))
        return j;
    return -1;
  }

  /**
   * Exactly three arguments with a placeholder field go to evalStrictMatch (opcode 169, mask
   * 0x10200, skipping only placeholder values). Any other shape uses opcode 0 with mask 66121 =
   * 0x10249, which also skips BoolValue, String and LevelCode values; both masks set 0x10000, so a
   * placeholder field is accepted on a table with several fields.
   */
  private static Object evalCountOrMatch(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    if ((paramVector.size() != 3) || (!(paramVector.elementAt(1) instanceof NumericPlaceholder))) {
      return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 0, 66121);
    }
    return evalStrictMatch(paramSpreadsheetController, paramEvalScope, paramVector);
  }

  /**
   * paramInt1 is the OpTable opcode that reduces the collected values, or -1 to return the single
   * matching value itself. paramInt2 is read bit by bit: 0x10000 allows a placeholder field on a
   * multi-field table, and 0x200, 0x8, 0x1 and 0x40 drop NumericPlaceholder, BoolValue, String and
   * LevelCode cells from the collected values.
   */
  private static Object evalCriteria(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector, int paramInt1, int paramInt2) {
    Object criterion = null;
    Vector localVector1 = new Vector();
    Vector localVector2 = new Vector();
    Object localObject1;
    // Fewer than three arguments give LEVEL_2; arguments after the third are never read.
    if (paramVector.size() < 3) {
      localObject1 = LevelCode.LEVEL_2;
    } else {
      localObject1 = paramVector.elementAt(0);
      // A LevelCode table argument is passed back unchanged; any other value that is not a range
      // gives LEVEL_2.
      if (!(localObject1 instanceof LevelCode)) {
        if (!(localObject1 instanceof Bounds3D)) {
          localObject1 = LevelCode.LEVEL_2;
        } else {
          Bounds3D localBounds3D = (Bounds3D)localObject1;
          localObject1 = paramVector.elementAt(1);
          // The field argument may not itself be a range.
          if (localObject1 instanceof Bounds3D) {
            localObject1 = LevelCode.LEVEL_2;
          } else {
            if (localObject1 instanceof CellAddress) {
              CellAddress localSpan3 = (CellAddress)localObject1;
              // A CellAddress field is replaced by the cell value at its start, end and line before it
              // is classified.
              localObject1 = CellEvaluator.cellValue(paramSpreadsheetController, localSpan3.start, localSpan3.end, localSpan3.line);
            }
            // a placeholder criterion selects the first column
            boolean placeholderCriterion;
            if (localObject1 instanceof NumericPlaceholder) {
              placeholderCriterion = true;
            } else {
              // A LevelCode field, including one read through a CellAddress, becomes the result.
              if (localObject1 instanceof LevelCode)
                return localObject1;
              if (localObject1 instanceof Bounds3D)
                return LevelCode.LEVEL_2;
              placeholderCriterion = false;
              criterion = localObject1;
            }
            // The criteria argument follows the same rule: a LevelCode is returned unchanged,
            // anything else that is not a range gives LEVEL_2.
            localObject1 = paramVector.elementAt(2);
            if (!(localObject1 instanceof LevelCode)) {
              if (!(localObject1 instanceof Bounds3D)) {
                localObject1 = LevelCode.LEVEL_2;
              } else {
                Bounds3D localBounds3D1 = (Bounds3D)localObject1;
                // Both ranges need a single X index and at least two Y indexes, a header plus one
                // row; a header-only table or criteria range gives LEVEL_2.
                if ((localBounds3D.minY != localBounds3D.maxY) && (localBounds3D.minX == localBounds3D.maxX) && (localBounds3D1.minY != localBounds3D1.maxY) && (localBounds3D1.minX == localBounds3D1.maxX)) {
                  // Header names are kept as strings in Z order, so position 0 is the field at
                  // minZ.
                  for (int j = localBounds3D.minZ; j <= localBounds3D.maxZ; j++) {
                    localVector1.addElement(CellEvaluator.cellValue(paramSpreadsheetController, localBounds3D.minX, localBounds3D.minY, j).toString());
                  }
                  int k;
                  if (!placeholderCriterion) {
                    if (criterion instanceof DoubleHolder) {
                      // A numeric field is 1-based and truncated toward zero: 3.0 gives k = 2, the
                      // third field, and 2.9 gives k = 1; 0 or a negative number fails the range
                      // check below.
                      k = (int)((DoubleHolder)criterion).value - 1;
                    } else {
                      // A text field takes the first header equal to it ignoring case; no match
                      // gives -1 and so LEVEL_2.
                      k = indexOfMatch(localVector1, criterion.toString());
                    }
                  } else {
                    // A placeholder field means the first field, but on a table spanning more than
                    // one Z index only when mask bit 0x10000 is set: mask 521 returns LEVEL_2
                    // here, while 66048 and 66121 go on.
                    if ((localBounds3D.minZ != localBounds3D.maxZ) && ((0x10000 & paramInt2) == 0)) {
                      return LevelCode.LEVEL_2;
                    }
                    k = 0;
                  }
                  // k is relative to minZ, so k + minZ is the absolute Z index of the field; k
                  // must be below getDepth().
                  if ((k >= 0) && (k < localBounds3D.getDepth())) {
                    collectMatchingValues(paramSpreadsheetController, localBounds3D, k + localBounds3D.minZ, buildMatchRows(paramSpreadsheetController, localVector1, localBounds3D1, paramEvalScope), localVector2, paramInt2);
                    // Opcode -1 needs exactly one matching value: two or more give LEVEL_5 and
                    // none gives LEVEL_2.
                    if (paramInt1 >= 0) {
                      localObject1 = OpTable.signatures[paramInt1].handler.evaluate(paramSpreadsheetController, paramEvalScope, paramInt1, localVector2);
                    } else if (localVector2.size() > 1) {
                      localObject1 = LevelCode.LEVEL_5;
                    } else if (localVector2.size() == 0) {
                      localObject1 = LevelCode.LEVEL_2;
                    } else {
                      localObject1 = localVector2.elementAt(0);
                    }
                  } else {
                    localObject1 = LevelCode.LEVEL_2;
                  }
                } else {
                  localObject1 = LevelCode.LEVEL_2;
                }
              }
            }
          }
        }
      }
    }
    return localObject1;
  }

  /**
   * Turns each criteria row below the header into a TableState. Its indexMap holds, per
   * non-placeholder cell, the table field that the cell's column names (via indexOfMatch on the
   * table headers, -1 when absent), and its records hold the ComparisonCriterion built from that
   * cell. The two lists stay aligned by position, which matchesAllRows relies on.
   */
  private static Vector buildMatchRows(SpreadsheetController paramSpreadsheetController, Vector paramVector, Bounds3D paramBounds3D, EvalScope paramEvalScope) {
    Vector localVector1 = new Vector();
    Vector localVector2 = new Vector();
    localVector2.setSize(paramBounds3D.getDepth());
    for (int i = 1 + paramBounds3D.minY; i <= paramBounds3D.maxY; i++) {
      TableState localTableState = new TableState();
      for (int j = paramBounds3D.minZ; j <= paramBounds3D.maxZ; j++) {
        Object localObject1 = CellEvaluator.cellValue(paramSpreadsheetController, paramBounds3D.minX, i, j);
        // A placeholder cell sets no condition, so it adds nothing to either list.
        if (!(localObject1 instanceof NumericPlaceholder)) {
          Object localObject2 = localVector2.elementAt(j - paramBounds3D.minZ);
          if (localObject2 == null) {
            // The criteria column's own header name, read at minY, is what gets matched against
            // the table headers.
            localObject2 = CellEvaluator.cellValue(paramSpreadsheetController, paramBounds3D.minX, paramBounds3D.minY, j).toString();
            localVector2.addElement(localObject2);
          }
          localTableState.indexMap.add(indexOfMatch(paramVector, (String) localObject2));
          try {
            localTableState.records.addElement(new ComparisonCriterion(paramSpreadsheetController, paramEvalScope, localObject1));
          } catch (AbortException localAbortException) {
            localTableState.records.addElement(null);
          }
        }
      }
      // A row with only placeholder cells is dropped; kept as an empty TableState it would match
      // every record.
      if (localTableState.indexMap.size() > 0)
        localVector1.addElement(localTableState);
    }
    return localVector1;
  }

  /**
   * Walks the table records below the header and reads each one's cell at Z index paramInt1. Type
   * checks come first, so a skipped cell never runs the criteria: with mask 521 = 0x209,
   * placeholder, BoolValue and String cells are dropped and LevelCode cells kept, while 66121
   * drops LevelCode cells too. Survivors are appended in record order when matchesAllRows accepts
   * the record.
   */
  private static void collectMatchingValues(SpreadsheetController paramSpreadsheetController, Bounds3D paramBounds3D, int paramInt1, Vector paramVector1, Vector paramVector2, int paramInt2) {
    for (int i = 1 + paramBounds3D.minY; i <= paramBounds3D.maxY; i++) {
      Object localObject = CellEvaluator.cellValue(paramSpreadsheetController, paramBounds3D.minX, i, paramInt1);
      if (((!(localObject instanceof NumericPlaceholder)) || ((paramInt2 & 0x200) != 512)) && ((!(localObject instanceof BoolValue)) || ((paramInt2 & 0x8) != 8)) && ((!(localObject instanceof String)) || ((paramInt2 & 0x1) != 1)) && ((!(localObject instanceof LevelCode)) || ((paramInt2 & 0x40) != 64)) && (matchesAllRows(paramSpreadsheetController, paramBounds3D, i, paramVector1)))
        paramVector2.addElement(localObject);
    }
  }

  /**
   * The wrappers below differ only in opcode, except evalStrictMatch and evalUnrestricted; mask
   * 521 lacks 0x10000, so a placeholder field works only on a single-field table.
   */
  private static Object evalDefault(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 5, 521);
  }

  private static Object evalFortySix(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 46, 521);
  }

  private static Object evalFour(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 4, 521);
  }

  private static Object evalOneNinetyFour(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 194, 521);
  }

  private static Object evalOneNinetyThree(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 193, 521);
  }

  private static Object evalSeven(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 7, 521);
  }

  private static Object evalSix(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 6, 521);
  }

  /**
   * Mask 66048 = 0x10200 skips only placeholder values and allows a placeholder field on any
   * table.
   */
  private static Object evalStrictMatch(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 169, 66048);
  }

  private static Object evalTwelve(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 12, 521);
  }

  /**
   * Opcode -1 with mask 0 skips no value type and returns the one matching value; a placeholder
   * field on a multi-field table gives LEVEL_2.
   */
  private static Object evalUnrestricted(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, -1, 0);
  }

  private static Object evalWithinRange(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, Vector paramVector) {
    return evalCriteria(paramSpreadsheetController, paramEvalScope, paramVector, 183, 521);
  }

  /**
   * Returns true when any one criteria row is fully met, so rows combine by OR and the cells
   * within a row by AND; an empty row list returns true, letting every record pass. A row fails at
   * its first cell whose field is missing from the table (index -1), whose criterion is null or
   * whose test fails. Example: one row testing field A and another testing field B accept a record
   * that meets either row.
   */
  private static boolean matchesAllRows(SpreadsheetController paramSpreadsheetController, Bounds3D paramBounds3D, int paramInt, Vector paramVector) {
    boolean bool = true;
    int i = paramVector.size();
    for (int j = 0; j < i; j++) {
      TableState localTableState = (TableState)paramVector.elementAt(j);
      int k = localTableState.indexMap.size();
      int m = 0;
      while (true) {
        if (m >= k) {
          bool = true;
          break;
        }
        int n = localTableState.indexMap.elementAt(m);
        ComparisonCriterion localComparisonCriterion = (ComparisonCriterion)localTableState.records.elementAt(m);
        if ((n < 0) || (localComparisonCriterion == null)) {
          bool = false;
          break;
        }
        if (!localComparisonCriterion.matches(CellEvaluator.cellValue(paramSpreadsheetController, paramBounds3D.minX, paramInt, n + paramBounds3D.minZ))) {
          bool = false;
          break;
        }
        m++;
      }
      if (bool)
        return true;
    }
    return bool;
  }

  /**
   * Unknown codes give LEVEL_2; each listed code forwards to one wrapper and so to that wrapper's
   * opcode and mask.
   */
  @Override
  public Object evaluate(SpreadsheetController paramSpreadsheetController, EvalScope paramEvalScope, int paramInt, Vector paramVector) {
    switch (paramInt) {
      default:
        return LevelCode.LEVEL_2;
      case 40:
        return evalCountOrMatch(paramSpreadsheetController, paramEvalScope, paramVector);
      case 41:
        return evalFour(paramSpreadsheetController, paramEvalScope, paramVector);
      case 42:
        return evalDefault(paramSpreadsheetController, paramEvalScope, paramVector);
      case 43:
        return evalSix(paramSpreadsheetController, paramEvalScope, paramVector);
      case 44:
        return evalSeven(paramSpreadsheetController, paramEvalScope, paramVector);
      case 45:
        return evalTwelve(paramSpreadsheetController, paramEvalScope, paramVector);
      case 199:
        return evalStrictMatch(paramSpreadsheetController, paramEvalScope, paramVector);
      case 189:
        return evalWithinRange(paramSpreadsheetController, paramEvalScope, paramVector);
      case 195:
        return evalOneNinetyThree(paramSpreadsheetController, paramEvalScope, paramVector);
      case 196:
        return evalOneNinetyFour(paramSpreadsheetController, paramEvalScope, paramVector);
      case 47:
        return evalFortySix(paramSpreadsheetController, paramEvalScope, paramVector);
      // Code 235 has no statement and leaves the switch; every other case returns inside it, so
      // only 235 reaches evalUnrestricted.
      case 235:
    }
    return evalUnrestricted(paramSpreadsheetController, paramEvalScope, paramVector);
  }
}
