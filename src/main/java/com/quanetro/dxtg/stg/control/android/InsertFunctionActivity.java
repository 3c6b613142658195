package com.quanetro.dxtg.stg.control.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.sellazo.docstogo.R;

import unnamed.FunctionClickListener;
import unnamed.FunctionListAdapter;
import unnamed.FunctionSelectListener;
import unnamed.LocaleFormatTables;

/**
 * Picks a worksheet function to insert into a cell: a category spinner over the list of the
 * functions with their arguments. The choice goes back to the caller as the function's number
 * (its index in LocaleFormatTables.formatCache) and its text, such as "SUM(number1, ...)".
 * EXTRA_SYMBOL, passed in and back, asks the caller to start the cell afresh.
 */
public class InsertFunctionActivity extends Activity {
    public static final String EXTRA_SYMBOL = "insertFunctionSymbol";
    public static final String EXTRA_FUNCTION_ID = "insertFunctionId";
    public static final String EXTRA_FUNCTION_NAME = "insertFunctionName";
    /** The text the caller inserts: the same extra as the name. */
    public static final String EXTRA_FUNCTION_TEXT = EXTRA_FUNCTION_NAME;
    /** What the caller passed, handed back with the choice: the EXTRA_SYMBOL flag. */
    public static final String EXTRA_CALLER_DATA = EXTRA_SYMBOL;

