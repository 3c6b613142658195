/*
 * Looks up every build-variant setting from one static int, Defaults.level, which selects one of
 * 37 variants numbered 0 to 36. Parallel arrays indexed by level give button identifiers,
 * version-check and what's-new keys, web codes and product/licence code pairs, while switch
 * statements map the level to display names, suffixes, status texts and variant codes. Device
 * model lists let isKnownDevice compare the Build fields against the models accepted for a level.
 * For a few levels, storage helpers pick a writable root and cache a writable data directory in
 * static fields. Direct array getters throw ArrayIndexOutOfBoundsException for a level outside 0
 * to 36.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import com.sellazo.docstogo.R;

/**
 * Holds only static members, so every caller shares the same tables and the same cached directory
 * and annotation state.
 */
public class ProductConfig {
	/**
	 * Indexed directly by Defaults.level, so it must keep exactly 37 entries, one per level, in
	 * level order. Entries holding "N/A" are returned as they are by getBuyButtonId and
	 * getBuyButtonKey, and nothing here filters them out.
	 */
	public static String[] buyButtonIds = {
		"N/A",
		"DTGAndroidMarketBuyButton",
		"DTGAndroidHuaweiBundleBuyButton",
		"DTGAndroidHuaweiBundle2BuyButton",
		"DTGAndroidFoxconnBundle1BuyButton",
		"DTGAndroidFoxconnBundle2BuyButton",
		"N/A",
		"DTGAndroidAcerBundle1BuyButton",
		"DTGAndroidLenovoBundle1BuyButton",
		"DTGAndroidPartnerEval2BuyButton",
		"DTGAndroidDVZdirectBuyButton",
		"DTGAndroidFET1BuyButton",
		"DTGAndroidMoto1BuyButton",
		"DTGAndroidZTEBundle1BuyButton",
		"N/A",
		"N/A",
		"DTGAndroidFoxconnBundle3BuyButton",
		"DTGAndroidESD1BuyButton",
		"DTGAndroidToshibaBundle1BuyButton",
		"N/A",
		"DTGAndroidTCTBundle1BuyButton",
		"DTGAndroidSharpBundle2BuyButton",
		"DTGAndroidPartnerEval2BuyButton",
		"N/A",
		"DTGAndroidSharpBundle3BuyButton",
		"DTGAndroidQuaneTroStoreBuyButton",
		"DTGAndroidVerizonStoreBuyButton",
		"DTGAndroidPdassiStoreBuyButton",
		"N/A",
		"N/A",
		"DTGAndroidAmazonStoreBuyButton",
		"N/A",
		"N/A",
		"N/A",
		"N/A",
		"DTGAndroid3mBundle1BuyButton",
		"N/A"
	};
	
	/**
	 * Read by getRateButtonId with Defaults.level as the index. Adding a level means appending an
	 * entry here and to every other per-level array at the same position.
	 */
	public static String rateButtonIds[] = {
		"N/A",
		"DTGAndroidMarketRateButton",
		"DTGAndroidHuaweiBundleRateButton",
		"DTGAndroidHuaweiBundle2RateButton",
		"DTGAndroidFoxconnBundle1RateButton",
		"DTGAndroidFoxconnBundle2RateButton",
		"DTGAndroidPartnerEvalRateButton",
		"DTGAndroidAcerBundle1RateButton",
		"DTGAndroidLenovoBundle1RateButton",
		"DTGAndroidPartnerEval2RateButton",
		"DTGAndroidDVZdirectRateButton",
		"DTGAndroidFET1RateButton",
		"DTGAndroidMoto1RateButton",
		"DTGAndroidZTEBundle1RateButton",
		"DTGAndroidEDGEBundle1RateButton",
		"DTGAndroidSharpBundle1RateButton",
		"DTGAndroidFoxconnBundle3RateButton",
		"DTGAndroidESD1RateButton",
		"DTGAndroidToshibaBundle1RateButton",
		"DTGAndroidKaserBundle1RateButton",
		"DTGAndroidTCTBundle1RateButton",
		"DTGAndroidSharpBundle2RateButton",
		"DTGAndroidPartnerEval2RateButton",
		"DTGAndroidHuaweiBundle3RateButton",
		"DTGAndroidSharpBundle3RateButton",
		"DTGAndroidQuaneTroStoreRateButton",
		"DTGAndroidVerizonStoreRateButton",
		"DTGAndroidPdassiStoreRateButton",
		"DTGAndroidZTEBundle2RateButton",
		"DTGAndroidMotoBundle1RateButton",
		"DTGAndroidAmazonStoreRateButton",
		"DTGAndroidLenovoU1Bundle1RateButton",
		"DTGAndroidPCTBundle1RateButton",
		"DTGAndroidKeenHighBundle1RateButton",
		"DTGAndroidBrimagBundle1RateButton",
		"DTGAndroid3mBundle1RateButton",
		"DTGAndroidBligearBundle1RateButton"
	};
	
	/**
	 * Read by getMoreButtonId with Defaults.level as the index. Its order must match the other
	 * per-level arrays.
	 */
	public static String[] moreButtonIds = {
		"N/A",
		"DTGAndroidMarketMoreButton",
		"DTGAndroidHuaweiBundleMoreButton",
		"DTGAndroidHuaweiBundle2MoreButton",
		"DTGAndroidFoxconnBundle1MoreButton",
		"DTGAndroidFoxconnBundle2MoreButton",
		"DTGAndroidPartnerEvalMoreButton",
		"DTGAndroidAcerBundle1MoreButton",
		"DTGAndroidLenovoBundle1MoreButton",
		"DTGAndroidPartnerEval2MoreButton",
		"DTGAndroidDVZdirectMoreButton",
		"DTGAndroidFET1MoreButton",
		"DTGAndroidMoto1MoreButton",
		"DTGAndroidZTEBundle1MoreButton",
		"DTGAndroidEDGEBundle1MoreButton",
		"DTGAndroidSharpBundle1MoreButton",
		"DTGAndroidFoxconnBundle3MoreButton",
		"DTGAndroidESD1MoreButton",
		"DTGAndroidToshibaBundle1MoreButton",
		"DTGAndroidKaserBundle1MoreButton",
		"DTGAndroidTCTBundle1MoreButton",
		"DTGAndroidSharpBundle2MoreButton",
		"DTGAndroidPartnerEval2MoreButton",
		"DTGAndroidHuaweiBundle3MoreButton",
		"DTGAndroidSharpBundle3MoreButton",
		"DTGAndroidQuaneTroStoreMoreButton",
		"DTGAndroidVerizonStoreMoreButton",
		"DTGAndroidPdassiStoreMoreButton",
		"DTGAndroidZTEBundle2MoreButton",
		"DTGAndroidMotoBundle1MoreButton",
		"DTGAndroidAmazonStoreMoreButton",
		"DTGAndroidLenovoU1Bundle1MoreButton",
		"DTGAndroidPCTBundle1MoreButton",
		"DTGAndroidKeenHighBundle1MoreButton",
		"DTGAndroidBrimagBundle1MoreButton",
		"DTGAndroid3mBundle1MoreButton",
		"DTGAndroidBligearBundle1MoreButton"
	};
	
	/**
	 * Read by getFeedbackButtonId with Defaults.level as the index. Like the other per-level
	 * arrays, it has 37 entries for levels 0 to 36.
	 */
	public static String[] feedbackButtonIds = {
		"N/A",
		"DTGAndroidMktViewerFeedback",
		"DTGAndroidHuaweiBundleFeedback",
		"DTGAndroidHuaweiBundle2Feedback",
		"DTGAndroidFoxconnBundle1Feedback",
		"DTGAndroidFoxconnBundle2Feedback",
		"DTGAndroidPartnerEvalFeedback",
		"DTGAndroidAcerBundle1Feedback",
		"DTGAndroidLenovoBundle1Feedback",
		"DTGAndroidPartnerEval2Feedback",
		"DTGAndroidDVZdirectFeedback",
		"DTGAndroidFET1Feedback",
		"DTGAndroidMoto1Feedback",
		"DTGAndroidZTEBundle1Feedback",
		"DTGAndroidEDGEBundle1Feedback",
		"DTGAndroidSharpBundle1Feedback",
		"DTGAndroidFoxconnBundle3Feedback",
		"DTGAndroidESD1Feedback",
		"DTGAndroidToshibaBundle1Feedback",
		"DTGAndroidKaserBundle1Feedback",
		"DTGAndroidTCTBundle1Feedback",
		"DTGAndroidSharpBundle2Feedback",
		"DTGAndroidPartnerEval2Feedback",
		"DTGAndroidHuaweiBundle3Feedback",
		"DTGAndroidSharpBundle3Feedback",
		"DTGAndroidQuaneTroStoreFeedback",
		"DTGAndroidVerizonStoreFeedback",
		"DTGAndroidPdassiStoreFeedback",
		"DTGAndroidZTEBundle2Feedback",
		"DTGAndroidMotoBundle1Feedback",
		"DTGAndroidAmazonStoreFeedback",
		"DTGAndroidLenovoU1Bundle1Feedback",
		"DTGAndroidPCTBundle1Feedback",
		"DTGAndroidKeenHighBundle1Feedback",
		"DTGAndroidBrimagBundle1Feedback",
		"DTGAndroid3mBundle1Feedback",
		"DTGAndroidBligearBundle1Feedback"
	};
	
