/*
 * Builds an ISO 646 variant charset with eight replaced positions: '@' becomes §, the brackets and
 * backslash become Ä Ö Ü, and the braces, bar and tilde become ä ö ü ß. For example, ß encodes to
 * 0x7E and byte 0x7E decodes back to ß, while a plain '~' is unmappable on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646DE extends ISO646Base {

   // @[\]{|}~
   private static final char[][] convertTable = {
         {(char) (0x40), '\u00A7'}, // '@'  ->  SECTION SIGN
         {(char) (0x5B), '\u00C4'}, // '['  ->  A WITH DIAERESIS
         {(char) (0x5C), '\u00D6'}, // '\'  ->  O WITH DIAERESIS
         {(char) (0x5D), '\u00DC'}, // ']'  ->  U WITH DIAERESIS
         {(char) (0x7B), '\u00E4'}, // '{'  ->  a DIAERESIS
         {(char) (0x7C), '\u00F6'}, // '|'  ->  o DIAERESIS
         {(char) (0x7D), '\u00FC'}, // '}'  ->  u DIAERESIS
         {(char) (0x7E), '\u00DF'}, // '~'  ->  sz LIGATURE

   };

   private static final String className = ISO646DE.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646DE() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646DE(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646DE);
   }
}
