/*
 * Builds an ISO 646 variant charset with eight replaced positions, one of which maps back into
 * ASCII: byte 0x5D decodes to '|'. Because 0x7C is not replaced, both 0x5D and 0x7C decode to '|',
 * and encoding '|' always gives 0x5D. A plain ']' is unmappable on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646NL extends ISO646Base {
   // # @ [\]{}~
   private static final char[][] convertTable = { {(char) (0x23), '\u00A3'}, // '#'  ->  POUND SIGN
         {(char) (0x40), '\u00BE'}, // '@'  ->  3 QUARTERS
         {(char) (0x5b), '\u00FF'}, // '['  ->  y DIAERESIS 
         {(char) (0x5c), '\u00BD'}, // '\'  ->  1 HALF
         {(char) (0x5d), '\u007C'}, // ']'  ->  | VERTICAL
         {(char) (0x7b), '\u00A8'}, // '{'  ->  DIAERESIS
         {(char) (0x7d), '\u00BC'}, // '}'  ->  1 QUARTER
         {(char) (0x7e), '\u00B4'}, // '~'  ->  ACUTE
   };

   private static final String className = ISO646NL.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646NL() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646NL(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646NL);
   }
}