	/**
	 * Read by getVersionCheckerKey. Indexes 0 and 10 hold the same key, so those two levels share
	 * one version-check entry.
	 */
	public static String[] versionCheckerKeys = {
		"versioncheckerDTGAndroidDVZdirect",
		"versioncheckerDTGAndroidMarketStd",
		"versioncheckerDTGAndroidHuaweiBundle",
		"versioncheckerDTGAndroidHuaweiBundle2",
		"versioncheckerDTGAndroidFoxconnBundle1",
		"versioncheckerDTGAndroidFoxconnBundle2",
		"versioncheckerDTGAndroidPartnerEval",
		"versioncheckerDTGAndroidAcerBundle1",
		"versioncheckerDTGAndroidLenovoBundle1",
		"versioncheckerDTGAndroidPartnerEval2",
		"versioncheckerDTGAndroidDVZdirect",
		"versioncheckerDTGAndroidFET1",
		"versioncheckerDTGAndroidMoto1",
		"versioncheckerDTGAndroidZTEBundle1",
		"versioncheckerDTGAndroidEDGEBundle1",
		"versioncheckerDTGAndroidSharpBundle1",
		"versioncheckerDTGAndroidFoxconnBundle3",
		"versioncheckerDTGAndroidESD1",
		"versioncheckerDTGAndroidToshibaBundle1",
		"versioncheckerDTGAndroidKaserBundle1",
		"versioncheckerDTGAndroidTCTBundle1",
		"versioncheckerDTGAndroidSharpBundle2",
		"versioncheckerDTGAndroidPartnerEval2",
		"versioncheckerDTGAndroidHuaweiBundle3",
		"versioncheckerDTGAndroidSharpBundle3",
		"versioncheckerDTGAndroidQuaneTroStore",
		"versioncheckerDTGAndroidVerizonStore",
		"versioncheckerDTGAndroidPdassiStore",
		"versioncheckerDTGAndroidZTEBundle2",
		"versioncheckerDTGAndroidMotoBundle1",
		"versioncheckerDTGAndroidAmazonStore",
		"versioncheckerDTGAndroidLenovoU1Bundle1",
		"versioncheckerDTGAndroidPCTBundle1",
		"versioncheckerDTGAndroidKeenHighBundle1",
		"versioncheckerDTGAndroidBrimagBundle1",
		"versioncheckerDTGAndroid3mBundle1",
		"versioncheckerDTGAndroidBligearBundle1"
	};
	
	/**
	 * Read by getWhatsNewKey with Defaults.level as the index. Indexes 0 and 10 share a key, as
	 * they do in versionCheckerKeys.
	 */
	public static String[] whatsNewKeys = {
		"whatsNewReleaseNotesDTGAndroidDVZdirect",
		"whatsNewReleaseNotesDTGAndroidMarket",
		"whatsNewReleaseNotesDTGAndroidHuaweiBundle",
		"whatsNewReleaseNotesDTGAndroidHuaweiBundle2",
		"whatsNewReleaseNotesDTGAndroidFoxconnBundle1",
		"whatsNewReleaseNotesDTGAndroidFoxconnBundle2",
		"whatsNewReleaseNotesDTGAndroidPartnerEval",
		"whatsNewReleaseNotesDTGAndroidAcerBundle1",
		"whatsNewReleaseNotesDTGAndroidLenovoBundle1",
		"whatsNewReleaseNotesDTGAndroidPartnerEval2",
		"whatsNewReleaseNotesDTGAndroidDVZdirect",
		"whatsNewReleaseNotesDTGAndroidFET1",
		"whatsNewReleaseNotesDTGAndroidMoto1",
		"whatsNewReleaseNotesDTGAndroidZTEBundle1",
		"whatsNewReleaseNotesDTGAndroidEntourageBundle1",
		"whatsNewReleaseNotesDTGAndroidSharpBundle1",
		"whatsNewReleaseNotesDTGAndroidFoxconnBundle3",
		"whatsNewReleaseNotesDTGAndroidESD1",
		"whatsNewReleaseNotesDTGAndroidToshibaBundle1",
		"whatsNewReleaseNotesDTGAndroidKaserBundle1",
		"whatsNewReleaseNotesDTGAndroidTCTBundle1",
		"whatsNewReleaseNotesDTGAndroidSharpBundle2",
		"whatsNewReleaseNotesDTGAndroidPartnerEval2",
		"whatsNewReleaseNotesDTGAndroidHuaweiBundle3",
		"whatsNewReleaseNotesDTGAndroidSharpBundle3",
		"whatsNewReleaseNotesDTGAndroidQuaneTroStore",
		"whatsNewReleaseNotesDTGAndroidVerizonStore",
		"whatsNewReleaseNotesDTGAndroidPdassiStore",
		"whatsNewReleaseNotesDTGAndroidZTEBundle2",
		"whatsNewReleaseNotesDTGAndroidMotoBundle1",
		"whatsNewReleaseNotesDTGAndroidAmazonStore",
		"whatsNewReleaseNotesDTGAndroidLenovoU1Bundle1",
		"whatsNewReleaseNotesDTGAndroidPCTBundle1",
		"whatsNewReleaseNotesDTGAndroidKeenHighBundle1",
		"whatsNewReleaseNotesDTGAndroidBrimagBundle1",
		"whatsNewReleaseNotesDTGAndroid3mBundle1",
		"whatsNewReleaseNotesDTGAndroidBligearBundle1"
	};
	
	/**
	 * Read by getWebCode. Several levels share a code: for example, indexes 6, 9 and 22 all give
	 * "WCEVAL", and 15, 21 and 24 all give the same code.
	 */
	public static String[] webCodes = {
		"WCDVZD",
		"WCAMKT",
		"WCHWB1",
		"WCHWB2",
		"WCFCB1",
		"WCFCB2",
		"WCEVAL",
		"WCACB1",
		"WCLVB1",
		"WCEVAL",
		"WCDVZD",
		"WCFET1",
		"WCMTB1",
		"WCZTE1",
		"WCEDGE",
		"WCSHRP",
		"WCFCB3",
		"WCESD1",
		"WCTOB1",
		"WCKASR",
		"WCTCTM",
		"WCSHRP",
		"WCEVAL",
		"WCHWB3",
		"WCSHRP",
		"WCDDIR",
		"WCVCST",
		"WCPDSS",
		"WCZTE2",
		"WCMOT1",
		"WCAMZN",
		"WCLVB2",
		"WCPCTR",
		"WCKEEN",
		"WCBRMG",
		"WC3M01",
		"WCBLIG"
	};
	
	/**
	 * Each row belongs to one level. Column 0 is returned by getProductCode and column 1 by
	 * getLicenseKey. Rows 9 and 22 are identical, so those levels report the same pair.
	 */
	public static String[][] productCodePairs = {
		{ "12300006-8097", "" },
		{ "4234658-2613", "DEMO" },
		{ "4234446-6289", "none" },
		{ "4234572-7771", "none" },
		{ "4234513-2886", "none" },
		{ "4234584-9546", "none" },
		{ "12300035-3224", "none" },
		{ "4234590-1436", "none" },
		{ "4234587-4088", "none" },
		{ "12300039-6522", "none" },
		{ "4234511-6147", "0F9D-400025ED9D75" },
		{ "4234593-9664", "QM9D-4000F0DD2K83" },
		{ "4234633-6519", "899D-40000A2MA9EM" },
		{ "4234596-5844", "none" },
		{ "4234599-3920", "none" },
		{ "4234602-1956", "none" },
		{ "4234608-7475", "none" },
		{ "4234610-4612", "729D-4000D0A7E38E" },
		{ "4234625-6831", "none" },
		{ "4234630-7335", "none" },
		{ "4234637-0233", "none" },
		{ "4234639-0678", "none" },
		{ "12300039-6522", "none" },
		{ "4234648-7541", "none" },
		{ "4234651-0797", "none" },
		{ "4234654-9201", "DEMO" },
		{ "4234655-0977", "DEMO" },
		{ "4234660-6481", "DEMO" },
		{ "4234659-5329", "none" },
		{ "4234662-8116", "none" },
		{ "4234663-6626", "DEMO" },
		{ "4234665-8925", "none" },
		{ "4234666-8667", "none" },
		{ "4234668-7582", "none" },
		{ "4234669-2708", "none" },
		{ "4234670-2900", "none" },
		{ "4234671-8143", "none" }
	};
	
	/**
	 * Nothing is instance-specific, so an object of this class carries no state.
	 */
	public ProductConfig() {
		
	}
	
	public static String productIdFirst = "4234605-0843";
	public static String productIdSecond = "4234632-5031";
	public static String productIdThird = "4234656-8310";
	public static String productIdFourth = "4234657-5556";
	public static String productIdFifth = "4234661-9418";
	public static String productIdSixth = "4234664-4946";
	public static String productIdSeventh = "4234440-9582";
	public static String productIdSpecial = "C89C-4000KQD9E2A8";
	public static String productIdEighth = "4234451-5351";
	public static String productIdNinth = "4234627-7470";
	
	public static String versionOne = "1.000";
	public static String versionTwo = "2.000";
	public static String versionTwoPointFive = "2.500";
	
