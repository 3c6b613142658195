/*
 * Plays an Enhanced Metafile record stream onto a RenderSink. playEmf opens a FileHeaderReader
 * over the input and sets the window and viewport from the header bounds. playRecords then reads
 * one record at a time into a shared MetafileRecord, dispatches on its type, and seeks past the
 * record whatever the handler read. Coordinates are shifted left 15 bits into fixed point before
 * they reach the sink. Create, select and delete records update the pen, brush, font and object
 * table inherited from EmfRenderer, which later shape records read. Path records collect geometry
 * into a sink object that a later fill or stroke record renders.
 */
package unnamed;

import java.io.InputStream;

public class EmfPlayer
  extends EmfRenderer
{
  /**
   * Created in playEmf and read by playRecords and getZoom; it is null until playEmf runs.
   */
  private FileHeaderReader parser;
  /**
   * Sink object taken at BEGINPATH that collects path geometry; ENDPATH keeps it so FILLPATH,
   * STROKEPATH and STROKEANDFILLPATH can still render it.
   */
  private Object pathHandle = null;
  /**
   * 1 while a path is being recorded and 0 otherwise; many drawing records add to pathHandle
   * instead of drawing directly when it is 1.
   */
  private int pathState = 0;
  /**
   * First point of the current path figure, used by CLOSEFIGURE; Integer.MIN_VALUE in both
   * coordinates means no point has been saved yet.
   */
  private int pendingX2 = Integer.MIN_VALUE;
  private int pendingY2 = Integer.MIN_VALUE;
  /**
   * Indexed directly by record type: used in debug logging and as placeholder objects for records
   * that create unsupported objects. Index 0 and index 69 both hold the invalid marker.
   */
  private static final String[] commandNames = {"INVALID COMMAND!", "EMR_HEADER", "EMR_POLYBEZIER", "EMR_POLYGON", "EMR_POLYLINE", "EMR_POLYBEZIERTO", 
    "EMR_POLYLINETO", "EMR_POLYPOLYLINE", "EMR_POLYPOLYGON", "EMR_SETWINDOWEXTEX", "EMR_SETWINDOWORGEX", "EMR_SETVIEWPORTEXTEX", 
    "EMR_SETVIEWPORTORGEX", "EMR_SETBRUSHORGEX", "EMR_EOF", "EMR_SETPIXELV", "EMR_SETMAPPERFLAGS", "EMR_SETMAPMODE", 
    "EMR_SETBKMODE", "EMR_SETPOLYFILLMODE", "EMR_SETROP2", "EMR_SETSTRETCHBLTMODE", "EMR_SETTEXTALIGN", "EMR_SETCOLORADJUSTMENT", 
    "EMR_SETTEXTCOLOR", "EMR_SETBKCOLOR", "EMR_OFFSETCLIPRGN", "EMR_MOVETOEX", "EMR_SETMETARGN", "EMR_EXCLUDECLIPRECT", 
    "EMR_INTERSECTCLIPRECT", "EMR_SCALEVIEWPORTEXTEX", "EMR_SCALEWINDOWEXTEX", "EMR_SAVEDC", "EMR_RESTOREDC", "EMR_SETWORLDTRANSFORM", 
    "EMR_MODIFYWORLDTRANSFORM", "EMR_SELECTOBJECT", "EMR_CREATEPEN", "EMR_CREATEBRUSHINDIRECT", "EMR_DELETEOBJECT", "EMR_ANGLEARC", "EMR_ELLIPSE", 
    "EMR_RECTANGLE", "EMR_ROUNDRECT", "EMR_ARC", "EMR_CHORD", "EMR_PIE", "EMR_SELECTPALETTE", "EMR_CREATEPALETTE", "EMR_SETPALETTEENTRIES", 
    "EMR_RESIZEPALETTE", "EMR_REALIZEPALETTE", "EMR_EXTFLOODFILL", "EMR_LINETO", "EMR_ARCTO", "EMR_POLYDRAW", "EMR_SETARCDIRECTION", 
    "EMR_SETMITERLIMIT", "EMR_BEGINPATH", "EMR_ENDPATH", "EMR_CLOSEFIGURE", "EMR_FILLPATH", "EMR_STROKEANDFILLPATH", "EMR_STROKEPATH", 
    "EMR_FLATTENPATH", "EMR_WIDENPATH", "EMR_SELECTCLIPPATH", "EMR_ABORTPATH", "INVALID COMMAND!", "EMR_COMMENT", "EMR_FILLRGN", "EMR_FRAMERGN", 
    "EMR_INVERTRGN", "EMR_PAINTRGN", "EMR_EXTSELECTCLIPRGN", "EMR_BITBLT", "EMR_STRETCHBLT", "EMR_MASKBLT", "EMR_PLGBLT", "EMR_SETDIBITSTODEVICE", 
    "EMR_STRETCHDIBITS", "EMR_EXTCREATEFONTINDIRECTW", "EMR_EXTTEXTOUTA", "EMR_EXTTEXTOUTW", "EMR_POLYBEZIER16", "EMR_POLYGON16", "EMR_POLYLINE16", 
    "EMR_POLYBEZIERTO16", "EMR_POLYLINETO16", "EMR_POLYPOLYLINE16", "EMR_POLYPOLYGON16", "EMR_POLYDRAW16", "EMR_CREATEMONOBRUSH", 
    "EMR_CREATEDIBPATTERNBRUSHPT", "EMR_EXTCREATEPEN", "EMR_POLYTEXTOUTA", "EMR_POLYTEXTOUTW", "EMR_SETICMMODE", "EMR_CREATECOLORSPACE", 
    "EMR_SETCOLORSPACE", "EMR_DELETECOLORSPACE", "EMR_GLSRECORD", "EMR_GLSBOUNDEDRECORD", "EMR_PIXELFORMAT", "EMR_DRAWESCAPE", 
    "EMR_EXTESCAPE", "EMR_STARTDOC", "EMR_SMALLTEXTOUT", "EMR_FORCEUFIMAPPING", "EMR_NAMEDESCAPE", "EMR_COLORCORRECTPALETTE", 
    "EMR_SETICMPROFILEA", "EMR_SETICMPROFILEW", "EMR_ALPHABLEND", "EMR_SETLAYOUT", "EMR_TRANSPARENTBLT", "EMR_TRANSPARENTDIB", 
    "EMR_GRADIENTFILL", "EMR_SETLINKEDUFIS", "EMR_SETTEXTJUSTIFICATION", "EMR_COLORMATCHTOTARGETW", "EMR_CREATECOLORSPACEW"};
  
  /**
   * Hands the codec to EmfRenderer; nothing is played until playEmf is called.
   */
  public EmfPlayer(Codec input)
  {
    super(input);
  }
  
  /**
   * Changes inXform in place by a world-transform mode, using the row-vector layout where dx and
   * dy form the third matrix row. Mode 1 resets to identity, modes 2 and 3 multiply the two
   * matrices in opposite orders, and any other mode copies inXform2 over inXform.
   */
  private void combineXForm(XForm inXform, XForm inXform2, int mode)
  {
    double[][] mat1 = new double[3][3];
    double[][] mat2 = new double[3][3];
    double[][] result = new double[3][3];
    
    switch (mode)
    {
    case 2: 
    case 3: 
      XForm first;
      // Mode 2 computes inXform2 times the current transform, mode 3 the current times inXform2;
      // reassigning the parameter only changes which object the second matrix is read from.
      // Example: current is scale 2 (m11 = m22 = 2) and inXform2 is a translation dx = 5; mode 3
      // gives dx = 5, while mode 2 gives dx = 10 because the translation is scaled as well.
      if (mode == 2)
      {
        first = inXform2;
        inXform2 = inXform;
      }
      else
      {
        first = inXform;
      }
      mat1[0][0] = first.m11;
      mat1[0][1] = first.m12;
      mat1[0][2] = 0.0D;
      mat1[1][0] = first.m21;
      mat1[1][1] = first.m22;
      mat1[1][2] = 0.0D;
      mat1[2][0] = first.dx;
      mat1[2][1] = first.dy;
      mat1[2][2] = 1.0D;
      
      mat2[0][0] = inXform2.m11;
      mat2[0][1] = inXform2.m12;
      mat2[0][2] = 0.0D;
      mat2[1][0] = inXform2.m21;
      mat2[1][1] = inXform2.m22;
      mat2[1][2] = 0.0D;
      mat2[2][0] = inXform2.dx;
      mat2[2][1] = inXform2.dy;
      mat2[2][2] = 1.0D;
      // The whole product is built in result before any field of inXform is written, so it does no
      // harm that inXform is also one of the operands.
      for (int i = 0; i < 3; i++) {
        for (int j = 0; j < 3; j++)
        {
          result[i][j] = 0.0D;
          for (int k = 0; k < 3; k++) {
            result[i][j] += mat1[i][k] * mat2[k][j];
          }
        }
      }
      // Only the six affine entries are stored back; a product of two matrices whose third column
      // is 0, 0, 1 keeps that column, so nothing is lost.
      inXform.m11 = result[0][0];
      inXform.m12 = result[0][1];
      inXform.m21 = result[1][0];
      inXform.m22 = result[1][1];
      inXform.dx = result[2][0];
      inXform.dy = result[2][1];
      break;
    case 1: 
      inXform.m11 = 1.0D;
      inXform.m12 = 0.0D;
      inXform.m21 = 0.0D;
      inXform.m22 = 1.0D;
      inXform.dx = 0.0D;
      inXform.dy = 0.0D;
      break;
    // Every mode other than 1, 2 or 3, including unexpected values, replaces the transform with
    // inXform2 outright.
    default: 
      inXform.m11 = inXform2.m11;
      inXform.m12 = inXform2.m12;
      inXform.m21 = inXform2.m21;
      inXform.m22 = inXform2.m22;
      inXform.dx = inXform2.dx;
      inXform.dy = inXform2.dy;
    }
  }
  
  /**
   * Draws a POLYPOLYLINE or POLYPOLYGON record, in the plain or 16-bit form. All points are read
   * into one pair of vectors, and each sub-figure is then drawn from its running start index in
   * those vectors.
   */
  private void playPolyPolyline(MetafileRecord entry)
  {
    CountingDataInput stream = entry.info;
    // Skips the 16-byte bounds rectangle at the start of the record body.
    stream.skipBytes(16);
    
    // Number of sub-figures, followed by the total number of points across all of them.
    int count = stream.readInt();
    int pointCount = 0;
    pointCount = stream.readInt();
    
    IntVector polyCounts = new IntVector();
    IntVector listX = new IntVector();
    IntVector listY = new IntVector();
    
    // One point count per sub-figure; these must sum to pointCount or the later index walk runs
    // past the points that were read.
    for (int i = 0; i < count; i++) {
      polyCounts.add(stream.readInt());
    }
    // Types 7 and 8 are the plain variants and use readPointsAlt; the 16-bit variants 90 and 91
    // use readPoints.
    if ((entry.flags == 8) || (entry.flags == 7)) {
      readPointsAlt(stream, listX, listY, pointCount);
    } else {
      readPoints(stream, listX, listY, pointCount);
    }
    // Pen, brush and other current state is applied to the sink before the figures are drawn.
    setDrawingProperties();

    // Polygon types (8 and 91) go through skipArrayPair and polyline types through writeArrayPair.
    // Example: counts [3, 4] draw points 0 to 2, then points 3 to 6.
    if ((entry.flags == 8) || (entry.flags == 91))
    {
      int index = 0;
      for (int i = 0; i < count; i++)
      {
        graphics.skipArrayPair(listX.getData(), listY.getData(), index, polyCounts.elementAt(i));
        index += polyCounts.elementAt(i);
      }
    }
    else
    {
      int index = 0;
      for (int i = 0; i < count; i++)
      {
        graphics.writeArrayPair(listX.getData(), listY.getData(), index, polyCounts.elementAt(i));
        index += polyCounts.elementAt(i);
      }
    }
  }
  
  /**
   * Main dispatch loop. It reads records until EOF, an invalid type, or the throttle asks to stop,
   * and updates drawing state or draws for each record type. Records not handled in the switch are
   * only logged in debug mode.
   */
  private void playRecords(FloatPredicate throttle)
  {
    try
    {
      // A single record holder, transform and point vectors are reused for every record to avoid
      // allocating per record.
      MetafileRecord entry = new MetafileRecord();
      
      XForm xf2 = new XForm();
      
      IntVector points_x = new IntVector();
      IntVector points_y = new IntVector();
      
      if (debug) {
        DebugLog.logWarning("\n\nEMF PLAYING\n\n");
      }
      // invokeThrottled returning true ends playback early, between two records.
      while (!invokeThrottled(throttle))
      {
        // Loads the next record's type into flags, its body into info and its start offset into
        // start.
        parser.fillInfo(entry);
        
        if (debug) {
          DebugLog.logWarning("Command: " + commandNames[entry.flags]);
        }
        // EMR_EOF or an invalid record ends playback
        if ((entry.flags == 0) || (entry.flags == 14)) {
          break;
        }
        // Record types are the EMR numbers; commandNames maps them to names.
        switch (entry.flags)
        {
        case 1: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 10: 
          // SETWINDOWORGEX: the window origin is stored in fixed point, so an origin of 10 becomes
          // 327680.
          int ox = entry.info.readInt();
          int oy = entry.info.readInt();
          if (debug) {
            DebugLog.logWarning("  x:" + ox + "(" + (ox << 15) + ") y:" + oy + "(" + (oy << 15) + ")");
          }
          viewport.winOriginX = (ox << 15);
          viewport.winOriginY = (oy << 15);
          break;
        case 27: 
          // MOVETOEX always moves the current point. Inside a path it also starts a new figure
          // there and records it as the point CLOSEFIGURE returns to, unless one was already
          // saved.
          viewport.currentX = (entry.info.readInt() << 15);
          viewport.currentY = (entry.info.readInt() << 15);
          if (pathState == 1)
          {
            graphics.writeObjectAt(pathHandle, viewport.currentX, viewport.currentY);
            savePendingPoint(viewport.currentX, viewport.currentY);
          }
          break;
        case 11: 
          // Viewport extent and origin are only read for debug logging; otherwise the body is left
          // unread and seekToOffset skips it.
          if (debug)
          {
            int sx = entry.info.readInt();
            int sy = entry.info.readInt();
            DebugLog.logWarning("  x:" + sx + "(" + (sx << 15) + ") y:" + sy + "(" + (sy << 15) + ")");
          }
          break;
        case 12: 
          if (debug)
          {
            int vx = entry.info.readInt();
            int vy = entry.info.readInt();
            DebugLog.logWarning("  x:" + vx + "(" + (vx << 15) + ") y:" + vy + "(" + (vy << 15) + ")");
          }
          break;
        case 54: 
          // LINETO: outside a path it draws from the current point to the new one; inside a path
          // it adds the point to the path instead. The current point moves in both cases.
          int x = entry.info.readInt() << 15;
          int y = entry.info.readInt() << 15;
          if (pathState == 0)
          {
            setDrawingProperties();
            graphics.skipQuad(viewport.currentX, viewport.currentY, x, y);
          }
          else
          {
            graphics.skipObjectAt(pathHandle, x, y);
          }
          viewport.currentX = x;
          viewport.currentY = y;
          break;
        case 2: 
        case 5: 
        case 85: 
        case 88: 
          // Bezier records: skip the bounds, then read the point count and the points, using
          // readPointsAlt for the plain types 2 and 5 and readPoints for the 16-bit types 85 and
          // 88.
          entry.info.skipBytes(16);
          
          int pointCount = entry.info.readInt();
          if ((entry.flags == 5) || (entry.flags == 2)) {
            readPointsAlt(entry.info, points_x, points_y, pointCount);
          } else {
            readPoints(entry.info, points_x, points_y, pointCount);
          }
          int pos = 0;
          
          // Beziers are only built into an open path; outside a path these records draw nothing.
          if (pathState == 1)
          {
            // POLYBEZIER forms carry their own start point, so it is placed first and the curve
            // triples begin at index 1. The TO forms start from the existing current point.
            if ((entry.flags == 85) || (entry.flags == 2))
            {
              pos = 1;
              graphics.writeObjectAt(pathHandle, points_x.elementAt(0), points_y.elementAt(0));
            }
            // Each triple is control 1, control 2 and end point; writeObjectSpan receives the end
            // point first. Example: 7 points with a start point give spans at 1 to 3 and 4 to 6. A
            // trailing group of fewer than 3 points is ignored.
            for (; pos + 3 <= points_x.size(); pos += 3) {
              graphics.writeObjectSpan(pathHandle, points_x.elementAt(pos + 2), points_y.elementAt(pos + 2), 
                points_x.elementAt(pos), points_y.elementAt(pos), points_x.elementAt(pos + 1), points_y.elementAt(pos + 1));
            }
          }
          // Only the TO forms move the current point, to the last point read.
          if ((entry.flags == 5) || (entry.flags == 88))
          {
            viewport.currentX = points_x.lastElement();
            viewport.currentY = points_y.lastElement();
          }
          break;
        case 8: 
        case 91: 
        case 7: 
        case 90: 
          // POLYPOLYGON, POLYPOLYLINE and their 16-bit forms share one handler.
          playPolyPolyline(entry);
          break;
        case 3: 
        case 4: 
        case 6: 
        case 86: 
        case 87: 
        case 89: 
          // POLYGON, POLYLINE, POLYLINETO and their 16-bit forms: skip the bounds, read the point
          // count and the points in the matching 32-bit or 16-bit layout.
          entry.info.skipBytes(16);
          
          pointCount = entry.info.readInt();
          if ((entry.flags == 3) || (entry.flags == 4) || (entry.flags == 6)) {
            readPointsAlt(entry.info, points_x, points_y, pointCount);
          } else {
            readPoints(entry.info, points_x, points_y, pointCount);
          }
          if (pathState == 0)
          {
            setDrawingProperties();
            // Outside a path, polygons go through skipArrayPair and polylines through
            // writeArrayPair.
            if ((entry.flags == 3) || (entry.flags == 86))
            {
              graphics.skipArrayPair(points_x.getData(), points_y.getData(), 0, pointCount);
            }
            else if ((entry.flags == 4) || (entry.flags == 87))
            {
              graphics.writeArrayPair(points_x.getData(), points_y.getData(), 0, pointCount);
            }
            else
            {
              // POLYLINETO starts at the current point, so that point is prepended and pointCount
              // + 1 points are drawn. Example: current (0,0) and points (5,5),(9,2) draw three
              // points, and the current point becomes (9,2).
              points_x.insertAt(viewport.currentX, 0);
              points_y.insertAt(viewport.currentY, 0);
              graphics.writeArrayPair(points_x.getData(), points_y.getData(), 0, pointCount + 1);
              viewport.currentX = points_x.lastElement();
              viewport.currentY = points_y.lastElement();
            }
          }
          else
          {
            // Inside a path, POLYLINETO adds every point as a line segment, the same way LINETO
            // does.
            if ((entry.flags == 6) || (entry.flags == 89))
            {
              for (int i = 0; i < points_x.size(); i++) {
                graphics.skipObjectAt(pathHandle, points_x.elementAt(i), points_y.elementAt(i));
              }
            }
            else if ((entry.flags == 4) || (entry.flags == 87))
            {
              // Inside a path, POLYLINE starts a new figure at its first point, saves that point
              // for CLOSEFIGURE if none is saved, and adds the rest as line segments. Polygons add
              // nothing to a path.
              graphics.writeObjectAt(pathHandle, points_x.elementAt(0), points_y.elementAt(0));
              savePendingPoint(points_x.elementAt(0), points_y.elementAt(0));
              for (int i = 1; i < points_x.size(); i++) {
                graphics.skipObjectAt(pathHandle, points_x.elementAt(i), points_y.elementAt(i));
              }
            }
          }
          break;
        case 30: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 13: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 28: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 17: 
          // SETMAPMODE: the mode value is kept in the stretchMode field.
          int val = entry.info.readInt();
          this.stretchMode = val;
          if (debug) {
            DebugLog.logWarning("MapMode = " + Integer.toHexString(this.stretchMode));
          }
          break;
        case 19: 
          // SETPOLYFILLMODE: stored for the drawing state.
          val = entry.info.readInt();
          this.polyFillMode = val;
          break;
        case 25: 
          // SETBKCOLOR: the converted colour goes straight to the sink through skipInt.
          val = entry.info.readInt();
          graphics.skipInt(convertColor(val));
          
          break;
        case 24: 
          // SETTEXTCOLOR: the converted colour is kept in flags, which text output later passes to
          // setTextColor.
          val = entry.info.readInt();
          this.flags = convertColor(val);
          break;
        case 18: 
          // SETBKMODE: a value of 1 maps to backgroundMode 1, and every other value, including 0,
          // maps to 2.
          val = entry.info.readInt();
          if (val == 1) {
            this.backgroundMode = 1;
          } else {
            this.backgroundMode = 2;
          }
          break;
        case 31: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        // ROUNDRECT is consumed silently, without a debug log.
        case 44: 
          break;
        case 56: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 67: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 23: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 26: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 29: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 21: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 92: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 80: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 51: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 52: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 20: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 53: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 79: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 78: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 16: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 41: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 115: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 15: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 103: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 81: 
          playStretchDIBits(entry);
          break;
        case 111: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 113: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 72: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 48: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 102: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 96: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 116: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 97: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 117: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 98: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 118: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 50: 
        case 73: 
        case 107: 
        case 108: 
        case 114: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 45: 
          // ARC: the bounding box (left, top, right, bottom) and the start and end radial points,
          // all in fixed point.
          int b1 = entry.info.readInt() << 15;
          int b2 = entry.info.readInt() << 15;
          int b3 = entry.info.readInt() << 15;
          int b4 = entry.info.readInt() << 15;
          
          int r1 = entry.info.readInt() << 15;
          int r2 = entry.info.readInt() << 15;
          int r3 = entry.info.readInt() << 15;
          int r4 = entry.info.readInt() << 15;
          setDrawingProperties();
          // The box is passed as origin plus size. Example: left 10 and right 50 give a width of
          // 40 units, or 1310720 in fixed point.
          graphics.writeEight(b1, b2, b3 - b1, b4 - b2, r1, r2, r3, r4);
          break;
        case 22: 
          // SETTEXTALIGN: the flags are kept in clipMode and mapped to a sink setting. Both 0x18
          // bits set gives 0; otherwise 0x08 gives 2; otherwise both 0x06 bits set gives 3;
          // anything else gives 1. Example: 0x1E gives 0, 0x0E gives 2, 0x06 gives 3.
          val = entry.info.readInt();
          this.clipMode = val;
          if (24 == (this.clipMode & 0x18)) {
            graphics.setY(0);
          } else if (8 == (this.clipMode & 0x8)) {
            graphics.setY(2);
          } else if (6 == (this.clipMode & 0x6)) {
            graphics.setY(3);
          } else {
            graphics.setY(1);
          }
          if (debug) {
            DebugLog.logWarning("   HorzTextAlign = " + Integer.toHexString(this.clipMode));
          }
          break;
        case 75: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 33: 
          // SAVEDC pushes a DeviceContext built from the current viewport and calls getCount on
          // the sink; RESTOREDC pairs this with getSize.
          this.stack.push(new DeviceContext(this.viewport));
          graphics.getCount();
          break;
        case 34: 
          // The relative index is only used to compute the logging flag (-1 means one level).
          // Exactly one saved context is restored whatever its value.
          DebugLog.logWithFlag(entry.info.readInt() * -1 == 1, "Multiple DCs should be popped in RESTOREDC");
          this.viewport = ((DeviceContext)this.stack.pop());
          graphics.getSize();
          break;
        case 35: 
          // SETWORLDTRANSFORM replaces the current transform; the two translation values are
          // stored at half their recorded size.
          this.viewport.xForm.m11 = entry.info.readFloat();
          this.viewport.xForm.m12 = entry.info.readFloat();
          this.viewport.xForm.m21 = entry.info.readFloat();
          this.viewport.xForm.m22 = entry.info.readFloat();
          this.viewport.xForm.dx = (entry.info.readFloat() / 2.0F);
          this.viewport.xForm.dy = (entry.info.readFloat() / 2.0F);
          this.viewport.hasXForm = true;
          if (debug) {
            DebugLog.logWarning("  SET " + this.viewport.xForm.toString());
          }
          break;
        case 58: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 55: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 100: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 104: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 71: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 57: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 32: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 106: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 70: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 74: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 110: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 120: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 112: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 109: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 119: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 101: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 121: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 105: 
          if (debug) {
            DebugLog.logWarning("  Unsupported");
          }
          break;
        case 36: 
          // MODIFYWORLDTRANSFORM reads into the reused xf2 with the same halving of dx and dy,
          // then reads the mode that combineXForm applies to the current transform.
          xf2.m11 = entry.info.readFloat();
          xf2.m12 = entry.info.readFloat();
          xf2.m21 = entry.info.readFloat();
          xf2.m22 = entry.info.readFloat();
          xf2.dx = (entry.info.readFloat() / 2.0F);
          xf2.dy = (entry.info.readFloat() / 2.0F);
          
          int nMode = entry.info.readInt();
          
          if (debug)
          {
            DebugLog.logWarning("  MODIFY temp: " + xf2.toString());
            DebugLog.logWarning("  nMode: " + Integer.toString(nMode));
          }
          combineXForm(this.viewport.xForm, xf2, nMode);
          if (debug) {
            DebugLog.logWarning("  MODIFY xForm: " + this.viewport.xForm.toString());
          }
          this.viewport.hasXForm = true;
          break;
        case 9: 
        // SETWINDOWEXTEX, FLATTENPATH and WIDENPATH are ignored without logging.
        case 65: 
        case 66: 
          break;
        case 62: 
        case 63: 
        case 64: 
          // FILLPATH, STROKEANDFILLPATH and STROKEPATH render pathHandle. The sink's two settings
          // are read first, set to 255 or 0 for the record type (fill: 255/0, stroke: 0/255, both:
          // 255/255), and then restored so later drawing is unaffected.
          int currentTop = 0;
          int currentBottom = 0;
          
          currentTop = graphics.getLength();
          currentBottom = graphics.getEnd();
          if (entry.flags == 64)
          {
            graphics.setDepth(0);
            
            graphics.setTop(255);
          }
          else if (entry.flags == 62)
          {
            graphics.setDepth(255);
            
            graphics.setTop(0);
          }
          else
          {
            graphics.setDepth(255);
            
            graphics.setTop(255);
          }
          setDrawingProperties();
          graphics.resetObject(pathHandle);
          
          graphics.setDepth(currentTop);
          graphics.setTop(currentBottom);
          
          break;
        case 77: 
          playStretchBlt(entry);
          break;
        case 76: 
          playBitBlt(entry);
          break;
        case 37: 
          // SELECTOBJECT: a set high bit marks a stock object numbered by the low byte. Otherwise
          // the value is a 1-based index into objectTable.
          val = entry.info.readInt();
          if ((0x80000000 & val) != 0)
          {
            int stockNum = val & 0xFF;
            if (debug) {
              DebugLog.logWarning("Stock Object: " + stockNum);
            }
            // Stock numbers 0 to 5 set the brush and 6 to 8 set the pen, each with fixed colours;
            // the pen width and height of 32768 are one unit in fixed point. Any other stock
            // number changes nothing.
            switch (stockNum)
            {
            case 6: 
              this.pen.style = 0;
              this.pen.width = 32768;
              this.pen.height = 32768;
              this.pen.color = -1;
              
              break;
            case 5: 
              this.brush.style = 1;
              this.brush.hatch = 0;
              this.brush.color = -1;
              
              break;
            case 7: 
              this.pen.style = 0;
              this.pen.width = 32768;
              this.pen.height = 32768;
              this.pen.color = -16777216;
              
              break;
            case 4: 
              this.brush.style = 0;
              this.brush.hatch = 0;
              this.brush.color = -16777216;
              
              break;
            case 2: 
            case 3: 
              this.brush.style = 0;
              this.brush.hatch = 0;
              this.brush.color = -8355712;
              
              break;
            case 1: 
              this.brush.style = 0;
              this.brush.hatch = 0;
              this.brush.color = -4144960;
              
              break;
            case 0: 
              this.brush.style = 0;
              this.brush.hatch = 0;
              this.brush.color = -1;
              
              break;
            case 8: 
              this.pen.style = 5;
              this.pen.width = 32768;
              this.pen.height = 32768;
              this.pen.color = -16777216;
              
              break;
            }
          }
          else
          {
            // The index is made 0-based here, and an index past the end of the table is only
            // logged.
            val--;
            if (val < this.objectTable.size())
            {
              Object o = this.objectTable.elementAt(val);
              // Pen and brush fields are copied into the current pen and brush, so later changes
              // to the current state leave the table entry unchanged. A font is taken by
              // reference. A deleted (null) entry or a placeholder string changes nothing.
              if ((o instanceof WmfBrush))
              {
                this.brush.style = ((WmfBrush)o).style;
                this.brush.color = ((WmfBrush)o).color;
                this.brush.hatch = ((WmfBrush)o).hatch;
              }
              else if ((o instanceof WmfPen))
              {
                this.pen.style = ((WmfPen)o).style;
                this.pen.width = ((WmfPen)o).width;
                this.pen.height = ((WmfPen)o).height;
                this.pen.color = ((WmfPen)o).color;
              }
              else if ((o instanceof Font))
              {
                this.font = ((Font)o);
              }
              if (debug)
              {
                DebugLog.logMessage("User Object:\r\n\t");
                DebugLog.logWarning(o == null ? "deleted object" : o.toString());
              }
            }
            else if (debug)
            {
              DebugLog.logWarning("No object to select: " + val);
            }
          }
          break;
        case 40: 
          // DELETEOBJECT: stock objects are ignored, and user objects are replaced with null so
          // the indices of the other entries stay valid.
          val = entry.info.readInt();
          if ((0x80000000 & val) != 0) {
            break;
          }
          val--;
          if (val < this.objectTable.size()) {
            this.objectTable.setElementAt(null, val);
          }
          break;
        case 49: 
        case 99: 
        case 122: 
          // CREATEPALETTE and the colour-space records are not modelled; the record name is passed
          // to addObject as a placeholder. Since it is not a pen, brush or font, selecting it
          // later changes no drawing state.
          addObject(commandNames[entry.flags]);
          break;
        case 82: 
          Font f = new Font();
          
          // The first value is the object index and is not used. Height and width are made
          // positive and converted to fixed point.
          entry.info.readInt();
          f.height = Math.abs(entry.info.readInt()) << 15;
          f.width = Math.abs(entry.info.readInt()) << 15;
          f.escapement = entry.info.readInt();
          f.orientation = entry.info.readInt();
          f.weight = entry.info.readInt();
          f.italic = entry.info.readByte();
          f.underline = entry.info.readByte();
          f.strikeOut = entry.info.readByte();
          f.charSet = entry.info.readByte();
          f.outPrecision = entry.info.readByte();
          f.clipPrecision = entry.info.readByte();
          f.quality = entry.info.readByte();
          f.pitchAndFamily = entry.info.readByte();
          if (debug) {
            DebugLog.logWarning("   Rotation = " + f.escapement);
          }
          // The face name is read as 32 bytes of little-endian UTF-16, which is 16 characters.
          byte[] temp = new byte[32];
          entry.info.read(temp);
          byte[] nameb = temp;
          // swap the little-endian UTF-16 face name in place, stopping at the terminator
          for (int i = 0; i < temp.length; i += 2)
          {
            byte swap = temp[i];
            temp[i] = temp[(i + 1)];
            temp[(i + 1)] = swap;
            if ((temp[i] == 0) && (temp[(i + 1)] == 0))
            {
              nameb = new byte[i];
              System.arraycopy(temp, 0, nameb, 0, i);
              break;
            }
          }
          // Example: "Arial" arrives as 'A',0,'r',0... and after swapping the zero pair is found
          // at byte 10, so the 10 bytes decode to "Arial". Without a terminator, all 32 bytes are
          // used.
          String name = new String(nameb, "UTF-16BE");
          f.faceName = name;
          // The new font becomes current immediately as well as being added to the object table.
          this.font = f;
          addObject(this.font);
          break;
        case 83: 
        case 84: 
          // EXTTEXTOUTA/W: skips the bounds and the next 12 bytes, then reads the text reference
          // point, the character count and the string's offset from the record start.
          entry.info.skipBytes(16);
          entry.info.skipBytes(12);
          int textX = entry.info.readInt() << 15;
          int textY = entry.info.readInt() << 15;
          int charCount = entry.info.readInt();
          int textOffset = entry.info.readInt();
          // The string offset is measured from the record start, so only the gap from the current
          // position is skipped. Example: start 1000, offset 76 and position 1040 skip 36 bytes.
          entry.info.skipBytes(textOffset + entry.start - entry.info.getPosition());
          String text;
          if (83 == entry.flags)
          {
            // The A form reads one byte per character and decodes it as UTF-8.
            byte[] chars = new byte[charCount];
            entry.info.read(chars);
            text = new String(chars, "UTF-8");
          }
          else
          {
            // The W form reads two bytes per character and swaps each pair so the bytes can be
            // decoded as big-endian UTF-16.
            byte[] chars = new byte[charCount * 2];
            entry.info.read(chars);
            for (int i = 0; i < chars.length; i += 2)
            {
              byte swap = chars[i];
              chars[i] = chars[(i + 1)];
              chars[(i + 1)] = swap;
            }
            text = new String(chars, "UTF-16BE");
          }
          // Rotated fonts set pendingCode and the pending position for EmfRenderer. The escapement
          // is in tenths of a degree, negated and shifted into the high 16 bits; example: 900
          // gives -90 << 16.
          if ((this.font != null) && (this.font.escapement != 0))
          {
            this.pendingCode = (this.font.escapement * -1 / 10 << 16);
            this.pendingX = textX;
            this.pendingY = textY;
          }
          setDrawingProperties();
          // The sink is set to 255 before the string is drawn in the colour last set by
          // SETTEXTCOLOR.
          graphics.setDepth(255);
          graphics.setTextColor(this.flags);
          graphics.drawString(text, textX, textY);
          break;
        case 95: 
          WmfPen npen = new WmfPen();
          // EXTCREATEPEN: skips 20 header bytes, reads the style and width, scales the width
          // through seekCursor, and fixes the height at one unit. The pen is only added to the
          // table, not made current.
          entry.info.skipBytes(20);
          npen.style = entry.info.readInt();
          npen.width = graphics.seekCursor(entry.info.readInt() << 15, getScaleFactor());
          npen.height = graphics.seekCursor(32768, getScaleFactor());
          entry.info.skipBytes(4);
          
          int color = entry.info.readInt();
          // The recorded colour holds red in the low byte and blue in bits 16 to 23; the shifts
          // swap them and add full alpha. Example: 0x000000FF becomes 0xFFFF0000.
          npen.color = (color >> 16 & 0xFF | ((color & 0xFF) << 8 | color >> 8 & 0xFF) << 8 | 0xFF000000);
          
          addObject(npen);
          break;
        case 93: 
        case 94: 
          // Mono and DIB pattern brushes are not decoded; a solid brush with a fixed colour takes
          // their table slot.
          WmfBrush nBrush = new WmfBrush();
          
          nBrush.style = 0;
          nBrush.hatch = 0;
          nBrush.color = -5592406;
          
          addObject(nBrush);
          break;
        case 38: 
          WmfPen pen = new WmfPen();
          // CREATEPEN: the first value is the object index, and a record whose index has the high
          // bit set adds no object.
          if ((entry.info.readInt() & 0x80000000) != 0) {
            break;
          }
          pen.style = entry.info.readInt();
          // A zero width is raised to 1 before the fixed-point shift, so such a pen is still one
          // scaled unit wide.
          int width = Math.max(1, entry.info.readInt());
          int height = Math.max(1, entry.info.readInt());
          
          pen.width = graphics.seekCursor(width << 15, getScaleFactor());
          pen.height = graphics.seekCursor(height << 15, getScaleFactor());
          pen.color = convertColor(entry.info.readInt());
          
          // The new pen is also made current, as a separate copy, so later selections changing
          // this.pen leave the table entry unchanged.
          this.pen = new WmfPen();
          this.pen.style = pen.style;
          this.pen.width = pen.width;
          this.pen.height = pen.height;
          this.pen.color = pen.color;
          addObject(pen);
          break;
        case 39: 
          WmfBrush brush = new WmfBrush();
          
          // CREATEBRUSHINDIRECT works like CREATEPEN: the style and converted colour are read, the
          // hatch keeps its default, and the brush is both made current (as a copy) and added to
          // the table.
          if ((entry.info.readInt() & 0x80000000) != 0) {
            break;
          }
          brush.style = entry.info.readInt();
          brush.color = convertColor(entry.info.readInt());
          this.brush = new WmfBrush();
          this.brush.style = brush.style;
          this.brush.hatch = brush.hatch;
          this.brush.color = brush.color;
          addObject(brush);
          break;
        case 42: 
          // ELLIPSE: the bounding box is converted to fixed point origin and size and drawn with
          // setQuad.
          b1 = entry.info.readInt() << 15;
          b2 = entry.info.readInt() << 15;
          b3 = entry.info.readInt() << 15;
          b4 = entry.info.readInt() << 15;
          setDrawingProperties();
          graphics.setQuad(b1, b2, b3 - b1, b4 - b2);
          
          break;
        case 43: 
          // RECTANGLE: the same box conversion, drawn with resetQuad.
          b1 = entry.info.readInt() << 15;
          b2 = entry.info.readInt() << 15;
          b3 = entry.info.readInt() << 15;
          b4 = entry.info.readInt() << 15;
          setDrawingProperties();
          graphics.resetQuad(b1, b2, b3 - b1, b4 - b2);
          
          break;
        case 46: 
          // CHORD: the same eight-value layout as ARC, drawn with skipEight.
          b1 = entry.info.readInt() << 15;
          b2 = entry.info.readInt() << 15;
          b3 = entry.info.readInt() << 15;
          b4 = entry.info.readInt() << 15;
          
          r1 = entry.info.readInt() << 15;
          r2 = entry.info.readInt() << 15;
          r3 = entry.info.readInt() << 15;
          r4 = entry.info.readInt() << 15;
          setDrawingProperties();
          graphics.skipEight(b1, b2, b3 - b1, b4 - b2, r1, r2, r3, r4);
          
          break;
        case 47: 
          // PIE: the same eight-value layout as ARC, drawn with resetEight.
          b1 = entry.info.readInt() << 15;
          b2 = entry.info.readInt() << 15;
          b3 = entry.info.readInt() << 15;
          b4 = entry.info.readInt() << 15;
          
          r1 = entry.info.readInt() << 15;
          r2 = entry.info.readInt() << 15;
          r3 = entry.info.readInt() << 15;
          r4 = entry.info.readInt() << 15;
          setDrawingProperties();
          graphics.resetEight(b1, b2, b3 - b1, b4 - b2, r1, r2, r3, r4);
          
          break;
        case 59: 
          // BEGINPATH releases any earlier path object first, takes a new one, starts recording,
          // and clears the saved figure start.
          if (pathHandle != null) {
            graphics.skipObject(pathHandle);
          }
          pathHandle = graphics.takeObject();
          pathState = 1;
          this.pendingY2 = Integer.MIN_VALUE;
          this.pendingX2 = Integer.MIN_VALUE;
          break;
        case 68: 
          // ABORTPATH releases the path object, stops recording and clears the saved figure start,
          // so a later fill or stroke has no path.
          if (pathHandle != null) {
            graphics.skipObject(pathHandle);
          }
          pathHandle = null;
          pathState = 0;
          this.pendingX2 = Integer.MIN_VALUE;
          this.pendingY2 = Integer.MIN_VALUE;
          break;
        case 60: 
          // ENDPATH only stops recording; pathHandle is kept for the fill or stroke that follows.
          pathState = 0;
          break;
        case 61: 
          // CLOSEFIGURE adds a segment back to the saved figure start, if there is one, then
          // clears it so the next figure saves its own start.
          if ((this.pendingX2 > Integer.MIN_VALUE) && (this.pendingY2 > Integer.MIN_VALUE))
          {
            graphics.skipObjectAt(pathHandle, this.pendingX2, this.pendingY2);
          }
          this.pendingX2 = Integer.MIN_VALUE;
          this.pendingY2 = Integer.MIN_VALUE;
          break;
        default: 
          if (debug) {
            DebugLog.logWarning("  No Representation");
          }
          break;
        }
        // Called after every handler, so a handler may leave part of its record unread without
        // misaligning the next read.
        parser.seekToOffset(entry);
      }
    }
    catch (Throwable e)
    {
      // The original throwable is rethrown unchanged, so playEmf can still tell a FlagException
      // apart from other failures.
      throw sneakyThrow(e);
    }
  }
  
  /**
   * Plays a BITBLT record: clears the destination rectangle for most raster operations, then
   * decodes and draws the embedded bitmap if there is one.
   */
  private void playBitBlt(MetafileRecord e)
  {
    CountingDataInput stream = e.info;
    stream.skipBytes(16);
    
    int dstX = stream.readInt();
    int dstY = stream.readInt();
    int dstWidth = stream.readInt();
    int dstHeight = stream.readInt();
    int rastorOp = stream.readInt();
    int srcX = stream.readInt();
    int srcY = stream.readInt();
    
    // Skips the transform, background colour and usage fields that follow the source position.
    stream.skipBytes(24);
    stream.skipBytes(4);
    stream.skipBytes(4);
    
    int bmi_offset = stream.readInt();
    int bmi_len = stream.readInt();
    int bits_len = stream.readInt();
    
    int bits_ofs = stream.readInt();
    
    int transRef = 1;
    // Three specific raster-operation codes map to 7, 6 or 11, and everything else keeps 1; only
    // 11 is tested below.
    switch (rastorOp)
    {
    case 10027110: 
    case 6684742: 
      transRef = 7;
      break;
    case 5570569: 
      transRef = 6;
      break;
    case 11141161: 
      transRef = 11;
      break;
    }
    // Unless the code mapped to 11, the destination rectangle is drawn with setTop(0) first.
    // setMark then receives the value getEnd returned before.
    if (transRef != 11)
    {
      setDrawingProperties();
      
      int currentTop = 0;
      currentTop = graphics.getEnd();
      graphics.setTop(0);
      graphics.resetQuad(dstX << 15, dstY << 15, dstWidth << 15, dstHeight << 15);
      graphics.setMark(currentTop);
    }
    // Nothing is decoded when the record has no bitmap header offset or no bits.
    if ((bmi_offset > 0) && (bits_len > 0))
    {
      // Moves the stream to the bitmap header, measured from the record start.
      stream.skipBytes(e.start + bmi_offset - stream.getPosition());
      
      // partA is clamped at zero by taking the overshoot out of bmi_len. Example: bits_len 100,
      // bmi_offset 76, bmi_len 40 give -16, so bmi_len becomes 24 and partA 0.
      int partA = bits_len - (bmi_offset + bmi_len);
      if (partA < 0)
      {
        bmi_len += partA;
        partA = 0;
      }
      // Any failure while decoding or drawing the bitmap is ignored, so one bad bitmap does not
      // end playback.
      try
      {
        SubrangeInputStream input = new SubrangeInputStream(stream, bmi_len, partA, bits_ofs);
        
        // The bitmap is decoded at the destination size after transformPoint, and drawDib is given
        // that decoded width as its row length.
        IntSize scaledSize = transformPoint(dstWidth, dstHeight);
        int[] decodedImage = this.input.decode(input, scaledSize);
        
        // The source size is what remains of the decoded image after the source offset; BITBLT
        // records have no source size of their own.
        drawDib(decodedImage, scaledSize.width, srcX, srcY, scaledSize.width - srcX, scaledSize.height - srcY, dstX, dstY, dstWidth, dstHeight);
      }
      catch (Throwable e1) {}
    }
  }
  
  /**
   * Plays a STRETCHBLT record. It has the same layout as BITBLT but adds the source width and
   * height at the end and never clears the destination rectangle.
   */
  private void playStretchBlt(MetafileRecord e)
  {
    CountingDataInput stream = e.info;
    stream.skipBytes(16);
    
    int dstX = stream.readInt();
    int dstY = stream.readInt();
    int dstWidth = stream.readInt();
    int dstHeight = stream.readInt();
    
    // The raster operation is skipped, not read.
    stream.skipBytes(4);
    
    int srcX = stream.readInt();
    int srcY = stream.readInt();
    stream.skipBytes(24);
    
    stream.skipBytes(4);
    stream.skipBytes(4);
    
    int bmi_offset = stream.readInt();
    int bmi_len = stream.readInt();
    int bits_len = stream.readInt();
    int bits_ofs = stream.readInt();
    
    // The explicit source size replaces the size BITBLT derives from the decoded image.
    int srcWidth = stream.readInt();
    int srcHeight = stream.readInt();
    if ((bmi_offset > 0) && (bits_len > 0))
    {
      stream.skipBytes(e.start + bmi_offset - stream.getPosition());
      
      int partA = bits_len - (bmi_offset + bmi_len);
      if (partA < 0)
      {
        bmi_len += partA;
        partA = 0;
      }
      try
      {
        SubrangeInputStream input = new SubrangeInputStream(stream, bmi_len, partA, bits_ofs);
        
        IntSize scaledSize = transformPoint(dstWidth, dstHeight);
        
        int[] decodedImage = this.input.decode(input, scaledSize);
        
        drawDib(decodedImage, scaledSize.width, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
      }
      catch (Throwable e1) {}
    }
  }
  
  /**
   * Plays a STRETCHDIBITS record, whose field order differs from the blit records: destination and
   * source position and source size come first, then the bitmap offsets, two unused values, and
   * the destination size last.
   */
  private void playStretchDIBits(MetafileRecord e)
  {
    CountingDataInput stream = e.info;
    stream.skipBytes(16);
    
    int dstX = stream.readInt();
    int dstY = stream.readInt();
    int srcX = stream.readInt();
    int srcY = stream.readInt();
    int srcWidth = stream.readInt();
    int srcHeight = stream.readInt();
    
    int bmi_offset = stream.readInt();
    int bmi_len = stream.readInt();
    int bits_len = stream.readInt();
    int bits_ofs = stream.readInt();
    
    // Both values are read and discarded; they are needed only to reach the destination size.
    stream.readInt();
    stream.readInt();
    
    int dstWidth = stream.readInt();
    int dstHeight = stream.readInt();
    if ((bmi_offset > 0) && (bits_len > 0))
    {
      stream.skipBytes(e.start + bmi_offset - stream.getPosition());
      
      int partA = bits_len - (bmi_offset + bmi_len);
      if (partA < 0)
      {
        bmi_len += partA;
        partA = 0;
      }
      try
      {
        SubrangeInputStream input = new SubrangeInputStream(stream, bmi_len, partA, bits_ofs);
        
        IntSize scaledSize = transformPoint(dstWidth, dstHeight);
        
        int[] decodedImage = this.input.decode(input, scaledSize);
        
        drawDib(decodedImage, scaledSize.width, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
      }
      catch (Throwable e1) {}
    }
  }
  
  /**
   * Starts playback. It stores the sink and placement values, reads the file header, sets the
   * initial window and viewport, and plays every record between a getCount and getSize call on the
   * sink. A FlagException passes through unchanged; every other failure is wrapped in
   * DescribedException.
   */
  public void playEmf(int clipMode, int hMode, int xOffset, int yOffset, RenderSink graphics_, InputStream input_, FloatPredicate throttle)
  {
    try
    {
      this.graphics = graphics_;
      // The first two arguments are stored as originX and originY, and the two offsets as offsetX
      // and offsetY.
      this.originX = clipMode;
      this.originY = hMode;
      this.offsetX = xOffset;
      this.offsetY = yOffset;
      
      // A new reader is made on every call, so getZoom and record playback always see the header
      // of the most recent input.
      this.parser = new FileHeaderReader();
      this.parser.open(input_);
      
      // The window extent is the header bounds divided by the reader's scale and converted to
      // fixed point; the origin is the bounds' top-left corner.
      this.viewport.winExtentX = ((int)(this.parser.bounds.right() / this.parser.scaleX) << 15);
      this.viewport.winExtentY = ((int)(this.parser.bounds.bottom() / this.parser.scaleY) << 15);
      this.viewport.winOriginX = (this.parser.bounds.x << 15);
      this.viewport.winOriginY = (this.parser.bounds.y << 15);
      if (debug)
      {
        DebugLog.logWarning("Initial origin = [" + (this.viewport.winOriginX >> 15) + "," + (this.viewport.winOriginY >> 15) + "]");
        
        DebugLog.logWarning("Initial extent = [" + (this.viewport.winExtentX >> 15) + "," + (this.viewport.winExtentY >> 15) + "]");
      }
      // The offsets are used as the viewport extent without shifting, and the debug log shifts
      // them right 15, so callers pass them already in fixed point.
      this.viewport.viewportExtentX = this.offsetX;
      this.viewport.viewportExtentY = this.offsetY;
      this.viewport.viewportOriginX = 0;
      this.viewport.viewportOriginY = 0;
      if (debug)
      {
        DebugLog.logWarning("Initial viewPort = [" + (this.viewport.viewportOriginX >> 15) + "," + (this.viewport.viewportOriginY >> 15) + "]");
        
        DebugLog.logWarning("Initial extent =   [" + (this.viewport.viewportExtentX >> 15) + "," + (this.viewport.viewportExtentY >> 15) + "]");
      }
      // Brackets playback the same way SAVEDC and RESTOREDC bracket a saved state.
      this.graphics.getCount();
      
      playRecords(throttle);
      
      this.graphics.getSize();
    }
    catch (FlagException e)
    {
      // Since playRecords rethrows the original throwable, a FlagException from a record handler
      // arrives here unwrapped and propagates as is.
      throw e;
    }
    catch (Throwable e)
    {
      throw new DescribedException(e);
    }
  }
  
  /**
   * Saves the start of the current figure for CLOSEFIGURE. Only the first call after a reset takes
   * effect, so later moves in the same figure do not overwrite it.
   */
  private void savePendingPoint(int x, int y)
  {
    if ((this.pendingX2 == Integer.MIN_VALUE) && (this.pendingY2 == Integer.MIN_VALUE))
    {
      this.pendingX2 = x;
      this.pendingY2 = y;
    }
  }
  
  /**
   * The cast applies to recordCount before dividing, so the division is in floating point;
   * example: 3 and 2 give 1.5, not 1. parser must already be set by playEmf.
   */
  @Override
  protected float getZoom()
  {
    return (float) this.parser.recordCount / this.parser.headerSize;
  }
  
  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so no ClassCastException occurs and the throwable
    // escapes undeclared. Returning RuntimeException lets callers write throw sneakyThrow(e), so
    // the compiler treats that statement as ending the method.
    throw (T) thrown;
  }
}
