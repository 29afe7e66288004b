package com.fenrenix.os2200.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * FileCopy - Provides static methods for copying files
 */
public class FileCopy {
    /**
     * fromFile - Source file name
     */
    private static File fromFile;
    /**
     * toFile - Destination file name
     */
    private static File toFile;
    /**
     * flag - A indicator whether to proceed with copying 
     */
    private static boolean flag;
    /**
     * Copies from one filename to another.
     *
     * @param fromFileName The name of the file to copy from
     * @param toFileName   The name of the file to copy to
     *
     * @exception IOException if one or more error occurs
     */
    public static void copy(String fromFileName, String toFileName) throws IOException {
        
    	//Create file objects passed as inputs
        fromFile = new File(fromFileName);
        // Source and destination are kept in static fields, so concurrent copy calls overwrite
        // each other's files.
        toFile = new File(toFileName);
       
        //Validate source and destination files
        flag = validateFile(fromFile,"Source"); //$NON-NLS-1$
        // This result replaces the source result; copying proceeds or stops only on the
        // destination check, and a bad source has already thrown by then.
        flag =validateFile(toFile,"Destination"); //$NON-NLS-1$
        
        //If valid proceed to copy
        if(flag){
        	// Returns quietly without copying when the user declines the overwrite.
        	copyFile();
        }
        
        
    } //-- copy
    
    
    /**
     * Validate the files
     *
     * @param file The name of the file to validate
     * @param type The file type
     *
     * @return Success if copy should proceed, false if copy to be halted
     *
     * @exception IOException if one or more error occurs
     */
    private static boolean validateFile(File file, String type) throws IOException{
      
    	// Source checks throw rather than return false, so a missing, non-file or unreadable
    	// source aborts copy with an IOException.
    	if(type.equalsIgnoreCase("Source")){ //$NON-NLS-1$
    		

           // Verify that the source exists
           if (!file.exists()) {
              throw new IOException(Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("msg.file.cannot.be.found")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
           } //-- if 

           // Verify that the source is a file
           if (!file.isFile()) {
              throw new IOException(
                 Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("msg.cannot.copy")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
           } //-- if 

          

           // Verify that the source is readable
           if (!file.canRead()) {
              throw new IOException(
                 Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("msg.unreadable")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
           } //-- if  
    	}     

       // If the destination exists, make sure it is a writeable file and ask
       // the user if it should be overwritten.
       if (file.exists() && type.equalsIgnoreCase("Destination")) { //$NON-NLS-1$
           
           // Verify that the destination is writable
           if (!file.canWrite()) {
        	   throw new IOException(
                       Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("FileCopy_unwriteable"));   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$                
           } //-- if 
           // Ask the user whether to overwrite the destination.
           boolean response= MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("FileCopy_16"),Messages.getString("FileCopy_17")+file); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          
           if(response){
        	   return true;
           }else{
        	   return false;
           }
        }
       return true;
    }  
    
    /**
     * Copy the file
     *
     * @exception IOException if one or more error occurs
     */
    private static void copyFile() throws IOException{
    	// Streams start as null so the finally block closes only those actually opened, e.g. the
    	// input when the output cannot be created.
    	FileInputStream from = null;
        FileOutputStream to = null;
        try {
           from = new FileInputStream(fromFile);
           to = new FileOutputStream(toFile);
           // Copies in 4096-byte chunks, writing only the bytesRead filled by each read.
           byte[] buffer = new byte[4096]; // -- 4 Kilobytes
           int bytesRead;
           while ((bytesRead = from.read(buffer)) != -1) {
              to.write(buffer, 0, bytesRead);
           } 
        } finally {
           if (from != null) {
              try {
                 // Close failures are printed, not thrown, so they never hide an exception from
                 // the copy loop.
                 from.close();
              } catch (IOException e) {
                 e.printStackTrace();
              }
           }
           if (to != null) {
              try {
                 to.close();
              } catch (IOException e) {
                 e.printStackTrace();
              }
           }
        } //-- finally 
    }
} //-- FileCopy
