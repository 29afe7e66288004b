/*
 * Builds an ISO 646 variant charset whose six replaced positions, the brackets, backslash, braces
 * and bar, become Ã Ç Õ ã ç õ. For example, ç encodes to 0x7C and byte 0x5B decodes to Ã, while a
 * plain '[' is unmappable on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646PT extends ISO646Base {

   // [\]{|}
   private static final char[][] convertTable = { 
         {(char) (0x5B), '\u00C3'}, // '['  ->  A TILDE 
         {(char) (0x5C), '\u00C7'}, // '\'  ->  C CEDILLA
         {(char) (0x5D), '\u00D5'}, // ']'  ->  O TILDE
         {(char) (0x7B), '\u00E3'}, // '{'  ->  a TILDE
         {(char) (0x7C), '\u00E7'}, // '|'  ->  c CEDILLA
         {(char) (0x7D), '\u00F5'}, // '}'  ->  o TILDE   
   };

   private static final String className = ISO646PT.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646PT() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646PT(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646PT);
   }
}
