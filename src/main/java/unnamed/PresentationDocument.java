package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Parses PowerPoint (Open XML package) presentations.
 * 
 * Loads slides, layouts, masters and themes, and writes changed parts back.
 */
public class PresentationDocument implements RenderingSurface, PresentationXmlBytes {

  /**
   * These must stay lower case, because getFeatureLevel lowercases the extension before comparing.
   */
  private static String wmfExtension = "wmf";
  private static String emfExtension = "emf";
  private static String pngExtension = "png";
  private static String jpgExtension = "jpg";
  private static String jpegExtension = "jpeg";
  private static String dibExtension = "dib";
  private static String gifExtension = "gif";
  private static String tiffExtension = "tiff";
  
  /* Title placeholder shape identifier */
  private int titleId;
  /* Body placeholder shape identifier */
  private int bodyId;
  /* Path to the PowerPoint file */
  private String filePath;
  /* Path to title slide layout part */
  private String titleLayoutPath;
  /* OOXML package archive */
  private Utf16XmlStreamFactory archive;
  /* Document model - stores extracted document content */
  private DocumentSettings model;
  /* Encryption password */
  private String storageKey = null;
  /* Main presentation part name */
  private String presentationPartName = null;
  /* Part name string table */
  private StringTable partNames = null;
  /* Relationships for presentation part */
  private StreamBackedDocument presentationRels = null;
  /* Slide list */
  private SlideList slideList = null;
  /* View properties */
  private ViewPropsLoader viewProps = null;
  /* Content types document */
  private ContentTypesPart contentTypes = null;
  /* Slide layouts */
  private Vector slideLayouts = new Vector();
  /* Loaded slides */
  private Vector slides = new Vector();
  /* Slide masters */
  private Vector slideMasters = new Vector();
  /* Themes */
  private Vector themes = new Vector();
  /* Added part names */
  private Vector addedPartNames = new Vector();
  /* Embedded/copied parts */
  private Vector embeddedParts = new Vector();
  /* Slide identifiers in their new order */
  private IntVector slideIdMap = new IntVector();
  /* Password-protected document storage */
  private EncryptedDocument storage = null;

  /**
   * Opens relationships for a part.
   * 
   * @param archive Package archive
   * @param partName Part name
   * @return Relationships document or null
   */
  public static StreamBackedDocument openRelationships(Utf16XmlStreamFactory archive,String partName) {
    // null when partName is null or the archive has no relationships entry for it.
    StreamBackedDocument rels = null;
    
    String relsPartName = findPartName(archive,partName);
    if (relsPartName != null) {
      String relsPath = OpcPackage.folderOf(relsPartName);
      InputStream input = archive.getStream(relsPartName);
      rels = new StreamBackedDocument(input,relsPath,relsPartName);
    }
    
    return rels;
  }
  
  /**
   * Copies a slide and returns the new slide part name.
   * 
   * @param slideListName New slide identifier
   * @param sourceSlideId Source slide identifier
   * @return New slide part name or null
   */
  private String duplicateSlideName(int slideListName,int sourceSlideId) throws IOException {
    // An unknown source id gives no target, so nothing is copied and null is returned.
    String basePath = slideList.getRelTargetById(sourceSlideId);
    
    String newName = null;
    
    // duplicateSlide must run before linkNotes, because it copies the notes part that linkNotes
    // then points at the new slide.
    if (basePath != null) {
      // Copy the slide
      SlidePart slidePart = duplicateSlide(basePath,slideListName,sourceSlideId);
      // Link notes
      linkNotes(slidePart);
      
      newName = slidePart.name;
    }
    return newName;
  }
  
  /**
   * Generates a unique part name.
   * 
   * @param basePath Base part name
   * @param prefix Name prefix
   * @param extension Name extension
   * @return Unique part name
   */
  private String uniquePartName(String basePath,String prefix,String extension) {
    // The name is built in the folder of basePath, up to its last '/'. With no '/', folderEnd is
    // -1 and the name has no folder.
    int folderEnd = basePath.lastIndexOf('/');
    int num = 1;
    
    // Loops until a name is free both in the archive and among names already handed out, counting
    // from 1. Example: basePath "ppt/slides/slide2.xml", prefix "DupSlide" and ".xml" try
    // "ppt/slides/DupSlide1.xml", then "DupSlide2.xml", and so on.
    while (true) {
      // Try path
      String partPath = basePath.substring(0,folderEnd + 1);
      String partName = partPath + prefix + num + extension;
      num++;
      // Check archive
      if (archive.getEntry(partName) == null) {
        // Do not return same name twice
        if (!isNameUsed(partName)) {
          // Record
          addedPartNames.addElement(partName);
          // Recorded so that a later call cannot return this name before it exists in the archive.
          return partName;
        }
      }
    }
  }
  
  /**
   * Copies a slide.
   * 
   * @param baseName Part name of the source slide
   * @param slideListName New slide identifier
   * @param sourceSlideId Original slide identifier
   * @return Copied slide part
   */
  private SlidePart duplicateSlide(String baseName,int slideListName,int sourceSlideId) throws IOException {
    // Get source slide
    SlidePart sourceSlide = findSlideById(sourceSlideId);
    // The source must be loaded before initFrom copies its content.
    if (!sourceSlide.isOpen()) {
      // Load slide
      InputStream slideStream = archive.getStream(sourceSlide.getName());
      sourceSlide.load(slideStream);
    }
    // Generate new slide name
    String newName = uniquePartName(baseName,"DupSlide",".xml");
    String newRelsName = OpcPackage.relsPathFor(newName);
    // Copy the slide
    SlidePart newSlide = new SlidePart(archive);
    // The source's relationships are also loaded before they are copied into the new part under
    // newRelsName.
    newSlide.initFrom(slideListName,sourceSlide,newName);
    // Load source relationships if necessary
    if (!((StreamBackedDocument)sourceSlide.part).isLoaded()) {
      // Load relationships
      InputStream partStream = archive.getStream(((StreamBackedDocument)sourceSlide.part).getDocumentName());
      ((StreamBackedDocument)sourceSlide.part).load(partStream);
    }
    // Copy slide relationships
    newSlide.part = new StreamBackedDocument(newRelsName,(StreamBackedDocument)sourceSlide.part);
    // Place copy after original
    int index = slideList.indexOfSlideId(sourceSlideId);
    // slides is kept in slide-list order, so the source's list index is also its position here and
    // the copy lands right after it.
    slides.insertElementAt(newSlide,index + 1);
    // Initialize content types
    if (!contentTypes.hasContent()) {
      // Content types are read on first need, at most once; once loaded they are written back on
      // save.
      InputStream contentTypesStream = archive.getStream("[Content_Types].xml");
      contentTypes.readFrom(contentTypesStream);
    }
    // Add new slide
    contentTypes.addOverride(newSlide.name,"application/vnd.openxmlformats-officedocument.presentationml.slide+xml");
    // Copy related parts
    copyLinkedParts((StreamBackedDocument)newSlide.part);

    // The linked parts of the listed types now have their own copies, which the new relationships
    // point at. Other targets, such as the layout, stay shared with the source.
    return newSlide;
  }
  
  /**
   * Finds a slide layout.  If it is not loaded, then it is loaded.
   * 
   * @param basePath Slide part name
   * @param slideRels Relationships document
   * @return Slide layout
   */
  private SlidePart loadSlideLayout(String basePath,StreamBackedDocument slideRels) throws IOException {
    SlidePart result = null;
    
    // Get layout name
    String slideLayoutName = slideRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout");
    // Every slide must link a layout, whose part name keys the layout cache.
    result = loadLayout(slideLayoutName,null);
    
    return result;
  }
  
