/*
 * Looks up Android resource ids by name at run time, using reflection on the generated R inner
 * classes (R$layout, R$string and the like) under a stored package name. Each typed getter passes
 * its resource type to getId, which returns -1 if the class or field cannot be found or read. The
 * package name starts as a fixed default, and initPackageName replaces it with the running app's
 * package, so it should be called before any lookup.
 */
package com.quanetro.dxtg.ptg.app;

import android.content.Context;

/**
 * Convenience methods for accessing resources.
 */
public class ResourceHelper
{
   private static String            packageName   = "com.quanetro.dxtg.ptg.app";
   private static final Object      unusedObject  = new Object();
   public final static int          getArrayId          ( String arrayName  ) { return getId("array", arrayName); }
   public final static int          getColorId          ( String colorName  ) { return getId("color", colorName); }
   public final static int          getDrawableId       ( String drawableName ) { return getId("drawable", drawableName); }
   public final static int          getLayoutId         ( String layoutName ) { return getId("layout", layoutName); }
   public final static int          getStringId         ( String stringName ) { return getId("string", stringName); }
   public final static int          getStyleId          ( String styleName  ) { return getId("style", styleName); }
   public final static int          getViewId           ( String viewName   ) { return getId("id", viewName); }
   
   /**
    * Builds a class name such as packageName + ".R$layout" and reads the static int field named
    * resourceName. A missing class, a missing field or any other reflection error leaves the
    * result at -1, and callers get no exception.
    */
   private static final int getId(String type, String resourceName)
   {
      Class clazz = null;
      try
      {
         clazz = Class.forName(packageName + ".R$" + type);
      }
      catch (ClassNotFoundException e) { }
      int id = -1;
      if (clazz != null)
      {
         try
         {
            // The object argument is ignored because the field is static; getInt only needs the
            // Field itself.
            id = clazz.getDeclaredField(resourceName).getInt(unusedObject);
         }
         catch (NoSuchFieldException e) { } 
         catch (Exception e1) { }
      }
      return id;
   }

/**
    * Must be called once to initialize this helper class! 
    * Before invoking any other method in this class, 
    * we must initialize the package name.
    */
   public static final void initPackageName(Context context)
   {
      // Overwrites the default package, so later lookups search this app's R classes.
      packageName = context.getPackageName();
   }
}
