package com.fenrenix.os2200.charset;

/**
 * Unchecked, so parse failures propagate through callers that do not declare it.
 */
public class InvalidCharacterMappingException extends RuntimeException {

   private static final long serialVersionUID = 742489422141215563L;

   /**
    * Default constructor
    */
   public InvalidCharacterMappingException() {
      super();
   }

   /**
    * @param message detailed message
    */
   public InvalidCharacterMappingException(String message) {
      super(message);
   }

   /**
    * @param cause Throwable that caused the error
    */
   public InvalidCharacterMappingException(Throwable cause) {
      super(cause);
   }

   /**
    * @param message detailed message
    * @param cause Throwable that caused the error
    */
   public InvalidCharacterMappingException(String message, Throwable cause) {
      super(message, cause);
   }
}
