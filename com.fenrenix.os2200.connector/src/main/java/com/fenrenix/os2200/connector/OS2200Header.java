/*
 * Converts a fixed 72-character message header to and from its nine fields. The string constructor
 * checks the length, and parse then slices the fields at fixed offsets. The field constructor
 * zero-pads status and byte length on the left. unparse then right-pads every field with spaces
 * through addField, rejects any field that is too long, and joins them into headerStr. Padded
 * values are written back to the fields, so the getters return the padded form and toString
 * returns the whole header string.
 */
package com.fenrenix.os2200.connector;

public class OS2200Header {
	/**
	 * After either constructor completes, each field holds exactly its width from the table below.
	 */
	private String headerStr = "";
	private String pktID     = "";
	private String intfLevel = "";
	private String status    = "";
	private String inputType = "";
	private String outputType= "";
	private String beanName  = "";
	private String beanType  = "";
	private String byteLen   = "";
	private String filler    = "";

	/**
	 * The layout is contiguous: each start is the previous start plus its size, e.g. beanName
	 * 16+36 = beanType 52, and the last field ends at 66+6 = 72, equal to HEADER_SIZE.
	 */
	private final static int pktID_start     = 0;
	private final static int intfLevel_start = 4;
	private final static int status_start    = 5;
	private final static int inputType_start = 8;
	private final static int outputType_start= 12;
	private final static int beanName_start  = 16;
	private final static int beanType_start  = 52;
	private final static int byteLen_start   = 56;
	private final static int filler_start    = 66;
	private final static int pktID_size      = 4;
	private final static int intfLevel_size  = 1;
	private final static int status_size     = 3;
	private final static int inputType_size  = 4;
	private final static int outputType_size = 4;
	private final static int beanName_size   = 36;
	private final static int beanType_size   = 4;
	private final static int byteLen_size    = 10;
	private final static int filler_size     = 6;

	/**
	 * Each text constant is four characters or one, matching the widths of the pktID, type and
	 * interface-level fields; REMOTE keeps a trailing space to reach four.
	 */
	public  final static String  HEADER_ID  = "TIPJ";
	public  final static int     HEADER_SIZE= 72; 
	public  final static String  VERSION1   = "1";
	public  final static String  VERSION2   = "2";
	public  final static String  CHAR        = "CHAR";
	public  final static String  BYTE       = "BYTE";
	public  final static String  REMOTE     = "REM ";
	public  final static String  EJB2       = "EJB2";
	public  final static String  EJB3       = "EJB3";
	public  final static String  POJO       = "POJO";

	public  final static int ERR_OK                           = 0;
	public  final static int ERR_PKTID                        = 1;
	public  final static int ERR_INFLEVEL                     = 2;
	public  final static int ERR_INPUTTYPE                    = 3;
	public  final static int ERR_OUTPUTTYPE                   = 4;
	public  final static int ERR_BEANTYPE                     = 5;
	public  final static int ERR_OS2200HeaderException_Request= 6;
	public  final static int ERR_EJBException                 = 7;
	public  final static int ERR_InterruptedIOException       = 8;
	public  final static int ERR_SocketException              = 9;
	public  final static int ERR_IOException                  = 10;
	public  final static int ERR_CreateException              = 11;
	public  final static int ERR_NamingException              = 12;
	public  final static int ERR_RemoteException              = 13;
	public  final static int ERR_ClassCastException           = 14;
	public  final static int ERR_OS2200HeaderException_Response= 15;
	public  final static int ERR_Exception                    = 16;

	/**
	 * A null argument fails with NullPointerException at the length call, and any length other
	 * than 72 throws with the length and input in the message.
	 */
	public OS2200Header(String inHeaderStr) throws OS2200HeaderException {
	    int len = inHeaderStr.length();
	    if (len != HEADER_SIZE) {
	        String msg = "Invalid size for input header string.  Length = " + len + " Input = >" + inHeaderStr + "<";
	        throw new OS2200HeaderException(msg);
	    } else {
        	    headerStr = inHeaderStr;
        	    parse();
	    }
	}

	public OS2200Header(String inPktID,
						String inIntfLevel,
			  		 	String inStatus,
						String inInputType,
						String inOutputType,
						String inBeanName,
						String inBeanType,
						String inByteLen) throws OS2200HeaderException {

		String  outStatus, outByteLen;
		int     len;
		StringBuffer temp;

        pktID      = inPktID;
        intfLevel  = inIntfLevel;
        status     = inStatus;
        inputType  = inInputType;
        outputType = inOutputType;
        beanName   = inBeanName;
        beanType   = inBeanType;
        // Pads status on the left with zeros to three characters, e.g. "7" becomes "007"; a longer
        // value is kept here and addField later rejects it.
        len        = status_size - inStatus.length();
        if (len > 0) {
		 	temp = createFilledStringBuffer(len,'0');
    	 	outStatus = temp.toString() + inStatus;
		} else {
			outStatus = inStatus;
		}
		// Trimming after padding turns an all-blank status such as "   " into an empty string,
		// which is then replaced by "000"; an empty input already became "000" through padding.
		outStatus = outStatus.trim();
		if (outStatus.length() == 0) {// Don't allow nulls in the status
       		outStatus = new String("000");
		}	
		status  = outStatus;
        // Byte length gets the same left zero-padding to ten characters, e.g. "120" becomes
        // "0000000120", but it is not trimmed.
        len = byteLen_size - inByteLen.length();
        if (len > 0) {
			temp = createFilledStringBuffer(len,'0');
	   	 	outByteLen = temp.toString() + inByteLen;
		} else {
			outByteLen = inByteLen;
		}
        byteLen = outByteLen;
        temp = createFilledStringBuffer(filler_size,' ');
        filler = temp.toString();
        // Must run last, after every field is set, because it builds headerStr from the fields and
        // throws if any field exceeds its width.
        unparse();
	}

