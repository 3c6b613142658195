/*
 * Reads and rewrites the IEEE 754 bit pattern of a double as two 32-bit words. The high word holds
 * the sign, the exponent and the top mantissa bits; the low word holds the rest. Each static
 * helper converts through doubleToLongBits, patches one word, and rebuilds the value. scalb is
 * built on those helpers.
 */
package unnamed;

// High and low 32-bit words of a double.
class DoubleBits
{
	private long bits;
	public int high;
	/**
	 * Masked into a long, so it is never negative; high keeps its sign from the arithmetic shift.
	 */
	public long low;


	DoubleBits(double d)
	{
		bits = Double.doubleToLongBits(d);
		high = (int)(bits >> 32);
		low = bits & 0xffffffffL;
	}


	// x with the sign of y
	public static double copySign(double x, double y)
	{
		// Keeps x's high word minus its sign bit, ORs in y's sign bit, and leaves x's low word
		// untouched.
		return withHighWord(x, getHighWord(x) & 0x7fffffff | getHighWord(y) & 0x80000000);
	}

	public static double withLowWord(double d, int low)
	{
		long bits = Double.doubleToLongBits(d);
		return Double.longBitsToDouble(bits & 0xffffffff00000000L | (low & 0xffffffffL));
	}

	public static int getHighWord(double value)
	{
		long bits = Double.doubleToLongBits(value);
		return (int)(bits >> 32);
	}

	public static double withHighWord(double value, int high)
	{
		long bits = Double.doubleToLongBits(value);
		// The low half is masked so the old high word is dropped. high is widened to long before
		// the shift so none of its bits are lost.
		return Double.longBitsToDouble((bits & 0xffffffffL) | (((long)high) << 32));
	}

	public static int getLowWord(double value)
	{
		long bits = Double.doubleToLongBits(value);
		return (int)(bits & 0xffffffffL);
	}

	// x * 2^n, computed on the exponent bits
	public static double scalb(double x, int n)
	{
		int k = getHighWord(x);
		int l = getLowWord(x);
		// m is the biased exponent field: 0 for zero and subnormals, 2047 for infinity and NaN.
		int m = (k & 2146435072) >> 20;
		if (m == 0)
		{
			if ((k & 2147483647 | l) == 0)
			{
				return x;
			}
			// A subnormal is scaled up until it is normal, and 54 is taken off its exponent to
			// keep m at the original scale.
			x *= 1.8014398509481984E16D;
			k = getHighWord(x);
			m = ((k & 2146435072) >> 20) - 54;
			if (n < -50000)
			{
				return x * 1.0E-300D;
			}
		}
		// Infinity or NaN: x + x returns the same kind of value.
		if (m == 2047)
		{
			return x + x;
		}
		m += n;
		if (m > 2046)
		{
			return 1.0E300D * copySign(1.0E300D, x);
		}
		else if (m > 0)
		{
			// In range: only the exponent field is replaced. Example: 3.0 has m = 1024, and n = 2
			// gives m = 1026, which is 12.0.
			return withHighWord(x, k & -2146435073 | m << 20);
		}
		else if (m <= -54)
		{
			// A large n can wrap m past the int range to a negative value. This test sends that
			// case to overflow, not to zero.
			if (n > 50000)
			{
				return 1.0E300D * copySign(1.0E300D, x);
			}
			else
			{
				return copySign(1.0E-300D, x) * 1.0E-300D;
			}
		}
		else
		{
			// The result is subnormal. The exponent is set 54 higher, then the multiplication
			// scales it back down and does the rounding.
			m += 54;
			x = withHighWord(x, k & -2146435073 | m << 20);
			return x * 5.551115123125783E-17D;
		}

	}
}
