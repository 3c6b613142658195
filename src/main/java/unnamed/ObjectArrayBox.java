package unnamed;

/**
 * Same shape as ObjectArrayHolder; values stays null until assigned.
 */
class ObjectArrayBox
{
    Object[] values;
}
