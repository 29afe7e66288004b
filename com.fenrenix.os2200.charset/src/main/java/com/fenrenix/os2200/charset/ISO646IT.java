/*
 * Builds an ISO 646 variant charset with ten replaced positions: # @ [ \ ] ` { | } ~ become £, §,
 * °, ç and accented vowels. For example, è encodes to 0x7D and byte 0x60 decodes to ù, while a
 * plain '}' is unmappable on encode. The ^ character stays plain ASCII.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646IT extends ISO646Base {

   // # @ [\]`{|}~
   private static final char[][] convertTable = {{(char) (0x23), '\u00A3'}, // '#'  ->  POUND SIGN
         {(char) (0x40), '\u00A7'}, // '@'  ->  SECTION SIGN   
         {(char) (0x5B), '\u00B0'}, // '['  ->  DEGREE SIGN   
         {(char) (0x5C), '\u00E7'}, // '\'  ->  c CEDILLA    
         {(char) (0x5D), '\u00E9'}, // ']'  ->  e ACUTE   
         {(char) (0x60), '\u00F9'}, // '`'  ->  u GRAVE    
         {(char) (0x7B), '\u00E0'}, // '{'  ->  a GRAVE    
         {(char) (0x7C), '\u00F2'}, // '|'  ->  o GRAVE    
         {(char) (0x7D), '\u00E8'}, // '}'  ->  e GRAVE    
         {(char) (0x7E), '\u00EC'}, // '~'  ->  i GRAVE    
   };

   private static final String className = ISO646IT.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646IT() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646IT(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646IT);
   }
}
