// Stand-in for a meeting-room screen's Bluetooth presence (a device): the beacon by which phones nearby find
// the room's screen (standin/screen/MeetingRoomScreen) to cast to, as NearByManager.MeetingRoomDeviceListener
// reads it: a NearbyTag whose 20-byte id is 00 00 00 12, then the room's bytes, ending in the screen's
// 6-byte device id (pddvid), which the server's answer for the id carries on to the cast.
package standin.device;

public class MeetingRoomBeacon extends NearbyTag {
    public MeetingRoomBeacon(String address, String name, String screenId, int rssi) {
        super(address, name, "00000012" + "0".repeat(20) + screenId, rssi);
    }
}