	/**
	 * Each string below is returned by getVariantCode for one or more levels. Several hold the
	 * same text, so levels 1, 17, 25, 26, 27 and 30 all report one viewer code.
	 */
	public static String stdCode = "DXTG-STD-AND";
	public static String viewerCode = "DXTG-VWR-AND";
	public static String level2Code = "DXTG-AND-HUA1";
	public static String level3Code = "DXTG-AND-HUA2";
	public static String level4Code = "DXTG-AND-FOX1";
	public static String level5Code = "DXTG-AND-FOX2";
	public static String partnerEvalCode = "DXTG-AND-PART1";
	public static String level7Code = "DXTG-AND-ACER1";
	public static String level8Code = "DXTG-AND-LENV1";
	public static String partnerEval2Code = "DXTG-AND-PART2";
	public static String level10Code = "DXTG-AND-DVZ";
	public static String level11Code = "DXTG-AND-FET1";
	public static String level12Code = "DXTG-AND-MOTO1";
	public static String level13Code = "DXTG-AND-ZTE1";
	public static String level14Code = "DXTG-AND-ENTR1";
	public static String level15Code = "DXTG-AND-SHARP1";
	public static String level16Code = "DXTG-AND-FOX3";
	public static String viewerCodeAlt = "DXTG-VWR-AND";
	public static String level18Code = "DXTG-AND-TOSH1";
	public static String level19Code = "DXTG-AND-KASER";
	public static String level20Code = "DXTG-AND-TCT1";
	public static String level21Code = "DXTG-AND-SHARP2";
	public static String level23Code = "DXTG-AND-HUA3";
	public static String level24Code = "DXTG-AND-SHARP3";
	public static String viewerCodeB = "DXTG-VWR-AND";
	public static String viewerCodeC = "DXTG-VWR-AND";
	public static String viewerCodeD = "DXTG-VWR-AND";
	public static String level28Code = "DXTG-AND-ZTE2";
	public static String level29Code = "DXTG-AND-MOTO";
	public static String viewerCodeE = "DXTG-VWR-AND";
	public static String level31Code = "DXTG-AND-LENV1";
	public static String level32Code = "DXTG-AND-PCTRSR";
	public static String level33Code = "DXTG-AND-KEENHI";
	public static String level34Code = "DXTG-AND-BRIMAG";
	public static String level35Code = "DXTG-AND-3M";
	public static String level36Code = "DXTG-AND-BLIGEAR";
	public static String prereleaseCode = "DXTG-PRE-AND";
	public static String fullCode1 = "DXTG-AND-FUL";
	public static String fullCode2 = "DXTG-AND-FUL";
	public static String fullCode3 = "DXTG-AND-FUL";
	public static String fullCode4 = "DXTG-AND-FUL";
	public static String fullCode5 = "DXTG-AND-FUL";
	public static String stdCode2 = "DXTG-STD-AND";
	
	/**
	 * Used by isKnownDevice for levels 2, 3 and 23. A device matches if Build.PRODUCT, Build.MODEL
	 * or Build.DEVICE equals any entry, ignoring case. Duplicate entries do no harm because the
	 * scan stops at the first match.
	 */
	public static String[] level2Models = {
		"U8220",
		"U8220-6",
		"U8230",
		"HUAWEI U8220",
		"HUAWEI U8220-6",
		"HUAWEI U8230",
		"T-Mobile Pulse",
		"Pulse",
		"RBM2",
		"Halo",
		"CHT8000",
		"U8100",
		"U8110",
		"U8120",
		"U8109",
		"C8600",
		"Huawei_8100-9",
		"Huawei",
		"U8100-5",
		"U8100-7",
		"U8100-9",
		"s70",
		"S7",
		"U8500",
		"C8500",
		"U8800",
		"U8300",
		"Juni",
		"M860",
		"msm7630_surf",
		"S7",
		"HUAWEI-S7",
		"qsd8k_s7",
		"U8150",
		"C8150",
		"Comet",
		"Ideos",
		"Ideos S7",
		"HuaweiT8301_TD",
		"U8510",
		"004HW",
		"M835",
		"L4",
		"U8160",
		"UM840",
		"SLIM_HW",
		"U8800-51",
		"qsd8k_s7",
		"qsd8k_slim",
		"msm8x60_pro",
		"U8350",
		"C8800",
		"U8510",
		"msm7627_surf",
		"U9000",
		"U8500",
		"Firenze",
		"u8820",
		"C8510",
		"T8300",
		"U8650",
		"M865",
		"M650",
		"C8650",
		"U8520",
		"U8800Pro",
		"U8850",
		"C8500S",
		"C8500SR",
		"C8511",
		"C8512",
		"U8180",
		"U8180-1",
		"U8180-5",
		"U8180-7",
		"GAGA",
		"Gaga",
		"U8652",
		"007HW",
		"U8860",
		"C8860",
		"Beeline_E300",
		"HuaweiMediaPad",
		"MediaPad",
		"Beeline_E500",
		"M886",
		"C8651",
		"GM Ultimate Slim",
		"HUAWEI C8850",
		"Huawei IDEOS X3",
		"S8600",
		"U8600",
		"G8150",
		"SPREAD",
		"SLIM_CU_CN",
		"S7_Movilnet_VE",
		"C8850",
		"hwc8850",
		"HUAWEI-C8850",
		"U8652-51",
		"CM980",
		"U8655",
		"U8655-1",
		"U8655-51",
		"U8610",
		"U8680",
		"U8730",
		"HUAWEI S8520",
		"C8810",
		"U8660",
		"U8651T",
		"U8651",
		"ES8600",
		"ES8500",
		"U9000",
		"hwu9000",
		"HUAWEI-U9000",
		"T8500",
		"C8650E",
		"C8650+",
		"hwu8850",
		"HUAWEI-U8850",
		"C8550",
		"U8650-1",
		"M865C",
		"C8860E",
		"U8815",
		"U8815-51",
		"U8816",
		"U8818",
		"U8816-51",
		"C8655",
		"U8185",
		"U8185-1",
		"U8185-5",
		"U8185-7",
		"U8665",
		"U8680_TMO",
		"U8730_TMO",
		"HUAWEI-U8812D",
		"U8812D",
		"hwu8812D",
		"HuaweiES8100",
		"C8820",
		"T9200",
		"T8828",
		"U8661",
		"U9201L",
		"U8186",
		"U8186-1",
		"U8186-5",
		"U8186-7",
		"M660",
		"U8832D",
		"hwu8832D",
		"ADR3370",
		"U9501L",
		"C8812",
		"T8830",
		"U8666",
		"U8666-1",
		"U8666-51",
		"U8666N",
		"U8666N-1",
		"U8666N-51",
		"U8666E",
		"U8666E-1",
		"U8666E-51",
		"U8825",
		"U8667"
	};
	
	/**
	 * Used by isKnownDevice for levels 4, 5 and 16. Only Build.PRODUCT and Build.MODEL are
	 * compared, not Build.DEVICE.
	 */
	public static String[] level4Models = {
		"msm7225_adq",
		"msm7627_surf",
		"pnx6715_refd",
		"T1",
		"A688",
		"A60",
		"G68",
		"pnx6715_e150b",
		"pnx6715_e150c",
		"pnx6715_e150d",
		"G1305",
		"A88",
		"Ab-3910",
		"i58",
		"generic",
		"sdk",
		"SAX",
		"Orange_Boston",
		"AND1",
		"A1",
		"Blaze",
		"SC2",
		"AQ4",
		"A66",
		"Commtiva X5E",
		"Commtiva_X5E",
		"Boston",
		"Commtiva-Z71",
		"WellcoM-A86",
		"NX-A890",
		"Z7500",
		"A86",
		"XT502",
		"FM6",
		"FM600",
		"FN6",
		"FN600",
		"F800",
		"V7500",
		"E130",
		"MI300",
		"Z1000",
		"V-T100",
		"Commtiva-Z81",
		"A800",
		"Mi300",
		"MI350",
		"MI700",
		"A898",
		"epad",
		"reepad",
		"VPAD7500B-NT",
		"VPAD7500B-E",
		"VPAD7500B-G",
		"VPAD7500B",
		"Evoluzione",
		"Ilium",
		"SH8118U",
		"SH8128U",
		"Commtiva-N700",
		"N700",
		"XT5",
		"A100",
		"ViewPad7",
		"SUPERION",
		"Vibo-VPad",
		"FM600",
		"FB0",
		"Zoompad",
		"Rstream A1",
		"Wellcom-A99",
		"PICOpad-QGN",
		"Spice-MI400",
		"Spice-MI410",
		"SH8178U",
		"WellcoM-A99",
		"CSL-MI410",
		"cherry-MagnumHD",
		"SF6",
		"GC7",
		"L4",
		"Yankee_Pro2",
		"Olive-V-S300",
		"SF5",
		"Viewsonic-ViewPad4",
		"FE6",
		"FAD_0002_FIH01",
		"SH8188U",
		"ViewSonic-V350",
		"GO7",
		"caymus",
		"SF4Y6",
		"S:DROID",
		"Triumph",
		"V350",
		"ViewPad4",
		"E501",
		"A89",
		"MI350",
		"HD710",
		"Entel-N700",
		"Viewpad7x",
		"VIGO 410",
		"VIGO 350",
		"apanda-A101",
		"MUSN-M700",
		"Vpad V7",
		"MuchtelA2",
		"VIGO410",
		"VIGO350",
		"MUSN-M500",
		"T800",
		"Vpad-V7",
		"GP2",
		"S500",
		"V-T100",
		"PICOpad_X7",
		"Mangrove7",
		"S500C",
		"Commtiva-N800",
		"MUSN-T800",
		"Camangi-Mangrove7",
		"FEA_0002_FIH_3G",
		"Cherry-MUSN-T800",
		"ViewSonic-ViewPad7x",
		"AXIOO-PICOpad_TGN",
		"EB-A71GJ",
		"hazel",
		"GOX_0001_GEN",
		"Lenovo-IdeaTab2109A-F",
		"IdeaTab_S2109A-F"
	};
	
