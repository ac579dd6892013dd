/*
 * Immutable address and port pair that identifies a saved server. Two pairs are equal when the
 * ports match exactly and the addresses match ignoring case.
 */
package com.drabefen.fastmeetingcloud.model.login;

public class ServerParam {

    public final String mServerAddress;
    public final String mServerPort;

    public ServerParam(String serverAddress, String serverPort) {
        mServerAddress = serverAddress;
        mServerPort = serverPort;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ServerParam) {
            ServerParam temp = (ServerParam) o;

            if (mServerAddress.equalsIgnoreCase(temp.mServerAddress) && mServerPort.equals(temp.mServerPort)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return caseInsensitiveHash(mServerAddress) + mServerPort.hashCode();
    }

    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding each character through upper and then lower case matches what
            // equalsIgnoreCase compares, so "Host" and "host" with the same port hash alike.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        return "ServerParam{" +
                "mServerAddress='" + mServerAddress + '\'' +
                ", mServerPort='" + mServerPort + '\'' +
                '}';
    }
}
