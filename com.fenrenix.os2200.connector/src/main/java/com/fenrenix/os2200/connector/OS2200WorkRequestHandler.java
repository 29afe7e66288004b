/*
 * Serves one inbound socket connection per instance as a resource-adapter Work item. The
 * constructor sets the read timeout and takes the socket streams. run() then reads a fixed 72-byte
 * header, checks its fields, reads the body whose length the header announces, looks up the named
 * bean by name, calls it and writes a header plus the bean's record back. The active flag gates
 * each phase of run(). Most failures send a coded error reply through createErrorMsg and call
 * stop(), which clears the flag and closes the socket, so the later phases are skipped.
 */
package com.fenrenix.os2200.connector;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.logging.Level;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.spi.work.Work;
import javax.rmi.PortableRemoteObject;

/**
 * Handles an inbound socket request and forwards it to the target EJB.
 */
public class OS2200WorkRequestHandler implements Work {
  /**
   * Set true only at the end of the constructor and cleared by stop() or release(). run() tests it
   * before each phase, so clearing it skips every remaining phase.
   */
  private boolean active = false;

  /**
   * Raw socket input; both the header and the body are read from it under the timeout set in the
   * constructor.
   */
  private InputStream breader;

  /**
   * Raw socket output, used for error replies and for BYTE payloads.
   */
  private OutputStream bwriter;
  
  /**
   * Character writer over the same socket output, using the platform default charset; it carries
   * response headers and CHAR bodies.
   */
  private BufferedWriter writer;

  private Socket socket;

  /**
   * Number supplied by the caller; it appears only in log messages.
   */
  private long requestNum;

  private static final String className = "OS2200WorkRequestHandler";

