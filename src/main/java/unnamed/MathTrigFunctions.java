/*
 * Spreadsheet math functions sit behind one FunctionHandler entry: evaluate switches on an integer
 * function code and passes either the leading argument objects or the whole argument Vector to a
 * static helper. Most helpers resolve each argument with CellEvaluator.resolveValue, return any
 * LevelCode they get unchanged, read the number from the DoubleHolder they then expect, and wrap
 * the answer with CellEvaluator.newNumber. Domain checks return fixed LevelCode constants instead
 * of a number. The product and sum helpers gather values with CellEvaluator.evaluateRow, and the
 * conditional sum walks a cell range, all totalled through Statistics. Codes without a case yield
 * LevelCode.LEVEL_2.
 */
package unnamed;

import java.util.Vector;

public class MathTrigFunctions implements FunctionHandler
{
	/**
	 * Takes no arguments, and evaluate calls it without reading args, so code 19 works with an
	 * empty argument list.
	 */
	private static Object pi() //19 PI
	{
		return CellEvaluator.newNumber( 3.141592653589793 );
	}
	private static Object abs( SpreadsheetController controller, EvalScope scope, Object arg ) //24 ABS
	{
		Object value = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		// A LevelCode from resolving comes back unchanged; otherwise Math.abs gives the magnitude,
		// e.g. -2.5 becomes 2.5.
		if ( value instanceof LevelCode )
		{
			return value;
		}

		value = CellEvaluator.newNumber( Math.abs( ( (DoubleHolder)value ).value ) );
		return value;
	}
	private static Object atan2( SpreadsheetController controller, EvalScope scope, Object xArg, Object yArg ) //97 ATAN2
	{
		// Both arguments are resolved before either is checked; when both are LevelCode values,
		// the first one's is returned.
		Object result = CellEvaluator.resolveValue( controller, scope, xArg, 256 );
		Object other = CellEvaluator.resolveValue( controller, scope, yArg, 256 );
		if ( !( result instanceof LevelCode ) )
		{
			if ( other instanceof LevelCode )
			{
				result = other;
			}
			else
			{
				// The first argument is x and the second y, and MathUtils.atan2 receives them in
				// the order (y, x).
				double x = ( (DoubleHolder)result ).value;
				double y = ( (DoubleHolder)other ).value;
				// With both coordinates zero there is no defined angle, so the result is LEVEL_1.
				if ( x == 0.0 && y == 0.0 )
				{
					result = LevelCode.LEVEL_1;
				}
				else
				{
					result = CellEvaluator.newNumber( MathUtils.atan2( y, x ) );
				}
			}
		}
		return result;
	}
	private static Object logBase( SpreadsheetController controller, EvalScope scope, Vector args ) //109 LOG
	{
		double base;
		Object result = CellEvaluator.resolveValue( controller, scope, args.elementAt( 0 ), 256 );

		if ( result instanceof LevelCode )
		{
			return result;
		}

		double number = ( (DoubleHolder)result ).value;
		// The base is optional and defaults to 10, so LOG(100) divides log(100) by log(10).
		if ( args.size() > 1 )
		{
			result = CellEvaluator.resolveValue( controller, scope, args.elementAt( 1 ), 256 );

			if ( result instanceof LevelCode )
			{
				return result;
			}

			base = ( (DoubleHolder)result ).value;
		}
		else
		{
			base = 10.0;
		}

		// Base 1, a base at or below zero, or a number at or below zero gives LEVEL_5; base 1
		// would make the divisor log(1) zero.
		if ( base != 1.0 && !( base <= 0.0 ) && !( number <= 0.0 ) )
		{
			result = CellEvaluator.newNumber( MathUtils.log( number ) / MathUtils.log( base ) );
		}
		else
		{
			result = LevelCode.LEVEL_5;
		}

		return result;
	}
	private static Object asin( SpreadsheetController controller, EvalScope scope, Object arg ) //99 ACOS
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// Inputs outside [-1, 1] give LEVEL_5 before MathUtils.acos is called, e.g. 1.5 is
			// rejected and 1 accepted.
			if ( number < -1.0 || number > 1.0 )
			{
				result = LevelCode.LEVEL_5;
			}
			else
			{
				result = CellEvaluator.newNumber( MathUtils.acos( number ) );
			}
		}
		return result;
	}
	/**
	 * Scales the number by MathFunctions.pow10 of the places argument, rounds half away from zero with MathFunctions.round and
	 * scales back. Places is truncated to int first.
	 */
	private static Object roundTo( SpreadsheetController controller, EvalScope scope, Object arg, Object placesArg ) //27
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// Places is resolved only once the number has resolved, so a LevelCode in the number
			// is returned without evaluating places.
			result = CellEvaluator.resolveValue( controller, scope, placesArg, 256 );

			if ( !( result instanceof LevelCode ) )
			{
				// E.g. 1.25 with places 1: scale 10, 12.5 rounds to 13, divided back to 1.3.
				double scale = MathFunctions.pow10( (int)( (DoubleHolder)result ).value );
				double rounded = MathFunctions.round( number * scale ) / scale;
				result = CellEvaluator.newNumber( rounded );
			}
		}
		return result;
	}
	private static Object mod( SpreadsheetController controller, EvalScope scope, Vector args ) //39 MOD
	{
		double divisor;
		Object result = CellEvaluator.resolveValue( controller, scope, args.elementAt( 0 ), 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double dividend = ( (DoubleHolder)result ).value;
			result = CellEvaluator.resolveValue( controller, scope, args.elementAt( 1 ), 256 );

			if ( !( result instanceof LevelCode ) )
			{
				divisor = ( (DoubleHolder)result ).value;
				// A zero divisor gives LEVEL_1 instead of the NaN that % would produce.
				if ( divisor == 0.0 )
				{
					result = LevelCode.LEVEL_1;
				}
				else
				{
					// Works on magnitudes and then fixes the sign so the result follows the
					// divisor: -7 mod 3 takes 7 % 3 = 1, signs differ so 3 - 1 = 2; 7 mod -3 also
					// reaches 2, then becomes -2.
					double absDivisor = Math.abs( divisor );
					double remainder = Math.abs( dividend ) % absDivisor;
					// A zero remainder skips both adjustments, so exact multiples give 0 whatever
					// the signs.
					if ( remainder > 0.0 )
					{
						if ( dividend < 0.0 != divisor < 0.0 )
						{
							remainder = absDivisor - remainder;
						}

						if ( divisor < 0.0 )
						{
							remainder = -remainder;
						}
					}

					result = CellEvaluator.newNumber( remainder );
				}
			}
		}
		return result;
	}
	private static Object acos( SpreadsheetController controller, EvalScope scope, Object arg ) //98 ASIN
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// Inputs outside [-1, 1] give LEVEL_5; only in-range values reach MathUtils.asin.
			if ( number < -1.0 || number > 1.0 )
			{
				result = LevelCode.LEVEL_5;
			}
			else
			{
				result = CellEvaluator.newNumber( MathUtils.asin( number ) );
			}
		}
		return result;
	}
	private static Object power( SpreadsheetController controller, EvalScope scope, Vector args ) //337 POWER
	{
		double base;
		double exponent;
		// Exactly two arguments are required; any other count returns LEVEL_2 without resolving
		// anything.
		if ( args.size() != 2 )
		{
			return LevelCode.LEVEL_2;
		}
		else
		{
			Object first = CellEvaluator.resolveValue( controller, scope, args.elementAt( 0 ), 256 );
			Object second = CellEvaluator.resolveValue( controller, scope, args.elementAt( 1 ), 256 );

			Object result;
			// When both resolve to LevelCode values, the first argument's is returned.
			if ( first instanceof LevelCode )
			{
				result = first;
			}
			else if ( second instanceof LevelCode )
			{
				result = second;
			}
			else
			{
				base = ( (DoubleHolder)first ).value;
				exponent = ( (DoubleHolder)second ).value;
				// Computes for a positive base, zero to a positive power, or a negative base with
				// a whole exponent, e.g. (-2, 3) passes but (-2, 0.5) does not.
				if ( base > 0.0 || base == 0.0 && exponent > 0.0 || base < 0.0 && exponent == Math.floor( exponent ) )
				{
					result = CellEvaluator.newNumber( MathFunctions.pow( base, exponent ) );
				}
				else if ( base == 0.0 && exponent != 0.0 )
				{
					// Reaching here with base zero means a negative exponent, giving LEVEL_1; the
					// rest, zero to the power zero and a negative base with a fractional exponent,
					// give LEVEL_2.
					result = LevelCode.LEVEL_1;
				}
				else
				{
					result = LevelCode.LEVEL_2;
				}
			}

			return result;
		}
	}
	private static Object exp( SpreadsheetController controller, EvalScope scope, Object arg ) //18 ATAN
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// No domain check: every resolved number goes to MathUtils.atan.
			double angle = MathUtils.atan( number );
			result = CellEvaluator.newNumber( angle );
		}
		return result;
	}
	private static Object min( SpreadsheetController controller, EvalScope scope, Vector args ) //183 PRODUCT
	{
		Vector values = new Vector();
		// evaluateRow fills values from all arguments; a non-null return stops early and is handed
		// back in place of the product.
		Object result = CellEvaluator.evaluateRow( controller, args, values );
		if ( result != null )
		{
			return result;
		}
		else
		{
			result = Statistics.product( values );
			return result;
		}
	}
	private static Object cos( SpreadsheetController controller, EvalScope scope, Object arg ) //16 COS
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// Math.cos takes radians, e.g. 0 gives 1 and pi gives -1.
			double cosine = Math.cos( number );
			result = CellEvaluator.newNumber( cosine );
		}
		return result;
	}
	private static Object max( SpreadsheetController controller, EvalScope scope, Vector args ) //4 SUM
	{
		Vector values = new Vector();
		// Same collection as the product helper, but the gathered values are totalled by
		// Statistics.sum.
		Object result = CellEvaluator.evaluateRow( controller, args, values );
		if ( result != null )
		{
			return result;
		}
		else
		{
			result = Statistics.sum( values );
			return result;
		}
	}
	private static Object toDegrees( SpreadsheetController controller, EvalScope scope, Object arg ) //343 DEGREES
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// 57.29577951308232 is 180/pi, so pi radians become 180 degrees.
			result = CellEvaluator.newNumber( 57.29577951308232 * number );
		}
		return result;
	}
	private static Object collectMatches( SpreadsheetController controller, EvalScope scope, Vector args ) //345 SUMIF
	{
		Bounds3D range;
		Bounds3D sumRange;
		Vector values = new Vector();
		// The first argument must be a single cell or a Bounds3D; a lone CellAddress becomes a
		// one-cell range with start, end and line copied into the X, Y and Z bounds, and anything
		// else makes the function return 0.
		Object result = args.elementAt( 0 );
		if ( result instanceof CellAddress )
		{
			range = CellEvaluator.newRange();
			range.minX = range.maxX = ( (CellAddress)result ).start;
			range.minY = range.maxY = ( (CellAddress)result ).end;
			range.minZ = range.maxZ = ( (CellAddress)result ).line;
		}
		else
		{
			if ( !( result instanceof Bounds3D ) )
			{
				return CellEvaluator.newNumber( 0.0 );
			}

			range = (Bounds3D)result;
		}

		int row;
		// The criteria range must be one X slice thick (minX equal to maxX), else LEVEL_2; cells
		// are then walked over its Y and Z extents.
		if ( range.minX != range.maxX )
		{
			result = LevelCode.LEVEL_2;
		}
		else
		{
			// The criterion is reduced to a value first: a cell reference gives that cell's value,
			// a range goes through resolveRange, and other items reach ComparisonCriterion as they
			// are.
			Object item = args.elementAt( 1 );
			ComparisonCriterion criterion;
			if ( item instanceof CellAddress )
			{
				CellAddress cell = (CellAddress)item;
				item = CellEvaluator.cellValue( controller, cell.start, cell.end, cell.line );
			}
			else if ( item instanceof Bounds3D )
			{
				item = CellEvaluator.resolveRange( controller, scope, (Bounds3D)item );
			}

			// If building the criterion throws AbortException, the function returns LEVEL_2.
			try
			{
				criterion = new ComparisonCriterion( controller, scope, item );
			}
			catch ( AbortException e )
			{
				result = LevelCode.LEVEL_2;
				return result;
			}

			// The optional third argument names the cells to total; only its min corner counts,
			// since its far bounds are reset to the criteria range's height and depth.
			if ( args.size() > 2 )
			{
				item = args.elementAt( 2 );
				if ( item instanceof CellAddress )
				{
					sumRange = CellEvaluator.newRange();
					sumRange.minX = sumRange.maxX = ( (CellAddress)item ).start;
					sumRange.minY = sumRange.maxY = ( (CellAddress)item ).end;
					sumRange.minZ = sumRange.maxZ = ( (CellAddress)item ).line;
				}
				else
				{
					if ( !( item instanceof Bounds3D ) )
					{
						return CellEvaluator.newNumber( 0.0 );
					}

					sumRange = (Bounds3D)item;
				}

				// A sum range more than one X slice thick gives LEVEL_2.
				if ( sumRange.minX != sumRange.maxX )
				{
					return LevelCode.LEVEL_2;
				}

				// These writes go into the Bounds3D taken from args itself; e.g. a criteria height
				// of 4 with sum-range minY 10 sets maxY to 13.
				sumRange.maxX = sumRange.minX;
				sumRange.maxY = sumRange.minY + range.getHeight() - 1;
				sumRange.maxZ = sumRange.minZ + range.getDepth() - 1;
			}
			else
			{
				// Without a third argument, the matching cells themselves are totalled.
				sumRange = range;
			}

			int height = range.getHeight();
			int depth = range.getDepth();
			// Clamps the walk so sum-range Y stays below WorkbookModel.saveState and Z below
			// WorkbookModel.loadState, e.g. minY 98, height 5 and saveState 100 leave height 2;
			// the same counts bound the criteria walk.
			if ( sumRange.minY + height - 1 >= WorkbookModel.saveState )
			{
				height = WorkbookModel.saveState - sumRange.minY;
			}

			if ( sumRange.minZ + depth - 1 >= WorkbookModel.loadState )
			{
				depth = WorkbookModel.loadState - sumRange.minZ;
			}

			for ( row = 0; row < height; ++row )
			{
				for ( int column = 0; column < depth; ++column )
				{
					item = CellEvaluator.cellValue( controller, range.minX, range.minY + row, range.minZ + column );
					// NumericPlaceholder cells are never tested; for a match, the sum-range cell
					// at the same offset is added only if it is a DoubleHolder, and other values
					// are skipped.
					if ( !( item instanceof NumericPlaceholder ) && criterion.matches( item ) )
					{
						item = CellEvaluator.cellValue( controller, sumRange.minX, sumRange.minY + row, sumRange.minZ + column );
						if ( item instanceof DoubleHolder )
						{
							values.addElement( item );
						}
					}
				}
			}

			// With no matches, values stays empty and the result is whatever Statistics.sum
			// returns for that.
			result = Statistics.sum( values );
		}

		return result;
	}
	private static Object roundEven( SpreadsheetController controller, EvalScope scope, Object arg ) //279 EVEN
	{
		double rounded;
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );
		int sign = 1;

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;

			// Rounds the magnitude and restores the sign afterwards, so results move away from
			// zero: -1.5 becomes -2.
			if ( number < 0.0 )
			{
				sign = -1;
				number = -number;
			}

			// An even ceiling is kept and an odd one gets +1, e.g. 1.5 to ceil 2 gives 2, 2.5 to
			// ceil 3 gives 4, 3 gives 4, and 0 stays 0.
			rounded = Math.ceil( number );
			if ( rounded % 2.0 == 0.0 )
			{
				if ( number > rounded )
				{
					rounded += 2.0;
				}

				rounded *= sign;
			}
			else
			{
				rounded = sign * ( rounded + 1.0 );
			}
			result = CellEvaluator.newNumber( rounded );
		}
		return result;
	}
	/**
	 * Scales by MathFunctions.pow10 of the truncated places argument, which defaults to 0, drops the
	 * digits beyond it with MathFunctions.truncate and scales back.
	 */
	private static Object roundDigits( SpreadsheetController controller, EvalScope scope, Vector args ) //197
	{
		double number;
		double scale;
		Object result = CellEvaluator.resolveValue( controller, scope, args.elementAt( 0 ), 256 );

		if ( !( result instanceof LevelCode ) )
		{
			number = ( (DoubleHolder)result ).value;
			int places = 0;
			// Without a second argument places stays 0, so the number is cut to a whole value; a
			// LevelCode in places is returned.
			if ( args.size() > 1 )
			{
				result = CellEvaluator.resolveValue( controller, scope, args.elementAt( 1 ), 256 );

				if ( result instanceof LevelCode )
				{
					return result;
				}

				places = (int)( (DoubleHolder)result ).value;
			}

			scale = MathFunctions.pow10( places );
			// E.g. 3.789 with places 1: scale 10, 37.89 truncated to 37, divided back to 3.7.
			result = CellEvaluator.newNumber( MathFunctions.truncate( number * scale ) / scale );
		}
		return result;
	}
	private static Object log( SpreadsheetController controller, EvalScope scope, Object arg ) //21 EXP
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// No domain check: every resolved number goes to MathUtils.exp.
			double power = MathUtils.exp( number );
			result = CellEvaluator.newNumber( power );
		}
		return result;
	}


	private static Object factorial( SpreadsheetController controller, EvalScope scope, Object arg ) //184 FACT
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// Negative inputs and anything from 171 up give LEVEL_5; 170! at about 7.3e306 is the
			// largest factorial a double can hold.
			if ( number < 0.0 || number >= 171.0 )
			{
				result = LevelCode.LEVEL_5;
			}
			else
			{
				// Fractions are truncated first, so 4.7 is treated as 4.
				double factor = MathFunctions.truncate( number );
				double product = 1.0;

				// Multiplies the factor down to 2, e.g. 4 gives 4*3*2 = 24; 0 and 1 skip the loop
				// and give 1.
				for ( ; factor - 1.0 > 0.0; factor -= 1.0 )
				{
					product *= factor;
				}

				result = CellEvaluator.newNumber( product );
			}
		}

		return result;
	}
	private static Object floor( SpreadsheetController controller, EvalScope scope, Object arg ) //25
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// Math.floor rounds toward negative infinity, so -2.5 gives -3.
			number = Math.floor( number );
			result = CellEvaluator.newNumber( number );
		}
		return result;
	}
	private static Object ln( SpreadsheetController controller, EvalScope scope, Object arg ) //22 LN
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			// Zero and negative inputs give LEVEL_5 instead of calling MathUtils.log.
			if ( ( (DoubleHolder)result ).value <= 0.0 )
			{
				result = LevelCode.LEVEL_5;
			}
			else
			{
				result = CellEvaluator.newNumber( MathUtils.log( ( (DoubleHolder)result ).value ) );
			}
		}
		return result;
	}
	private static Object log10( SpreadsheetController controller, EvalScope scope, Object arg ) //23 LOG10
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			if ( ( (DoubleHolder)result ).value <= 0.0 )
			{
				result = LevelCode.LEVEL_5;
			}
			else
			{
				// Derived as log(x)/log(10), e.g. 1000 gives 3 up to rounding.
				result = CellEvaluator.newNumber( MathUtils.log( ( (DoubleHolder)result ).value ) / MathUtils.log( 10.0 ) );
			}
		}
		return result;
	}
	private static Object roundOdd( SpreadsheetController controller, EvalScope scope, Object arg ) //298 ODD
	{
		double rounded;
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );
		int sign = 1;

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			if ( number < 0.0 )
			{
				sign = -1;
				number = -number;
			}

			// Same magnitude-then-sign scheme as the even rounding but aimed at odd: an odd
			// ceiling is kept and an even one gets +1, e.g. 2.5 gives 3, 2 gives 3, 0 gives 1,
			// -1.2 gives -3.
			rounded = Math.ceil( number );
			if ( rounded % 2.0 == 1.0 )
			{
				if ( number > rounded )
				{
					rounded += 2.0;
				}

				rounded = sign * rounded;
			}
			else
			{
				rounded = sign * ( rounded + 1.0 );
			}
			result = CellEvaluator.newNumber( rounded );
		}
		return result;
	}
	private static Object toRadians( SpreadsheetController controller, EvalScope scope, Object arg ) //342 RADIANS
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			double number = ( (DoubleHolder)result ).value;
			// 0.017453292519943295 is pi/180, so 180 degrees become pi.
			result = CellEvaluator.newNumber( number * 0.017453292519943295 );
		}
		return result;
	}
	private static Object sin( SpreadsheetController controller, EvalScope scope, Object arg ) //15 SIN
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			// Math.sin works in radians; no domain check.
			result = CellEvaluator.newNumber( Math.sin( ( (DoubleHolder)result ).value ) );
		}
		return result;
	}
	private static Object sqrt( SpreadsheetController controller, EvalScope scope, Object arg ) //20 SQRT
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			// Only negatives are rejected with LEVEL_5; 0 gives 0.
			if ( ( (DoubleHolder)result ).value < 0.0 )
			{
				result = LevelCode.LEVEL_5;
			}
			else
			{
				result = CellEvaluator.newNumber( Math.sqrt( ( (DoubleHolder)result ).value ) );
			}
		}
		return result;
	}
	private static Object tan( SpreadsheetController controller, EvalScope scope, Object arg ) //17 TAN
	{
		Object result = CellEvaluator.resolveValue( controller, scope, arg, 256 );

		if ( !( result instanceof LevelCode ) )
		{
			// Math.tan works in radians; near odd multiples of pi/2 it returns very large numbers
			// rather than a LevelCode.
			result = CellEvaluator.newNumber( Math.tan( ( (DoubleHolder)result ).value ) );
		}
		return result;
	}
	@Override
	public Object evaluate(SpreadsheetController controller, EvalScope scope, int functionCode, Vector args) {
		Object result;
		// Single-argument helpers get args.elementAt(0), two-argument ones elementAt(0) and (1),
		// and the rest the whole Vector; elementAt throws if args is shorter than a case reads.
		switch (functionCode) {
			case 4:
				result = this.max(controller, scope, args);
				break;

			case 15:
				result = this.sin(controller, scope, args.elementAt(0));
				break;

			case 16:
				result = this.cos(controller, scope, args.elementAt(0));
				break;

			case 17:
				result = this.tan(controller, scope, args.elementAt(0));
				break;

			case 18:
				result = this.exp(controller, scope, args.elementAt(0));
				break;

			case 19:
				result = pi();
				break;

			case 20:
				result = this.sqrt(controller, scope, args.elementAt(0));
				break;

			case 21:
				result = log(controller, scope, args.elementAt(0));
				break;

			case 22:
				result = this.ln(controller, scope, args.elementAt(0));
				break;

			case 23:
				result = this.log10(controller, scope, args.elementAt(0));
				break;

			case 24:
				result = abs(controller, scope, args.elementAt(0));
				break;

			case 25:
				result = this.floor(controller, scope, args.elementAt(0));
				break;

			case 27:
				result = roundTo(controller, scope, args.elementAt(0), args.elementAt(1));
				break;

			case 39:
				result = mod(controller, scope, args);
				break;

			case 97:
				result = atan2(controller, scope, args.elementAt(0), args.elementAt(1));
				break;

			case 98:
				result = acos(controller, scope, args.elementAt(0));
				break;

			case 99:
				result = asin(controller, scope, args.elementAt(0));
				break;

			case 109:
				result = logBase(controller, scope, args);
				break;

			case 183:
				result = min(controller, scope, args);
				break;

			case 184:
				result = this.factorial(controller, scope, args.elementAt(0));
				break;

			case 197:
				result = roundDigits(controller, scope, args);
				break;

			case 279:
				result = roundEven(controller, scope, args.elementAt(0));
				break;

			case 298:
				result = roundOdd(controller, scope, args.elementAt(0));
				break;

			case 337:
				result = power(controller, scope, args);
				break;

			case 342:
				result = toRadians(controller, scope, args.elementAt(0));
				break;

			case 343:
				result = toDegrees(controller, scope, args.elementAt(0));
				break;

			case 345:
				result = collectMatches(controller, scope, args);
				break;

			// Any code without a case gives LEVEL_2, the same value used above for bad argument
			// counts and range shapes.
			default:
				result = LevelCode.LEVEL_2;
				break;
		}

		return result;
	}
}
