package unnamed;

/**
 * Same shape as ParamList; values stays null until assigned.
 */
class ObjectArrayBox
{
    Object[] values;
}
