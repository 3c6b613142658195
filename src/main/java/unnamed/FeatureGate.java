/*
 * Decides whether a feature may be used under the current license, from two static tables filled
 * once when the class loads. resourceTargets turns a resource id, given as an R.id constant or as
 * a bare int, into a feature id, which is FEATURE_BASE plus an offset; targetLevels gives a
 * feature id the LicenseTier it needs. A caller turns a resource id into a feature id with
 * resolveTarget and passes that to isAllowed or isEnabled. Those read the tier through isBasic and
 * isViewer and combine it with LicenseManager and ProductConfig. The named aliases only copy the
 * numbers of features declared above them.
 */
package unnamed;

import java.util.HashMap;
import com.sellazo.docstogo.R;

public class FeatureGate extends FeatureManager {

    /**
     * Every id below is computed from this value once, at class initialization, in declaration
     * order: FEATURE_NONE is 39029, FEATURE_1 is 39031 and FEATURE_108 is 39138. The fields are
     * not final, so assigning FEATURE_BASE or any id later moves nothing else. It also leaves
     * unchanged the keys the static block has already stored in the two tables.
     */
    public static int FEATURE_BASE  = 39030;
    /**
     * One below the base, so it differs from every offset id declared here; resolveTarget returns
     * it for a resource id with no entry, and isAllowed answers false for it before consulting any
     * license.
     */
    public static int FEATURE_NONE  = FEATURE_BASE - 1;
    public static int FEATURE_1  = FEATURE_BASE + 1;
    public static int FEATURE_2  = FEATURE_BASE + 2;
    public static int FEATURE_3  = FEATURE_BASE + 3;
    public static int FEATURE_4  = FEATURE_BASE + 4;
    public static int FEATURE_5  = FEATURE_BASE + 5;
    public static int FEATURE_6  = FEATURE_BASE + 6;
    public static int FEATURE_7  = FEATURE_BASE + 7;
    public static int FEATURE_8  = FEATURE_BASE + 8;
    public static int FEATURE_9  = FEATURE_BASE + 9;
    public static int FEATURE_10 = FEATURE_BASE + 10;
    public static int FEATURE_11 = FEATURE_BASE + 11;
    public static int FEATURE_101 = FEATURE_BASE + 101;
    public static int FEATURE_102 = FEATURE_BASE + 102;
    public static int FEATURE_103 = FEATURE_BASE + 103;
    public static int FEATURE_104 = FEATURE_BASE + 104;
    public static int FEATURE_105 = FEATURE_BASE + 105;
    public static int FEATURE_106 = FEATURE_BASE + 106;
    public static int FEATURE_107 = FEATURE_BASE + 107;
    public static int FEATURE_108 = FEATURE_BASE + 108;
    public static int FEATURE_109 = FEATURE_BASE + 109;
    /**
     * Editing a document: the feature the edit entries below share (edit cell, edit outline view,
     * undo, redo). EDIT is typing text in, the feature that adds free text; VISIBILITY_KEY is the
     * review display an edited document gets; FEATURE_SAVE and FEATURE_PRINT are the find bar's
     * replace and replace all, which edit the text.
     */
    public static int EDITING = FEATURE_1;
    /** The feature a new sheet from the tab row needs: editing. */
    public static int DEFAULT_TARGET = EDITING;
    /**
     * EDIT, EDIT_TEXT and ZOOM hold the same number as FEATURE_108 (39138), so every check on them
     * reads the BASIC tier stored for that feature; reassigning one of them later does not change
     * FEATURE_108 or the tables.
     */
    public static int EDIT = FEATURE_108;
    /**
     * These three and ENCRYPTION hold FEATURE_1's number (39031), so they share its BASIC tier and
     * every menu entry mapped to FEATURE_1.
     */
    public static int VISIBILITY_KEY = FEATURE_1;
    public static int FEATURE_SAVE = FEATURE_1;
    public static int FEATURE_PRINT = FEATURE_1;
    public static int FEATURE_200 = FEATURE_BASE + 200;
    public static int FEATURE_201 = FEATURE_BASE + 201;
    public static int FEATURE_202 = FEATURE_BASE + 202;
    public static int FEATURE_203 = FEATURE_BASE + 203;
    public static int FEATURE_204 = FEATURE_BASE + 204;
    public static int FEATURE_205 = FEATURE_BASE + 205;
    public static int FEATURE_206 = FEATURE_BASE + 206;
    public static int FEATURE_207 = FEATURE_BASE + 207;
    public static int FEATURE_208 = FEATURE_BASE + 208;
    public static int FEATURE_209 = FEATURE_BASE + 209;
    public static int FEATURE_300 = FEATURE_BASE + 300;
    public static int FEATURE_301 = FEATURE_BASE + 301;
    public static int FEATURE_302 = FEATURE_BASE + 302;
    public static int FEATURE_303 = FEATURE_BASE + 303;
    public static int FEATURE_304 = FEATURE_BASE + 304;
    public static int FEATURE_305 = FEATURE_BASE + 305;
    public static int FEATURE_306 = FEATURE_BASE + 306;
    public static int FEATURE_307 = FEATURE_BASE + 307;
    public static int FEATURE_308 = FEATURE_BASE + 308;
    public static int FEATURE_309 = FEATURE_BASE + 309;
    public static int FEATURE_400 = FEATURE_BASE + 400;
    public static int FEATURE_401 = FEATURE_BASE + 401;
    public static int FEATURE_402 = FEATURE_BASE + 402;
    public static int FEATURE_403 = FEATURE_BASE + 403;
    public static int FEATURE_404 = FEATURE_BASE + 404;
    public static int FEATURE_405 = FEATURE_BASE + 405;
    public static int FEATURE_406 = FEATURE_BASE + 406;
    public static int FEATURE_407 = FEATURE_BASE + 407;
    public static int FEATURE_501 = FEATURE_BASE + 501;
    public static int FEATURE_502 = FEATURE_BASE + 502;
    public static int FEATURE_503 = FEATURE_BASE + 503;
    public static int FEATURE_504 = FEATURE_BASE + 504;
    public static int FEATURE_505 = FEATURE_BASE + 505;
    /**
     * Equal to FEATURE_505 (39535), so in both maps the two names are a single key. The put made
     * last under either name is the one that stands, and editing only the earlier put has no
     * effect.
     */
    public static int FEATURE_505_ALT = FEATURE_BASE + 505;
    public static int FEATURE_506 = FEATURE_BASE + 506;
    public static int FEATURE_507 = FEATURE_BASE + 507;
    public static int FEATURE_508 = FEATURE_BASE + 508;
    public static int FEATURE_509 = FEATURE_BASE + 509;
    public static int FEATURE_510 = FEATURE_BASE + 510;
    public static int FEATURE_511 = FEATURE_BASE + 511;
    public static int FEATURE_512 = FEATURE_BASE + 512;
    public static int FEATURE_513 = FEATURE_BASE + 513;
    public static int FEATURE_514 = FEATURE_BASE + 514;
    public static int FEATURE_515 = FEATURE_BASE + 515;
    public static int FEATURE_516 = FEATURE_BASE + 516;
    public static int FEATURE_517 = FEATURE_BASE + 517;
    public static int FEATURE_518 = FEATURE_BASE + 518;
    public static int FEATURE_519 = FEATURE_BASE + 519;
    public static int FEATURE_601 = FEATURE_BASE + 601;
    public static int FEATURE_602 = FEATURE_BASE + 602;
    public static int FEATURE_603 = FEATURE_BASE + 603;
    public static int FEATURE_604 = FEATURE_BASE + 604;
    public static int FEATURE_605 = FEATURE_BASE + 605;
    public static int FEATURE_606 = FEATURE_BASE + 606;
    public static int FEATURE_607 = FEATURE_BASE + 607;
    public static int FEATURE_608 = FEATURE_BASE + 608;
    public static int FEATURE_609 = FEATURE_BASE + 609;
    public static int FEATURE_610 = FEATURE_BASE + 610;
    /**
     * Typing into the text of a slide, the feature that adds free text to a slide.
     */
    public static int EDIT_TEXT = FEATURE_108;
    /**
     * The zoom controls: the zoom menu entry (STR_MENU_ZOOM, 2131034249) maps to FEATURE_108 in
     * the table below.
     */
    public static int ZOOM = FEATURE_108;
    /**
     * Asking to save the edits when a document with changes closes (the controller's isEncrypted is
     * its undo state): the feature of the edit and undo entries, FEATURE_1.
     */
    public static int ENCRYPTION = FEATURE_1;

