/*
 * Evaluates spreadsheet text functions, with evaluate choosing a helper by function code. Helpers
 * resolve arguments through CellEvaluator: resolveFormatted for text, and resolveValue for numbers
 * whose DoubleHolder value is truncated to int. In most helpers a LevelCode met while resolving
 * becomes the result, and rejected arguments yield LevelCode.LEVEL_2, as do unknown codes.
 * Positions passed in are 1-based and are shifted to 0-based indexes before slicing.
 */
package unnamed;

import java.util.Vector;

public class StringFunctionEvaluator implements FunctionHandler {

  /**
   * Counts UTF-16 chars of the resolved text, so "abc" gives the number 3.
   */
  private static Object lengthOf(SpreadsheetController ctx, EvalScope scope, Object v) {
    v = CellEvaluator.resolveFormatted(ctx, scope, v, 0x100);
    if (!(v instanceof LevelCode)) {
      v = CellEvaluator.newNumber(((String) v).length());
    }
    return v;
  }

  /**
   * Tests exact, case-sensitive equality with String.equals. The right argument is resolved only
   * when the left one is not a LevelCode, so a left LevelCode wins.
   */
  private static Object compareStrings(SpreadsheetController ctx, EvalScope scope, Object leftV, Object rightV) {
    leftV = CellEvaluator.resolveFormatted(ctx, scope, leftV, 0x100);
    if (!(leftV instanceof LevelCode)) {
      rightV = CellEvaluator.resolveFormatted(ctx, scope, rightV, 0x100);
      if (rightV instanceof LevelCode) {
        // Reuses leftV so the right side's LevelCode is returned.
        leftV = rightV;
      } else {
        int cmp = ((String) leftV).equals((String) rightV) ? 1 : 0;
        leftV = cmp != 0 ? (Object) BoolValue.TRUE : (Object) BoolValue.FALSE;
      }
    }
    return leftV;
  }