	/**
	 * Used by isKnownDevice for level 7, which compares PRODUCT, MODEL and DEVICE. Some model
	 * names here also trigger the alternate display names in getProductName.
	 */
	public static String[] level7Models = {
		"acer_a1",
		"Acer S100",
		"Liquid",
		"msm7627_surf",
		"c2",
		"ACER Liquid",
		"E400",
		"flamenco",
		"c2_generic1",
		"S110",
		"E130",
		"E400",
		"S100",
		"Stream",
		"S120",
		"C4",
		"K4H",
		"K4",
		"K5",
		"E140",
		"E310",
		"E210",
		"a4_generic1",
		"Picasso",
		"a4_generic2",
		"a4_generic3",
		"a4_custom1",
		"a4_custom2",
		"a4_custom5",
		"a4_sfr",
		"Liquid Metal",
		"A5",
		"Gauguin",
		"Acer Liquid Metal",
		"A4",
		"S300",
		"A500",
		"A510",
		"A300",
		"A310",
		"A100",
		"A110",
		"IconiaTab",
		"Iconia Tab",
		"A501",
		"A301",
		"A101",
		"A502",
		"A302",
		"A102",
		"Liquid MT",
		"C4GB",
		"C4R",
		"E310",
		"Acer E310",
		"C6",
		"Acer E320",
		"E320",
		"G100W",
		"G100G",
		"TPA60W",
		"TPA60G",
		"C6_generic1",
		"Acer E320-Orange",
		"C6_generic2",
		"C6_custom1",
		"C6_custom2",
		"C6_generic4",
		"C6_ORGUK",
		"C6_ORGFR",
		"C6_ORGCH",
		"C6_ORGAT",
		"picassoe",
		"A200"
	};
	
	/**
	 * Used by isKnownDevice for level 8, which compares PRODUCT and MODEL only.
	 */
	public static String[] level8Models = {
		"qsd8250_surf",
		"qsd8250_b6",
		"generic",
		"3GW100",
		"3GC100",
		"qsd8250_lephone_w",
		"3GW101",
		"3GW102",
		"3GC101",
		"3GC102",
		"Lenovo S1-37AH0",
		"lepad_001n"
	};

	/**
	 * Used by isKnownDevice for level 31, which compares PRODUCT, MODEL and DEVICE against each
	 * entry, ignoring case.
	 */
	public static String[] level31Models = new String[] {
		"ventana",
		"Lenovo",
		"Tablet",
		"K1",
		"Thinkpad_Tablet",
		"inidigo",
		"ThinkPad Tablet",
		"IdeaPad_Tablet_A1_07",
		"A1_07",
		"LIFETAB_P9514",
		"MEDION",
		"MEDIONPHONE_P4310",
		"P743T_MEDION",
		"MD_LIFETAB_P9516",
		"IdeaTab_S2109A",
		"S2109A",
		"IdeaTab_A2105A",
		"A2105A",
		"IdeaTab_A2107A",
		"A2107A",
		"IdeaTab_A2109A",
		"A2109A",
		"IdeaTab_S2110A",
		"S2110A",
		"LIFETAB_S9512"
	};
	
	/**
	 * Used by isKnownDevice for levels 13 and 28, which compare PRODUCT and MODEL only. Entries
	 * with spaces, such as "ZTE-C N600", must equal the whole Build field, because no substring
	 * matching is done here.
	 */
	public static String[] level13Models = {
		"msm7627_raise",
		"msm7627_mooncake",
		"ZTE-WAVE",
		"ZTE-HotStone",
		"hot stone",
		"soft stone",
		"ZTE-LINK",
		"soft-stone",
		"ZTE-X850",
		"ZTE-U X850",
		"X850",
		"ZTE-X876",
		"ZTE-U X876",
		"X 876",
		"P729B",
		"San Francisco",
		"P726VV",
		"ZTE-RACER",
		"Taiwan Mobile T2",
		"VF945",
		"P727A",
		"ZTE-BLADE",
		"ZTE-C R750",
		"P728H",
		"V9",
		"T3020",
		"ZTE-C N600",
		"ZTE-U V880",
		"P729K",
		"P330",
		"P729D",
		"P729J",
		"Tornado",
		"P726L",
		"blade",
		"P733N",
		"P726US",
		"XCD 28",
		"P733N",
		"MTC_P726G",
		"a5",
		"Vodafone 945",
		"Orange San Francisco",
		"ZTE-1001",
		"BASE Iutea",
		"BASE Meesia",
		"BASE meesia",
		"MTC 916",
		"BASE lutea",
		"P729K_EPLUS",
		"Vibo-A699",
		"P729J_SBM",
		"Vip Droid R232",
		"Beeline M2",
		"Vip Droid",
		"Beeline E400",
		"XCD35",
		"Orange Tactile internet 2",
		"Postefonino",
		"Optimus San Francisco",
		"V8402",
		"V8502",
		"MTC 918",
		"ZTE-C N606",
		"Amigo",
		"V882",
		"ZTE-T U810",
		"Racer",
		"ZTE-U V852",
		"LIGHT",
		"ZTE-U X880",
		"PM1107",
		"Android Edition Starnaute",
		"V9E",
		"MTC Glonass 945",
		"N600+",
		"ZTE-C N600+",
		"MTS 1055",
		"P729BL",
		"Beeline E400",
		"netphone 701",
		"Roamer",
		"MTC 1055",
		"N700",
		"P1",
		"ZTE-C R750+",
		"ZTE-T U802",
		"ZTE-ROAMER",
		"ZTE-C N700",
		"PM1152 Tabula(V9)",
		"ZTE BLADE",
		"Android Edition LIBRA",
		"Android Edition StarTrail",
		"ZTE-U V851",
		"ZTE-C N880",
		"Light Pro",
		"myPad P1",
		"ZTE-SKATE",
		"ZTE Z990",
		"ZTE-T T9",
		"Libra",
		"A100",
		"ZTE-T U880",
		"Android Edition StarAddict",
		"008Z",
		"ZTE-V9+",
		"ZTE-C V9E",
		"ZTE Libra",
		"BLADE_N880",
		"ZTE-Z990",
		"ZTE-C N760",
		"TT101",
		"N880",
		"ZTE-V9e",
		"Android Edition StarText",
		"Light Tab",
		"BASE Tab",
		"Light Tab2",
		"Light Tab 2",
		"Orange Monte Carlo",
		"V9c",
		"ZTE-U V881",
		"V871",
		"RacerII",
		"ZTE-RACER2",
		"racer2",
		"V851",
		"WayteQ Libra",
		"ZTE-T U830",
		"ZTE-T U960",
		"TO101",
		"ZTE V880",
		"ZTE X850",
		"ZTE T60",
		"ZTE-1002",
		"Atlas 3.2",
		"009Z",
		"Android edition by sfr STARADDICT",
		"ZTE-C N860",
		"ZTE V960",
		"myPad P2",
		"ZTE V860",
		"V875",
		"Skate4.3 H",
		"BASE Lutea 2",
		"Arthur",
		"ZTE V32",
		"T60",
		"Sean",
		"Optimus Monte Carlo",
		"Vodafone Webbox W1",
		"Vodafone W1 3G",
		"ZTE-T U812",
		"ZTE-U V875m",
		"ZTE Skate",
		"V9C-1",
		"ZTE-U V960",
		"ZTE-BLADE2",
		"ZTE-Crescent",
		"Carl",
		"N860",
		"BLUETICK",
		"ZTE Roamer",
		"Monte Carlo",
		"T3",
		"San Francisco II",
		"ZTE-C N880S",
		"Atlas",
		"ZTE-U V875",
		"tmn smart A07",
		"Genius",
		"ZTE-C N780",
		"tmn smart a7",
		"Turkcell T11",
		"One Pad",
		"MegaFon V9+",
		"ZTE N901",
		"T-Mobile Vivacity",
		"RTK V9",
		"V875m",
		"Warp",
		"ZTE-T U805",
		"ZTE-T U960s",
		"ZTE T28",
		"ZTE-U V859",
		"TT102",
		"ZTE-U V760",
		"Medion Smartphone Life P4310",
		"RTK D1",
		"Medion Life P4310",
		"ZTE-C N600H",
		"ZTE N960",
		"V55",
		"ZTE-U V881",
		"V9e+",
		"ZTE V875",
		"P729V TELENOR",
		"ZTE-T U970",
		"ZTE-T T98",
		"ZTE-U V856",
		"movistar One",
		"N762",
		"ZTE-V856",
		"ZTE U970",
		"Crescent",
		"BLACK 03",
		"ZTE V768",
		"ZTE-Crescent",
		"Light Tab 2W",
		"ZTE-C N788",
		"ZTE T760",
		"ZTE-U V857",
		"ZTE T12",
		"N850",
		"Monte Carlo",
		"ZTE Light Tab",
		"Blade S",
		"ZTE U880E",
		"ZTE N880E",
		"V9A",
		"ZTE V880E",
		"ZTE V880D",
		"ZTE V788D",
		"ZTE N660",
		"STARTEXT II",
		"STARNAUTE II",
		"Mimosa X",
		"V9+",
		"ZTE U788",
		"ZTE U768",
		"ZTE P752E",
		"ZTE P752V",
		"ZTE V788",
		"ZTE P740A",
		"BLADEII",
		"Roamer2",
		"SKATE KIS",
		"BASE Tab 7.1",
		"Skate Aqua",
		"Acqua",
		"Movistar Express",
		"GB_TELENOR_P736E",
		"ZTE-Z990G",
		"Kis",
		"V960",
		"ZTE V9A",
		"V881",
		"ZTE N855",
		"Optimus Barcelona",
		"ATLAS W",
		"MegaFon SP-A5",
		"Telenor Touch Plus",
		"ZTE N881D",
		"Turkcell Maxi Plus 5",
		"ZTE-U V856",
		"Telenor Touch Pad",
		"ATLAS W/Telenor Touch Plus",
		"skate 4.3H",
		"V788D",
		"Momodesign MD Droid",
		"Italy TIM Skate kis"
	};
	
