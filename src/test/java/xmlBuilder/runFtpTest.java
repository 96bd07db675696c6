package xmlBuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * runFtp against an FTP server on port 21 of localhost, which runFtp always uses.
 */
public class runFtpTest {

    /**
     * A class-level folder stays in place for all the tests, because it is the server's home
     * directory.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static FtpServer server;
    private static File home;

    @BeforeClass
    public static void mulaiServer() throws Exception {
        home = tmp.newFolder("home");
        // Only upload exists under the home folder; tidakada is left absent for the failure test.
        new File(home, "upload").mkdir();
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("budi");
        user.setPassword("rahasia");
        user.setHomeDirectory(home.getPath());
        // Without WritePermission the server would refuse every upload by this user.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    @AfterClass
    public static void hentikanServer() {
        // Stopping the server frees port 21 after the class.
        server.stop();
    }

    @Test
    public void koneksiBenarHanyaUntukLoginYangSahDanMenutupSambungan() throws Exception {
        assertTrue(new runFtp().koneksi("localhost", "budi", "rahasia"));
        assertFalse(new runFtp().koneksi("localhost", "budi", "salah"));
        FtpStatistics statistik = ((DefaultFtpServer) server).getServerContext().getFtpStatistics();
        // Sessions may close on the server a little after koneksi returns. This polls up to 100
        // times at 50 ms, about 5 seconds, until none remain, so the assertion checks that both
        // calls closed their connection.
        for (int i = 0; i < 100 && statistik.getCurrentConnectionNumber() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, statistik.getCurrentConnectionNumber());
    }

    @Test
    public void upload1MenyimpanFileUtuhDiDirektori() throws Exception {
        // 70000 bytes fill more than one 64 KiB block. Because 31 is odd, i*31 runs through every
        // byte value (index 1 gives 31, index 9 gives 279, stored as 23), so any changed byte
        // fails the comparison.
        byte[] isi = new byte[70000];
        for (int i = 0; i < isi.length; i++) {
            isi[i] = (byte) (i * 31);
        }
        File file = tmp.newFile("data.bin");
        Files.write(file.toPath(), isi);

        // On success upload1 returns 1, and the file lands under home/upload with its own name.
        assertEquals(1, new runFtp().upload1("localhost", "budi", "rahasia", file.getPath(), "upload"));
        assertArrayEquals(isi, Files.readAllBytes(new File(home, "upload/data.bin").toPath()));
    }

    @Test
    public void upload1GagalUntukDirektoriYangTidakAda() throws Exception {
        File file = tmp.newFile("lain.txt");
        // A missing target directory makes upload1 return 0 and create nothing.
        assertEquals(0, new runFtp().upload1("localhost", "budi", "rahasia", file.getPath(), "tidakada"));
        assertFalse(new File(home, "tidakada/lain.txt").exists());
    }
}
