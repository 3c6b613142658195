package unnamed;

/**
 * Static floating-point helpers built on MathUtils and on direct handling of IEEE 754 bit
 * patterns.
 */
public class MathFunctions {

  public static double log1p(double d)
  {
    double u = 1+d;
    if (u == 1)
      return d;
    if (Double.isInfinite(u))
      return MathUtils.log(u);
    return MathUtils.log(u)*(d/(u-1));
  }

  /**
   * Computes x raised to the power y, working on the bit patterns of both values.
   * @param x the base
   * @param y the power
   * @return x**y
   */
  public static double pow(double x, double y) {
      /* [0], [1] for log */
      final double[] bp   = {1.0, 1.5};
      final double[] dp_h = {0.0, 0.5849624872207642};
      final double[] dp_l = {0.0, 1.350039202129749e-08};

      final double big_v   = 1E300;
      final double small_v = 1e-300;
      final double two53   = 9.007199254740992E15;
      final double THRD    = 0.3333333333333333;

      /* poly coefs for (3/2) * (log(x) - 2s - 2/3*s**3) */
      final double L1 = 0.5999999999999946;
      final double L2 = 0.4285714285785502;
      final double L3 = 0.33333332981837743;
      final double L4 = 0.272728123808534;
      final double L5 = 0.23066074577556175;
      final double L6 = 0.20697501780033842;

      /* 2/(3*log2) and its split parts */
      final double cp   = 0.9617966939259756;
      final double cp_h = 0.9617967009544373;
      final double cp_l = -7.028461650952758e-09;

      /* 1/log2 and its split parts */
      final double ivln2   = 1.4426950408889634;
      final double ivln2_h = 1.4426950216293335;
      final double ivln2_l = 1.9259629911266175e-08;

      final double ovt = 8.008566259537294e-17;

      /* log2 and its split parts */
      final double lg2   = 0.6931471805599453;
      final double lg2_h = 0.6931471824645996;
      final double lg2_l = -1.904654299957768e-09;

      /* poly coefs for exp */
      final double P1 = 0.16666666666666602;
      final double P2 = -0.0027777777777015593;
      final double P3 = 6.613756321437934e-05;
      final double P4 = -1.6533902205465252e-06;
      final double P5 = 4.1381367970572385e-08;

      double z;

      DoubleBits xa = new DoubleBits(x);
      int hx  = xa.high;
      long lx = xa.low;

      DoubleBits xb = new DoubleBits(y);
      int hy  = xb.high;
      long ly = xb.low;

      // With the sign bit cleared, a high word of 0x7ff00000 or more means an exponent of all
      // ones, so infinity or NaN.
      int ix = hx & 0x7fffffff;
      int iy = hy & 0x7fffffff;

      // y == zero: x**0 = 1
      if ((iy | ly) == 0) return 1.0;

      // +-NaN return x+y
      if (ix > 0x7ff00000 ||
          ((ix == 0x7ff00000) && (lx != 0)) ||
          iy > 0x7ff00000 ||
          ((iy == 0x7ff00000) && ly != 0))
        return x + y;

      // determine if y is an odd int when x < 0
      //    yisint = 0      if y is not an integer
      //    yisint = 1      if y is an odd int
      //    yisint = 2      if y is an even int

      int yisint = 0;

      // yisint only matters for negative x. Once |y| reaches 2**53, every double is an even
      // integer.
      if (hx < 0) {
        if (iy >= 0x43400000) {
            /* even integer y */
            yisint = 2;
        } else if (iy >= 0x3ff00000) {
          // k is y's unbiased exponent. For y = 3.0 the high word is 0x40080000, k = 1 and j = iy
          // >> 19 = 0x801, which is odd, so yisint = 1.
          int k = (iy >> 20) - 0x3ff;   // exponent
          if (k > 20) {
            int j = (int)(ly >> (52 - k));
            if ((j << (52 - k)) == ly) {
              yisint = 2 - (j & 1);
            }
          } else if (ly == 0) {
            int j = iy >> (20 - k);
            if ((j << (20 - k)) == iy)
              yisint = 2 - (j & 1);
          }
        }
      }

      // special value of y
      if (ly == 0) {
        if (iy == 0x7ff00000) {     // y is +-inf
          if (((ix - 0x3ff00000) | lx) == 0)
              return y - y;         // (+-1)**+-inf is NaN
          else if (ix >= 0x3ff00000)  /* (|x|>=1)**+-inf = inf,0 */
              return (hy >= 0) ? y : 0.0;
          else                      /* (|x|<1)**-,+inf = inf,0 */
              return (hy < 0) ? -y : 0.0;
        }
        if (iy == 0x3ff00000) {     /* y is +-1 */
          if (hy < 0)
            return 1.0 / x;
          else
            return x;
        }
        if (hy == 0x40000000)       /* y is 2 */
          return x * x;
        // Only x >= +0 takes the sqrt shortcut. -0 has hx < 0, so it and negative x fall through
        // to the general path.
        if (hy == 0x3fe00000) {     /* y is 0.5 */
          if (hx >= 0)              /* x >= +0 */
            return Math.sqrt(x);
        }
      }

      double ax = Math.abs(x);
      // special value of x
      if (lx == 0) {
        // With the low word zero, these high words mean |x| is exactly 0, infinity or 1.
        if (ix == 0x7ff00000 || ix == 0 || ix == 0x3ff00000) {
          z = ax;       // x is +-0,+-inf,+-1
          if (hy < 0)
            z = 1.0 / z;  // z = (1/|x|)
          if (hx < 0) {
            if (((ix - 0x3ff00000) | yisint) == 0)
              z = (z - z) / (z - z);  // (-1)**non-int is NaN
            else if (yisint == 1)
              z = -z;     // (x<0)**odd = -(|x|**odd)
          }
          return z;
        }
      }

      // (x<0)**(non-int) is NaN
      if ((((hx >> 31) + 1) | yisint) == 0)
        return (x - x) / (x - x);

      double t1, t2;

      // |y| is huge
      if (iy > 0x41e00000) {      // if |y| > 2**31
        if (iy > 0x43f00000) {    // if |y| > 2**64, must o/uflow
          if (ix <= 0x3fefffff) {
            if (hy < 0) return big_v * big_v;
            else        return small_v * small_v;
          }
          if (ix >= 0x3ff00000) {
            if (hy > 0) return big_v * big_v;
            else        return small_v * small_v;
          }
        }

        // over/underflow if x is not close to one
        if (ix < 0x3fefffff) {
          if (hy < 0) return big_v * big_v;
          else        return small_v * small_v;
        }
        if (ix > 0x3ff00000) {
          if (hy > 0) return big_v * big_v;
          else        return small_v * small_v;
        }

        // now |1 - x| is tiny <= 2**-20, suffice
        // to compute log(x) by x - x^2 /2 + x^3/3 - x^4/4
        double t = ax - 1.0;    // t has 20 trailing zeros
        double u = ivln2_h * t; // ivln2_h has 21 sig. bits
        double v = t * ivln2_l - t * t * (0.5 - (THRD - 0.25 * t) * t) * ivln2;
        // t1 keeps only its high word, so y1 * t1 below is exact. t2 carries the remainder.
        t1 = DoubleBits.withLowWord(u + v, 0);
        t2 = v - (t1 - u);
      } else {
        int n = 0;
        // take care of subnormal numbers
        if (ix < 0x00100000) {
          // Subnormal x is scaled by 2**53, and n is reduced by 53 so the exponent read below
          // stays correct.
          ax *= two53;
          n -= 53;
          ix = DoubleBits.getHighWord(ax);
        }
        n += (ix >> 20) - 0x3ff;
        int j = ix & 0x000fffff;
        // determine interval
        ix = j | 0x3ff00000;    // normalize ix
        int k;
        if (j <= 0x3988E) {
          k = 0;        // |x|<sqrt(3/2)
        } else if (j < 0xBB67A) {
          k = 1;        // |x|<sqrt(3)
        } else {
          // Mantissas at or above the sqrt(3) bound are halved with n incremented, so ax stays
          // near bp[k] (1 or 1.5).
          k = 0;
          n += 1;
          ix -= 0x00100000;
        }
        ax = DoubleBits.withHighWord(ax, ix);

        // compute s = s_h+s_l = (x-1)/(x+1) or
        //             s_h+s_l = (x-1.5)/(x+1.5)
        double u = ax - bp[k];
        double v = 1.0 / (bp[k] + ax);
        double s = u * v;
        double s_h = DoubleBits.withLowWord(s, 0);
        // t_h = high part of ax + bp[k]
        double t_h = DoubleBits.withHighWord(0.0, ((ix >> 1) | 0x20000000) + 0x00080000 + (k << 18));
        double t_l = ax - (t_h - bp[k]);
        double s_l = (u - t_h * s_h - t_l * s_h) * v;

        // compute log(ax)
        double s2 = s * s;
        double r = (s2 * (L2 + (L3 + (L4 + (L5 + L6 * s2) * s2) * s2) * s2) + L1) * (s2 * s2)
            + (s_h + s) * s_l;
        s2 = s_h * s_h;
        t_h = DoubleBits.withLowWord(3.0 + s2 + r, 0);
        t_l = r - (t_h - 3.0 - s2);
        // u+v = s * (1+...)
        u = s_h * t_h;
        v = s_l * t_h + t_l * s;

        // 2/(3log2) * (s+...)
        double p_h = DoubleBits.withLowWord(u + v, 0);
        double p_l = v - (p_h - u);
        double z_h = cp_h * p_h;
        double z_l = dp_l[k] + (p_l * cp + p_h * cp_l);

        // log2(ax) = (s + ..) * 2/(3*log2) = n + dp_h + z_h + z_l
        double t = n;
        t1 = DoubleBits.withLowWord(z_h + z_l + dp_h[k] + t, 0);
        t2 = z_l - (t1 - t - dp_h[k] - z_h);
      }

      // sign of the result: negative for (x<0)**(odd int)
      double sign = 1.0;
      // (unsigned hx >> 31) - 1 is 0 only for negative x. Together with yisint == 1 (odd y), this
      // flips the sign.
      if (((((0xffffffffL & hx) >> 31) - 1L) | (yisint - 1)) == 0L)
        sign = -1.0;

      // split up y into y1+y2 and compute (y1+y2)*(t1+t2)
      double y1 = DoubleBits.withLowWord(y, 0);
      double p_l = (y - y1) * t1 + t2 * y;
      double p_h = y1 * t1;
      z = p_l + p_h;

      int j = DoubleBits.getHighWord(z);
      int i = DoubleBits.getLowWord(z);

      if (j >= 0x40900000) {            // z >= 1024
        if ((i | (j - 0x40900000)) != 0)  // if z > 1024
          return sign * big_v * big_v;    // overflow
        // z is exactly 1024 after rounding. If p_l plus the margin ovt exceeds the part lost in
        // rounding, the exact sum lies above 1024.
        if (p_l + ovt > z - p_h)
          return sign * big_v * big_v;    // overflow
      } else if ((j & 0x7fffffff) >= 0x4090cc00) {  // z <= -1075
        if ((i | (j - 0xc090cc00)) != 0)  // z < -1075
          return sign * small_v * small_v;  // underflow
        if (p_l <= z - p_h)
          return sign * small_v * small_v;  // underflow
      }

      /*
       * compute 2**(p_h+p_l)
       */
      i = j & 0x7fffffff;
      int k = (i >> 20) - 0x3ff;
      int n = 0;
      if (i > 0x3fe00000) {   // if |z| > 0.5
        // Rounds z to the nearest integer n and removes it from p_h, leaving a fraction within 0.5
        // for the polynomial.
        n = j + (0x00100000 >> (k + 1));      // new n
        k = ((n & 0x7fffffff) >> 20) - 0x3ff; // new k for n

        double t = DoubleBits.withHighWord(0.0, n & ~(0x000fffff >> k));
        n = ((n & 0x000fffff) | 0x00100000) >> (20 - k);
        if (j < 0)
          n = -n;
        p_h -= t;
      }

      double t = DoubleBits.withLowWord(p_l + p_h, 0);
      double u = t * lg2_h;
      double v = (p_l - (t - p_h)) * lg2 + t * lg2_l;
      z = u + v;
      double w = v - (z - u);
      t  = z * z;
      t1 = z - t * ((((t * P5 + P4) * t + P3) * t + P2) * t + P1);
      double r = (z * t1) / (t1 - 2.0) - (w + z * w);
      z  = 1.0 - (r - z);
      j  = DoubleBits.getHighWord(z);
      // Adding n to the exponent field scales by 2**n. If the field drops to zero or below, scalb
      // builds the subnormal result.
      j  += (n << 20);

      if ((j >> 20) <= 0) {   // subnormal output
        z = DoubleBits.scalb(z, n);
      } else {
        z = DoubleBits.withHighWord(z, j);
      }

      return z * sign;
    }