	/**
	 * Appends the field right-padded with spaces to maxLen, e.g. beanType "EJB" becomes "EJB ". A
	 * longer value throws, and a value of exact length is appended unchanged.
	 */
	private StringBuffer addField(StringBuffer buf, String fieldName, String field, int maxLen) throws OS2200HeaderException {
   		String setString = field;
	    int    len;

	    len = field.length();
   	    if (len > maxLen) {
        	String msg = "Invalid size for field " + fieldName + ".  value: >" + field + "< size: " + len;
	        throw new OS2200HeaderException(msg);
	    } else if (len < maxLen) {
 	        StringBuffer temp = createFilledStringBuffer(maxLen - len,' ');
	        setString = field + temp.toString();
		    // The padded value is stored back only when fieldName exactly matches one of these
		    // literals, so the names that unparse passes must be spelled the same way.
		    if (fieldName.compareTo("pktID") == 0) {
		    	pktID = setString;
		    }
		    if (fieldName.compareTo("intfLevel") == 0) {
		    	intfLevel = setString;
		    }
		    if (fieldName.compareTo("status") == 0) {
		    	status = setString;
		    }
		    if (fieldName.compareTo("inputType") == 0) {
		    	inputType = setString;
		    }
		    if (fieldName.compareTo("outputType") == 0) {
		    	outputType = setString;
		    }
		    if (fieldName.compareTo("beanName") == 0) {
		    	beanName = setString;
		    }
		    if (fieldName.compareTo("beanType") == 0) {
		    	beanType = setString;
		    }
		    if (fieldName.compareTo("byteLen") == 0) {
		    	byteLen = setString;
		    }
		    if (fieldName.compareTo("filler") == 0) {
		    	filler = setString;
		    }
        }
	    buf.append(setString);
	    return buf;
	}

	private StringBuffer createFilledStringBuffer(int len, char filler) {
		StringBuffer buf = new StringBuffer(len);

		for (int i = 0; i < len; i++) {
			buf.append(filler);
		}
		return buf;
	}

	public String getBeanName() {
		return beanName;
	}

	public String getBeanType() {
		return beanType;
	}

	public String getByteLen() {
		return byteLen;
	}

	public String getFiller() {
		return filler;
	}

	public String getHeaderStr() {
		return headerStr;
	}

	public String getInputType() {
		return inputType;
	}

	public String getIntfLevel() {
		return intfLevel;
	}

	public String getOutputType() {
		return outputType;
	}

	public String getPktID() {
		return pktID;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Each substring runs from start to start plus size, and the length check in the constructor
	 * keeps all of them in range.
	 */
	private void parse() {
		pktID      = headerStr.substring(pktID_start    , pktID_size     + pktID_start);
		intfLevel  = headerStr.substring(intfLevel_start, intfLevel_size + intfLevel_start);
		status     = headerStr.substring(status_start   , status_size    + status_start);
		// Only exactly three blanks become "000"; a partly blank status such as " 12" stays as it
		// is.
		if (status.equals("   ")) {
       		status = new String("000");
		}
		inputType  = headerStr.substring(inputType_start, inputType_size + inputType_start);		
		outputType = headerStr.substring(outputType_start, outputType_size + outputType_start);		
		beanName   = headerStr.substring(beanName_start, beanName_size   + beanName_start);
		beanType   = headerStr.substring(beanType_start, beanType_size   + beanType_start);
		byteLen    = headerStr.substring(byteLen_start, byteLen_size    + byteLen_start);
		filler     = headerStr.substring(filler_start);
	}

	public String toString() {
		return getHeaderStr();
	}

	/**
	 * Fields are appended in layout order, which places each one at the offset that parse reads it
	 * from.
	 */
	private void unparse() throws OS2200HeaderException {
		StringBuffer buf = new StringBuffer(HEADER_SIZE);

		buf = addField(buf, "pktID",     pktID,     pktID_size);
		buf = addField(buf, "intfLevel", intfLevel, intfLevel_size);
		buf = addField(buf, "status",    status,    status_size);
		buf = addField(buf, "inputType", inputType, inputType_size);
		buf = addField(buf, "outputType",outputType,outputType_size);
		buf = addField(buf, "beanName",  beanName,  beanName_size);
		buf = addField(buf, "beanType",  beanType,  beanType_size);
		buf = addField(buf, "byteLen",   byteLen,   byteLen_size);
		buf = addField(buf, "filler",    filler,    filler_size);
		headerStr = buf.toString();
	}
}
