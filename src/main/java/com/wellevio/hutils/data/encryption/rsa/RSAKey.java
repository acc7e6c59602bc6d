/*
 * Declares an empty public interface with no methods or constants.
 */
package com.wellevio.hutils.data.encryption.rsa;

public interface RSAKey {
}
