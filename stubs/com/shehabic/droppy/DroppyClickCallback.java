// Stand-in for the modified Droppy popup menu (com.shehabic.droppy) that the tree was built against;
// the Droppy on Maven Central (0.6.0) lacks most of the members the callers use. Written from the
// app's callers. Told which entry was tapped.
package com.shehabic.droppy;

public interface DroppyClickCallback extends DroppyClickCallbackInterface {
}
