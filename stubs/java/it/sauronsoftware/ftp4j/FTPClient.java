// Stand-in for the ftp4j FTP client (it.sauronsoftware.ftp4j): hands each call on to commons-net's
// FTPClient (passive mode, binary uploads).
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTPClient {

    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

    /** Connects to port 21 and returns the server's welcome lines. */
    public String[] connect(String host) throws IOException, FTPException {
        client.connect(host);
        if (!org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(client.getReplyCode())) {
            FTPException e = refused();
            client.disconnect();
            throw e;
        }
        return client.getReplyStrings();
    }

    public void login(String username, String password) throws IOException, FTPException {
        if (!client.login(username, password)) {
            throw refused();
        }
        client.enterLocalPassiveMode();
    }

    public void changeDirectory(String path) throws IOException, FTPException {
        if (!client.changeWorkingDirectory(path)) {
            throw refused();
        }
    }

    public void createDirectory(String directoryName) throws IOException, FTPException {
        if (!client.makeDirectory(directoryName)) {
            throw refused();
        }
    }

    /**
     * This stub checks no reply code after the listing, so a listing the server refuses raises no
     * FTPException here, while ftp4j's list() throws one.
     */
    public FTPFile[] list() throws IOException {
        org.apache.commons.net.ftp.FTPFile[] files = client.listFiles();
        FTPFile[] result = new FTPFile[files.length];
        for (int i = 0; i < files.length; i++) {
            int type = files[i].isDirectory() ? FTPFile.TYPE_DIRECTORY
                    : files[i].isSymbolicLink() ? FTPFile.TYPE_LINK : FTPFile.TYPE_FILE;
            result[i] = new FTPFile(files[i].getName(), type);
        }
        return result;
    }

    /** Stores the file under its own name in the current directory. */
    public void upload(File file, final FTPDataTransferListener listener) throws IOException, FTPException {
        // Every upload is forced to binary here, whereas ftp4j by default picks the type from the
        // file's extension (TYPE_AUTO), sending known text files as ASCII.
        if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
            throw refused();
        }
        client.setCopyStreamListener(new CopyStreamAdapter() {
            @Override
            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                if (listener != null) {
                    listener.transferred(bytesTransferred);
                }
            }
        });
        if (listener != null) {
            listener.started();
        }
        boolean stored;
        try (InputStream in = new FileInputStream(file)) {
            stored = client.storeFile(file.getName(), in);
        } catch (IOException e) {
            if (listener != null) {
                listener.failed();
            }
            throw e;
        } finally {
            client.setCopyStreamListener(null);
        }
        if (!stored) {
            if (listener != null) {
                listener.failed();
            }
            throw refused();
        }
        if (listener != null) {
            listener.completed();
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /** Logs out first when sendQuitCommand is set, then closes the connection. */
    public void disconnect(boolean sendQuitCommand) throws IOException, FTPException {
        try {
            if (sendQuitCommand) {
                client.logout();
            }
        } finally {
            client.disconnect();
        }
    }

    private FTPException refused() {
        return new FTPException(client.getReplyCode(), client.getReplyString());
    }
}
