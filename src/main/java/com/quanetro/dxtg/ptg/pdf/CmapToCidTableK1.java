package com.quanetro.dxtg.ptg.pdf;

/**
 * Encoding to CID mapping tables for the Korean (KSC) CMaps.
 */
class CmapToCidTableK1
{
	private static final String KSCms_UHC_V    =  "";
	private static final String KSCms_UHC_HW_V =  "";
	private static final String KSCpc_EUC_H    =  "";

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