    // Resource id -> feature id
    private static HashMap resourceTargets = new HashMap();
    // Feature id -> license tier that unlocks it
    private static HashMap targetLevels = new HashMap();

    static {
        // Several resource ids may share one feature, as the three apply-design entries share
        // FEATURE_300. Keys and values are autoboxed to Integer, so resolveTarget finds an entry
        // by int value, and a resource id with no put here resolves to FEATURE_NONE.
        resourceTargets.put(R.id.pres_menu_add_title_slide, FEATURE_11);
        resourceTargets.put(R.id.pres_menu_add_timer, FEATURE_6);
        resourceTargets.put(R.id.pres_menu_edit_timer, FEATURE_7);
        resourceTargets.put(R.id.pres_menu_delete_timer, FEATURE_2);
        resourceTargets.put(R.id.pres_menu_delete_slide, FEATURE_1);
        resourceTargets.put(R.id.pres_menu_apply_design, FEATURE_300);
        resourceTargets.put(R.id.pres_menu_apply_all_slides, FEATURE_300);
        resourceTargets.put(R.id.pres_menu_apply_to_selected, FEATURE_300);
        resourceTargets.put(R.id.pres_menu_master_slide_layout, FEATURE_301);
        resourceTargets.put(R.id.pres_menu_refresh_layout, FEATURE_302);
        resourceTargets.put(R.id.pres_menu_bring_to_front, FEATURE_201);
        resourceTargets.put(R.id.pres_menu_send_to_back, FEATURE_201);
        resourceTargets.put(R.id.pres_menu_duplicate, FEATURE_201);
        resourceTargets.put(R.id.pres_menu_add_free_text, FEATURE_108);
        resourceTargets.put(R.id.pres_menu_delete_text, FEATURE_106);
        resourceTargets.put(R.id.pres_menu_add_bullet, FEATURE_106);
        resourceTargets.put(R.id.pres_menu_delete_bullet, FEATURE_106);
        resourceTargets.put(R.id.pres_menu_auto_layout, FEATURE_106);
        resourceTargets.put(R.id.pres_menu_add_image, FeatureGate.FEATURE_102);
        resourceTargets.put(R.id.pres_menu_add_narration, FEATURE_109);
        resourceTargets.put(R.id.pres_menu_insert_hyper_link, FEATURE_200);
        resourceTargets.put(R.id.pres_menu_align_object, FEATURE_306);
        resourceTargets.put(R.id.pres_menu_background_fill_color, FEATURE_308);
        resourceTargets.put(R.id.pres_menu_slide_background_option, FEATURE_305);
        resourceTargets.put(R.id.pres_menu_text_align, FEATURE_304);
        resourceTargets.put(R.id.pres_menu_text_line_spacing, FEATURE_307);
        resourceTargets.put(R.id.pres_menu_rotate_left_90, FEATURE_203);
        resourceTargets.put(R.id.pres_menu_rotate_right_90, FEATURE_203);
        resourceTargets.put(R.id.pres_menu_rotate_180, FEATURE_203);
        resourceTargets.put(R.id.pres_menu_flip_horizontal, FEATURE_204);
        resourceTargets.put(R.id.pres_menu_border_style, FEATURE_405);
        resourceTargets.put(R.id.pres_menu_shape_border_color, FEATURE_406);
        resourceTargets.put(R.id.pres_menu_border_width, FEATURE_407);
        resourceTargets.put(R.id.pres_menu_single_sided_table, FEATURE_402);
        resourceTargets.put(R.id.pres_menu_double_sided_table, FEATURE_402);
        resourceTargets.put(R.id.pres_menu_row_col_position, FEATURE_403);
        resourceTargets.put(R.id.pres_menu_table_align, FEATURE_404);
        resourceTargets.put(R.id.pres_menu_table_valign, FEATURE_404);
        resourceTargets.put(R.id.pres_menu_fill_indicator, FEATURE_404);
        resourceTargets.put(R.id.pres_menu_table_border_color, FEATURE_404);
        resourceTargets.put(R.id.pres_menu_insert_slide, FEATURE_3);
        resourceTargets.put(R.id.pres_menu_dup_slide, FEATURE_10);
        resourceTargets.put(R.id.pres_menu_edit_image, FEATURE_101);
        resourceTargets.put(R.id.pres_menu_title_slide_layout, FEATURE_1);
        resourceTargets.put(R.id.pres_menu_add_clip_art, FEATURE_506);
        resourceTargets.put(R.id.pres_menu_new_table, FEATURE_507);
        resourceTargets.put(R.id.pres_menu_insert_table, FEATURE_507);
        resourceTargets.put(R.id.pres_menu_add_slide_label, FEATURE_508);
        resourceTargets.put(R.id.pres_menu_add_slide_number, FEATURE_509);
        resourceTargets.put(R.id.pres_menu_add_slide_date, FEATURE_510);
        resourceTargets.put(R.id.pres_menu_chart, FEATURE_505_ALT);
        resourceTargets.put(R.id.pres_menu_chart_legend, FEATURE_511);
        resourceTargets.put(R.id.pres_menu_new_chart, FEATURE_504);
        resourceTargets.put(R.id.pres_menu_image, FEATURE_505);
        resourceTargets.put(R.id.pres_menu_chart_data_labels, FEATURE_512);
        resourceTargets.put(R.id.pres_menu_chart_secondary_value_axis, FEATURE_513);
        resourceTargets.put(R.id.pres_menu_chart_value_axis, FEATURE_514);
        resourceTargets.put(R.id.pres_menu_chart_value_axis_units, FEATURE_515);
        resourceTargets.put(R.id.pres_menu_chart_plot_area, FEATURE_509);
        resourceTargets.put(R.id.pres_menu_chart_gridlines, FEATURE_516);
        resourceTargets.put(R.id.pres_menu_chart_reset_scaling_automatic, FEATURE_517);
        resourceTargets.put(R.id.pres_menu_chart_reset_scaling_manual, FEATURE_517);
        resourceTargets.put(R.id.pres_menu_chart_3d_view, FEATURE_518);
        resourceTargets.put(R.id.pres_menu_chart_font, FEATURE_509);
        resourceTargets.put(R.id.pres_menu_cut, FEATURE_503);
        resourceTargets.put(R.id.pres_menu_copy, FEATURE_503);
        resourceTargets.put(R.id.pres_menu_paste, FEATURE_201);
        resourceTargets.put(R.id.pres_menu_paste_special, FEATURE_502);
        resourceTargets.put(R.id.pres_menu_insert_row_above, FEATURE_503);
        resourceTargets.put(R.id.pres_menu_insert_row_below, FEATURE_503);
        resourceTargets.put(R.id.pres_menu_insert_row_column, FEATURE_201);
        resourceTargets.put(R.id.pres_menu_delete_row_column, FEATURE_501);
        resourceTargets.put(R.id.pres_menu_delete_row, FEATURE_502);
        resourceTargets.put(R.id.pres_menu_edit_undo, FEATURE_1);
        resourceTargets.put(R.id.pres_menu_redo, FEATURE_1);
        resourceTargets.put(R.id.pres_menu_undo, FEATURE_1);
        // Launcher entries mapped to FEATURE_NONE behave exactly like resource ids with no entry:
        // resolveTarget returns FEATURE_NONE, and isAllowed returns false for them whatever the
        // license.
        resourceTargets.put(R.id.launcher_pres_insert_slide, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_notes_view, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_white_board, FEATURE_512);
        resourceTargets.put(R.id.launcher_pres_play, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_cut, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_undo, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_redo, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_delete_slide, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_copy, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_paste, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_paste_special, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_select_all, FEATURE_NONE);
        resourceTargets.put(R.id.launcher_pres_change_language, FEATURE_1);
        resourceTargets.put(R.id.shape_insert_text_menu_item, FEATURE_601);
        resourceTargets.put(R.id.shape_align_text_menu_item, FEATURE_602);
        resourceTargets.put(R.id.shape_line_options_menu_item, FEATURE_603);
        resourceTargets.put(R.id.shape_color_picker_menu_item, FEATURE_604);
        resourceTargets.put(R.id.shape_color_picker_menu_item2, FEATURE_605);
        resourceTargets.put(R.id.shape_rotate_180_menu_item, FEATURE_309);
        resourceTargets.put(R.id.shape_format_option_menu_item, FEATURE_606);
        resourceTargets.put(R.id.shape_grouping_menu_item, FEATURE_607);
        resourceTargets.put(R.id.shape_thickness_menu_item, FEATURE_608);
        resourceTargets.put(R.id.shape_bullet_menu_item, FEATURE_609);
        resourceTargets.put(R.id.shape_autosize_text_menu_item, FEATURE_610);
        resourceTargets.put(R.id.presentation_table_single_borders, FEATURE_1);
        resourceTargets.put(R.id.presentation_table_align_left, FEATURE_300);
        resourceTargets.put(R.id.presentation_table_align_center, FEATURE_300);
        resourceTargets.put(R.id.presentation_table_align_right, FEATURE_300);
        resourceTargets.put(R.id.presentation_table_border_none, FEATURE_406);
        resourceTargets.put(R.id.presentation_table_border_all, FEATURE_204);
        resourceTargets.put(R.id.presentation_table_insert_table, FEATURE_101);
        resourceTargets.put(R.id.presentation_table_insert_image, FeatureGate.FEATURE_102);
        resourceTargets.put(R.id.presentation_table_insert_narration, FEATURE_109);
        resourceTargets.put(R.id.presentation_table_insert_text_box, FEATURE_6);
        resourceTargets.put(R.id.presentation_table_insert_spell_check, FEATURE_501);
        resourceTargets.put(R.id.presentation_table_insert_thesaurus, FEATURE_502);
        resourceTargets.put(R.id.presentation_table_insert_align_left, FEATURE_300);
        resourceTargets.put(R.id.presentation_table_insert_align_center, FEATURE_300);
        resourceTargets.put(R.id.presentation_table_insert_align_right, FEATURE_517);
        resourceTargets.put(R.id.presentation_table_insert_align_top, FEATURE_503);
        resourceTargets.put(R.id.presentation_table_insert_align_middle, FEATURE_503);
        // From here some keys are written as bare int literals instead of R.id constants. They go
        // into the same map, so if a literal equals an R.id value put elsewhere, the later put
        // replaces the earlier feature.
        resourceTargets.put(2131034670, FEATURE_502);
        resourceTargets.put(2131035390, FEATURE_300);
        resourceTargets.put(2131035391, FEATURE_300);
        resourceTargets.put(2131035387, FEATURE_517);
        resourceTargets.put(2131035229, FEATURE_503);
        resourceTargets.put(2131035230, FEATURE_503);
        resourceTargets.put(2131035228, FEATURE_519);
        resourceTargets.put(2131034658, FEATURE_1);
        resourceTargets.put(2131035222, FEATURE_504);
        resourceTargets.put(2131035392, FEATURE_505);
        resourceTargets.put(2131035393, FEATURE_505_ALT);
        resourceTargets.put(2131034249, FEATURE_108);
        // These four keys were already put above with the same features. A HashMap keeps one entry
        // per key and the last put wins, so the repeats leave the table as it was, but changing
        // only the earlier put of such a key would have no effect.
        resourceTargets.put(R.id.presentation_table_single_borders, FEATURE_1);
        resourceTargets.put(R.id.presentation_table_align_left, FEATURE_300);
        resourceTargets.put(R.id.presentation_table_align_center, FEATURE_300);
        resourceTargets.put(R.id.presentation_table_align_right, FEATURE_300);
        resourceTargets.put(2131034618, FEATURE_1);
        // Repeats the literal key put above with FEATURE_108; the same last-put-wins rule applies.
        resourceTargets.put(2131034249, FEATURE_108);
        resourceTargets.put(2131034621, FEATURE_609);
        resourceTargets.put(2131034125, FEATURE_201);
        resourceTargets.put(2131034334, FEATURE_201);
        resourceTargets.put(2131034624, FEATURE_606);
        resourceTargets.put(2131034627, FEATURE_607);
        resourceTargets.put(2131034156, FEATURE_301);
        resourceTargets.put(2131034157, FEATURE_302);

        // isAllowed checks only the BASIC and VIEWER tiers. A feature stored as PREMIUM, or one
        // with no entry at all, is allowed only when LicenseManager reports a license;
        // FEATURE_101, which the edit-image and insert-table entries map to, has no entry.
        targetLevels.put(FEATURE_11, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_6, LicenseTier.BASIC);
        targetLevels.put(FEATURE_7, LicenseTier.BASIC);
        targetLevels.put(FEATURE_2, LicenseTier.BASIC);
        targetLevels.put(FEATURE_1, LicenseTier.BASIC);
        targetLevels.put(FEATURE_300, LicenseTier.BASIC);
        targetLevels.put(FEATURE_301, LicenseTier.BASIC);
        targetLevels.put(FEATURE_302, LicenseTier.BASIC);
        targetLevels.put(FEATURE_201, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_108, LicenseTier.BASIC);
        targetLevels.put(FEATURE_106, LicenseTier.PREMIUM);
        targetLevels.put(FeatureGate.FEATURE_102, LicenseTier.BASIC);
        targetLevels.put(FEATURE_109, LicenseTier.BASIC);
        targetLevels.put(FEATURE_200, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_306, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_308, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_305, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_304, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_307, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_203, LicenseTier.BASIC);
        targetLevels.put(FEATURE_204, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_405, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_406, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_407, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_402, LicenseTier.PREMIUM);
        // A second put of FEATURE_402 with the same tier; the map keeps a single entry.
        targetLevels.put(FEATURE_402, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_403, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_404, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_3, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_10, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_501, LicenseTier.BASIC);
        targetLevels.put(FEATURE_502, LicenseTier.BASIC);
        targetLevels.put(FEATURE_503, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_504, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_505, LicenseTier.PREMIUM);
        // Same key as FEATURE_505 above, so this put rewrites that entry, here with the same tier.
        targetLevels.put(FEATURE_505_ALT, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_506, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_507, LicenseTier.BASIC);
        targetLevels.put(FEATURE_508, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_509, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_510, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_511, LicenseTier.BASIC);
        targetLevels.put(FEATURE_512, LicenseTier.BASIC);
        targetLevels.put(FEATURE_513, LicenseTier.BASIC);
        targetLevels.put(FEATURE_514, LicenseTier.BASIC);
        targetLevels.put(FEATURE_515, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_516, LicenseTier.BASIC);
        targetLevels.put(FEATURE_517, LicenseTier.BASIC);
        targetLevels.put(FEATURE_518, LicenseTier.PREMIUM);
        // No resource id in resourceTargets maps to FEATURE_202, so this tier is reached only by
        // callers that pass the feature id itself.
        targetLevels.put(FEATURE_202, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_519, LicenseTier.BASIC);
        targetLevels.put(FEATURE_601, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_602, LicenseTier.BASIC);
        targetLevels.put(FEATURE_603, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_604, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_605, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_606, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_607, LicenseTier.VIEWER);
        targetLevels.put(FEATURE_608, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_609, LicenseTier.BASIC);
        targetLevels.put(FEATURE_610, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_309, LicenseTier.BASIC);
        // The same holds for FEATURE_103, FEATURE_104 and FEATURE_105: they have tiers, but no
        // resource id resolves to them.
        targetLevels.put(FEATURE_103, LicenseTier.BASIC);
        targetLevels.put(FEATURE_104, LicenseTier.PREMIUM);
        targetLevels.put(FEATURE_105, LicenseTier.PREMIUM);
    }

