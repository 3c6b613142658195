package unnamed;

import java.io.InputStream;
import java.util.Vector;

public class ModuleParser
extends ControlWordParser
implements ChartNameConstants, DocumentContext
{
  private ViewSettings model = null;
  private RichTextBlock constantPool = null;
  private RangeLimits scale = new RangeLimits();


 public ModuleParser(ViewSettings model)
 {
  this.model = model;
 }

 private double parseDouble(double def,int index)
 {
  try
  {
    def = Double.parseDouble( XmlBytes.getFieldString( tokens,index) );
  }
  catch (NumberFormatException numberformatexception)
  { }

  return def;
 }

 private void parseBody() {
  while( tokenStream.advance (tokens) && !tokens.startsWith( FORMULA_BLOCK_TAG ) ) ;
  if ( tokens.startsWith( FORMULA_BLOCK_TAG ) )
  while( tokenStream.advance(tokens)  )
  {
   if (tokens.matches(PAIR_LIST_TAG))
   {
    if (resourceContext == null)
    {
     resourceContext = new IntVector(17);
     for ( int i = 0; i < 17; i++ )
      resourceContext.add( i );
    }
    for (int i = 0; i < tokens.count; i++)
     resourceContext.setElementAt( readListStyleIndex( tokens, i ), readNumberingStyle( tokens, i ) );
   }
   else if (tokens.matches(TITLE_ATTR_TAG))
   {
    int i = tokens.indexOf( VALUE_ATTR );
    if (i >= 0)
     model.autoRecalc = XmlBytes.isTruthy(tokens, i);
   }
   else if (tokens.matches(READ_ONLY_TAG))
   {
    int i = tokens.indexOf( VALUE_ATTR );
    if (i >= 0)
     model.readOnly = XmlBytes.isTruthy(tokens, i);
   }
   else if (tokens.matches(LOCALE_TAG))
   {
    int i = tokens.indexOf( VALUE_ATTR );
    if (i >= 0)
     model.localeTag= XmlBytes.getFieldString(tokens, i);
   }
   else if (tokens.matches(ACTIVE_SHEET_TAG))
   {
    int i = tokens.indexOf( VALUE_ATTR );
    if (i >= 0)
     model.activeSheet = XmlBytes.getFieldInt(tokens, i);
   }
   else if (tokens.startsWith( PROPS_TAG ))
   {
    writeParagraphOps(PROPS_TAG,model);
   }
   else if (tokens.matches(PAIR_TAG))
   {
    parseFieldBlock( model.selection, model.styles );
   }
   else if ( tokens.startsWith(MODEL_BLOCK_TAG) )
    parseMethodBlock();
   else if ( tokens.startsWith(VIEW_LIST_TAG) )
   while( !tokens.endsWith( VIEW_LIST_TAG ) && tokenStream.advance( tokens) )
   {
    if ( tokens.startsWith( VIEW_ITEM_TAG ) )
     tokenStream.skip();
    if ( tokens.startsWith( VIEW_SETTINGS_TAG ))
     while( !tokens.endsWith( VIEW_SETTINGS_TAG ) && tokenStream.advance( tokens ) )
     {
       if ( tokens.matches( ACTIVE_SHEET_TAG ) )
       {
         int i = tokens.indexOf( VALUE_ATTR );
         if (i >= 0)
          model.activeSheet = XmlBytes.getFieldInt( tokens, i );
       }
     }
   }

   if ( tokens.type == 2 )
    tokenStream.skip();
  }
 }

protected int addClassEntry(MarkedParagraphProps classEntry)
{
  int i = classEntry.hashCode();
  for(int j=0;j < constantPool.bufferList.size(); j++)
    if(((MarkedParagraphProps)constantPool.bufferList.elementAt(j)).hashCode()==i)
      if(((MarkedParagraphProps)constantPool.bufferList.elementAt(j)).equals(classEntry))
        return j;

  constantPool.bufferList.addElement(classEntry.clone());
  int k = constantPool.bufferList.size() - 1;
  return k;
}

protected int addFieldEntry(RunStyle fieldStyle)
{
  int i = fieldStyle.hashCode();
  for(int j=0;j < constantPool.pathList.size(); j++)
    if(((RunStyle)constantPool.pathList.elementAt(j)).hashCode()==i)
       if(((RunStyle)constantPool.pathList.elementAt(j)).equals(fieldStyle))
         return j;

  constantPool.pathList.addElement(fieldStyle.clone());
  int k = constantPool.pathList.size() - 1;
  return k;
}

protected IndexedNode parseCodeBlock(byte codeblocktag[])
{
  IndexedNode methodref = new IndexedNode();

  while(tokenStream.advance(tokens) && !tokens.endsWith(codeblocktag))
  {
  if(tokens.matches(PROPS_TAG))
    writeParagraphOps(PROPS_TAG,methodref);
  else
  if(tokens.matches(TYPE_INDEX_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);

    if(i >= 0)
     methodref.int32_t = XmlBytes.getFieldInt(tokens,i);
  }
  else
  if(tokens.startsWith(FORMAT_STATE_TAG))
  {
    methodref.node = readFormatState();
  }
  if(tokens.type == 2)
   tokenStream.skip();
  }
  return methodref;
}

protected Object parseValue(BitTable loopmode)
{
  Object obj = null;

  while(tokenStream.advance(tokens) && !tokens.endsWith(RUN_PROPS_TAG))
  {
  if(tokens.startsWith(TAG_SPEC_TAG))
    obj = parseStringValue();
  else
  if(tokens.startsWith(MARK_TAG))
    obj = parseClassData(loopmode);

  if(tokens.type == 2)
   tokenStream.skip();
  }

  return obj;
}
public ViewSettings getModel() {
 return this.model;
}

protected StreamOptions parseMethod(boolean flag)
{
  StreamOptions methodparam = null;
  if(flag)
  methodparam = new StreamOptions();
  else
   methodparam = new DefaultPanel();

  while(tokenStream.advance(tokens) && ( !tokens.endsWith(ROW_BLOCK_TAG) || !flag) && (!tokens.endsWith(CELL_BLOCK_TAG) || flag))
  {
    if(!parseMethodAttribute(methodparam))
    {
     if(tokens.matches(OUTPUT_TAG)){
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) methodparam.startOffset = XmlBytes.getFieldInt(tokens,i);
     }
     else
     if(tokens.matches(MODE_TAG)){
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
       {
        if(tokens.valueEquals(i,WRAP_DEFAULT_VALUE))
         methodparam.mode2 = 1;
        else
        if(tokens.valueEquals(i,WRAP_TWO_VALUE))
         methodparam.mode2 = 2;
        else
        if(tokens.valueEquals(i,MODE_DEFAULT_VALUE))
         methodparam.mode2 = 0;
      }
     }
     else
     if(tokens.matches(START_TAG)){
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
       methodparam.closed = XmlBytes.isTruthy(tokens,i);
     }
     else
     if(tokens.matches(SIZE_TAG)){
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) methodparam.position= XmlBytes.getFieldInt(tokens,i);
     }
     else
     if(tokens.matches(LIMIT_TAG)){
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
       methodparam.size2 = XmlBytes.getFieldInt(tokens,i);
     }
     else
     if(tokens.matches(ENTRY_NAME_TAG)){
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
       methodparam.flagged = XmlBytes.isTruthy(tokens,i);
     }
   }

    if(tokens.type == 2)
      tokenStream.skip();
    }

    return methodparam;
}

protected void emitInvoke( int i, MarkedParagraphProps classinstancereference, int count, IntVector ediv, EndianByteBuffer ifacemethodref)
{
  int j = addClassEntry(classinstancereference);
  ediv.add(ediv.elementAt(ediv.size() - 1) + count);
  ifacemethodref.writeShort(j);
}

protected void parseHeader(BitTable bit, RangeLimits rlim)
{
  boolean flag = false;
  int i = tokens.indexOf(ENUM_ATTR);
  if(i >= 0 && tokens.valueEquals(i,ON_VALUE))
    flag = true;

  i = tokens.indexOf(ALIGN_ATTR);

  if(i >= 0)
  {
  if(tokens.valueEquals(i,ALIGN_LEFT_VALUE))
      bit.setProperty(35,flag ? 3 : 0,0);
    else
  if(tokens.valueEquals(i,ALIGN_RIGHT_VALUE))
      bit.setProperty(35,flag ? 5 : 2,0);
    else
      bit.setProperty(35,flag ? 4 : 1,0);
  }

  i = tokens.indexOf(SIZE_ATTR);

  if(i >= 0)
  {
    bit.setProperty(34,XmlBytes.getFieldInt(tokens,i),0);
  }

  i = tokens.indexOf(WIDTH_ATTR);

  if(i >= 0)
  {
    bit.setProperty(31,XmlBytes.getFieldInt(tokens,i),0);
  }
  i = tokens.indexOf(HEIGHT_ATTR);

  if( i >= 0)
  {
    bit.setProperty(33,XmlBytes.getFieldInt(tokens,i),0);
  }

  i = tokens.indexOf(SPACING_ATTR);

  if(i >= 0)
  {
    bit.setProperty(32,XmlBytes.getFieldInt(tokens,i),0);
  }

  i = tokens.indexOf(FLAG_ATTR);

  if(i >= 0)
  {
    if(tokens.valueEquals(i,FLAG_ON))
     bit.setProperty(36,2,0);
    else
     bit.setProperty(36,0,0);
  }

  if(tokens.type == 2)
    while(!tokens.endsWith(HEADER_BLOCK_TAG))
    {
     if(!tokenStream.advance(tokens))
       throw new ParserException(-26);
     if(tokens.matches(ANNOT_TAG))
     {
       int j = tokens.indexOf(NAME_ATTR);

       if(j >= 0) rlim.low = XmlBytes.getFieldInt(tokens,j);

       j = tokens.indexOf(REF_ATTR);

       if(j >= 0) rlim.high = XmlBytes.getFieldInt(tokens,j);

       if(tokens.type == 2)
        tokenStream.skip();
     }
     else
      if(tokens.type == 2)
       tokenStream.skip();
    }
}

public void parse(InputStream inputstream, String methodName, OpcPackage docstorage, DocumentParser styles, Vector sharedstrings, StringTable h)
{
  super.setContext(sharedstrings,styles,h);
  this.part=docstorage;

  tokenStream.open(inputstream);

  parseBody();

  model.sheetList  = faceList;

  if(model.activeSheet < 0)
   model.activeSheet = 2;

  DocumentLayoutWriter.applyLayout(this);
}

protected void appendSeparator(Vector textbuffers)
{
  StringBuffer stringbuffer = (StringBuffer)textbuffers.elementAt(textbuffers.size() - 1);

  stringbuffer.append('\u000B');
}
protected void appendBreak(Vector textbuffers, IntVector ediv)
{
  StringBuffer stringbuffer = (StringBuffer)textbuffers.elementAt(textbuffers.size() - 1);

  stringbuffer.append('\r');

  if(ediv != null)
    ediv.setElementAt(ediv.elementAt(ediv.size() - 1) + 1,ediv.size() - 1);
}

protected void parseFieldBlock(RunStyle fieldreference, MarkedParagraphProps layoutprops)
{
  while (tokenStream.advance(tokens) && !tokens.endsWith(PAIR_TAG))
  if (tokens.matches(OBJECT_TAG))
    readObjectStyle(OBJECT_TAG, layoutprops, fieldreference, null, false);
}

