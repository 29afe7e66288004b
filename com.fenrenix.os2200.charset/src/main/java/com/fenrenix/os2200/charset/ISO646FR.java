/*
 * Builds an ISO 646 variant charset with nine replaced positions. The table is not in byte order,
 * but ISO646Base scans it linearly and each byte appears once, so the order does not change
 * results. For example, é encodes to 0x7B, byte 0x7E decodes to ¨, and a plain '{' is unmappable
 * on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646FR extends ISO646Base {
   // { } @ | # [ \ ] ~
   private static final char[][] convertTable = { {(char) (0x7b), '\u00E9'}, // '{'  ->  e ACUTE
         {(char) (0x7d), '\u00E8'}, // '}'  ->  e GRAVE
         {(char) (0x40), '\u00E0'}, // '@'  ->  a GRAVE
         {(char) (0x7c), '\u00F9'}, // '|'  ->  u GRAVE    
         {(char) (0x23), '\u00A3'}, // '#'  ->  POUND SIGN
         {(char) (0x5b), '\u00B0'}, // '['  ->  DEGREE
         {(char) (0x5c), '\u00E7'}, // '\'  ->  c CEDILLA
         {(char) (0x5d), '\u00A7'}, // ']'  ->  SECTION SIGN
         {(char) (0x7e), '\u00A8'}, // '~'  ->  DIAERESIS
   };

   private static final String className = ISO646FR.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646FR() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646FR(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646FR);
   }
}
