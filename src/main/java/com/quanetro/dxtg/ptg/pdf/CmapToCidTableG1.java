/*
 * Declares a package-private class holding five private static final string constants, readable
 * only within it.
 */
package com.quanetro.dxtg.ptg.pdf;

class CmapToCidTableG1 {

	private static final String GB_EUC_H = "";
	private static final String GB_EUC_V = "";
	private static final String GBpc_EUC_H = "";
	private static final String GBpc_EUC_V = "";
	private static final String GBKp_EUC_V = "";
}
