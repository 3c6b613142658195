package com.quanetro.dxtg.wtg.control.android;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sellazo.docstogo.R;

import java.util.Vector;

import unnamed.BulletButton;
import unnamed.BulletTypeSelectedListener;
import unnamed.FormatBulletsCancelListener;
import unnamed.FormatBulletsOkListener;
import unnamed.ItemSource;
import unnamed.MutualCheckListener;
import unnamed.Renderer;
import unnamed.Session;
import unnamed.ParagraphListInfo;

/**
 * Bullets and numbering for the paragraphs at the caret. The four categories are the list styles
 * the document's list source offers: bullets, numbers, outlines and the lists already in use; each
 * is shown as a row of previews, the first of which removes the list.
 */
public class FormatBulletsActivity extends Activity {
    /** Handed over by the word screen before it starts this activity. */
    public static Session session;

    private static final int CELL_WIDTH = 110;
    private static final int CELL_HEIGHT = 80;
    // List source query types for the four categories.
    private static final int SYMBOLS = 0;
    private static final int NUMBERS = 1;
    private static final int OUTLINES = 2;
    private static final int IN_USE = 3;

    private Resources resources;
    private ItemSource source;
    private ParagraphListInfo current = new ParagraphListInfo();
    private Vector symbolBullets;
    private Vector numberBullets;
    private Vector alphaBullets;
    private Vector pictureBullets;
    private Vector bulletItems = new Vector();
    private CheckBox restartBox;
    private CheckBox continueBox;
    private LinearLayout grid;
    private RectF previewBounds = new RectF();

    public static int getCellWidth() {
        return CELL_WIDTH;
    }

    public static int getCellHeight() {
        return CELL_HEIGHT;
    }

    public static RectF getPreviewBounds(FormatBulletsActivity activity) {
        return activity.previewBounds;
    }

    public static Resources getResources2(FormatBulletsActivity activity) {
        return activity.resources;
    }

    public static CheckBox getCheckBoxFirst(FormatBulletsActivity activity) {
        return activity.restartBox;
    }

    public static CheckBox getCheckBoxSecond(FormatBulletsActivity activity) {
        return activity.continueBox;
    }

    public static Vector getBulletItems(FormatBulletsActivity activity) {
        return activity.bulletItems;
    }

    public static Vector getSymbolBullets(FormatBulletsActivity activity) {
        return activity.symbolBullets;
    }

    public static Vector getNumberBullets(FormatBulletsActivity activity) {
        return activity.numberBullets;
    }

    public static Vector getAlphaBullets(FormatBulletsActivity activity) {
        return activity.alphaBullets;
    }

    public static Vector getPictureBullets(FormatBulletsActivity activity) {
        return activity.pictureBullets;
    }

    public static void loadSymbolBulletsFor(FormatBulletsActivity activity) {
        if (activity.symbolBullets == null) {
            activity.symbolBullets = activity.loadBullets(SYMBOLS, false);
        }
    }

    public static void loadNumberBulletsFor(FormatBulletsActivity activity) {
        if (activity.numberBullets == null) {
            activity.numberBullets = activity.loadBullets(NUMBERS, true);
        }
    }

    public static void loadAlphaBulletsFor(FormatBulletsActivity activity) {
        if (activity.alphaBullets == null) {
            activity.alphaBullets = activity.loadBullets(OUTLINES, false);
        }
    }

    /** The lists in use change with the document, so they are read again each time. */
    public static void reloadPictureBullets(FormatBulletsActivity activity) {
        activity.pictureBullets = activity.loadBullets(IN_USE, false);
    }

    public static void setBulletItems(FormatBulletsActivity activity, Vector items) {
        activity.bulletItems = items;
        activity.grid.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            activity.grid.addView((BulletButton) items.elementAt(i));
        }
        refreshCheckBoxes(activity);
    }

    /** Restart and continue apply only to a numbered list. */
    public static void refreshCheckBoxes(FormatBulletsActivity activity) {
        BulletButton selected = activity.getSelected();
        boolean numbered = selected != null && selected.getBullets() != null && activity.bulletItems == activity.numberBullets;
        activity.restartBox.setEnabled(numbered);
        activity.continueBox.setEnabled(numbered);
    }

    /** The chosen list goes to the paragraphs at the caret; the "none" cell removes the list. */
    public static void applySelectedBullet(FormatBulletsActivity activity) {
        BulletButton selected = activity.getSelected();
        if (selected != null) {
            session.insertItem(selected.getBullets(), session.createView(), activity.restartBox.isChecked());
        }
    }

    private BulletButton getSelected() {
        for (int i = 0; i < bulletItems.size(); i++) {
            BulletButton button = (BulletButton) bulletItems.elementAt(i);
            if (button.isHighlighted()) {
                return button;
            }
        }
        return null;
    }

    private Vector loadBullets(int type, boolean numbered) {
        Vector buttons = new Vector();
        buttons.add(new BulletButton(this, null, numbered, current.listener == null, Color.BLACK));
        int count = source.queryCount(type);
        for (int i = 0; i < count; i++) {
            Renderer bullets = source.getItem(type, i);
            if (bullets != null) {
                buttons.add(new BulletButton(this, bullets, numbered, bullets.equals(current.listener), Color.BLACK));
            }
        }
        return buttons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        setTitle(R.string.STR_BULLETS_NUMBERING);
        setContentView(R.layout.format_bullets);
        source = session.getListSource();
        // The paragraph at the caret says which list it has and whether its numbering restarts.
        session.getParagraphInfo(current);
        grid = (LinearLayout) findViewById(R.id.format_bullets_list);
        restartBox = (CheckBox) findViewById(R.id.format_bullets_restart);
        continueBox = (CheckBox) findViewById(R.id.format_bullets_continue);
        restartBox.setChecked(current.checked);
        continueBox.setChecked(!current.checked);
        MutualCheckListener checkListener = new MutualCheckListener(this);
        restartBox.setOnCheckedChangeListener(checkListener);
        continueBox.setOnCheckedChangeListener(checkListener);
        String[] categories = { resources.getString(R.string.STR_BULLET), resources.getString(R.string.STR_NUMBER),
                resources.getString(R.string.STR_OUTLINE), resources.getString(R.string.STR_IN_USE) };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.format_bullets_category);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new BulletTypeSelectedListener(this));
        ((Button) findViewById(R.id.format_bullets_ok)).setOnClickListener(new FormatBulletsOkListener(this));
        ((Button) findViewById(R.id.format_bullets_cancel)).setOnClickListener(new FormatBulletsCancelListener(this));
        loadSymbolBulletsFor(this);
        setBulletItems(this, symbolBullets);
    }
}
