/*
 * Posts one XML request to a Webcomm URL chosen by request type and parses tag values out of the
 * reply. The constructor picks a URL already suffixed by configureUrls, a build method fills
 * requestXml, sendRequest posts it and stores responseXml, and the getters read from that.
 * Separately, run polls every half second until setResultCode or cancel is called, then, unless
 * cancelled, passes resultCode to the callback. cancel may come from another thread and aborts any
 * post in flight.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WebcommRequestThread extends Thread {   
	/**
	 * 0 while waiting; setResultCode sets 100, which ends the polling loop in run, and run then
	 * puts it back to 0.
	 */
	private int state = 0;
	private int resultCode = 0;
	/**
	 * Volatile because cancel runs on another thread; set by cancel and by run after the callback,
	 * so it also marks the thread as finished.
	 */
	private volatile boolean aborted = false;
	/**
	 * Guards configureUrls so the connection suffixes are appended only once.
	 */
	private boolean urlsConfigured = false;
	private IntCallback2 callback = null;

	/**
	 * The server is the Webcomm host unless the webcomm.host setting (a system property) points it
	 * elsewhere, such as the stand-in on this machine.
	 * configureUrls appends ";deviceside=true" and, on WiFi, ";interface=wifi", e.g.
	 * ".../rc10.html;deviceside=true;interface=wifi".
	 */
	String host = System.getProperty("webcomm.host", "https://webcomm.vendor.example");
	String rc10Url = host + "/rc10.html";
	String rc8Url  = host + "/rc8.html";
	String rc1Url  = host + "/rc1.html";
	String rc14Url = host + "/rc14.html";
	String rc16Url = host + "/rc16.html";
	String rc18Url = host + "/rc18.html";
	
	// package private:
	int requestType = 0;	
	
    /**
     * Stays null when the request type is outside 0 to 6, since the constructor's switch has no
     * default.
     */
    String currentUrl = null;		
	/**
	 * Body of the next post; each build method replaces whatever request was there before.
	 */
	String requestXml = null;
	/**
	 * Body of the last successful response; the string getters return null while it is null.
	 */
	String responseXml = null;	
	
	private DefaultHttpClient httpClient = null;
	private ClientConnectionManager connectionManager = null;
	
	// we reference this so that we can abort it on a second thread if necessary:
	private HttpPost activePost = null;
	
	/**
	 * Query the Android Framework to see if the device has access
	 * to a WiFi connection (1) or not (0).
	 * @param context - the Android Context.
	 * @return the status of the WiFi connection.
	 */
	protected static int isWifiConnected(Context context) {
		// Returns 1 or 0 to match the connectionType the constructor takes, where 1 adds the WiFi
		// interface suffix to the URLs.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiCon = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		return wifiCon.isConnected() ? 1 : 0; 
	}
	
	/**
	 * Returns the text between the first opening and first closing tag of field; adding
	 * field.length()+2 skips the tag with its brackets, e.g. field HHUID skips the 7 characters of
	 * "<HHUID>". Null if the closing tag is absent or comes first.
	 */
	private String extractTag(String entireXml, String field) {
		int idt = entireXml.indexOf("<"+field+">");
		int idt2 = entireXml.indexOf("</"+field+">");
		return idt2 > idt ? entireXml.substring(idt+field.length()+2,idt2) : null;
	}
	 
	/**
	 * @param typeOfRequest selects the Webcomm URL the request is posted to.
	 * @param eventListener notified with the result code.
	 * @param connectionType 1 to send the request over WiFi.
	 */
    WebcommRequestThread(int typeOfRequest, IntCallback2 eventListener, int connectionType)
    {
      	// create the callback:
        callback = eventListener;
        state = 0;
       
        // Must run before the switch, because the switch copies the string reference and a later
        // append would not reach currentUrl.
        configureUrls(connectionType);
        
        requestType = typeOfRequest;
        
        // Types 2 and 3 share the rc8 URL and differ only in the registration request, where type
        // 2 adds the LITE qualifier.
        switch (requestType) {
	        case 0:
	        	currentUrl = rc10Url;
	        	break;
	        case 1:
	        	currentUrl = rc1Url;
	        	break;
	        case 2:
	        	currentUrl = rc8Url;
	        	break;
	        case 3:
	        	currentUrl = rc8Url;
	        	break;	        	
	        case 4:
	        	currentUrl = rc14Url; 
	        	break;
	        case 5:
	        	currentUrl = rc16Url; 
	        	break;	        	
	        case 6:
	        	currentUrl = rc18Url; 
	        	break;	
        }
    }
	
	/**
	 * rc1 reuses flag8 and rc16 and rc18 reuse flag14; as all three flags are built alike, every
	 * URL gets the same suffix, and any connectionType other than 1 leaves off the WiFi part.
	 */
	private void configureUrls(int connectionType) {
		if (!urlsConfigured) {

			String flag10 = ";deviceside=true";
			String flag8 = ";deviceside=true";
			String flag14 = ";deviceside=true";
			// wifi specific, in addition to deviceside:
			if (connectionType == 1) {
				flag10 += ";interface=wifi";
				flag8 += ";interface=wifi";
				flag14 += ";interface=wifi";
			} 
							
			rc10Url += flag10;
			rc8Url  += flag8;
			rc1Url  += flag8;
			rc14Url += flag14;
			rc16Url += flag14;
			rc18Url += flag14;
			
			urlsConfigured = true;
		}
	}
	
	/**
	 * Same scan as extractTag but over responseXml, e.g. a response "<RC>0</RC>" with key RC gives
	 * "0".
	 */
	private String getResponseValue(String key) {
		String r = null;
		if (responseXml != null) {
			int idt = responseXml.indexOf("<"+key+">");
			int idt2 = responseXml.indexOf("</"+key+">");
			if (idt2 > idt) {
				r = responseXml.substring(idt+key.length()+2,idt2); 
			}
		}
		return r;
	}
	
	/**
	 * Disables Expect: 100-continue so the POST body goes out with the headers instead of waiting
	 * for an interim reply; always returns true.
	 */
	private boolean initClient() {
		boolean init_ok = true;

		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUseExpectContinue(params, false);

		httpClient = new DefaultHttpClient(params);
		connectionManager = httpClient.getConnectionManager();

		return init_ok;
	}
	
	/**
	 * Posts requestXml as UTF-8 with an XML content type; if requestXml is null or encoding fails,
	 * the error is printed and an empty body is sent.
	 */
	private HttpPost buildPost() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		HttpPost httpPost = new HttpPost(currentUrl);
		byte[] buffer = null;

		try {
			bos.write(requestXml.getBytes("UTF-8"));
		} catch (Throwable t) {
			t.printStackTrace();
		}

		buffer = bos.toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(buffer);
		try {
			bos.close();
		} catch (Throwable t) { }
		entity.setContentType("text/xml; charset=\"utf-8\"");
		httpPost.setEntity(entity);
		return httpPost;
	}
	
    /**
     * Cancel the Webcomm Request.
     */
    public void cancel() {
    	// Set first so run stops polling and skips the callback even when no post is in flight.
    	aborted = true;
    	
    	// if we have an active POST, abort it and shut down the connection manager
    	// to speed up the cancellation.
    	HttpPost post = activePost;
    	if (post != null) {
    		post.abort();
    		connectionManager.shutdown();
    	}
    }    
    
	/**
	 * Stores the result code and signals the waiting thread to deliver it.
	 * @param rc
	 */
    public void setResultCode(int rc) {
    	resultCode = rc;
    	// 100 is the value run polls for; any code, including 0 or -1, is then delivered.
    	state = 100;
    }    
    
    /**
     * Initialize a new service request string 
     * @param servicePhrase
     */
    public void buildServiceRequest(String servicePhrase) {
		// Request code 1, carrying only the service phrase.
		StringBuffer sb = new StringBuffer()
		.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		.append("<Webcomm>")
		.append("<DvzXmlVers>1.00</DvzXmlVers>")
		.append("<RequestCode>1</RequestCode>")
		.append("<ServiceType>"+servicePhrase+"</ServiceType>")
		.append("</Webcomm>")
		; 
		requestXml = new String(sb);
    }
    
    /**
     * Initialize a new registration request string.
     * @param servicePhrase The service description.
     * @param regFullParam The registration sent in the RgFull field.
     * @param userInfo The user's registration details.
     */
    public void buildRegistrationRequest(String servicePhrase, String regFullParam, UserInfo userInfo) {
    	// Request code 8 with the device language and the UserInfo fields; a null field is
    	// appended by StringBuffer as the text "null".
    	StringBuffer sb = new StringBuffer();
    	// Upper-cases the default locale's language, e.g. "en" becomes "EN".
    	String lang = Locale.getDefault().getLanguage().toUpperCase();
    	
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Webcomm>");
		sb.append("<DvzXmlVers>1.00</DvzXmlVers>");
		sb.append("<RequestCode>8</RequestCode>");
		sb.append("<EchoInput>0</EchoInput>");
		sb.append("<HHLang>");sb.append(lang);sb.append("</HHLang>");
		sb.append("<NoConfEmail></NoConfEmail>");
		sb.append("<WCDSC>");sb.append(servicePhrase);sb.append("</WCDSC>");
		sb.append("<CustIP></CustIP>");
		sb.append("<RqstrIP></RqstrIP>");
		sb.append("<LnkToRgFull></LnkToRgFull>");
		// user registration info:
		sb.append("<UsrFirstName>");sb.append(userInfo.firstName);sb.append("</UsrFirstName>");
		sb.append("<UsrMidInit>");sb.append(userInfo.middleInitial);sb.append("</UsrMidInit>");
		sb.append("<UsrLastName>");sb.append(userInfo.lastName);sb.append("</UsrLastName>");
		sb.append("<UsrCompany>");sb.append(userInfo.company);sb.append("</UsrCompany>");
		
		sb.append("<UsrAdd1>");sb.append(userInfo.address1);sb.append("</UsrAdd1>");
		sb.append("<UsrAdd2>");sb.append(userInfo.address2);sb.append("</UsrAdd2>");
		sb.append("<UsrAdd3></UsrAdd3>");
		sb.append("<UsrAdd4></UsrAdd4>");
		
		sb.append("<UsrCity>");sb.append(userInfo.city);sb.append("</UsrCity>");
		sb.append("<UsrState>");sb.append(userInfo.state);sb.append("</UsrState>");
		sb.append("<UsrZip>");sb.append(userInfo.zip);sb.append("</UsrZip>");
		sb.append("<UsrZipExt></UsrZipExt>");
		sb.append("<UsrCtry></UsrCtry>");
		sb.append("<UsrPhone>");sb.append(userInfo.phone);sb.append("</UsrPhone>");
		sb.append("<UsrFax>");sb.append(userInfo.fax);sb.append("</UsrFax>");
		sb.append("<UsrEmail>");sb.append(userInfo.email);sb.append("</UsrEmail>");
				
		sb.append("<UsrCustType></UsrCustType>");

		sb.append("<UsrPrf3Pt>NA</UsrPrf3Pt>");
		sb.append("<UsrPrfNws>NA</UsrPrfNws>");
		sb.append("<UsrPrfEms>").append(String.valueOf(userInfo.emailPreference)).append("</UsrPrfEms>");

		//misc:
		sb.append("<CustCftoken></CustCftoken>");
		sb.append("<RgFull>");sb.append(regFullParam);sb.append("</RgFull>");
		sb.append("<HWSetup></HWSetup>");
		
		sb.append("<RegiSource>");sb.append(ProductConfig.getWebCode());sb.append("</RegiSource>");
		sb.append("<DupChkIgnoreEmail>Y</DupChkIgnoreEmail>");
		
		// Only request type 2 is marked LITE; type 3, posted to the same URL, sends an empty
		// qualifier.
		if (requestType == 2) {
			sb.append("<RegiSourceQual>LITE</RegiSourceQual>"); 
		} else {
			sb.append("<RegiSourceQual></RegiSourceQual>");
		}
		
		
		sb.append("<ProdInclWith></ProdInclWith>");
		sb.append("<PurForm></PurForm>");
		sb.append("<PurDate></PurDate>");
		sb.append("<PurCity></PurCity>");
		sb.append("<PurState></PurState>");
		sb.append("<PurCtry></PurCtry>");
		sb.append("<HHUID>");sb.append(userInfo.deviceId);sb.append("</HHUID>");
		sb.append("<HHManuf></HHManuf>");
		sb.append("<HHModel>");sb.append(userInfo.deviceModel);sb.append("</HHModel>");
		sb.append("<HHSerial></HHSerial>");
		
		sb.append("<HHOS></HHOS>");
		sb.append("<HHOSVer>");sb.append(userInfo.osVersion);sb.append("</HHOSVer>");
		sb.append("<MPName>");sb.append(userInfo.mpName);sb.append("</MPName>");
		sb.append("</Webcomm>");
		requestXml = new String(sb);
    }    
	
    /**
     * Request code 18 asking the status of one handheld, sent as active with only its id and
     * registration filled.
     */
    public void buildStatusRequest(String servicePhrase, String regString, String hhUid) {
		StringBuffer sb = new StringBuffer()
		.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		.append("<Webcomm>")
		.append("<DvzXmlVers>1.00</DvzXmlVers>")
		.append("<RequestCode>18</RequestCode>")
		
		.append("<EchoInput>0</EchoInput>")
		.append("<WCDSC>"+servicePhrase+"</WCDSC>")
		.append("<CustIP></CustIP>")
		.append("<RqstrIP></RqstrIP>")
		.append("<RgFull>"+regString+"</RgFull>")
		.append("<HHITID></HHITID>")
		.append("<HHIMEI></HHIMEI>")
		.append("<HHUID>"+hhUid+"</HHUID>")
		.append("<HHSerial></HHSerial>")
		.append("<HHStatus>A</HHStatus>")
		.append("<HHLang></HHLang>")
		.append("<HHManufRaw></HHManufRaw>")
		.append("<HHManuf></HHManuf>")
		.append("<HHModelRaw></HHModelRaw>")
		.append("<HHModel></HHModel>")
		.append("<HHOSRaw></HHOSRaw>")
		.append("<HHOS></HHOS>")
		.append("<HHOSVerRaw></HHOSVerRaw>")
		.append("<HHOSVer></HHOSVer>")
		.append("<HHEASVer></HHEASVer>")
		.append("</Webcomm>")
		; 
		requestXml = new String(sb);
    }

    /**
     * Also request code 8, but links to an existing registration through LnkToRgFull and sends
     * only the device id from userInfo.
     */
    public void buildLinkedRegistrationRequest(String servicePhrase, String regString, String regFullParam, boolean isCompanyVal, UserInfo userInfo) {
    	StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Webcomm>");
		sb.append("<DvzXmlVers>1.00</DvzXmlVers>");
		sb.append("<RequestCode>8</RequestCode>");
		sb.append("<EchoInput>0</EchoInput>");
		sb.append("<HHLang></HHLang>");
		sb.append("<NoConfEmail></NoConfEmail>");
		sb.append("<WCDSC>");sb.append(servicePhrase);sb.append("</WCDSC>");
		sb.append("<CustIP></CustIP>");
		sb.append("<RqstrIP></RqstrIP>");
		sb.append("<LnkToRgFull>");sb.append(regString);sb.append("</LnkToRgFull>");
		sb.append("<CustCftoken></CustCftoken>");
		sb.append("<RgFull>");sb.append(regFullParam);sb.append("</RgFull>");
		sb.append("<HWSetup></HWSetup>");
		sb.append("<RegiSource>");sb.append(ProductConfig.getWebCode());sb.append("</RegiSource>");
		sb.append("<RegiSourceQual></RegiSourceQual>");	
		
		sb.append("<ProdInclWith></ProdInclWith>");
		sb.append("<PurForm></PurForm>");
		sb.append("<PurDate></PurDate>");
		sb.append("<PurCity></PurCity>");
		sb.append("<PurState></PurState>");
		sb.append("<PurCtry></PurCtry>");
		sb.append("<HHUID>");sb.append(userInfo.deviceId);sb.append("</HHUID>");
		sb.append("<HHManuf></HHManuf>");
		sb.append("<HHModel></HHModel>");
		sb.append("<HHSerial></HHSerial>");
		
		sb.append("<HHOS></HHOS>");
		sb.append("<HHOSVer></HHOSVer>");
		sb.append("<MPName></MPName>");
		
		// The CompOfLnkTo tag is left out entirely, not sent empty, when isCompanyVal is false.
		if (isCompanyVal) {
			sb.append("<CompOfLnkTo>Y</CompOfLnkTo>");
		} 
		
		sb.append("</Webcomm>");
		requestXml = new String(sb);
    }
    
    /**
     * Request code 16, looking up a registration by its RgFull value.
     */
    public void buildRegisteredLookupRequest(String hhRgFullVal) {
		StringBuffer sb = new StringBuffer()
		.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		.append("<Webcomm>")
		// note: this request uses DvzXmlVer instead of DvzXmlVers
		.append("<DvzXmlVer>1.00</DvzXmlVer>")
		.append("<RequestCode>16</RequestCode>")
		
		.append("<EchoInput>0</EchoInput>")
		.append("<CustIP></CustIP>")
		.append("<RqstrIP></RqstrIP>")
		.append("<RgFull>").append(hhRgFullVal).append("</RgFull>")
		.append("</Webcomm>")
		; 
		requestXml = new String(sb);
    }
			    
    /**
     * Returns true only for HTTP 200 with a readable body, stored in responseXml; any other status
     * leaves responseXml as it was. Any exception, including a null httpClient when initClient has
     * not run, is printed and gives false.
     */
    public boolean sendRequest() {
    	boolean success = false;    	
    	InputStream istream = null;
        HttpResponse httpResponse = null;
        
    	try {
 			HttpPost httpPost = buildPost();
            
            // Published before execute so cancel on another thread can abort this post while it
            // blocks.
            activePost = httpPost;
            // Execute HTTP Post Request 
            
	        httpResponse = httpClient.execute(httpPost);
            
        	// If execute throws, this line is skipped and the post stays referenced.
        	activePost = null;
             
           int retCode = httpResponse.getStatusLine().getStatusCode(); //needed to catch errors
         	
         	if (retCode != HttpStatus.SC_OK) 
         	{
         		success = false;
         	} else { 
         		istream = httpResponse.getEntity().getContent(); 
         		// Reads 256-byte chunks until read returns 0 or -1, decoding each chunk separately
         		// with the platform charset.
         		int read = -1;
         		byte[] dbuf = new byte[256];
         		StringBuffer sb = new StringBuffer();         					
		        // prepare data reader
                while ((read = istream.read(dbuf, 0, dbuf.length)) > 0) {
        	        // until server stops sending data...
        	        // append incoming data to the buffer
                    sb.append(new String(dbuf,0,read));
                }
                responseXml = sb.toString();
         		success = true;
         	}
         	
            
       } catch (Throwable t) {
    	   t.printStackTrace();
       } finally {
           // Once opened, the stream is closed on every path, including when reading throws.
           if (istream != null) {
        	   try {
        		   istream.close();
        	   } catch (Throwable t) {
        		   t.printStackTrace();
        	   }
           }
       }       
        
       return success;
    }
    
    public int getResultCode() {    	
        // Returns -1 when there is no response, no RC tag, or its text is not an integer, e.g.
        // "<RC>abc</RC>" gives -1.
        String tmpStr = getResponseValue("RC");
        int rc = -1;
        
        if (tmpStr != null) {
            try {
            	rc = Integer.parseInt(tmpStr);               
            } catch (NumberFormatException ex) {
            }
        }
        return rc;        
    }
    
    public String getServiceDescription() {    	
        return getResponseValue("WCDSC");
    }    
    
    
    public String getResultMessage() {    	
        return getResponseValue("RCMsg");
    }    
    
    public String getSavedRegistration() {    	
        return getResponseValue("RgFullSaved");
    }
    
    public String getSavedActivationKey() {    	
        return getResponseValue("ActKeySaved");
    }
    
    /**
     * The three counts go through Integer.parseInt, so a missing or non-numeric count tag throws
     * NumberFormatException to the caller.
     */
    public AnswerEntry parseLicenseInfo() {
    	AnswerEntry ae = new AnswerEntry();
    	
    	ae.text = getResponseValue("RgFull");
		ae.hint = getResponseValue("ActKey");
		ae.category = getResponseValue("ProdCode");
		ae.source = getResponseValue("ProdVer");
		ae.level = Integer.parseInt(getResponseValue("NumOfLicUsers"));
		ae.count = Integer.parseInt(getResponseValue("NumOfHHActive"));
		
		ae.weight = Integer.parseInt(getResponseValue("NumOfHH"));
		// One slot per NumOfHH, so zero gives an empty array and the loop is skipped.
		ae.options = new StringFlagPair[ae.weight];
		if (ae.weight > 0) {
			String handheldsXml = getResponseValue("Handhelds");
			int i = 0;
			while (i < ae.weight) {
				// Always reads the first remaining Handheld block, because each pass then cuts
				// everything up to and including the first closing Handheld tag.
				String hhXml = extractTag(handheldsXml,"Handheld");
				ae.options[i] = new StringFlagPair();
				ae.options[i].label = extractTag(hhXml,"HHUID");
				// active or inactive
				ae.options[i].flag = extractTag(hhXml,"HHStatus").equals("A");
				// move to next HH entry:
				handheldsXml = handheldsXml.substring(handheldsXml.indexOf("</Handheld>")+"</Handheld>".length());
				i++;
			}
		}
		return ae;
    }
    
    public String getActionTaken() {    	
        return getResponseValue("ActionTaken");
    }
    
    @Override
    public void run() {

    	// Polls every 500 ms; this thread does no network work and only waits for setResultCode or
    	// cancel from another thread.
    	while (true) {
    		// exit loop if either variable is done:
    		if ((state == 100) || aborted) {
    			break;
    		}
    		try {
    			sleep(500);
    		} catch (InterruptedException e) {
    			// ok, doesn't matter - 1/2 second naps are fine
    		}
    	}
    	// if it wasn't aborted, it should have a valid result code:
    	if (!aborted) {
    		// reset state:
    		state = 0;
    		// The client is created here, after the wait, before the result code is passed to the
    		// callback.
    		initClient();
    		callback.accept(resultCode);
    		aborted = true;
    	}
    }    
}
