/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

/** A conference the local core hosts: the calls merged into it. */
public class Conference {
    final List<Call> calls = new ArrayList<>();
}
