/*
 * Reads a slide document from a token stream and adds its counts and records to a shared
 * DocumentSettings. load stores the name, format version and settings, then runs parseStream.
 * parseStream finds the header, root and body start tags, then hands each section to createOutput
 * until one succeeds. createOutput scans the section's reference list, and once a reference yields
 * 1, the next shape tree goes to parseShapeTree, which writes color, size and style records per
 * slide, group and shape. The tokenizer, tables and settings are inherited fields shared by all
 * three methods, so parsing must start through load.
 */
package unnamed;

import java.io.InputStream;

class StreamParser extends SlidePart {
    /**
     * Version given to load, written to settings.fontStream once a section yields a positive
     * count.
     */
    private int formatVersion;
    
    public StreamParser(final Utf16XmlStreamFactory iunk) {
        super(iunk);
    }
    
    /**
     * Returns true as soon as one section succeeds, and false if the body ends or tokens run out
     * first. A missing header, root or body start tag throws LocalizedException(-3010) instead of
     * returning false.
     */
    private boolean parseStream(InputStream targetStream) {
        boolean parseSuccessful = false;
        boolean moreTokens = true;
        boolean flag = false;
        boolean endTagFound = false;
        byte[] targetArray = getHeaderBytes();
        
        // Every readToken below consumes from this stream, so the three searches run in order and
        // each resumes where the previous one stopped.
        input.setInput(targetStream);
        
        // The header and the two enclosing start tags must all be present
        while (!flag && moreTokens) {
            moreTokens = input.readToken(tokens);
            
            if (moreTokens) {
                flag = tokens.isStartTag(targetArray);
            }
        }
        
        if (! flag) {
            throw new LocalizedException(-3010);
        }
        
        flag = false;
        moreTokens = true;
        
        while (!flag && moreTokens) {
            moreTokens = input.readToken(tokens);
            
            if (moreTokens) {
                flag = tokens.isStartTag(rootTag);
            }
        }
        
        if (! flag) {
            throw new LocalizedException(-3010);
        }
        
        flag = false;
        moreTokens = true;
        
        while (!flag && moreTokens) {
            moreTokens = input.readToken(tokens);
            
            if (moreTokens) {
                flag = tokens.isStartTag(bodyTag);
            }
        }
        
        if (! flag) {
            throw new LocalizedException(-3010);
        }
        
        moreTokens = true;
        
        // A failed section does not end the scan, so a later section can still succeed.
        while (!endTagFound && !parseSuccessful && moreTokens) {
            moreTokens = input.readToken(tokens);
            
            if (moreTokens) {
                if (tokens.isEndTag(bodyTag)) {
                    endTagFound = true;
                    continue;
                }
                
                if (tokens.isStartTag(sectionTag)) {
                    parseSuccessful = createOutput();
                }
            }
        }
        
        return parseSuccessful;
    }
    
