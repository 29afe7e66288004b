package com.fenrenix.os2200.connector;

/**
 * This is the class that is used to return data sent by the OS2200 Ejb service.
 * 
 * 
 * 
 *
 */
public class OS2200EjbReturnData implements java.io.Serializable {

	/**
	 * 0 unless a constructor or setRetCode sets it; the record may stay null, so callers should
	 * check it before use.
	 */
	protected		int				retCode = 0;
	protected		OS2200Record	retRecord = null;

	public OS2200EjbReturnData(){
		super();
	}
	
	public OS2200EjbReturnData( int retcode ){
		super();
		retCode = retcode;
	}
	
	public OS2200EjbReturnData( int retcode, OS2200Record retRecord){
		super();
		this.retCode = retcode;
		this.retRecord = retRecord;
	}
	
	public int getRetCode() {
		return this.retCode;
	}
	
	public void setRetCode(int code) {
		this.retCode = code;
	}
	
	public OS2200Record getRecord() {
		return this.retRecord;
	}
	
	public void setRecord(OS2200Record retRecord) {
		this.retRecord = retRecord;
	}
}