    /**
      * Raises x to a non-negative integer power by repeated multiplication.
      * @param x the base
      * @param y the power
      * @return x**y
      */
    private static double powInt(double x, int y) {
        // Returns 1.0 for y <= 0. The cost grows linearly with y.
        double value = 1.0d;
        for(int i=0; i<y; i++) {
            value *= x;
        }
        return value;
    }

    /**
      * Computes 10 to the nth power. Exponents from -20 to 20 come from a table,
      * larger magnitudes are clamped to 1024 and computed by repeated squaring.
      * @param n the power of <code>10</code>
      * @return <code>10</code> to the <code>n</code>
      */
    public static double pow10(int n)
    {
        // Table values avoid the rounding that repeated multiplication adds.
        precalculated_powers: {
            final double powersOfTen[] = {
                1e-20, 1e-19, 1e-18, 1e-17, 1e-16,
                1e-15, 1e-14, 1e-13, 1e-12, 1e-11,
                1e-10, 1e-9,  1e-8,  1e-7,  1e-6,
                1e-5,  1e-4,  1e-3,  1e-2,  1e-1,
                1e0,   1e1,   1e2,   1e3,   1e4,
                1e5,   1e6,   1e7,   1e8,   1e9,
                1e10,  1e11,  1e12,  1e13,  1e14,
                1e15,  1e16,  1e17,  1e18,  1e19,
                1e20
            };
            if(n >= -20 && n <= 20)
                return powersOfTen[n+20];
        }
        int nn;
        double x, y;
        if(n>=0)
        {
            // 10**1024 already overflows to infinity, so clamping does not change the result. It
            // also bounds the loop to 11 rounds.
            nn = (n<=1024) ? n : 1024;
            x = 1;
            y = 10;
        } else {
            // The range is checked before negating, so n = Integer.MIN_VALUE is never negated and
            // is clamped to 1024.
            nn = (n>=-1024) ? -n : 1024;
            x = 1;
            y = 0.1;
        }
        //use the binary algorithm
        for(; nn>0; nn>>=1)
        {
            if((nn&1)!=0)
                x *= y;
            y *= y;
        }
        return x;
    }

