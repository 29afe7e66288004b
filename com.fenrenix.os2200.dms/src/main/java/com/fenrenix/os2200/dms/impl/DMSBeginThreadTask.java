/*
 * Builds the begin-thread request for a managed connection: the base header followed by the user
 * ID as an ASCII string, then the access type, recovery option and thread-reuse values as ints.
 * Callers set these four values before performing the task.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSBeginThreadTask extends DMSTask
{
  /*
   * DMSS message type numbers
   */
  private final static int BEGIN_THREAD         = 40;
  
  /*
   * Member variables
   */
  private int    accessType;
  private int    recoveryOption;
  private int    threadReuse;
  private String userID;

  DMSBeginThreadTask(DMSAbstractManagedConnection managedConnection)
  {
    super(managedConnection, BEGIN_THREAD, true);
  }

  void buildRequestMessage(RequestMessageExt messageExt)
       throws DMSException
  {
    super.buildRequestMessage(messageExt);
    // The order of these arguments defines the request layout; any int field left unset is sent as
    // 0.
    messageExt.putASCIIStringArg(userID);
    messageExt.putIntArg(accessType);
    messageExt.putIntArg(recoveryOption);
    messageExt.putIntArg(threadReuse);
  }

  void setAccessType(int accessType)
  {
    this.accessType = accessType;
  }

  void setRecoveryOption(int recoveryOption)
  {
    this.recoveryOption = recoveryOption;
  }

  void setThreadReuse(int threadReuse)
  {
    this.threadReuse = threadReuse;
  }

  void setUserID(String userID)
  {
    this.userID = userID;
  }
}
