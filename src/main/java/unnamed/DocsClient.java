/*
 * Talks to the Google Docs feeds over HTTPS through HttpHelper: authenticate signs in at the
 * account login endpoint and keeps two tokens, and the other public methods list, fetch, create,
 * replace, export and delete document entries. Every one of those others throws
 * IllegalStateException while authToken is empty, so authenticate must run first. Requests carry a
 * token in the Authorization header plus GData-Version 3.0, and their URLs pass through serverUrl
 * so the docs.host setting can redirect them. Atom responses are parsed into a DOM and turned into
 * entry objects by AtomFeedParser with the caller's provider.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocsClient {
   /**
    * Service names sent in the login form; authenticate requests one token for each.
    */
   private static String docsService        = "writely";
   private static String spreadsheetsService= "wise";
   /**
    * Sent as the source field of every login request.
    */
   private static String appSource     = "exampleco-app-2.0";

   private static String authHeader            = "Authorization";
   private static String authPrefix            = "GoogleLogin auth=";
   private static String versionHeader         = "GData-Version";
   private static String protocolVersion       = "3.0";
   private static String contentTypeHeader     = "Content-Type";
   private static String contentLengthHeader   = "Content-Length";
   private static String slugHeader            = "Slug";
   private static String ifNoneMatchHeader     = "If-None-Match";
   private static String ifMatchHeader         = "If-Match";

   private static String httpsPrefix      = "https://";

   private static String googleHost       = "www.google.com";
   private static String docsHost         = "docs.google.com";
   private static String spreadsheetsHost = "spreadsheets.google.com";
   private static String contentHost      = "docs.googleusercontent.com";

   private static String clientLoginPath  = "/accounts/ClientLogin";
   private static String docsFeedPath     = "/feeds/default/private/full/";

   private static String mediaPath        = "/feeds/default/media/";
   private static String deleteParam      = "delete=true";
   private static String showFoldersParam = "showfolders=true";
   private static String exportFormatParam= "exportFormat=%s";

   /**
    * Full URLs built from the pieces above; the folder list adds showfolders=true as its only
    * query parameter.
    */
   private static String clientLoginUrl   = httpsPrefix + googleHost + clientLoginPath;
   private static String docsListUrl      = httpsPrefix + docsHost + docsFeedPath;
   private static String folderListUrl    = docsListUrl + "?" + showFoldersParam;
   private static String mediaUploadUrl   = httpsPrefix + docsHost + mediaPath;

   private static String applicationPrefix= "application/";
   private static String formUrlEncoded   = "x-www-form-urlencoded";
   private static String formContentType = applicationPrefix + formUrlEncoded;


   private static String docsBaseUrl      = httpsPrefix + docsHost;
   private static String spreadsheetsBaseUrl = httpsPrefix + spreadsheetsHost;
   /**
    * Export templates take the entry's id first, then the format for exportFormat; spreadsheets
    * use their own host and a key parameter instead of docID.
    */
   private static String documentExportUrl = docsBaseUrl + "/feeds/download/documents/Export?docID=%s&" + exportFormatParam;
   private static String presentationExportUrl = docsBaseUrl + "/feeds/download/presentations/Export?docID=%s&" + exportFormatParam;
   private static String spreadsheetExportUrl = spreadsheetsBaseUrl + "/feeds/download/spreadsheets/Export?key=%s&" + exportFormatParam;

   /**
    * Single-entry URL: the feed path followed by the entry's local id.
    */
   private static String docEntryUrl      = docsBaseUrl + "/feeds/default/private/full/%s";

   /**
    * The docs.host setting (a system property, such as "http://127.0.0.1:8080") sends every
    * request to that server instead, such as the stand-in on this machine; the path stays.
    */
   private static String serverUrl( String url ) {
      String server = System.getProperty("docs.host");
      return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
   }

   /**
    * spreadsheetToken authorizes spreadsheet exports only; authToken, empty until authenticate
    * succeeds, authorizes every other call and is what the guards check.
    */
   private String spreadsheetToken;
   private String authToken = "";

   /**
    * Posts the login form and returns the text after the first Auth= in the reply with newlines
    * removed, so a reply ending in the line Auth=abc yields abc; an empty reply raises
    * WrappedException.
    */
   private String requestAuthToken( String email, String passwd, String serv ) throws IOException {
      String result = null;
      HashMap headers = new HashMap();
      String postData = null;

      headers.put( contentTypeHeader, formContentType );
      // Email and password are URL-encoded; service and source go in as they are.
      postData = String.format("accountType=HOSTED_OR_GOOGLE&Email=%s&Passwd=%s&service=%s&source=%s",
                                       URLEncoder.encode( email, "UTF-8"),
                                       URLEncoder.encode( passwd, "UTF-8"),
                                       serv, appSource );
      java.io.Reader reader = new java.io.StringReader(postData);
      java.io.Writer writer = new java.io.StringWriter();

      HttpHelper.postReader(serverUrl(clientLoginUrl), reader, headers, writer);

      result = writer.toString();
      if( result != null && result.length() > 0 ) {
         result = result.substring(result.indexOf("Auth=")+5).replace("\n", "");
      }
      else {
         throw new WrappedException(this);
      }
      return result;
   }
   
   /**
    * Returns null, after printing the stack trace, when no builder can be made or the text is not
    * well-formed XML; callers pass the result to AtomFeedParser as it is.
    */
   private Document parseXml( String xml ) {
      Document doc = null;
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // Do not resolve DTDs or external entities from the server response
      dbFactory.setExpandEntityReferences(false);
      try {
         // Rejects any document carrying a DOCTYPE where the parser knows this feature; other
         // parsers carry on without it.
         dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch( ParserConfigurationException pce ) {
         // feature not supported by this parser
      }

      try {
         DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
         doc = dbBuilder.parse(new InputSource(new StringReader( xml ) ) );
      } catch( ParserConfigurationException pce ) {
         pce.printStackTrace();
      } catch( SAXException se ) {
         se.printStackTrace();
      } catch( IOException ioe ) {
         ioe.printStackTrace();
      }

      return doc;
   }

   /**
    * Deletes the entry at the feed URL plus its URL-encoded path and returns the status
    * HttpHelper.delete reports; If-Match * makes the delete apply whatever the entry's current
    * version.
    */
   public int deleteEntry(LabelSource theEntry ) throws IOException {
      if( authToken == null || authToken.length() == 0 )
         throw new IllegalStateException("Must authenticate with the server before performing this operation");

      String url = null;
      Map headers = new HashMap();
      headers.put( authHeader, authPrefix + authToken );
      headers.put( versionHeader, protocolVersion);
      headers.put( ifMatchHeader, "*" );

      StringWriter writer = new StringWriter();
      url = docsListUrl + URLEncoder.encode( ((SourceEntry) theEntry).getPath2(), "UTF-8");

      int result = HttpHelper.delete(serverUrl(url), headers, writer);
      writer.close();
      return result;
   }

   /**
    * Replaces the stored content of an existing entry with the local file by a PUT to the media
    * URL, titled by the Slug header; a missing file raises FileNotFoundException before any
    * request.
    */
   public int uploadMedia(TimeSpan theEntry, String pathname ) throws IOException {
      if( authToken == null || authToken.length() == 0 )
         throw new IllegalStateException("Must authenticate with the server before performing this operation");

      int result = 0;

      if( !FileUtils.fileExists(pathname) )
         throw new FileNotFoundException(pathname);

      FileInputStream fis = new FileInputStream(pathname);

      StringWriter sw = new StringWriter();;

      Map headers = new HashMap();

      headers.put(authHeader, authPrefix + authToken);
      headers.put(versionHeader, protocolVersion);
      // The length is the byte count available() reports before any reading starts.
      headers.put(contentLengthHeader, String.valueOf(fis.available()));
      DocumentEntry documentEntry = (DocumentEntry) theEntry;

      String mime = FileTypes.getMimeType(pathname);

      headers.put(contentTypeHeader, mime);
      headers.put(slugHeader, documentEntry.getTitle() );
      headers.put( ifMatchHeader, "*" );

      String url = mediaUploadUrl + URLEncoder.encode(documentEntry.getPath2(), "UTF-8" );

      result = HttpHelper.put(serverUrl(url), fis, headers, sw );
      fis.close();
      sw.close();

      return result;
   }

   /**
    * Creates a new entry by POSTing the file to the feed root when collectionEntry is selected, or
    * else to that collection's contents URL. On 201 the returned Atom entry is parsed and stored
    * in holder.node; on any other status holder is left untouched. Returns the status.
    */
   public int uploadNewEntry(GoogleDocsProvider docsProvider, Selectable collectionEntry, String pathname, ItemHolder holder ) throws IOException {
      if( authToken == null || authToken.length() == 0 )
         throw new IllegalStateException("Must authenticate with the server before performing this operation");

      int result = 0;

      if( !FileUtils.fileExists(pathname) )
         throw new FileNotFoundException(pathname);

      FileInputStream fis = new FileInputStream(pathname);

      StringWriter sw = new StringWriter();;

      Map headers = new HashMap();

      headers.put(authHeader, authPrefix + authToken);
      headers.put(versionHeader, protocolVersion);
      headers.put(contentLengthHeader, String.valueOf(fis.available()));
      SelectableItem translatedEntry = (SelectableItem)collectionEntry;

      String mime = FileTypes.getMimeType(pathname);

      headers.put(contentTypeHeader, mime);
      headers.put(slugHeader, java.net.URLEncoder.encode(FileTypes.getFileName(pathname), "UTF-8"));

      String url = docsListUrl;
      if( !translatedEntry.isSelected() ) {
         url += java.net.URLEncoder.encode(translatedEntry.getPath2(), "UTF-8");
         url += "/contents";
      }

      result = HttpHelper.postStream(serverUrl(url), fis, headers, sw );

      if( result == 201 ) {
         Document doc = parseXml(sw.toString());
         AtomFeedParser parser = new AtomFeedParser( doc, docsProvider );
         LabelSource newEntry = parser.parseSingleEntry();
         if( null != newEntry ) {
            holder.node = newEntry;
         }
      }
      fis.close();
      sw.close();

      return result;
   }

   /**
    * Conditional GET of one entry, sending the value from getOwner as If-None-Match: 200 yields
    * the freshly parsed entry (null if none parses), 304 returns entryIn unchanged, and any other
    * status returns null.
    */
   public TimeSpan fetchEntryIfChanged(GoogleDocsProvider docsProvider, TimeSpan entryIn ) throws IOException {
      if( authToken == null || authToken.length() == 0 )
         throw new IllegalStateException("Must authenticate with the server before performing this operation");

      LabelSource responseEntry = null;
      Document doc = null;
      DocumentEntry theEntry = (DocumentEntry) entryIn;

      String url = String.format( docEntryUrl, theEntry.getLocalPart() );
      Map headers = new HashMap();
      headers.put(authHeader, authPrefix + authToken );
      headers.put(versionHeader, protocolVersion);
      headers.put( ifNoneMatchHeader, theEntry.getOwner() );
      int result = 0;

      StringWriter writer = new StringWriter();

      result = HttpHelper.get(serverUrl(url), headers, writer, null );

      if( result == 200 ) {
         doc = parseXml( writer.toString() );

         AtomFeedParser parser = new AtomFeedParser( doc, docsProvider );
         responseEntry = parser.parseSingleEntry();
         if( null == responseEntry )
            responseEntry = null;
      }
      else if( result == 304 ) {
         responseEntry = entryIn;
      }

      writer.close();

      return (TimeSpan) responseEntry;
   }

   /**
    * Fetches the feed with folders included, puts rootEntry at index 0 when it is given, then
    * follows next links page by page, appending each page's entries. Status codes are not checked
    * here; a page with no entries adds nothing.
    */
   public Vector listEntries(GoogleDocsProvider docsProvider, LabelSource rootEntry ) throws IOException {
      if( authToken == null || authToken.length() == 0 )
         throw new IllegalStateException("Must authenticate with the server before performing this operation");

      Vector collectionEntries = null;
      Document doc = null;
      Map headers = new HashMap();
      headers.put(authHeader, authPrefix + authToken );
      headers.put(versionHeader, protocolVersion);

      StringWriter writer = new StringWriter();

      HttpHelper.get(serverUrl(folderListUrl), headers, writer, null );
      doc = parseXml(writer.toString());

      writer.close();

      AtomFeedParser parser = new AtomFeedParser( doc, docsProvider );

      collectionEntries = parser.parseEntries();
      if( null == collectionEntries )
         collectionEntries = new Vector();

      if( null != collectionEntries && null != rootEntry )
         collectionEntries.add(0, rootEntry);

      // follow the feed's continuation links
      while( parser.hasNextLink() ) {
         StringWriter followWriter = new StringWriter();

         HttpHelper.get(serverUrl(parser.getNextLink()), headers, followWriter, null );
         doc = parseXml(followWriter.toString());

         followWriter.close();
         parser = new AtomFeedParser( doc, docsProvider );

         Vector followedEntries = parser.parseEntries();

         if( null != followedEntries && followedEntries.size() > 0 ) {
            collectionEntries.addAll(followedEntries);
         }
      }
   
      return collectionEntries;   
   }

   /**
    * The documents token is stored before the spreadsheet request runs, so if that second request
    * throws, authToken is already set while spreadsheetToken keeps its old value.
    */
   public void authenticate( String email, String pass ) throws IOException {
      authToken = requestAuthToken(email, pass, docsService);
      spreadsheetToken = requestAuthToken(email, pass, spreadsheetsService);
   }

   /**
    * Writes the entry's export to pathname: documents as doc, presentations as ppt, spreadsheets
    * as xls, and any other type straight from its resource id URL. For a document with local id
    * abc the URL ends in Export?docID=abc&exportFormat=doc.
    */
   public void exportDocument(TimeSpan entry, String pathname ) throws IOException {
      if( authToken == null || authToken.length() == 0 )
         throw new IllegalStateException("Must authenticate with the server before performing this operation");

      DocumentEntry theEntry = (DocumentEntry) entry;
      String type = theEntry.getType();
      String url = null;
      String reqToken = null;

      if( type.equals("document" ) ) {
         url = String.format( documentExportUrl, theEntry.getLocalPart(), "doc" );
      }
      else if( type.equals("presentation" ) ) {
         url = String.format( presentationExportUrl, theEntry.getLocalPart(), "ppt" );
      }
      else if( type.equals("spreadsheet" ) ) {
         url = String.format( spreadsheetExportUrl, theEntry.getLocalPart(), "xls" );
      }
      else {
         url = theEntry.getResourceId();
      }

      // Only spreadsheets use the spreadsheet-service token; every other type, including those
      // fetched by resource id, uses authToken.
      reqToken = ( type.equals("spreadsheet" ) ? spreadsheetToken : authToken);

      Map headers = new HashMap();
      headers.put(authHeader, authPrefix + reqToken );
      headers.put(versionHeader, protocolVersion );

      FileOutputStream fos = new FileOutputStream( pathname );

      // No writer is passed, so the response body goes to the file stream.
      HttpHelper.get(serverUrl(url), headers, null, fos );

      fos.flush();
      fos.close();
   }
}
