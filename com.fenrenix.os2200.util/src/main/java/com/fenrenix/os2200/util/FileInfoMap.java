/*
 * Keeps FileInfo records in a synchronized HashMap keyed by the upper-cased cache file name, so
 * lookups ignore letter case. Every access also locks on the map itself.
 */
package com.fenrenix.os2200.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class exists to encapsulate thread safety for data retrieval. It will
 * provide for synchronized access to the FileInfo objects.
 * 
 **/
public class FileInfoMap implements Serializable {
  private static final long serialVersionUID = -9198900114431531441L;

  private Map<String, FileInfo> fileInfoMap = Collections.synchronizedMap(new HashMap<String, FileInfo>());

  void add(final String localCacheFile, final FileInfo fileInfo) {
    synchronized(fileInfoMap) {
      // Upper-casing the key makes "a.dat" and "A.DAT" share one entry, so a later add replaces
      // the earlier FileInfo.
      fileInfoMap.put(localCacheFile.toUpperCase(),fileInfo);
    }
  }

  public FileInfo get(final String localCacheFile) {
    Collections.synchronizedMap(fileInfoMap);
	synchronized(fileInfoMap) {
     // Tries the upper-cased name first and falls back to the name exactly as given only when that
     // finds nothing.
     if(fileInfoMap.get(localCacheFile.toUpperCase()) == null) {
	   return fileInfoMap.get(localCacheFile); 
     } else {
	   return fileInfoMap.get(localCacheFile.toUpperCase());
     }
    }
  }

  public Collection<FileInfo> getAll() {
	Collections.synchronizedMap(fileInfoMap);
	synchronized(fileInfoMap) {
      // Copies the values while holding the lock, so callers can iterate the result without
      // further locking.
      return new ArrayList<FileInfo>(fileInfoMap.values());
	}
  }
}
