/*
 * Package-private holder of patterns, names, affix strings and delimiter characters, with no
 * behavior.
 */
package unnamed;

class ParseTable {
   char[][] patterns;

   String[] names;
   String prefix;
   String suffix;
   char openChar;
   char closeChar;
   char separatorChar;
}