    private static double joinDoubleBits(int high, int low)
    {
        // low is masked to 32 bits so its sign extension cannot overwrite high's bits.
        return Double.longBitsToDouble(((long)high<<32) |
            (long)low&0xFFFFFFFFL);
    }

    /** Splits x into a mantissa in [0.5, 1) and a binary exponent, stored in result. */
    private static void splitExponent(double x, DoubleIntPair result)
    {
        int hx,ix,lx,lowOfExp,exp;
        hx = highWord(x);
        ix = 0x7fffffff & hx;
        lx = lowWord(x);
        lowOfExp=0;
        // Zero, infinity and NaN are stored as they are, with exponent 0.
        if(ix>=0x7ff00000 || (ix|lx)==0) { result.setValue(x,0); return;}
        // Subnormal x is scaled by 2**54, and the exponent is lowered by 54 to match.
        if(ix<0x00100000) { x *= 1.8014398509481984E16; lowOfExp -= 54; hx = highWord(x);
                                                           ix = hx&0x7fffffff;}
        // Subtracting 1022 rather than 1023 puts the mantissa in [0.5, 1): x = 8.0 gives 0.5 and
        // exponent 4.
        exp=lowOfExp + ((ix>>20)-1022);
        hx = (hx&0x800fffff)|0x3fe00000;
        result.setValue(joinDoubleBits(hx,lowWord(x)),exp);
    }

