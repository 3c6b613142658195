/*
 * Fills a document model's view settings with default character settings and colors for a numbered
 * layout, all drawn from fixed static tables. applyLayout is the entry point: it sets defaults,
 * then, for layouts 1 and up, walks the model's data ranges, fonts, filter entries and shape
 * styles. It passes each target BitTable through applyPrimaryRow, applySecondaryRow,
 * applyPositionedColors or applyTertiaryColors, and each of these picks a spec by layout number.
 * writeColorSpec and writeColor turn each spec into color properties merged into the target. Every
 * write shares the static commandBuffer and styleEncoder, clearing them first and merging before
 * the next write.
 */
package unnamed;

import java.util.Vector;

/**
 * Holds no instance state, since every member is static. The layout tables have 48 rows, either
 * matched by range (primary and secondary) or indexed directly by layout number minus one (the
 * rest).
 */
public class DocumentLayoutWriter
{
   /**
    * In the tables, ONE and THREE sit in slots passed to writeColorSpec, where a positive Integer
    * is a style-sheet index. Integers such as 10 or 12 in slots passed straight to writeColor are
    * color indexes. Negative Integers pick an offsetGrid row.
    */
   protected static final Integer 
      ONE = new Integer(1),
      TWO = new Integer(2),
      THREE = new Integer(3);

   /** Each row starts with the range of layout numbers it applies to; the other columns are color specs. */
   protected static final Object[][]
      primaryRows =
      {
         {
            new Interval(1, 32),
            new ValueUnit(0, 10), new ValueUnit(50, 10), new ValueUnit(75, 10), new ValueUnit(0, 10),
            ONE
         },
         {
            new Interval(33, 34),
            new ValueUnit(0, 15), new ValueUnit(50, 10), new ValueUnit(75, 15), new ValueUnit(0, 15),
            ONE
         },
         {
            new Interval(35, 40),
            new ValueUnit(0, 15), new ValueUnit(50, 10), new ValueUnit(75, 15), new ValueUnit(-25, 15),
            ONE
         },
         {
            new Interval(41, 48),
            new ValueUnit(0, 15), new ValueUnit(90, 10), new ValueUnit(75, 12), new ValueUnit(0, 12),
            null
         }
      },

      secondaryRows =
      {
         {
            new Interval(1, 32),
            null, null, null
         },
         {
            new Interval(33, 34),
            new ValueUnit(0, 12), new ValueUnit(80, 15), ONE
         },
         {
            new Interval(35, 35),
            new ValueUnit(0, 12), new ValueUnit(80, 0), ONE
         },
         {
            new Interval(36, 36),
            new ValueUnit(0, 12), new ValueUnit(80, 1), ONE
         },
         {
            new Interval(37, 37),
            new ValueUnit(0, 12), new ValueUnit(80, 2), ONE
         },
         {
            new Interval(38, 38),
            new ValueUnit(0, 12), new ValueUnit(80, 3), ONE
         },
         {
            new Interval(39, 39),
            new ValueUnit(0, 12), new ValueUnit(80, 4), ONE
         },
         {
            new Interval(40, 40),
            new ValueUnit(0, 12), new ValueUnit(80, 5), ONE
         },
         {
            new Interval(41, 48),
            new ValueUnit(0, 15), new ValueUnit(25, 15), ONE
         }
      },

