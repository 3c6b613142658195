package com.quanetro.dxtg.ptg.pdf;

///////////////////////////////////////////////////////////////////////////
// CmapToCidTableK1
///////////////////////////////////////////////////////////////////////////
/**
 * This class help convert strings encoded according to a CMap's schemes into
 * strings mapped into character encodings defined by the CMap's CID String
 * Collection.
 */

class CmapToCidTableK1
{
    /**
     * Returns the character tables for the named CMap as a char[][] array
     * holding one or two char[] tables, or null if the name is not known.
     * @param cmapName The name of the CMap.
     * @return The character tables
     */

    public static char[][] getCmapToCidTable(String cmapName )
    {
        char[][] cmapToCidTables = null;

        if ( cmapName.equals( "" ) )
            cmapToCidTables = new char[][] { "".toCharArray() };
        else if ( cmapName.equals( "" ) )
            cmapToCidTables = new char[][] { "".toCharArray(),
                                                 "".toCharArray() };
        else if ( cmapName.equals( "" ) )
            cmapToCidTables = new char[][] { "".toCharArray() };
        else if ( cmapName.equals( "" ) )
            cmapToCidTables = new char[][] { "".toCharArray() };
        else if ( cmapName.equals( "" ) )
            cmapToCidTables = new char[][] { "".toCharArray(),
                                                 "".toCharArray() };
        else if ( cmapName.equals( "" ) )
            cmapToCidTables = new char[][] { "".toCharArray(),
                                                 "".toCharArray() };
        else if ( cmapName.equals( "" ) )
            cmapToCidTables = new  char[][] { "".toCharArray() };

        return cmapToCidTables;
    }



}
