/*
 * Builds the smallest variant: only '#' is swapped for £, so byte 0x23 decodes to £, a plain '#'
 * is unmappable on encode, and every other char below 0x80 passes through unchanged.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646GB extends ISO646Base {
   // #
   private static final char[][] convertTable = {
         {(char) (0x23), '\u00A3'}, // '#'  ->  POUND SIGN
   };

   private static final String className = ISO646GB.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646GB() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646GB(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   public boolean contains(Charset cs) {
      return (cs instanceof ISO646GB);
   }
}