    /**
     * Reads tokens inside one section. An id element in a list entry whose readReference result is
     * 1 sets foundPres, and only then is a shape-tree start tag parsed. The loop stops at the
     * section end, after one shape tree, or when tokens run out. The section succeeds only if
     * parseShapeTree returned more than zero.
     */
    private boolean createOutput() {
        boolean completedLoop = false;
        boolean moreTokens = true;
        boolean successfulParse = true;
        boolean slideContentsPopulated = false;
        boolean foundPres = false;
        // Kept across id elements: when sldId is negative, readReference is skipped and the
        // previous result is tested again.
        int referenceResult = 0;
        int slidesFound = 0;
        
        while (!completedLoop && !slideContentsPopulated && moreTokens) {
            moreTokens = input.readToken(tokens);
            
            if (moreTokens) {
                if (tokens.isEndTag(sectionTag)) {
                    completedLoop = true;
                    continue;
                } else if (tokens.isStartTag(listTag)) {
                    boolean endFound = false;
                    
                    while (!endFound && moreTokens) {
                        moreTokens = input.readToken(tokens);
                        
                        if (moreTokens) {
                            if (tokens.isEndTag(listTag)) {
                                endFound = true;
                            } else if (tokens.isStartTag(listEntryTag)) {
                                boolean endEntryFound = false;
                                
                                while (!endEntryFound && moreTokens) {
                                    moreTokens = input.readToken(tokens);
                                    
                                    if (moreTokens) {
                                        if (tokens.isEndTag(listEntryTag)) {
                                            endEntryFound = true;
                                            continue;
                                        } else if (tokens.isElement(idTag)) {
                                            int sldId = tokens.getIntAttribute(idAttr);
                                            
                                            if (sldId >= 0) {
                                                referenceResult = readReference(tokens, sldId, (TextStyleInfo) null);
                                            }
                                            
                                            if (referenceResult == 1) {
                                                foundPres = true;
                                            }
                                            
                                            if (tokens.type == 2) {
                                                input.skipElement();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // In every branch of this file that handles no token of its own, a
                                // token of type 2 is passed to input.skipElement before reading
                                // on.
                                if (tokens.type == 2) {
                                    input.skipElement();
                                }
                            }
                        } else {
                            // Tokens ran out inside the list. Ending here lets the outer loop see
                            // moreTokens false and stop.
                            endFound = true;
                        }
                    }
                } else if (foundPres && tokens.isStartTag(shapeTreeTag)) {
                    slidesFound = parseShapeTree();
                    slideContentsPopulated = true;
                } else {
                    if (tokens.type == 2) {
                        input.skipElement();
                    }
                }
            } else {
                completedLoop = true;
            }
        }
        
        // A count of zero or less fails the section and leaves settings unchanged.
        if (slidesFound <= 0) {
            successfulParse = false;
        } else {
            // pageCount is a running total across sections, and its new value is what fontAttr
            // receives. Example: pageCount 4 plus a count of 7 adds 11.
            settings.pageCount += slidesFound;
            settings.fontAttr.add(settings.pageCount);
            settings.fontStream.writeInt(formatVersion);
        }
        
        return successfulParse;
    }
    
    /**
     * Consumes tokens up to a closing shapeTreeTag or altShapeTreeTag and returns one sum over all
     * slides: one per slide end, one per single shape, and readTags' result for each group shape.
     */
    private int parseShapeTree() {
        boolean slidesPresent = false;
        boolean moreTokens = true;
        int slidesFound = 0;
        
        while (!slidesPresent && moreTokens) {
            moreTokens = input.readToken(tokens);
            
            if (moreTokens) {
                // Any other token is handled here and the loop continues. Only a closing tag falls
                // through to end the loop.
                if (! tokens.isEndTag(shapeTreeTag) && ! tokens.isEndTag(altShapeTreeTag)) {
                    if (tokens.isStartTag(slideTag)) {
                        // Per-slide tables are reset first, and zoom and rotation are set
                        // afterward so the reset does not overwrite them.
                        sheetData.reset();
                        cellTable.reset();
                        cellTable.zoom = 100;
                        cellTable.rotation = 576;
                        
                        boolean endSlideFound = false;
                        moreTokens = true;
                        int cellValsFound = 0;
                        // entries counted for the current slide only
                        int slideEntryCount = 0;
                        
                        while (!endSlideFound && moreTokens) {
                            moreTokens = input.readToken(tokens);
                            
                            if (moreTokens) {
                                if (tokens.isEndTag(slideTag)) {
                                    // Tags are flushed before the color record is written, and the
                                    // count passed in includes this slide end. Example: group
                                    // shapes reading 3 and 2 plus one single shape make 6, and the
                                    // slide end makes 7. That 7 is also the slide's share of
                                    // slidesFound.
                                    flushTags(settings.tags, settings.sizeAttr, settings.styleAttr);
                                    
                                    slideEntryCount += 1;                                    
                                    writeColorRecords(null, styleContext,
                                       cellTable,
                                       slideEntryCount,
                                       settings.colorAttr,
                                       settings.colorStream);
                                    
                                    slidesFound += 1;
                                    endSlideFound = true;
                                    continue;
                                } else if (tokens.isStartTag(groupTag)) {
                                    // Row and line tables are cleared per group, so the records
                                    // written at the group's end cover only shapes in this group.
                                    rowTable.reset();
                                    lineStarts.reset();
                                    cellValsFound = 0;

                                    boolean endGroupFound = false;
                                    
                                    while (!endGroupFound && moreTokens) {
                                        moreTokens = input.readToken(tokens);
                                        
                                        if (moreTokens) {
                                            if (tokens.isEndTag(groupTag)) {
                                                // A group with no counted values writes no records
                                                // but still ends.
                                                if (cellValsFound > 0) {
                                                    writeSizeRecords(null, false,
                                                       styleContext,
                                                       rowTable, null,
                                                       cellValsFound,
                                                       settings.sizeAttr,
                                                       settings.sizeStream);
                                                       
                                                    writeStyleRecords(null,
                                                       styleContext,
                                                       lineStarts, null,
                                                       cellValsFound,
                                                       settings.styleAttr,
                                                       settings.styleStream);

                                                    endGroupFound = true;
                                                } else {
                                                    endGroupFound = true;
                                                }
                                                
                                                continue;
                                            } else if (tokens.isStartTag(shapeTag)) {
                                                // Each shape adds to cellValsFound, so the group
                                                // end writes records covering every shape's count.
                                                // Both totals still add every shape's count.
                                                int shapeVals = readTags(settings.tags);
                                                cellValsFound += shapeVals;
                                                
                                                slideEntryCount += shapeVals;
                                                slidesFound += shapeVals;
                                            } else {
                                                if (tokens.type == 2) {
                                                    input.skipElement();
                                                }
                                            }
                                        }
                                    }
                                } else if (tokens.isElement(singleShapeTag)) {
                                    boolean endShapeFound = false;
                                    
                                    while (!endShapeFound && moreTokens) {
                                        moreTokens = input.readToken(tokens);
                                        
                                        if (moreTokens) {
                                            if (tokens.isEndTag(singleShapeTag)) {
                                                addTag(settings.tags);
                                                
                                                writeSizeRecords(null, false,
                                                   styleContext,
                                                   rowTable, null, 1,
                                                   settings.sizeAttr,
                                                   settings.sizeStream);
                                                   
                                                writeStyleRecords(null, styleContext,
                                                   lineStarts, null,
                                                   1, settings.styleAttr,
                                                   settings.styleStream);
                                                   
                                                slideEntryCount += 1;
                                                
                                                slidesFound += 1;
                                                endShapeFound = true;
                                            } else {
                                                if (tokens.type == 2) {
                                                    input.skipElement();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (tokens.type == 2) {
                                        input.skipElement();
                                    }
                                }
                            } else {
                                // Tokens ran out inside the slide. The slide end is not counted
                                // and no color record is written.
                                endSlideFound = true;
                            }
                        }

                    } else {
                        if (tokens.type == 2) {
                            input.skipElement();
                        }
                    }
                    
                    continue;
                }
                
                slidesPresent = true;
            }
        }
        
        return slidesFound;
    }
    
    /**
     * settings and formatVersion must be set before parsing, because createOutput writes to
     * settings and its streams. Returns parseStream's result, or passes on its LocalizedException.
     */
    public boolean load(InputStream in, String name, int version, DocumentSettings streamSettings) {
        this.name = name;
        fileType = 4;
        formatVersion = version;
        settings = streamSettings;
        
        return parseStream(in);
    }
}
