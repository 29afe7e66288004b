/*
 * Requests a block of database keys for a record set and keeps the keys the reply returns. A
 * caller sets the record set ID, starting database key, defined-keys flag, block size and last
 * retrieved key, performs the task, then reads getDatabaseKeys or checks isEndOfCollection. The
 * constructor takes the impart token from the database manager and verifies registration before
 * any request can be built.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.ArrayList;

/**
 * The Acquire task retrieves a block of database keys
 * for a record set.
 */
final class DMSAcquireTask extends DMSTask
{
  private final static int ACQUIRE              = 222;
  public  final static int DEFINED_KEYS_FALSE   = 0;
  public  final static int DEFINED_KEYS_TRUE    = 1;

  public  final static int END_OF_COLLECTION    = 7;

  private int blockSize;
  private long databaseKey;
  private ArrayList<Long> databaseKeys;
  private int definedKeys;
  private final int impartToken;
  private long lastRetrievedDbk;
  private int recordSetID;

  DMSAcquireTask(DMSDatabaseManagerImpl databaseManager)
                 throws DMSException
  {
    // The impart token is captured once here, so every request built by this task carries the
    // token the manager held at construction.
    super(databaseManager.getManagedConnection(), ACQUIRE, false);
    impartToken = databaseManager.getImpartToken();
    // Runs in the constructor, so any DMSException it raises stops the task from being created at
    // all.
    databaseManager.verifyDMRRegistration();
  }

  void buildRequestMessage(RequestMessageExt messageExt)
       throws DMSException
  {
    super.buildRequestMessage(messageExt);
    // These arguments follow the base header in a fixed order that defines the request layout, so
    // reordering or inserting one shifts every value after it.
    messageExt.putIntArg(impartToken);
    messageExt.putIntArg(recordSetID);
    messageExt.putLongArg(databaseKey);
    messageExt.putIntArg(definedKeys);
    messageExt.putIntArg(blockSize);
    messageExt.putLongArg(lastRetrievedDbk);
  }

  ArrayList<Long> getDatabaseKeys()
  {
    // Stays null until a response with status 0 has been processed.
    return databaseKeys;
  }

  boolean isEndOfCollection()
  {
    return (errorCode == END_OF_COLLECTION);
  }

  void processResponseMessage(ResponseMessageExt responseMessageExt)
         throws DMSException
  {
    super.processResponseMessage(responseMessageExt);
    if (getTaskStatus() == 0)
    {
      // The reply body is a key count followed by that many longs, so a count of 3 yields a list
      // of three keys; a nonzero status skips this and leaves the list as it was.
      int numOfKeys = responseMessageExt.getIntArg();
      databaseKeys = new ArrayList<Long>(numOfKeys);
      for (int index = 0; index < numOfKeys; index++)
      {
        Long dataBaseKey = responseMessageExt.getLongArg();
        databaseKeys.add(dataBaseKey);
      }
    }
  }

  void setBlockSize(int blockSize)
  {
    this.blockSize = blockSize;
  }

  void setDatabaseKey(long databaseKey)
  {
    this.databaseKey = databaseKey;
  }

  void setDefinedKeys(int definedKeys)
  {
    this.definedKeys = definedKeys;
  }

  void setLastRetrievedDbk(long lastRetrievedDbk)
  {
    this.lastRetrievedDbk = lastRetrievedDbk;
  }

  void setRecordSetID(int recordSetID)
  {
    this.recordSetID = recordSetID;
  }
}
