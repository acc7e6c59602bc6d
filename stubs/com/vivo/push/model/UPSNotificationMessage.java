// Stand-in for the vivo push SDK's notification message (vendor SDK, not on Maven Central).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
