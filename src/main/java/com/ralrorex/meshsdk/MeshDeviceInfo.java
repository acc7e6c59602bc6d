/*
 * Describes one device found during scanning and lets the manager merge repeated sightings of it.
 * Equality is by serial-number content, change detection looks only at the address, and the copy
 * overloads fill fields from a stored record or from a parsed mesh or print scan response.
 */
package com.ralrorex.meshsdk;

import com.ralrorex.meshsdk.command.mesh.MeshReceiveCommandScanResponse;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandScanResponse;

public class MeshDeviceInfo {

    public int meshCode;
    public byte[] sn;
    public int netId;
    public int groupId;
    public int address;
    public int nodeType;
    public int appType;
    public byte[] srcData;
    public int rssi;


    /**
     * Array fields are assigned by reference, so after this call this object and the source share
     * the same sn and srcData arrays.
     */
    public MeshDeviceInfo copy(MeshDeviceInfo meshDeviceInfo) {
        this.meshCode = meshDeviceInfo.meshCode;
        this.sn = meshDeviceInfo.sn;
        this.netId = meshDeviceInfo.netId;
        this.groupId = meshDeviceInfo.groupId;
        this.address = meshDeviceInfo.address;
        this.nodeType = meshDeviceInfo.nodeType;
        this.appType = meshDeviceInfo.appType;
        this.srcData = meshDeviceInfo.srcData;
        this.rssi = meshDeviceInfo.rssi;
        return this;
    }

    /**
     * rssi is not taken from the response and keeps whatever value this object already had.
     */
    public MeshDeviceInfo copy(MeshReceiveCommandScanResponse meshReceiveCommandScanResponse) {
        this.meshCode = meshReceiveCommandScanResponse.meshCode;
        this.sn = meshReceiveCommandScanResponse.sn;
        this.netId = meshReceiveCommandScanResponse.netId;
        this.groupId = meshReceiveCommandScanResponse.groupId;
        this.address = meshReceiveCommandScanResponse.address;
        this.nodeType = meshReceiveCommandScanResponse.nodeType;
        this.appType = meshReceiveCommandScanResponse.appType;
        this.srcData = meshReceiveCommandScanResponse.srcData;
        return this;
    }

    /**
     * Only meshCode, sn and srcData are set; the network, group, address, type and rssi fields
     * keep their previous values.
     */
    public MeshDeviceInfo copy(PrintfReceiveCommandScanResponse scanResponse) {
        this.meshCode = scanResponse.meshCode;
        this.sn = scanResponse.sn;
        this.srcData = scanResponse.srcData;
        return this;
    }

    /**
     * True only when the addresses differ; MeshManager uses this to decide whether a repeated
     * device counts as an update, so a change in rssi or in any other field alone is not reported.
     */
    public boolean change(MeshDeviceInfo meshDeviceInfo) {
        return this.address != meshDeviceInfo.address;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // Two records are equal when both serial numbers are non-null and have the same length and
        // bytes; if either sn is null the result is false, even when comparing an object with
        // itself.
        if (obj instanceof MeshDeviceInfo) {
            MeshDeviceInfo other = (MeshDeviceInfo) obj;
            byte[] sn1 = other.sn;
            byte[] sn = this.sn;
            if (sn != null && sn1 != null) {
                if (sn.length == sn1.length) {
                    for (int i = 0; i < sn.length; i++) {
                        if (sn[i] != sn1[i]) {
                            return false;
                        }
                    }
                    equal = true;
                }
            }

        } else {
            equal = super.equals(obj);
        }
        return equal;
    }

}
