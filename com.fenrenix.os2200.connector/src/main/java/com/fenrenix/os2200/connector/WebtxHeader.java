/*
 * Builds and reads a fixed 32-character header for TIP Web Path messages: a 6-character
 * transaction code, the interface version character, a 6-digit total length, a 16-character view
 * name and 3 filler characters, followed by the message data. Header fields and string data share
 * one StringBuffer, while byte data lives in a separate ByteBuffer. The setters write fields into
 * the buffer. getBytecode encodes string data, and getBytes joins the header with byte data. Both
 * stamp the version, filler and length just before encoding.
 */
package com.fenrenix.os2200.connector;

import java.nio.ByteBuffer;

import javax.resource.ResourceException;

/**
 * The WebtxHeader object together with the methods "getTrancode" and "getViewname" provides
 * the local TIP program name and host view name of a message in TIP Web Path with INTFVER "2".
 */

public class WebtxHeader {

	/**
	 * Holds header characters at offsets 0 to 31 and string data from DATAPOS onward; its length
	 * must reach DATAPOS before any header field is written.
	 */
	StringBuffer  WebTxStringBuffer;
	ByteBuffer    WebTxByteBuffer;
	static final int TRANCODEPOS      =  0;
	static final int MAXTRANCODESIZE  =  6;
    static final int INTFVERPOS       =  6;
    static final char INTFVER         = '2';
    static final int BUFLENGTHPOS     =  7;
    static final int MAXBUFLENGTHSIZE =  6;
	static final int VIEWNAMEPOS      = 13;
	static final int MAXVIEWNAMESIZE  = 16;
	static final int FILLERPOS        = 29;
	static final int DATAPOS          = 32;
	
    /**
     * Static, so each new header overwrites this limit for all instances with the configured
     * maximum.
     */
    static int MAXDATASIZE;

    protected int datalength = 0;
    /**
     * Byte count of the data in the platform default charset, which the length field reports; it
     * can exceed datalength for multibyte characters.
     */
    protected int databytelength = 0;
    char space = ' ';

    /**
	 * Constructor for the WebtxHeader object
     * @throws ResourceException 
	 */
    protected WebtxHeader() throws ResourceException {
        MAXDATASIZE = com.fenrenix.os2200.connector.OS2200AttributeList.maximumCharacters;
        WebTxStringBuffer = new StringBuffer (DATAPOS + MAXDATASIZE);
        WebTxByteBuffer = ByteBuffer.allocate(MAXDATASIZE);
    }

    /**
     * Set the Trancode field
     * @param trancode
     */
    protected void setTrancode(String trancode){
        // Growing the buffer to header plus current data keeps the setCharAt calls below within
        // its length, even on a fresh buffer of length zero.
        WebTxStringBuffer.setLength(DATAPOS+datalength);
        if (trancode.length() > MAXTRANCODESIZE) {
                throw new IllegalArgumentException("Transaction code or function name must be 6 characters or less");
        }
        // Left-justifies and space-pads, so "AB" becomes "AB" followed by four spaces.
        for (int i=0;i<MAXTRANCODESIZE ;i++ ) {
            if ( i < trancode.length())
                WebTxStringBuffer.setCharAt(TRANCODEPOS+i,trancode.charAt(i));
            else
                WebTxStringBuffer.setCharAt(TRANCODEPOS+i,space);
        }
    }

    /**
     * Set the viewname field
     * @param viewname
     */
    protected void setViewname(String viewname){
        WebTxStringBuffer.setLength(DATAPOS+datalength);
        if (viewname.length() > MAXVIEWNAMESIZE) {
                throw new IllegalArgumentException("View name must be 16 characters or less");
        }
        for (int i=0;i<MAXVIEWNAMESIZE ;i++ ) {
            if ( i < viewname.length())
                WebTxStringBuffer.setCharAt(VIEWNAMEPOS + i,viewname.charAt(i));
            else
                WebTxStringBuffer.setCharAt(VIEWNAMEPOS + i,space);
        }
    }
    /**
     * Transfer and check the maximum message/data
     * @param data
     */
    protected void setData(String data){
        WebTxStringBuffer.setLength(DATAPOS+data.length());
        if (data.length() > MAXDATASIZE) {
                throw new IllegalArgumentException("OS 2200 TIP Connector internal message buffer is not large enough"
                			+" to accommodate transaction message. Increase 'MaximumCharacters' config-property value to "
                			+data.length() +" or more");   
        }
        datalength = data.length();

        for (int i=0;i<datalength ;i++ ) {
            WebTxStringBuffer.setCharAt(DATAPOS + i,data.charAt(i));
        }
        byte[] dataBytes = data.getBytes();
        databytelength = dataBytes.length;
    }

