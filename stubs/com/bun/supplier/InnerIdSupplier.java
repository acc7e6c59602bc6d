// Stand-in for the MSA OAID SDK's internal supplier interface (vendor SDK, not on Maven Central).
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    void shutDown();

    void a(SupplierListener supplierListener);

    String getUDID();

    boolean a();
}
