/*
 * Rebuilds the sheet activity's options menu whenever updateMenu is called, choosing a layout from
 * the activity's view type, sheetField focus and controller state. The Menu arrives through the
 * static setMenu. Until it has arrived, or while the activity has no controller, updateMenu does
 * nothing. Every inflate helper clears the menu before inflating, so a new layout replaces the old
 * items instead of adding to them. Every helper except inflateFallbackMenu records the layout in
 * menuState, which getMenuState reads back.
 */
package unnamed;

import android.view.Menu;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.sellazo.docstogo.R;

/**
 * Swaps the options menu to match the sheet state. menuState records which menu is shown: 0
 * the sheet's, 1 the formula bar's while a cell is edited, 2 picking cells (state 102), 3 the
 * sheet's with its editing commands off, for a sheet that cannot be edited (state 3). A chart
 * shown gets the chart menu and keeps menuState.
 */
public class MenuManager
{
  final SheetToGoActivity activity;
  private int menuState;
  /**
   * Null until setMenu supplies it; updateMenu returns early while it is null.
   */
  private Menu menu;
  
  private MenuManager(SheetToGoActivity activity)
  {
	this.activity = activity;
    this.menuState = 0;
    this.menu = null;
  }
  
  public MenuManager(SheetToGoActivity activity, StatusTimerTask marker) {
	  this(activity);
  }

  public static int getMenuState(MenuManager manager)
  {
	return manager.menuState;
  }
  
  /**
   * Hands back the same menu it stores, so a caller can set it and use it in one expression.
   */
  public static Menu setMenu(MenuManager manager, Menu menu)
  {
	manager.menu = menu;
	return menu;
  }

  private void inflateDefaultMenu()
  {
    this.menu.clear();
    this.activity.getMenuInflater().inflate(R.menu.stg_menu, this.menu);
    this.menuState = 0;
  }

  /**
   * Loads stg_menu_edit and records state 1; updateMenu picks this when sheetField lacks focus.
   */
  private void inflateChartMenu()
  {
    this.menu.clear();
    this.activity.getMenuInflater().inflate(R.menu.stg_menu_edit, this.menu);
    this.menuState = 1;
  }

  /**
   * Loads stg_menu_pick and records state 2; updateMenu picks this for controller state 102.
   */
  private void inflateCellEditMenu()
  {
    this.menu.clear();
    this.activity.getMenuInflater().inflate(R.menu.stg_menu_pick, this.menu);
    this.menuState = 2;
  }

  /**
   * Order matters here. inflateDefaultMenu clears the menu and loads the items that the calls
   * below switch off. It also sets menuState to 0, so 3 has to be written last.
   */
  private void inflateFullMenu()
  {
    inflateDefaultMenu();
    SheetToGoActivity.setMenuItemState(this.activity, this.menu, R.id.menu_save, false);
    SheetToGoActivity.enableMenuItem(this.activity, this.menu, R.id.stg_edit_cell, false);
    SheetToGoActivity.toggleMenuItem(this.activity, this.menu, R.id.stg_copy, false);
    SheetToGoActivity.updateMenuItem(this.activity, this.menu, R.id.stg_cut, false);
    SheetToGoActivity.applyMenuItemState(this.activity, this.menu, R.id.stg_paste, false);
    SheetToGoActivity.markMenuItem(this.activity, this.menu, R.id.stg_undo, false);
    SheetToGoActivity.refreshMenuItem(this.activity, this.menu, R.id.stg_redo, false);
    SheetToGoActivity.adjustMenuItem(this.activity, this.menu, R.id.stg_comment, false);
    SheetToGoActivity.changeMenuItem(this.activity, this.menu, R.id.stg_format_cell, false);
    SheetToGoActivity.configureMenuItem(this.activity, this.menu, R.id.stg_format_sheet, false);
    SheetToGoActivity.setItemEnabled(this.activity, this.menu, R.id.stg_sort, false);
    SheetToGoActivity.setItemState(this.activity, this.menu, R.id.stg_format_number, false);
    SheetToGoActivity.enableItem(this.activity, this.menu, R.id.stg_function, false);
    SheetToGoActivity.updateItemState(this.activity, this.menu, R.id.stg_insert_rows, false);
    SheetToGoActivity.applyItemState(this.activity, this.menu, R.id.stg_insert_columns, false);
    SheetToGoActivity.setOptionEnabled(this.activity, this.menu, R.id.stg_new_sheet, false);
    SheetToGoActivity.enableOption(this.activity, this.menu, R.id.stg_insert_comment, false);
    SheetToGoActivity.updateOptionState(this.activity, this.menu, R.id.stg_autosum, false);
    SheetToGoActivity.setEntryEnabled(this.activity, this.menu, R.id.stg_delete_rows, false);
    SheetToGoActivity.enableEntry(this.activity, this.menu, R.id.stg_delete_columns, false);
    SheetToGoActivity.updateEntryState(this.activity, this.menu, R.id.stg_show_sheet, false);
    SheetToGoActivity.applyEntryState(this.activity, this.menu, R.id.stg_recalculate, false);
    this.menuState = 3;
  }

  /**
   * Loads stg_menu_chart. A failure while clearing or inflating is printed and swallowed, and
   * menuState is not touched here.
   */
  private void inflateFallbackMenu()
  {
    try
    {
      this.menu.clear();
      this.activity.getMenuInflater().inflate(R.menu.stg_menu_chart, this.menu);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Example: with sheetField focused, controller state 3 ends in menuState 3 and state 102 ends in
   * 2. Without focus any state ends in 1, and a chart view leaves menuState as it was.
   */
  public void updateMenu()
  {
    if ((this.menu == null) || (this.activity.controller == null))
      return;
    SheetObjectType objectType = SheetToGoActivity.callGetViewType(this.activity);
    if ((objectType == SheetObjectType.CHART) || (objectType == SheetObjectType.CHART_IN_SHEET))
    {
      inflateFallbackMenu();
    }
    else
    {
      // Without grid focus (the formula bar has it) the editing menu is shown. State 102 gets the
      // menu for picking cells.

      if (this.activity.sheetField.hasFocus())
        switch (this.activity.controller.getState())
        {
        case 102:
          inflateCellEditMenu();
          break;
        default:
          // Every state but 102 lands here: state 3 gets the restricted sheet menu, and any other
          // state gets the plain one.
          if (this.activity.controller.getState() == 3)
            inflateFullMenu();
          else
            inflateDefaultMenu();
          break;
        }
      else
        inflateChartMenu();
    }
  }
}
