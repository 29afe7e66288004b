/*
 * Builds an ISO 646 variant charset with eight replaced positions covering # @ [ \ ] { | }. The
 * characters ^ ` and ~ remain plain ASCII. For example, ñ encodes to 0x7C and byte 0x5C decodes to
 * Ñ, while a plain '|' is unmappable on encode.
 */
package com.fenrenix.os2200.charset;

import java.nio.charset.Charset;

public final class ISO646ES extends ISO646Base {
   // # @ [\]{|}
   private static final char[][] convertTable = {
         {(char) (0x23), '\u00A3'}, // '#'  ->  POUND SIGN
         {(char) (0x40), '\u00A7'}, // '@'  ->  SECTION SIGN
         {(char) (0x5B), '\u00A1'}, // '['  ->  ! INVERTED
         {(char) (0x5C), '\u00D1'}, // '\'  ->  N TILDE
         {(char) (0x5D), '\u00BF'}, // ']'  ->  ? INVERTED
         {(char) (0x7B), '\u00B0'}, // '{'  ->  DEGREE
         {(char) (0x7C), '\u00F1'}, // '|'  ->  n TILDE
         {(char) (0x7D), '\u00E7'}, // '}'  ->  c CEDILLA
   };

   private static final String className = ISO646ES.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public ISO646ES() {
      super(names.canonical, names.aliases, convertTable);
   }

   public ISO646ES(String canon, String[] aliases) {
      super(canon, aliases, convertTable);
   }

   /**
    * True only for instances of this class.
    */
   public boolean contains(Charset cs) {
      return (cs instanceof ISO646ES);
   }
}
