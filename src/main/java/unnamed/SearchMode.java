/*
 * Lists the four search states: find, replace, replace all and none.
 */
package unnamed;

public enum SearchMode
{
    FIND,
    REPLACE,
    REPLACE_ALL,
    NONE
}
