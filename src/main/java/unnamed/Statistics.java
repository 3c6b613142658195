/*
 * Static spreadsheet aggregates over a Vector whose elements are all cast to DoubleHolder. Results
 * are numbers built by CellEvaluator.newNumber, or LevelCode.LEVEL_1 when there are too few
 * values: mean and the population forms need one value, and the sample forms need two. sum, min,
 * max and product return 0 for an empty list. mean divides the result of sum,
 * sumOfSquaredDeviations builds on mean, and the variance and standard deviation functions build
 * on sumOfSquaredDeviations, passing a LevelCode through unchanged.
 */
package unnamed;

import java.util.Vector;

public class Statistics extends MathFunctions {

    /**
     * Private so the class is used only through its static methods.
     */
    private Statistics() {
    }

    /**
     * Divides the holder returned by sum in place: 2, 4 and 9 sum to 15 and give 5.
     */
    public static Object mean(Vector arguments) {
        Object result = null;

        int count = arguments.size();

        if (count == 0) {
            result = LevelCode.LEVEL_1;
        } else {
            result = sum(arguments);
            if (result instanceof LevelCode) {
                // Nothing
            } else {
                ((DoubleHolder) result).value /= count;
            }
        }

        return result;
    }

    /**
     * Adds the square of each value's distance from the mean: for 2, 4 and 9 with mean 5 this is 9
     * + 1 + 16 = 26. An empty list yields LEVEL_1 from mean.
     */
    public static Object sumOfSquaredDeviations(Vector arguments) {
        Object result = mean(arguments);
        int count = arguments.size();

        if (result instanceof LevelCode) {
        } else {
            double meanValue = ((DoubleHolder) result).value;
            double sum = 0.0;
            double doubleNew;

            for (int i = 0; i < count; i++) {
                doubleNew =
                        ((DoubleHolder) arguments.elementAt(i)).value -
                                meanValue;
                sum += doubleNew * doubleNew;
            }
            result = CellEvaluator.newNumber(sum);
        }
        return result;
    }

    public static Object min(Vector arguments) {
        DoubleHolder result;
        int count = arguments.size();

        if (count == 0) {
            result = CellEvaluator.newNumber(0.0);
        } else {
            double min = ((DoubleHolder) arguments.elementAt(0)).value;
            double next;

            for (int i = 1; i < count; i++) {
                next = ((DoubleHolder) arguments.elementAt(i)).value;
                min = next < min ? next : min;
            }
            result = CellEvaluator.newNumber(min);
        }
        return result;
    }

    public static Object max(Vector arguments) {
        DoubleHolder result;
        int count = arguments.size();

        if (count == 0) {
            result = CellEvaluator.newNumber(0.0);
        } else {
            double max = ((DoubleHolder) arguments.elementAt(0)).value;
            double next;

            for (int i = 1; i < count; i++) {
                next = ((DoubleHolder) arguments.elementAt(i)).value;
                max = next > max ? next : max;
            }
            result = CellEvaluator.newNumber(max);
        }
        return result;
    }

    /**
     * The running product starts at the first element, so 2, 3 and 4 give 24, while an empty list
     * gives 0 rather than 1.
     */
    public static Object product(Vector arguments) {
        DoubleHolder result;
        int count = arguments.size();

        if (count == 0) {
            result = CellEvaluator.newNumber(0.0);
        } else {
            double product = ((DoubleHolder) arguments.elementAt(0)).value;

            for (int i = 1; i < count; i++) {
                product *= ((DoubleHolder) arguments.elementAt(i)).value;
            }
            result = CellEvaluator.newNumber(product);
        }
        return result;
    }

    /**
     * Square root of the squared deviations over count - 1: for 2, 4 and 9 that is sqrt(26 / 2),
     * about 3.606.
     */
    public static Object sampleStdDev(Vector arguments) {
        Object result = null;
        int count = arguments.size();

        if (count <= 1) {
            result = LevelCode.LEVEL_1;
        } else {
            result = sumOfSquaredDeviations(arguments);
            if (result instanceof LevelCode) {
                // Nothing
            } else {
                result =
                        CellEvaluator.newNumber(Math.sqrt(((DoubleHolder) result).value / (count - 1)));
            }
        }

        return result;
    }

    /**
     * Square root of the squared deviations over count: for 2, 4 and 9 that is sqrt(26 / 3), about
     * 2.944.
     */
    public static Object populationStdDev(Vector arguments) {
        Object result = null;
        int count = arguments.size();

        if (count <= 0) {
            result = LevelCode.LEVEL_1;
        } else {
            result = sumOfSquaredDeviations(arguments);
            if (result instanceof LevelCode) {
                // Nothing
            } else {
                result =
                        CellEvaluator.newNumber(Math.sqrt(((DoubleHolder) result).value / count));
            }
        }

        return result;
    }

    public static Object sum(Vector arguments) {
        DoubleHolder result;
        int count = arguments.size();

        if (count == 0) {
            result = CellEvaluator.newNumber(0.0);
        } else {
            double sum = 0.0;

            for (int i = 0; i < count; i++) {
                sum += ((DoubleHolder) arguments.elementAt(i)).value;
            }
            // add the rounding error left in the plain sum
            double mean = sum / count;
            // The deviations from the computed mean total zero in exact arithmetic, so
            // deviationSum holds only floating-point residue: 2, 4 and 9 give 15, mean 5,
            // deviations -3, -1 and 4, and a result of 15.
            double deviationSum = 0.0;
            for (int i = 0; i < count; i++) {
                deviationSum +=
                        ((DoubleHolder) arguments.elementAt(i)).value - mean;
            }
            result = CellEvaluator.newNumber(sum + deviationSum);
        }
        return result;
    }

    /**
     * Divides the squared deviations in place by count - 1: 26 / 2 = 13 for 2, 4 and 9.
     */
    public static Object sampleVariance(Vector arguments) {
        Object result = null;
        int count = arguments.size();

        if (count <= 1) {
            result = LevelCode.LEVEL_1;
        } else {
            result = sumOfSquaredDeviations(arguments);
            if (result instanceof LevelCode) {
                // Nothing
            } else {
                ((DoubleHolder) result).value /= count - 1;
            }
        }

        return result;
    }

    /**
     * Divides the squared deviations in place by count: 26 / 3, about 8.667, for 2, 4 and 9.
     */
    public static Object populationVariance(Vector arguments) {
        Object result = null;
        int count = arguments.size();

        if (count <= 0) {
            result = LevelCode.LEVEL_1;
        } else {
            result = sumOfSquaredDeviations(arguments);
            if (result instanceof LevelCode) {
                // Nothing
            } else {
                ((DoubleHolder) result).value /= count;
            }
        }

        return result;
    }
}
