// Stand-in for the MSA OAID SDK's result listener (vendor SDK, not on Maven Central).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