	/**
	 * Used by isKnownDevice for level 14, which compares PRODUCT and MODEL.
	 */
	public static String[] level14Models = {
		"edge",
		"edgejr"
	};
	
	/**
	 * Used by isKnownDevice for levels 15, 21 and 24, the same levels that use dataMediaRoot for
	 * storage.
	 */
	public static String[] level15Models = {
		"IS01",
		"SH-10B",
		"IS03",
		"SH-03C",
		"003SH",
		"SBM003SH",
		"SBM005SH",
		"SHI05",
		"DM009SH",
		"SBM006SH",
		"SBM007SH",
		"IS11SH",
		"INFOBAR A01",
		"IS12SH",
		"SH-12C",
		"SHX11",
		"SBM009SH",
		"SBM007SHJ",
		"SBM007SHK",
		"SBM009SHY",
		"DM010SH",
		"SH-13C",
		"SBM101SH",
		"SBM103SH",
		"DM011SH",
		"DM012SH",
		"SHI13",
		"SH01D",
		"SHX12",
		"SH02D",
		"SBM102SH",
		"SH06D",
		"SHI14",
		"SH04D",
		"SH831T",
		"ST831T",
		"SBM104SH",
		"SBM106SH",
		"ISW16SH",
		"IS15SH",
		"SH-07D",
		"SH-08D",
		"SH-09D",
		"SH-10D",
		"SBM107SH"
	};
	
	/**
	 * Used by isKnownDevice for level 18, which compares PRODUCT and MODEL.
	 */
	public static String[] level18Models = {
		"TOSHIBA_AC_AND_AZ",
		"betelgeuse",
		"TOSHIBA_FOLIO_AND_A",
		"paz002",
		"paz00"
	};
	
	/**
	 * Used by isKnownDevice for level 19, which compares PRODUCT and MODEL.
	 */
	public static String[] level19Models = {
		"YF722",
		"avlite"
	};
	
	/**
	 * Used by isKnownDevice for level 20 as exact, case-insensitive matches against PRODUCT or
	 * MODEL. Level 20 also consults level20ModelFragments.
	 */
	public static String[] level20Models = {
		"ALCATEL OT-980",
		"ALCATEL OT-980A",
		"ALCATEL OT-981A",
		"TCL A980",
		"OT_990_EU",
		"OT_908"
	};
	
	/**
	 * Level 20 accepts any PRODUCT or MODEL containing one of these fragments. String.contains is
	 * case-sensitive, so the fragment must appear in the same case as written here.
	 */
	public static String[] level20ModelFragments = {
		"one touch"
	};
	
	/**
	 * Used by isKnownDevice for level 29, which compares PRODUCT, MODEL and DEVICE.
	 */
	public static String[] level29Models = {
		"MB525",
		"9838",
		"7707",
		"PRTIL",
		"CELISR",
		"A953",
		"PARISR",
		"PRTISR",
		"PRTIL MB860",
		"MB860",
		"MB526",
		"XT910",
		"MB860",
		"XOOM 2",
		"XOOM 2 ME",
		"XT910_ILOP",
		"XT910_CELL",
		"XT910_ILPH",
		"XT910_PRNIL",
		"edison",
		"MB865",
		"XT910",
		"umts_spyder",
		"XT923",
		"vanquish_u"
	};
	
	/**
	 * Scanned by isKnownDevice for level 32, but a match there does not change the result.
	 */
	public static String[] level32Models = {
		"NXM726",
		"rockchip"
	};
	
	/**
	 * Used by isKnownDevice for level 33, which compares PRODUCT, MODEL and DEVICE.
	 */
	public static String[] level33Models = {
		"GoGear_Connect_7",
		"Philips_PI5000"
	};
	
	/**
	 * Used by isKnownDevice for level 35, even though it is declared before level34Models.
	 */
	public static String[] level35Models = {
		"picoprojector_mp220",
		"90bj",
		"MP220"
	};
	
	/**
	 * Used by isKnownDevice for level 34, which compares PRODUCT, MODEL and DEVICE.
	 */
	public static String[] level34Models = {
		"lge-bprj",
		"lgp970",
		"LG-P970h"
	};
	
	/**
	 * Storage root for levels 3 and 23. The trailing slash matters: getAlternateDataDirectory
	 * appends a relative name directly, and isInStorageRoot uses it as a prefix, so "/mediafoo/x"
	 * does not count as inside it.
	 */
	private static String mediaRoot = "/media/";
	
	/**
	 * Storage root for levels 15, 21 and 24, with a trailing slash for the same concatenation and
	 * prefix reasons as mediaRoot.
	 */
	private static String dataMediaRoot = "/data/media/";
	
	/**
	 * Set only by markAnnotated and never cleared here. While true, getProductName appends a
	 * bracketed label to the name.
	 */
	private static boolean showAnnotation = false;
	
	/**
	 * Becomes true the first time getAlternateDataDirectory finds storage available. After that,
	 * the directory search is never repeated in this process, even if it found nothing.
	 */
	private static boolean dirInitialized = false;
	
	/**
	 * Relative directory name chosen by getAlternateDataDirectory, such as ".quanetro3/". It stays
	 * null when the default directory did not need replacing or no writable candidate was found.
	 */
	private static String alternateDirectory = null;
	
	/**
	 * Returns false for every level.
	 */
	public static boolean isLegacyDevice() {
		return false;
	}
	
	/**
	 * Picks a root by level, then rejects it unless the directory exists and can be written. The
	 * result is therefore null for every level except 3, 15, 21, 23 and 24, and also null for
	 * those levels when the path is missing or read-only.
	 */
	public static String getStorageRoot() {
		String rootDir = null;
		
		// Levels 3 and 23 use "/media/". Levels 15, 21 and 24 use "/data/media/" in the next
		// check. The two sets do not overlap, so at most one assignment happens.
		if (Defaults.level == 3 || Defaults.level == 23) {
			rootDir = mediaRoot;
		}
		
		if (Defaults.level == 15 || Defaults.level == 21 || Defaults.level == 24) {
			rootDir = dataMediaRoot;
		}
		
		// Checked on every call rather than cached, so the answer follows the current filesystem
		// state.
		if (rootDir != null) {
			File testDir = new File(rootDir);
			if (!testDir.exists() || !testDir.canWrite()) {
				rootDir = null;
			}
		}
		
		return rootDir;
	}
	
	/**
	 * Returns true for every level.
	 */
	public static boolean isAvailable() {
		return true;
	}
	
	/**
	 * The switch has only a default branch, so the result is -1 for every level.
	 */
	public static int getMemoryBytes() {
		int memory = -1;
		
		switch (Defaults.level) {
			default:
				break;
		}
		
		return memory;
	}
	
	/**
	 * Divides by 1048576 (2^20). With getMemoryBytes returning -1, integer division truncates
	 * toward zero and the result is "0".
	 */
	public static String getMemoryMegabytes() {
		return Integer.toString((int) getMemoryBytes() / 1048576);
	}
	
	/**
	 * True only for level 31.
	 */
	public static boolean isSpecialVariant() {
		return Defaults.level == 31;
	}
	
