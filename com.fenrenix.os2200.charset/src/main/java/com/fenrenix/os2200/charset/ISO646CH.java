/*
 * Builds an ISO 646 variant charset from a twelve-entry table that replaces # @ [ \ ] ^ _ ` { | }
 * ~ with accented letters, so only the other printable ASCII characters pass through unchanged.
 * For example, byte 0x23 decodes to ù and ù encodes back to 0x23, while encoding a plain '#' or
 * '_' is reported as unmappable.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646CH extends ISO646Base {
   // # @ [\]^_`{|}~
   private static final char[][] convertTable = {
         {(char) (0x23), '\u00F9'}, // '#'  ->  u GRAVE
         {(char) (0x40), '\u00E0'}, // '@'  ->  a GRAVE
         {(char) (0x5B), '\u00E9'}, // '['  ->  e ACUTE
         {(char) (0x5C), '\u00E7'}, // '\'  ->  c CEDILLA
         {(char) (0x5D), '\u00EA'}, // ']'  ->  e CIRCUMFLEX
         {(char) (0x5E), '\u00EE'}, // '^'  ->  i CIRCUMFLEX
         {(char) (0x5F), '\u00E8'}, // '_'  ->  e GRAVE
         {(char) (0x60), '\u00F4'}, // '`'  ->  o CIRCUMFLEX
         {(char) (0x7B), '\u00E4'}, // '{'  ->  a DIAERESIS
         {(char) (0x7C), '\u00F6'}, // '|'  ->  o DIAERESIS
         {(char) (0x7D), '\u00FC'}, // '}'  ->  u DIAERESIS
         {(char) (0x7E), '\u00FB'}, // '~'  ->  u CIRCUMFLEX
   };

   private static final String className = ISO646CH.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646CH() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646CH(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646CH);
   }
}