  /**
   * Joins the arguments in order. The first LevelCode met is returned at once, discarding the text
   * built so far.
   */
  private static Object concatAll(SpreadsheetController ctx, EvalScope scope, Vector args) {
    StringBuffer buf = new StringBuffer();
    int n = args.size();
    for (int i = 0; i < n; i++) {
      Object valV = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(i), 0x100);
      if (valV instanceof LevelCode) {
        return valV;
      }
      String s = (String) valV;
      // Caps the result at 0x7fff chars. With 32760 chars already built, a 10-char piece adds only
      // 7. Later arguments are then never resolved, so their LevelCodes go unreported.
      if (buf.length() + s.length() >= 0x7fff) {
        appendChars(buf, s, 0, 0x7fff - buf.length());
        break;
      }
      buf.append(s);
    }
    return buf.toString();
  }

  /**
   * A count of zero or less appends nothing. The caller must keep pos+count within src, or charAt
   * throws.
   */
  private static void appendChars(StringBuffer buf, String src, int pos, int count) {
    for (int j = 0; j < count; j++) {
      buf.append(src.charAt(pos + j));
    }
  }

  private static Object toLowerCase(SpreadsheetController ctx, EvalScope scope, Object v) {
    v = CellEvaluator.resolveFormatted(ctx, scope, v, 0x100);
    if (!(v instanceof LevelCode)) {
      v = CaseConverter.toLower((String) v);
    }
    return v;
  }

  /**
   * The repeat count is truncated toward zero by the int cast.
   */
  private static Object repeatString(SpreadsheetController ctx, EvalScope scope, Object recV, Object timesV) {
    Object ret = CellEvaluator.resolveFormatted(ctx, scope, recV, 0x100);
    if (!(ret instanceof LevelCode)) {
      String s = (String) ret;
      timesV = CellEvaluator.resolveValue(ctx, scope, timesV, 0x100);
      if (timesV instanceof LevelCode) {
        return timesV;
      }
      int times = (int) ((DoubleHolder) timesV).value;
      int total;
      // An empty text gives "" even for a negative count, because this test runs before the
      // negative check.
      if (times == 0 || s.length() == 0) {
        ret = "";
      } else if (times < 0 || (total = s.length() * times) < 0 || total > 0x7fff) {
        ret = LevelCode.LEVEL_2;
      } else {
        StringBuffer buf = new StringBuffer(total);
        int ti = 0;
        while (ti < times) {
          ti++;
          buf.append(s);
        }
        ret = buf.toString();
      }
    }
    return ret;
  }

  /**
   * Searches for the first argument inside the second, starting at an optional 1-based position
   * that defaults to 1. The search is case-sensitive.
   */
  private static Object indexOfString(SpreadsheetController ctx, EvalScope scope, Vector args) {
    Object v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(0), 0x100);
    if (!(v instanceof LevelCode)) {
      String target = (String) v;
      v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(1), 0x100);
      if (!(v instanceof LevelCode)) {
        String source = (String) v;
        int startPos = 1;
        if (args.size() > 2) {
          v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(2), 0x100);
          if (v instanceof LevelCode) {
            return v;
          }
          startPos = (int) ((DoubleHolder) v).value;
        }
        // An empty target returns startPos unchecked, even when it lies outside the text.
        if (target.length() == 0) {
          v = CellEvaluator.newNumber(startPos);
        } else if (startPos > 0 && startPos <= source.length() && startPos <= source.length() - target.length() + 1) {
          int foundAt = source.indexOf(target, startPos - 1);
          if (foundAt < 0) {
            v = LevelCode.LEVEL_2;
          } else {
            v = CellEvaluator.newNumber(foundAt + 1);
          }
        } else {
          v = LevelCode.LEVEL_2;
        }
      }
    }
    return v;
  }

  /**
   * A letter is any char for which isLowerCase or isUpperCase is true. Every other char, digits
   * and apostrophes included, ends a word. So "hELLO o'neil 2nd" becomes "Hello O'Neil 2Nd".
   */
  private static Object capitalizeWords(SpreadsheetController ctx, EvalScope scope, Object v) {
    StringBuffer buf = new StringBuffer();
    Object valV = CellEvaluator.resolveFormatted(ctx, scope, v, 0x100);
    if (!(valV instanceof LevelCode)) {
      buf.append((String) valV);
      int len = buf.length();
      boolean inWord = false;
      for (int i = 0; i < len; i++) {
        char c = buf.charAt(i);
        if (Character.isLowerCase(c) || Character.isUpperCase(c)) {
          if (inWord) {
            buf.setCharAt(i, Character.toLowerCase(c));
          } else {
            buf.setCharAt(i, CaseMapper.toUpperChar(c));
            inWord = true;
          }
        } else {
          inWord = false;
        }
      }
      valV = buf.toString();
    }
    return valV;
  }

  /**
   * The count defaults to 1, a negative count gives LEVEL_2, and a count longer than the text
   * returns the whole text.
   */
  private static Object leftString(SpreadsheetController ctx, EvalScope scope, Vector args) {
    Object v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(0), 0x100);
    if (!(v instanceof LevelCode)) {
      String s = (String) v;
      int countChars = 1;
      if (args.size() > 1) {
        v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(1), 0x100);
        if (v instanceof LevelCode) {
          return v;
        }
        countChars = (int) ((DoubleHolder) v).value;
      }
      if (countChars < 0) {
        v = LevelCode.LEVEL_2;
      } else {
        v = s.substring(0, Math.min(countChars, s.length()));
      }
    }
    return v;
  }

  /**
   * Returns the operand resolved with flag 0x8120, with no further processing.
   */
  private static Object evalOperand(SpreadsheetController ctx, EvalScope scope, Object hyperlinkV) {
    return CellEvaluator.resolveFormatted(ctx, scope, hyperlinkV, 0x8120);
  }

  /**
   * Expects three arguments, since elementAt(2) throws otherwise.
   */
  private static Object midString(SpreadsheetController ctx, EvalScope scope, Vector args) {
    Object v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(0), 0x100);
    if (!(v instanceof LevelCode)) {
      String s = (String) v;
      v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(1), 0x100);
      if (!(v instanceof LevelCode)) {
        int startIndex = (int) ((DoubleHolder) v).value;
        v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(2), 0x100);
        if (!(v instanceof LevelCode)) {
          int n = (int) ((DoubleHolder) v).value;
          // Example: "spreadsheet" with start 3 and count 4 takes substring(2,6), which is "read".
          // A start past the end gives "", and the count is clipped to the remaining chars.
          if (startIndex < 1 || n < 0) {
            v = LevelCode.LEVEL_2;
          } else if (startIndex > s.length()) {
            v = "";
          } else {
            v = s.substring(startIndex - 1, startIndex - 1 + Math.min(n, s.length() - (startIndex - 1)));
          }
        }
      }
    }
    return v;
  }

  /**
   * Removes leading ASCII spaces, turns each run of spaces into one, and drops a final space, so "
   * a   b  " becomes "a b". Tabs and other whitespace stay as they are.
   */
  private static Object squeezeSpaces(SpreadsheetController ctx, EvalScope scope, Object v) {
    v = CellEvaluator.resolveFormatted(ctx, scope, v, 0x100);
    if (!(v instanceof LevelCode)) {
      String s = (String) v;
      int len = s.length();
      StringBuffer buf = new StringBuffer(len);
      // Starting as true makes leading spaces get skipped.
      boolean prevWasSpace = true;
      for (int i = 0; i < len; i++) {
        char c = s.charAt(i);
        if (c == ' ') {
          if (!prevWasSpace) {
            buf.append(c);
            prevWasSpace = true;
          }
          continue;
        }
        buf.append(c);
        prevWasSpace = false;
      }
      int rlen = buf.length();
      while (rlen > 0 && buf.charAt(rlen - 1) == ' ') {
        rlen--;
        buf.setLength(rlen);
      }
      v = buf.toString();
    }
    return v;
  }

  /**
   * Replaces the chars starting at a 1-based position for a given length with new text. Each
   * argument is resolved only after the previous one passes its check.
   */
  private static Object replaceSubstring(SpreadsheetController ctx, EvalScope scope, Vector args) {
    StringBuffer buf = new StringBuffer();
    Object v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(0), 0x100);
    if (!(v instanceof LevelCode)) {
      String orig = (String) v;
      int len = orig.length();
      v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(1), 0x100);
      if (!(v instanceof LevelCode)) {
        int idx1 = (int) ((DoubleHolder) v).value;
        if (idx1 < 1) {
          v = LevelCode.LEVEL_2;
        } else {
          idx1--;
          v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(2), 0x100);
          if (!(v instanceof LevelCode)) {
            int len2 = (int) ((DoubleHolder) v).value;
            if (len2 < 0) {
              v = LevelCode.LEVEL_2;
            } else {
              v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(3), 0x100);
              if (!(v instanceof LevelCode)) {
                String newText = (String) v;
                // A start past the end is clamped to the length, so the new text is appended.
                if (idx1 > len) {
                  idx1 = len;
                }
                appendChars(buf, orig, 0, idx1);
                buf.append(newText);
                // Copies the tail that follows the replaced chars. The >= 0 check stops an
                // overflowed sum from being used. Example: "abcdef", 2, 3, "XY" gives "a" + "XY" +
                // "ef".
                if (idx1 + len2 < len && idx1 + len2 >= 0) {
                  appendChars(buf, orig, idx1 + len2, len - (idx1 + len2));
                }
                v = buf.toString();
              }
            }
          }
        }
      }
    }
    return v;
  }

  private static Object toUpperCase(SpreadsheetController ctx, EvalScope scope, Object v) {
    v = CellEvaluator.resolveFormatted(ctx, scope, v, 0x100);
    if (!(v instanceof LevelCode)) {
      v = CaseConverter.toUpper((String) v);
    }
    return v;
  }

  /**
   * The count defaults to 1 and a negative count gives LEVEL_2. For example, "report" with 3 gives
   * "ort", and a count longer than the text returns the whole text.
   */
  private static Object rightString(SpreadsheetController ctx, EvalScope scope, Vector args) {
    Object v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(0), 0x100);
    if (!(v instanceof LevelCode)) {
      String orig = (String) v;
      int countChars = 1;
      if (args.size() > 1) {
        v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(1), 0x100);
        if (v instanceof LevelCode) {
          return v;
        }
        countChars = (int) ((DoubleHolder) v).value;
      }
      if (countChars < 0) {
        v = LevelCode.LEVEL_2;
      } else {
        v = orig.substring(Math.max(0, orig.length() - countChars), orig.length());
      }
    }
    return v;
  }

  /**
   * Range and address operands are resolved to a cell value first. A NumericPlaceholder becomes 0.
   */
  private static Object toNumber(SpreadsheetController ctx, EvalScope scope, Object v) {
    if (v instanceof Bounds3D) {
      v = CellEvaluator.resolveRange(ctx, scope, (Bounds3D) v);
    } else if (v instanceof CellAddress) {
      CellAddress ws3d = (CellAddress) v;
      v = CellEvaluator.cellValue(ctx, ws3d.start, ws3d.end, ws3d.line);
    }
    if (!(v instanceof LevelCode)) {
      if (v instanceof NumericPlaceholder) {
        v = CellEvaluator.newNumber(0.0d);
      } else {
        v = CellEvaluator.resolveFormatted(ctx, scope, v, 0x100);
        StringBuffer buf = new StringBuffer();
        MatchState state = new MatchState();
        buf.append(v.toString());
        // Only non-empty text without a leading '=' is parsed. The result counts as a number only
        // when parseInput succeeds and state.kind is 3; anything else gives LEVEL_2.
        if (buf.length() > 0 && buf.charAt(0) != '=' && ValueParser.parseInput(ctx, buf, null, state) && state.kind == 3) {
          v = CellEvaluator.newNumber(state.value);
        } else {
          v = LevelCode.LEVEL_2;
        }
      }
    }
    return v;
  }

  /**
   * Replaces the pattern with new text. An optional fourth argument n replaces only the nth
   * occurrence, and n of zero or less gives LEVEL_2.
   */
  private static Object replaceOccurrences(SpreadsheetController ctx, EvalScope scope, Vector args) {
    // -1 means no occurrence number was given, so the test below replaces every match, and matches
    // then never overlap.
    int groupByDelta = -1;
    StringBuffer buf = new StringBuffer();
    Object v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(0), 0x100);
    if (!(v instanceof LevelCode)) {
      String orig = (String) v;
      int len = orig.length();
      v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(1), 0x100);
      if (!(v instanceof LevelCode)) {
        String pattern = (String) v;
        int sublen = pattern.length();
        v = CellEvaluator.resolveFormatted(ctx, scope, args.elementAt(2), 0x100);
        if (!(v instanceof LevelCode)) {
          String newText = (String) v;
          if (args.size() > 3) {
            v = CellEvaluator.resolveValue(ctx, scope, args.elementAt(3), 0x100);
            if (v instanceof LevelCode) {
              return v;
            }
            groupByDelta = (int) ((DoubleHolder) v).value;
            if (groupByDelta <= 0) {
              return LevelCode.LEVEL_2;
            }
          }
          if (sublen == 0) {
            // nothing to search for: the text stays as it is
            return orig;
          }
          int currentPos = 0;
          int matchCount = 0;
          do {
            int idx = orig.indexOf(pattern, currentPos);
            if (idx >= 0) {
              matchCount++;
              if (groupByDelta == matchCount || groupByDelta <= 0) {
                if (idx != currentPos) {
                  appendChars(buf, orig, currentPos, idx - currentPos);
                  currentPos += idx - currentPos;
                }
                buf.append(newText);
                currentPos += sublen;
              } else {
                // On a match that is not the target, the helper copies through the match's first
                // char and resumes one char later, so overlapping matches are counted. Example:
                // "aaa", "aa", "X", 2 copies "a", then replaces the match at index 1, giving "aX".
                int countChars = (idx - currentPos) + 1;
                appendChars(buf, orig, currentPos, countChars);
                currentPos += countChars;
              }
            } else {
              // With no match left, the rest of the text is copied and the loop ends.
              int countChars2 = len - currentPos;
              appendChars(buf, orig, currentPos, countChars2);
              currentPos += countChars2;
            }
          } while (currentPos < len);
          v = buf.toString();
        }
      }
    }
    return v;
  }

  @Override
  public Object evaluate(SpreadsheetController ctx, EvalScope scope, int function, Vector args) {
    switch (function) {
      case 30:
        return repeatString(ctx, scope, args.elementAt(0), args.elementAt(1));
      case 31:
        return midString(ctx, scope, args);
      case 32:
        return lengthOf(ctx, scope, args.elementAt(0));
      case 33:
        return toNumber(ctx, scope, args.elementAt(0));
      case 112:
        return toLowerCase(ctx, scope, args.elementAt(0));
      case 113:
        return toUpperCase(ctx, scope, args.elementAt(0));
      case 114:
        return capitalizeWords(ctx, scope, args.elementAt(0));
      case 115:
        return leftString(ctx, scope, args);
      case 116:
        return rightString(ctx, scope, args);
      case 117:
        return compareStrings(ctx, scope, args.elementAt(0), args.elementAt(1));
      case 118:
        return squeezeSpaces(ctx, scope, args.elementAt(0));
      case 119:
        return replaceSubstring(ctx, scope, args);
      case 120:
        return replaceOccurrences(ctx, scope, args);
      case 124:
        return indexOfString(ctx, scope, args);
      case 130:
        return evalOperand(ctx, scope, args.elementAt(0));
      case 336:
        return concatAll(ctx, scope, args);
      default:
        return LevelCode.LEVEL_2;
    }
  }
}