	/**
	 * Same level set as the dataMediaRoot branch of getStorageRoot. It does not check whether that
	 * directory exists, unlike isStorageAvailable.
	 */
	public static boolean usesDataMediaRoot() {
		if (Defaults.level == 15 || Defaults.level == 21 || Defaults.level == 24) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true for every level.
	 */
	public static boolean isEnabled() {
		boolean isEnabled = true;
		
		return isEnabled;
	}
	
	/**
	 * Resolves the relative data directory for levels whose storage root is dataMediaRoot. The
	 * result is cached in the static alternateDirectory; on any failure the default ".quanetro/" is
	 * returned.
	 */
	private static String getAlternateDataDirectory() {
		String dataDirectory = ".quanetro/";
		
		if (!dirInitialized) {
			if (isStorageAvailable()) {
				dirInitialized = true;
				
				// getStorageRoot() is not null here because isStorageAvailable() just returned
				// true. The root ends in a slash, so this gives, for example,
				// "/data/media/.quanetro/".
				File dirChecker = new File(getStorageRoot() + ".quanetro/");
				// The search for a numbered directory runs only when the default directory exists
				// but cannot be written. If it is missing or writable, alternateDirectory stays
				// null and ".quanetro/" is returned.
				if (dirChecker.exists() && !dirChecker.canWrite()) {
					// Try numbered siblings of the default directory until one is writable
					int index = 0;
					while (!dirChecker.canWrite()) {
						// At most 99 numbered candidates are tried. Returning here skips the log
						// and leaves alternateDirectory null. Since dirInitialized is already
						// true, every later call also returns the plain ".quanetro/".
						if (++index >= 100) {
							return dataDirectory;
						}
						// ".quanetro/" cut at its last slash is ".quanetro", so index 1 gives
						// ".quanetro1/" and index 42 gives ".quanetro42/". The candidate is relative
						// and is placed under the storage root for the check.
						String candidate = ".quanetro/".substring(0, ".quanetro/".lastIndexOf('/')) + index + "/";
						dirChecker = new File(getStorageRoot() + candidate);
						if (!dirChecker.exists()) {
							dirChecker.mkdirs();
						}
						if (dirChecker.canWrite()) {
							alternateDirectory = candidate;
						}
					}
				}
				
				// Logs the cached value, which is null whenever no alternate directory was needed.
				Log.i("EXC generateVendorInternalExamplecoDirectory()", "Establishing alternate temporary directory at " + alternateDirectory);
				
				if (alternateDirectory != null) {
					dataDirectory = alternateDirectory;
				}
			} else {
				// Storage was unavailable, so dirInitialized stays false and a later call retries
				// the whole search. The result is the cached alternate if one was found earlier,
				// otherwise the default.
				if (alternateDirectory != null) {
					dataDirectory = alternateDirectory;
				}
			}
		} else {
			// Later calls after initialization return the cached alternate or the default, without
			// touching the filesystem.
			if (alternateDirectory != null) {
				dataDirectory = alternateDirectory;
			}
		}
		
		return dataDirectory;
	}
	
	/**
	 * False only when SDK_INT is 11 or higher and Build.MANUFACTURER equals the compared name,
	 * ignoring case. Every device below API 11 counts as true.
	 */
	private static boolean isNotSamsung() {
		boolean isNotSamsung = false;
		
		if (Build.VERSION.SDK_INT < 11 || !Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
			isNotSamsung = true;
		}
		
		return isNotSamsung;
	}
	
	/**
	 * Returns the same entry as getBuyButtonKey. A level outside 0 to 36 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getBuyButtonId() {
		return buyButtonIds[Defaults.level];
	}
	
	/**
	 * Builds the display name in three stages: a per-level switch, then the optional annotation
	 * suffix, then an override when an account flag is set. Levels with no case, such as 0, start
	 * from an empty string, so with annotation on the result is " (label)".
	 */
	public static String getProductName(Resources resources) {
		String productName = "";
		
		switch (Defaults.level) {
			case 1:
				productName = resources.getString(R.string.STR_ANDROID_MARKET_LABEL);
				break;
			case 2:
			case 3:
			case 23:
				productName = resources.getString(R.string.STR_HUAWEI_EDITION_LABEL);
				break;
			case 4:
			case 5:
			case 16:
				productName = resources.getString(R.string.GENERIC_BUNDLE);
				break;
			case 6:
			case 9:
			case 22:
				// Levels 6, 9 and 22, the same set that isSpecialStore reports, build the name
				// from a string resource by substituting the expiry date for the placeholder
				// "xxx".
				String expiredDialogTitle = resources.getString(2131034343);
				Time currentTime = new Time();
				// Time.set with three ints takes day of month, month and year. So
				// ExpiryChecker.expiryDate must hold them in that order, with the month counted
				// from 0 as Time expects.
				currentTime.set(ExpiryChecker.expiryDate[0], ExpiryChecker.expiryDate[1], ExpiryChecker.expiryDate[2]);
				// The "%D" strftime pattern gives month/day/year with two-digit parts. Every
				// occurrence of "xxx" in the resource is replaced.
				productName = expiredDialogTitle.replace("xxx", currentTime.format("%D"));
				break;
			case 7:
				// Builds the name from the edition label with its vendor word swapped. The two
				// checks below can then replace it for specific device models.
				productName = getVendorName(resources.getString(R.string.STR_ACER), resources);
				// PRODUCT and MODEL are compared ignoring case, so either one alone naming the
				// model is enough. The two checks cover different models, so at most one of them
				// applies.
				if (Build.PRODUCT.equalsIgnoreCase("G100W") || Build.MODEL.equalsIgnoreCase("G100W")
					|| Build.PRODUCT.equalsIgnoreCase("G100G") || Build.MODEL.equalsIgnoreCase("G100G")) {
					productName = getVendorName("Northwind", resources);
				}
	            if (Build.PRODUCT.equalsIgnoreCase("TPA60W") || Build.MODEL.equalsIgnoreCase("TPA60W")
	                    || Build.PRODUCT.equalsIgnoreCase("TPA60G") || Build.MODEL.equalsIgnoreCase("TPA60G")) {
	            	productName = getVendorName("Fabrikam", resources);
	            }
				break;
			case 8:
			case 31:
				productName = getVendorName(resources.getString(R.string.STR_LENOVO), resources);
				break;
			case 10:
				productName = resources.getString(R.string.STR_DIRECT_VIEWERS_LABEL);
				break;
			case 11:
				productName = resources.getString(R.string.STR_FAREASTONE);
				break;
			case 12:
			case 29:
				productName = resources.getString(R.string.STR_MOTOROLA);
				break;
			case 13:
			case 28:
				productName = resources.getString(R.string.STR_ZTE);
				// Replaces the resource name with a fixed literal for two tablet models, matched
				// on PRODUCT or MODEL ignoring case.
				if (Build.PRODUCT.equalsIgnoreCase("TT101") || Build.MODEL.equalsIgnoreCase("TT101")
					|| Build.PRODUCT.equalsIgnoreCase("TT102") || Build.MODEL.equalsIgnoreCase("TT102")) {
					productName = "Contoso";
				}
				break;
			case 14:
				productName = resources.getString(R.string.STR_ENTOURAGE);
				break;
			case 15:
			case 21:
			case 24:
				productName = resources.getString(R.string.STR_SHARP);
				break;
			case 17:
				productName = resources.getString(R.string.STR_ESD_DISTRIBUTION_CHANNELS);
				break;
			case 18:
				productName = resources.getString(R.string.STR_TOSHIBA);
				break;
			case 19:
				productName = resources.getString(R.string.STR_KASER);
				break;
			case 20:
				productName = resources.getString(R.string.STR_TCT);
				break;
			case 25:
				productName = resources.getString(R.string.STR_DVZ_STORE);
				break;
			case 26:
				productName = resources.getString(R.string.STR_VZW_STORE);
				break;
			case 27:
				productName = resources.getString(R.string.STR_PDASSI_STORE);
				break;
			case 30:
				productName = resources.getString(R.string.STR_AMAZON_STORE);
				break;
			case 32:
				productName = resources.getString(R.string.STR_PCT);
				break;
			case 33:
				productName = resources.getString(R.string.STR_KEENHIGH);
				break;
			case 34:
				productName = resources.getString(R.string.STR_BRIMAG);
				break;
			case 35:
				productName = resources.getString(R.string.STR_3M);
				break;
			case 36:
				productName = resources.getString(R.string.STR_BLIGEAR);
				break;
			default:
				break;
		}
		
		// Applied after the switch, so it also decorates the expiry-based and vendor-substituted
		// names.
		if (showAnnotation) {
			productName += " (" + resources.getString(R.string.STR_ANDROID_MARKET_LABEL) + ")";
		}
		
		// Checked last, so when the account flag is set it replaces everything above, including
		// the annotation.
		if (LicenseManager.get().hasAccountFlag()) {
			productName = resources.getString(R.string.STR_VOLUME_EDITION);
		}
		
		return productName;
	}
	
	/**
	 * Appends one fixed suffix per level to the given name. For example, "Docs" at level 13
	 * becomes "Docsc". Levels 0, 1 and any level without a case return the name unchanged. A null
	 * argument becomes "null" plus the suffix, because string concatenation does that.
	 */
	public static String appendVariantSuffix(String productName) {
		switch (Defaults.level) {
			case 2:
				productName += "1";
				break;
			case 3:
				productName += "4";
				break;
			case 4:
				productName += "3";
				break;
			case 5:
				productName += "5";
				break;
			case 6:
				productName += "2";
				break;
			case 7:
				productName += "8";
				break;
			case 8:
				productName += "6";
				break;
			case 9:
				productName += "7";
				break;
			case 10:
				productName += "0";
				break;
			case 11:
				productName += "9";
				break;
			case 12:
				productName += "a";
				break;
			case 13:
				productName += "c";
				break;
			case 14:
				productName += "d";
				break;
			case 15:
				productName += "e";
				break;
			case 16:
				productName += "f";
				break;
			case 17:
				productName += "g";
				break;
			case 18:
				productName += "h";
				break;
			case 19:
				productName += "i";
				break;
			case 20:
				productName += "j";
				break;
			case 21:
				productName += "k";
				break;
			// Level 22 is the only level whose suffix has two characters.
			case 22:
				productName += "7m";
				break;
			// Level 23 is the only level whose suffix is an upper-case letter. Suffixes are
			// compared as strings, so its case is part of the value.
			case 23:
				productName += "L";
				break;
			case 24:
				productName += "m";
				break;
			case 25:
				productName += "n";
				break;
			case 26:
				productName += "o";
				break;
			case 27:
				productName += "p";
				break;
			case 28:
				productName += "r";
				break;
			case 29:
				productName += "s";
				break;
			case 30:
				productName += "t";
				break;
			case 31:
				productName += "u";
				break;
			case 32:
				productName += "v";
				break;
			case 33:
				productName += "w";
				break;
			case 34:
				productName += "x";
				break;
			case 35:
				productName += "y";
				break;
			case 36:
				productName += "z";
				break;
			default:
				break;
		}
		
		return productName;
	}
	
    /**
     * Swaps the vendor word inside the edition label for the given name. For example, with a label
     * "V Edition" and a vendor word "V", passing "Foo" gives "Foo Edition". If the label does not
     * contain the vendor word, replace leaves it unchanged.
     */
    private static String getVendorName(String vendorName, Resources resources) {
        String finalName = resources.getString(R.string.STR_HUAWEI_EDITION_LABEL);
        finalName = finalName.replace(resources.getString(R.string.STR_HUAWEI), vendorName);
        return finalName;
    }
	
	/**
	 * The alternate lookup happens only when requested and only for levels 15, 21 and 24. Every
	 * other call gets the default ".quanetro/".
	 */
	public static String getDataDirectory(boolean needsAlternateDirectory) {
		String quanetroDirectory = ".quanetro/";
		
		if (needsAlternateDirectory) {
			if ((Defaults.level == 15 || Defaults.level == 21 || Defaults.level == 24)) {
				quanetroDirectory = getAlternateDataDirectory();
			}
		}
		
		return quanetroDirectory;
	}
	
	/**
	 * Takes an explicit level rather than reading Defaults.level, so callers can test any level.
	 * isSupportedVariant passes the current one.
	 */
	public static boolean isVariantInSet(int level) {
		boolean inSet = false;
		
		switch (level) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 13:
			case 14:
			case 15:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21:
			case 23:
			case 24:
			case 28:
			case 29:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				inSet = true;
				break;
			default:
				break;
		}
		
		return inSet;
	}
	
