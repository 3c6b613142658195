package unnamed;

import android.view.Menu;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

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
  
  public static Menu setMenu(MenuManager manager, Menu menu)
  {
	manager.menu = menu;
	return menu;
  }

  /**
   * Clears first so inflating does not add to existing items.
   */
  private void inflateDefaultMenu()
  {
    this.menu.clear();
    this.activity.getMenuInflater().inflate(2131361796, this.menu);
    this.menuState = 0;
  }

  private void inflateChartMenu()
  {
    this.menu.clear();
    this.activity.getMenuInflater().inflate(2131361793, this.menu);
    this.menuState = 1;
  }

  private void inflateCellEditMenu()
  {
    this.menu.clear();
    this.activity.getMenuInflater().inflate(2131361794, this.menu);
    this.menuState = 2;
  }

  /**
   * Starts from the default menu, so menuState goes 0 then 3. Each helper is passed false.
   */
  private void inflateFullMenu()
  {
    inflateDefaultMenu();
    SheetToGoActivity.setMenuItemState(this.activity, this.menu, 2131427829, false);
    SheetToGoActivity.enableMenuItem(this.activity, this.menu, 2131427886, false);
    SheetToGoActivity.toggleMenuItem(this.activity, this.menu, 2131427837, false);
    SheetToGoActivity.updateMenuItem(this.activity, this.menu, 2131427838, false);
    SheetToGoActivity.applyMenuItemState(this.activity, this.menu, 2131427839, false);
    SheetToGoActivity.markMenuItem(this.activity, this.menu, 2131427840, false);
    SheetToGoActivity.refreshMenuItem(this.activity, this.menu, 2131427841, false);
    SheetToGoActivity.adjustMenuItem(this.activity, this.menu, 2131427892, false);
    SheetToGoActivity.changeMenuItem(this.activity, this.menu, 2131427895, false);
    SheetToGoActivity.configureMenuItem(this.activity, this.menu, 2131427896, false);
    SheetToGoActivity.setItemEnabled(this.activity, this.menu, 2131427897, false);
    SheetToGoActivity.setItemState(this.activity, this.menu, 2131427894, false);
    SheetToGoActivity.enableItem(this.activity, this.menu, 2131427898, false);
    SheetToGoActivity.updateItemState(this.activity, this.menu, 2131427899, false);
    SheetToGoActivity.applyItemState(this.activity, this.menu, 2131427900, false);
    SheetToGoActivity.setOptionEnabled(this.activity, this.menu, 2131427901, false);
    SheetToGoActivity.enableOption(this.activity, this.menu, 2131427903, false);
    SheetToGoActivity.updateOptionState(this.activity, this.menu, 2131427902, false);
    SheetToGoActivity.setEntryEnabled(this.activity, this.menu, 2131427905, false);
    SheetToGoActivity.enableEntry(this.activity, this.menu, 2131427906, false);
    SheetToGoActivity.updateEntryState(this.activity, this.menu, 2131427907, false);
    SheetToGoActivity.applyEntryState(this.activity, this.menu, 2131427908, false);
    this.menuState = 3;
  }

  /**
   * Does not change menuState; inflate errors are only printed.
   */
  private void inflateFallbackMenu()
  {
    try
    {
      this.menu.clear();
      this.activity.getMenuInflater().inflate(2131361795, this.menu);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  public void updateMenu()
  {
    // Does nothing until both a menu and a sheet control exist.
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
