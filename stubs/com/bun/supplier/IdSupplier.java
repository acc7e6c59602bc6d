// Stand-in for the MSA (Mobile Security Alliance) OAID SDK's supplier interface (vendor SDK, not on Maven Central).
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