    /**
      * Rounds a double to the closest whole number
      * @param d the value
      * @return the closest whole number
      */
    public static double round(double d) {
        // Halves round away from zero: 2.5 gives 3 and -2.5 gives -3.
        if(d >= 0)
            return Math.floor(roundToPrecision(d + 0.5));
        else
            return -Math.floor(roundToPrecision(-d + 0.5));
    }

    /**
      * Tests if two floating-point values are <em>numerically equivalent</em>.
      * Two values are treated as equal when they have the same decimal exponent
      * and differ by less than a tolerance scaled to 15 significant digits.
      * @param q the first value
      * @param w the second value
      * @return whether the values are nearly equal
      */
    public static boolean nearlyEqual(double q, double w) {
        if (q == w)
            return true;

        // The cast truncates toward zero, so 0.5 and 5 both get exponent 0.
        int exp_q = (q != 0)? (int)(MathUtils.log(Math.abs(q)) / MathUtils.log(10)): 0;
        int exp_w = (w != 0)? (int)(MathUtils.log(Math.abs(w)) / MathUtils.log(10)): 0;

        if(exp_q != exp_w)
            return false;

        double relerror = 1;

        // Tolerance is 10**(exp + 1 - 15): for exp 2 (values in [100, 1000)) it is 1e-12.
        if(exp_q+1 > 15)
            relerror = pow(10, exp_q+1-15);
        else if(exp_q+1 < 15)
            relerror = 1/pow(10, 15-(exp_q+1));
        return Math.abs(q - w) < relerror;

    }

