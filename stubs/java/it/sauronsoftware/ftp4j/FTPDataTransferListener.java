// Stand-in for the ftp4j FTP client (it.sauronsoftware.ftp4j): hears how a transfer goes.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    /** length: the bytes moved since the last call. */
    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