	/**
	 * Remaps exactly one input, 0x5d (93), to 3, and only for levels 13 and 28. Any other level or
	 * code gives -1, so callers must treat -1 as "no mapping".
	 */
	public static int getSpecialCode(int currentCode) {
		int code = -1;
		
		switch (Defaults.level) {
			case 13:
			case 28:
				switch (currentCode) {
					case 0x5d:
						code = 0x3;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		
		return code;
	}
	
	/**
	 * Indexes rateButtonIds directly and throws for a level outside 0 to 36.
	 */
	public static String getRateButtonId() {
		return rateButtonIds[Defaults.level];
	}
	
	/**
	 * Returns the same string resource for every level.
	 */
	public static String getUpgradeLabel(Resources resources) {
		return resources.getString(R.string.STR_THANKS_INTEREST);
	}
	
	/**
	 * A plain string prefix test against the current root. When getStorageRoot returns null, the
	 * result is false without reading path. Otherwise a null path throws NullPointerException.
	 */
	public static boolean isInStorageRoot(String path) {
		boolean inStorageRoot = false;
		
		String storageRoot = getStorageRoot();
		if (storageRoot != null) {
			inStorageRoot = path.startsWith(storageRoot);
		}
		
		return inStorageRoot;
	}
	
	/**
	 * Indexes moreButtonIds directly by level.
	 */
	public static String getMoreButtonId() {
		return moreButtonIds[Defaults.level];
	}
	
	/**
	 * Groups the levels into four description resources. Only the first group depends on the
	 * licence state. Level 0, and any level outside the switch, gets an empty string.
	 */
	public static String getStatusText(Resources resources) {
		String statusText = "";
		
		switch (Defaults.level) {
			case 1:
			case 2:
			case 4:
			case 10:
			case 11:
			case 12:
			case 17:
			case 20:
			case 21:
			case 22:
			case 25:
			case 26:
			case 27:
			case 30:
				// For these levels a licence upgrades the text to the full-version description.
				// Without one they get the viewer description.
				if (LicenseManager.get().isLicensed()) {
					statusText = resources.getString(R.string.STR_WIZARD_DESCRIPTION_FULL_VERSION);
				} else {
					statusText = resources.getString(R.string.STR_WIZARD_DESCRIPTION_MARKET_VIEWERS);
				}
				break;
			case 3:
			case 5:
			case 7:
			case 9:
			case 13:
			case 24:
				statusText = resources.getString(R.string.STR_WIZARD_DESCRIPTION_BUNDLE_VIEWERS);
				break;
			case 6:
			case 8:
			case 14:
			case 15:
			case 16:
			case 19:
			case 23:
			case 28:
			case 29:
			case 31:
			case 32:
			case 33:
			case 34:
			case 36:
				statusText = resources.getString(R.string.STR_WIZARD_DESCRIPTION_FULL_VERSION);
				break;
			case 18:
			case 35:
				statusText = resources.getString(R.string.STR_WIZARD_DESCRIPTION_BUNDLE_BASIC);
				break;
			// Reached by level 0 and by out-of-range levels, which leaves statusText empty.
			default:
				break;
		}
		
		return statusText;
	}
	
	/**
	 * Indexes feedbackButtonIds directly by level.
	 */
	public static String getFeedbackButtonId() {
		return feedbackButtonIds[Defaults.level];
	}
	
	/**
	 * Reads the same array and index as getBuyButtonId, so the two always return the same string.
	 */
	public static String getBuyButtonKey() {
		return buyButtonIds[Defaults.level];
	}
	
	/**
	 * Indexes versionCheckerKeys directly, so levels 0 and 10 return the same key.
	 */
	public static String getVersionCheckerKey() {
		return versionCheckerKeys[Defaults.level];
	}
	
	public static String getWhatsNewKey() {
		return whatsNewKeys[Defaults.level];
	}
	
	/**
	 * Returns the same key for every level.
	 */
	public static String getAlreadyPurchasedKey() {
		return "AlreadyPurchasedAndroid";
	}
	
	/**
	 * Indexes webCodes directly, so levels sharing a code cannot be told apart by this value.
	 */
	public static String getWebCode() {
		return webCodes[Defaults.level];
	}
	
	/**
	 * The two DVZ variants (web code WCDVZD, levels 0 and 10) trim the PDF screen's menu: level 0
	 * hides Recent Documents, level 10 shows Send without the demo marker.
	 */
	public static boolean hidesRecentDocuments() {
		return Defaults.level == 0;
	}

	public static boolean stripsSendMarker() {
		return Defaults.level == 10;
	}

	/**
	 * True only for level 1.
	 */
	public static boolean isMarketVariant() {
		return Defaults.level == 1;
	}
	
	/**
	 * Same level set as the expiry-date branch of getProductName.
	 */
	public static boolean isSpecialStore() {
		return Defaults.level == 6 || Defaults.level == 9
				|| Defaults.level == 22;
	}
		
	/**
	 * Checks a fixed set of fourteen levels. It overlaps with, but differs from, the FULL_VERSION
	 * group in getStatusText: for example, level 6 appears in both, while level 14 appears only
	 * there and here.
	 */
	public static boolean isBundleVariant() {
		return Defaults.level == 6 
				|| Defaults.level == 14
				|| Defaults.level == 8
				|| Defaults.level == 15 
				|| Defaults.level == 16 
				|| Defaults.level == 19 
				|| Defaults.level == 23
				|| Defaults.level == 28
				|| Defaults.level == 29
				|| Defaults.level == 31
				|| Defaults.level == 32
				|| Defaults.level == 33
				|| Defaults.level == 34
				|| Defaults.level == 36;
	}
	
	/**
	 * Used by getStringResourceId to choose the basic bundle description before its level switch.
	 */
	public static boolean isLevel18Or35Variant() {
		return Defaults.level == 18
				|| Defaults.level == 35;
	}
	
	/**
	 * Sharp's bundles, the levels whose documents live under dataMediaRoot (see getStorageRoot).
	 */
	public static boolean usesSharpStorage() {
		return Defaults.level == 15 || Defaults.level == 21 || Defaults.level == 24;
	}

	/**
	 * Levels 4, 5 and 16, the same ones that use the generic bundle name and level4Models.
	 */
	public static boolean isBasicEdition() {
		return Defaults.level == 4 
				|| Defaults.level == 5 
				|| Defaults.level == 16;
	}
	
	/**
	 * The file browser's rename and send without a full licence: the basic edition's levels, which
	 * FeatureGate also lets use the basic features.
	 */
	public static boolean isFeatureUnlocked() {
		return isBasicEdition();
	}
	
	/**
	 * True for nine levels. All of them are ones that getStringResourceId leaves on its
	 * market-viewers default when unlicensed.
	 */
	public static boolean isHighVersionVariant() {
		return Defaults.level == 1 
				|| Defaults.level == 11
				|| Defaults.level == 12
				|| Defaults.level == 17
				|| Defaults.level == 22
				|| Defaults.level == 25
				|| Defaults.level == 26
				|| Defaults.level == 27
				|| Defaults.level == 30;
	}
	
	/**
	 * False for the dataMediaRoot levels 15, 21 and 24. Otherwise it depends on isNotSamsung, so
	 * the result can differ between devices at the same level.
	 */
	public static boolean supportsSoftKeyboard() {
		return (Defaults.level != 15 && Defaults.level != 21
				&& Defaults.level != 24 && isNotSamsung());
	}
	
	/**
	 * Returns true for every level.
	 */
	public static boolean usesCustomWindowFill() {
		return true;
	}
	
	/**
	 * One-way switch: no method here clears the flag, so the suffix persists for the rest of the
	 * process.
	 */
	public static void markAnnotated() {
		showAnnotation = true;
	}
	
	/**
	 * Delegates with the current level, so the answer follows any later change to Defaults.level.
	 */
	public static boolean isSupportedVariant() {
		return isVariantInSet(Defaults.level);
	}
	
	/**
	 * The explicit 0 to 36 cases guard the array index. Any other level returns "" instead of
	 * throwing, unlike the direct array getters.
	 */
	public static String getProductCode() {
		String code = "";
		
		switch (Defaults.level) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				// Column 0 of the row for this level.
				code = productCodePairs[Defaults.level][0];
				break;
			default:
				break;
			}
		
		return code;
	}
	
	/**
	 * Same guard as getProductCode, but returns column 1 of the row. Out-of-range levels give "".
	 */
	public static String getLicenseKey() {
		String code = "";
		
		switch (Defaults.level) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				code = productCodePairs[Defaults.level][1];
				break;
			default:
				break;
			}
		
		return code;
	}
	
