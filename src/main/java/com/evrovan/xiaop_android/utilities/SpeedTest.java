/*
 * Declares an empty public class with no fields or methods.
 */
package com.evrovan.xiaop_android.utilities;

public class SpeedTest {
}