protected void emitField(boolean field, int pass, RunStyle recordhash, RunStyle textbox, int method, IntVector ediv, EndianByteBuffer ifacemethodref)
{
  if(textbox != null)
    recordhash.mergeFrom(textbox,true);

  // scale factor is given in thousandths of a percent
  if(scale!=null && scale.low > 0)
    recordhash.size = recordhash.size * scale.low / 100000;

  if((recordhash.flagsExtra & 0x10000)!=0)
  {
    recordhash.color = recordhash.alternateColor.resolveColor(themeFonts,resourceContext);
    recordhash.flagsExtra &= -65537;
    recordhash.alternateColor = null;
  }

  if(field)
  {
    int i = 9;

    if (resourceContext!=null)
        i=resourceContext.elementAt(9);

    if(themeFonts!=null){
     recordhash.flagsSecondary |= 1;
     recordhash.color = themeFonts.getColor(i);
    }
    recordhash.flagsSecondary |= 8;
    recordhash.fontStyleIndex = 1;
  }

  int j = addFieldEntry(recordhash);
  ediv.add(ediv.elementAt(ediv.size() - 1) + method);
  ifacemethodref.writeShort(j);
}


protected void parseAnnotations(byte tag[], BitTable annotation)
{
  while (tokenStream.advance(tokens) && !tokens.endsWith(tag))
   if (tokens.startsWith (PROPS_TAG))
    writeParagraphOps(PROPS_TAG, annotation);
}


