package com.fenrenix.os2200.dms.impl;

/**
 * The meta data of a managed connection. Meta data is not supported (see
 * DMSAbstractManagedConnection.getMetaData), so this type only names its field.
 */
final class DMSManagedConnectionMetaDataImpl {
}
