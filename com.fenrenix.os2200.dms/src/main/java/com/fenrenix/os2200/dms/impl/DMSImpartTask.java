/*
 * Sends an impart request built from subschema settings, keys and flags, and on success keeps the
 * impart token returned in the reply. Callers set the subschema file name, name and timestamp,
 * plus any keys or flags, through the setters before the request is built. getImpartToken returns
 * zero until a reply with status zero has been processed.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSImpartTask extends DMSTask
{
    private static final int IMPART = 200;

    private int fetchWithLock;
    /**
     * Both keys default to empty strings, so they are non-null in the request unless a setter
     * passes null.
     */
    private String impartKey = "";
    private String invokeKey = "";
    private int isTipFile;
    private int queuing;
    private int impartToken;
    private String subschemaFileName;
    private String subschemaName;
    private String subschemaTimestamp;

    /**
     * Unlike the other tasks, this constructor needs no impart token. It seeds fetchWithLock and
     * queuing from the inherited configuration properties, and their setters can override those
     * defaults.
     */
    DMSImpartTask(DMSDatabaseManagerImpl databaseManager)
    {
        super(databaseManager.getManagedConnection(), IMPART, true);

        fetchWithLock = configProperties.getFetchWithLockNum();
        queuing = configProperties.getQueuingNum();
    }

    @Override
    void buildRequestMessage(RequestMessageExt requestMessageExt)
            throws DMSException
    {
        super.buildRequestMessage(requestMessageExt);
        // Argument order forms the request layout: flag, subschema file name, subschema name,
        // invoke key, impart key, timestamp, fetchWithLock, queuing. The three subschema strings
        // are null unless set.
        requestMessageExt.putIntArg(isTipFile);
        requestMessageExt.putASCIIStringArg(subschemaFileName);
        requestMessageExt.putASCIIStringArg(subschemaName);
        requestMessageExt.putASCIIStringArg(invokeKey);
        requestMessageExt.putASCIIStringArg(impartKey);
        requestMessageExt.putASCIIStringArg(subschemaTimestamp);
        requestMessageExt.putIntArg(fetchWithLock);
        requestMessageExt.putIntArg(queuing);
    }

    int getImpartToken()
    {
        return impartToken;
    }

    @Override
    void processResponseMessage(ResponseMessageExt responseMessageExt)
            throws DMSException
    {
        super.processResponseMessage(responseMessageExt);

        if (getTaskStatus() == 0)
        {
            // Read only on status zero; on failure impartToken stays at zero.
            impartToken = responseMessageExt.getIntArg();
        }
    }

    void setFetchWithLock(int fetchWithLock)
    {
        this.fetchWithLock = fetchWithLock;
    }

    void setImpartKey(String impartKey)
    {
        this.impartKey = impartKey;
    }

    void setInvokeKey(String invokeKey)
    {
        this.invokeKey = invokeKey;
    }

    void setIsTipFile(int isTipFile)
    {
        this.isTipFile = isTipFile;
    }

    void setQueuing(int queuing)
    {
        this.queuing = queuing;
    }

    void setSubschemaFileName(String subschemaFileName)
    {
        this.subschemaFileName = subschemaFileName;
    }

    void setSubschemaName(String subschemaName)
    {
        this.subschemaName = subschemaName;
    }

    void setSubschemaTimestamp(String subschemaTimestamp)
    {
        this.subschemaTimestamp = subschemaTimestamp;
    }
}
