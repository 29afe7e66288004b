/*
 * Builds an ISO 646 variant charset with ten replaced positions, including '@' as É and the
 * backquote as é, along with Ä Ö Å Ü and their lowercase forms. For example, å encodes to 0x7D and
 * byte 0x40 decodes to É, while a plain '@' or '`' is unmappable on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646SE extends ISO646Base {

   // @[\]^`{|}~
   private static final char[][] convertTable = { 
         {(char) (0x40), '\u00C9'}, // '@'  ->  E ACUTE
         {(char) (0x5B), '\u00C4'}, // '['  ->  A DIAERESIS
         {(char) (0x5C), '\u00D6'}, // '\'  ->  O DIAERESIS
         {(char) (0x5D), '\u00C5'}, // ']'  ->  A RING
         {(char) (0x5E), '\u00DC'}, // '^'  ->  U DIAERESIS    
         {(char) (0x60), '\u00E9'}, // '`'  ->  e ACUTE
         {(char) (0x7B), '\u00E4'}, // '{'  ->  a DIAERESIS    
         {(char) (0x7C), '\u00F6'}, // '|'  ->  o DIAERESIS
         {(char) (0x7D), '\u00E5'}, // '}'  ->  a RING
         {(char) (0x7E), '\u00FC'}, // '~'  ->  u DIAERESIS    
   };

   private static final String className = ISO646SE.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646SE() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646SE(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646SE);
   }
}
