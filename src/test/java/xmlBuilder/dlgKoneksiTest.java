/*
 * Drives the real mainProgram and dlgKoneksi windows the way a user would, finding widgets by
 * their component names through cari. UI steps run on the event thread with invokeAndWait, or with
 * invokeLater when a click opens a modal window that would block. tunggu polls for windows and
 * state that appear later. Each test starts with a fresh frame and a non-modal form from bukaForm
 * and ends with every window disposed. Loops call bukaForm again because a successful run closes
 * the form. Server tests need live MariaDB and PostgreSQL databases, while the file tests build
 * Access and Excel files in a temporary folder.
 */
package xmlBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The connection form on a mainProgram, as the program joins them. Needs a display, and the
 * adminduk database with user xmlbuilder/rahasia on MariaDB and PostgreSQL (see .ci/run).
 */
public class dlgKoneksiTest {

    /**
     * These credentials are used both to prepare tables directly over JDBC and to type into the
     * form.
     */
    private static final String USER = "xmlbuilder";
    private static final String PASSWORD = "rahasia";

    /**
     * A new temporary folder is made for each test and deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private mainProgram utama;
    private dlgKoneksi form;

    @Before
    public void bukaForm() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            utama = new mainProgram();
            // The form is non-modal, so setVisible returns and invokeAndWait does not block on it.
            form = new dlgKoneksi(utama, false);
            form.setVisible(true);
        });
    }

    @After
    public void tutup() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Window.getWindows also returns windows opened by main or by earlier steps. Disposing
            // all of them keeps jendelaTampil and komponenTampil from finding stale ones.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void programMembukaFormDenganNilaiAwalDanCancelMenutupnya() throws Exception {
        // The windows from bukaForm are closed first, so the only showing mainProgram is the one
        // main creates.
        tutup();
        mainProgram.main(new String[0]);
        mainProgram jendela = tunggu(() -> jendelaTampil(mainProgram.class));
        // invokeLater is used because the click opens a modal dialog and would not return until
        // that dialog closes.
        SwingUtilities.invokeLater(() -> this.<AbstractButton>cari(jendela, "jbKoneksi").doClick());
        // Checking the owner picks the dialog opened by this frame, not some other showing dialog.
        dlgKoneksi dialog = tunggu(() -> {
            dlgKoneksi d = jendelaTampil(dlgKoneksi.class);
            return d != null && d.getOwner() == jendela ? d : null;
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Ditjen Adminduk", this.<JComboBox<?>>cari(dialog, "jcInstansi").getSelectedItem());
            assertEquals("MySQL", this.<JComboBox<?>>cari(dialog, "cbTipeFile").getSelectedItem());
            assertEquals("localhost", teks(dialog, "txtServer"));
            assertEquals("adminduk", this.<JComboBox<?>>cari(dialog, "jdatabase").getSelectedItem());
            assertEquals("root", teks(dialog, "txtUser"));
            assertEquals("D:/testing/", teks(dialog, "txtPath"));
            this.<AbstractButton>cari(dialog, "jButton2").doClick();
        });
        // tunggu returns only once the dialog is no longer displayable, that is, once it has been
        // disposed.
        tunggu(() -> dialog.isDisplayable() ? null : dialog);
        // Cancelling must not run any conversion, so the log stays empty.
        assertEquals("", teks(jendela, "txtHasil"));
    }

    @Test
    public void dlgKoneksiSendiriTerbukaDiAtasMainProgram() throws Exception {
        tutup();
        // dlgKoneksi.main is expected to show a form whose owner is a mainProgram.
        dlgKoneksi.main(new String[0]);
        tunggu(() -> {
            dlgKoneksi d = jendelaTampil(dlgKoneksi.class);
            return d != null && d.getOwner() instanceof mainProgram ? d : null;
        });
    }

    @Test
    public void tipeFileMengaturFieldYangAktif() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Excel should enable only the browse button and file field. MySQL should do the
            // reverse, and each assertion names the field that failed.
            pilihTipe("Excel");
            assertTrue(cari(form, "jbBrowse").isEnabled() && cari(form, "txtFile").isEnabled());
            for (String nama : new String[] { "txtServer", "jdatabase", "txtUser", "txtPassword" }) {
                assertFalse(nama, cari(form, nama).isEnabled());
            }
            pilihTipe("MySQL");
            assertFalse(cari(form, "jbBrowse").isEnabled() || cari(form, "txtFile").isEnabled());
            for (String nama : new String[] { "txtServer", "jdatabase", "txtUser", "txtPassword" }) {
                assertTrue(nama, cari(form, nama).isEnabled());
            }
        });
    }

    @Test
    public void browseMengisiPathLengkapDanBatalTidakMengubahnya() throws Exception {
        // newFile creates an empty file, so the chooser can select an existing file.
        File file = tmp.newFile("data.xlsx");
        SwingUtilities.invokeAndWait(() -> pilihTipe("Excel"));
        // The approve pass runs first, and the cancel pass then expects the same path, which
        // proves that cancelling leaves txtFile unchanged.
        for (boolean setuju : new boolean[] { true, false }) {
            // The chooser is modal, so the click is queued instead of waited on.
            SwingUtilities.invokeLater(() -> this.<AbstractButton>cari(form, "jbBrowse").doClick());
            JFileChooser chooser = tunggu(() -> komponenTampil(JFileChooser.class));
            SwingUtilities.invokeAndWait(() -> {
                if (setuju) {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                } else {
                    chooser.cancelSelection();
                }
            });
            // Waiting until the chooser is hidden lets the form finish handling the result before
            // txtFile is read.
            tunggu(() -> chooser.isShowing() ? null : chooser);
            SwingUtilities.invokeAndWait(() -> assertEquals(file.getPath(), teks(form, "txtFile")));
        }
    }

    @Test
    public void serverDatabaseMenjadiXml() throws Exception {
        String[][] server = { { "MySQL", "jdbc:mysql://localhost/adminduk" },
                { "PostgreSQL", "jdbc:postgresql://localhost/adminduk" } };
        for (String[] s : server) {
            try (Connection con = DriverManager.getConnection(s[1], USER, PASSWORD);
                    Statement st = con.createStatement()) {
                // Dropping and recreating the table means each run starts with exactly the two
                // rows from isiDuaBaris.
                st.execute("DROP TABLE IF EXISTS penduduk");
                st.execute("CREATE TABLE penduduk (nik VARCHAR(16), nama VARCHAR(50))");
                isiDuaBaris(con, "penduduk");
            }
            File dir = tmp.newFolder(s[0]);
            hubungkan(s[0], PASSWORD, dir.getPath());

            // With the form's default institution, the output file is expected to carry instansi
            // 1.
            periksaXml(new File(dir, "penduduk.xml"), "penduduk", "1");
            assertTrue(s[0], teks(utama, "txtHasil").contains("penduduk.xml : 2 rows"));
            // A successful run disposes the form, so bukaForm opens a new one for the next server.
            assertFalse(form.isDisplayable());
            bukaForm();
        }
    }

    @Test
    public void fileAccessDanExcelMenjadiXmlDiDirektoriKerja() throws Exception {
        // newDatabaseVersion lets UCanAccess create a new Access file at this path.
        File accdb = new File(tmp.getRoot(), "data.accdb");
        try (Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + accdb + ";newDatabaseVersion=V2010");
                Statement st = con.createStatement()) {
            st.execute("CREATE TABLE keluarga (nik VARCHAR(16), nama VARCHAR(50))");
            isiDuaBaris(con, "keluarga");
        }
        File xlsx = new File(tmp.getRoot(), "data.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            Sheet sheet = wb.createSheet("wilayah");
            // The first row holds the column names, which periksaXml later expects to see as
            // "nama", and two data rows follow.
            String[][] isi = { { "nik", "nama" }, { "3201", "Budi" }, { "3202", "Siti" } };
            for (int i = 0; i < isi.length; i++) {
                Row row = sheet.createRow(i);
                row.createCell(0).setCellValue(isi[i][0]);
                row.createCell(1).setCellValue(isi[i][1]);
            }
            wb.write(out);
        }
        String[][] sumber = { { "Access", accdb.getPath(), "keluarga" }, { "Excel", xlsx.getPath(), "wilayah" } };
        for (String[] s : sumber) {
            // These file sources are expected to write into the working directory, so the result
            // is looked up by its bare name. It is deleted in finally so it does not affect later
            // runs.
            File hasil = new File(s[2] + ".xml");
            try {
                SwingUtilities.invokeAndWait(() -> {
                    pilihTipe(s[0]);
                    this.<JTextComponent>cari(form, "txtFile").setText(s[1]);
                    this.<AbstractButton>cari(form, "jButton1").doClick();
                });
                periksaXml(hasil, s[2], "0");
            } finally {
                hasil.delete();
            }
            bukaForm();
        }
    }

    @Test
    public void passwordSalahMemberiPesanTanpaFileDanFormTetapTerbuka() throws Exception {
        File dir = tmp.newFolder("xml");
        // With a wrong password the connection is refused before any table is listed.
        hubungkan("MySQL", "salah", dir.getPath());
        JOptionPane pesan = tunggu(() -> komponenTampil(JOptionPane.class));
        // Disposing the message window ends its modal loop, which hubungkan's empty task ran
        // inside.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pesan).dispose());
        assertTrue(String.valueOf(pesan.getMessage()).contains(USER));
        // No XML file and no log line may come from a failed login, and the form stays open for
        // another try.
        assertEquals(0, dir.list().length);
        assertEquals("", teks(utama, "txtHasil"));
        assertTrue(form.isDisplayable());
    }

    @Test
    public void oracleDanSqlServerSampaiKeDriverMasingMasing() {
        // Indices 1 and 4 are Oracle and SQL Server, and no such server runs here. Any
        // SQLException other than DriverManager's "No suitable driver" shows that a driver
        // accepted the URL.
        for (int pilihan : new int[] { 1, 4 }) {
            try {
                utama.hasilKoneksi(1, "localhost", "adminduk", USER, PASSWORD, pilihan, tmp.getRoot().getPath());
                fail("no server should answer for " + pilihan);
            } catch (SQLException ex) {
                assertFalse(ex.getMessage(), ex.getMessage().contains("No suitable driver"));
            }
        }
    }

    /**
     * The second row, 3202 with Siti, is the one periksaXml checks.
     */
    private void isiDuaBaris(Connection con, String tabel) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + tabel + " VALUES (?, ?)")) {
            ps.setString(1, "3201");
            ps.setString(2, "Budi");
            ps.executeUpdate();
            ps.setString(1, "3202");
            ps.setString(2, "Siti");
            ps.executeUpdate();
        }
    }

    /**
     * Fills the form for a server source and clicks the connect button.
     */
    private void hubungkan(String tipe, String password, String path) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            pilihTipe(tipe);
            this.<JTextComponent>cari(form, "txtUser").setText(USER);
            this.<JTextComponent>cari(form, "txtPassword").setText(password);
            this.<JTextComponent>cari(form, "txtPath").setText(path);
        });
        // A refused connection opens a modal message, which runs the empty task below.
        SwingUtilities.invokeLater(() -> this.<AbstractButton>cari(form, "jButton1").doClick());
        // On success this returns only after the click task has finished, so the XML files exist
        // before the caller checks them.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Checks the root attributes, exactly two row elements, and the second column of the second
     * row.
     */
    private void periksaXml(File file, String tabel, String instansi) throws Exception {
        assertTrue(file + " missing", file.isFile());
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        Element root = doc.getDocumentElement();
        assertEquals(tabel, root.getAttribute("name"));
        assertEquals(instansi, root.getAttribute("instansi"));
        NodeList rows = root.getElementsByTagName("row");
        assertEquals(2, rows.getLength());
        // item is zero-based, so item(1) picks the second row and its second column.
        Element nama = (Element) ((Element) rows.item(1)).getElementsByTagName("column").item(1);
        assertEquals("nama", nama.getAttribute("name"));
        assertEquals("Siti", nama.getTextContent());
    }

    private void pilihTipe(String tipe) {
        this.<JComboBox<?>>cari(form, "cbTipeFile").setSelectedItem(tipe);
    }

    private String teks(Container c, String nama) {
        return this.<JTextComponent>cari(c, nama).getText();
    }

    @SuppressWarnings("unchecked")
    private <T extends Component> T cari(Container c, String nama) {
        return (T) cari(c, k -> nama.equals(k.getName()));
    }

    /**
     * Searches depth-first in component order and returns the first match, or null. The children
     * of a matching container are not searched.
     */
    private static Component cari(Container c, Predicate<Component> cocok) {
        for (Component k : c.getComponents()) {
            Component hasil = cocok.test(k) ? k : k instanceof Container ? cari((Container) k, cocok) : null;
            if (hasil != null) {
                return hasil;
            }
        }
        return null;
    }

    /**
     * Returns the first component of the given type inside any showing window, or null.
     */
    private static <T extends Component> T komponenTampil(Class<T> tipe) {
        for (Window w : Window.getWindows()) {
            Component c = w.isShowing() ? cari(w, tipe::isInstance) : null;
            if (c != null) {
                return tipe.cast(c);
            }
        }
        return null;
    }

    private static <T extends Window> T jendelaTampil(Class<T> tipe) {
        for (Window w : Window.getWindows()) {
            if (tipe.isInstance(w) && w.isShowing()) {
                return tipe.cast(w);
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times with 50 ms pauses, about 10 seconds, and returns the first non-null
     * value. Otherwise the test fails.
     */
    private static <T> T tunggu(Supplier<T> syarat) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T hasil = syarat.get();
            if (hasil != null) {
                return hasil;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }
}