protected boolean parseParameter(TextStyle param)
{

  if(tokens.matches(FILL_ATTR))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if(i >= 0){
      if(tokens.valueEquals(i,FILL_NONE))
        param.alignment = 0;
      else
      if(tokens.valueEquals(i,FILL_1))
        param.alignment = 1;
      else
      if(tokens.valueEquals(i,FILL_2))
        param.alignment = 2;
      else
      if(tokens.valueEquals(i,FILL_3))
        param.alignment = 3;
      else
      if(tokens.valueEquals(i,FILL_4))
        param.alignment = 4;
      else
      if(tokens.valueEquals(i,FILL_5))
        param.alignment = 5;
      else
      if(tokens.valueEquals(i,FILL_6))
        param.alignment = 6;
      else
      if(tokens.valueEquals(i,FILL_7))
        param.alignment = 7;
      else
      if(tokens.valueEquals(i,FILL_8))
        param.alignment = 8;
    }
  }
  else
  if(tokens.startsWith(PROPS_TAG))
    writeParagraphOps(PROPS_TAG,param);
  else
  if (tokens.startsWith(PAIR_TAG))
   parseFieldBlock(param.shading,param.borders);
  else
  if(tokens.matches(NAME_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if(i >= 0)
      param.enabled = XmlBytes.isTruthy(tokens,i);
  }
  else
  if (tokens.startsWith(FORMAT_TAG))
      param.fontRef = parseFormatBlock();
  else
  if(tokens.matches(FONT_REF_TAG))
  {
    int i = tokens.indexOf(FONT_NAME_ATTR);
    if( i >= 0)
      param.fontName =  XmlBytes.unescapeToString(tokens.data,tokens.starts[i],tokens.lengths[i]);

    i = tokens.indexOf(FONT_SIZE_ATTR);

    if(i >= 0)
      param.underline = XmlBytes.isTruthy(tokens,i);
  }
  else
  if (tokens.startsWith(SHADING_TAG))
  {
    while(tokenStream.advance(tokens) && !tokens.endsWith(SHADING_TAG))
      if(tokens.type == 5)
          param.separator = XmlBytes.unescapeToString(tokens.data,tokens.offset,tokens.length);
  }
  else
  if (tokens.matches(INDENT_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if(i >= 0)
      if(XmlBytes.isTruthy(tokens,i))
        param.indentLevel = 1;
      else
        param.indentLevel = 0;
  }
  else
  if( tokens.matches(SPACE_BEFORE_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
      if(XmlBytes.isTruthy(tokens,i))
        param.spaceBefore = 1;
      else
        param.spaceBefore = 0;
  }
  else
  if (tokens.matches(SPACE_AFTER_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
      if(XmlBytes.isTruthy(tokens,i))
        param.spaceAfter = 1;
      else
        param.spaceAfter = 0;
  }
  else
    if (tokens.matches(KEEP_NEXT_TAG))
    {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
      if(XmlBytes.isTruthy(tokens,i))
        param.keepNext = 1;
      else
        param.keepNext = 0;
  }
    else
  if(tokens.matches( OUTLINE_LEVEL_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
      if (XmlBytes.isTruthy(tokens,i))
        param.outlineLevel = 1;
      else
        param.outlineLevel = 0;
  }
  else
  if(tokens.matches( PAGE_BREAK_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
      if (XmlBytes.isTruthy(tokens,i))
        param.pageBreakBefore = 1;
      else
        param.pageBreakBefore = 0;
  }

  else if (tokens.startsWith(RUN_PROPS_TAG))
       param.tag = parseValue((BitTable)param);
  else
    return false;

  return true;
}

protected boolean parseMemberInfo(ElementGroup param)
{

  if(tokens.matches(POSITION_ATTR))
  {
    int i = tokens.indexOf(VALUE_ATTR);

    if( i >= 0)
      param.lowIndex = XmlBytes.getFieldInt(tokens,i);
  }
  else if(tokens.matches(END_INDEX_ATTR))
  {
    int i = tokens.indexOf(VALUE_ATTR);

    if( i >= 0)
      param.highIndex = XmlBytes.getFieldInt(tokens,i);
  }
  else if(tokens.startsWith(PROPS_TAG))
    writeParagraphOps(PROPS_TAG,param);
  else if(tokens.startsWith(RUN_PROPS_TAG))
  {
    while(tokenStream.advance(tokens) && !tokens.endsWith(RUN_PROPS_TAG))
    {
      if(tokens.startsWith(TAG_SPEC_TAG))
      {
        param.data = parseStringValue();
        if(param.data != null && param.data instanceof HtmlTagSpec)
        {
          HtmlTagSpec tdtf = (HtmlTagSpec)param.data;
          if(tdtf.index >= 0)
          {
            if(param.center==null)
              param.center = new EmbeddedFile();
            param.center.offset = tdtf.index;
          }
        }
      }
      else if(tokens.startsWith(TEXT_TAG))
      {
        while(tokenStream.advance(tokens) && !tokens.endsWith(TEXT_TAG))
          if(tokens.type == 5)
            param.data = XmlBytes.unescapeToString(tokens.data,tokens.offset,tokens.length);
      }
      if(tokens.type == 2)
        tokenStream.skip();
    }
  }
  else if(tokens.startsWith(SHAPE_OPS_TAG))
    param.owner = parseSpanOptions();
  else if(tokens.startsWith(LISTS_TAG))
   {
    if(param.items==null)
        param.items=new Vector();

    param.items.addElement( parseListEntry());
   }
  else if(tokens.startsWith(ATTRIBUTES_TAG))
    param.layout = parseAttributes();
  else if(tokens.startsWith(COLUMN_DEFS_TAG))
  {
    param.style = new StyleAttribute();
    while(tokenStream.advance(tokens) && !tokens.endsWith(COLUMN_DEFS_TAG))
    {
      if(tokens.matches(KIND_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0)
        {
          if(tokens.valueEquals(i,KIND_A_VALUE))
            param.style.kindCode = 2;
          else if(tokens.valueEquals(i,KIND_B_VALUE))
            param.style.kindCode = 1;
          else if(tokens.valueEquals(i,KIND_C_VALUE))
            param.style.kindCode = 0;
        }
      }
      else if(tokens.matches(SUB_KIND_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0)
        {
          if(tokens.valueEquals(i,SUB_ZERO_VALUE))
            param.style.subKindCode = 0;
          else if(tokens.valueEquals(i,SUB_ONE_VALUE))
            param.style.subKindCode = 1;
        }
      }
      else if(tokens.matches(LEVEL_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0)
        {
          if(tokens.valueEquals(i,LEVEL_ZERO_VALUE))
            param.style.level = 0;
          else if(tokens.valueEquals(i,LEVEL_ONE_VALUE))
            param.style.level = 1;
          else if(tokens.valueEquals(i,LEVEL_TWO_VALUE))
            param.style.level = 2;
          else if(tokens.valueEquals(i,LEVEL_THREE_VALUE))
            param.style.level = 3;
          else if(tokens.valueEquals(i,LEVEL_FOUR_VALUE))
            param.style.level = 4;
        }
      }
      else if(tokens.matches(TAG_ATTR_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) param.style.enabled = XmlBytes.isTruthy(tokens,i);
      }
      else if(tokens.matches(ITEM_ATTR_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if (i>=0) param.style.value = parseDouble( param.style.value, i);
      }
      else if(tokens.startsWith(TEXT_BLOCK_TAG))
      {
        while(tokenStream.advance(tokens) && !tokens.endsWith(TEXT_BLOCK_TAG))
        {
          if(tokens.startsWith(LOW_TAG))
            param.style.tag = parseDoubleArray();
          else if(tokens.startsWith(HIGH_TAG))
            param.style.tag = parseStringArray();
          if(tokens.type == 2)
            tokenStream.skip();
        }
      }
      else if(tokens.startsWith(TAIL_BLOCK_TAG))
      {
        while(tokenStream.advance(tokens) && !tokens.endsWith(TAIL_BLOCK_TAG))
        {
          if(tokens.startsWith(LOW_TAG))
            param.style.owner = parseDoubleArray();
          else if(tokens.startsWith(HIGH_TAG))
            param.style.owner = parseStringArray();
          if(tokens.type == 2)
            tokenStream.skip();
        }
      }
      if(tokens.type == 2)
        tokenStream.skip();
    }
  }
  else if(tokens.startsWith(ITEM_ATTR_TAG))
  {
    while(tokenStream.advance(tokens) && !tokens.endsWith(ITEM_ATTR_TAG))
    {
      if(tokens.startsWith(LOW_TAG))
        param.tagB = parseDoubleArray();
      else
      if(tokens.startsWith(HIGH_TAG))
      {
        param.tagB = parseStringArray();
        if(((EmbeddedFile)param.tagB).offset >= 0)
        {
          if(param.right==null)
            param.right = new EmbeddedFile();
          param.right.offset = ((EmbeddedFile)param.tagB).offset;
        }
      }
      if(tokens.type == 2)
        tokenStream.skip();
    }
  }
  else if(tokens.startsWith(VALUES_TAG))
  {
    while(tokenStream.advance(tokens) && !tokens.endsWith(VALUES_TAG))
    {
      if(tokens.startsWith(LOW_TAG))
        param.tagA = parseDoubleArray();
      else
      if(tokens.startsWith(HIGH_TAG))
      {
        param.tagA = parseStringArray();
        if(((EmbeddedFile)param.tagA).offset >= 0)
        {
          if(param.left==null)
            param.left = new EmbeddedFile();
          param.left.offset = ((EmbeddedFile)param.tagA).offset;
        }
      }
      else
      if(tokens.startsWith(TAG_SPEC_TAG))
      {
        param.tagA = parseStringValue();
        if(((HtmlTagSpec)param.tagA).index>=0 )
        {
          if(param.left==null)
            param.left = new EmbeddedFile();
          param.left.offset = ((HtmlTagSpec)param.tagA).index;
        }
      }
      else
      if(tokens.startsWith(SERIES_TAG))
      {
        param.tagA = new ItemList();
        ((ItemList)param.tagA).items = parseStrings(SERIES_TAG);
      }
      else if(tokens.startsWith(ENTRY_TAG))
      {
        param.tagA = parseArrayValue();

        if(((ItemEntry)param.tagA).index >= 0)
        {
          if(param.left==null)
            param.left = new EmbeddedFile();
          param.left.offset = ((ItemEntry)param.tagA).index;
        }
      }
      if(tokens.type == 2)
        tokenStream.skip();
    }
  }
  else if(tokens.startsWith(CELL_SPEC_TAG))
  {
    if(param.children==null)
      param.children = new Vector();

    param.children.addElement(parseCellSpec());
  }
  else

    return false;

  return true;
}



protected boolean parseMethodAttribute(DocumentView methodparam)
{
  boolean handled = false;

  if (tokens.matches(ROW_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if(i >= 0){methodparam.pageIndex = XmlBytes.getFieldInt(tokens,i); return true; }
  }
  else

  if(tokens.matches(WRAP_TAG)){
    int i = tokens.indexOf(VALUE_ATTR);
    if(i >= 0){
      if(tokens.valueEquals(i,WRAP_NONE_VALUE))
       {methodparam.mode = 3; return true; }
      if(tokens.valueEquals(i,WRAP_ONE_VALUE))
       {methodparam.mode = 2; return true; }
      if(tokens.valueEquals(i,WRAP_DEFAULT_VALUE))
       { methodparam.mode = 0; return true; }
      if(tokens.valueEquals(i,WRAP_TWO_VALUE))
       {methodparam.mode = 1; return true; }
    }
   }
  else

  if (tokens.matches(WIDTH_TAG))
  {
    int i =tokens.indexOf(VALUE_ATTR);
    if(i >= 0){methodparam.offset = XmlBytes.getFieldInt(tokens,i); return true; }
  }
  else
  if(tokens.matches(PLACEMENT_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);

    if( i >= 0)
    {
      if(tokens.valueEquals(i,PLACEMENT_A_VALUE))
        {methodparam.flags2 = 0; return true; }
      if(tokens.valueEquals(i,PLACEMENT_B_VALUE))
       {methodparam.flags2 = 2; return true; }
      if(tokens.valueEquals(i,PLACEMENT_C_VALUE))
        { methodparam.flags2 = 1; return true; }
    }
  }
  else if(tokens.matches(BORDER_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i>= 0)
      {methodparam.zoom = parseDouble(methodparam.zoom, i); return true;}
  }
  else if (tokens.matches(INNER_BORDER_TAG))
  {
    methodparam.owner = new BitTable();
    if(tokens.startsWith(INNER_BORDER_TAG))
    while (tokenStream.advance(tokens))
    {
      if(tokens.endsWith(INNER_BORDER_TAG))
        return true;
      if (tokens.startsWith(PROPS_TAG))
        writeParagraphOps(PROPS_TAG,methodparam.owner);
    }
  }
  else
  if(tokens.matches(OUTER_BORDER_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
    {
      if(tokens.valueEquals(i,LINE_STYLE_1_VALUE))
        {methodparam.version2 = 1; return true;  }
      if(tokens.valueEquals(i,LINE_STYLE_2_VALUE))
        {methodparam.version2 = 2; return true; }
      if(tokens.valueEquals(i,LINE_STYLE_3_VALUE))
        {methodparam.version2 = 3; return true; }
      if(tokens.valueEquals(i,LINE_STYLE_NONE_VALUE))
        { methodparam.version2 = 0; return true; }
    }
  }
  else if (tokens.matches(FILL_BLOCK_TAG))
  {
    methodparam.reader = new BitTable();
    if(tokens.startsWith(FILL_BLOCK_TAG))
    while (tokenStream.advance(tokens))
    {
      if(tokens.endsWith(FILL_BLOCK_TAG))
        return true;
      if (tokens.startsWith(PROPS_TAG))
        writeParagraphOps(PROPS_TAG,methodparam.reader);
    }
  }
  else
  if(tokens.matches(PATTERN_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
    {
      if(tokens.valueEquals(i,LINE_STYLE_1_VALUE))
        {methodparam.state = 1; return true;  }
      if(tokens.valueEquals(i,LINE_STYLE_2_VALUE))
        {methodparam.state = 2; return true; }
      if(tokens.valueEquals(i,LINE_STYLE_3_VALUE))
        {methodparam.state = 3; return true; }
      if(tokens.valueEquals(i,LINE_STYLE_NONE_VALUE))
        { methodparam.state = 0; return true; }
    }
  }
  else
  if(tokens.matches(FONT_REF_TAG))
  {
    int i = tokens.indexOf(FONT_NAME_ATTR);
    if( i >= 0)
      {methodparam.fileName = XmlBytes.unescapeToString(tokens.data,tokens.starts[i],tokens.lengths[i]); return true; }
  }
  else
  if(tokens.startsWith(SCALE_BLOCK_TAG))
  {
    while (tokenStream.advance(tokens))
    {
      if(tokens.endsWith(SCALE_BLOCK_TAG))
        return true;
      if(tokens.matches(SCALE_MIN_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) methodparam.marginLeft = parseDouble(methodparam.marginLeft, i);
      }
      else if(tokens.matches(SCALE_MAX_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) methodparam.marginRight = parseDouble(methodparam.marginRight, i);
      }
      else if(tokens.matches(SCALE_STEP_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) methodparam.scale = parseDouble(methodparam.scale, i);
      }
      else if(tokens.matches(SCALE_ORDER_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0)
        {
          if(tokens.valueEquals(i,ORDER_NORMAL_VALUE))
            methodparam.level = 0;
          else if(tokens.valueEquals(i,ORDER_REVERSED_VALUE))
            methodparam.level = 1;
        }
      }
      if(tokens.type == 2)
        tokenStream.skip();
    }
    return true;
  }
  else
  if(tokens.matches(MARKER_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
    {
      if(tokens.valueEquals(i,MARKER_1_VALUE))
        {methodparam.status = 1; return true; }
      if(tokens.valueEquals(i,MARKER_2_VALUE))
        {methodparam.status = 2; return true; }
      if(tokens.valueEquals(i,MARKER_3_VALUE))
        {methodparam.status = 3; return true; }
      if(tokens.valueEquals(i,MARKER_NONE_VALUE))
        {methodparam.status = 0; return true; }
    }
  }
  else
  if(tokens.matches(NAME_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
      {methodparam.dirty = XmlBytes.isTruthy(tokens,i); return true; }
  }
  else
  {
    if(!tokens.startsWith(TEXT_CONTENT_TAG))
    {
      if(tokens.startsWith(PROPS_TAG))
      {
        writeParagraphOps(PROPS_TAG,methodparam);
        return true;
      }
      if(tokens.startsWith(PAIR_TAG))
      {
        parseFieldBlock(methodparam.settings,methodparam.history);
        handled = true;
      }
      return handled;
    }
    methodparam.layout = parseRunData(TEXT_CONTENT_TAG);
    if(methodparam.layout.cachedValue != null && methodparam.layout.cachedValue instanceof HtmlTagSpec)
    {
      HtmlTagSpec tagSpec = (HtmlTagSpec)methodparam.layout.cachedValue;
      if(tagSpec.index >= 0)
        methodparam.layout.selectedIndex = tagSpec.index;
      return true;
    }
  }

  return true;
}

/*
  Decodes the UTF-8 bytes and character entities of a text run into the
  last text buffer and returns the number of characters read.
*/
protected  int     readUtf8Into(Vector textbuffers)
{
     int j = 0;
     int k = 0;

     StringBuffer stringbuffer = null;
     if(textbuffers!=null)
       stringbuffer = (StringBuffer)textbuffers.elementAt(textbuffers.size() - 1);

      if(stringbuffer != null && stringbuffer.length() > 65536)
      {
        stringbuffer = new StringBuffer(65536);
        textbuffers.addElement(stringbuffer);
      }

    while(j == 0 && tokenStream.advance(tokens))
      if(tokens.endsWith(RUN_TEXT_TAG)) {
       j = 1;
   }
      else if(tokens.type == 5)
      {
        byte dataver[] = tokens.data;
        int end = tokens.offset + tokens.length;

        for (int l = tokens.offset; l < end;)
        {
          byte byte0 = dataver[l];
          int i1;
          char c;
          if(byte0 == 38)  //'&'
          {
            i1 = XmlBytes.findEntityEnd(dataver, l, end - l);
            c = XmlBytes.decodeEntity(dataver, l, i1);
          }
          else
          if((byte0 & 0x80) == 0)
          {
            c = (char)byte0;
            i1 = 1;
          }
          else
          {
            if((byte0 & 0x40) == 0) throw new ParserException(-11);
            if((byte0 & 0x20) == 0)
            {
              if(l + 1 >= end) throw new ParserException(-11);
              c = (char)((byte0 & 0x1f) << 6 | dataver[l + 1] & 0x3f);
              i1 = 2;
            }
            else
            if((byte0 & 0x10) == 0)
            {
              if(l + 2 >= end) throw new ParserException(-11);
              c = (char)((dataver[l + 1] & 0x3f) << 6 | (char)(dataver[l + 2] & 0x3f) | (byte0 & 0xf) << 12);
              i1 = 3;
            }
            else
            if((byte0 & 8) == 0)
            {
              c = '_';
              i1 = 4;
            }
            else if((byte0 & 4) == 0)
            {
              c = '_';
              i1 = 5;
            }
            else
            {
              throw new ParserException(-11);
            }
          }
          if(stringbuffer != null)
            stringbuffer.append(c);
          l += i1;
          k++;
        }
      }

    return k;
  }



protected RichTextBlock parseClassData(BitTable loopmode)
{
    int i = 0;
    constantPool = new RichTextBlock();

    Vector  textbuffers = constantPool.textBuffers;
    IntVector ediv = constantPool.secondaryPath;
    EndianByteBuffer ifacemethodref = constantPool.secondaryBuffer;
    IntVector ediv1 = constantPool.primaryPath;
    EndianByteBuffer fieldref = constantPool.primaryBuffer;
    RunStyle mainstyles = new RunStyle();
    RunStyle mainstylesExtra = new RunStyle();
    MarkedParagraphProps layoutprops = new MarkedParagraphProps();
    DataRecord dopOverflow = new DataRecord();

    ediv.add(0);
    ediv1.add(0);
    scale.reset();
    while(tokenStream.advance(tokens) && !tokens.endsWith(MARK_TAG))
    {
      if(tokens.startsWith(ITEM_GROUP_TAG))
      {
      mainstyles.reset();
      layoutprops.reset();
      layoutprops.zoom = 100;
      layoutprops.rotation = 576;

      int j = 0;

      boolean needsBreak = true;
      while(tokenStream.advance(tokens)) {
          if(tokens.endsWith(ITEM_GROUP_TAG))
          {
            if(needsBreak)
            {
              appendBreak(textbuffers, ediv);
              i++;
              j++;
            }
            emitInvoke(layoutprops.pageIndex, layoutprops, j, ediv1, fieldref);
            break;
          }
          if(tokens.startsWith(PARA_TAG)){
            tokenStream.skip();
            continue;
          }
          if(tokens.startsWith(RUN_TAG))
          {
            boolean typeAttr = false;

            mainstylesExtra.reset();

            int k1 = 0;

            while(tokenStream.advance(tokens))
            {
            if(tokens.endsWith(RUN_TAG))
            {
              if(k1>0)
                emitField(typeAttr, layoutprops.pageIndex, mainstylesExtra, mainstyles, k1, ediv, ifacemethodref);
              break;
            }
            if(tokens.matches(LAYOUT_TAG))
            {
              typeAttr = super.readLayoutProps(LAYOUT_TAG,mainstylesExtra,dopOverflow,false);
              continue;
            }
            if(tokens.startsWith(RUN_TEXT_TAG))
            {
              k1 = readUtf8Into(textbuffers);
              i+=k1;
              j+=k1;
              continue;
            }
            if(tokens.type == 2)
              tokenStream.skip();
            }
            continue;
          }
          if(tokens.matches(LINE_BREAK_TAG))
          {
            while(tokenStream.advance(tokens))
            {
              if(tokens.endsWith(LINE_BREAK_TAG))
              {
               appendSeparator(textbuffers);
               emitField(false, layoutprops.pageIndex, mainstylesExtra, mainstyles, 1, ediv, ifacemethodref);
               j++;
               i++;
               break;
              }
              if(tokens.matches(LAYOUT_TAG))
              {
                mainstylesExtra.reset();
                super.readLayoutProps(LAYOUT_TAG,mainstylesExtra,dopOverflow,false);
                continue;
              }
              if(tokens.type == 2)
                tokenStream.skip();
            }
            continue;
          }
          if(tokens.matches(OBJECT_TAG))
          {
            int k = tokens.indexOf(SHAPE_ID_ATTR);
            if(k >= 0)
              layoutprops.pageIndex = XmlBytes.getFieldInt(tokens,k);
            super.readObjectStyle(OBJECT_TAG, layoutprops, mainstyles, dopOverflow, false);
            continue;
          }
          if (tokens.matches(TEXT_REF_TAG))
          {
            needsBreak = false;
            readLayoutProps(TEXT_REF_TAG, mainstylesExtra, dopOverflow, false);
            appendBreak(textbuffers, null);
            i++;
            j++;
            emitField(false, layoutprops.pageIndex, mainstylesExtra, null, 1, ediv, ifacemethodref);
            if(tokens.type == 2)
              tokenStream.skip();
            continue;
          }

          if(tokens.type == 2)
            tokenStream.skip();
      }
      continue;
      }
      if(tokens.startsWith(GROUP_TAG))
      {
        tokenStream.skip();
        continue;
      }
      if(tokens.matches(HEADER_BLOCK_TAG))
      {
        parseHeader(loopmode, scale);
        continue;
      }

      if(tokens.type == 2)
        tokenStream.skip();
    }

    constantPool.count = i;
    constantPool.secondaryPath.add(constantPool.count);
    constantPool.primaryPath.add(constantPool.count);
    constantPool.tertiaryPath.add(constantPool.count);

    return constantPool;
}
public DocumentParser getStyle() {
  return this.themeFonts;
  }
protected ChartTitle parseRunData(byte tag[])
{
  ChartTitle refentity = new ChartTitle();

  while(tokenStream.advance(tokens) && !tokens.endsWith(tag))
  {
    if(tokens.matches(CODE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);

      if(i >= 0) refentity.modified = XmlBytes.isTruthy(tokens,i);
    }
    else
    if( tokens.startsWith(FORMAT_TAG))
      refentity.sheet = parseFormatBlock();
    else
    if(tokens.startsWith(PAIR_TAG)){
      parseFieldBlock(refentity.undoStack,refentity.options);
    }
    else
    if(tokens.startsWith(PROPS_TAG)){
      writeParagraphOps(PROPS_TAG,refentity);
    }
    else
    if(tokens.startsWith(RUN_PROPS_TAG))
     {
      refentity.cachedValue = parseValue(refentity);
     }
    if(tokens.type == 2)
      tokenStream.skip();
  }

  return refentity;
}

public IntVector getLocalTypes() {
  return this.resourceContext;
}

protected Vector parseStrings(byte tag[])
{
  Vector vector = new Vector();
  int i = -1;

  while(tokenStream.advance(tokens) && !tokens.endsWith(tag))
  {
    if(tokens.matches(COUNT_TAG)){
      int j = tokens.indexOf(VALUE_ATTR);
      if(j >= 0) i = XmlBytes.getFieldInt(tokens, j);
      for(int l = 0; l < i; l++)
        vector.addElement( null);
    }
    else
    if(tokens.startsWith(CELL_TAG))
    {
      int k = tokens.indexOf( INDEX_ATTR );
      k = k >= 0 ?  XmlBytes.getFieldInt( tokens, k) : -1;

      String getstring = "";
      while (tokenStream.advance(tokens) && !tokens.endsWith(CELL_TAG))
       if (tokens.startsWith(TEXT_TAG))
         while (tokenStream.advance(tokens) && !tokens.endsWith(TEXT_TAG))
           if (tokens.type == 5)
            getstring += XmlBytes.unescapeToString(tokens.data, tokens.offset, tokens.length);

       if (k >= 0 && k < vector.size())
         vector.setElementAt( getstring, k);
    }

    if (tokens.type == 2)
      tokenStream.skip();
  }

  return vector;
}

public String getName() {
 return getModel().sourceName;
}

protected ExpressionRecord parseFieldInfo(byte tag[])
{
  TitleShape datastyle;
  if(tokens.startsWith(DATE_TAG))
    datastyle = new TitleShape();
  else
    datastyle = new FixedSizeRule();

  while(tokenStream.advance(tokens) && !tokens.endsWith(tag))
  {
    if(tokens.matches( ROW_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(datastyle.firstRow == -1)
          datastyle.firstRow = XmlBytes.getFieldInt(tokens,i);
        else
        if(datastyle.lastRow == -1)
          datastyle.lastRow = XmlBytes.getFieldInt(tokens,i);
      }
    }
    else
    if(tokens.matches(ENABLED_TAG))
 {
   int i = tokens.indexOf(VALUE_ATTR);
   if( i >= 0)
   {
     if(tokens.valueEquals(i,ENABLED_FALSE_VALUE))
        datastyle.enabled = false;
      else if(tokens.valueEquals(i,ENABLED_TRUE_VALUE))
        datastyle.enabled = true;
   }
  }
  else
  if(tokens.matches(LEVEL_ATTR))
 {
   int i = tokens.indexOf(VALUE_ATTR);
   if(i >= 0)
   datastyle.value = XmlBytes.getFieldInt(tokens,i);
 }
 else
 if( tokens.matches(MODE_KIND_TAG))
 {
   int j = tokens.indexOf(VALUE_ATTR);

   if( j >= 0)
   {
      if(tokens.valueEquals(j,MODE_PLAIN_VALUE))
        datastyle.kind= 0;
      else
      if( tokens.valueEquals(j,MODE_SHORT_VALUE))
        datastyle.kind= 1;
      else
      if( tokens.valueEquals(j,MODE_LONG_VALUE))
        datastyle.kind=2;
      else
      if( tokens.valueEquals(j,MODE_WIDE_VALUE))
        datastyle.kind = 3;
   }
 }
 else
   if(tokens.matches(LABEL_ATTR))
  {
    int k = tokens.indexOf( VALUE_ATTR);
    if( k >= 0)
      datastyle.finished= XmlBytes.isTruthy( tokens, k);
  }
  else if(tokens.startsWith( SERIES_BLOCK_TAG))
  {
    BarChartSeries series = new BarChartSeries();

    while(tokenStream.advance(tokens)
          && !tokens.endsWith( SERIES_BLOCK_TAG))
    {
    if(!parseMemberInfo( series))
    {
     if(tokens.matches(KEY_TAG))
     {
    int i = tokens.indexOf( VALUE_ATTR);
    if( i >= 0)
    {
      if( tokens.valueEquals( i, KEY_ZERO_VALUE))
        series.alignment = 0;
      else if( tokens.valueEquals( i, KEY_ONE_VALUE))
        series.alignment = 1;
      else if( tokens.valueEquals( i, KEY_TWO_VALUE))
        series.alignment = 2;
      else if( tokens.valueEquals( i, KEY_THREE_VALUE))
        series.alignment = 3;
      else if( tokens.valueEquals( i, KEY_FOUR_VALUE))
        series.alignment = 4;
      else if( tokens.valueEquals( i, KEY_FIVE_VALUE))
        series.alignment = 5;
    }
     }
     else
     if(tokens.matches( NAME_ATTR_TAG))
     {
       int k = tokens.indexOf( VALUE_ATTR);
       if(k >= 0) series.locked = XmlBytes.isTruthy( tokens, k);
     }
     else if(tokens.startsWith( FORMAT_STATE_TAG))
       series.font = readFormatState();
    }

     if(tokens.type == 2)
       tokenStream.skip();
    }

     if (datastyle.entries == null)
       datastyle.entries = new Vector();

   datastyle.entries.addElement(series);
 }
 else
 if(tokens.matches(DISPLAY_TAG))
 {
   int i = tokens.indexOf(VALUE_ATTR);
   if( i >= 0)
     datastyle.maxValue = XmlBytes.getFieldInt( tokens, i);
 }
 else
 if(tokens.matches(MAP_TAG))
 {
   datastyle.color = new BitTable();
   if(tokens.startsWith(MAP_TAG))
   while( tokenStream.advance( tokens) && !tokens.endsWith( MAP_TAG))
    if( tokens.startsWith( PROPS_TAG))
      writeParagraphOps( PROPS_TAG, datastyle.color);
 }
 else
 if( tokens.matches( SCALE_TAG))
 {
   int k = tokens.indexOf(VALUE_ATTR);
   if(k >= 0 && datastyle instanceof FixedSizeRule) ((FixedSizeRule)datastyle).maxLength = XmlBytes.getFieldInt(tokens,k);
 }

 if( tokens.type == 2)
   tokenStream.skip();
 }
  return datastyle;
}

protected ExpressionRecord parseNumericType(byte tag[])
{
  SlotDefinition dataemblem;
  if(ArrayUtils.equalsBytes(tag, SCALE_END_TAG))
    dataemblem = new LinkedFormatBlock();
  else
    dataemblem = new SlotDefinition();

  while(tokenStream.advance( tokens) && !tokens.endsWith( tag))
  {
    if(tokens.matches( ROW_TAG))
    {
      int i = tokens.indexOf( VALUE_ATTR);

      if(i >= 0)
      {
        if(dataemblem.firstRow == -1)
          dataemblem.firstRow = XmlBytes.getFieldInt( tokens, i);
        else
        if(dataemblem.lastRow == -1)
          dataemblem.lastRow = XmlBytes.getFieldInt( tokens, i);
      }
    }
    else
    if (tokens.matches( MODE_KIND_TAG))
    {
      int j = tokens.indexOf(VALUE_ATTR);
      if( j >= 0)
      {
       if(tokens.valueEquals(j, MODE_PLAIN_VALUE))
        dataemblem.kind = 0;
      else if(tokens.valueEquals(j,MODE_SHORT_VALUE))
        dataemblem.kind = 1;
      else if(tokens.valueEquals(j,MODE_LONG_VALUE))
        dataemblem.kind = 2;
      else
      if(tokens.valueEquals(j, MODE_WIDE_VALUE))
        dataemblem.kind = 3;
      }
    }
    else if(tokens.matches( LABEL_ATTR))
   {
     int i = tokens.indexOf( VALUE_ATTR);
     if(i >= 0) dataemblem.finished = XmlBytes.isTruthy( tokens, i);
   }
   else if(tokens.matches( CAPTION_TAG)){
   dataemblem.primary = new BitTable();

   if(tokens.startsWith(CAPTION_TAG))
     parseAnnotations(CAPTION_TAG,dataemblem.primary);
   }
   else if(tokens.matches( SIZE_BLOCK_TAG))
   {
   dataemblem.secondary = new BitTable();

   if( tokens.startsWith( SIZE_BLOCK_TAG))
     parseAnnotations( SIZE_BLOCK_TAG, dataemblem.secondary);
 }
   else if(tokens.startsWith(RANGE_TAG)){
     dataemblem.tertiary = new BitTable();
     dataemblem.quaternary = new BitTable();

     while(tokenStream.advance(tokens) && !tokens.endsWith(RANGE_TAG))
     {
       if(tokens.startsWith( RANGE_A_TAG)){
         parseAnnotations( RANGE_A_TAG, dataemblem.tertiary);
         continue;
       }
       if(tokens.startsWith( RANGE_B_TAG)){
         parseAnnotations( RANGE_B_TAG, dataemblem.quaternary);
         continue;
       }
       if(tokens.matches(LEVEL_ATTR)){
       int j = tokens.indexOf(VALUE_ATTR);
       if(j >= 0) dataemblem.maxSize = XmlBytes.getFieldInt( tokens, j);
       }
     }
    }
  else if(tokens.startsWith(ATTRIBUTES_TAG)){
  dataemblem.attributes = parseAttributes();
  }
  else
  if(tokens.matches(SHAPE_OPS_TAG)){
    int i = tokens.indexOf(VALUE_ATTR);
    if(i >= 0) dataemblem.compact = XmlBytes.isTruthy( tokens, i);
   }
   else
   if(tokens.startsWith( MODE_FLAG_TAG))
   {
     int i = tokens.indexOf( VALUE_ATTR);

     if( i >= 0)
       if( XmlBytes.isTruthy( tokens, i))
         dataemblem.mode = 1;
       else
         dataemblem.mode = 0;
   }
   else if(tokens.startsWith( SCALE_TAG)){
       int i = tokens.indexOf( VALUE_ATTR);

       if( i >= 0 && dataemblem instanceof LinkedFormatBlock)
       (( LinkedFormatBlock) dataemblem).scaleValue = XmlBytes.getFieldInt( tokens, i);
   }
   else if( tokens.startsWith( SERIES_BLOCK_TAG))
   {
    StyleRecord param;
    param = new StyleRecord();
    while( tokenStream.advance( tokens) && !tokens.endsWith( SERIES_BLOCK_TAG))
    {
      if(!parseMemberInfo(param) && tokens.matches( MODE_FLAG_TAG))
      {
        int i = tokens.indexOf( VALUE_ATTR);
        if( i >= 0)
          if( XmlBytes.isTruthy( tokens, i))
            param.level = 1;
          else
            param.level = 0;
      }
      if(tokens.type == 2)
        tokenStream.skip();
    }
    if(dataemblem.entries == null)
    dataemblem.entries = new Vector();
    if(param.tagB != null && ((FunctionSpec)param.tagB).defaults != null)
    dataemblem.entries.addElement(param);
   }

    if(tokens.type == 2)
      tokenStream.skip();
    }

      return dataemblem;
}

protected void parseMethodBlock()
{
  while(tokenStream.advance(tokens) && !tokens.endsWith(MODEL_BLOCK_TAG)){
    if(tokens.matches(HEIGHT_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if(i >= 0) model.dirty= XmlBytes.isTruthy(tokens,i);
  }
  else
  if(tokens.matches(LOCK_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if( i >= 0)
    {
      if(tokens.valueEquals(i,TRUE_VALUE))
        model.state = 0;
      else if(tokens.valueEquals(i,FALSE_VALUE))
        model.state = 2;
      else if(tokens.valueEquals(i,NONE_VALUE))
        model.state = 1;
      else
        model.state = -1;
    }
  }
  else
  if (tokens.matches(FORMULA_TAG))
  {
    int i = tokens.indexOf(VALUE_ATTR);
    if (i >= 0) model.locked = XmlBytes.isTruthy(tokens,i);
    }
    else
    if(tokens.matches( HIDDEN_TAG))
    {
    int k = tokens.indexOf(VALUE_ATTR);
    if( k >= 0)
      model.hidden= XmlBytes.isTruthy( tokens, k);
    }
    else
    if(tokens.matches( PAGE_SETUP_TAG))
      model.titleFont= parseCodeBlock(PAGE_SETUP_TAG);
    else
    if(tokens.matches( ROW_DEFS_TAG))
    model.bodyFont= parseCodeBlock(ROW_DEFS_TAG);
    else
    if(tokens.matches( COLUMN_SETUP_TAG))
      model.footerFont= parseCodeBlock(COLUMN_SETUP_TAG);
    else
    if( tokens.startsWith( TYPES_TAG))
     model.pageLayout = parseTypeSection();
    else
    if(tokens.startsWith( TEXT_CONTENT_TAG))
  {
   model.border = parseRunData(TEXT_CONTENT_TAG);

   if(model.border!=null && model.border.cachedValue !=null)
   {
   if(model.border.cachedValue instanceof RichTextBlock){
     RichTextBlock baseblock= (RichTextBlock)model.border.cachedValue;
     if(baseblock.count > 0 && baseblock.textBuffers.size()>0)
      {
        model.sourceName= new String(((StringBuffer)baseblock.textBuffers.elementAt(0)));
      }
      }
      else
       if(model.border.cachedValue instanceof HtmlTagSpec)
       {

       HtmlTagSpec p = (HtmlTagSpec)model.border.cachedValue;
       if(p.items.size() > 0)
         model.sourceName= (String)p.items.elementAt(0);
       if(p.index >= 0)
        model.border.selectedIndex=p.index;
       }

   // only the first line is kept as the sheet name
   if(model.sourceName!=null && model.sourceName.length()>0)
   {
     int crEnd=model.sourceName.indexOf(13);
     if(crEnd>=0)
       model.sourceName=model.sourceName.substring(0,crEnd);

     int nlEnd=model.sourceName.indexOf(10);
     if(nlEnd>=0)
       model.sourceName=model.sourceName.substring(0,nlEnd);
   }
   }
  }
  else
    if(tokens.startsWith( VIEWS_TAG))
      parseLinks();

     if(tokens.type == 2)
       tokenStream.skip();
  }
}

protected NumericFlags readFormatState()
{
  NumericFlags jv = new  NumericFlags();

  while(tokenStream.advance(tokens) && !tokens.endsWith(FORMAT_STATE_TAG))
  {
    if(tokens.matches(FORMAT_A_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);

      if(i >= 0) jv.hidden = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.matches(FORMAT_B_TAG))
    {
      int j = tokens.indexOf(VALUE_ATTR);

      if(j >= 0) jv.readOnly = XmlBytes.isTruthy(tokens,j);
    }
    else if(tokens.matches(FORMAT_C_TAG)){
      int k = tokens.indexOf(VALUE_ATTR);
      if(k >= 0) jv.dirty = XmlBytes.isTruthy(tokens,k);
    }
    else if(tokens.matches(FORMAT_D_TAG))
  {
    int l = tokens.indexOf(VALUE_ATTR);
    if( l >= 0)
    {
      if(tokens.valueEquals(l,FORMAT_ZERO_VALUE))
        jv.kind = 0;
      else if(tokens.valueEquals(l,FORMAT_ONE_VALUE))
        jv.kind = 1;
      else if(tokens.valueEquals(l,FORMAT_TWO_VALUE))
        jv.kind = 2;
    }
  }
  else if( tokens.matches( FORMAT_E_TAG))
  {
    int i1 = tokens.indexOf( VALUE_ATTR);
    if( i1 >= 0)
    jv.scale = parseDouble( jv.scale, i1);
  }
    if(tokens.type == 2)
      tokenStream.skip();
  }

  return jv;
}

protected ExpressionRecord parseParameterSet(byte tag[])
{
  BaseElement parameters;
  if(ArrayUtils.equalsBytes(tag, CHART_TAG))
    parameters = new ConfigurableItem();
  else
    parameters = new BaseElement();

  while(tokenStream.advance(tokens) && !tokens.endsWith(tag))
  {
    if(tokens.matches(ROW_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(parameters.firstRow == -1)
          parameters.firstRow = XmlBytes.getFieldInt(tokens,i);
        else if(parameters.lastRow == -1)
          parameters.lastRow = XmlBytes.getFieldInt(tokens,i);
      }
    }
    else if(tokens.matches(MODE_KIND_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(tokens.valueEquals(i,MODE_PLAIN_VALUE))
          parameters.kind = 0;
        else if(tokens.valueEquals(i,MODE_SHORT_VALUE))
          parameters.kind = 1;
        else if(tokens.valueEquals(i,MODE_LONG_VALUE))
          parameters.kind = 2;
        else if(tokens.valueEquals(i,MODE_WIDE_VALUE))
          parameters.kind = 3;
      }
    }
    else if(tokens.matches(LABEL_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) parameters.finished = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.matches(CAPTION_TAG))
    {
      parameters.target = new BitTable();
      if(tokens.startsWith(CAPTION_TAG))
        parseAnnotations(CAPTION_TAG, parameters.target);
    }
    else if(tokens.startsWith(ATTRIBUTES_TAG))
      parameters.attributes = parseAttributes();
    else if(tokens.startsWith(SCALE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0 && parameters instanceof ConfigurableItem)
        ((ConfigurableItem)parameters).maxItems = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.startsWith(SERIES_BLOCK_TAG))
    {
      LinkedItem entry = new LinkedItem();
      while(tokenStream.advance(tokens) && !tokens.endsWith(SERIES_BLOCK_TAG))
      {
        if(!parseMemberInfo(entry) && tokens.startsWith(FORMAT_STATE_TAG))
          entry.target = readFormatState();
        if(tokens.type == 2)
          tokenStream.skip();
      }
      if(parameters.entries == null)
        parameters.entries = new Vector();
      parameters.entries.addElement(entry);
    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return parameters;
}

protected PageLayout parseTypeSection()
{
  PageLayout section = new PageLayout();

  while(tokenStream.advance(tokens) && !tokens.endsWith(TYPES_TAG))
  {
    if(tokens.startsWith(TYPE_TAG))
    {
      LegendEntry entry = new LegendEntry();
      while(tokenStream.advance(tokens) && !tokens.endsWith(TYPE_TAG))
      {
        if(tokens.matches(POSITION_ATTR))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) entry.selectedIndex = XmlBytes.getFieldInt(tokens,i);
        }
        else if(tokens.matches(NAME_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) entry.dirty = XmlBytes.isTruthy(tokens,i);
        }
        else if(tokens.startsWith(PAIR_TAG))
          parseFieldBlock(entry.cursor,entry.range);

        if(tokens.type == 2)
          tokenStream.skip();
      }
      if(section.children == null)
        section.children = new Vector();
      section.children.addElement(entry);
    }
    else if(tokens.startsWith(PROPS_TAG))
      writeParagraphOps(PROPS_TAG, section);
    else if(tokens.startsWith(PAIR_TAG))
      parseFieldBlock(section.attributes,section.layout);
    else if(tokens.matches(CODE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      section.visible = i >= 0 ? XmlBytes.isTruthy(tokens,i) : false;
    }
    else if(tokens.startsWith(FORMAT_TAG))
      section.document = parseFormatBlock();
    else if(tokens.matches(TYPE_POSITION_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(tokens.valueEquals(i,WRAP_NONE_VALUE))
          section.kind = 0;
        else if(tokens.valueEquals(i,WRAP_ONE_VALUE))
          section.kind = 3;
        else if(tokens.valueEquals(i,WRAP_DEFAULT_VALUE))
          section.kind = 1;
        else if(tokens.valueEquals(i,WRAP_TWO_VALUE))
          section.kind = 2;
        else if(tokens.valueEquals(i,WRAP_THREE_VALUE))
          section.kind = 4;
      }
    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return section;
}

protected ExpressionRecord parseGridSpec(byte tag[])
{
  ZeroMetricItem grid;
  if(ArrayUtils.equalsBytes(tag, SCALE_TAG_B))
    grid = new FixedKindRecord();
  else
    grid = new ZeroMetricItem();

  while(tokenStream.advance(tokens) && !tokens.endsWith(tag))
  {
    if(tokens.matches(LABEL_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) grid.finished = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.startsWith(ATTRIBUTES_TAG))
      grid.attributes = parseAttributes();
    else if(tokens.matches(GROUP_INDEX_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) grid.index = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.startsWith(SERIES_BLOCK_TAG))
    {
      BasicElementGroup entry = new BasicElementGroup();
      while(tokenStream.advance(tokens) && !tokens.endsWith(SERIES_BLOCK_TAG))
      {
        if(!parseMemberInfo(entry) && tokens.matches(SERIES_INDEX_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) entry.value = XmlBytes.getFieldInt(tokens,i);
        }
        if(tokens.type == 2)
          tokenStream.skip();
      }
      if(grid.entries == null)
        grid.entries = new Vector();
      grid.entries.addElement(entry);
    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return grid;
}

protected ChartManualLayout parseFormatBlock()
{
  ChartManualLayout block = null;

  while(tokenStream.advance(tokens) && !tokens.endsWith(FORMAT_TAG))
  {
    if(tokens.startsWith(FORMAT_ENTRY_TAG))
    {
      block = new ChartManualLayout();
      while(tokenStream.advance(tokens) && !tokens.endsWith(FORMAT_ENTRY_TAG))
      {
        if(tokens.matches(FIRST_VALUE_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) block.minX = parseDouble(block.minX, i);
        }
        else if(tokens.matches(SECOND_VALUE_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) block.minY = parseDouble(block.minY, i);
        }
        else if(tokens.matches(THIRD_VALUE_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) block.maxX = parseDouble(block.maxX, i);
        }
        else if(tokens.matches(FOURTH_VALUE_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) block.maxY = parseDouble(block.maxY, i);
        }
        else if(tokens.matches(FIRST_FLAG_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0)
          {
            if(tokens.valueEquals(i,YES_VALUE))
              block.locked = true;
            else if(tokens.valueEquals(i,NO_VALUE))
              block.locked = false;
          }
        }
        else if(tokens.matches(SECOND_FLAG_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0)
          {
            if(tokens.valueEquals(i,YES_VALUE))
              block.hidden = true;
            else if(tokens.valueEquals(i,NO_VALUE))
              block.hidden = false;
          }
        }
        else if(tokens.matches(THIRD_FLAG_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0)
          {
            if(tokens.valueEquals(i,YES_VALUE))
              block.readOnly = true;
            else if(tokens.valueEquals(i,NO_VALUE))
              block.readOnly = false;
          }
        }
        else if(tokens.matches(FOURTH_FLAG_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0)
          {
            if(tokens.valueEquals(i,YES_VALUE))
              block.selected = true;
            else if(tokens.valueEquals(i,NO_VALUE))
              block.selected = false;
          }
        }
        else if(tokens.matches(ENTRY_MODE_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0)
          {
            if(tokens.valueEquals(i,ENTRY_MODE_ZERO_VALUE))
              block.type = 0;
            else if(tokens.valueEquals(i,ENTRY_MODE_ONE_VALUE))
              block.type = 1;
          }
        }
        if(tokens.type == 2)
          tokenStream.skip();
      }
    }
    if(tokens.type == 2)
      tokenStream.skip();
  }

  return block;
}

protected HtmlTagSpec parseStringValue() {

  HtmlTagSpec ptag = new HtmlTagSpec();

  while(tokenStream.advance(tokens) && !tokens.endsWith( TAG_SPEC_TAG))
  {
   if(tokens.startsWith( TEXT_VALUE_TAG))
   {
     ptag.value = readText();
     model.rawData = (byte[][])ArrayUtils.append(model.rawData,XmlBytes.escapeToBytes(ptag.value,false),true);
     ptag.index= model.rawData.length-1;
   }
   else
   if(tokens.startsWith( ID_TAG))
     ptag.items = parseStrings( ID_TAG);

    if(tokens.type == 2)
    tokenStream.skip();
  }

  return ptag;
}

protected String readText()
{
  String text = "";

  while(tokenStream.advance(tokens) && !tokens.endsWith( TEXT_VALUE_TAG))
  {
    if( tokens.type == 5)
      text += XmlBytes.unescapeToString(tokens.data,tokens.offset,tokens.length).trim();
    if(tokens.type == 2)
    tokenStream.skip();
  }

  return text;
}

protected ItemEntry  parseArrayValue()
{
  ItemEntry numericarray = new ItemEntry();

  int cellListIndex = 0;

  while(tokenStream.advance(tokens) && !tokens.endsWith( ENTRY_TAG))
  {
      if(tokens.startsWith( TEXT_VALUE_TAG)){
        numericarray.name = readText();
         model.rawData = (byte[][])ArrayUtils.append(model.rawData,XmlBytes.escapeToBytes(numericarray.name,false),true);
        numericarray.index= model.rawData.length-1;
      }
    else
    if( tokens.startsWith( LISTS_BLOCK_TAG))
    while(tokenStream.advance(tokens))
    {
      if(tokens.endsWith( LISTS_BLOCK_TAG)) break;

      if( tokens.matches( COUNT_TAG))
      {
        int i = tokens.indexOf( VALUE_ATTR);

        if(i >= 0)
          numericarray.lists = new Vector[Math.max(0, XmlBytes.getFieldInt( tokens, i))];
      }
      else
      if( tokens.startsWith( LIST_ENTRY_TAG))
      {
      Vector cellList = new Vector();
      if(numericarray.lists != null && cellListIndex < numericarray.lists.length)
        numericarray.lists[cellListIndex] = cellList;
      while(tokenStream.advance(tokens) && !tokens.endsWith( LIST_ENTRY_TAG))
        {
      if(tokens.startsWith( CELL_TAG)){
      while(tokenStream.advance(tokens) && !tokens.endsWith( CELL_TAG))
        if(tokens.type == 5)
        cellList.addElement(XmlBytes.unescapeToString( tokens.data, tokens.offset, tokens.length));
        }
         if(tokens.type == 2)
           tokenStream.skip();
        }

        cellListIndex++;
      }

   if(tokens.type == 2)
   tokenStream.skip();
   }

   if(tokens.type == 2)
   tokenStream.skip();
 }


  return numericarray;
}

protected FunctionSpec parseDoubleArray()
{
  FunctionSpec rawarray = new FunctionSpec();

  while(tokenStream.advance(tokens) && !tokens.endsWith( LOW_TAG))
  {
    if(tokens.matches( COUNT_TAG))
    {
      int i = tokens.indexOf( VALUE_ATTR);

      if(i >= 0){
        rawarray.defaults = new double[Math.max(0, XmlBytes.getFieldInt( tokens, i))];
        rawarray.paramNames = new String[rawarray.defaults.length];
      }
    }
    else
  if(tokens.startsWith( TITLE_TAG))
    {
      while(tokenStream.advance(tokens) && !tokens.endsWith( TITLE_TAG))
      {
        if(tokens.type == 5)
          rawarray.label = XmlBytes.unescapeToString(tokens.data,tokens.offset,tokens.length);
      if(tokens.type == 2)
        tokenStream.skip();
      }
    }
  else if(tokens.startsWith( CELL_TAG))
    {
      int colIndex = -1;
      int i = tokens.indexOf( INDEX_ATTR);
      if(i >= 0) colIndex = XmlBytes.getFieldInt( tokens, i);

      boolean inRange = rawarray.defaults != null && colIndex >= 0 && colIndex < rawarray.defaults.length;
      int i1 = tokens.indexOf( FONT_NAME_ATTR);
      if(i1 >= 0 && inRange) rawarray.paramNames[colIndex] =
        XmlBytes.unescapeToString( tokens.data, tokens.starts[i1],
                           tokens.lengths[i1]);

    while(tokenStream.advance(tokens) && !tokens.endsWith( CELL_TAG))
        if(tokens.type == 5 && inRange)
        try
        {
          rawarray.defaults[colIndex] =
          Double.parseDouble(XmlBytes.unescapeToString(tokens.data,
                                             tokens.offset, tokens.length));
        }
        catch(NumberFormatException errorParse)
        {
          rawarray.defaults[colIndex] = Double.NaN;
        }
    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return rawarray;
}

protected EmbeddedFile parseStringArray()
{
  EmbeddedFile rawarray = new EmbeddedFile();

  while(tokenStream.advance(tokens) && !tokens.endsWith( HIGH_TAG))
  {
    if(tokens.startsWith( TEXT_VALUE_TAG))
    {
      rawarray.fileName = readText();
      model.rawData = (byte[][])ArrayUtils.append(model.rawData,XmlBytes.escapeToBytes(rawarray.fileName,false),true);
      rawarray.offset= model.rawData.length-1;
    }
    else if(tokens.startsWith(DATA_TAG))
    {
      while(tokenStream.advance(tokens) && !tokens.endsWith( DATA_TAG))
      {
        if( tokens.matches( COUNT_TAG))
        {
          int i = tokens.indexOf( VALUE_ATTR);

          if(i >= 0){
            rawarray.defaults = new double[Math.max(0, XmlBytes.getFieldInt( tokens, i))];
            rawarray.paramNames = new String[rawarray.defaults.length];
          }
        }
        else if(tokens.startsWith( TITLE_TAG))
        {
          while(tokenStream.advance(tokens) && !tokens.endsWith( TITLE_TAG))
          {
            if(tokens.type == 5)
              rawarray.label = XmlBytes.unescapeToString(tokens.data,tokens.offset,tokens.length);
          if(tokens.type == 2)
            tokenStream.skip();
          }
        }
        else if(tokens.startsWith( CELL_TAG))
        {
          int colIndex = -1;
          int i = tokens.indexOf( INDEX_ATTR);
          if(i >= 0) colIndex = XmlBytes.getFieldInt( tokens, i);
          boolean inRange = rawarray.defaults != null && colIndex >= 0 && colIndex < rawarray.defaults.length;
          int i1 = tokens.indexOf( FONT_NAME_ATTR);
          if(i1 >= 0 && inRange) rawarray.paramNames[colIndex] =
              XmlBytes.unescapeToString( tokens.data, tokens.starts[i1],
                                 tokens.lengths[i1]);
          while(tokenStream.advance(tokens) && !tokens.endsWith( CELL_TAG))
            if(tokens.startsWith( TEXT_TAG))
              while(tokenStream.advance(tokens) && !tokens.endsWith( TEXT_TAG))
                if(tokens.type == 5 && inRange)
                  try
                  {
                    rawarray.defaults[colIndex] =
                      Double.parseDouble( XmlBytes.unescapeToString(
                                                      tokens.data,
                                                      tokens.offset, tokens.length));
                  }
                  catch( NumberFormatException nfe1)
                  {
                    rawarray.defaults[colIndex] = 0.0;
                  }
        }

        if( tokens.type == 2)
           tokenStream.skip();
      }
    }

      if(tokens.type == 2)
        tokenStream.skip();
    }

    return rawarray;
}

  protected void parseLinks() {
    Vector hintstuff = new Vector();
    boolean constants = false;
      while(tokenStream.advance(tokens) && !tokens.endsWith(VIEWS_TAG))
      {
      if(tokens.startsWith(WINDOW_TAG))
        model.legend = parseFontSpec();
      else if(tokens.startsWith(PAGE_TAG))
        hintstuff.addElement(parseFieldAttribute());
      else if(tokens.startsWith(SHEET_TAG))
        hintstuff.addElement(parseMemberRange());
      else if(tokens.startsWith(ROW_BLOCK_TAG))
        hintstuff.addElement(parseMethod(true));
      else if(tokens.startsWith(CELL_BLOCK_TAG))
        hintstuff.addElement(parseMethod(false));
      else if(tokens.startsWith(FORMAT_TAG))
        model.chartData = parseFormatBlock();
      else if(tokens.startsWith(PROPS_TAG)){
        model.parent3=new BitTable();
        writeParagraphOps(PROPS_TAG,model.parent3);
      }
      else if(tokens.startsWith(DATE_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseFieldInfo(DATE_TAG);
      }
      else if(tokens.startsWith(DEFAULT_PANEL_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseFieldInfo(DEFAULT_PANEL_TAG);
      }
      else if(tokens.startsWith(NUMBER_FORMAT_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseNumericType(NUMBER_FORMAT_TAG);
      }
      else if(tokens.startsWith(SCALE_END_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseNumericType(SCALE_END_TAG);
      }
      else if(tokens.startsWith(FIXED_FORMAT_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseParameterSet(FIXED_FORMAT_TAG);
      }
      else if(tokens.startsWith(CHART_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseParameterSet(CHART_TAG);
      }
      else if(tokens.startsWith(CHART_TAG_B))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseGridSpec(CHART_TAG_B);
      }
      else if(tokens.startsWith(SCALE_TAG_B))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseGridSpec(SCALE_TAG_B);
      }
      else if(tokens.startsWith(FIXED_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseFixedSpec();
      }
      else if(tokens.startsWith(SPACING_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseChartSettings();
      }
      else if(tokens.startsWith(ENUM_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseNumericType(ENUM_TAG);
      }
      else if(tokens.startsWith(MEMBER_TAG))
      {
        if(model.filterInfo!=null)
          constants=true;
        model.filterInfo = parseMemberSpec();
      }
        if (tokens.type == 2)
          tokenStream.skip();
      }


    model.dataRanges = new DocumentView[hintstuff.size()];
    hintstuff.copyInto(model.dataRanges);
    if(constants && model.filterInfo!=null)
    model.filterInfo.dirty=true;
  }
protected CellProps parseFontSpec()
{
  CellProps fontstyle = new CellProps();

  while(tokenStream.advance(tokens) && !tokens.endsWith( WINDOW_TAG))
  {
    if( tokens.matches( BOLD_TAG))
    {
      int i = tokens.indexOf( VALUE_ATTR);

      if( i >= 0)
        fontstyle.boldFlag = XmlBytes.isTruthy( tokens, i);
    }
    else if( tokens.matches( ITALIC_TAG))
    {
      int j = tokens.indexOf( VALUE_ATTR);

      if(j >= 0)
        fontstyle.italicFlag = XmlBytes.isTruthy( tokens, j);
    }
    else if(tokens.matches( UNDERLINE_TAG))
    {
      int k = tokens.indexOf( VALUE_ATTR);

      if( k >= 0)
        fontstyle.underlineFlag = XmlBytes.isTruthy(tokens, k);
    }
    else if( tokens.matches( STRIKE_TAG))
    {
      int l = tokens.indexOf( VALUE_ATTR);

      if(l >= 0)
        fontstyle.strikeFlag = XmlBytes.isTruthy( tokens, l);
    }
    else
    if(tokens.startsWith( PROPS_TAG))
      writeParagraphOps( PROPS_TAG, fontstyle);
    else
    if(tokens.startsWith( PAIR_TAG)){
       parseFieldBlock(fontstyle.borders,fontstyle.shading);

    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return fontstyle;
}

protected ConfigState parseFieldAttribute()
{
  ConfigState attribute = new ConfigState();

  while(tokenStream.advance(tokens) && !tokens.endsWith(PAGE_TAG))
  {
    if(!parseMethodAttribute(attribute))
    {
      if(tokens.matches(MIN_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) attribute.threshold = parseDouble(attribute.threshold, i);
      }
      else if(tokens.matches(MAX_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) attribute.scale2 = parseDouble(attribute.scale2, i);
      }
      else if(tokens.matches(ENTRY_NAME_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) attribute.enabled = XmlBytes.isTruthy(tokens,i);
      }
      else if(tokens.matches(FIRST_STYLE_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0)
        {
          if(tokens.valueEquals(i,STYLE_ZERO_VALUE))
            attribute.level2 = 0;
          else if(tokens.valueEquals(i,STYLE_ONE_VALUE))
            attribute.level2 = 1;
          else if(tokens.valueEquals(i,STYLE_TWO_VALUE))
            attribute.level2 = 2;
        }
      }
      else if(tokens.matches(SECOND_STYLE_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0)
        {
          if(tokens.valueEquals(i,STYLE_ZERO_VALUE))
            attribute.kind = 0;
          else if(tokens.valueEquals(i,STYLE_ONE_VALUE))
            attribute.kind = 1;
          else if(tokens.valueEquals(i,STYLE_TWO_VALUE))
            attribute.kind = 2;
        }
      }
      else if(tokens.matches(THIRD_STYLE_TAG))
      {
        int i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0)
        {
          if(tokens.valueEquals(i,STYLE_ZERO_VALUE))
            attribute.channel = 0;
          else if(tokens.valueEquals(i,STYLE_ONE_VALUE))
            attribute.channel = 1;
          else if(tokens.valueEquals(i,STYLE_TWO_VALUE))
            attribute.channel = 2;
        }
      }
    }
    if(tokens.type == 2)
      tokenStream.skip();
  }

  return attribute;
}

protected ChartOptions parseMemberRange()
{
  ChartOptions range = new ChartOptions();
  int i = -1;

  while(tokenStream.advance(tokens) && !tokens.endsWith(SHEET_TAG))
  {
    if(!parseMethodAttribute(range))
    {
      if(tokens.matches(MIN_TAG))
      {
        i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) range.minValue = parseDouble(range.minValue, i);
      }
      else if(tokens.matches(MAX_TAG))
      {
        i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) range.maxValue = parseDouble(range.maxValue, i);
      }
      else if(tokens.matches(KIND_FLAG_TAG))
      {
        i = tokens.indexOf(VALUE_ATTR);
        if(i >= 0) range.enabled = tokens.valueEquals(i, KIND_FLAG_VALUE);
      }
      else if(tokens.startsWith(PRECISION_BLOCK_TAG))
      {
        while(tokenStream.advance(tokens) && !tokens.endsWith(PRECISION_BLOCK_TAG))
        {
          if(tokens.matches(PRECISION_TAG))
          {
            i = tokens.indexOf(VALUE_ATTR);
            if(i >= 0)
            {
              if(tokens.valueEquals(i,PRECISION_2_VALUE))
                range.scale3 = 0.01;
              else if(tokens.valueEquals(i,PRECISION_3_VALUE))
                range.scale3 = 0.001;
              else if(tokens.valueEquals(i,PRECISION_4_VALUE))
                range.scale3 = 0.0001;
              else if(tokens.valueEquals(i,PRECISION_5_VALUE))
                range.scale3 = 1e-05;
              else if(tokens.valueEquals(i,PRECISION_6_VALUE))
                range.scale3 = 1e-06;
              else if(tokens.valueEquals(i,PRECISION_7_VALUE))
                range.scale3 = 1e-07;
              else if(tokens.valueEquals(i,PRECISION_8_VALUE))
                range.scale3 = 1e-08;
              else if(tokens.valueEquals(i,PRECISION_9_VALUE))
                range.scale3 = 1e-09;
              else if(tokens.valueEquals(i,PRECISION_12_VALUE))
                range.scale3 = 1e-12;
            }
          }
          else if(tokens.matches(PRECISION_VALUE_TAG))
          {
            i = tokens.indexOf(VALUE_ATTR);
            // A custom unit divides the values shown, as the built-in units do (hundreds 0.01).
            if(i >= 0) range.scale3 = 1.0 / parseDouble(1.0 / range.scale3, i);
          }
          else if(tokens.startsWith(PRECISION_TEXT_TAG))
            range.palette = parseRunData(PRECISION_TEXT_TAG);

          if(tokens.type == 2)
            tokenStream.skip();
        }
      }
    }
    if(tokens.type == 2)
      tokenStream.skip();
  }

  return range;
}

protected DisplaySettings parseSpanOptions()
{
  DisplaySettings paperstyle = new DisplaySettings();

  while(tokenStream.advance(tokens) && !tokens.endsWith( SHAPE_OPS_TAG))
  {
    if(tokens.startsWith( PROPS_TAG))
      writeParagraphOps( PROPS_TAG, paperstyle);
    else if( tokens.matches( SPAN_ID_TAG))
    {
      int i = tokens.indexOf( VALUE_ATTR);
      if(i >= 0) paperstyle.level = XmlBytes.getFieldInt( tokens, i);
    }
    else if( tokens.matches( SPAN_MODE_TAG))
    {
      int i = tokens.indexOf( VALUE_ATTR);
      if(i >= 0)
      {
        if(tokens.valueEquals( i, SPAN_A_VALUE))
          paperstyle.mode = 8;
        else
        if(tokens.valueEquals( i, SPAN_B_VALUE))
          paperstyle.mode = 7;
        else if(tokens.valueEquals( i, SPAN_C_VALUE))
          paperstyle.mode = 6;
        else if(tokens.valueEquals( i, SPAN_D_VALUE))
          paperstyle.mode = 5;
        else if(tokens.valueEquals( i, SPAN_E_VALUE))
          paperstyle.mode = 4;
        else if(tokens.valueEquals( i, SPAN_F_VALUE))
          paperstyle.mode = 3;
        else if(tokens.valueEquals( i, SPAN_G_VALUE))
          paperstyle.mode = 2;
        else if(tokens.valueEquals( i, SPAN_H_VALUE))
          paperstyle.mode = 1;
        else if(tokens.valueEquals( i, SPAN_I_VALUE))
          paperstyle.mode = 0;
        else if(tokens.valueEquals( i, SPAN_J_VALUE))
          paperstyle.mode = 9;
        else if(tokens.valueEquals( i, SPAN_K_VALUE))
          paperstyle.mode = 10;
      }
    }

    if( tokens.type == 2)
      tokenStream.skip();
  }

  return paperstyle;
}

protected DocumentOptions parseListEntry()
{
  DocumentOptions entry = new DocumentOptions();

  while(tokenStream.advance(tokens) && !tokens.endsWith(LISTS_TAG))
  {
    if(tokens.matches(LIST_FLAG_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) entry.hasNumbering = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.matches(SERIES_INDEX_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) entry.lineOffset = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.startsWith(FORMAT_STATE_TAG))
      entry.numericFlags = readFormatState();
    else if(tokens.startsWith(PROPS_TAG))
      writeParagraphOps(PROPS_TAG, entry);
    else if(tokens.matches(NAME_ATTR_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) entry.hasBullets = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.matches(POSITION_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) entry.start = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.startsWith(SHAPE_OPS_TAG))
      entry.bulletSettings = parseSpanOptions();

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return entry;
}

protected IndexedItem parseCellEntry()
{
  IndexedItem entry = new IndexedItem();

  while(tokenStream.advance(tokens) && !tokens.endsWith(CELL_ENTRY_TAG))
  {
    if(!parseParameter(entry) && tokens.matches(POSITION_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) entry.position = XmlBytes.getFieldInt(tokens,i);
    }
    if(tokens.type == 2)
      tokenStream.skip();
  }

  return entry;
}

protected ChildCollection parseAttributes()
{
  ChildCollection attributes = new ChildCollection();

  while(tokenStream.advance(tokens) && !tokens.endsWith(ATTRIBUTES_TAG))
  {
    if(!parseParameter(attributes))
    {
      if(tokens.startsWith(ATTRIBUTE_PROPS_TAG))
      {
        while(tokenStream.advance(tokens) && !tokens.endsWith(ATTRIBUTE_PROPS_TAG))
          if(tokens.startsWith(PROPS_TAG))
            writeParagraphOps(PROPS_TAG, attributes);
      }
      else if(tokens.startsWith(CELL_ENTRY_TAG))
      {
        if(attributes.children == null)
          attributes.children = new Vector();
        attributes.children.addElement(parseCellEntry());
      }
    }
    if(tokens.type == 2)
      tokenStream.skip();
  }

  return attributes;
}

protected CellAttributes parseCellSpec()
{
  CellAttributes cell = new CellAttributes();

  while(tokenStream.advance(tokens) && !tokens.endsWith(CELL_SPEC_TAG))
  {
    if(tokens.matches(LOW_VALUE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) cell.width = parseDouble(cell.width, i);
    }
    else if(tokens.matches(HIGH_VALUE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) cell.height = parseDouble(cell.width, i);
    }
    else if(tokens.matches(LOW_FLAG_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) cell.bold = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.matches(HIGH_FLAG_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) cell.italic = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.matches(STEP_VALUE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) cell.fontSize = parseDouble(cell.fontSize, i);
    }
    else if(tokens.startsWith(CELL_TEXT_TAG))
    {
      while(tokenStream.advance(tokens) && !tokens.endsWith(CELL_TEXT_TAG))
      {
        if(tokens.type == 5)
          cell.fontName = XmlBytes.unescapeToString(tokens.data,tokens.offset,tokens.length);
        if(tokens.type == 2)
          tokenStream.skip();
      }
    }
    else if(tokens.matches(END_INDEX_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) cell.underline = (byte)Math.max(1, Math.min(XmlBytes.getFieldInt(tokens,i), 6));
    }
    else if(tokens.matches(WIDTH_VALUE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) cell.strike = (byte)Math.max(2, Math.min(XmlBytes.getFieldInt(tokens,i), 255));
    }
    else if(tokens.startsWith(CELL_STYLE_TAG))
    {
      while(tokenStream.advance(tokens) && !tokens.endsWith(CELL_STYLE_TAG))
      {
        if(tokens.startsWith(FORMAT_TAG))
          cell.color = parseFormatBlock();
        else if(tokens.startsWith(PROPS_TAG))
        {
          if(cell.parent2 == null)
            cell.parent2 = new BitTable();
          writeParagraphOps(PROPS_TAG, cell.parent2);
        }
        else if(tokens.startsWith(FONT_REF_TAG))
        {
          int i = tokens.indexOf(FONT_NAME_ATTR);
          if(i >= 0)
            cell.comment = XmlBytes.unescapeToString(tokens.data,tokens.starts[i],tokens.lengths[i]);
          int i1 = tokens.indexOf(FONT_SIZE_ATTR);
          if(i1 >= 0)
            cell.hidden = XmlBytes.isTruthy(tokens,i1);
        }
        else if(tokens.startsWith(PAIR_TAG))
          parseFieldBlock(cell.rect,cell.margins);
        else if(tokens.startsWith(RUN_PROPS_TAG))
          cell.value = parseValue(cell);

        if(tokens.type == 2)
          tokenStream.skip();
      }
    }
    else if(tokens.startsWith(PROPS_TAG))
      writeParagraphOps(PROPS_TAG, cell);

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return cell;
}

protected ExpressionRecord parseFixedSpec()
{
  OfPieChartOptions spec = new OfPieChartOptions();

  while(tokenStream.advance(tokens) && !tokens.endsWith(FIXED_TAG))
  {
    if(tokens.matches(INDEX_LIST_TAG))
    {
      spec.series = new IntVector();
      if(tokens.startsWith(INDEX_LIST_TAG))
        while(tokenStream.advance(tokens) && !tokens.endsWith(INDEX_LIST_TAG))
          if(tokens.matches(INDEX_ITEM_TAG))
          {
            int i = tokens.indexOf(VALUE_ATTR);
            if(i >= 0) spec.series.add(XmlBytes.getFieldInt(tokens,i));
          }
    }
    else if(tokens.matches(LEVEL_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) spec.width = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.matches(DIRECTION_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(tokens.valueEquals(i,DIRECTION_FIRST_VALUE))
          spec.style = 0;
        else if(tokens.valueEquals(i,DIRECTION_SECOND_VALUE))
          spec.style = 1;
      }
    }
    else if(tokens.matches(GAP_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) spec.height = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.matches(MAP_TAG))
    {
      spec.axis = new BitTable();
      if(tokens.startsWith(MAP_TAG))
        parseAnnotations(MAP_TAG, spec.axis);
    }
    else if(tokens.matches(RATIO_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) spec.scale = parseDouble(0.0, i);
    }
    else if(tokens.matches(SHAPE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(tokens.valueEquals(i,SHAPE_0_VALUE))
          spec.labelMode = 0;
        else if(tokens.valueEquals(i,SHAPE_1_VALUE))
          spec.labelMode = 1;
        else if(tokens.valueEquals(i,SHAPE_2_VALUE))
          spec.labelMode = 2;
        else if(tokens.valueEquals(i,SHAPE_3_VALUE))
          spec.labelMode = 3;
        else if(tokens.valueEquals(i,VALUE_ATTR))
          spec.labelMode = 4;
      }
    }
    else if(tokens.matches(LABEL_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) spec.finished = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.startsWith(ATTRIBUTES_TAG))
      spec.attributes = parseAttributes();
    else if(tokens.matches(GROUP_INDEX_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) spec.index = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.startsWith(SERIES_BLOCK_TAG))
    {
      BasicElementGroup entry = new BasicElementGroup();
      while(tokenStream.advance(tokens) && !tokens.endsWith(SERIES_BLOCK_TAG))
      {
        if(!parseMemberInfo(entry) && tokens.matches(SERIES_INDEX_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) entry.value = XmlBytes.getFieldInt(tokens,i);
        }
        if(tokens.type == 2)
          tokenStream.skip();
      }
      if(spec.entries == null)
        spec.entries = new Vector();
      spec.entries.addElement(entry);
    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return spec;
}

protected ExpressionRecord parseChartSettings()
{
  DoughnutChartSettings settings = new DoughnutChartSettings();

  while(tokenStream.advance(tokens) && !tokens.endsWith(SPACING_TAG))
  {
    if(tokens.matches(LABEL_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) settings.finished = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.startsWith(ATTRIBUTES_TAG))
      settings.attributes = parseAttributes();
    else if(tokens.matches(GROUP_INDEX_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) settings.index = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.matches(SETTING_VALUE_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) settings.defaultValue = XmlBytes.getFieldInt(tokens,i);
    }
    else if(tokens.startsWith(SERIES_BLOCK_TAG))
    {
      BasicElementGroup entry = new BasicElementGroup();
      while(tokenStream.advance(tokens) && !tokens.endsWith(SERIES_BLOCK_TAG))
      {
        if(!parseMemberInfo(entry) && tokens.matches(SERIES_INDEX_TAG))
        {
          int i = tokens.indexOf(VALUE_ATTR);
          if(i >= 0) entry.value = XmlBytes.getFieldInt(tokens,i);
        }
        if(tokens.type == 2)
          tokenStream.skip();
      }
      if(settings.entries == null)
        settings.entries = new Vector();
      settings.entries.addElement(entry);
    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return settings;
}

protected ExpressionRecord parseMemberSpec()
{
  TypedExpressionRecord spec = new TypedExpressionRecord();

  while(tokenStream.advance(tokens) && !tokens.endsWith(MEMBER_TAG))
  {
    if(tokens.matches(ROW_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(spec.firstRow == -1)
          spec.firstRow = XmlBytes.getFieldInt(tokens,i);
        else if(spec.lastRow == -1)
          spec.lastRow = XmlBytes.getFieldInt(tokens,i);
      }
    }
    else if(tokens.matches(MODE_KIND_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(tokens.valueEquals(i,MODE_PLAIN_VALUE))
          spec.kind = 0;
        else if(tokens.valueEquals(i,MODE_SHORT_VALUE))
          spec.kind = 1;
        else if(tokens.valueEquals(i,MODE_LONG_VALUE))
          spec.kind = 2;
        else if(tokens.valueEquals(i,MODE_WIDE_VALUE))
          spec.kind = 3;
      }
    }
    else if(tokens.matches(LABEL_ATTR))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0) spec.finished = XmlBytes.isTruthy(tokens,i);
    }
    else if(tokens.startsWith(ATTRIBUTES_TAG))
      spec.attributes = parseAttributes();
    else if(tokens.matches(MEMBER_KIND_TAG))
    {
      int i = tokens.indexOf(VALUE_ATTR);
      if(i >= 0)
      {
        if(tokens.valueEquals(i,MEMBER_KIND_2_VALUE))
          spec.variant = 2;
        else if(tokens.valueEquals(i,MEMBER_KIND_3_VALUE))
          spec.variant = 3;
        else if(tokens.valueEquals(i,MEMBER_KIND_1_VALUE))
          spec.variant = 1;
        else if(tokens.valueEquals(i,MEMBER_KIND_0_VALUE))
          spec.variant = 0;
        else if(tokens.valueEquals(i,MEMBER_KIND_4_VALUE))
          spec.variant = 4;
        else if(tokens.valueEquals(i,MEMBER_KIND_5_VALUE))
          spec.variant = 5;
      }
    }
    else if(tokens.startsWith(SERIES_BLOCK_TAG))
    {
      StyleRecord style = new StyleRecord();
      while(tokenStream.advance(tokens) && !tokens.endsWith(SERIES_BLOCK_TAG))
      {
        if(!parseMemberInfo(style))
        {
          if(tokens.matches(MODE_FLAG_TAG))
          {
            int i = tokens.indexOf(VALUE_ATTR);
            if(i >= 0)
              if(XmlBytes.isTruthy(tokens,i))
                style.level = 1;
              else
                style.level = 0;
          }
          else if(tokens.startsWith(MEMBER_VALUES_TAG))
          {
            while(tokenStream.advance(tokens) && !tokens.endsWith(MEMBER_VALUES_TAG))
            {
              if(tokens.startsWith(LOW_TAG))
                style.tagA = parseDoubleArray();
              else if(tokens.startsWith(HIGH_TAG))
              {
                style.tagA = parseStringArray();
                if(((EmbeddedFile)style.tagA).offset >= 0)
                {
                  if(style.left == null)
                    style.left = new EmbeddedFile();
                  style.left.offset = ((EmbeddedFile)style.tagA).offset;
                }
              }
              else if(tokens.startsWith(TAG_SPEC_TAG))
              {
                style.tagA = parseStringValue();
                if(((HtmlTagSpec)style.tagA).index >= 0)
                {
                  if(style.left == null)
                    style.left = new EmbeddedFile();
                  style.left.offset = ((HtmlTagSpec)style.tagA).index;
                }
              }
              else if(tokens.startsWith(SERIES_TAG))
              {
                style.tagA = new ItemList();
                ((ItemList)style.tagA).items = parseStrings(SERIES_TAG);
              }
              else if(tokens.startsWith(ENTRY_TAG))
              {
                style.tagA = parseArrayValue();
                if(((ItemEntry)style.tagA).index >= 0)
                {
                  if(style.left == null)
                    style.left = new EmbeddedFile();
                  style.left.offset = ((ItemEntry)style.tagA).index;
                }
              }
              if(tokens.type == 2)
                tokenStream.skip();
            }
          }
          else if(tokens.startsWith(MEMBER_ITEMS_TAG))
          {
            while(tokenStream.advance(tokens) && !tokens.endsWith(MEMBER_ITEMS_TAG))
            {
              if(tokens.startsWith(LOW_TAG))
                style.tagB = parseDoubleArray();
              else if(tokens.startsWith(HIGH_TAG))
              {
                style.tagB = parseStringArray();
                if(((EmbeddedFile)style.tagB).offset >= 0)
                {
                  if(style.right == null)
                    style.right = new EmbeddedFile();
                  style.right.offset = ((EmbeddedFile)style.tagB).offset;
                }
              }
              if(tokens.type == 2)
                tokenStream.skip();
            }
          }
        }
        if(tokens.type == 2)
          tokenStream.skip();
      }
      if(spec.entries == null)
        spec.entries = new Vector();
      spec.entries.addElement(style);
    }

    if(tokens.type == 2)
      tokenStream.skip();
  }

  return spec;
}
}
