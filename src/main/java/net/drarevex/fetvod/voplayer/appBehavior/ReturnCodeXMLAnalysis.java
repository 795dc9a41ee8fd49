/*
 * Builds a list of ReturnCodeItem objects from return-code XML as a SAX handler. An opening RC
 * element creates the current item, and characters collects text into a shared buffer. Each
 * closing field element stores its trimmed text in the current item, chosen by local name. A
 * closing RC appends the item to the list that getReturnCodeItems returns.
 */
package net.drarevex.fetvod.voplayer.appBehavior;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReturnCodeXMLAnalysis extends DefaultHandler{
    private final static String TAG = "ReturnCodeXMLAnalysis";
	private StringBuffer stringBuffer = new StringBuffer();
	private ArrayList<ReturnCodeItem> mReturnCodeItems = new ArrayList<ReturnCodeItem>();
	private ReturnCodeItem mReturnCodeItem = null;
	
    private static final String APP_BEHAVIOR = "AppBehavior";
    private static final String RC = "RC";
    private static final String ERROR_CODE = "ErrorCode";
    private static final String ENABLE = "Enable";
    private static final String ACTION = "Action";
    private static final String DESCRIPTION = "Description";
    
    @Override
    public void endElement(String uri, String localName, String qName)
    		throws SAXException {
    	// The buffer also holds whitespace that follows the previous end tag, so for "<RC>\n
    	// <ErrorCode>5" it reads "\n 5" and trims to "5".
    	String value = stringBuffer.toString().trim();
    	try{
	    	if(localName.equals(RC)){
	    		mReturnCodeItems.add(mReturnCodeItem);
	    		mReturnCodeItem = null;
	    	}else if(localName.equals(ERROR_CODE)){
	    		mReturnCodeItem.setId(CommonFunc.parseNumber(value));
	    	}else if(localName.equals(ENABLE)){
	    		// Text "1" gives true and any other integer gives false; non-numeric text throws a
	    		// NumberFormatException, which this catch does not handle.
	    		mReturnCodeItem.setEnable(Integer.parseInt(value) == 1 ? true : false);
	    	}else if(localName.equals(ACTION)){
	    		mReturnCodeItem.setType(Integer.parseInt(value));
	    	}else if(localName.equals(APP_BEHAVIOR)){
	    		mReturnCodeItem.setAppBehavior(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.valueOf(Integer.parseInt(value)));
	    	}else if(localName.equals(DESCRIPTION)){
	    		mReturnCodeItem.setDescription(value);
	    	}
    	}catch(NullPointerException e){
    		e.printStackTrace();
    		Log.e(TAG, "Fail to set attribute for null pointer, please check.");
    	}
    	
    	stringBuffer.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
    		Attributes attributes) throws SAXException {
    	if(localName.equals(RC)){
    		mReturnCodeItem = new ReturnCodeItem();
    	}
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    	stringBuffer.append(ch, start, length);
    }
    
    public ArrayList<ReturnCodeItem> getReturnCodeItems(){
    	return mReturnCodeItems;
    }
}
