/*
 * An empty final class with no fields or methods.
 */
package com.evrovan.xiaop_android.set;

public final class SetConstants {
}
