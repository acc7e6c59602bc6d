package com.evrovan.plus.model;

/**
 * The app id given to SogouPlus is missing.
 */
public class InvalidAppException extends RuntimeException {
    public InvalidAppException(String message) {
        super(message);
    }
}
