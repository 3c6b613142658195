/*
 * Formula function handler. evaluate maps eleven ids to ten private tests or, for id 10, a
 * constant. Each test reads only the first argument and repeats the same cell or range resolution
 * before checking the resolved value's class. Most tests answer with the shared BoolValue.TRUE or
 * FALSE. Ids with no case yield LevelCode.LEVEL_2.
 */
package unnamed;

import java.util.Vector;

/**
 * Type-test formula functions dispatched by id. Each test first turns a cell reference (CellAddress) or
 * a range (Bounds3D) into its value, then checks that value's class.
 */
public class InformationFunctions implements FunctionHandler
{
	/**
	 * Returns the index of a resolved LevelCode as a new number. Any other value, including a
	 * plain number, yields LevelCode.LEVEL_6.
	 */
	private static Object resolveOperand(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v;
		if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		else if (arg instanceof Bounds3D)
		{
			// Unlike the other tests, a range here is not passed to resolveRange. It is read as
			// the single cell at its minimum corner.
			Bounds3D bounds = (Bounds3D)arg;
			v = CellEvaluator.cellValue(eval, bounds.minX, bounds.minY, bounds.minZ);
		}
		else
		{
			v = arg;
		}
		return v instanceof LevelCode ? CellEvaluator.newNumber(((LevelCode)v).getIndex()) : LevelCode.LEVEL_6;
	}

	private static BoolValue isArrayOperand(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		// TRUE only for a NumericPlaceholder; a range resolves through resolveRange first.
		return v instanceof NumericPlaceholder ? BoolValue.TRUE : BoolValue.FALSE;
	}

	private static BoolValue isNotCode42(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		// A value that is not a LevelCode gives FALSE, so this is not the negation of
		// isCode42Operand. A string makes both return FALSE.
		return v instanceof LevelCode ? ((LevelCode)v).getCode() != 42 ? BoolValue.TRUE : BoolValue.FALSE : BoolValue.FALSE;
	}

	private static BoolValue isValueOperand(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		// Any LevelCode counts, whatever its code.
		return v instanceof LevelCode ? BoolValue.TRUE : BoolValue.FALSE;
	}

	private static BoolValue isBoolOperand(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		return v instanceof BoolValue ? BoolValue.TRUE : BoolValue.FALSE;
	}

	private static BoolValue isCode42Operand(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		return v instanceof LevelCode && ((LevelCode)v).getCode() == 42 ? BoolValue.TRUE : BoolValue.FALSE;
	}

	private static BoolValue isNotStringOperand(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		// Exact negation of isStringOperand on the same resolved value. A null resolution also
		// gives TRUE.
		return v instanceof String ? BoolValue.FALSE : BoolValue.TRUE;
	}

	private static BoolValue isSpecialObject(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		// The second test excludes exactly the values isArrayOperand accepts, so ids 128 and 129
		// never both return TRUE for one value.
		return v instanceof DoubleHolder && !(v instanceof NumericPlaceholder) ? BoolValue.TRUE : BoolValue.FALSE;
	}

	private static BoolValue isStringOperand(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		Object v = arg;
		if (arg instanceof Bounds3D)
		{
			v = CellEvaluator.resolveRange(eval, ctx, (Bounds3D)arg);
		}
		else if (arg instanceof CellAddress)
		{
			CellAddress span = (CellAddress)arg;
			v = CellEvaluator.cellValue(eval, span.start, span.end, span.line);
		}
		return v instanceof String ? BoolValue.TRUE : BoolValue.FALSE;
	}

	private static Object resolveLiteral(SpreadsheetController eval, EvalScope ctx, Object arg)
	{
		// Passes the combined flag value 258 to resolveValue and returns its result with no type
		// check.
		return CellEvaluator.resolveValue(eval, ctx, arg, 2 | 256);
	}


	@Override
	public Object evaluate(SpreadsheetController eval, EvalScope ctx, int id, Vector args)
	{
		Object result;

		switch (id)
		{
			case 2:
				result = isCode42Operand(eval, ctx, args.elementAt(0));
				break;
			case 3:
				result = isValueOperand(eval, ctx, args.elementAt(0));
				break;
			case 10:
				// Ignores its arguments.
				result = LevelCode.LEVEL_6;
				break;
			case 126:
				result = isNotCode42(eval, ctx, args.elementAt(0));
				break;
			case 127:
				result = isStringOperand(eval, ctx, args.elementAt(0));
				break;
			case 128:
				result = isSpecialObject(eval, ctx, args.elementAt(0));
				break;
			case 129:
				result = isArrayOperand(eval, ctx, args.elementAt(0));
				break;
			case 131:
				result = resolveLiteral(eval, ctx, args.elementAt(0));
				break;
			case 190:
				result = isNotStringOperand(eval, ctx, args.elementAt(0));
				break;
			case 198:
				result = isBoolOperand(eval, ctx, args.elementAt(0));
				break;
			case 261:
				result = resolveOperand(eval, ctx, args.elementAt(0));
				break;
			default:
				result = LevelCode.LEVEL_2;
				break;
		}
		return result;
	}
}
