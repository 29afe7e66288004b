/*
 * Builds an ISO 646 variant charset that replaces only the six bracket, backslash, brace and bar
 * positions with Æ Ø Å æ ø å. For example, ø encodes to 0x7C and byte 0x5D decodes to Å, while a
 * plain '|' is unmappable on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646NO extends ISO646Base {

   // [\]{|}
   private static final char[][] convertTable = { 
         {(char) (0x5B), '\u00C6'}, // '['  ->  AE 
         {(char) (0x5C), '\u00D8'}, // '\'  ->  O slash
         {(char) (0x5D), '\u00C5'}, // ']'  ->  A ring
         {(char) (0x7B), '\u00E6'}, // '{'  ->  ae
         {(char) (0x7C), '\u00F8'}, // '|'  ->  o slash
         {(char) (0x7D), '\u00E5'}, // '}'  ->  a ring    
   };

   private static final String className = ISO646NO.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646NO() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646NO(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646NO);
   }
}
