/*
 * Tokenizes a UTF-8 RTF-style file and extracts tables from it. readTokenType gathers one raw
 * token into buffer, with pushback as a one-char lookahead. nextToken classifies the token as text
 * (1), end of input (0xffffff), a keyword id from tokens, or 0, and leaves any trailing number in
 * numeric. parseStrings collects text entries, and parseProperties packs three keyword values per
 * entry into codes. open must run first. Both loops stop at end of input or an unmatched '}',
 * which they push back.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

class RtfParser {
	/**
	 * Keyword char arrays shared by every parser; a keyword's id is its index in this list.
	 */
	static Vector tokens = new Vector();
	InputStreamReader reader = null;
	DataBuffer buffer = null;
	IntVector codes = null;
	Vector strings = null;
	IntVector numbers = null;
	int pos = 0;
	int numeric = 0;
	/**
	 * A value of '\0' marks no pushed-back char.
	 */
	char pushback = '\0';
	RtfParser() {
		buffer = new DataBuffer(false);
		codes = new IntVector();
		strings = new Vector();
		numbers = new IntVector();
	}
	/**
	 * Packs three values as (i1*256+i2)*256+i3, so 255, 128, 0 gives 16744448. The fields stay
	 * separate only for values 0 to 255.
	 */
	private void addPacked(int i1, int i2, int i3) {
		codes.add((i1 * 256 + i2) * 256 + i3);
	}
	private boolean isDigit(char ch) {
		boolean ret; 
		switch(ch) {
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57: ret = true; break;
			default: ret = false; break;
		}
		return ret;
	}
	/**
	 * Splits the buffered token into its first asize chars (the keyword) and the rest (the
	 * parameter), taking remaining()/2 as the char count. Example: the buffer holds \fs24 and a
	 * space, asize is 3 and the count is 6, so param_disp is 3 and vbar holds "24 ". On a match,
	 * numeric becomes 24. With no match the result is 2 and numeric is not parsed.
	 */
	private int matchKeyword(int asize) {
        int datalen = 0;
        buffer.rewind();
        char data[] = new char[asize];
        char vbar[] = null;

        int param_disp = buffer.remaining();
        param_disp = param_disp / 2 - asize;
        int offset = 0;
        while (buffer.hasData() == false) {
            char chr = buffer.readChar();
            if( chr != '\0' && datalen < asize ) data[datalen] = chr;
            else if( offset < param_disp ) {
            	if( vbar == null ) vbar = new char[param_disp];
            	vbar[offset++] = chr;
            }
            datalen++;
        }

        int token_type = 0; boolean exit = false;
        while( exit == false && token_type < tokens.size() )
        {
        	exit = ArrayUtils.equalsChars((char[])tokens.elementAt(token_type), data);
        	if( exit == false ) token_type++;
        }
        // Running off the end of the list gives 2, which nextToken turns into 0.
        if( token_type == tokens.size() ) token_type = 2;
        
        if (token_type != 2 && vbar != null) {
            numeric = Integer.parseInt(String.valueOf(vbar).trim());
        }
        return token_type;
	}
	/**
	 * Reads chars into buffer until a token ends, and returns its kind. 1 means text, 2 a
	 * backslash keyword, 0xffffff end of input, and 0 a lone brace. A ';', backslash or brace that
	 * ends a token already in progress is pushed back instead of buffered.
	 */
	private int readTokenType() {
		char readch[] = {'\0', '\0'};
        int token_type = 0;
        boolean exit = false;
        boolean shutdown = false;
        while (!exit) {
            if (pushback == '\0') {
                try {
                    // End of stream becomes '\0', which the switch treats as end of input.
                    if (reader.read(readch, 0, 1) < 0) readch[0] = '\0';
                }
                catch (IOException ioe) {
                }
            }
            else {
                readch[0] = pushback;
                pushback = '\0';
            }
            
            switch (readch[0]) {
                case '\0':
                    token_type = 0xffffff;
                    exit = true;
                    break;
                // A space ends a keyword and stays in its buffer; inside text it is part of the
                // text.
                case ' ': 
                	if (token_type == 2) exit = true;
                	else token_type = 1;
                	break;
                // Pushing ';' back makes it start the next token, so the parse loops see it as an
                // entry separator.
                case ';':
                    if( token_type != 0 ) {
                        pushback = readch[0];
                        exit = true;
                        shutdown = true;
                    }
                    else token_type = 1;
                    break;
                // A backslash starts a keyword only at token start; anywhere else it ends the
                // current token and is read again next time.
                case '\\':
                    if( token_type != 0 ) {
                        if (0 != 92) {
                        	pushback = readch[0];
                        	shutdown = true;
                        }
                        exit = true;
                    }
                    else {
                    	token_type = 2;
                    }
                    break;
                // A brace read at token start is returned as type 0 with the brace in the buffer,
                // so nextToken can match it as a keyword.
                case '{':
                case '}':
                    if( token_type != 0 ) {
                        pushback = readch[0];
                        shutdown = true;
                    }
                    exit = true;
                    break;
                default:
                    if (token_type == 0) token_type = 1;
                    break;
            }
            
            if( shutdown == false ) buffer.writeChar(readch[0]);
        }

        return token_type;
	}
	/**
	 * Insertion order fixes the ids. The three EMPTY slots take 0 to 2, so OPEN_GROUP is 7,
	 * CLOSE_GROUP 8, RED 39, GREEN 40, BLUE 41 and FONT_HINT 45. Filled once for the shared list.
	 */
	private void initKeywords() {
        if (tokens.size() <= 0) {
        	tokens.addElement(RtfWriter.EMPTY);
        	tokens.addElement(RtfWriter.EMPTY);
        	tokens.addElement(RtfWriter.EMPTY);
        	tokens.addElement(RtfWriter.PARAGRAPH);
        	tokens.addElement(RtfWriter.TAB);
        	tokens.addElement(RtfWriter.BACKSLASH);
        	tokens.addElement(RtfWriter.PAGE_BREAK);
        	tokens.addElement(RtfWriter.OPEN_GROUP);
        	tokens.addElement(RtfWriter.CLOSE_GROUP);
        	tokens.addElement(RtfWriter.PLAIN);
        	tokens.addElement(RtfWriter.BOLD);
        	tokens.addElement(RtfWriter.ITALIC);
        	tokens.addElement(RtfWriter.UNDERLINE);
        	tokens.addElement(RtfWriter.FONT_NUMBER);
        	tokens.addElement(RtfWriter.FONT_SIZE);
        	tokens.addElement(RtfWriter.SUBSCRIPT);
        	tokens.addElement(RtfWriter.SUPERSCRIPT);
        	tokens.addElement(RtfWriter.NO_SUPER_SUB);
        	tokens.addElement(RtfWriter.SMALL_CAPS);
        	tokens.addElement(RtfWriter.SMALL_CAPS_OFF);
        	tokens.addElement(RtfWriter.STRIKE);
        	tokens.addElement(RtfWriter.DOUBLE_STRIKE);
        	tokens.addElement(RtfWriter.CHAR_FOREGROUND);
        	tokens.addElement(RtfWriter.CHAR_BACKGROUND);
        	tokens.addElement(RtfWriter.PARAGRAPH_DEFAULTS);
        	tokens.addElement(RtfWriter.KEEP_NEXT);
        	tokens.addElement(RtfWriter.LEFT_INDENT);
        	tokens.addElement(RtfWriter.RIGHT_ALIGN);
        	tokens.addElement(RtfWriter.JUSTIFY);
        	tokens.addElement(RtfWriter.LEFT_INDENT_FIRST);
        	tokens.addElement(RtfWriter.RIGHT_INDENT);
        	tokens.addElement(RtfWriter.FIRST_INDENT);
        	tokens.addElement(RtfWriter.SPACE_BEFORE);
        	tokens.addElement(RtfWriter.SPACE_AFTER);
        	tokens.addElement(RtfWriter.LINE_SPACING);
        	tokens.addElement(RtfWriter.LINE_SPACING_MULT);
        	tokens.addElement(RtfWriter.RTL_PARAGRAPH);
        	tokens.addElement(RtfWriter.FONT_TABLE_CMD);
        	tokens.addElement(RtfWriter.COLOR_TABLE_CMD);
        	tokens.addElement(RtfWriter.RED);
        	tokens.addElement(RtfWriter.GREEN);
        	tokens.addElement(RtfWriter.BLUE);
        	tokens.addElement(RtfWriter.START_BRACE);
        	tokens.addElement(RtfWriter.END_BRACE);
        	tokens.addElement(RtfWriter.LINE);
        	tokens.addElement(RtfWriter.FONT_HINT);
        	tokens.addElement(RtfWriter.LANG);
        	tokens.addElement(RtfWriter.LANG_EAST_ASIA);
        	tokens.addElement(RtfWriter.LANG_COMPLEX);
        	tokens.addElement(RtfWriter.HIGHLIGHT_FONT);
        	tokens.addElement(RtfWriter.ASIAN_FONT);
        	tokens.addElement(RtfWriter.BIDI_FONT);
        	tokens.addElement(RtfWriter.COMPLEX_BOLD);
        	tokens.addElement(RtfWriter.COMPLEX_ITALIC);
        	tokens.addElement(RtfWriter.COMPLEX_FONT_SIZE);
        	tokens.addElement(RtfWriter.CAPS_CMD);
        	tokens.addElement(RtfWriter.RTL_CMD);
        	tokens.addElement(RtfWriter.RTL_CHAR);
        }
	}
	/**
	 * numeric is reset first so that a parameter from an earlier token does not carry over.
	 */
	int nextToken() {
		int ret = 1;
		buffer.trim();
		numeric = 0;
		int type = readTokenType();
		if( type != 1 ) {
			if( type != 0xffffff ) 
			{
				try 
				{
					if (false) {
						throw (IOException) null;
					}
		            buffer.rewind();
		            char cdata = buffer.readChar();
		            int ireader = 0, pos = 0;
		            // Counts the keyword chars. The scan stops at a NUL, a '-', a digit, or when
		            // hasData() reports true, so a leading '-' stays in the parameter for
		            // parseInt.
		            while (cdata != '\0' && cdata != '-' && !isDigit(cdata) && pos == 0) {
		            	ireader++;
		                if( buffer.hasData() ) pos = 1;
		                else cdata = buffer.readChar();
		            }
					ret = matchKeyword(ireader);
				}
				catch (IOException ioe) { throw new CodedException(-1051); }
				if( ret > 2 ) return ret;
			}
			else if (type == 0xffffff) return 0xffffff;
			ret = 0;
		}
		return ret;
	}
    public String getString(int pos) {
        return (String)strings.elementAt(pos);
    }
    /**
     * Opens the reader and fills the keyword list. If opening fails, it throws CodedException
     * -1050.
     */
    void open(String fname) {
        try {
            reader = new InputStreamReader(new LocalFileInputStream(fname), "UTF-8");
        }
        catch (IOException ioe) {
        	throw new CodedException(-1050);
        }
        initKeywords();
    }
    public int getNumber(int pos) {
    	return numbers.elementAt(pos);
    }
    /**
     * Each text token except a lone ';' becomes a string, stored at the same index in numbers as
     * the last token-45 parameter (0 before any). sub counts nested groups: only an unmatched '}'
     * ends the loop, and it is pushed back for the caller's next nextToken.
     */
    public void parseStrings() {
        boolean exit = false, ok = false;
        int sub = 0, i = 0,
        	length = 0;
        
        while( !exit ) {
        	try 
        	{
        		if (false) {
        			throw (IOException) null;
        		}
	            switch (nextToken()) 
	            {
		            case 1:
		                buffer.rewind();
		                ok = false;
		                if( buffer.remaining() / 2 == 1 )
		                {
		                    char chk = buffer.readChar();
		                    ok = chk == ';';
		                }
		                
		                if (ok == false) {
		                    buffer.rewind();
		                    length = buffer.remaining() / 2;
		                    char[] data = new char[length];
		                    int index = 0;
		                    while (index < length) {
		                    	data[index++] = buffer.readChar();
		                    }
		                    strings.addElement(new String(data));
		                    numbers.add(i);
		                }
		                break;
		            case 8:
		                sub--;
		                if (sub < 0) {
		                    pushback = '}';
		                    exit = true;
		                }
		                break;
		            case 45:
		            	i = getNumericValue();
		                break;
		            case 0xffffff:
		                exit = true;
		                break;
		            case 7:
		            	sub = sub + 1;
	            }
        	}
        	catch (IOException ioe) {
	        	throw new CodedException(-1051);
	        }
        }
	}
	int getCode(int number) {
		return codes.elementAt(number);
	}
    /**
     * Tokens 39, 40 and 41 set type, style and build. Any one-char text token zeroes them, and a
     * ';' first stores (type*256+style)*256+build, so 255, 128, 0 store 16744448. There is no
     * nesting count: the first '}' ends the loop and is pushed back.
     */
    public void parseProperties() {
        boolean ok = false;
        int style = 0, build = 0, type = 0;
        int next = 0;
        do 
        {
        	try 
        	{
        		if (false) {
        			throw (IOException) null;
        		}
	            switch (nextToken()) 
	            {
		            case 39:
		            	type = getNumericValue();
		            	break;
		            case 40:
		            	style = getNumericValue();
		            	break;
		            case 41:
		            	build = getNumericValue();
		            	break;
		            case 0xffffff:
		                next = 1;
		                break;
		            case 1:
		                buffer.rewind();
		                ok = buffer.remaining() / 2 == 1;
		                
		                if( ok ) {
		                	if( buffer.readChar() == ';' ) {
		                		addPacked(type, style, build);
		                    }
		                    type = style = build = 0;
		                }
		            	break;
		            case 8:
		                next = 1;
		                pushback = '}';
	            }
        	}
	        catch (IOException ioe) {
	        	throw new CodedException(-1051);
	        }
        } 
        while (next == 0);
	}
	int getNumericValue() {
		return numeric;
	}
	DataBuffer getBuffer() {
		return buffer;
	}
	/**
	 * Does nothing if open never set a reader, and close errors are ignored.
	 */
	void close() {
		if (reader != null) {
			try {
			    reader.close();
			}
			catch (IOException ioe) {
			}
		}
	}
}
