/*
 * Plain holder of a count and four edge values, passed as FunctionParams.
 */
package unnamed;

class Margins implements FunctionParams
{
    int count;
    double left;
    double top;
    double right;
    double bottom;
}
