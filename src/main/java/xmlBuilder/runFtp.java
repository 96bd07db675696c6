package xmlBuilder;

import java.io.File;
import java.io.IOException;

import org.jibble.simpleftp.SimpleFTP;

public class runFtp {
    /**
     * Reports only whether a login on port 21 succeeds. Any IOException gives false. The
     * connection is closed again right after the login.
     */
    public boolean koneksi(String server, String user, String password){
           boolean result = false;
           try{
               SimpleFTP ftp = new SimpleFTP();
               ftp.connect(server, 21, user, password);
               ftp.disconnect();
               result = true;
           }catch(IOException e){
               result = false;
           }
           return result;
    }
    
    /**
     * Returns 1 when the upload succeeds and 0 on any IOException.
     */
    public int upload1(String server, String user, String password,String namaFile, String dir){
        int result = 1;
        
        SimpleFTP ftp = new SimpleFTP();
        try{
               ftp.connect(server, 21, user, password);
               
               // Set binary mode.
               ftp.bin();
               
                // Change to a new working directory on the FTP server.
               ftp.cwd(dir);
               // Upload the file.
               
               ftp.stor(new File(namaFile));
              
               ftp.disconnect();
           }catch(IOException e){
               // The server is printed twice in this line, and the password is left out.
               System.out.println("gagal transfer file"+"#"+server+"#"+user+"#"+server+"#"+namaFile+"#"+dir);
               
               result = 0;
               // A failure after the login closes the connection here.
               try{
                   ftp.disconnect();
               }catch(IOException ex){
                   // Not connected, or already closed.
               }
           }
        
        return result;
    }
}
