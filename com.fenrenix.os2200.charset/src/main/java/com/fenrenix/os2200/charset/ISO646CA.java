/*
 * Builds an ISO 646 variant charset from a ten-entry table that swaps @ [ \ ] ^ ` { | } ~ for
 * accented lowercase letters. With ISO646Base, byte 0x40 decodes to à and à encodes to 0x40, while
 * a plain '@' becomes unmappable on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646CA extends ISO646Base {
   // @[\]^`{|}~
   private static final char[][] convertTable = {
         {(char) (0x40), '\u00E0'}, // '@'  ->  a  GRAVE
         {(char) (0x5B), '\u00E2'}, // '['  ->  a  CIRCUMFLEX
         {(char) (0x5C), '\u00E7'}, // '\'  ->  c  CEDILLA
         {(char) (0x5D), '\u00EA'}, // ']'  ->  e  CIRCUMFLEX
         {(char) (0x5E), '\u00EE'}, // '^'  ->  i  CIRCUMFLEX
         {(char) (0x60), '\u00F4'}, // '`'  ->  o  CIRCUMFLEX
         {(char) (0x7B), '\u00E9'}, // '{'  -> e ACUTE
         {(char) (0x7C), '\u00F9'}, // '|'  -> u GRAVE
         {(char) (0x7D), '\u00E8'}, // '}'  -> e GRAVE
         {(char) (0x7E), '\u00FB'}, // '~'  -> u CIRCUMFLEX     
   };

   private static final String className = ISO646CA.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646CA() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646CA(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * Only another instance of this exact class counts; US-ASCII and the other variants give false.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646CA);
   }
}