    protected void setData(byte[] txBuffer){
    	
        // Replaces the preallocated buffer with one backed by the caller's array, so later changes
        // to that array show up in getBytes; the string buffer is left untouched.
        WebTxByteBuffer = ByteBuffer.wrap(txBuffer);
        datalength = txBuffer.length;
        databytelength = txBuffer.length;
    }
    
    /**
     * A setter must already have set the buffer length to at least DATAPOS, otherwise setCharAt
     * throws StringIndexOutOfBoundsException.
     */
    protected byte[] getBytecode(){
        WebTxStringBuffer.setCharAt(INTFVERPOS,(char)INTFVER);
        //blank the 3 reserved filler bytes
        for (int j=0;j<3 ;j++ ) {
        	WebTxStringBuffer.setCharAt(FILLERPOS + j,space);
        }
        //write the total length (header plus data) into the buffer length field
        int i;
        // Decimal, left-justified and space-padded in six places: 100 data bytes give "132"
        // followed by three spaces.
        String bufflength = String.valueOf(DATAPOS + databytelength);       
        for (i=0;i<MAXBUFLENGTHSIZE ;i++ ) {
            if ( i < bufflength.length())
                WebTxStringBuffer.setCharAt(BUFLENGTHPOS+i,bufflength.charAt(i));
            else
                WebTxStringBuffer.setCharAt(BUFLENGTHPOS+i,space);
        }
        String WebTxString = WebTxStringBuffer.toString();
        // Header and string data are encoded together in the platform default charset.
        byte[] octetsendbuffer = WebTxString.getBytes();
        return octetsendbuffer;
    }
    protected byte[] getBytes(){

        // Sized from the backing array, which after setData(byte[]) equals the data length.
        byte[] octetsendbuffer = new byte[DATAPOS + WebTxByteBuffer.array().length] ;
        
        WebTxStringBuffer.setCharAt(INTFVERPOS,(char)INTFVER);
        //blank the 3 reserved filler bytes
        for (int j=0;j<3 ;j++ ) {
        	WebTxStringBuffer.setCharAt(FILLERPOS + j,space);
        }
        //write the total length (header plus data) into the buffer length field
        int i;
        String bufflength = String.valueOf(DATAPOS + databytelength);       
        for (i=0;i<MAXBUFLENGTHSIZE ;i++ ) {
            if ( i < bufflength.length())
                WebTxStringBuffer.setCharAt(BUFLENGTHPOS+i,bufflength.charAt(i));
            else
                WebTxStringBuffer.setCharAt(BUFLENGTHPOS+i,space);
        }
        
        // Only the header part of the string buffer is encoded here; the data comes from the byte
        // buffer.
        String WebTxHeaderString = WebTxStringBuffer.substring(0,DATAPOS);
        byte[] header =  WebTxHeaderString.getBytes();
        
        for (i=0; i<header.length; i++) octetsendbuffer[i] = header[i];
        
        for (i=0 ;i<datalength ;i++ ){
        	Byte b = (Byte)WebTxByteBuffer.get(i);
        	octetsendbuffer[i+DATAPOS]=b.byteValue();
        }
        
        return octetsendbuffer;
    }
    /**
     * Returns the transaction code field
     */
    protected String getTrancode(){
        StringBuffer trancode = new StringBuffer();
        WebTxStringBuffer.setLength(DATAPOS+datalength);
        // All six characters are returned, trailing pad spaces included.
        trancode.setLength(MAXTRANCODESIZE);
        for (int i=0;i<MAXTRANCODESIZE ;i++ ) {
            trancode.setCharAt(i,WebTxStringBuffer.charAt(TRANCODEPOS+i));
        }
        return new String(trancode);
    }
    /**
     * Returns the view name field without its leading spaces
     */
    protected String getViewname(){
        StringBuffer viewname = new StringBuffer();
        WebTxStringBuffer.setLength(DATAPOS+datalength);
        int i,j,k;
        // Sets the result length to the characters left from the first non-space; if all sixteen
        // are spaces, the length stays zero, the copy loop does nothing and an empty string is
        // returned.
        for (i=0;i<MAXVIEWNAMESIZE;i++){ // Skip leading spaces
                if(WebTxStringBuffer.charAt(VIEWNAMEPOS+i)!=' '){
                viewname.setLength(MAXVIEWNAMESIZE-i);
                break;
                }
        }
        // Trailing pad spaces are copied too: " VIEW1" padded to sixteen yields "VIEW1" followed
        // by ten spaces.
        for (k=0,j=i;j<MAXVIEWNAMESIZE;j++) viewname.setCharAt(k++,WebTxStringBuffer.charAt(VIEWNAMEPOS+j));

        return new String(viewname);
    }
}
