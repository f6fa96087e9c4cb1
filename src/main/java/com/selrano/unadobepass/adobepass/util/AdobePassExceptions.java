/*
 * Groups the MVPD library's exceptions as nested classes. SigningException and
 * ExtractingPrivateKeyException are unchecked. The sign-in state exceptions are checked, so
 * callers such as MvpdAuthenticator must catch or declare them. AdobePassAuthenticationException
 * wraps another failure together with its message.
 */
package com.selrano.unadobepass.adobepass.util;

/**
 * The MVPD library's exceptions. Signing and key extraction failures are unchecked; the sign-in
 * states are checked.
 */
public final class AdobePassExceptions {
    /**
     * The private constructor makes this a holder only; it is never instantiated.
     */
    private AdobePassExceptions() {
    }

    public static class SigningException extends RuntimeException {
        public SigningException(String message) {
            super(message);
        }

        public SigningException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class ExtractingPrivateKeyException extends RuntimeException {
        public ExtractingPrivateKeyException(String message) {
            super(message);
        }

        public ExtractingPrivateKeyException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Thrown by the provider's initialize when the MVPD list is null or empty.
     */
    public static class InvalidLibraryStateException extends Exception {
        public InvalidLibraryStateException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when a token is requested and no user is signed in.
     */
    public static class NotLoggedInException extends Exception {
        public NotLoggedInException(String message) {
            super(message);
        }
    }

    public static class UninitializedException extends Exception {
        public UninitializedException(String message) {
            super(message);
        }
    }

    /**
     * What listeners' onError receive.
     */
    public static class AdobePassAuthenticationException extends Exception {
        /**
         * fail passes the original exception's message along with the exception as the cause, so
         * the underlying failure stays reachable.
         */
        public AdobePassAuthenticationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