    /** The functions of each category, after "All", as their text with arguments. */
    private static final int[][] CATEGORIES = {
            // FINANCIAL
            {R.string.STR_EXCEL_FUNCPARAMS_DDB, R.string.STR_EXCEL_FUNCPARAMS_FV, R.string.STR_EXCEL_FUNCPARAMS_IRR, R.string.STR_EXCEL_FUNCPARAMS_NPER, R.string.STR_EXCEL_FUNCPARAMS_NPV, R.string.STR_EXCEL_FUNCPARAMS_PMT, R.string.STR_EXCEL_FUNCPARAMS_PV, R.string.STR_EXCEL_FUNCPARAMS_RATE, R.string.STR_EXCEL_FUNCPARAMS_SLN, R.string.STR_EXCEL_FUNCPARAMS_SYD},
            // LOGICAL
            {R.string.STR_EXCEL_FUNCPARAMS_AND, R.string.STR_EXCEL_FUNCPARAMS_FALSE, R.string.STR_EXCEL_FUNCPARAMS_IF, R.string.STR_EXCEL_FUNCPARAMS_NOT, R.string.STR_EXCEL_FUNCPARAMS_OR, R.string.STR_EXCEL_FUNCPARAMS_TRUE},
            // TEXT
            {R.string.STR_EXCEL_FUNCPARAMS_CONCATENATE, R.string.STR_EXCEL_FUNCPARAMS_EXACT, R.string.STR_EXCEL_FUNCPARAMS_FIND, R.string.STR_EXCEL_FUNCPARAMS_LEFT, R.string.STR_EXCEL_FUNCPARAMS_LEN, R.string.STR_EXCEL_FUNCPARAMS_LOWER, R.string.STR_EXCEL_FUNCPARAMS_MID, R.string.STR_EXCEL_FUNCPARAMS_PROPER, R.string.STR_EXCEL_FUNCPARAMS_REPLACE, R.string.STR_EXCEL_FUNCPARAMS_REPT, R.string.STR_EXCEL_FUNCPARAMS_RIGHT, R.string.STR_EXCEL_FUNCPARAMS_SUBSTITUTE, R.string.STR_EXCEL_FUNCPARAMS_T, R.string.STR_EXCEL_FUNCPARAMS_TRIM, R.string.STR_EXCEL_FUNCPARAMS_UPPER, R.string.STR_EXCEL_FUNCPARAMS_VALUE},
            // DATE_TIME
            {R.string.STR_EXCEL_FUNCPARAMS_DATE, R.string.STR_EXCEL_FUNCPARAMS_DAY, R.string.STR_EXCEL_FUNCPARAMS_HOUR, R.string.STR_EXCEL_FUNCPARAMS_MINUTE, R.string.STR_EXCEL_FUNCPARAMS_MONTH, R.string.STR_EXCEL_FUNCPARAMS_NOW, R.string.STR_EXCEL_FUNCPARAMS_SECOND, R.string.STR_EXCEL_FUNCPARAMS_TIME, R.string.STR_EXCEL_FUNCPARAMS_TODAY, R.string.STR_EXCEL_FUNCPARAMS_WEEKDAY, R.string.STR_EXCEL_FUNCPARAMS_YEAR},
            // LOOKUP_REFERENCE
            {R.string.STR_EXCEL_FUNCPARAMS_CHOOSE, R.string.STR_EXCEL_FUNCPARAMS_COLUMNS, R.string.STR_EXCEL_FUNCPARAMS_HLOOKUP, R.string.STR_EXCEL_FUNCPARAMS_INDEX, R.string.STR_EXCEL_FUNCPARAMS_MATCH, R.string.STR_EXCEL_FUNCPARAMS_ROWS, R.string.STR_EXCEL_FUNCPARAMS_VLOOKUP},
            // MATH_TRIG
            {R.string.STR_EXCEL_FUNCPARAMS_ABS, R.string.STR_EXCEL_FUNCPARAMS_ACOS, R.string.STR_EXCEL_FUNCPARAMS_ASIN, R.string.STR_EXCEL_FUNCPARAMS_ATAN, R.string.STR_EXCEL_FUNCPARAMS_ATAN2, R.string.STR_EXCEL_FUNCPARAMS_COS, R.string.STR_EXCEL_FUNCPARAMS_DEGREES, R.string.STR_EXCEL_FUNCPARAMS_EVEN, R.string.STR_EXCEL_FUNCPARAMS_EXP, R.string.STR_EXCEL_FUNCPARAMS_FACT, R.string.STR_EXCEL_FUNCPARAMS_INT, R.string.STR_EXCEL_FUNCPARAMS_LN, R.string.STR_EXCEL_FUNCPARAMS_LOG, R.string.STR_EXCEL_FUNCPARAMS_LOG10, R.string.STR_EXCEL_FUNCPARAMS_MOD, R.string.STR_EXCEL_FUNCPARAMS_ODD, R.string.STR_EXCEL_FUNCPARAMS_PI, R.string.STR_EXCEL_FUNCPARAMS_POWER, R.string.STR_EXCEL_FUNCPARAMS_PRODUCT, R.string.STR_EXCEL_FUNCPARAMS_RADIANS, R.string.STR_EXCEL_FUNCPARAMS_ROUND, R.string.STR_EXCEL_FUNCPARAMS_SIN, R.string.STR_EXCEL_FUNCPARAMS_SQRT, R.string.STR_EXCEL_FUNCPARAMS_SUM, R.string.STR_EXCEL_FUNCPARAMS_SUMIF, R.string.STR_EXCEL_FUNCPARAMS_TAN, R.string.STR_EXCEL_FUNCPARAMS_TRUNC},
            // STATISTICAL
            {R.string.STR_EXCEL_FUNCPARAMS_AVERAGE, R.string.STR_EXCEL_FUNCPARAMS_COUNT, R.string.STR_EXCEL_FUNCPARAMS_COUNTA, R.string.STR_EXCEL_FUNCPARAMS_COUNTBLANK, R.string.STR_EXCEL_FUNCPARAMS_COUNTIF, R.string.STR_EXCEL_FUNCPARAMS_MAX, R.string.STR_EXCEL_FUNCPARAMS_MIN, R.string.STR_EXCEL_FUNCPARAMS_STDEV, R.string.STR_EXCEL_FUNCPARAMS_STDEVP, R.string.STR_EXCEL_FUNCPARAMS_VAR, R.string.STR_EXCEL_FUNCPARAMS_VARP},
            // INFORMATION
            {R.string.STR_EXCEL_FUNCPARAMS_ERRORTYPE, R.string.STR_EXCEL_FUNCPARAMS_ISBLANK, R.string.STR_EXCEL_FUNCPARAMS_ISERR, R.string.STR_EXCEL_FUNCPARAMS_ISERROR, R.string.STR_EXCEL_FUNCPARAMS_ISLOGICAL, R.string.STR_EXCEL_FUNCPARAMS_ISNA, R.string.STR_EXCEL_FUNCPARAMS_ISNONTEXT, R.string.STR_EXCEL_FUNCPARAMS_ISNUMBER, R.string.STR_EXCEL_FUNCPARAMS_ISTEXT, R.string.STR_EXCEL_FUNCPARAMS_N, R.string.STR_EXCEL_FUNCPARAMS_NA},
            // DATABASE
            {R.string.STR_EXCEL_FUNCPARAMS_DAVERAGE, R.string.STR_EXCEL_FUNCPARAMS_DCOUNT, R.string.STR_EXCEL_FUNCPARAMS_DCOUNTA, R.string.STR_EXCEL_FUNCPARAMS_DGET, R.string.STR_EXCEL_FUNCPARAMS_DMAX, R.string.STR_EXCEL_FUNCPARAMS_DMIN, R.string.STR_EXCEL_FUNCPARAMS_DPRODUCT, R.string.STR_EXCEL_FUNCPARAMS_DSTDEV, R.string.STR_EXCEL_FUNCPARAMS_DSTDEVP, R.string.STR_EXCEL_FUNCPARAMS_DSUM, R.string.STR_EXCEL_FUNCPARAMS_DVAR, R.string.STR_EXCEL_FUNCPARAMS_DVARP},
    };

