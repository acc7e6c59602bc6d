// Stand-in for the MSA OAID SDK's supplier callback (vendor SDK, not on Maven Central).
package com.bun.supplier;

public interface SupplierListener {
}
