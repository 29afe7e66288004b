package com.fenrenix.os2200.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Single-byte national ISO 646 variant: bytes map to the char with the same value unless the
 * subclass table lists a replacement.
 */
public abstract class ISO646Base extends Charset {

    /**
     * Each row is {byte value, Unicode char}; the decoder matches on column 0 and the encoder
     * matches on column 1.
     */
    private final char[][] convertTable;

    public ISO646Base(String canon, String[] aliases, char[][] convertTable) {

        super(canon, aliases);

        this.convertTable = convertTable;
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new Decoder(this);
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new Encoder(this);
    }

    // ------------------------------------------------------------------------
    //
    private class Decoder extends CharsetDecoder {

        public Decoder(Charset charset) {
            super(charset, 1.0f, 1.0f);
        }

        @Override
        protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {

            while (in.hasRemaining()) {

                byte b = in.get();

                char c = (char) (b & 0xFF); // default conversion

                // if needed convert c to a special ISO646 character
                for (int j = 0; j < convertTable.length; j++) {
                    if (b == convertTable[j][0]) {
                        c = convertTable[j][1];
                        break;
                    }
                }

                // The byte has already been read, so on a full output buffer it is stepped back to
                // be retried on the next call.
                if (out.hasRemaining()) {
                    out.put(c);
                }
                else {
                    // leave the unconverted byte in the input
                    in.position(in.position() - 1);
                    return CoderResult.OVERFLOW;
                }
            }

            return CoderResult.UNDERFLOW;
        }

    } // end of class Decoder

    // ------------------------------------------------------------------------
    //
    private class Encoder extends CharsetEncoder {

        public Encoder(Charset charset) {
            // Unmappable characters are replaced by 0x5F.
            super(charset, 1.0f, 1.0f, new byte[]{(byte) (0x5F)});  // '_'
        }

        @Override
        protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {

            while (in.hasRemaining()) {

                char c = (char) in.get();

                byte b = (byte) c;  // default conversion
                // a char above 0x7F or at a position the variant gives away has no byte of its own
                boolean mapped = c < 0x80;

                // if needed convert c to a special ISO646 character
                for (int i = 0; i < convertTable.length; i++) {
                    if (c == convertTable[i][1]) {
                        b = (byte) convertTable[i][0];
                        mapped = true;
                        break;
                    }
                    if (c == convertTable[i][0]) {
                        mapped = false;
                    }
                }

                if (!mapped) {
                    // leave the unmappable char in the input
                    in.position(in.position() - 1);
                    return CoderResult.unmappableForLength(1);
                }

                if (out.hasRemaining()) {
                    out.put(b);
                }
                else {
                    // leave the unconverted char in the input
                    in.position(in.position() - 1);
                    return CoderResult.OVERFLOW;
                }
            }

            return CoderResult.UNDERFLOW;
        }
    } // end of class Encoder

} // end of class ISO646Base