    /**
      * Truncates a double towards zero
      * @param d the value
      * @return the truncated value
      */
    public static double truncate(double d) {
        if(d >= 0)
            return Math.floor(roundToPrecision(d));
        else
            return -Math.floor(roundToPrecision(-d));
    }

    /**
      * Rounds a double away from zero to a whole number
      * @param d the value
      * @return the rounded value
      */
    public static double ceiling(double d) {
        if(d >= 0)
            return Math.ceil(roundToPrecision(d));
        else
            return -Math.ceil(roundToPrecision(-d));
    }

    /**
      * Computes (1 + x)<sup>y</sup>, even when x is near 0, using Exp(y*ln(1 + x)).
      * @param xi the base
      * @param yi the power
      * @return the approximation to the result
      */
    public static double powOnePlus(double xi, double yi) {
        // For |xi| above 0.5, the general pow is applied to 1 + xi directly.
        if(Math.abs(xi) > 0.5)
            return MathFunctions.pow(1 + xi, yi);
        else
            return MathUtils.exp(MathFunctions.log1p(xi) * yi);
    }

    /**
      * Adds one unit of the double epsilon to the mantissa of finite non-zero values, so a value
      * stored just below a decimal boundary (2.345 * 100 is 234.49999999999997) rounds as written;
      * zero, infinity and NaN are returned unchanged.
      */
    public static double roundToPrecision(double q) {
        if(!Double.isInfinite(q) && !Double.isNaN(q) && q != 0.0) {
            // scratch is a single shared static, so the lock stops concurrent callers from
            // overwriting each other's split.
            synchronized (scratch){
              MathFunctions.splitExponent(Math.abs(q), scratch);
              double adjusted=DoubleBits.scalb(scratch.value+2.220446049250313E-16, scratch.precision);
              if(q<0)
                  q=-adjusted;
              else
                  q=adjusted;
            }
        }
        return q;
    }

    private static DoubleIntPair scratch = new DoubleIntPair();

    private static int highWord(double x)
    {
        return (int) (Double.doubleToLongBits(x) >>> 32);
    }

    private static int lowWord(double x)
    {
        return (int) Double.doubleToLongBits(x);
    }
}
