/*
 * Holds an array of doubles alongside an int count kept apart from the array's length.
 */
package unnamed;

class SampleHolder implements FunctionParams
{   
    double[] values;
    int count;
}
