// Stand-in for the AWS SDK's com.amazonaws.AmazonClientException (the base of every error the
// Cognito user pool reports to its handlers). Plain RuntimeException: message and cause.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
