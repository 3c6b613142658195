package unnamed;

import android.view.Menu;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Swaps the options menu to match the sheet state. menuState records which menu is shown: 0
 * default, 1 chart, 2 cell edit, 3 full.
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
    SheetToGoActivity.a(this.activity, this.menu, 2131427829, false);
    SheetToGoActivity.b(this.activity, this.menu, 2131427886, false);
    SheetToGoActivity.c(this.activity, this.menu, 2131427837, false);
    SheetToGoActivity.d(this.activity, this.menu, 2131427838, false);
    SheetToGoActivity.e(this.activity, this.menu, 2131427839, false);
    SheetToGoActivity.f(this.activity, this.menu, 2131427840, false);
    SheetToGoActivity.g(this.activity, this.menu, 2131427841, false);
    SheetToGoActivity.h(this.activity, this.menu, 2131427892, false);
    SheetToGoActivity.i(this.activity, this.menu, 2131427895, false);
    SheetToGoActivity.j(this.activity, this.menu, 2131427896, false);
    SheetToGoActivity.k(this.activity, this.menu, 2131427897, false);
    SheetToGoActivity.l(this.activity, this.menu, 2131427894, false);
    SheetToGoActivity.m(this.activity, this.menu, 2131427898, false);
    SheetToGoActivity.n(this.activity, this.menu, 2131427899, false);
    SheetToGoActivity.o(this.activity, this.menu, 2131427900, false);
    SheetToGoActivity.p(this.activity, this.menu, 2131427901, false);
    SheetToGoActivity.q(this.activity, this.menu, 2131427903, false);
    SheetToGoActivity.r(this.activity, this.menu, 2131427902, false);
    SheetToGoActivity.s(this.activity, this.menu, 2131427905, false);
    SheetToGoActivity.t(this.activity, this.menu, 2131427906, false);
    SheetToGoActivity.u(this.activity, this.menu, 2131427907, false);
    SheetToGoActivity.v(this.activity, this.menu, 2131427908, false);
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
    if ((this.menu == null) || (this.activity.sheetControl == null))
      return;
    SheetObjectType objectType = SheetToGoActivity.ak(this.activity);
    if ((objectType == SheetObjectType.CHART) || (objectType == SheetObjectType.CHART_IN_SHEET))
    {
      inflateFallbackMenu();
    }
    else
    {
      // Without grid focus the chart menu is shown. Edit mode 102 gets the cell edit menu.
      if (this.activity.gridView.hasFocus())
        switch (this.activity.sheetControl.getEditMode())
        {
        case 102:
          inflateCellEditMenu();
          break;
        default:
          if (this.activity.sheetControl.hasSelection())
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
