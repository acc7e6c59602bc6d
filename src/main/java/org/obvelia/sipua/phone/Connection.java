package org.obvelia.sipua.phone;

/**
 * The remote party of the current call: the SIP address called or calling.
 */
public class Connection {

    private String address;

    public Connection() {
    }

    public Connection(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
