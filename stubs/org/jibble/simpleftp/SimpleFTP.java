/*
 * Stand-in for the SimpleFTP library (org.jibble.simpleftp), which no registry serves. It holds
 * only the members that runFtp calls and hands the real work on to Apache Commons Net's FTPClient.
 * Every step the server refuses is an IOException.
 */
package org.jibble.simpleftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class SimpleFTP {

    private final FTPClient ftp = new FTPClient();

    /**
     * Connects to the server and logs in. A refused connection or login is an IOException.
     */
    public synchronized void connect(String host, int port, String user, String pass) throws IOException {
        ftp.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(user, pass)) {
            String reply = ftp.getReplyString();
            ftp.disconnect();
            throw new IOException("SimpleFTP could not log in: " + reply);
        }
        ftp.enterLocalPassiveMode();
    }

    /**
     * Sends files in binary mode from now on.
     */
    public synchronized void bin() throws IOException {
        check(ftp.setFileType(FTP.BINARY_FILE_TYPE));
    }

    /**
     * Changes the working directory on the server.
     */
    public synchronized void cwd(String dir) throws IOException {
        check(ftp.changeWorkingDirectory(dir));
    }

    /**
     * Uploads the file into the current directory under its own name.
     */
    public synchronized void stor(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            check(ftp.storeFile(file.getName(), input));
        }
    }

    /**
     * Logs out and closes the connection.
     */
    public synchronized void disconnect() throws IOException {
        try {
            ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }

    /**
     * Here a refused bin, cwd or stor throws. SimpleFTP itself returns false for these.
     */
    private void check(boolean ok) throws IOException {
        if (!ok) {
            throw new IOException("SimpleFTP: " + ftp.getReplyString());
        }
    }
}