  /**
   * Finds a slide layout.  If it is not loaded, then it is loaded.
   * 
   * @param basePath Slide layout part name
   * @param userStyle User style, can be null
   * @return Slide layout
   */
  private SlidePart loadLayout(String basePath,TextStyleInfo userStyle) throws IOException {
    // Final slide layout
    SlidePart result = null;
    
    // Look for a loaded slide layout unless a user style is given
    if (userStyle == null) {
      // Loaded layouts are reused by part name, but only when no user style is given; a user style
      // always gets a new layout that is not cached.
      for (int i = 0;result == null && i < slideLayouts.size();i++) {
        // Get layout
        result = (SlidePart)slideLayouts.elementAt(i);
        
        if (!basePath.equals(result.getName())) {
          result = null;
        }
      }
    }
    
    if (result == null) {
      // The layout's relationships must name its slide master, which is loaded or reused first.
      StreamBackedDocument layoutRels = openRelationships(archive,basePath);
      SlidePart master = loadMaster(layoutRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster"));
      TextStyleInfo layoutStyle;
      if (userStyle == null) {
        layoutStyle = new TextStyleInfo(true);
      }
      else {
        layoutStyle = userStyle;
      }
      // relationId is the master's relationship id for this layout, and slideId is the master's
      // own id.
      layoutStyle.id = master.findRelationId(basePath);
      layoutStyle.parentId = master.getSlideId();
      // Not a user specified style
      if (userStyle == null) {
        // Only the style of a cached layout goes into cachedItems; a user style stays with its
        // caller.
        model.cachedItems.addElement(layoutStyle);
      }
      // Create a new slide layout
      result = new SlidePart(archive);
      // The part is read twice from fresh streams: first with its master, then in a full parse
      // against the master's style.
      InputStream firstLayoutStream = archive.getStream(basePath);
      result.initFrom(firstLayoutStream,3,master);
      // A user-style layout is active only during the full parse.
      if (userStyle != null) {
        result.setActive(true);
      }
      InputStream secondLayoutStream = archive.getStream(basePath);
      result.initFrom(secondLayoutStream,basePath,3,model,layoutStyle,layoutRels,master.getMasterStyle(),master,slideList,partNames);
      if (userStyle != null) {
        result.setActive(false);
      }
      if (userStyle == null) {
        slideLayouts.addElement(result);
      }
    }
    
    return result;
  }
  
  /**
   * Copies parts linked to a slide.
   * 
   * @param part Relationships
   */
  private void copyLinkedParts(StreamBackedDocument part) throws IOException {
    // Iterate entries
    for (int i=0;i<part.getEntryCount();i++) {
      // Get relationship type
      String relType = part.getRecordText(i);
      // Check type
      if (!part.isExternal(i) &&
            (relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout") ||
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData") ||
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors") ||
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle") ||
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart") ||
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package") ||
             relType.equals("http://schemas.microsoft.com/office/2006/relationships/legacyDiagramText") || 
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide") ||
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing") ||
             relType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject"))) {
        // Copy referenced part
        relinkPart(part,i);
      }
    }
  }
  
  /**
   * Copies a part linked from a part's relationships.
   * 
   * @param part Relationships
   * @param index Relationship index
   */
  private void relinkPart(StreamBackedDocument part,int index) throws IOException {
    // Get target name
    String target = part.getRecordString(index);
    // Copy the part
    String duplicate = copyPart(target);
    // Update relationship
    String source = part.getEntryName(index);
    // Each listed relationship gets its own copy of its target, and copyPart goes on into the
    // copy's own relationships.
    part.updateEntryByValue(source,duplicate);
  }
  
  /**
   * Appends to the last buffer of a chunked list and starts a new buffer once the last one would
   * pass 32768 chars. Only one split is made per call, so the new buffer takes the whole
   * remainder. Example: with the last buffer at 32760 and 20 chars in, 8 fill it and 12 start a
   * new buffer.
   */
  private void appendText(Vector files,char[] chars,int length) {
    // Get text buffer
    StringBuffer lastBuffer = (StringBuffer)files.elementAt(files.size() - 1);
    // Will the file be too long
    int totalLength = lastBuffer.length() + length;
    
    int offset = 0;
    
    // A total of exactly 32768 still fits; only a larger total splits.
    if (totalLength > 32768) {
      // Amount to add
      int amount = 32768 - lastBuffer.length();
      // Build first part
      lastBuffer.append(chars,0,amount);
      // Update lengths
      offset = amount;
      length -= amount;
      // Create new text buffer
      int newBufferSize = 32768;
      // Same capacity as the buffers seeded in initializeModel.
      StringBuffer newBuffer = new StringBuffer(newBufferSize);
      lastBuffer = newBuffer;
      files.addElement(lastBuffer);
    }
    // Append the text
    lastBuffer.append(chars,offset,length);
  }
  
  /**
   * Creates a link between the notes part and the slide.
   * 
   * @param slidePart Slide
   */
  private void linkNotes(SlidePart slidePart) {
    // Get notes name
    String notesName = ((StreamBackedDocument)slidePart.part).resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");
    
    // Rewrites the slide relationship of the notes copy to the new slide. A slide without notes,
    // or notes that are not among the copies, is left alone.
    if (notesName != null) {
      // Find related duplicate part
      DuplicatePartSource duplicatePart = findEmbeddedPart(notesName);
      if (duplicatePart != null) {
        // Change slide reference
        duplicatePart.stream.updateEntryByKey("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide",slidePart.name);
      }
    }
  }
  
  private void mapShapeType(SlideShapeRecord shapeStyle) {
    // Map the shape type to its style sheet
    // A new slide's first paragraph comes from startSheet 1, its second from 2 (insertPage), so
    // the title (flags 1) maps to 1 and the body (flags 16) to 2.
    switch (shapeStyle.flags) {
    case 1:
      shapeStyle.startSheet = 1;
      break;
    case 4:
      shapeStyle.startSheet = 3;
      break;
    case 7:
      shapeStyle.startSheet = 9;
      break;
    case 8:
      shapeStyle.startSheet = 10;
      break;
    case 13:
      shapeStyle.startSheet = 8;
      break;
    case 14:
      shapeStyle.startSheet = 4;
      break;
    case 16:
      shapeStyle.startSheet = 2;
      break;
    // Other flags values leave startSheet unchanged.
    default:
      break;
    }
  }
  
  /**
   * Cleans a slide's animation list in place. It drops repeats, moves animations aimed at a group
   * onto the member shapes, removes animations whose target is missing, and brings the range
   * fields of the rest into a consistent form.
   */
  private void normalizeShapes(TextStyleInfo userStyle) {
    // Target of the previous animation whose getValueOr result was 2; -1 means no such run is
    // open.
    int lastStyleId = -1;
    
    // The list changes size inside the loop. Each removal steps i back and each insertion steps it
    // forward, so every original entry is visited once and inserted clones are not processed
    // again.
    for (int i=0;i<userStyle.animations.size();i++) {
      AnimationSettings animation = (AnimationSettings)userStyle.animations.elementAt(i);
      
      int timingSet = userStyle.getValueOr(animation.targetId,animation.extra);
      // Drop a repeated animation on the same shape
      if (timingSet == 2) {
        userStyle.getValueOrDefault(animation.targetId,animation.extra);
        
        // Of consecutive animations with value 2 on the same target, only the first is kept; an
        // animation with any other value ends the run. Example: targets 5, 5, 6, all with value 2,
        // leave 5 and 6.
        if (lastStyleId == animation.targetId) {
          // Remove animation
          userStyle.animations.removeElementAt(i);
          i--;
          continue;
        }
        else {
          lastStyleId = animation.targetId;
        }
      }
      else {
        lastStyleId = -1;
      }
      
      // Find the shape that the animation is on
      boolean foundShape = false;
      // Shape's group may be a target of an animation
      Vector groupShapes = new Vector();
      
      for (int j=0;j<userStyle.records.size() && !foundShape;j++) {
        // Is this a shape
        if (userStyle.records.elementAt(j) instanceof SlideShapeRecord) {
          // Get shape
          SlideShapeRecord style = (SlideShapeRecord)userStyle.records.elementAt(j);
          // Shapes with startRow 5 never match the target directly, but their enclosing groups are
          // still checked below.
          if (style.startRow != 5) {
            if (style.slotCount == animation.targetId) {
              foundShape = true;
            }
          }
          // Check if the target is one of the groups that the shape is in
          SlideShapeRecord group = (SlideShapeRecord)style.parent;
          
          boolean foundGroup = false;
          
          // Walks up the parents; the first ancestor whose slotCount equals the target adds this
          // shape to groupShapes once.
          while (group != null && !foundShape && !foundGroup) {
            // Is the target the same as the group
            if (group.slotCount == animation.targetId) {
              foundGroup = true;
              groupShapes.addElement(style);
            }
            group = (SlideShapeRecord)group.parent;
            
          }
        }
        else if (userStyle.records.elementAt(j) instanceof BitTable) {
          // A BitTable entry matches on slotCount alone and is never collected as a group member.
          if (((BitTable)userStyle.records.elementAt(j)).slotCount == animation.targetId) {
            foundShape = true;
          }
        }
      }
      // Is the animation on a shape that does not exist
      if (!foundShape) {
        // The target names a group rather than a shape. The animation moves to the first member,
        // and a clone with phase 8 is added after it for each other member, all with the range 0
        // to Integer.MAX_VALUE.
        if (groupShapes.size() > 0) {
          // Set id of animation to first shape, and then duplicate for other shapes
          SlideShapeRecord mainShape = (SlideShapeRecord)groupShapes.elementAt(0);
          
          animation.targetId = mainShape.slotCount;
          animation.parentId = 0;
          animation.groupIndex = Integer.MAX_VALUE;
          
          for (int j=1;j<groupShapes.size();j++) {
            AnimationSettings newAnimation = animation.clone();
            SlideShapeRecord newShape = (SlideShapeRecord)groupShapes.elementAt(j);
            
            newAnimation.targetId = newShape.slotCount;
            newAnimation.phase = 8;
            newAnimation.parentId = 0;
            newAnimation.groupIndex = Integer.MAX_VALUE;
            
            userStyle.animations.insertElementAt(newAnimation,i + 1);
            i++;
          }
        }
        else {
          // Remove the animation
          userStyle.animations.removeElementAt(i);
          // No shape or group carries this target, so the animation is dropped.
          i--;
        }
      }
      // Otherwise make sure the attributes are reasonable
      else {
        // Check if the flag is already set
        if (userStyle.hasFlag(animation.targetId,animation.extra)) {
          // -1 in both range fields marks no trigger range; this branch also forces reverse on.
          animation.parentId = -1;
          animation.groupIndex = -1;
          animation.reverse = true;
        }
        else if (userStyle.hasCellState(animation.targetId,animation.extra)) {
          animation.reverse = userStyle.isEnabledFor(animation.targetId,animation.extra);
          if (animation.interpolate) {
            animation.reverse = true;
          }
          
          // In any state other than 0 and 3, a set parentId or groupIndex turns reverse off.
          int status = userStyle.getValueOrDefault(animation.targetId,animation.extra);
          // Other states with trigger fields are not reversed
          if (status != 0 && status != 3) {
            if (animation.parentId != -1 || animation.groupIndex != -1) {
              animation.reverse = false;
            }
          }
          
          // States 0 and 3 without trigger fields get the full range
          if ((status == 0 || status == 3) && 
                animation.parentId == -1 && animation.groupIndex == -1 && !animation.interpolate) {
            // Example: state 3 with parentId -1, groupIndex -1 and no interpolation becomes
            // parentId 0, groupIndex Integer.MAX_VALUE.
            animation.parentId = 0;
            animation.groupIndex = Integer.MAX_VALUE;
          }
        }
        // Reset values that are out of range
        else if (animation.groupIndex < 0 || animation.parentId < 0 || animation.parentId >= Integer.MAX_VALUE || animation.extra != -1) {
          // A negative field, a parentId of Integer.MAX_VALUE or an extra other than -1 resets the
          // range; reverse keeps its value.
          animation.parentId = 0;
          animation.groupIndex = Integer.MAX_VALUE;
        }
        // Otherwise turn off reverse
        else {
          animation.reverse = false;
        }
      }
    }
  }
  
  /**
   * Gives the relationships part name only when that entry exists in the archive; a null part name
   * gives null.
   */
  private static String findPartName(Utf16XmlStreamFactory archive,String partName) {
    String result = null;
    
    if (partName != null) {
      // Get relationships part name
      String relsName = OpcPackage.relsPathFor(partName);
      // Check for relationships
      if (archive.getEntry(relsName) != null) {
        // Set name
        result = relsName;
      }
    }
    
    return result;
  }
    
  /**
   * Inserts a picture on a slide.
   * 
   * @param slideName Slide identifier
   * @param shapeId Shape identifier
   * @param top Top
   * @param left Left
   * @param buffer Shape record
   * @param offset Offset
   * @param length Record length
   * @param height Height
   */
  private void insertPicture(int slideName,int shapeId,int top,int left,byte[] buffer,int offset,int length,int height) throws IOException {
    // Get slide
    SlidePart slidePart = null;
    
    // Nothing happens for an unknown slide id or a shape id of -1; a found slide is loaded so the
    // change is kept on save.
    for (int i=0;slidePart == null && i < slides.size();i++) {
      slidePart = (SlidePart)slides.elementAt(i);
      
      // If the identifier does not match then rule out slide
      if (slidePart.getSlideId() != slideName) {
        slidePart = null;
      }
    }
    // If the slide is found,
    if (slidePart != null && shapeId != -1) {
      // If the slide is not loaded,
      if (!slidePart.isOpen()) {
        // Load slide
        InputStream slideStream = archive.getStream(slidePart.getName());
        slidePart.load(slideStream);
      }
      // Add the picture
      slidePart.writeRecord(shapeId,top,left,buffer,offset,length,height);
    }
  }
  
  /**
   * Writes a resource header.
   * 
   * @param filePath Resource path
   * @exception IOException Error writing to file.
   */
  private void writeFileHeader(String filePath) throws IOException {
    // Delete file if necessary
    FileUtils.deleteFile(filePath);

    // Create output stream
    SyncingFileOutputStream fileStream = new SyncingFileOutputStream(filePath);
    // Any existing file at the path is deleted first. The signature bytes, then the trailer bytes,
    // are written in this fixed order, and createResource opens the result as a package straight
    // away.
    DataOutputStream signatureWriter = new DataOutputStream(fileStream);
    
    // Write signature
    signatureWriter.write(FileSignature.magic1);
    signatureWriter.write(FileSignature.magic2);
    signatureWriter.write(FileSignature.magic3);
    signatureWriter.write(FileSignature.magic4);
    
    signatureWriter.write(FileSignature.magic5);
    signatureWriter.write(FileSignature.magic6);
    signatureWriter.write(FileSignature.magic7);
    signatureWriter.write(FileSignature.magic8);

    // Write trailer
    signatureWriter.write(DocumentTrailer.trailer1);
    signatureWriter.write(DocumentTrailer.trailer2);
    signatureWriter.write(DocumentTrailer.trailer3);
    signatureWriter.write(DocumentTrailer.trailer4);
    
    signatureWriter.write(DocumentTrailer.trailer5);
    signatureWriter.write(DocumentTrailer.trailer6);
    signatureWriter.write(DocumentTrailer.trailer7);
    signatureWriter.write(DocumentTrailer.trailer8);
    
    signatureWriter.write(DocumentTrailer.trailer9);
      
    // Flush the output stream
    signatureWriter.flush();
    signatureWriter.close();
  }
  
  /**
   * Loads a PowerPoint file into the model.
   * @param progress Progress indicator
   * @return True if loading was cancelled
   */
  private boolean initializeModel(ProgressSmoother progress) throws IOException {
    // Underlying resource is read only
    if (FileUtils.isReadOnly(filePath)) {
      // Read only
      model.rowCount |= 4;
    }
    // A read-only file sets bit 4 of rowCount; readOnly is set either way.
    model.readOnly = true;
    
    // Initialize lists and generate first blocks
    {
      // Each text list starts with one buffer, since appendText and appendLineBreak always write
      // into the last element.
      int textBufferSize = 32768;
      
      model.listeners.addElement(new StringBuffer(textBufferSize));
      
      model.tags.addElement(new StringBuffer(textBufferSize));
      
      model.pages.addElement(new StringBuffer(textBufferSize));
      
      model.bookmarks.addElement(new StringBuffer(textBufferSize));
      
      // Generate initial indices
      model.titleAttr.add(0);
      // Every attribute run starts at index 0, and each is closed again once the slides are built.
      model.subtitleAttr.add(0);
      model.authorAttr.add(0);
      model.keywordAttr.add(0);
      model.commentAttr.add(0);
      model.fontAttr.add(0);
      model.colorAttr.add(0);
      model.sizeAttr.add(0);
      model.styleAttr.add(0);
      model.pageSizeAttr.add(0);
      model.marginAttr.add(0);
      model.orientationAttr.add(0);
      model.headerAttr.add(0);
      model.footerAttr.add(0);
      model.linkAttr.add(0);
      model.noteAttr.add(0);
      model.imageAttr.add(0);
      model.chartAttr.add(0);
      model.tableAttr.add(0);
    }
    
    // Build slides
    boolean cancelled = buildSlides(progress);
    
    // Process results
    if (!cancelled) {
      // Finish progress indicator
      if (progress != null) {
        progress.finish();
      }
      
      // Append a final paragraph mark
      char[] listenerText = { '\r' };
      // The closing entries use revision, pageCount, zoomLevel and selectionEnd as they stand
      // after the last slide.
      appendText(model.listeners,listenerText,1);
      model.revision++;
      
      // Close the attribute runs
      model.titleAttr.add(model.revision);
      model.titleStream.writeInt(-16777216);
      model.subtitleAttr.add(model.revision);
      model.subtitleStream.writeInt(-16777216);
      model.subtitleStream.writeInt(0);
      model.subtitleStream.writeInt(0);
      model.authorAttr.add(model.revision);
      model.authorStream.writeShort(0);
      model.keywordAttr.add(model.revision);
      model.keywordStream.writeShort(0);
      model.commentAttr.add(model.revision);
      model.commentStream.writeShort(0);
      model.categoryAttr.add(model.revision);
      model.weightAttr.add(model.pageCount);
      model.gridAttr.add(model.zoomLevel);
      model.shapeAttr.add(model.selectionEnd);
    }
    
    // Properties are read whether or not loading was cancelled, and a failure there never stops
    // the load.
    readDocumentProperties();
    
    return cancelled;
  }
  
  /**
   * Finds a copied part.
   * 
   * @param partName Part name
   * @return Copied part
   */
  private DuplicatePartSource findEmbeddedPart(String partName) {
    DuplicatePartSource copiedPart = null;
    
    for (int i=0;i<embeddedParts.size();i++) {
      // Check part name
      DuplicatePartSource thisCopiedPart = (DuplicatePartSource)embeddedParts.elementAt(i);
      if (thisCopiedPart.partName.equals(partName)) {
        // Record and exit
        copiedPart = thisCopiedPart;
        break;
      }
    }
    return copiedPart;
  }
  
  /**
   * Closes all resources.
   */
  private void releaseResources() {
    // Every error, including OutOfMemoryError, is swallowed, so cleanup never throws; it runs from
    // catch blocks that then rethrow the original failure.
    try {
      // Close slide list
      if (slideList != null && slideList.hasStream()) {
        slideList.close();
      }
      
      // Close view props
      if (viewProps != null && viewProps.hasStream()) {
        viewProps.close();
      }
      
      // Close content types
      if (contentTypes != null && contentTypes.hasContent()) {
        contentTypes.close();
      }
      
      // Close streams for changed parts
      for (int i=0;i<slides.size();i++) {
        // Get slide
        SlidePart slidePart = (SlidePart)slides.elementAt(i);
        // If the slide is open,
        if (slidePart != null && slidePart.isOpen()) {
          // Close it
          slidePart.close();
        }
      }
      
      // Close copied parts
      for (int i=0;i<embeddedParts.size();i++) {
        DuplicatePartSource copiedPart = (DuplicatePartSource)embeddedParts.elementAt(i);
        if (copiedPart != null && copiedPart.hasPrimary()) {
          copiedPart.close();
        }
      }
      
      // Close part archive
      if (archive != null) {
        // Parts are closed before the archive is cleared, and the decrypted storage is closed
        // last.
        archive.clear();
        archive = null;
      }
      // Close the decrypted storage
      if (storage != null) {
        storage.close();
        storage = null;
      }
      // Remove list of named parts
      addedPartNames.removeAllElements();
    }
    catch (OutOfMemoryError outOfMemoryError) {
    }
    catch (Throwable unhandledError) {
    }
  }
  
  /**
   * Loads the body of a PowerPoint document.
   * 
   * @param progress Progress indicator
   * @return True if loading was cancelled
   * @exception IOException Error parsing document.
   */
  private boolean buildSlides(ProgressSmoother progress) throws IOException {
    // If a progress indicator is provided,
    if (progress != null) {
      // Update progress
      progress.addStep(100.0F);
      // Advance one slide at a time
      progress.setRange(slideList.getSlideCount(),1);
    }

    // Slides are loaded in slide-list order, and slides and pendingItems each gain one entry per
    // slide. An empty list skips the loop and ends in NoPagesException.
    int last = 0;
    // Set when the progress indicator reports cancellation; the loop then stops and the method
    // returns true.
    boolean overflowed = false;
    // Iterate slides until the user cancels or slides are out
    while (!overflowed && last < slideList.getSlideCount()) {
      // Get slide name
      String relName = slideList.getRelTarget(last);
      StreamBackedDocument slideRels = openRelationships(archive,relName);
      // Load slide layout
      SlidePart layout = loadSlideLayout(relName,slideRels);
      // Parse slide container
      TextStyleInfo userStyle = new TextStyleInfo(true);
      userStyle.id = slideList.getSlideIdAt(last);
      // The style is tied to the slide's list id (relationId) and to the id of its layout
      // (slideId).
      userStyle.parentId = layout.getSlideId();
      model.pendingItems.addElement(userStyle);
      // Look for a theme override
      String themeName = slideRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride");
      // A theme override on the slide wins over its theme; with neither, the layout's master style
      // is used.
      if (themeName == null) {
        // Get the normal theme
        themeName = slideRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
      }
      // Get theme
      DocumentParser theme = null;
      if (themeName != null) {
        theme = loadTheme(themeName);
      }
      else {
        theme = layout.getMasterStyle();
      }
      // Create a slide
      SlidePart slide = new SlidePart(archive);
      // The slide is read in two passes, each from its own stream: a plain one for the first
      // initFrom, then a ReopenableStream for the full parse.
      InputStream slideStream = archive.getStream(relName);
      slide.initFrom(slideStream,1,layout);
      InputStream slideContentStream = new ReopenableStream(archive,relName);
      slide.initFrom(slideContentStream,relName,1,model,userStyle,slideRels,theme,layout,slideList,partNames);
      userStyle.slide = slide;
      slides.addElement(slide);
      // Load notes
      boolean foundNotes = false;
      String notesName = slideRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");
      // Notes are read only when the slide links a notes part. A slide without notes, or whose
      // notes do not load, gets a line break instead.
      if (notesName != null) {
        StreamParser notesParser = new StreamParser(archive);
        InputStream notesStream = archive.getStream(notesName);
        foundNotes = notesParser.load(notesStream,notesName,slide.getSlideId(),model);
      }
      if (foundNotes) {
        // Record notes identifier
        userStyle.notesSlideId = slide.getSlideId();
      }
      // If there were no notes,
      if (!foundNotes) {
        // Append a line break
        appendLineBreak();
      }
      // If the slide has animations,
      if (userStyle.animations.size() > 0) {
        // Normalized shape references
        normalizeShapes(userStyle);
      }
     
      // Go to the next slide
      last++;

      // If a progress indicator is provided,
      if (progress != null) {
        // Update progress
        overflowed = progress.advanceTo(last);
      }
    }
    
    // If there are no slides,
    if (slideList.getSlideCount() == 0) {
      // Report no slides
      throw new NoPagesException();
    }
    
    // Create the initial title slide
    initializeTitleLayout();
    
    // Close themes
    for (int i=0;i<themes.size();i++) {
      // Themes are only needed while parsing. After this, themes is null, so loadTheme must not be
      // reached again, and later layout loads depend on their master already being cached.
      DocumentParser theme = (DocumentParser)themes.elementAt(i);
      theme.close();
    }
    themes.removeAllElements();
    themes = null;
    
    return overflowed;
  }
  
  /**
   * Copies a part.
   * 
   * @param partName Part name
   * @return New part name
   */
  private String copyPart(String partName) throws IOException {
    // New copied part
    DuplicatePartSource copiedPart = null;
    
    // Get working document name (before the part name changes)
    String relsPartName = findPartName(archive,partName);
    
    // Generate part name
    String copyName = copyPartName(partName);
    
    // Generate relationship name
    String copyRelName = OpcPackage.relsPathFor(copyName);
    // Is there an embedded part with the same name
    DuplicatePartSource thisCopiedPart = findEmbeddedPart(partName);
    
    // A part that is itself an earlier copy is copied from that copy in memory rather than from
    // the archive.
    if (thisCopiedPart != null) {
      // Copy copied part
      copiedPart = new DuplicatePartSource();
      copiedPart.copyPart(thisCopiedPart,copyName,copyRelName);
    }
    // Otherwise, if the part is in the archive
    else if (archive.getEntry(partName) != null) {
      InputStream partStream = archive.getStream(partName);
      // Initialize part
      copiedPart = new DuplicatePartSource();
      copiedPart.loadFrom(partStream,copyName);
      partStream.close();
      // If the part has a relationships part, then
      if (relsPartName != null) {
        // Initialize duplicate relationships from archive
        InputStream relsStream = archive.getStream(relsPartName);
        // The relationships name was looked up from the original part name, before copyName
        // existed.
        copiedPart.setDuplicateStream(relsStream,copyRelName);
        relsStream.close();
      }
    }
    // A part that is neither a copy nor in the archive records nothing, but copyName is still
    // returned.
    if (copiedPart != null) {
      // Add embedded part
      embeddedParts.addElement(copiedPart);
      // Initialize content types
      if (!contentTypes.hasContent()) {
        InputStream contentTypesStream = archive.getStream("[Content_Types].xml");
        contentTypes.readFrom(contentTypesStream);
      }
      // Update content types
      contentTypes.updateOverride(partName,copyName);
      
      // Copy linked parts for duplicate
      if (copiedPart.hasDuplicate()) {
        // Parts linked from the copy are copied in turn, so a chart and an embedded package it
        // links each get their own copy.
        copyLinkedParts(copiedPart.stream);
      }
    }
    
    return copyName;
  }
  /**
   * Parses a date from the core properties.
   * @param timeString Date string
   * @return Date instant
   */
  private Date parseCoreDate(String timeString) {
    // Final date
    Date date = null;
    
    // If the time string is not blank,
    if (timeString != null && timeString.length() >= 4) {
      int minute;
      int hour = -1;
      int day = -1;
      int month = -1;
      int year = -1;

      // Fields are read in two-digit steps. Each step drops the leading field and its separator,
      // and also the last character, so the zone letter and seconds are used up along the way.
      // Example: "2011-03-04T05:06:07Z" gives 2011, 3, 4, 5 and 6.
      try {
        // Parse the year
        year = Integer.parseInt(timeString.substring(0,4));
        // If there is more time,
        int nextIndex = 5;
        // A string of four or five characters makes this substring throw. The catch then leaves
        // month at -1, and no date is returned.
        timeString = timeString.substring(nextIndex,timeString.length() - 1);
        if (timeString.length() >= 2) {
          // Parse the month
          month = Integer.parseInt(timeString.substring(0,2));
          nextIndex = 3;
          timeString = timeString.substring(nextIndex,timeString.length() - 1);
        }
        else {
          month = -1;
        }
        
        // If there is more time,
        if (timeString.length() >= 2) {
          // Parse the day
          day = Integer.parseInt(timeString.substring(0,2));
          nextIndex = 3;
          timeString = timeString.substring(nextIndex,timeString.length() - 1);
        }
        else {
          day = -1;
        }
        
        // If there is more time,
        if (timeString.length() >= 2) {
          // Parse the hour
          hour = Integer.parseInt(timeString.substring(0,2));
          nextIndex = 3;
          timeString = timeString.substring(nextIndex,timeString.length() - 1);
        }
        else {
          hour = -1;
        }
        
        // If there is more time,
        if (timeString.length() >= 2) {
          // Parse the minute
          minute = Integer.parseInt(timeString.substring(0,2));
        }
        else {
          minute = -1;
        }
      }
      catch(Exception exception) {
        DebugLog.logWithFlag(false,"there was an error parsing the date from the core.xml");
        // Fields parsed before a failure keep their values; only minute is reset.
        minute = -1;
      }
      
      // If there is at least a month, day, and year,
      if (year != -1 && month != -1 && day != -1) {
        // Year, month and day are all required; hour and minute are optional.
        try {
          // Get now
          Calendar calendar = Calendar.getInstance();
          // Set year and month
          calendar.set(Calendar.YEAR,year);
          // Calendar months start at 0, so March, read as 3, is stored as 2.
          month--;
          calendar.set(Calendar.MONTH,month);
          // Calendar.getInstance starts from the current time, so seconds, milliseconds, and the
          // hour and minute when absent, come from the moment of parsing.
          calendar.set(Calendar.DAY_OF_MONTH,day);
          // If the hour exists,
          if (hour > -1) {
            // Set the hour
            calendar.set(Calendar.HOUR_OF_DAY,hour);
          }
          // If the minute exists,
          if (minute > -1) {
            // Set the minute
            calendar.set(Calendar.MINUTE,minute);
          }
          // Record date
          date = calendar.getTime();
        }
        catch(Throwable cannotBuildDate) {
          // Any failure while building the date gives null rather than an exception.
          DebugLog.logWithFlag(false,"Error converting core.xml timestamp to a valid java date");
          date = null;
        }
      }
    }
    
    return date;
  }
  
  /**
   * Removes a slide.
   * @param slideId Slide identifier
   */
  private void removeSlide(int slideId) throws IOException {
    // If the slide list is not loaded,
    if (!slideList.hasStream()) {
      // The slide list is loaded before it is edited, so putResource writes the removal back.
      slideList.loadFromStream(archive.getStream(slideList.getBasePath()));
    }
    // Remove slide from the list
    int slideIndex = slideList.loadSlideById(slideId);
    // The list index is used directly in slides, relying on both being in the same order.
    if (slideIndex >= 0 && slideIndex < slides.size()) {
      SlidePart slidePart = (SlidePart)slides.elementAt(slideIndex);
      if (slidePart != null) {
        // If the view contains a marker,
        if (viewProps != null && viewProps.hasMarker()) {
          // If the view properties part is not loaded,
          if (!viewProps.hasStream()) {
            // View properties are loaded only when they carry a marker; they then record the
            // removed slide's id and part name.
            InputStream viewPropsStream = archive.getStream(viewProps.getName());
            viewProps.readStream(viewPropsStream);
          }
          // Record removal
          viewProps.applyValue(slideId,slidePart.getName());
        }
        // If the slide is loaded,
        if (slidePart.isOpen()) {
          // Close the slide
          slidePart.close();
        }
      }
    }
    slides.removeElementAt(slideIndex);
  }
  
  /**
   * Loads a theme.
   * 
   * @param themeName Theme part name
   * @return Theme
   */
  private DocumentParser loadTheme(String themeName) throws IOException {
    // Theme
    DocumentParser theme = null;
    
    // Is there an existing theme
    for (int i=0;theme == null && i<themes.size();i++) {
      // Themes are cached by part name.
      theme = (DocumentParser)themes.elementAt(i);
      
      if (!themeName.equals(theme.getName())) {
        theme = null;
      }
    }
    
    if (theme == null) {
      // Load theme
      theme = new DocumentParser();
      ReopenableStream themeStream = new ReopenableStream(archive,themeName);
      // Get relationships
      StreamBackedDocument themeRelationships = openRelationships(archive,themeName);
      InputStream tableStream;
      StreamBackedDocument tableRelationships;
      // If there are table styles,
      String tableStylesName = presentationRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles");
      // Table styles come from the presentation relationships, so every theme gets the same table
      // styles part, opened again for each.
      if (tableStylesName != null) {
        // Load table styles
        tableStream = archive.getStream(tableStylesName);
        // Get relationships
        tableRelationships = openRelationships(archive,tableStylesName);
      }
      else {
        tableRelationships = null;
        tableStream = null;
      }
      theme.initialize(themeStream,themeName,themeRelationships,partNames,tableStream,tableRelationships,model.history);
      themes.addElement(theme);
    }
    
    return theme;
  }
  
  /**
   * Finds slides with a specific identifier.
   * @param slideId Slide identifier
   * @return Slide
   */
  private SlidePart findSlideById(int slideId) {
    // Get slide
    SlidePart slidePart = null;
    
    for (int i=0;slidePart == null && i < slides.size();i++) {
      slidePart = (SlidePart)slides.elementAt(i);
      
      // If the identifier does not match then rule out slide
      if (slidePart.getSlideId() != slideId) {
        slidePart = null;
      }
    }
    
    // null when no slide matches.
    return slidePart;
  }
  
  /**
   * Appends paragraph breaks for a page.
   */
  private void appendLineBreak() {
    // Append a carriage return
    ((StringBuffer)model.tags.elementAt(model.tags.size() - 1)).append('\r');
    
    // pageCount is raised first, so each of the four runs gets an entry at the new page's index.
    model.pageCount++;
    model.fontAttr.add(model.pageCount);
    model.fontStream.writeInt(-1);
    model.colorAttr.add(model.pageCount);
    model.colorStream.writeShort(0);
    model.sizeAttr.add(model.pageCount);
    model.sizeStream.writeShort(0);
    model.styleAttr.add(model.pageCount);
    model.styleStream.writeShort(0);
  }
  
  /**
   * Finds a master part.  If it is not loaded, then it is loaded.
   * 
   * @param masterName Master part name
   * @return Master part
   */
  private SlidePart loadMaster(String masterName) throws IOException {
    // Master
    SlidePart master = null;
    
    // Is there an existing master
    for (int i=0;master == null && i<slideMasters.size();i++) {
      // Masters are cached by part name for the whole document.
      master = (SlidePart)slideMasters.elementAt(i);
      
      if (!masterName.equals(master.getName())) {
        master = null;
      }
    }
    
    if (master == null) {
      // Create style
      TextStyleInfo userStyle = new TextStyleInfo(true);
      // Each newly loaded master gets its own style, registered in cachedItems and carrying the id
      // the slide list gives its part.
      userStyle.id = slideList.findMasterIdByRel(masterName);
      model.cachedItems.addElement(userStyle);
      
      StreamBackedDocument masterRels = openRelationships(archive,masterName);
      // Get theme name
      String themeName = masterRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
      
      DocumentParser theme = null;
      // If there is a theme for the master,
      if (themeName != null) {
        // Get theme
        theme = loadTheme(themeName);
      }
      master = new SlidePart(archive);
      // Read in the same two passes as a layout, with no parent part; a master without a theme is
      // parsed with a null theme.
      InputStream masterStream = archive.getStream(masterName);
      master.initFrom(masterStream,2,null);
      InputStream secondMasterStream = archive.getStream(masterName);
      master.initFrom(secondMasterStream,masterName,2,model,userStyle,masterRels,theme,null,slideList,partNames);
      slideMasters.addElement(master);
    }
    
    return master;
  }
  
  /**
   * Creates a slide for a title slide.
   */
  private void initializeTitleLayout() throws IOException {
    // Get master
    SlidePart master = (SlidePart)slideMasters.elementAt(0);
    // Get master relationship count
    int relCount = master.getRelationCount();
    
    // Only the first master is used. buildSlides has loaded at least one by now, since every
    // slide's layout loads its master.
    String layoutName = null;
    boolean foundTitlePage = false;
    // Iterate master relationships until slide title is found
    for (int i=0;!foundTitlePage && i<relCount;i++) {
      // Get relationship name
      layoutName = master.getRelationTarget(i,true);
      // Get layout
      SlidePart layout = loadLayout(layoutName,null);
      
      // The first layout with id 10 becomes the title layout, and every layout visited on the way
      // is loaded and cached. Without one, the second layout is used, or the first if the master
      // has only one.
      if (layout.getLayoutId() == 10) {
        // Save title slide layout
        titleLayoutPath = master.getRelationTarget(i,false);
        // Exit loop
        foundTitlePage = true;
      }
    }
    
    // If the title slide was not found,
    if (!foundTitlePage) {
      // If there is another layout,
      if (relCount > 1) {
        // Use second layout
        layoutName = master.getRelationTarget(1,true);
        // Get second title slide layout
        titleLayoutPath = master.getRelationTarget(1,false);
      }
      else {
        // Use first layout
        layoutName = master.getRelationTarget(0,true);
        // Get first title slide layout
        titleLayoutPath = master.getRelationTarget(0,false);
      }
    }

    // Create the user style for a slide
    TextStyleInfo userStyle = new TextStyleInfo(true);
    // Get slide layout
    SlidePart layout = loadLayout(layoutName,userStyle);
    // Get slide shapes
    userStyle.slide = layout;
    // A layout loaded with a user style is not cached, so shapes applied to it stay out of
    // slideLayouts.
    SlidePart slide = userStyle.slide.getContent();
    
    // Store shapes
    for (int i=0;i<userStyle.records.size();i++) {
      SlideShapeRecord shapeStyle = (SlideShapeRecord)userStyle.records.elementAt(i);
      
      // Shapes with this flags value are skipped. titleId and bodyId come from shapes with flags 1
      // and 16, and insertNewSlide uses them later.
      if (shapeStyle.flags != 2147385342) {
        // Apply style shape
        slide.applyShape(shapeStyle);
        // Map shape to model
        mapShapeType(shapeStyle);
        // A new slide's placeholders are copied from the template's entries (insertPage).
        userStyle.entries.addElement(shapeStyle);
        
        // If the shape is a title,
        if (shapeStyle.flags == 1) {
          // Title identifier
          titleId = shapeStyle.slotCount;
        }
        else if (shapeStyle.flags == 16) {
          // Body identifier
          bodyId = shapeStyle.slotCount;
        }
      }
    }
    
    // Set to first slide layout
    model.activeSheet = userStyle;
  }
  
  /**
   * Initializes document properties.
   */
  private void readDocumentProperties() {
    // A failure is logged, and the document keeps whatever properties were read before it.
    try {
      XmlTokenReader xmlReader = new XmlTokenReader();
      XmlToken xmlToken = new XmlToken();
      // Get base-level relationships
      StreamBackedDocument rels = openRelationships(archive,"");
      // Get core properties part name
      String propertiesPartName = rels.resolveTarget("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
      
      if (propertiesPartName != null && propertiesPartName.length() != 0) {
        InputStream propertiesStream = archive.getStream(propertiesPartName);
  
        // Set input
        xmlReader.setInput(propertiesStream);
  
        // Read tokens until the end of the document
        while (xmlReader.readToken(xmlToken)) {
          // Default to unknown
          int id = -1;
          
          // Check type
          if (xmlToken.matches(DC_TITLE)) {
            id = 0;
          }
          else if (xmlToken.matches(DC_CREATOR)) {
            id = 1;
          }
          else if (xmlToken.matches(DCTERMS_CREATED)) {
            id = 2;
          }
          
          // If the element is recognized,
          if (id >= 0) {
            // Read string
            xmlReader.readToken(xmlToken);
            // Make sure token is not an element
            if (xmlToken.data[xmlToken.offset] != '<') {
              // The token after a recognised start tag is its text; if it is an element instead,
              // the value is empty and skipped.
              int readLength = xmlToken.length;
              
              if (readLength > 0) {
                // new String(byte[]) decodes with the platform default charset.
                byte[] buffer = new byte[readLength];
                for (int i=0;i<readLength;i++) {
                  buffer[i] = xmlToken.data[xmlToken.offset + i];
                }
                if (id == 0) {
                  model.title = new String(buffer);
                }
                else if (id == 1) {
                  model.author = new String(buffer);
                }
                else if (id == 2) {
                  String dateString = new String(buffer);
                  model.createdDate = parseCoreDate(dateString); 
                }
              }
            }
          }
        }
        
        propertiesStream.close();
      }
    }
    catch (Throwable handledException) {
      DebugLog.logWithFlag(false,"error in reading document properties");
    }
  }
  
  private void loadViewProps(String viewPropsPartName) throws IOException {
    // Get relationships for view properties and initialize view properties
    StreamBackedDocument rels = openRelationships(archive,viewPropsPartName);
    
    if (rels != null) {
      InputStream viewsStream = archive.getStream(viewPropsPartName);
      viewProps = new ViewPropsLoader();
      viewProps.load(rels,viewPropsPartName,viewsStream);
    }
  }
  
  /**
   * Generates a unique copy name.
   * @param partName Part name
   * @return Copy name
   */
  private String copyPartName(String partName) {
    // The copy name uses the part's folder and its file name minus the last character. Example:
    // "ppt/charts/chart3.xml" gives base "chart" and ".xml", so "chart1.xml", "chart2.xml" and so
    // on are tried in "ppt/charts/".
    int folderEnd = partName.lastIndexOf('/');
    int extensionStart = partName.lastIndexOf('.');
    String extension = "";
    
    // If the extension starts after the first character of the file name
    if (extensionStart > folderEnd + 1) {
      // Get extension
      extension = partName.substring(extensionStart);
    }
    
    // Get base name without its last character
    String partPath = partName.substring(0,folderEnd + 1);
    String baseName = partName.substring(folderEnd + 1,extensionStart - 1);
    
    return uniquePartName(partPath,baseName,extension);
  }
  
  /**
   * Loads the presentation part.
   * 
   * @exception IOException Error initializing parts.
   */
  private void loadPresentation() throws IOException {
    presentationRels = openRelationships(archive,presentationPartName);
    InputStream presentationStream = archive.getStream(presentationPartName);
    
    model.cellMap[0][0] = PunctuationTables.lineStartProhibited;
    model.cellMap[0][1] = PunctuationTables.openingMarks;
    model.cellMap[1][0] = PunctuationTables.closingMarks;
    model.cellMap[1][1] = PunctuationTables.openingBrackets;
    model.cellMap[3][0] = PunctuationTables.breakProhibited;
    model.cellMap[3][1] = PunctuationTables.openingBracketsNarrow;
    model.cellMap[2][0] = PunctuationTables.lineEndProhibited;
    model.cellMap[2][1] = PunctuationTables.openingBracketsWide;
    
    // The part name table must exist before loadTheme runs below, since themes are initialised
    // with it.
    partNames = new StringTable();
    
    DocumentParser theme = null;
    // Get theme name
    String themeName = presentationRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride");
    if (themeName == null) {
      themeName = presentationRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
    }
    // If there is an initial theme,
    if (themeName != null) {
      theme = loadTheme(themeName);
    }
    // Initialize slide list
    slideList = new SlideList();
    slideList.initialize(model,presentationRels,presentationPartName,theme,presentationStream);
    // slideCount receives the major version from readAppVersion, or 0 when it is missing or
    // unreadable.
    slideList.slideCount = readAppVersion();
    
    // Get view props name
    String viewPropsName = presentationRels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps");
    if (viewPropsName != null) {
      // viewProps stays null when the part is absent or has no relationships entry.
      loadViewProps(viewPropsName);
    }
    // Create content types
    contentTypes = new ContentTypesPart("[Content_Types].xml");
  }
  
  /**
   * Reads the two-digit major version from the extended properties.
   */
  private int readAppVersion() {
    // Version
    int result = 0;
    
    try {
      XmlTokenReader xmlReader = new XmlTokenReader();
      XmlToken xmlToken = new XmlToken();
      // Get base-level relationships
      StreamBackedDocument rels = openRelationships(archive,"");
      // Get extended properties part name
      String propertiesPartName = rels.resolveTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
      
      if (propertiesPartName != null && propertiesPartName.length() != 0) {
        InputStream propertiesStream = archive.getStream(propertiesPartName);
        EndianByteBuffer buffer = new EndianByteBuffer();
  
        // Set input
        xmlReader.setInput(propertiesStream);
  
        // Read tokens until the end of the document
        while (xmlReader.readToken(xmlToken)) {
          // Check type
          if (xmlToken.matches(APP_VERSION)) {
            // Collect text until the end of the element
            while (xmlReader.readToken(xmlToken)) {
              // Check type
              if (xmlToken.type == 5) {
                // Text tokens inside the element are joined, so a value split over several tokens
                // is read whole.
                buffer.write(xmlToken.data,xmlToken.offset,xmlToken.length);
              }
              else if (xmlToken.matchesEnd(APP_VERSION)) {
                break;
              }
            }
          }
        }
        
        propertiesStream.close();
        
        // Read major version
        String countValue = XmlBytes.decodeUtf8(buffer.getBuffer(),0,buffer.getLimit());
        int delimiter = countValue.indexOf('.');
        
        // Only a two-digit major version is taken: "16.0000" gives 16, while "9.0" or a value
        // without '.' leaves 0. Any failure also yields 0.
        if (delimiter == 2) {
          result = Integer.parseInt(countValue.substring(0,delimiter));
        }
      }
    }
    catch (Throwable handledException) {
    }
    
    return result;
  }
  
  /**
   * Checks if a part name is already used.
   * @param name Part name
   * @return True if part name is used
   */
  private boolean isNameUsed(String name) {
    // Initialize
    boolean isUsed = false;
    int finalIndex = addedPartNames.size();
    
    for (int i=0;i<finalIndex;i++) {
      // Get name
      String checkName = (String)addedPartNames.elementAt(i);
      
      if (name.equals(checkName)) {
        isUsed = true;
        break;
      }
    }
    
    return isUsed;
  }
  
  /**
   * Locates the name of the presentation part.
   * 
   * @exception IOException Error loading presentation.
   */
  private void locatePresentationPart() throws IOException {
    // Content types
    byte[][] contentTypes = {
      CT_PRESENTATION_MAIN,CT_SLIDESHOW_MAIN,CT_TEMPLATE_MAIN,
      CT_PRESENTATION_MACRO_ENABLED,CT_SLIDESHOW_MACRO_ENABLED,CT_TEMPLATE_MACRO_ENABLED};
    
    // Get presentation part name
    presentationPartName = XmlBytes.findMainPartName(archive,contentTypes);
    
    // No main part of any listed content type is reported as error 3003.
    if (presentationPartName == null) {
      throw new LocalizedException(3003);
    }
  }
  
  /**
   * Retrieves the picture format of a named part.
   * 
   * @param featureLevel Part identifier
   * @return Format code
   */
  @Override
  public synchronized int getFeatureLevel(int featureLevel)  {
    // Feature mask
    int featureMask = 8;
    
    // The extension is compared in lower case, so "PNG" and "png" give the same code. A name
    // without '.' or with an unlisted extension keeps 8.
    try {
      // Get name
      String name = partNames.getString(featureLevel);
      // Get extension
      int extensionIndex = name.lastIndexOf('.');
      if (extensionIndex >= 0) {
        // The index moves past the '.', so "a.jpeg" compares "jpeg".
        extensionIndex++;
        String extension = CaseConverter.toLower(name.substring(extensionIndex,name.length()));
        
        // Select feature mask
        if (extension.equals(wmfExtension)) {
          featureMask = 1;
        }
        else if (extension.equals(emfExtension)) {
          featureMask = 2;
        }
        else if (extension.equals(pngExtension)) {
          featureMask = 5;
        }
        else if (extension.equals(jpgExtension) || extension.equals(jpegExtension)) {
          featureMask = 3;
        }
        else if (extension.equals(dibExtension)) {
          featureMask = 6;
        }
        else if (extension.equals(gifExtension)) {
          featureMask = 7;
        }
        else if (extension.equals(tiffExtension)) {
          featureMask = 9;
        }
      }
    }
    catch (Exception ex) {
      throw new LocalizedException(ex);
    }
    
    return featureMask;
  }
  
  /**
   * Initializes a resource object.
   * @param title Resource title
   * @param progress Progress indicator
   * @exception Exception Error loading document.
   */
  @Override
  public DocumentSettings createResource(String title,ProgressSmoother progress) {
    // Model
    DocumentSettings newModel = null;
    
    try {
      // Write blank resource
      writeFileHeader(title);
      // Read resource
      newModel = createNamedResource(title,null,progress);
    }
    catch (Throwable ex) {
      throw new LocalizedException(ex);
    }

    return newModel;
  }
  
  /**
   * Initializes a resource object.
   * @param title Resource title
   * @param key Encryption key
   * @param progress Progress indicator
   * @exception Exception Error loading document.
   */
  @Override
  public DocumentSettings createNamedResource(String title,String key,ProgressSmoother progress) {
    // Model
    try {
      // Get file
      String workingFile = title;
      this.filePath = title;
    
      // Check if password-protected
      int formatType = PasswordCipher.detectKind(filePath);
      
      // Kinds 1 and 2 are decrypted with the key into a working file, which is what the archive
      // opens; any other kind is opened directly.
      if (formatType == 1) {
        storage = new PasswordCipher(key);
        storageKey = key;
        storage.open(filePath);
        workingFile = storage.getTempFile();
      }
      else if (formatType == 2) {
        storage = new AgileEncryptedOfficeFile(key);
        storageKey = key;
        storage.open(filePath);
        workingFile = storage.getTempFile();
      }
      
      try {
        // Open archive
        archive = new Utf16XmlStreamFactory();
        archive.open(workingFile);
      }
      catch (Throwable packageError) {
        // Any failure opening the package is reported as error 3003, the same code as a missing
        // presentation part.
        throw new LocalizedException(3003);
      }
      
      // Locate name of presentation part
      locatePresentationPart();
      // Create model
      model = new DocumentSettings();
      model.selectedIndex = 10;
      
      // Load presentation
      loadPresentation();
      // Initialize data structures
      if (initializeModel(progress)) {
        // A cancelled load releases everything and returns null.
        model = null;
        releaseResources();
      }
    }
    catch (FlagException flagError) {
      // These two exceptions reach the caller unwrapped, while every other failure is wrapped in
      // LocalizedException; resources are released in all three cases.
      releaseResources();
      throw flagError;
    }
    catch (NoPagesException noPagesError) {
      releaseResources();
      throw noPagesError;
    }
    catch (Throwable ex) {
      releaseResources();
      throw new LocalizedException(ex);
    }
    
    return model;
  }
  
  /**
   * Refreshes all slides when the format table requires it.
   */
  @Override
  public void reset() {
    try {
      // Slides are refreshed only when the format table reports a special type. Each is loaded
      // first, and an open slide is written by putResource.
      if (BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getSymbolCount())) {
        // Update slides
        for (int i=0;i<slides.size();i++) {
          SlidePart slide = (SlidePart)slides.elementAt(i);
          
          // If the slide is not open,
          if (!slide.isOpen()) {
            InputStream slideStream = archive.getStream(slide.getName());
            slide.load(slideStream);
          }
          slide.refresh();
        }
      }
    }
    catch (IOException ioError) {
      // Ignore error
    }
  }
  
  /**
   * Copies a slide to a new location.
   * @param top New slide identifier
   * @param left Original slide identifier
   * @param slide Unused
   */
  @Override
  public void moveTo(int top,int left,int slide) throws IOException {
    // Copy the slide
    String newSlideName = duplicateSlideName(top,left);
    // The slide list and its relationships are loaded before insertSlide, so putResource writes
    // both back; the copy goes in right after the source.
    if (newSlideName != null) {
      // If the slide list is not loaded,
      if (!slideList.hasStream()) {
        slideList.loadFromStream(archive.getStream(slideList.getBasePath()));
      }
      if (!((StreamBackedDocument)slideList.part).isLoaded()) {
        // Load relationships
        InputStream partStream = archive.getStream(((StreamBackedDocument)slideList.part).getDocumentName());
        ((StreamBackedDocument)slideList.part).load(partStream);
      }
      // Get source slide position
      int index = slideList.indexOfSlideId(left);
      // Add relationship
      slideList.insertSlide(index + 1,top,newSlideName);
    }
  }
  
  /**
   * Draws a rectangle on a slide.
   * @param top Slide identifier
   * @param left Shape identifier
   * @param slide Value passed to the slide
   * @param extra Value passed to the slide
   * @param fillColor Fill color
   * @param borderColor Border color
   * @param shapeId Value passed to the slide
   */
  @Override
  public void drawRectangle(int top,int left,int slide,int extra,int fillColor,int borderColor,int shapeId) throws IOException {
    // Get slide
    SlidePart slidePart = null;
    
    for (int i=0;slidePart == null && i < slides.size();i++) {
      slidePart = (SlidePart)slides.elementAt(i);
      
      // If the identifier does not match then rule out slide
      if (slidePart.getSlideId() != top) {
        slidePart = null;
      }
    }
    
    // If the slide is found,
    if (slidePart != null && left != -1) {
      // If the slide is not loaded,
      if (!slidePart.isOpen()) {
        // A shape id of -1 means nothing to draw; the slide is loaded first so the change is kept
        // on save.
        InputStream slideStream = archive.getStream(slidePart.getName());
        slidePart.load(slideStream);
      }
      // Add the rectangle
      slidePart.writeRange(left,slide,extra,fillColor,borderColor,shapeId);
    }
  }
  
  /**
   * Draws an arc on a slide.
   * @param paletteStyle Draw style
   * @param lineSize Line Size
   * @param color Color
   * @param selectedIndex Slide identifier
   * @param top Shape identifier
   * @param left Left
   * @param slide Value passed to the slide
   * @param extra Unused
   */
  @Override
  public void drawArc(int paletteStyle,int lineSize,int color,int selectedIndex,int top,int left,int slide,int extra) {
    // Get slide
    SlidePart slidePart = null;
    
    for (int i=0;slidePart == null && i < slides.size();i++) {
      slidePart = (SlidePart)slides.elementAt(i);
      
      // If the identifier does not match then rule out slide
      if (slidePart.getSlideId() != selectedIndex) {
        slidePart = null;
      }
    }
    
    // If the slide is found,
    if (slidePart != null && top != -1) {
      try {
        // If the slide is not loaded,
        if (!slidePart.isOpen()) {
          InputStream slideStream = archive.getStream(slidePart.getName());
          slidePart.load(slideStream);
        }
      }
      catch (IOException ioError) {
        // Load failures are wrapped because this method does not declare IOException.
        throw new LocalizedException(ioError);
      }

      slidePart.applyRange(paletteStyle,lineSize,color,top,left,slide);
    }
  }
  
  /**
   * Draws a bitmap on a slide, or removes the slide when the last flags ask for it.
   * @param left Slide identifier
   * @param top Shape identifier
   * @param data Shape record
   * @param clipTop Flags
   */
  @Override
  public void drawBitmap(int left,int top,int slide,int extra,byte[] data,int clipLeft,int clipRight,int clipTop) throws IOException {
    // If the shape was a deletion,
    if ((clipTop & 0x80) != 0) {
      // Remove slide
      removeSlide(left);
    }
    // Otherwise, if there is a shape to draw
    else {
      // Arguments pass by position as slide id, shape id, top, left, record buffer, offset, length
      // and height. When bit 0x80 of clipTop is set, slide left is removed instead and the rest is
      // ignored.
      insertPicture(left,top,slide,extra,data,clipLeft,clipRight,clipTop);
    }
  }
  
  /**
   * Inserts a new slide after another slide.
   * @param top New slide identifier
   * @param left Original slide identifier
   * @param slide Unused
   * @param extra Value passed to the new slide
   * @param paletteStyle Unused
   */
  @Override
  public void drawPolyline(int top,int left,int[] slide,int extra,int paletteStyle) throws IOException {
    // Insert blank slide
    String newSlideName = insertNewSlide(top,left,extra);
    // If the slide list is not loaded,
    if (!slideList.hasStream()) {
      // Same steps as moveTo, but with a blank slide built from the title layout instead of a
      // copy.
      slideList.loadFromStream(archive.getStream(slideList.getBasePath()));
    }
    if (!((StreamBackedDocument)slideList.part).isLoaded()) {
      // Load relationships
      InputStream partStream = archive.getStream(((StreamBackedDocument)slideList.part).getDocumentName());
      ((StreamBackedDocument)slideList.part).load(partStream);
    }
    // Get source slide position
    int insertIndex = slideList.indexOfSlideId(left);
    
    // Add relationship
    slideList.insertSlide(insertIndex + 1,top,newSlideName);
  }
  
  /**
   * Stores the model.
   * @param progress Progress indicator
   */
  @Override
  public void setPaint(ProgressSmoother progress) {
    putResource(filePath,progress);
  }
  
  /**
   * Reorders the slides to match a list of slide identifiers.
   * @param buffer Identifier buffer
   * @param count Identifier count
   */
  @Override
  public void drawText(EndianByteBuffer buffer,int count) throws IOException {
    // If the slide list is not loaded,
    if (!slideList.hasStream()) {
      slideList.loadFromStream(archive.getStream(slideList.getBasePath()));
    }
    // slideIdMap is reused between calls and cleared first; it receives count identifiers, read as
    // ints, in their new order.
    slideIdMap.clear();
    for (int i=0;i<count;i++) {
      // Read in identifier
      int value = buffer.readInt();
      // Add the identifier to the map
      slideIdMap.add(value);
    }
    // Reorganize the list
    slideList.syncSlideIds(slideIdMap);
    // Reorganize the slides
    for (int i=0;i<count;i++) {
      // Each position i is filled by swapping in the slide with the wanted id from the first count
      // entries. Example: [A,B,C] with ids C,A,B becomes [C,B,A] after i=0 and [C,A,B] after i=1.
      // count must not exceed slides.size().
      int slideId = slideIdMap.elementAt(i);
      
      for (int j=0;j<count;j++) {
        SlidePart movedSlide = (SlidePart)slides.elementAt(j);
        
        if (movedSlide.header.id == slideId) {
          // Already in place
          if (i == j) {
            break;
          }
          // Swap the slide into place
          slides.setElementAt(slides.elementAt(i),j);
          slides.setElementAt(movedSlide,i);
        }
      }
    }
  }
  
  /**
   * Sets title.
   * @param fileName File name
   */
  @Override
  public void setTitle(String fileName) {
    this.filePath = fileName;
    
    // Reopen the archive from the decrypted file
    if (storage != null) {
      // An encrypted document is reopened from its working file under the new name; a plain one
      // reopens the file itself.
      storage.setCurrentName(filePath);
      String tempFilePath = storage.getTempFile();
      archive.open(tempFilePath);
    }
    else {
      // Reopen the archive from the file
      archive.clear();
      archive.open(filePath);
    }
  }
  
  /**
   * Retrieves the size of an archive entry.
   * 
   * @param resourceID Part identifier
   * @return Entry size or -1
   */
  @Override
  public synchronized int getFontSize(int resourceID)  {
    // Initialize size to -1 as invalid
    int objectSize = -1;
    
    try {
      // Get name
      String name = partNames.getString(resourceID);
      
      // -1 when the id has no name or the archive has no such entry.
      if (name != null) {
        // Get package part
        ZipArchiveEntry packagePart = archive.getEntry(name);
        
        // Use entry size if the entry exists
        if (packagePart != null)  {
          objectSize = packagePart.getColumns();
        }
      }
    }
    catch (Exception ex) {
      throw new LocalizedException(ex);
    }
    
    return objectSize;
  }
  
  /**
   * Gets the resource name.
   * @return Resource title
   */
  @Override
  public String getName() {
    return filePath;
  }
  
  /**
   * Inserts a new slide.
   * @param top New slide identifier
   * @param left Identifier of the slide to insert after
   * @param slide Value passed to the new slide
   * @return New slide part name
   */
  public String insertNewSlide(int top,int left,int slide) throws IOException {
    // Get slide content part name
    String contentName = slideList.getRelTargetById(left);
    // Generate name
    String newName = uniquePartName(contentName,"NewSlide" + top,".xml");
    // The new id is part of the prefix, so id 7 gives "NewSlide71.xml", "NewSlide72.xml" and so on
    // in the source slide's folder.
    String newRelsName = OpcPackage.relsPathFor(newName);
    
    // Copy title content
    SlidePart newSlide = new SlidePart(archive);
    // Built from the title layout path and the titleId and bodyId found in initializeTitleLayout.
    newSlide.initFrom(top,bodyId,titleId,newName,newRelsName,titleLayoutPath,slide);
    // The layout comes from the new slide's own relationships and is loaded or reused from the
    // cache.
    newSlide.master = loadLayout(newSlide.part.getFirstTargetByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout".getBytes()),null);
    // Place after original
    int slideIndex = findSlideIndex(left);
    // findSlideIndex returns slides.size() for an unknown id.
    slides.insertElementAt(newSlide,slideIndex + 1);
    // Initialize content types
    if (!contentTypes.hasContent()) {
      InputStream contentTypesStream = archive.getStream("[Content_Types].xml");
      contentTypes.readFrom(contentTypesStream);
    }
    // Add new slide
    contentTypes.addOverride(newName,"application/vnd.openxmlformats-officedocument.presentationml.slide+xml");
    return newName;
  }
  
  /**
   * Saves model to a file
   * @param filePath File path
   * @param progress Progress indicator
   */
  @Override
  public void putResource(String filePath,ProgressSmoother progress) {
    try {
      // The parts to write are counted first and gathered in a second pass. Both passes must test
      // exactly the same conditions in the same order, or the arrays come out too short or with
      // null slots.
      int totalCount = 0;
      
      // If there is a slide list part,
      if (slideList.hasStream()) {
        totalCount++;
      }
      // If the slide list part changed,
      if (((StreamBackedDocument)slideList.part).isLoaded()) {
        totalCount++;
      }
      
      // If there is a view properties part,
      if (viewProps != null && viewProps.hasStream()) {
        totalCount++;
      }
      
      // If there is a content types part,
      if (contentTypes != null && contentTypes.hasContent()) {
        totalCount++;
      }
      
      // Iterate changed slides
      for (int i=0;i<slides.size();i++) {
        SlidePart slidePart = (SlidePart)slides.elementAt(i);
        if (slidePart != null && slidePart.isOpen()) {
          totalCount++;
        }
        // If the part has changes,
        if (slidePart != null && ((StreamBackedDocument)slidePart.part).isLoaded()) {
          totalCount++;
        }
      }
      
      // Iterate changed and copied parts
      for (int i=0;i<embeddedParts.size();i++) {
        DuplicatePartSource copiedPart = (DuplicatePartSource)embeddedParts.elementAt(i);
        // Count the copy part
        totalCount++;
        
        // If there is a duplicate part,
        if (copiedPart.hasDuplicate()) {
          // Add to entry count
          totalCount++;
        }
      }
      
      // This local array shadows the partNames field, which saving does not touch.
      String[] partNames = new String[totalCount];
      InputStream[] partStreams = new InputStream[totalCount];
      
      int currentPartIndex = 0;
      // If there is a slide list part,
      if (slideList.hasStream()) {
        // Add part to archive
        partNames[currentPartIndex] = slideList.getBasePath();
        // Open part
        partStreams[currentPartIndex] = slideList.openStream();
        // Increment position
        currentPartIndex++;
      }
      // If the slide list part changed,
      if (((StreamBackedDocument)slideList.part).isLoaded()) {
        // Add part to archive
        partNames[currentPartIndex] = ((StreamBackedDocument)slideList.part).getDocumentName();
        // Open part
        partStreams[currentPartIndex] = ((StreamBackedDocument)slideList.part).openStream();
        // Increment position
        currentPartIndex++;
      }
      
      // If there is a view properties part,
      if (viewProps != null && viewProps.hasStream()) {
        partNames[currentPartIndex] = viewProps.getName();
        // Open part
        partStreams[currentPartIndex] = viewProps.openStream();
        currentPartIndex++;
      }
      
      // If there is a content types part,
      if (contentTypes != null && contentTypes.hasContent()) {
        partNames[currentPartIndex] = contentTypes.getEntryName();
        // Open part
        partStreams[currentPartIndex] = contentTypes.openStream();
        currentPartIndex++;
      }
      
      // Iterate changed slides
      for (int i=0;i<slides.size();i++) {
        // Get slide part
        SlidePart slidePart = (SlidePart)slides.elementAt(i);
        // If the slide is loaded,
        if (slidePart != null && slidePart.isOpen()) {
          // Add part to archive
          partNames[currentPartIndex] = slidePart.getName();
          // Open part
          partStreams[currentPartIndex] = slidePart.openStream();
          currentPartIndex++;
        }
        // If the relationship changed,
        if (slidePart != null && ((StreamBackedDocument)slidePart.part).isLoaded()) {
          // Add part to archive
          partNames[currentPartIndex] = ((StreamBackedDocument)slidePart.part).getDocumentName();
          // Open part
          partStreams[currentPartIndex] = ((StreamBackedDocument)slidePart.part).openStream();
          currentPartIndex++;
        }
      }
      
      // Iterate changed and copied parts
      for (int i=0;i<embeddedParts.size();i++) {
        // Get copied part
        DuplicatePartSource copiedPart = (DuplicatePartSource)embeddedParts.elementAt(i);
        // Add copied part
        partNames[currentPartIndex] = copiedPart.getName();
        partStreams[currentPartIndex] = copiedPart.openStream();
        currentPartIndex++;
        
        // If there is a duplicate part,
        if (copiedPart.hasDuplicate()) {
          // Add duplicate part
          partNames[currentPartIndex] = copiedPart.stream.getDocumentName();
          partStreams[currentPartIndex] = copiedPart.stream.openStream();
          currentPartIndex++;
        }
      }
      // progress is used here without a null check, so a save needs a progress indicator.
      progress.setRange(100,5);
      // For an encrypted file the parts go into the decrypted working file first, and only then is
      // the encrypted file written to filePath, in the second half of the progress range.
      // Afterwards filePath is the path this document reads from.
      if (storage != null) {
        // Write the parts to the decrypted file, then save the encrypted file
        archive.addStreamEntries(partNames,partStreams,storage.getTempFile(),progress);
        progress.addStep(50.0F);
        storage.saveTo(filePath,progress);
      }
      else {
        // Write the parts to the file
        archive.addStreamEntries(partNames,partStreams,filePath,progress);
      }
      
      // Attach to a new file
      this.filePath = filePath.toString();
      
      // If the slide list is open,
      if (slideList.hasStream()) {
        // Close slide list
        slideList.close();
      }
      // If the view props are open,
      if (viewProps != null && viewProps.hasStream()) {
        // Close view props
        viewProps.close();
      }
      // If the content types are open,
      if (contentTypes != null && contentTypes.hasContent()) {
        // Close content types
        contentTypes.close();
      }
      // Close streams for changed parts
      for (int i=0;i<slides.size();i++) {
        // Get slide
        SlidePart slidePart = (SlidePart)slides.elementAt(i);
        
        // If the slide is open,
        if (slidePart != null && slidePart.isOpen()) {
          // Close it
          slidePart.close();
        }
      }

      // Close copied parts
      for (int i=0;i<embeddedParts.size();i++) {
        // Like the lists and slides above, copies are closed once written, so the next edit
        // reloads parts from the saved archive.
        DuplicatePartSource copiedPart = (DuplicatePartSource)embeddedParts.elementAt(i);
        if (copiedPart != null && copiedPart.hasPrimary()) {
          copiedPart.close();
        }
      }
      // Copies are dropped only after being written. addedPartNames is kept, so names handed out
      // before this save are still not reused.
      embeddedParts.setSize(0);
    }
    catch (Throwable ex) {
      throw new LocalizedException(ex);
    }
  }
  
  /**
   * Finds the index of a slide with a specific identifier.
   * @param slideName Slide identifier
   * @return Slide index
   */
  public int findSlideIndex(int slideName) {
    // Iterate list
    int finalIndex = slides.size();
    int i;
    
    for (i=0;i<finalIndex;i++) {
      SlidePart slidePart = (SlidePart)slides.elementAt(i);
      
      // If the slide matches,
      if (slidePart.getSlideId() == slideName) {
        // Exit loop
        break;
      }
    }
    
    // Equals slides.size() when no slide has the id.
    return i;
  }
  
  /**
   * Retrieves an entry from the archive.
   * 
   * @param partType Part identifier
   * @return Input stream
   */
  @Override
  public synchronized InputStream openEntry(int partType) {
    InputStream stream = null;
    
    try {
      // Get name
      String name = partNames.getString(partType);
      
      // null when the id has no name.
      if (name != null) {
        stream = archive.getStream(name);
      }
    }
    catch (Exception ex) {
      throw new LocalizedException(ex);
    }
    
    return stream;
  }
  
  /**
   * Reopens the archive from the current file.
   */
  @Override
  public void flush() {
    // Reopens the archive on the current path, which after a save is the file just written.
    setTitle(getName());
  }
  
  /**
   * Closes a resource.
   */
  @Override
  public void finish() {
    releaseResources();
  }
}
