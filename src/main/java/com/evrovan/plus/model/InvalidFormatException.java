package com.evrovan.plus.model;

/**
 * An event handed to SogouPlus is not in a form that can be reported.
 */
public class InvalidFormatException extends RuntimeException {
    public InvalidFormatException(String message) {
        super(message);
    }
}
