package com.quanetro.dxtg.ptg.pdf;

/**
 * Encoding to CID mapping tables for the Korean (KSC) CMaps.
 */
class CmapToCidTableK1
{
	private static final String KSCms_UHC_V    =  "";
	private static final String KSCms_UHC_HW_V =  "";
	private static final String KSCpc_EUC_H    =  "";
}
