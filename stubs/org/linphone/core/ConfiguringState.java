/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

public enum ConfiguringState { Successful, Failed, Skipped }