      tertiaryRows =
      {
         {
            new ValueUnit(85, 15), new ValueUnit(25, 15), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(95, 15), new ValueUnit(5, 15), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 0), new ValueUnit(-50, 0), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 1), new ValueUnit(-50, 1), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 2), new ValueUnit(-50, 2), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 3), new ValueUnit(-50, 3), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 4), new ValueUnit(-50, 4), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 5), new ValueUnit(-50, 5), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(85, 15), new ValueUnit(25, 15), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(95, 15), new ValueUnit(5, 15), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 0), new ValueUnit(-50, 0), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 1), new ValueUnit(-50, 1), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 2), new ValueUnit(-50, 2), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 3), new ValueUnit(-50, 3), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 4), new ValueUnit(-50, 4), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(50, 5), new ValueUnit(-50, 5), ONE, ONE, new Integer(10)
         },
         {
            new ValueUnit(85, 15), new ValueUnit(25, 15), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(95, 15), new ValueUnit(5, 15), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 0), new ValueUnit(-50, 0), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 1), new ValueUnit(-50, 1), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 2), new ValueUnit(-50, 2), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 3), new ValueUnit(-50, 3), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 4), new ValueUnit(-50, 4), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 5), new ValueUnit(-50, 5), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(85, 15), new ValueUnit(25, 15), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(95, 15), new ValueUnit(5, 15), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 0), new ValueUnit(-50, 0), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 1), new ValueUnit(-50, 1), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 2), new ValueUnit(-50, 2), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 3), new ValueUnit(-50, 3), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 4), new ValueUnit(-50, 4), THREE, null, new Integer(10)
         },
         {
            new ValueUnit(50, 5), new ValueUnit(-50, 5), THREE, null, new Integer(10)
         },
         {
            new Integer(12), new ValueUnit(85, 15), ONE, ONE, new Integer(15)
         },
         {
            new Integer(12), new ValueUnit(95, 15), ONE, ONE, new Integer(15)
         },
         {
            new Integer(12), new ValueUnit(-50, 0), ONE, ONE, new ValueUnit(-50, 0)
         },
         {
            new Integer(12), new ValueUnit(-50, 1), ONE, ONE, new ValueUnit(-50, 1)
         },
         {
            new Integer(12), new ValueUnit(-50, 2), ONE, ONE, new ValueUnit(-50, 2)
         },
         {
            new Integer(12), new ValueUnit(-50, 3), ONE, ONE, new ValueUnit(-50, 3)
         },
         {
            new Integer(12), new ValueUnit(-50, 4), ONE, ONE, new ValueUnit(-50, 4)
         },
         {
            new Integer(12), new ValueUnit(-50, 5), ONE, ONE, new ValueUnit(-50, 5)
         },
         {
            new ValueUnit(85, 15), new ValueUnit(25, 15), THREE, null, null
         },
         {
            new Integer(12), new Integer(15), THREE, null, null
         },
         {
            new ValueUnit(50, 0), new ValueUnit(-50, 0), THREE, null, null
         },
         {
            new ValueUnit(50, 1), new ValueUnit(-50, 1), THREE, null, null
         },
         {
            new ValueUnit(50, 2), new ValueUnit(-50, 2), THREE, null, null
         },
         {
            new ValueUnit(50, 3), new ValueUnit(-50, 3), THREE, null, null
         },
         {
            new ValueUnit(50, 4), new ValueUnit(-50, 4), THREE, null, null
         },
         {
            new ValueUnit(50, 5), new ValueUnit(-50, 5), THREE, null, null
         }
      },

      leftBorderRows =
      {
         { ONE, new Integer(-1), null, null },
         { ONE, new Integer(-2), null, null },
         { ONE, new ValueUnit(0, 0), null, null },
         { ONE, new ValueUnit(0, 1), null, null },
         { ONE, new ValueUnit(0, 2), null, null },
         { ONE, new ValueUnit(0, 3), null, null },
         { ONE, new ValueUnit(0, 4), null, null },
         { ONE, new ValueUnit(0, 5), null, null },

         { ONE, new Integer(-1), ONE, new Integer(12) },
         { ONE, new Integer(-2), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 0), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 1), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 2), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 3), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 4), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 5), ONE, new Integer(12) },

         { THREE, new Integer(-1), null, null },
         { THREE, new Integer(-2), null, null },
         { THREE, new ValueUnit(0, 0), null, null },
         { THREE, new ValueUnit(0, 1), null, null },
         { THREE, new ValueUnit(0, 2), null, null },
         { THREE, new ValueUnit(0, 3), null, null },
         { THREE, new ValueUnit(0, 4), null, null },
         { THREE, new ValueUnit(0, 5), null, null },

         { THREE, new Integer(-1), null, null },
         { THREE, new Integer(-2), null, null },
         { THREE, new ValueUnit(0, 0), null, null },
         { THREE, new ValueUnit(0, 1), null, null },
         { THREE, new ValueUnit(0, 2), null, null },
         { THREE, new ValueUnit(0, 3), null, null },
         { THREE, new ValueUnit(0, 4), null, null },
         { THREE, new ValueUnit(0, 5), null, null },

         { ONE, new Integer(-1), ONE, new ValueUnit(-50, 15) },
         { ONE, new Integer(-2), ONE, new Integer(-3) },
         { ONE, new ValueUnit(0, 0), ONE, new ValueUnit(50, 0) },
         { ONE, new ValueUnit(0, 1), ONE, new ValueUnit(50, 1) },
         { ONE, new ValueUnit(0, 2), ONE, new ValueUnit(50, 2) },
         { ONE, new ValueUnit(0, 3), ONE, new ValueUnit(50, 3) },
         { ONE, new ValueUnit(0, 4), ONE, new ValueUnit(50, 4) },
         { ONE, new ValueUnit(0, 5), ONE, new ValueUnit(50, 5) },

         { THREE, new Integer(-4), null, null },
         { THREE, new Integer(-2), null, null },
         { THREE, new ValueUnit(0, 0), null, null },
         { THREE, new ValueUnit(0, 1), null, null },
         { THREE, new ValueUnit(0, 2), null, null },
         { THREE, new ValueUnit(0, 3), null, null },
         { THREE, new ValueUnit(0, 4), null, null },
         { THREE, new ValueUnit(0, 5), null, null }
      },

      rightBorderRows =
      {
         { ONE, new Integer(-1), null, null },
         { ONE, new Integer(-2), null, null },
         { ONE, new ValueUnit(0, 0), null, null },
         { ONE, new ValueUnit(0, 1), null, null },
         { ONE, new ValueUnit(0, 2), null, null },
         { ONE, new ValueUnit(0, 3), null, null },
         { ONE, new ValueUnit(0, 4), null, null },
         { ONE, new ValueUnit(0, 5), null, null },

         { ONE, new Integer(-1), ONE, new Integer(12) },
         { ONE, new Integer(-2), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 0), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 1), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 2), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 3), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 4), ONE, new Integer(12) },
         { ONE, new ValueUnit(0, 5), ONE, new Integer(12) },

         { ONE, new Integer(-1), null, null },
         { THREE, new Integer(-2), null, null },
         { ONE, new ValueUnit(0, 0), null, null },
         { ONE, new ValueUnit(0, 1), null, null },
         { ONE, new ValueUnit(0, 2), null, null },
         { ONE, new ValueUnit(0, 3), null, null },
         { ONE, new ValueUnit(0, 4), null, null },
         { ONE, new ValueUnit(0, 5), null, null },

         { ONE, new Integer(-1), null, null },
         { THREE, new Integer(-2), null, null },
         { ONE, new ValueUnit(0, 0), null, null },
         { ONE, new ValueUnit(0, 1), null, null },
         { ONE, new ValueUnit(0, 2), null, null },
         { ONE, new ValueUnit(0, 3), null, null },
         { ONE, new ValueUnit(0, 4), null, null },
         { ONE, new ValueUnit(0, 5), null, null },

         { ONE, new Integer(-1), ONE, new ValueUnit(-50, 15) },
         { ONE, new Integer(-2), ONE, new Integer(-3) },
         { ONE, new ValueUnit(0, 0), ONE, new ValueUnit(50, 0) },
         { ONE, new ValueUnit(0, 1), ONE, new ValueUnit(50, 1) },
         { ONE, new ValueUnit(0, 2), ONE, new ValueUnit(50, 2) },
         { ONE, new ValueUnit(0, 3), ONE, new ValueUnit(50, 3) },
         { ONE, new ValueUnit(0, 4), ONE, new ValueUnit(50, 4) },
         { ONE, new ValueUnit(0, 5), ONE, new ValueUnit(50, 5) },

         { ONE, new Integer(-4), null, null },
         { THREE, new Integer(-2), null, null },
         { ONE, new ValueUnit(0, 0), null, null },
         { ONE, new ValueUnit(0, 1), null, null },
         { ONE, new ValueUnit(0, 2), null, null },
         { ONE, new ValueUnit(0, 3), null, null },
         { ONE, new ValueUnit(0, 4), null, null },
         { ONE, new ValueUnit(0, 5), null, null }
      },

      indexPairs =
      {
         { new Integer(3), new Integer(-1) },
         { new Integer(3), new Integer(-2) },
         { new Integer(3), new ValueUnit(0, 0) },
         { new Integer(3), new ValueUnit(0, 1) },
         { new Integer(3), new ValueUnit(0, 2) },
         { new Integer(3), new ValueUnit(0, 3) },
         { new Integer(3), new ValueUnit(0, 4) },
         { new Integer(3), new ValueUnit(0, 5) },

         { new Integer(5), new Integer(-1) },
         { new Integer(5), new Integer(-2) },
         { new Integer(5), new ValueUnit(0, 0) },
         { new Integer(5), new ValueUnit(0, 1) },
         { new Integer(5), new ValueUnit(0, 2) },
         { new Integer(5), new ValueUnit(0, 3) },
         { new Integer(5), new ValueUnit(0, 4) },
         { new Integer(5), new ValueUnit(0, 5) },

         { new Integer(5), new Integer(-1) },
         { new Integer(5), new Integer(-2) },
         { new Integer(5), new ValueUnit(0, 0) },
         { new Integer(5), new ValueUnit(0, 1) },
         { new Integer(5), new ValueUnit(0, 2) },
         { new Integer(5), new ValueUnit(0, 3) },
         { new Integer(5), new ValueUnit(0, 4) },
         { new Integer(5), new ValueUnit(0, 5) },

         { new Integer(7), new Integer(-1) },
         { new Integer(7), new Integer(-2) },
         { new Integer(7), new ValueUnit(0, 0) },
         { new Integer(7), new ValueUnit(0, 1) },
         { new Integer(7), new ValueUnit(0, 2) },
         { new Integer(7), new ValueUnit(0, 3) },
         { new Integer(7), new ValueUnit(0, 4) },
         { new Integer(7), new ValueUnit(0, 5) },

         { new Integer(5), new Integer(-1) },
         { new Integer(5), new Integer(-2) },
         { new Integer(5), new ValueUnit(0, 0) },
         { new Integer(5), new ValueUnit(0, 1) },
         { new Integer(5), new ValueUnit(0, 2) },
         { new Integer(5), new ValueUnit(0, 3) },
         { new Integer(5), new ValueUnit(0, 4) },
         { new Integer(5), new ValueUnit(0, 5) },

         { new Integer(5), new Integer(-4) },
         { new Integer(5), new Integer(-2) },
         { new Integer(5), new ValueUnit(0, 0) },
         { new Integer(5), new ValueUnit(0, 1) },
         { new Integer(5), new ValueUnit(0, 2) },
         { new Integer(5), new ValueUnit(0, 3) },
         { new Integer(5), new ValueUnit(0, 4) },
         { new Integer(5), new ValueUnit(0, 5) }
      };

   /** Rows picked by a negative Integer spec: -1 selects row 0, -2 row 1 and so on. */
   protected static final ValueUnit[][]
      offsetGrid =
      {
         {
            new ValueUnit (88.5, 15),
            new ValueUnit (55.0, 15),
            new ValueUnit (78.0, 15),
            new ValueUnit (92.5, 15),
            new ValueUnit (70.0, 15),
            new ValueUnit (30.0, 15)
         },
         {
            new ValueUnit (0, 0), new ValueUnit (0, 1),
            new ValueUnit (0, 2), new ValueUnit (0, 3),
            new ValueUnit (0, 4), new ValueUnit (0, 5)
         },
         {
            new ValueUnit (-50, 0), new ValueUnit (-50, 1),
            new ValueUnit (-50, 2), new ValueUnit (-50, 3),
            new ValueUnit (-50, 4), new ValueUnit (-50, 5)
         },
         {
            new ValueUnit (5, 15),
            new ValueUnit (55.0, 15),
            new ValueUnit (78.0, 15),
            new ValueUnit (15, 15),
            new ValueUnit (70.0, 15),
            new ValueUnit (30.0, 15)
         }
      };

   /**
    * Shared scratch encoder: writeColor resets it and sets its flags and color index before
    * resolving, and writeColorSpec lends it to the style-sheet calls.
    */
   protected static StyledColor styleEncoder = new StyledColor();
   /**
    * Shared scratch table that every color write clears, fills and then merges into its target;
    * applyLayout also reads a color straight back out of it.
    */
   protected static BitTable commandBuffer = new BitTable();

   /**
    * A layout number of zero or less gets only the defaults. From 1 up, the tables are consulted,
    * and applyPositionedColors and applyTertiaryColors index 48-row tables directly, so the number
    * must be at most 48 when those run.
    */
   public static void applyLayout(DocumentContext ctx)
   {
      ViewSettings settings = ctx.getModel();
      int i, j,
         idx = settings.activeSheet;

      // A missing character style is created so the flag tests below always have an object to
      // read.
      if( settings.selection == null )
         settings.selection = new RunStyle();

      // Bit 0x20 marks the theme font as already set, so a value the caller put there is kept and
      // only an unset one gets the minor font index.
      if( (settings.selection.flagsSecondary & 0x20) == 0 )
      {
         settings.selection.themeColor = ctx.getStyle().getMinorFontIndex();
         settings.selection.flagsSecondary |= 0x20;
      }

      // Bit 16 plays the same role for the size, which defaults to 20 only when not yet set.
      if( (settings.selection.flagsSecondary & 16) == 0 )
      {
         settings.selection.size = 20;
         settings.selection.flagsSecondary |= 16;
      }

      if( settings.styles == null )
         settings.styles = new MarkedParagraphProps();
      // Unlike the character style, the paragraph props are reset every time, so earlier values
      // are dropped before flag 32 and a zoom of 100 are applied.
      settings.styles.reset();
      settings.styles.flagsHigh |= 32;
      settings.styles.zoom = 100;

      if( idx > 0 )
      {
         // From here on, idx is zero-based. applyPrimaryRow and applySecondaryRow both add 1
         // before comparing with the 1-based ranges.
         --idx;

         // if the character style has no color yet, look it up.
         if( (settings.selection.flagsSecondary & 1) == 0 )
         {
            if( idx >= 40 && idx <= 47 )
            {
               // layouts 41 to 48 use the fixed value -1.
               settings.selection.color = -1;
               settings.selection.flagsSecondary |= 1;
            }
            else
            {
               // Column 1 of primaryRows is a ValueUnit for layouts 1 to 40, so the write goes
               // through writeColor, which stores the resolved color under property 14 of
               // commandBuffer. That value is read straight back as the selection color.
               commandBuffer.clear();
               applyPrimaryRow(ctx, idx, 1, commandBuffer);
               settings.selection.color = commandBuffer.getProperty(14);
               settings.selection.flagsSecondary |= 1;
            }
         }

         // Each data range, and its owner and reader when present, gets primary column 1 and then
         // image style 1 from the style sheet.
         if (null != settings.dataRanges)
         {
            DocumentView label;
            for (i = 0; i < settings.dataRanges.length; i++)
            {
               label = settings.dataRanges[i];
               applyPrimaryRow(ctx, idx, 1, label);
               writeColorSpec(ctx, ONE, true, label);

               if( label.owner != null )
               {
                  applyPrimaryRow(ctx, idx, 1, label.owner);
                  writeColorSpec(ctx, ONE, true, label.owner);
               }

               if( label.reader != null )
               {
                  applyPrimaryRow(ctx, idx, 1, label.reader);
                  writeColorSpec(ctx, ONE, true, label.reader);
               }
            }

         }

         // Property 27 gets a zero default only when absent; the primary color writes that follow
         // also put their fixed value under 27.
         if (!settings.hasProperty(27))
            settings.setProperty(27, 0, 0);
         // The model gets primary column 3, secondary column 1 and then secondary style 1. For
         // layouts 1 to 32, secondary column 1 is null, which writes zero under property 5.
         applyPrimaryRow(ctx, idx, 3, settings);
         applySecondaryRow(ctx, idx, 1, settings);
         writeColorSpec(ctx, ONE, false, settings);

         // The title font gets primary column 3 and image style 1, like the data ranges but from a
         // different column.
         if (settings.titleFont != null)
         {
            applyPrimaryRow(ctx, idx, 3, settings.titleFont);
            writeColorSpec(ctx, ONE, true, settings.titleFont);
         }

         // The body font gets primary column 3 and both secondary columns 2 and 3; the later write
         // is merged over the earlier one into the same target.
         if (settings.bodyFont != null)
         {
            applyPrimaryRow(ctx, idx, 3, settings.bodyFont);
            applySecondaryRow(ctx, idx, 2, settings.bodyFont);
            applySecondaryRow(ctx, idx, 3, settings.bodyFont);
         }

         // The footer font gets only the two secondary columns, with no primary color.
         if (settings.footerFont != null)
         {
            applySecondaryRow(ctx, idx, 2, settings.footerFont);
            applySecondaryRow(ctx, idx, 3, settings.footerFont);
         }

         // parent3 always exists after this point, whether or not the filter branch below writes
         // to it.
         if (settings.parent3 == null)
            settings.parent3 = new BitTable();

         // A filter count of 1 selects the right-hand tables in applyPositionedColors. For every
         // other count, including 0 and 2, parent3 gets secondary column 2 and secondary style 1.
         if (settings.filterInfo != null && settings.filterInfo.getCount() != 1)
         {
            applySecondaryRow(ctx, idx, 2, settings.parent3);
            writeColorSpec(ctx, ONE, false, settings.parent3);
         }

         ElementGroup li;
         CellAttributes prefix;
         DocumentOptions lo;
         // Entries are walked only when both filterInfo and its entry vector exist, and
         // applyShapeStyles runs only in that case too.
         if (settings.filterInfo != null && settings.filterInfo.entries != null)
         {
            Vector listb = settings.filterInfo.entries;
            int groupIndex,
               listSize = listb.size(),
               rc;

            // Every element is cast to ElementGroup and every child to CellAttributes, so the
            // vectors must hold only those types.
            for (groupIndex = 0; groupIndex < listSize; groupIndex++)
            {
               li = (ElementGroup)listb.elementAt(groupIndex);

               // Each child and the group style get primary column 4, a ValueUnit for all 48
               // layouts, followed by image style 1.
               if (li.children != null)
                  for (j = 0; j < li.children.size(); j++)
                  {
                     prefix = (CellAttributes)li.children.elementAt(j);
                     applyPrimaryRow(ctx, idx, 4, prefix);
                     writeColorSpec(ctx, ONE, true, prefix);
                  }

               if (li.style != null)
               {
                  applyPrimaryRow(ctx, idx, 4, li.style);
                  writeColorSpec(ctx, ONE, true, li.style);
               }

               // Column options are colored only for a finished filter; rc, from getMaxLength, is
               // the number of column positions handled for each group.
               if (settings.filterInfo.finished)
               {
                  rc = settings.filterInfo.getMaxLength();

                  for (j = 0; j < rc; j++)
                  {
                     // A null from isSpecialAt means column j has no option. A new one with
                     // restart set and start j is appended to items, creating the vector if
                     // needed, so each position from 0 to rc - 1 has an option to color.
                     lo = li.isSpecialAt(j);
                     if (lo == null)
                     {
                        // create a generated entry for a missing column
                        lo = new DocumentOptions();
                        lo.restart = true;
                        lo.start = j;

                        if (li.items == null)
                           li.items = new Vector();
                        li.items.addElement(lo);
                     }

                     // Property 5 is the key secondary colors are written under. An option of a
                     // BasicElementGroup that lacks its own 5, while the group has one, copies the group
                     // instead of getting a positioned color.
                     if ( ! (li instanceof BasicElementGroup) ||
                          lo.hasProperty(5) ||
                          !li.hasProperty(5) )
                        applyPositionedColors(ctx, j, rc, lo);
                     else
                        lo.mergeDefaults(li);
                  }
               }

               // After its options, the group itself is colored at its lowIndex among listSize
               // groups, so the position spread in applyPositionedColors runs across groups rather
               // than columns.
               applyPositionedColors(ctx, li.lowIndex, listSize, li);
            } // for n items in settings group

            // Shape-specific styles come last, once every group has been handled.
            applyShapeStyles(ctx);
         }
      }
   } // method applyLayout(DocumentContext)

   /**
    * Builds one color from color index idx shifted by offset. As a primary color it goes under
    * property 14 with 27 set to a fixed value; as a secondary color it goes under property 5 with
    * 13 fixed. The method is synchronized on the class, and the shared buffer and encoder must not
    * change between the clear and the merge.
    */
   protected static synchronized void writeColor(DocumentContext ctx, int idx,
      double offset, boolean primary, BitTable text)
   {
      commandBuffer.clear();
      styleEncoder.reset();
      styleEncoder.flags = 4;
      styleEncoder.color = idx;

      // The offset is truncated to an int. A positive offset adds transform 28 with 100 minus it
      // and a negative one adds transform 27 with 100 plus it: 75 gives 28 with 25, 65.17 gives 28
      // with 35, -25 gives 27 with 75, and 0 adds nothing.
      if (offset > 0.0)
         styleEncoder.colorTransform.add(28, 100 - (int) offset);
      else if (offset < 0.0)
         styleEncoder.colorTransform.add(27, 100 + (int) offset);

      // The color is resolved against the context's style and local types at this point, after the
      // transform has been added.
      if (primary)
      {
         commandBuffer.setProperty(27, 524296, 0);
         commandBuffer.setProperty(14, styleEncoder.resolveColor(ctx.getStyle(), ctx.getLocalTypes()), 0);
      }
      else
      {
         commandBuffer.setProperty(13, 1048592, 0);
         commandBuffer.setProperty(5, styleEncoder.resolveColor(ctx.getStyle(), ctx.getLocalTypes()), 0);
      }

      text.merge(commandBuffer);
   } // method writeColor(DocumentContext, int, double, boolean, BitTable)

   /** Applies the colors for the entry at position i of count, chosen by the layout type. */
   protected static void applyPositionedColors(DocumentContext ctx, int i, int count, BitTable text)
   {
      ViewSettings settings = ctx.getModel();
      // x indexes the 48-row left, right and index-pair tables directly, so activeSheet must be 1
      // to 48; applyLayout only calls this after checking that it is above zero.
      int x = settings.activeSheet - 1;
      Object borderOffset = null,
             borderBandSize = null,
          borderWidth = null,
                borderBondSize = null;
      int leftOrRight = -1;

      // The filter count picks the table. A count of 0 takes left rows and 1 takes right rows,
      // each giving band size, width, offset and bond size. A count of 2 takes indexPairs, giving
      // only leftOrRight and bond size. Any other count leaves all four specs null and leftOrRight
      // at -1.
      switch( settings.filterInfo.getCount() )
      {
       case 0:
         borderBandSize = leftBorderRows[x][0];
         borderWidth = leftBorderRows[x][1];
         borderOffset = leftBorderRows[x][2];
         borderBondSize = leftBorderRows[x][3];
         leftOrRight = -1;
         break;

       case 1:
         borderBandSize = rightBorderRows[x][0];
         borderWidth = rightBorderRows[x][1];
         borderOffset = rightBorderRows[x][2];
         borderBondSize = rightBorderRows[x][3];
         leftOrRight = -1;
         break;

       // For a count of 2, leftOrRight comes from the table (3, 5 or 7) and only scales property
       // 16 below; the offset, width and band specs stay null.
       case 2:
         leftOrRight = ((Integer)indexPairs[x][0]).intValue();
         borderBondSize = indexPairs[x][1];
         break;

       default:
         break;
      }

      int colorIndex,
         problemBand,
         ii;
      double borderFallDist;
      ValueUnit vu;

      // A non-negative Integer is a color index, a negative one selects a row of
      // offsetGrid; the offset is spread between -70 and 70 by position.
      if( borderBondSize != null )
      {
         // A non-negative Integer is written as a plain color index with no offset, for example
         // the 12 in the left and right tables.
         if( borderBondSize instanceof Integer )
         {
            colorIndex = ((Integer)borderBondSize).intValue();
            if( colorIndex >= 0 )
            {
               writeColor(ctx, colorIndex,
                  0.0, true, text);
            }
            else
            {
               // Specs cycle through the six entries of the chosen row by i, so positions 0, 6 and
               // 12 share a spec.
               vu = offsetGrid[-colorIndex - 1]
                  [i % offsetGrid[-colorIndex - 1].length];

               // ii counts the six-wide cycles that count fills, plus two when the last cycle is
               // partial: count 8 gives 8 / 6 + 2 = 3, while count 12 gives exactly 2.
               ii = (count % offsetGrid[-colorIndex - 1].length != 0 ?
                  count / offsetGrid[-colorIndex - 1].length + 2 :
                  count / offsetGrid[-colorIndex - 1].length);

               // The integer cycle number i / 6 plus one, divided by ii, scales 140 and is shifted
               // down by 70. With count 8, i 0 gives -70 + 140 / 3 = -23.33 and i 6 gives +23.33;
               // with count 12, i 0 gives 0 and i 6 gives 70. Positions in the same cycle get the
               // same shift.
               borderFallDist = -70.0 + (double)
                  (i / offsetGrid[-colorIndex - 1].length + 1) / ii * 140.0;

               // The shift is added to the spec's own value, so a value of 88.5 at shift -23.33
               // passes 65.17, which writeColor turns into transform 28 with 35.
               writeColor(ctx, vu.unit, borderFallDist + vu.value,
                  true, text);
            }
         }
         else if( borderBondSize instanceof ValueUnit )
         {
            vu = (ValueUnit)borderBondSize;
            // A ValueUnit is spread evenly by position instead, staying strictly between -70 and
            // 70: with count 3, positions 0, 1 and 2 get shifts -35, 0 and 35.
            borderFallDist = -70 + 140.0 * ((double) (i + 1) / (count + 1));
            writeColor(ctx, vu.unit, borderFallDist + vu.value, true, text);
         }
      }

      // Property 16 is set only if absent, as 914400 times leftOrRight over 72 in integer math, so
      // 12700 per step: -1 gives -12700, 3 gives 38100, 5 gives 63500 and 7 gives 88900.
      if( !text.hasProperty(16) )
      {
         text.setProperty(16, 914400 * leftOrRight / 72, 0);
      }

      // The offset spec is written as a primary color after the bond color. A ONE merges image
      // style 1 in after it, and a null writes zero under property 14.
      writeColorSpec(ctx, borderOffset, true, text);

      // The width spec follows the same Integer and ValueUnit rules as the bond spec above, but
      // writes the secondary color under property 5.
      if( borderWidth != null )
      {
         if( borderWidth instanceof Integer )
         {
            problemBand = ((Integer)borderWidth).intValue();
            if( problemBand >= 0 )
            {
               writeColor(ctx, problemBand, 0.0, false, text);
            }
            else
            {
               vu = offsetGrid[-problemBand - 1]
                  [i % offsetGrid[-problemBand - 1].length];

               ii = (count % offsetGrid[-problemBand - 1].length != 0 ?
                  count / offsetGrid[-problemBand - 1].length + 2 :
                  count / offsetGrid[-problemBand - 1].length);

               borderFallDist = -70.0 + (double)
                  (i / offsetGrid[-problemBand - 1].length + 1) / ii * 140.0;

               writeColor(ctx, vu.unit, borderFallDist + vu.value, false, text);
            }
         }
         else if( borderWidth instanceof ValueUnit )
         {
            vu = (ValueUnit)borderWidth;
            borderFallDist = -70 + 140.0 * ((double) (i + 1) / (count + 1));
            writeColor
               (
                  ctx,
                  vu.unit,
                  borderFallDist + vu.value,
                  false,
                  text
               );
         }
      }

      // The band size spec is the last secondary write. In the left and right tables it is ONE or
      // THREE, naming style 1 or 3; for other counts it is null and writes zero under property 5.
      writeColorSpec(ctx, borderBandSize, false, text);

   } // method applyPositionedColors(DocumentContext, int, int, BitTable)

   /** Applies the colors of row idx of tertiaryRows. */
   protected static void applyTertiaryColors(DocumentContext ctx, int idx, boolean primary, BitTable text)
   {
      // Row idx indexes tertiaryRows directly, so it must be 0 to 47. The writes go in this order:
      // column 4 as the primary color, column 3 as a primary spec, column 0 or 1 as the secondary
      // color, then column 2 as a secondary spec.
      Object bondSize = tertiaryRows[idx][4],
             bandSize = tertiaryRows[idx][3],
                      outerBondBeamSize = tertiaryRows[idx][2],
                innerBondBeamSize = null;

      // The flag only chooses between column 0 and column 1; either one is written as the
      // secondary color below.
      if( primary )
         innerBondBeamSize = tertiaryRows[idx][0];
      else
         innerBondBeamSize = tertiaryRows[idx][1];

      // Column 4 is null in the last eight rows, so those skip to the spec writes. An Integer
      // here, such as 10 or 15, is a color index given straight to writeColor with no offset, not
      // a style index as in writeColorSpec.
      if( bondSize != null )
      {
         if( bondSize instanceof ValueUnit )
         {
            writeColor
               (
                  ctx,
                  ((ValueUnit)bondSize).unit,
                  ((ValueUnit)bondSize).value,
                  true,
                  text
               );
         }
         else
            writeColor(ctx, ((Integer)bondSize).intValue(), 0.0, true, text);
      }

      // Column 3 is ONE or null; null writes zero under property 14 after the bond color.
      writeColorSpec(ctx, bandSize, true, text);

      // Column 0 or 1 holds a ValueUnit or an Integer such as 12 or 15, handled by the same
      // two-way rule as column 4.
      if( innerBondBeamSize != null )
      {
         if( innerBondBeamSize instanceof ValueUnit )
         {
            writeColor
               (
                  ctx,
                  ((ValueUnit)innerBondBeamSize).unit,
                  ((ValueUnit)innerBondBeamSize).value,
                  false,
                  text
               );
         }
         else
            writeColor(ctx, ((Integer)innerBondBeamSize).intValue(), 0.0, false, text);
      }

      // Column 2 is ONE or THREE, naming secondary style 1 or 3.
      writeColorSpec(ctx, outerBondBeamSize, false, text);

   } // method applyTertiaryColors(DocumentContext, int, boolean, BitTable)


   /** Writes one color spec: null clears the color, a ValueUnit gives an index and offset,
    *  a positive Integer is looked up in the style sheet.
    */
   protected static synchronized void writeColorSpec(
         DocumentContext ctx, Object borderSpec,
           boolean primary, BitTable text)
   {
      // A null spec still writes to the target. As primary it sets 27 to its fixed value and 14 to
      // zero; as secondary it sets 13 to its fixed value and 5 to zero.
      if( borderSpec == null )
      {
         commandBuffer.clear();

         if( primary )
         {
            commandBuffer.setProperty(27, 524296, 0);
            commandBuffer.setProperty(14, 0, 0);
         }
         else
         {
            commandBuffer.setProperty(13, 1048592, 0);
            commandBuffer.setProperty(5, 0, 0);
         }
         text.merge(commandBuffer);
      }
      else if( borderSpec instanceof ValueUnit )
      {
         // A ValueUnit gives its unit as the color index and its value as the offset, exactly as
         // writeColor expects.
         writeColor
            (
               ctx,
               ((ValueUnit)borderSpec).unit,
               ((ValueUnit)borderSpec).value,
               primary,
               text
            );
      }
      else if( borderSpec instanceof Integer )
      {
         int styleIndex = ((Integer)borderSpec).intValue();
         // Only positive style indexes reach the style sheet; zero, a negative Integer or any
         // other type writes nothing and leaves text unchanged.
         if( styleIndex > 0 )
         {
            commandBuffer.clear();
            // Primary specs go through applyImageStyle and secondary ones through applyStyle, both
            // filling commandBuffer with the shared encoder before the merge.
            if( primary )
            {
               ctx.getStyle().applyImageStyle(styleIndex, commandBuffer,
                  styleEncoder, ctx.getLocalTypes());
            }
            else
            {
               ctx.getStyle().applyStyle(styleIndex, commandBuffer,
                  styleEncoder, ctx.getLocalTypes());
            }
            text.merge(commandBuffer);
         }
      }
   } // method writeColorSpec(DocumentContext, Object, boolean, BitTable)

   /** Applies the styles held by the specific kind of layout. */
   protected static void applyShapeStyles(DocumentContext ctx)
   {
      ViewSettings settings = ctx.getModel();
      // idx is activeSheet minus one, as in applyPositionedColors; only applyTertiaryColors
      // indexes a table with it directly, while the primary rows match it by range.
      int idx = settings.activeSheet - 1;

      // The first type test that matches picks the branch, so an object passing more than one test
      // gets only the earlier branch's styles.
      if( settings.filterInfo instanceof TitleShape )
      {
         TitleShape shape = (TitleShape)settings.filterInfo;
         if (shape.color != null)
         {
            applyPrimaryRow(ctx, idx, 4, shape.color);
            writeColorSpec(ctx, ONE, true, shape.color);
         }
      }
      else if( settings.filterInfo instanceof SlotDefinition )
      {
         SlotDefinition sd =
            (SlotDefinition)settings.filterInfo;

         // The primary and secondary slots are treated alike: primary column 4, then image style
         // 1.
         if (sd.primary != null)
         {
            applyPrimaryRow(ctx, idx, 4, sd.primary);
            writeColorSpec(ctx, ONE, true, sd.primary);
         }

         if (sd.secondary != null)
         {
            applyPrimaryRow(ctx, idx, 4, sd.secondary);
            writeColorSpec(ctx, ONE, true, sd.secondary);
         }

         // Both slots use the same tertiaryRows row; the flag only decides whether column 0 or
         // column 1 supplies the secondary color.
         if (sd.tertiary != null)
            applyTertiaryColors(ctx, idx, true, sd.tertiary);

         if (sd.quaternary != null)
            applyTertiaryColors(ctx, idx, false, sd.quaternary);
      }

      else if( settings.filterInfo instanceof BaseElement )
      {
         // This branch colors only the target, the same way as the title shape's color.
         BaseElement not = (BaseElement)settings.filterInfo;
         if (not.target != null)
         {
            applyPrimaryRow(ctx, idx, 4, not.target);
            writeColorSpec(ctx, ONE, true, not.target);
         }
      }
   } // method applyShapeStyles(DocumentContext)

   /** Writes the given column of the first primaryRows row whose range holds idx + 1.
    *
    *  @see #primaryRows
    */
   protected static void applyPrimaryRow(DocumentContext ctx, int idx,
         int row, BitTable text)
   {
      // The first range that holds idx + 1 wins. If none does, nothing is written.
      for( int x = 0; x < primaryRows.length; x++ )
      {
         // row selects a column of the matched row, 1 to 5; applyLayout uses 1, 3 and 4. For
         // example, idx 34 is layout 35 and lands in the 35 to 40 row.
         if( ((Interval)primaryRows[x][0]).contains(idx + 1, true) )
         {
            writeColorSpec(ctx, primaryRows[x][row], true, text);
            break;
         }
      }
   }

   /** Writes the given column of the first secondaryRows row whose range holds idx + 1.
    *
    *  @see #secondaryRows
    */
   protected static void applySecondaryRow(DocumentContext ctx, int idx,
         int row, BitTable text)
   {
      // Layouts 35 to 40 each have their own row, differing only in column 2. A layout above 48
      // matches no row, and a null column clears the secondary color.
      for( int x = 0; x < secondaryRows.length; x++ )
      {
         if( ((Interval)secondaryRows[x][0]).contains(idx + 1, true) )
         {
            writeColorSpec(ctx, secondaryRows[x][row], false, text);
            break;
         }
      }
   }

} // class DocumentLayoutWriter