  /**
   * Constructor for an OS2200WorkRequestHandler object.
   * @param socket socket
   * @param rc request number
   * @throws SocketException An SocketException is thrown if the 'receive timeout' value is invalid or there if a RuntimeException.
   * @throws IOException
   */
  public OS2200WorkRequestHandler(Socket socket, long rc) throws SocketException, IOException {
    this.socket = socket;
    requestNum = rc;
    // Set before any read so a blocked read in run() throws SocketTimeoutException, an
    // InterruptedIOException, instead of waiting indefinitely; run() reports that as error code 8.
    this.socket.setSoTimeout(OS2200AttributeList.requestSocketTO);
    bwriter = this.socket.getOutputStream();
    breader = this.socket.getInputStream();
    writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
    // Reached only if every socket call above succeeded; otherwise the constructor throws and no
    // handler exists.
    active = true;
    OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "Constructor invoked:  Created new RequestHandler number: " + requestNum);
  }
  
  /**
   * Release
   */
  public void release() {
    // Clearing the flag first makes a concurrently running run() skip its later phases, and
    // closing the socket makes a blocked read fail.
    active = false;
    try {
      socket.close();
    } catch (IOException e) {
      e.printStackTrace();
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "release", "Unable to close socket connection to the client." + e.getMessage());
    }
  }
  
  /**
   * Is active.
   * @return active.
   */
  public synchronized boolean isActive() {
    return active;
  }

  private static boolean hasForeignNamingScheme(String name) {
    int colon = name.indexOf(':');
    int slash = name.indexOf('/');
    if (colon <= 0 || (slash != -1 && slash < colon)) {
      return false;
    }
    return !name.substring(0, colon).equals("java");
  }

  /**
   * Builds a reply header with status set to the error code, CHAR types and empty bean fields,
   * then writes header and text to the raw stream. Every exception is only logged, so callers
   * always go on to stop().
   */
  private void createErrorMsg(int errorCode, String s) {
    try {
      // byteLen counts the 72-byte header plus the text, so code 8 with a 40-character text gives
      // status "8" and byteLen "112".
      OS2200Header header = new OS2200Header("TIPJ", "2", new Integer(errorCode).toString().trim(), "CHAR", "CHAR", "", "", Integer.toString(s.length() + 72));
      String h = header.toString();
      int size = h.length() + s.length();
      OS2200ResourceAdapter.logEvent(Level.FINE, className, "createErrorMsg", "Response message (" + size + " bytes): >" + h + s + "<");
      bwriter.write((header+s).getBytes());
      bwriter.flush();
    } catch (OS2200HeaderException e) {
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "createErrorMsg", "OS2200HeaderException thrown. Unable to create error message to send back to client. " + e.getMessage());
    } catch (IOException e) {
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "createErrorMsg", "IOException thrown. Unable to send error message to the client. " + e.getMessage());
    } catch (Exception e) {
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "createErrorMsg", "Exception thrown. Unable to send error message to the client. " + e.getMessage());
    }
  }

  /**
   * Reads the request from the socket, calls the target EJB and sends the response back to the client.
   */
  public void run() {
    OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Entered run(): RequestHandler number = " + requestNum);

    char[] message = (char[]) null;
    byte[] bmessage = (byte[]) null;
    OS2200EjbReturnData data = new OS2200EjbReturnData();
    OS2200Header requestHeader = null;

    if (active) {
      OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Reading in request header.");
      try {
        // The header has a fixed size of 72 bytes; the body length comes from its byteLen field.
        byte[] bheader = new byte[72];
        int charsRead = 0;
        int charsToRead = 72;
        int i = 0;
        // read may return fewer bytes than asked, so the offset and remainder are advanced until
        // all 72 arrive. For example, reads of 30 and then 42 bytes.
        while (charsRead < 72) {
          i++;
          int temp = breader.read(bheader, charsRead, charsToRead);
          if (temp == -1) {
            // End of stream on the very first read means the client sent nothing. It is thrown as
            // InterruptedIOException so it is reported with the timeout code 8. End of stream
            // after part of the header gives code 10 instead.
            if (i == 1) {
              charsRead = -1;
              throw new InterruptedIOException("No bytes read on socket connection");
            }
            throw new IOException("Connection closed before the complete request header was read");
          }
          else {
            charsRead = charsRead + temp;
            charsToRead = charsToRead - temp;
          }
        }
        // Decoded with the default charset. The two checks below compare fixed positions: the
        // packet ID in characters 0 to 3 and the interface level in character 4.
        String headerString = new String(bheader);
        // After an error reply and stop(), execution still falls through to the parse below.
        // Because active is now false, the body, call and reply phases are skipped.
        if (headerString.substring(0, 4).compareTo("TIPJ") != 0) {
          OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "RequestHandler number =" + requestNum + ": Invalid pktID. ID should be >" + "TIPJ" + "< but is >" + headerString.substring(0, 4) + "<");
          createErrorMsg(1, "Invalid pktID. ID should be >TIPJ< but is >" + headerString.substring(0, 4) + "<");
          this.stop();
        }
        if (headerString.substring(4, 5).compareTo("2") != 0) {
          OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "RequestHandler number = " + requestNum + ": Invalid intfLevel.  Should be >" + "2" + "< but is >" + headerString.substring(4, 5) + "<");
          createErrorMsg(2, "Invalid intfLevel.  Should be >2< but is >"  + headerString.substring(4, 5) + "<");
          this.stop();
        }
        // Full parse of the header. A parse failure raises OS2200HeaderException, reported as code
        // 6.
        requestHeader = new OS2200Header(new String(bheader));
        OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "RequestHandler number = " + requestNum + "\n ..OS2200Header Data: \n" + "pktID        : >" + requestHeader.getPktID() + "<\n" + "intfLevel    : >" + requestHeader.getIntfLevel() + "<\n" + "status       : >" + requestHeader.getStatus() + "<\n" + "inputType    : >" + requestHeader.getInputType() + "<\n" + "outputType   : >" + requestHeader.getOutputType() + "<\n" + "beanName     : >" + requestHeader.getBeanName() + "<\n" + "beanType     : >" + requestHeader.getBeanType() + "<\n" + "byteLen      : >" + requestHeader.getByteLen() + "<\n" + "filler       : >" + requestHeader.getFiller() + "<\n");
      } catch (OS2200HeaderException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "OS2200HeaderException thrown. Unable to parse OS2200Header. Sending an error back to the client and stopping. Exception is: " + e.getMessage());
        createErrorMsg(6, "Unable to parse OS2200Header. " + e.getMessage());
        this.stop();
      } catch (InterruptedIOException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "InterruptedIOException thrown. Socket connection to client has timed out.  Sending an error back to the client and stopping. Exception is: " + e.getMessage());
        createErrorMsg(8, "Socket connection timed out. " + e.getMessage());
        this.stop();
      } catch (SocketException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "SocketException thrown. Socket connection to the client has failed. Stopping. Exception is: " + e.getMessage());
        createErrorMsg(9, "SocketException thrown. " + e.getMessage());
        this.stop();
      } catch (IOException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "IOException thrown. Socket connection to the client has failed. Stopping. Exception is: " + e.getMessage());
        createErrorMsg(10, "IOException thrown. " + e.getMessage());
        this.stop();
      } catch (Exception e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "Exception thrown. Stopping. Exception is: " + e.getMessage());
        createErrorMsg(16, "Exception thrown. " + e.getMessage());
        this.stop();
      }
    }

    // no header could be read; the error has already been reported
    if (requestHeader == null) {
      return;
    }

    // check the validity of the header items.
    String beanName = requestHeader.getBeanName().trim();
    // Types are upper-cased, so lower-case values are accepted. beanType is not trimmed, so "REM "
    // keeps its trailing space as a valid four-character value.
    String input = requestHeader.getInputType().toUpperCase();
    String output = requestHeader.getOutputType().toUpperCase();
    String beanType = requestHeader.getBeanType().toUpperCase();

    // These checks run even when an earlier step has already called stop(); the active flag only
    // gates the later phases.
    if ((input.compareTo("CHAR") != 0) && (input.compareTo("BYTE") != 0)) {
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "Invalid value for inputType field in OS2200Header request to target EJB " + beanName + ". inputType = " + input + ".");
      createErrorMsg(3, "Invalid value for inputType field in OS2200Header request to target EJB " + beanName + ". inputType = " + input + ".");
      this.stop();
    }

    if ((output.compareTo("CHAR") != 0) && (output.compareTo("BYTE") != 0)) {
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "Invalid value for outputType field in OS2200Header request to target EJB " + beanName + ". outputType = " + output + ".");
      createErrorMsg(4, "Invalid value for outputType field in OS2200Header request to target EJB " + beanName + ". outputtType = " + output + ".");
      this.stop();
    }

    if ((beanType.compareTo("REM ") != 0) && (beanType.compareTo("EJB2") != 0) && (beanType.compareTo("EJB3") != 0) && (beanType.compareTo("POJO") != 0)) {
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "Invalid value for the beanType field in the OS2200Header request to target EJB " + beanName + "." + " beanType = " + beanType + ".");
      createErrorMsg(5, "Invalid value for the beanType field in the OS2200Header request to target EJB " + beanName + "." + " beanType = " + beanType + ".");
      this.stop();
    }

    if (active) {
      OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Reading in client request message.");
      try {
      // byteLen includes the 72-byte header, so the body length is byteLen minus 72. For example,
      // "172" means 100 body bytes.
      int msgLen = new Integer(requestHeader.getByteLen().trim()).intValue();
      msgLen = msgLen - 72;
      // A negative length is reported as an IOException with code 10. Zero is allowed: the buffers
      // get size 0, the loop is skipped and bmessage is empty.
      if (msgLen < 0) {
        throw new IOException("Invalid byteLen in OS2200Header: " + requestHeader.getByteLen().trim());
      }
      // the buffer grows with the data actually received rather than the announced length
      ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(msgLen, 8192));
      // Reads are at most 8192 bytes each. A 20000-byte body arrives in reads of up to 8192, 8192
      // and 3616 bytes, appended to received in order.
      byte[] chunk = new byte[Math.min(msgLen, 8192)];
      int charsToRead = msgLen;
      // Ends only when the announced length has been read. End of stream earlier throws an
      // IOException, reported as code 10.
      while (charsToRead > 0) {
        int temp = breader.read(chunk, 0, Math.min(chunk.length, charsToRead));
        if (temp == -1) {
          throw new IOException("Connection closed before the complete request message was read");
        }
        received.write(chunk, 0, temp);
        charsToRead = charsToRead - temp;
      }
      bmessage = received.toByteArray();
      } catch (InterruptedIOException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "InterruptedIOException thrown. Socket connection to client has timed out.  Sending an error back to the client and stopping. Exception is: " + e.getMessage());
        createErrorMsg(8, "Socket connection timed out. " + e.getMessage());
        this.stop();
      } catch (IOException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "IOException thrown. Socket connection to the client has failed. Stopping. Exception is: " + e.getMessage());
        createErrorMsg(10, "IOException thrown. " + e.getMessage());
        this.stop();
      }
    }

    if (active) {
      OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Calling the target EJB.");
      try {
        Context naming = new InitialContext();
        // The body length is recomputed here; it only sizes the OS2200Xoctet buffer, which setData
        // then replaces with bmessage.
        int msgLen = new Integer(requestHeader.getByteLen().trim()).intValue();
        msgLen = msgLen - 72;
        OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", beanName + " is of bean type " + beanType);
        // Names with a scheme other than "java" are rejected before lookup and reported as
        // NamingException code 12. Plain names and "java:" names go to the InitialContext.
        if (hasForeignNamingScheme(beanName)) {
          throw new NamingException("Unsupported naming scheme in bean name: " + beanName);
        }
        Object o = naming.lookup(beanName);
        // REM and EJB2 beans are reached through a home interface whose create() may throw
        // CreateException (code 11). EJB3 and POJO beans are narrowed directly from the lookup
        // result. A failed narrow surfaces as ClassCastException, code 14.
        if ((beanType.compareTo("REM ") == 0) || (beanType.compareTo("EJB2") == 0)) {
          OS2200EjbRemoteHome home = (OS2200EjbRemoteHome) PortableRemoteObject.narrow(o, OS2200EjbRemoteHome.class);
          OS2200EjbRemoteObject remote = (OS2200EjbRemoteObject) PortableRemoteObject.narrow(home.create(), OS2200EjbRemoteObject.class);
          OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Created EJB remote object");
          // CHAR input is passed as a String decoded with the default charset; BYTE input is
          // passed as the raw bytes wrapped in an OS2200Xoctet.
          if (input.compareTo("CHAR") == 0) {
            OS2200Request inRecord = new OS2200Request();
            inRecord.setData(new String(bmessage));
            data = remote.os2200EjbService(inRecord);
          } else {
            OS2200Xoctet binRecord = new OS2200Xoctet(msgLen);
            binRecord.setData(bmessage);
            data = remote.os2200EjbService(binRecord);
          }
        } else if (beanType.compareTo("EJB3") == 0) {
          OS2200Ejb3RemoteObject remote = (OS2200Ejb3RemoteObject) PortableRemoteObject.narrow(o, OS2200Ejb3RemoteObject.class);
          OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Created EJB3 remote object");
          if (input.compareTo("CHAR") == 0) {
            OS2200Request inRecord = new OS2200Request();
            inRecord.setData(new String(bmessage));
            data = remote.os2200EjbService(inRecord);
          } else {
            OS2200Xoctet binRecord = new OS2200Xoctet(msgLen);
            binRecord.setData(bmessage);
            data = remote.os2200EjbService(binRecord);
          }
        } else if (beanType.compareTo("POJO") == 0) {
          OS2200PojoRemoteObject remote = (OS2200PojoRemoteObject) PortableRemoteObject.narrow(o, OS2200PojoRemoteObject.class);
          OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Created POJO remote object");
          if (input.compareTo("CHAR") == 0) {
            OS2200Request inRecord = new OS2200Request();
            inRecord.setData(new String(bmessage));
            data = remote.os2200EjbService(inRecord);
          } else {
            OS2200Xoctet binRecord = new OS2200Xoctet(msgLen);
            binRecord.setData(bmessage);
            data = remote.os2200EjbService(binRecord);
          }
        }
      } catch (CreateException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "CreateException thrown. Unable to create an instance of the target EJB: " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        createErrorMsg(11, "CreateException thrown. Unable to create an instance of the target EJB: " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        this.stop();
      } catch (NamingException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "NamingException thrown. Unable to find the target EJB: " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        createErrorMsg(12, "NamingException thrown. Unable to find the target EJB: " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        this.stop();
      } catch (RemoteException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "RemoteException thrown. Unable to send data to the target EJB: " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        createErrorMsg(13, "RemoteException thrown. Unable to send data to the target EJB: " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        this.stop();
      } catch (ClassCastException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "ClassCastException thrown in target EJB lookup. " + e.getMessage());
        createErrorMsg(14, "ClassCastException thrown in target EJB lookup. " + e.getMessage());
        this.stop();
      } catch (EJBException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "EJBException thrown by target EJB. " + e.getMessage());
        createErrorMsg(7, "EJBException thrown by target EJB. " + e.getMessage());
        this.stop();
      } catch (Exception e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "Exception thrown. " + e.getMessage());
        createErrorMsg(16, "Exception thrown. " + e.getMessage());
        this.stop();
      }
    }

    if (active) {
      OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Sending response back to client.");
      try {
        // The returned record is cast to the type that matches outputType, so the bean must return
        // an OS2200Request for CHAR and an OS2200Xoctet for BYTE.
        OS2200Record outRecord = data.getRecord();
        int temp = 0;
        // Response byteLen is the record length plus the 72-byte header. A 50-unit CHAR record
        // gives "122".
        if (output.compareTo("CHAR") == 0) {
          temp = ((OS2200Request) outRecord).getLength() + 72;
        }
        if (output.compareTo("BYTE") == 0) {
          temp = ((OS2200Xoctet) outRecord).getLength() + 72;
        }
        // The bean's return code goes into the status field. The request's types, trimmed bean
        // name and bean type are echoed back.
        OS2200Header responseHeader = new OS2200Header("TIPJ", "2", new Integer(data.getRetCode()).toString().trim(), requestHeader.getInputType(), requestHeader.getOutputType(), requestHeader.getBeanName().trim(), requestHeader.getBeanType(), new Integer(temp).toString());
        if (output.compareTo("CHAR") == 0) {
          // For CHAR, the header and the data go out in a single write through the character
          // writer.
          writer.write(responseHeader + ((OS2200Request) outRecord).getData());
          writer.flush();
        }
        if (output.compareTo("BYTE") == 0) {
          // For BYTE, the writer is flushed before the raw bytes are written. Both wrap the same
          // socket output, so this order puts the header on the wire ahead of the payload.
          writer.write(responseHeader.toString());
          writer.flush();
          bwriter.write(((OS2200Xoctet) outRecord).getData());
          bwriter.flush();
        }
      } catch (OS2200HeaderException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "OS2200HeaderException thrown. Unable to create response header for return from EJB" + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        createErrorMsg(15, "OS2200HeaderException thrown. Unable to create response header for return from EJB " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        this.stop();
      } catch (IOException e) {
        e.printStackTrace();
        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "IOException thrown. Unable to write response to client for EJB " + requestHeader.getBeanName().trim() + ". " + e.getMessage());
        this.stop();
      }
    }
    // Even after a successful reply, stop() runs, so each completed request closes its socket.
    if (active) {
      this.stop();
    }
  }

  /**
   * Synchronized with isActive(). Clears the flag, then closes the socket. A close failure is only
   * logged, and the flag stays false either way.
   */
  public synchronized void stop() {
    active = false;
    try {
      OS2200ResourceAdapter.logEvent(Level.FINE, className, "stop", "Closing socket connection to client.");
      socket.close();
    } catch (IOException e) {
      e.printStackTrace();
      OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "stop", "IOException thrown. Unable to close socket connection to the client." + e.getMessage());
    }
  }
}
