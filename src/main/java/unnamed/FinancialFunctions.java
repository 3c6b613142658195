/*
 * Evaluates a set of numeric spreadsheet functions: evaluate maps a function index to one eval
 * method, and each eval method resolves its arguments through CellEvaluator, returns the first
 * LevelCode it meets unchanged, and wraps a numeric answer with CellEvaluator.newNumber. Most
 * methods are closed-form formulas built on powOnePlus terms. evalHyperbolicRate and
 * evalPolynomialRoot instead solve for a rate numerically, through rootSeekNewton, testPoint and
 * rootSeekBrent. Those solvers share one LayoutMetrics object that holds the search bounds, the
 * tolerance, the best positive and negative points seen so far and the result, and the points they
 * test are fed to updateBracket to keep it current. They return 0 when a root is in l.result and 1
 * on failure.
 */
package unnamed;

import java.util.Vector;

/**
 * Has no fields, so calls share nothing except the LayoutMetrics and parameter objects that each
 * eval method creates for itself.
 */
public class FinancialFunctions implements FunctionHandler
{
    /**
     * Residual for evalHyperbolicRate: top*p + bottom*(count*rate+1)*(p-1)/rate + right, with p =
     * (1 + rate) to the power left. It divides by rate, so callers reject a rate of 0 or at or
     * below -1 before calling.
     */
    private static double rateF(double rate,FunctionParams fn)
    {
        // The condition passed to DebugLog is the same domain check that rootSeekNewton and
        // testPoint make before they call this method.
        DebugLog.logWithFlag(rate > -1.0 && rate != 0.0, "invalid rate passed into rate_f");
        Margins m = (Margins)fn;
        // Example: left 2, top 100, bottom 0, count 0, right -121 gives 100 * 1.21 - 121 = 0 at
        // rate 0.1, so 0.1 is the root evalHyperbolicRate would report.
        return (m.top*MathFunctions.powOnePlus(rate,m.left)+m.bottom*(m.count*rate+1.0)*(MathFunctions.powOnePlus(rate,m.left)-1.0)/rate+m.right);
    }
    /**
     * Estimates the slope of polynomialValue at l by a central difference over l - delta and l +
     * delta. Only fnTye 0 is handled; any other value throws, as does an infinite slope, and
     * rootSeekBrent catches the throw and skips that pass.
     */
    static double numericDerivative(int fnTye, double l, double alpha, double delta,
                                    LayoutMetrics l2,
                                    SampleHolder fn) throws Exception
    {
        // An end outside [lowerBound, upperBound] is pulled back to l, which makes the difference
        // one-sided. Example: l 0.5, delta 0.001, upperBound 0.5005 gives x2 = 0.5 and slope
        // (f(0.5) - f(0.499)) / 0.001.
        double x1 = l-delta, x2 = l+delta, f1 = 0.0, f2;
        if (x1 < l2.lowerBound)
            x1 = l;
        if (x2 > l2.upperBound)
            x2 = l;
        // Both ends were pulled back, so no width is left to divide by; 1 is returned without
        // evaluating.
        if (x2 == x1)
            return (1);
        switch (fnTye)
        {
            case 0:
                f1 = polynomialValue(x1, fn);
                f2 = polynomialValue(x2, fn);
                break;
              default:
                DebugLog.logWithFlag(false, "Error seeking in rootSeekPoing");
                throw (new Exception());
        }
        double slope = (f2-f1)/(x2-x1);
        if (Double.isInfinite(slope))
            throw (new Exception());
        return (slope);
    }
    /**
     * Newton iteration from guess for at most count steps: fnType picks the residual and n picks
     * its derivative (0/1 for polynomialValue/polynomialDerivative, 2/3 for
     * rateF/rateFDerivative). Each evaluated point also goes through updateBracket, so even a
     * failed run leaves sign information in l for the caller's later probes or bisection.
     */
    private static int rootSeekNewton(int fnType, int n, LayoutMetrics l,
                                      FunctionParams fn, double guess, int count)
    {
        double xn = guess, fn2, nextX;
        int code;
        for (int it = 0; it < count; it++) {
            // Leaving the bounds ends the search with 1; the points already recorded in l are
            // kept.
            if (xn < l.lowerBound || xn > l.upperBound)
                return (1);
            switch (fnType) {
                case 0:
                    fn2 = polynomialValue(xn, fn);
                    break;
                case 1:
                    fn2 = polynomialDerivative(xn, fn);
                    break;
                case 2:
                    // rateF divides by rate and raises 1 + rate to a power, so these points are
                    // refused instead of evaluated.
                    if (!(xn > -1 && xn != 0))
                        return (1);
                    fn2 = rateF(xn, fn);
                    break;
                case 3:
                    if (!(xn > -1 && xn != 0))
                        return (1);
                    fn2 = rateFDerivative(xn, fn);
                    break;
                default:
                    DebugLog.logWithFlag(false, "Uknown function referenced in rootSeekNewton");
                    return (1);
            }
            // Returns true only when fn2 is exactly 0, in which case l.result already holds xn.
            if (updateBracket(xn, fn2, l) == true)
                return (0);
            switch (n) {
                case 0:
                    code = 0;
                    nextX = polynomialValue(xn, fn);
                    break;
                case 1:
                    nextX = polynomialDerivative(xn, fn);
                    code = 0;
                    break;
                case 2:
                    if (!(xn > -1 && xn != 0))
                        return (1);
                    nextX = rateF(xn, fn);
                    code=0;
                    break;
                case 3:
                    if (!(xn > -1 && xn != 0))
                        return (1);
                    code = 0;
                    nextX = rateFDerivative(xn, fn);
                    break;
                default:
                    DebugLog.logWithFlag(false, "Uknown function referenced in rootSeekNewton");
                    return (1);
            }
            if (code != 0)
                return (code);

            // A zero slope would make the step below infinite, so the search stops with 1.
            if (nextX == 0)
                return (1);
            // Newton step x - f(x) / f'(x).
            double nextGuess = xn-fn2/nextX;
            if (nextGuess == xn) {
                l.result = xn;
                return (0);
            } else  //feel free to tweak convergence criteria
                if (Math.abs(nextGuess-xn)/(Math.abs(xn)+Math.abs(nextGuess)) < l.tolerance) {
                    l.result = nextGuess;
                    return (0);
                }

            xn = nextGuess;
        }
        return (1);
    }
    /**
     * Shrinks the sign-change bracket [posX, negX] held in l until its relative width drops below
     * l.tolerance or a candidate hits an exact zero. Only fnType 0 (polynomialValue) is evaluated;
     * other types make every pass continue without progress.
     */
    private static int rootSeekBrent(int fnType, LayoutMetrics l, SampleHolder fn)
    {
        // Needs a point with a positive value and one with a negative value already stored, as
        // left by rootSeekNewton and the probes in findRoot.
        if (l.hasPos == false || l.hasNeg == false)
            return (1);
        double retestMetric = Math.abs(l.posX-l.negX)/(Math.abs(l.posX)+ Math.abs(l.negF));
        // 160 passes; across each group of four, pass 0 uses the square-root update, pass 2 the
        // Newton screen and passes 1 and 3 plain bisection.
        final int maxCount=40*4;
        for (int it = 0, cnt = 0; it < maxCount; it++) {
            double candidate, fnCandidate = 0.0;
            int code;
            // step 0 of every four uses the square-root update, step 2 a Newton check, the others bisect
            switch (it%4 == 0 ? 0 : it%4 == 2 ? 1 : 2) {
                case 0:
                    // Midpoint of the bracket; its value is only recorded here when it is an exact
                    // zero.
                    double x2 = (l.posX+l.negX)/2.0,f2;
                    switch (fnType) {
                        case 0:
                            code=0;
                            f2 = polynomialValue(x2, fn);
                            break;
                        default:
                            DebugLog.logWithFlag(false, "Error seeking in rootSeekPoing");
                            code=1;
                            f2 = 0.0;
                    }
                    if (code != 0)
                        continue;
                    if (f2 == 0.0) {
                        updateBracket(x2, f2, l);
                        return (0);
                    } else {
                        // updateBracket keeps posF > 0 and negF < 0, so -posF * negF is positive
                        // and bottom is larger than |f2|; it is zero only if that rule is broken.
                        double bottom = Math.sqrt(f2*f2-l.posF*l.negF);
                        if (bottom == 0)
                            continue;
                        else
                            candidate = (x2+(x2-l.posX)*f2/bottom);
                    }
                    break;
                case 1:
                    // A bracket that is still wide relative to its ends is bisected. Example: posX
                    // 0.05, negX 0.06 gives 0.01 / 0.11 = 0.091, below 0.10, so the Newton screen
                    // runs instead.
                    if (retestMetric > .10) {
                        fnCandidate=0.0;
                        candidate = (l.posX+l.negX)/2.0;
                        break;
                    }
                    cnt++;
                    double x3, f3=0.0;
                    // cnt cycles 1, 2, 3, 0: odd counts evaluate the midpoint, 2 uses negX and 0
                    // uses posX; for the two ends code stays 1, so those passes end at the
                    // continue below without changing the bracket.
                    switch (cnt%4) {
                        case 0:
                            code = 1;
                            x3 = l.posX;
                            f3 = l.posF;
                            break;
                        case 2:
                            code = 1;
                            x3 = l.negX;
                            f3 = l.negF;
                            break;
                        default:
                            x3 = (l.posX+l.negX)/2.0;
                            switch (fnType) {
                                case 0:
                                    code=0;
                                    f3 = polynomialValue(x3, fn);
                                    break;
                                default:
                                    DebugLog.logWithFlag(false, "Error seeking in rootSeekPoing");
                                    code=1;
                            }
                            if (code != 0)
                                continue;
                    }
                    // The difference step is one millionth of the bracket width, so it scales with
                    // the bracket as it shrinks.
                    double error = Math.abs(l.posX-l.negX)/1000000.0, f3dx;
                    boolean error2;
                    try {
                        f3dx = numericDerivative(0, x3, 0,error, l, fn);
                        error2 = false;
                    } catch (Exception e) {
                        error2 = true;
                        f3dx = 0.0;
                    }
                    if (error2==true || code != 0)
                        continue;
                    if (f3dx == 0.0)
                        continue;
                    double c = x3-f3/f3dx;
                    // A Newton point outside the bracket skips this pass; one inside falls through
                    // to the midpoint step.
                    if (c < l.posX && c < l.negX)
                        continue;
                    if (c > l.posX && c > l.negX)
                        continue;
                    // the Newton step only screens the bracket; the next point is still the midpoint
                case 2:
                    fnCandidate=0.0;
                    candidate = (l.posX+l.negX)/2.0;
                    break;
                default:
                    return (1);
            }
            code=0;
            // Every step kind ends here: the candidate is evaluated and, unless it is an exact
            // root, replaces the bracket end it is closer to keep.
            switch (fnType) {
                case 0:
                    fnCandidate = polynomialValue(candidate, fn);
                    break;
                default:
                    DebugLog.logWithFlag(false, "Error seeking in rootSeekPoing");
                    code=1;
            }
            if (code != 0)
                continue;
            if (FinancialFunctions.updateBracket(candidate, fnCandidate, l) == true)
                return (0);
            // Relative bracket width. Example: posX 0.1000000001, negX 0.1 gives 1e-10 / 0.2 =
            // 5e-10, not yet below 1e-10.
            retestMetric = Math.abs(l.posX-l.negX)/(Math.abs(l.posX)+ Math.abs(l.negX));
            if (retestMetric < l.tolerance) {
                // The reported point is whichever of the candidate, negX and posX holds the
                // smallest stored value, compared with sign.
                if (l.negF< fnCandidate) {
                    fnCandidate = l.negF;
                    candidate = l.negX;
                }
                if (l.posF < fnCandidate) {
                    fnCandidate = l.posF;
                    candidate =l.posX;
                }
                l.result = candidate;
                return (0);
            }
        }
        return (1);
    }
    /**
     * Evaluates one point, returning 1 if it is outside the bounds or the type is not 0 or 2, and
     * passes the value to updateBracket. It returns 0 only for an exact zero; the callers ignore
     * the code, since what they need is the bracket data left in l.
     */
    private static int testPoint(int fnType, LayoutMetrics l,
                                 FunctionParams fn, double candidate)
    {
        double fnCandidate = 0.0;
        int code;
        if (candidate < l.lowerBound || candidate > l.upperBound)
            return (1);
        switch (fnType) {
            case 0:
                code = 0;
                fnCandidate = polynomialValue(candidate, fn);
                break;
            case 2:
                // Same rate domain check as in rootSeekNewton; case 2 here evaluates
                // rateFDerivative.
                if (!(candidate > -1 && candidate != 0))
                    return (1);
                code=0;
                fnCandidate = rateFDerivative(candidate, fn);
                break;
            default:
                code = 1;
                DebugLog.logWithFlag(false, "Error seeking in rootSeekPoing");
        }
        if (code != 0)
            return (code);
        if (updateBracket(candidate, fnCandidate, l) == true)
            return (0);
        else
            return (1);
    }
    /**
     * Polynomial root search: Newton on polynomialValue with polynomialDerivative first, and only
     * if that fails, probing around guess for a sign change and then rootSeekBrent.
     */
    private static int findRoot(LayoutMetrics l, SampleHolder fn,
                                double guess, int count)
    {
        int code = FinancialFunctions.rootSeekNewton(0, 1,l, fn, guess, count);
        if (code != 0) {
            // Probes j * guess and guess / j for j = 2, 4, 8, 16, 32, 64, stopping early once both
            // signs are known. Example: guess 0.1 probes 0.2 and 0.05, then 0.4 and 0.025, up to
            // 6.4 and 0.0015625. A guess of 0 probes only 0.
            for (int j = 2; (l.hasNeg != true|| l.hasPos != true); j *= 2) {
                if (j >= 100)
                    break;
                testPoint(0, l, fn, j*guess);
                testPoint(0, l, fn, guess/j);
            }
            code = FinancialFunctions.rootSeekBrent(0, l, fn);
        }
        return (code);
    }
    /**
     * Arguments in order: rate, periods, presentValue, then optional futureValue and
     * periodicPayment. Returns (-presentValue * (1+rate)^periods - futureValue) / ((rate * t + 1)
     * * factor), where factor is ((1+rate)^periods - 1) / rate, or periods itself when rate is 0.
     */
    private static Object evalDiscountSolve(SpreadsheetController c, EvalScope e,
                                            Vector args)
    {
        // Fewer than three arguments give LEVEL_2 before anything is resolved.
        if (args.size() < 3)
            return (LevelCode.LEVEL_2);
        double periods = 0.0,periodicPayment =0.0,presentValue =0.0, futureValue=0.0,
          rate = 0.0;
        Object arg0 = CellEvaluator.resolveValue(c, e, args.elementAt(0), 256);
        if (arg0 instanceof LevelCode)
            return arg0;
        else
            rate = ((DoubleHolder) arg0).value;
        arg0 = CellEvaluator.resolveValue(c, e, args.elementAt(1), 256);
        if (arg0 instanceof LevelCode)
            return arg0;
        else
            periods = ((DoubleHolder) arg0).value;
        arg0 = CellEvaluator.resolveValue(c, e, args.elementAt(2), 256);
        if (arg0 instanceof LevelCode)
            return arg0;
        else
            presentValue = ((DoubleHolder) arg0).value;
        // An optional argument that resolves to a NumericPlaceholder counts as 0.
        if (args.size() > 3) {
            arg0 = CellEvaluator.resolveValue(c, e, args.elementAt(3), 256);
            if (arg0 instanceof LevelCode)
                return arg0;
            else if (arg0 instanceof NumericPlaceholder)
                futureValue = 0.0;
            else
                futureValue = ((DoubleHolder) arg0).value;
        }
        if (args.size() > 4) {
            arg0 = CellEvaluator.resolveValue(c, e, args.elementAt(4), 256);
            if (arg0 instanceof LevelCode)
                return arg0;
            else if (arg0 instanceof NumericPlaceholder)
                periodicPayment = 0.0;
            else
                periodicPayment = ((DoubleHolder) arg0).value;
        }
        // The fifth argument acts only as a flag: any nonzero value multiplies the denominator by
        // 1 + rate.
        double t = periodicPayment != 0 ? 1.0 : 0;
        double term = MathFunctions.powOnePlus(rate,periods);
        // periods is overwritten with the factor. Example: rate 0.1, periods 2, presentValue 100,
        // no optional arguments: term 1.21, factor 0.21 / 0.1 = 2.1, result -121 / 2.1 = -57.62.
        // With rate 0 and periods 4 the result is -100 / 4 = -25.
        if (rate != 0)
            periods = (MathFunctions.powOnePlus(rate,periods)-1)/rate;
        double result = (-1*presentValue*term-futureValue)/((rate*t+1)*periods);
        // The division above has already run; with a zero factor its result is never returned, and
        // LEVEL_1 is returned instead.
        if (periods == 0)
            return (LevelCode.LEVEL_1);
        else
            return (CellEvaluator.newNumber(result));
    }
    /**
     * Records (g, fn) in l and returns true with l.result = g only for an exact zero. Once both
     * ends exist, posF stays positive and negF negative, and each replacement must make the
     * bracket strictly narrower. Before then it keeps, per sign, the value nearest zero.
     */
    private static boolean updateBracket(double g, double fn, LayoutMetrics l)
    {
        if (fn == 0) {
            l.result = g;
            return (true);
        }
        if (fn < 0)
            if (l.hasNeg == false) {
                l.negX = g;
                l.negF = fn;
                l.hasNeg = true;
            } else {
                if (l.hasPos == true) {
                    // A negative point replaces negX only if it is closer to posX than negX is.
                    // Example: posX 0.2, negX 0.0, g 0.15 gives 0.05 < 0.2, so negX becomes 0.15.
                    if (Math.abs(g - l.posX) < Math.abs(l.posX - l.negX)) {
                        l.negX = g;
                        l.negF = fn;
                    }
                } else
                    if (l.negF*-1.0 > -1.0*fn) {
                        l.negX = g;
                        l.negF = fn;
                    }
            }
        else
            if (l.hasPos == false) {
                l.posX = g;
                l.posF = fn;
                l.hasPos = true;
            } else {
                if (l.hasNeg == true) {
                    if (Math.abs(g - l.negX) < Math.abs(l.posX - l.negX)) {
                        l.posX = g;
                        l.posF = fn;
                    }
                } else
                    if (l.posF > fn) {
                        l.posX = g;
                        l.posF = fn;
                    }
            }
        return (false);

    }
    /**
     * Exact derivative of rateF with respect to rate, with p = (1 + rate) to the power left and p'
     * = left * (1 + rate) to the power left - 1. The product rule's count * (p - 1) / rate terms
     * cancel, leaving -bottom * (p - 1) / rate^2 + p' * (top + bottom * (count + 1 / rate)).
     */
    private static double rateFDerivative(double rate, FunctionParams fn)
    {
        DebugLog.logWithFlag(rate > -1.0 && rate != 0.0, "invalid rate passed into rate_df");
        Margins m = (Margins)fn;
        return (m.bottom*-1.0*(MathFunctions.powOnePlus(rate,m.left)-1)/rate/rate+
          MathFunctions.powOnePlus(rate,m.left-1.0)*m.left*(m.top+m.bottom*(m.count+1.0/rate)));
    }
    /**
     * Same arguments and defaults as evalDiscountSolve. Returns (-futureValue - (rate * t + 1) *
     * presentValue * factor) / (1+rate)^periods, with factor the same annuity factor, or periods
     * when rate is 0.
     */
    private static Object evalRateDerivative(SpreadsheetController c, 
                                             EvalScope e, Vector args)
    {
        if (args.size() < 3)
            return (LevelCode.LEVEL_2);
        double periods = 0.0, periodicPayment =0.0,presentValue =0.0,
          futureValue=0.0, rate = 0.0;
        Object arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(0), 256);
        if (arg1 instanceof LevelCode)
            return arg1;
        else
          rate = ((DoubleHolder) arg1).value;
        arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(1), 256);
        if (arg1 instanceof LevelCode)
            return arg1;
        else
          periods = ((DoubleHolder) arg1).value;
        arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(2), 256);
        if (arg1 instanceof LevelCode)
            return arg1;
        else
          presentValue = ((DoubleHolder) arg1).value;
        if (args.size() > 3) {
            arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(3), 256);
            if (arg1 instanceof LevelCode)
                return arg1;
            else
                if (arg1 instanceof NumericPlaceholder)
                    futureValue = 0;
                else
                    futureValue = ((DoubleHolder) arg1).value;
        }
        if (args.size() > 4) {
            arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(4), 256);
            if (arg1 instanceof LevelCode)
                return arg1;
            else
                if (arg1 instanceof NumericPlaceholder)
                    periodicPayment = 0;
                else
                    periodicPayment = ((DoubleHolder) arg1).value;
        }
        // Example: rate 0.1, periods 2, presentValue 100, no optional arguments: factor 2.1, b
        // 1.21, result -210 / 1.21 = -173.55.
        double t = periodicPayment != 0 ? 1.0 :0.0,b = MathFunctions.powOnePlus(rate,periods);
        double rateDerivative  = (-1*futureValue-(rate*t+1)*presentValue*
          (rate != 0 ? (MathFunctions.powOnePlus(rate,periods)-1)/rate : periods))/b;
        // The division has already run; a zero b only selects LEVEL_1 instead of the computed
        // value.
        if (b == 0)
            return (LevelCode.LEVEL_1);
        else
            return (CellEvaluator.newNumber(rateDerivative));
    }
    /**
     * Sums values[it] * (1 + x) to the power values.length - it. With three values the exponents are
     * 3, 2 and 1, so no entry gets exponent 0. values.length is used and SampleHolder.count is not
     * read.
     */
    private static double polynomialValue(double x, FunctionParams fn)
    {
        SampleHolder pd = (SampleHolder)fn;
        double result = 0;
        for (int it = 0; it < pd.values.length; it++)
            result += pd.values[it]*MathFunctions.powOnePlus(x,pd.values.length-it);
        return (result);
    }
    /**
     * Solves rateF(rate) = 0 with Newton's method from the supplied or default guess. Arguments in
     * order: left, bottom, top, then optional right, count and initial guess. The answer is a
     * number only when rootSeekNewton succeeds; in every other case LEVEL_5 is returned.
     */
    private static Object evalHyperbolicRate(SpreadsheetController c, EvalScope e,
                                             Vector args)
    {
        Margins m = new Margins();
        LayoutMetrics l = new LayoutMetrics();
        m.right = 0.0;
        m.count = 0;
        Object z= CellEvaluator.resolveValue(c, e, args.elementAt(0), 256);
        if (z instanceof LevelCode)
            return (z);
        else
            m.left = ((DoubleHolder)z).value;
        z = CellEvaluator.resolveValue(c, e, args.elementAt(1),  256);
        if (z instanceof LevelCode)
            return (z);
        else
            m.bottom = ((DoubleHolder)z).value;
        z = CellEvaluator.resolveValue(c, e, args.elementAt(2),  256);
        if (z instanceof LevelCode)
            return (z);
        else
            m.top = ((DoubleHolder)z).value;
        if (args.size() > 3) {
            z = CellEvaluator.resolveValue(c, e, args.elementAt(3),  256);
            if (z instanceof LevelCode)
                return (z);
            else
                if (z instanceof NumericPlaceholder)
                    m.right =0;
                else
                    m.right = ((DoubleHolder)z).value;
        }
        if (args.size() > 4) {
            z = CellEvaluator.resolveValue(c, e, args.elementAt(4),  256);
            if (z instanceof LevelCode)
                return (z);
            else
                if (z instanceof NumericPlaceholder)
                    m.count=0;
                else
                    m.count = (int) ((DoubleHolder)z).value;
        }
        double initialGuess = 0.10;
        if (args.size() > 5) {
            z = CellEvaluator.resolveValue(c, e, args.elementAt(5),  256);
            if (z instanceof LevelCode)
                return (z);
            else
                if (z instanceof NumericPlaceholder)
                    initialGuess= .1;
                else
                    initialGuess = ((DoubleHolder)z).value;
        }
        // Validation runs only after all arguments are resolved, so an argument's own LevelCode
        // takes precedence over these checks.
        if (m.left <= 0)
          return (LevelCode.LEVEL_5);
        if (m.count != 0 && m.count != 1)
          return (LevelCode.LEVEL_2);
        if (m.right == 0 && m.bottom == 0)
          return (LevelCode.LEVEL_5);
        // rateF divides by rate, so a starting rate of 0 is moved to 0.1.
        if (initialGuess == 0.0)
          initialGuess = .1;

        l.hasNeg = false;
        l.hasPos = false;
        l.lowerBound = -1.0e10;
        l.upperBound = 1.0e10;
        l.tolerance = 1.0e-10;

          // keep the search range where the power terms stay finite
          l.lowerBound = Math.max(l.lowerBound, -1.0*MathFunctions.pow(1.7976931348623157E298,1/m.left)+1.0);
          l.upperBound = Math.min(l.upperBound, MathFunctions.pow(1.7976931348623157E298,1.0/m.left)-1.0);
        // Newton on rateF (type 2) with rateFDerivative (type 3), at most 100 steps.
        int code = rootSeekNewton(2, 3, l, m, initialGuess, 100);
        if (code != 0) {
            for (int j = 2; (l.hasNeg != true|| l.hasPos != true); j *= 2) {
                if (j >= 100)
                    break;
                testPoint(2,l,m,j*initialGuess);
                testPoint(2,l,m,initialGuess/j);
            }
        }
        // code still holds the Newton result here; the probes above only change l.
        return (code == 0?(Object)CellEvaluator.newNumber(l.result):(Object)LevelCode.LEVEL_5);
    }
    /**
     * With three values the sum is 3*v0*power(x, 2) + 2*v1*power(x, 1) + v2; the last entry adds
     * its constant term.
     */
    private static double polynomialDerivative(double x, FunctionParams fn)
    {
        SampleHolder pd = (SampleHolder)fn;
        double result = 0;
        // Each term is the derivative with respect to x of values[it] * (1+x)^k with k = length -
        // it, so rootSeekNewton pairs this with polynomialValue as n = 1.
        for (int it = 0; it < pd.values.length; it++)
            result += pd.values[it]*(pd.values.length-it)*
                MathFunctions.powOnePlus(x,pd.values.length-it-1);
        return (result);
    }
    /**
     * Arguments in order: rate, periods, presentValue, then optional futureValue and
     * periodicPayment flag. Returns -((1+rate)^periods * futureValue + (rate * t + 1) *
     * presentValue * factor), with factor the annuity factor, or periods when rate is 0.
     */
    private static Object evalFutureValue(SpreadsheetController c, EvalScope e,
                                          Vector args)
    {
        if (args.size() < 3)
            return (LevelCode.LEVEL_2);
        double presentValue = 0.0, periods=0.0, periodicPayment = 0.0, rate = 0.0,
          futureValue =0.0;
        Object arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(0), 256);
        if (arg1 instanceof LevelCode)
            return (arg1);
        else
            rate = ((DoubleHolder)arg1).value;
        arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(1),  256);
        if (arg1 instanceof LevelCode)
            return (arg1);
        else
            periods = ((DoubleHolder)arg1).value;
        arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(2),  256);
        if (arg1 instanceof LevelCode)
            return (arg1);
        else
            presentValue = ((DoubleHolder)arg1).value;
        if (args.size() > 3) {
            arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(3), 256);
            if (arg1 instanceof LevelCode)
                return (arg1);
            else
                if (arg1 instanceof NumericPlaceholder)
                    futureValue = 0;
                else
                    futureValue = ((DoubleHolder)arg1).value;
        }
        if (args.size() > 4) {
            arg1 = CellEvaluator.resolveValue(c, e, args.elementAt(4),  256);
            if (arg1 instanceof LevelCode)
                return (arg1);
            else
                if (arg1 instanceof NumericPlaceholder)
                    periodicPayment = 0;
                else
                    periodicPayment = ((DoubleHolder)arg1).value;
        }
        double t = periodicPayment != 0 ? 1 : 0.0;
        // Example: rate 0.1, periods 2, presentValue 100, futureValue 1000, no flag: 1.21 * 1000 +
        // 100 * 2.1 = 1420, returned as -1420. With rate 0 it is 1000 + 100 * 2 = 1200, returned
        // as -1200.
        double result = MathFunctions.powOnePlus(rate,periods)*futureValue+(rate*t+1)*presentValue  *
          (rate != 0 ?  (MathFunctions.powOnePlus(rate,periods)-1)/rate:periods);
        return (CellEvaluator.newNumber(result*-1));
    }
    /**
     * Arguments in order: poolRate, poolCurrent, originalPool, poolLife and optional impliedLoss
     * (default 2). Returns the drop from the value after poolLife - 1 steps of multiplying by 1 -
     * impliedLoss / originalPool to the value after poolLife steps, with the second value floored
     * at poolCurrent and the answer floored at 0.
     */
    private static Object evalRangeLoss(SpreadsheetController c, EvalScope e, Vector args)
    {
        double poolRate = 0, poolCurrent = 0,originalPool = 0,poolLife =0,
          impliedLoss = 2;
        Object z = CellEvaluator.resolveValue(c, e, args.elementAt(0),  256);
        if (z instanceof LevelCode)
            return (z);
        else
            poolRate = ((DoubleHolder)z).value;
        z = CellEvaluator.resolveValue(c, e, args.elementAt(1),  256);
        if (z instanceof LevelCode)
            return (z);
        else
            poolCurrent = ((DoubleHolder)z).value;
        z = CellEvaluator.resolveValue(c, e, args.elementAt(2),  256);
        if (z instanceof LevelCode)
            return (z);
        else
            originalPool = ((DoubleHolder)z).value;
        z = CellEvaluator.resolveValue(c, e, args.elementAt(3),  256);
        if (z instanceof LevelCode)
            return (z);
        else
            poolLife = ((DoubleHolder)z).value;
        if (args.size() > 4) {
            z = CellEvaluator.resolveValue(c, e, args.elementAt(4), 256);
            if (z instanceof LevelCode)
                return (z);
            else
                if (z instanceof NumericPlaceholder)
                    impliedLoss = 2;
                else
                    impliedLoss = ((DoubleHolder)z).value;
        }
        // Negative amounts, a non-positive poolLife or impliedLoss, and a poolLife beyond
        // originalPool all give LEVEL_5.
        if (poolRate < 0 || poolCurrent < 0 || originalPool < 0 ||
            poolLife <= 0 || impliedLoss <= 0 || poolLife > originalPool)
              return (LevelCode.LEVEL_5);
        // When poolCurrent already reaches poolRate there is nothing left to remove, so the result
        // is 0.
        if (poolCurrent >= poolRate)
          return (CellEvaluator.newNumber(0));
        // Example: poolRate 1000, poolCurrent 100, originalPool 5, impliedLoss 2 gives a factor of
        // 0.6; poolLife 1 yields 1000 - 600 = 400, and poolLife 2 yields 600 - 360 = 240.
        double lifetimeDepreciation = poolRate*impliedLoss/originalPool,
          depreciationOfNextYear = poolLife > 1 ?
            poolRate*MathFunctions.pow(1.0-impliedLoss/originalPool,poolLife-1.0) : poolRate;
        double lifetimeDepreciationFromNewPoolRate = poolRate*
          MathFunctions.pow(1.0-impliedLoss/originalPool,poolLife);
        // Flooring at poolCurrent stops the result from taking the value below poolCurrent.
        if (lifetimeDepreciationFromNewPoolRate < poolCurrent)
          lifetimeDepreciationFromNewPoolRate=poolCurrent;
        double
          result = depreciationOfNextYear-lifetimeDepreciationFromNewPoolRate;
        return(CellEvaluator.newNumber(result < 0?0 :result));
    }
    /**
     * Needs at least two arguments. The first gives the rate wt; each later argument adds values
     * to inputs, which are then summed with growing powers of 1 + wt as the divisor.
     */
    private static Object evalWeightedSum(SpreadsheetController c, EvalScope e,
                                          Vector args)
    {
        if (args.size() < 2)
          return (LevelCode.LEVEL_5);
        Object arg = args.elementAt(0);
        // The first argument is not passed through resolveValue: a Bounds3D reads only its minX,
        // minY, minZ corner, a CellAddress reads its one cell, and anything that is not a
        // DoubleHolder gives LEVEL_2.
        if (arg instanceof Bounds3D) {
            Bounds3D b2 = (Bounds3D) arg;
            arg = CellEvaluator.cellValue(c,b2.minX, b2.minY, b2.minZ);
        } else
            if (arg instanceof CellAddress) {
                CellAddress s2 = (CellAddress) arg;
                arg = CellEvaluator.cellValue(c,s2.start, s2.end, s2.line);
            } else
                if(! (arg instanceof DoubleHolder))
                    arg =null;
        if (!(arg instanceof DoubleHolder))
          return (LevelCode.LEVEL_2);
        double wt = ((DoubleHolder)arg).value;
        Vector inputs = new Vector();
        for (int z = 1; z < args.size(); z++) {
            arg = args.elementAt(z);
            // Single cells holding a NumericPlaceholder or any non-number are skipped; argument
            // types other than the three tested add nothing.
            if (arg instanceof CellAddress) {
                CellAddress s2 = (CellAddress) arg;
                arg = CellEvaluator.cellValue(c, s2.start, s2.end, s2.line);
                if (arg instanceof NumericPlaceholder)
                    continue;
                if (arg instanceof DoubleHolder)
                    inputs.addElement(arg);
                else
                    continue;
            } else
                if (arg instanceof Bounds3D)
                    CellEvaluator.collectCells(c, (Bounds3D) arg, inputs,
                                   777);
                else
                    if (arg instanceof DoubleHolder)
                      inputs.addElement(arg);
        }
        if (inputs.size() == 0)
            return (LevelCode.LEVEL_2);
        // Example: wt 0.1 and inputs 110, 121 give 110 / 1.1 + 121 / 1.21 = 100 + 100 = 200.
        double result = 0;
        // Input z is divided by (1 + wt) to the power z + 1, so the first value gets exponent 1
        // and the second gets 2, which makes input order matter. The instanceof test skips
        // anything collectCells added that is not a DoubleHolder.
        for (int z = 0; z < inputs.size(); z++)
            if (inputs.elementAt(z) instanceof DoubleHolder)
              result +=((DoubleHolder) inputs.elementAt(z)).value/
                MathFunctions.powOnePlus(wt,z+1);
        return (CellEvaluator.newNumber(result));
    }
    /**
     * Finds x where the sum of values[k] * (1+x)^(n-k) over the range's values is 0, starting from
     * an optional guess (default 0.1). Example: values -100 and 110 give -100 * (1+x)^2 + 110 *
     * (1+x), which is 0 at x = 0.1.
     */
    private static Object evalPolynomialRoot(SpreadsheetController c, EvalScope e,
                                             Vector args)
    {
        Vector inputs = new Vector();
        double initialGuess = .10;
        LayoutMetrics l= new LayoutMetrics();
        SampleHolder s2 = new SampleHolder();
        if (args.size() < 1)
          return (LevelCode.LEVEL_5);
        Object arg = args.elementAt(0);
        // Only a Bounds3D first argument supplies values; any other kind leaves inputs empty,
        // which gives LEVEL_5 below. A non-null return from collectCells gives LEVEL_2.
        if (arg instanceof Bounds3D) {
            Bounds3D row = (Bounds3D) arg;
            if (CellEvaluator.collectCells(c, row, inputs,777) != null)
              return (LevelCode.LEVEL_2);
        }
        if (inputs.size() < 2)
          return (LevelCode.LEVEL_5);
        if (args.size() > 1) {
            arg = CellEvaluator.resolveValue(c, e, args.elementAt(1),  256);
            if (arg instanceof LevelCode)
                return (arg);
            else
              initialGuess = ((DoubleHolder)arg).value;
        }
        boolean neg = false,pos =false;
        // For x > -1 every (1+x) power is positive, so values of one sign only cannot sum to 0;
        // zero entries count as neither sign.
        for (int z = 0; z < inputs.size(); z++) {
             if (((DoubleHolder)inputs.elementAt(z)).value > 0)
                 pos = true;
             else if (((DoubleHolder)inputs.elementAt(z)).value < 0)
               neg =true;
             if (pos == true && neg == true)
               break;
        }
        if (pos == false || neg == false)
            return (LevelCode.LEVEL_5);
        l.hasNeg = false;
        l.hasPos = false;
        l.lowerBound = -.05;
        l.upperBound = 1.0e10;
        l.tolerance = 1e-10;
        // The search starts at no lower than -0.05 and stays where (1+x) raised to the entry count
        // stays within range.
        l.lowerBound = Math.max(l.lowerBound, -1.0*MathFunctions.pow(1.7976931348623157E298,1.0/inputs.size())+1.0);
        l.upperBound = Math.min(l.upperBound, MathFunctions.pow(1.7976931348623157E298,1.0/inputs.size())-1.0);
         s2.values = new double[inputs.size()];
         for (int z = 0; z < inputs.size(); z++)
            s2.values[z] = ((DoubleHolder)inputs.elementAt(z)).value;
         s2.count = inputs.size();
         // Up to 50 Newton steps, then probing and bisection inside findRoot.
         int code = FinancialFunctions.findRoot(l,s2,initialGuess,50);
         if (code != 0) {
             // The retry widens the lower bound to -0.99 and reuses l, so the bracket points found
             // by the first attempt carry over.
             l.lowerBound = -.99;
             code = FinancialFunctions.findRoot(l,s2,initialGuess,50);
         }
         return (code == 0? (Object)CellEvaluator.newNumber(l.result):(Object)LevelCode.LEVEL_5);
    }
    /**
     * Arguments in order: rate, payment, present amount, then optional future amount and a flag.
     * Returns log(ratio) / log1p(rate), where ratio is ((1 + rate * t) * payment - future * rate)
     * / ((1 + rate * t) * payment + present * rate).
     */
    private static Object evalYieldRate(SpreadsheetController c, EvalScope e,
                                        Vector args)
    {
        double futureInterest = 0, periodInterset=0, annuityInterest=0,
          futureValue = 0, principal =0;
        Object arg = CellEvaluator.resolveValue(c, e, args.elementAt(0), 256);
        if (arg instanceof LevelCode)
            return (arg);
        else
            futureInterest = ((DoubleHolder)arg).value;
        arg = CellEvaluator.resolveValue(c, e, args.elementAt(1), 256);
        if (arg instanceof LevelCode)
            return (arg);
        else
            periodInterset = ((DoubleHolder)arg).value;
        arg = CellEvaluator.resolveValue(c, e, args.elementAt(2), 256);
        if (arg instanceof LevelCode)
            return (arg);
        else
            annuityInterest = ((DoubleHolder)arg).value;
        if (args.size() > 3) {
            arg = CellEvaluator.resolveValue(c, e, args.elementAt(3), 256);
            if (arg instanceof LevelCode)
                return (arg);
            else
                if (arg instanceof NumericPlaceholder)
                    futureValue = 0;
                else
                    futureValue = ((DoubleHolder)arg).value;
        }
        if (args.size() > 4) {
            arg = CellEvaluator.resolveValue(c, e, args.elementAt(4), 256);
            if (arg instanceof LevelCode)
                return (arg);
            else
                if (arg instanceof NumericPlaceholder)
                    principal = 0;
                else
                    principal = ((DoubleHolder)arg).value;
        }
        // A rate at or below -1 gives LEVEL_5; a zero rate with a zero payment gives LEVEL_1; any
        // zero payment gives LEVEL_5. The order matters, since the LEVEL_1 case also has a zero
        // payment.
        if (futureInterest <= -1)
          return (LevelCode.LEVEL_5);
        if (futureInterest == 0 && periodInterset ==0)
          return (LevelCode.LEVEL_1);
        if (periodInterset == 0)
          return (LevelCode.LEVEL_5);
        double t = principal == 0 ? 0 : 1;
        // With a zero rate the count is linear. Example: present 1000, future 0, payment -100
        // gives -(0 + 1000) / -100 = 10.
        if (futureInterest == 0 && periodInterset != 0)
          return (CellEvaluator.newNumber(-(futureValue + annuityInterest)/periodInterset));
        double result = ((1+futureInterest*t)*periodInterset-futureValue*futureInterest)/
          ((futureInterest*t+1)*periodInterset+annuityInterest*futureInterest);
        // Logarithm needs a positive ratio; a ratio at or below 0 gives LEVEL_2.
        if (result <= 0)
          return (LevelCode.LEVEL_2);
        return (CellEvaluator.newNumber((MathUtils.log(result))/MathFunctions.log1p(futureInterest)));
    }
    /**
     * Returns (net - debt) / equity, or LEVEL_1 for zero equity. Example: 100, 40, 20 gives 3.
     */
    private static Object evalSlackRatio(SpreadsheetController c, EvalScope e,
                                         Vector args)
    {
        Object arg = CellEvaluator.resolveValue(c, e, args.elementAt(0), 256);
        if (arg instanceof LevelCode)
            return (arg);
        double net = ((DoubleHolder)arg).value;
        arg = CellEvaluator.resolveValue(c, e, args.elementAt(1), 256);
        if (arg instanceof LevelCode)
            return (arg);
        double debt = ((DoubleHolder)arg).value;
        arg = CellEvaluator.resolveValue(c, e, args.elementAt(2), 256);
        if (arg instanceof LevelCode)
            return (arg);
        double equity = ((DoubleHolder)arg).value;
        if(equity == 0)
            return (LevelCode.LEVEL_1);
        else
            return (CellEvaluator.newNumber((net-debt)/equity));
    }
    /**
     * Returns the share of netBegin - netEnd assigned to period periodNum, weighted by periods -
     * periodNum + 1 out of periods * (periods + 1) / 2.
     */
    private static Object evalGrowthRatio(SpreadsheetController c, EvalScope e,
                                          Vector args)
    {
        Object arg = CellEvaluator.resolveValue(c, e, args.elementAt(0), 256);
        if (arg instanceof LevelCode)
            return (arg);
        double netBegin = ((DoubleHolder)arg).value;
        arg = CellEvaluator.resolveValue(c, e, args.elementAt(1), 256);
        if (arg instanceof LevelCode)
            return (arg);
        double netEnd = ((DoubleHolder)arg).value;
        arg = CellEvaluator.resolveValue(c, e, args.elementAt(2), 256);
        if (arg instanceof LevelCode)
            return (arg);
        double periods = ((DoubleHolder)arg).value;
        arg = CellEvaluator.resolveValue(c, e, args.elementAt(3), 256);
        if (arg instanceof LevelCode)
            return (arg);
        double periodNum=((DoubleHolder)arg).value;
        if (periods <= 0 || periodNum <= 0 || netEnd < 0 || periodNum > periods)
          return (LevelCode.LEVEL_5);
        // Example: netBegin 1000, netEnd 100, periods 4: period 1 gives 2 * 900 * 4 / 20 = 360 and
        // period 4 gives 90. The weights 4 + 3 + 2 + 1 = 10 make the four results sum to 900.
        return (CellEvaluator.newNumber(2*(netBegin-netEnd)*(periods-periodNum+1)/((1+periods)*periods)));
    }
    /**
     * Dispatches on the function index n; any index not listed returns LEVEL_2.
     */
    @Override
    public Object evaluate(SpreadsheetController c, EvalScope e, int n, Vector p)
    {
        switch (n) {
            case 11: return (evalWeightedSum(c,e,p));
            case 56: return(evalRateDerivative(c, e, p));
            case 57: return(evalFutureValue(c, e, p));
            case 58: return(evalYieldRate(c, e, p));
            case 59: return (evalDiscountSolve(c, e, p));
            case 60: return(evalHyperbolicRate(c, e, p));
            case 62: return(evalPolynomialRoot(c, e, p));
            case 142: return(evalSlackRatio(c, e, p));
            case 143: return(evalGrowthRatio(c, e, p));
            case 144: return(evalRangeLoss(c, e, p));
        }
        return (LevelCode.LEVEL_2);
    }

}