	/**
	 * Maps each level to one of the code fields above. Several levels share a value, for example
	 * levels 9 and 22 both get partnerEval2Code. An out-of-range level gives "".
	 */
	public static String getVariantCode() {
		String variantCode = "";
		
		switch (Defaults.level) {
			case 0:
				variantCode = stdCode;
				break;
			case 1:
				variantCode = viewerCode;
				break;
			case 2:
				variantCode = level2Code;
				break;
			case 3:
				variantCode = level3Code;
				break;
			case 4:
				variantCode = level4Code;
				break;
			case 5:
				variantCode = level5Code;
				break;
			case 6:
				variantCode = partnerEvalCode;
				break;
			case 7:
				variantCode = level7Code;
				break;
			case 8:
				variantCode = level8Code;
				break;
			// Levels 9 and 22 share this code, matching their identical productCodePairs rows.
			case 9:
			case 22:
				variantCode = partnerEval2Code;
				break;
			case 10:
				variantCode = level10Code;
				break;
			case 11:
				variantCode = level11Code;
				break;
			case 12:
				variantCode = level12Code;
				break;
			case 13:
				variantCode = level13Code;
				break;
			case 14:
				variantCode = level14Code;
				break;
			case 15:
				variantCode = level15Code;
				break;
			case 16:
				variantCode = level16Code;
				break;
			case 17:
				variantCode = viewerCodeAlt;
				break;
			case 18:
				variantCode = level18Code;
				break;
			case 19:
				variantCode = level19Code;
				break;
			case 20:
				variantCode = level20Code;
				break;
			case 21:
				variantCode = level21Code;
				break;
			case 23:
				variantCode = level23Code;
				break;
			case 24:
				variantCode = level24Code;
				break;
			case 25:
				variantCode = viewerCodeB;
				break;
			case 26:
				variantCode = viewerCodeC;
				break;
			case 27:
				variantCode = viewerCodeD;
				break;
			case 28:
				variantCode = level28Code;
				break;
			case 29:
				variantCode = level29Code;
				break;
			case 30:
				variantCode = viewerCodeE;
				break;
			case 31:
				variantCode = level31Code;
				break;
			case 32:
				variantCode = level32Code;
				break;
			case 33:
				variantCode = level33Code;
				break;
			case 34:
				variantCode = level34Code;
				break;
			case 35:
				variantCode = level35Code;
				break;
			case 36:
				variantCode = level36Code;
				break;
			default:
				break;
		}
		
		return variantCode;
	}
	
	/**
	 * True for a fixed set of nine levels. It depends on nothing but the level.
	 */
	public static boolean needsSpecialUpdate() {
		return Defaults.level == 3
				|| Defaults.level == 5
				|| Defaults.level == 7
				|| Defaults.level == 8
				|| Defaults.level == 9
				|| Defaults.level == 13
				|| Defaults.level == 18
				|| Defaults.level == 24
				|| Defaults.level == 35;
	}
	
	/**
	 * Chooses among four resource ids in priority order: licensed, then levels 18 and 35, then the
	 * bundle level list, then the market-viewers default.
	 */
	public static int getStringResourceId() {
		int id = R.string.STR_PULLTAB_DESCRIPTION_MARKET_VIEWERS;
		
		// The licence check comes first, so any licensed level gets the full-version text whatever
		// its group.
		if (LicenseManager.get().isLicensed()) {
			id = R.string.STR_PULLTAB_DESCRIPTION_FULL_VERSION;
		} else if (isLevel18Or35Variant()) {
			id = R.string.STR_PULLTAB_DESCRIPTION_BUNDLE_BASIC;
		} else {
			// Unlicensed levels 0, 1, 11, 12, 17, 22, 25, 26, 27 and 30 fall through to the
			// default and keep the market-viewers id set at the start.
			switch (Defaults.level) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 13:
				case 14:
				case 15:
				case 16:
				case 18:
				case 19:
				case 20:
				case 21:
				case 23:
				case 24:
				case 28:
				case 29:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
					id = R.string.STR_PULLTAB_DESCRIPTION_BUNDLE_VIEWERS;
					break;
				default:
					break;
			}
		}
		
		return id;
	}
	
	/**
	 * Defaults to true, so any level without a case accepts every device. Each listed level first
	 * resets to false and then accepts the device on a case-insensitive exact match of the Build
	 * fields against its model list. Some levels also compare Build.DEVICE, and some compare only
	 * PRODUCT and MODEL.
	 */
	public static boolean isKnownDevice() {
		boolean isKnownDevice = true;
		
		switch (Defaults.level) {
			case 2:
			case 3:
			case 23:
				isKnownDevice = false;
				// Stops at the first hit. Duplicates in the list, or matches on more than one
				// field, do not change the result.
				for (int i = 0; i < level2Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level2Models[i])
							|| Build.MODEL.equalsIgnoreCase(level2Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level2Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 4:
			case 5:
			case 16:
				isKnownDevice = false;
				for (int i = 0; i < level4Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level4Models[i])
							|| Build.MODEL.equalsIgnoreCase(level4Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 7:
				isKnownDevice = false;
				for (int i = 0; i < level7Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level7Models[i])
							|| Build.MODEL.equalsIgnoreCase(level7Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level7Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 8:
				isKnownDevice = false;
				for (int i = 0; i < level8Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level8Models[i])
							|| Build.MODEL.equalsIgnoreCase(level8Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 13:
			case 28:
				isKnownDevice = false;
				for (int i = 0; i < level13Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level13Models[i])
							|| Build.MODEL.equalsIgnoreCase(level13Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 14:
				isKnownDevice = false;
				for (int i = 0; i < level14Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level14Models[i])
							|| Build.MODEL.equalsIgnoreCase(level14Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 15:
			case 21:
			case 24:
				isKnownDevice = false;
				for (int i = 0; i < level15Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level15Models[i])
							|| Build.MODEL.equalsIgnoreCase(level15Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 18:
				isKnownDevice = false;
				for (int i = 0; i < level18Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level18Models[i])
							|| Build.MODEL.equalsIgnoreCase(level18Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 19:
				isKnownDevice = false;
				for (int i = 0; i < level19Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level19Models[i])
							|| Build.MODEL.equalsIgnoreCase(level19Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 20:
				isKnownDevice = false;
				for (int i = 0; i < level20Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level20Models[i])
							|| Build.MODEL.equalsIgnoreCase(level20Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				// Runs even when the exact-match loop already matched. It can only turn the result
				// to true, so the order of the two loops does not matter.
				for (int i = 0; i < level20ModelFragments.length; i++) {
					if (Build.PRODUCT.contains(level20ModelFragments[i])
							|| Build.MODEL.contains(level20ModelFragments[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 29:
				isKnownDevice = false;
				for (int i = 0; i < level29Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level29Models[i])
							|| Build.MODEL.equalsIgnoreCase(level29Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level29Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 31:
				isKnownDevice = false;
				for (int i = 0; i < level31Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level31Models[i])
							|| Build.MODEL.equalsIgnoreCase(level31Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level31Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 32:
				// Listed and unlisted devices are both accepted for this level
				for (int i = 0; i < level32Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level32Models[i])
							|| Build.MODEL.equalsIgnoreCase(level32Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level32Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 33:
				isKnownDevice = false;
				for (int i = 0; i < level33Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level33Models[i])
							|| Build.MODEL.equalsIgnoreCase(level33Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level33Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 34:
				isKnownDevice = false;
				for (int i = 0; i < level34Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level34Models[i])
							|| Build.MODEL.equalsIgnoreCase(level34Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level34Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 35:
				isKnownDevice = false;
				for (int i = 0; i < level35Models.length; i++) {
					if (Build.PRODUCT.equalsIgnoreCase(level35Models[i])
							|| Build.MODEL.equalsIgnoreCase(level35Models[i])
							|| Build.DEVICE.equalsIgnoreCase(level35Models[i])) {
						isKnownDevice = true;
						break;
					}
				}
				break;
			case 36:
				isKnownDevice = false;
				// The answer for this level comes entirely from MacAddressWhitelist.isMacWhitelisted().
				if (MacAddressWhitelist.isMacWhitelisted()) {
					isKnownDevice = true;
				} else {
					isKnownDevice = false;
				}
				break;
			default:
				break;
		}
		
		return isKnownDevice;
	}
	
	/**
	 * Reflects getStorageRoot, so it is false for every level without a root and for a root that
	 * is missing or not writable at the moment of the call.
	 */
	public static boolean isStorageAvailable() {
		return getStorageRoot() != null;
	}
	
}