    private static final int[] CATEGORY_NAMES = {
            R.string.STR_INSERT_FUNCTION_CATEGORY_ALL,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_FINANCIAL,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_LOGICAL,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_TEXT,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_DATE_TIME,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_LOOKUP_REFERENCE,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_MATH_TRIG,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_STATISTICAL,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_INFORMATION,
            R.string.STR_EXCEL_FUNCTION_CATEGORY_DATABASE
    };

    private int[] functionIds = new int[0];
    private String[] functionNames = new String[0];

    public static int[] getFunctionIds(InsertFunctionActivity activity) {
        return activity.functionIds;
    }

    public static String[] getFunctionNames(InsertFunctionActivity activity) {
        return activity.functionNames;
    }

    public static boolean getCallerData(InsertFunctionActivity activity) {
        return activity.getIntent().getBooleanExtra(EXTRA_CALLER_DATA, false);
    }


    /**
     * Lists the functions of category index (0 is all of them, sorted by name) with their
     * numbers.
     */
    public static void selectCategory(InsertFunctionActivity activity, int index) {
        java.util.Vector texts = new java.util.Vector();
        for (int c = 0; c < CATEGORIES.length; c++) {
            if (index == 0 || index == c + 1) {
                for (int i = 0; i < CATEGORIES[c].length; i++) {
                    String text = activity.getString(CATEGORIES[c][i]);
                    int at = 0;
                    while (at < texts.size() && ((String) texts.elementAt(at)).compareTo(text) < 0) {
                        at++;
                    }
                    texts.insertElementAt(text, at);
                }
            }
        }
        activity.functionNames = new String[texts.size()];
        activity.functionIds = new int[texts.size()];
        for (int i = 0; i < texts.size(); i++) {
            String text = (String) texts.elementAt(i);
            activity.functionNames[i] = text;
            activity.functionIds[i] = functionNumber(text);
        }
    }

    /** The number of the function the text names: its index among the function names, or -1. */
    private static int functionNumber(String text) {
        int end = text.indexOf('(');
        String name = end < 0 ? text : text.substring(0, end);
        for (int i = 0; i < LocaleFormatTables.formatCache.length; i++) {
            char[] candidate = LocaleFormatTables.formatCache[i];
            if (candidate != null && name.equalsIgnoreCase(new String(candidate))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.STR_MENU_INSERT_FUNCTION);
        setContentView(R.layout.insert_function);
        selectCategory(this, 0);
        String[] categories = new String[CATEGORY_NAMES.length];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = getString(CATEGORY_NAMES[i]);
        }
        Spinner spinner = (Spinner) findViewById(R.id.insertFuncCategory);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new FunctionSelectListener(this));
        ListView list = (ListView) findViewById(R.id.insertFuncList);
        list.setAdapter(new FunctionListAdapter(this, this));
        list.setOnItemClickListener(new FunctionClickListener(this));
    }
}
