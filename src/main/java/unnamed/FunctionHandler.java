/*
 * Evaluates one function call from an argument count and argument vector.
 */
package unnamed;

import java.util.Vector;

public interface FunctionHandler extends FormatStrings {
	Object evaluate(SpreadsheetController formulaEngine, EvalScope evalContext, int argCount, Vector argList);
}
