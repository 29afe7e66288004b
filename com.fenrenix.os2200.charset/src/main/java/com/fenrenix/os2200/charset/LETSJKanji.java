package com.fenrenix.os2200.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Two-byte Kanji form of LETSJ; it reuses the letsjKanjiIn and letsjOut tables from LETSJ.
 */
public class LETSJKanji extends LETSJ {

   private static final String className = LETSJKanji.class.getSimpleName();
   private static final Provider.NameSet names = Provider.getNames(className);

   public LETSJKanji() {
      super(names.canonical, names.aliases);
   }

   public boolean contains(Charset cs) {
      return (cs instanceof LETSJKanji);
   }

   public CharsetDecoder newDecoder() {
      return new Decoder(this);
   }

   public CharsetEncoder newEncoder() {
      return new Encoder(this);
   }

   // ------------------------------------------------------------------------
   //
   private static class Decoder extends CharsetDecoder {
      
      /**
       * A value of -1 means no first byte is held; it persists across calls until implReset.
       */
      int underByte = -1;  // under-construction decoded byte

      public Decoder(Charset charset) {
         super(charset, 0.5f, 1.0f);
      }

      /**
       * Every character takes two bytes; a first byte left at the end of the input is kept in
       * underByte and paired with the first byte of the next call.
       */
      protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {

         int bytesLeft = in.remaining();
         int spaceLeft = out.remaining();

         for (;;) {
            if (underByte < 0) { // no under-construction char
               if (bytesLeft == 0) {
                  return CoderResult.UNDERFLOW;
               }
               underByte = in.get() & 0xff; // get first byte
               --bytesLeft;
            }
            // Checked after taking the first byte, which remains held in underByte for the retry.
            if (spaceLeft == 0) {
               return CoderResult.OVERFLOW;
            }

            if (bytesLeft == 0) { // need one more byte
               return CoderResult.UNDERFLOW;
            }

            int next = in.get() & 0xff;
            --bytesLeft;

            // The sequences 0x93 0xF1 and 0x93 0x70 are reported as malformed input; the first byte
            // is already consumed, so only the second byte is left at the position and reported.
            if (underByte == 0x93 && (next == 0xf1 || next == 0x70)) {
               underByte = -1;
               in.position(in.position() - 1);
               return CoderResult.malformedForLength(1);
            }

            // concat two bytes to get char-value within Kanji area            
            char ch = letsjKanjiIn[underByte].charAt(next);
            out.put(ch);

            underByte = -1; // no under-construction char - for next loop
            --spaceLeft;
         }
      }

      protected void implReset() {

         underByte = -1;
      }
   } // end of class Decoder

   // ------------------------------------------------------------------------
   //
   private static class Encoder extends CharsetEncoder {

      /**
       * A value of -1 means no byte is waiting; otherwise this second byte is written first on the
       * next call.
       */
      int outByte1 = -1; // 2nd byte of 2-byte-sequence - overflow
      int pendingChar = -1; // char not yet converted - overflow

      public Encoder(Charset charset) {
         super(charset, 2.0f, 2.0f, new byte[]{(byte) (0x5F)});  // '_'
      }

      /**
       * Each char becomes two bytes. If the buffer fills between them, the second byte is carried
       * over in outByte1 so it is never lost.
       */
      protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {

         int inRemaining = in.remaining();
         int outRemaining = out.remaining();

         for (;;) {

            if (outByte1 >= 0) { // pending byte from the previous call
               if (outRemaining == 0) {
                  return CoderResult.OVERFLOW;
               }
               out.put((byte) outByte1);
               --outRemaining;
               outByte1 = -1;  // byte no longer in overflow state
            }

            int inChar;
            if (pendingChar >= 0) { // under-construction char for output
               inChar = pendingChar;
               pendingChar = -1;  // char no longer in under-construction state
            }
            else {  // get a new char for conversion
               if (inRemaining == 0) {
                  return CoderResult.UNDERFLOW;
               }
               inChar = in.get();
               --inRemaining;
            }

            // The high byte of the char selects a table row, and the low byte times two gives the
            // position of the byte pair, so U+4E00 reads letsjOut[0x4E] at positions 0 and 1.
            StringBuilder sb = letsjOut[inChar >> 8];
            int i = (inChar & 0xff) * 2;         // -- out byte-value now
            int ch0 = sb.charAt(i);                 // out, 1st byte of 2-b-seq for conversion
            int ch1 = sb.charAt(i + 1);             // out, 2nd byte of 2-b-seq

            // The value 0x100 is not a byte; it marks a char with no encoding.
            if (ch1 == '\u0100') {
               in.position(in.position() - 1);
               return CoderResult.unmappableForLength(1);
            }

            if (outRemaining == 0) {
               pendingChar = inChar; // inChar in under-construction state
               return CoderResult.OVERFLOW;
            }
            out.put((byte) ch0);                // put the 1st byte to buffer
            if (--outRemaining == 0) {
               outByte1 = ch1;                  // 2nd byte is now in overflow state
               return CoderResult.OVERFLOW;
            }
            out.put((byte) ch1);                // put the 2nd byte to buffer
            outRemaining--;
         }
      }

      protected void implReset() {

         pendingChar = -1;
         outByte1 = -1;
      }
   } // end of class Encoder

} // end of class LETSJKanji