    /**
     * Answers whether the feature id in param2 may be used; param1 takes no part in the result.
     * The id must already be a feature id, as returned by resolveTarget: a resource id passed here
     * finds no tier unless it happens to equal a feature id.
     */
    public static boolean isAllowed(int param1, int param2) {
        int featureCode = param2;
        // && binds tighter than ||, so the test reads: licensed, or (basic edition and tier
        // BASIC), or tier VIEWER. Traced: pres_menu_add_timer resolves to FEATURE_6 (39036,
        // BASIC), so with no license it is allowed in the basic edition and refused otherwise.
        // FEATURE_201 (VIEWER) is allowed with no license in any edition, and FEATURE_106
        // (PREMIUM) only with a license.
        return featureCode != FEATURE_NONE ? LicenseManager.get().isLicensed() || ProductConfig.isBasicEdition() && isBasic(featureCode) || isViewer(featureCode) : false;
    }

    /**
     * Gives the same answer as isAllowed; documentType is passed along and, like param1 there,
     * does not change the result.
     */
    public static boolean isEnabled(int documentType, int feature) { return isAllowed(documentType, feature); }

    /**
     * Maps a resource id to its feature id; the int is boxed for the lookup and the Integer found
     * is unboxed on return. Example: pres_menu_delete_slide gives FEATURE_1 (39031), while an id
     * with no entry gives FEATURE_NONE (39029), which isAllowed then refuses.
     */
    public static int resolveTarget(int resourceId) {
        Integer featureId = (Integer)resourceTargets.get(resourceId);
        return featureId == null ? FEATURE_NONE : featureId;
    }

    /**
     * True only when targetLevels holds BASIC for the id. An id with no entry yields null and so
     * false, as does a VIEWER or PREMIUM entry. Tiers are compared by identity.
     */
    public static boolean isBasic(int param2) {
        int featureCode = param2;
        LicenseTier requiredTier = (LicenseTier)targetLevels.get(featureCode);
        return requiredTier != null ? requiredTier == LicenseTier.BASIC : false;
    }

    /**
     * Like isBasic, but true only for a VIEWER entry. Because of short-circuit evaluation,
     * isAllowed calls it only after the license test and the basic-edition test have both failed.
     */
    public static boolean isViewer(int param2) {
        int featureCode = param2;
        LicenseTier requiredTier = (LicenseTier)targetLevels.get(featureCode);
        return requiredTier != null ? requiredTier == LicenseTier.VIEWER : false;
    }

    /**
     * Adds nothing of its own: the result is whatever FeatureManager.isFeatureEnabled gives for
     * the same id, and this method consults neither table of this class.
     */
    @Override
    public boolean isFeatureEnabled(int param1) {
        int featureId = param1;
        return super.isFeatureEnabled(featureId);
    }
}
