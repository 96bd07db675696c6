/*
 * Shows a small Swing frame whose button opens the connection dialog, and turns the tables of a
 * chosen database or file into XML files. The connection inputs reach hasilKoneksi, which builds a
 * JDBC URL for the source type and opens one connection that is shared by every table. daftarTabel
 * lists the tables, or the sheets for Excel, and tulisXml then streams each table into its own
 * file. Each file writes one result line into txtHasil. A write or XML failure on one file is
 * logged and the loop goes on, while an SQLException ends the run and closes the connection.
 */
package xmlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class mainProgram extends javax.swing.JFrame {

    /**
     * Creates new form mainProgram
     */
    public mainProgram() {
        // The widget fields stay null until initComponents has run, so nothing may touch them
        // before this call.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jbKoneksi = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtHasil = new javax.swing.JTextArea();

        // Closing this frame ends the whole JVM, not just the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("XML Builder");

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabel1.setText("Hasil XML");
        jLabel1.setName("jLabel1"); // NOI18N

        jbKoneksi.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jbKoneksi.setText("Koneksi");
        jbKoneksi.setName("jbKoneksi"); // NOI18N
        jbKoneksi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbKoneksiActionPerformed(evt);
            }
        });

        // The user cannot type in the text area; only hasilKoneksi appends to it.
        txtHasil.setEditable(false);
        txtHasil.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        txtHasil.setRows(15);
        txtHasil.setName("txtHasil"); // NOI18N
        jScrollPane1.setViewportView(txtHasil);

        // The label sits on the left and the button on the right, and the gap between them takes
        // up any extra width. Both sit on one baseline row above the scroll pane, which prefers
        // 400 by 250 and can grow without limit.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jbKoneksi, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jbKoneksi))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack sizes the frame to the preferred sizes set up by the layout above.
        pack();
    }// </editor-fold>

    private void jbKoneksiActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is modal and owned by this frame, so setVisible blocks this handler until the
        // dialog closes.
        dlgKoneksi dialog = new dlgKoneksi(this, true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Receives the inputs of dlgKoneksi. pilihan is the index in its File Type combo: 0 MySQL,
     * 1 Oracle, 2 Excel, 3 Access, 4 SQL Server, 5 PostgreSQL. For a server input1 to input4 are
     * the server, database, user and password and path is the XML directory; for Excel and Access
     * input1 is the file and the rest is null. Every table (or sheet) becomes one table.xml in
     * path, and each file written is listed in txtHasil.
     */
    public void hasilKoneksi(int noInstansi, String input1, String input2, String input3, String input4, int pilihan, String path) throws SQLException {
        String url;
        switch (pilihan) {
            case 0: url = "jdbc:mysql://" + input1 + "/" + input2; break;
            case 1: url = "jdbc:oracle:thin:@//" + input1 + ":1521/" + input2; break;
            case 2:
                try {
                    // SQLSheet's driver registers itself only when its class is loaded.
                    Class.forName("com.googlecode.sqlsheet.Driver");
                } catch (ClassNotFoundException ex) {
                    // Wrapping the error keeps SQLException as the only checked failure that
                    // callers handle.
                    throw new SQLException(ex);
                }
                url = "jdbc:xls:file:" + input1;
                break;
            case 3: url = "jdbc:ucanaccess://" + input1; break;
            case 4: url = "jdbc:sqlserver://" + input1 + ";databaseName=" + input2; break;
            case 5: url = "jdbc:postgresql://" + input1 + "/" + input2; break;
            // An index outside 0..5, such as 6 or -1, fails here before any connection is tried.
            default: throw new SQLException("Tipe file tidak dikenal: " + pilihan);
        }
        // input3 and input4 are passed as given, and for Excel and Access both are null.
        // try-with-resources closes the connection after the last table, and also when an
        // SQLException leaves the loop.
        try (Connection con = DriverManager.getConnection(url, input3, input4)) {
            for (String tabel : daftarTabel(con, pilihan, input1)) {
                // The name is relative to path. For example, table penduduk with path D:/testing/
                // gives D:/testing/penduduk.xml, and an existing file of that name is overwritten.
                File fileXml = new File(path, tabel + ".xml");
                try {
                    int jumlah = tulisXml(con, tabel, noInstansi, fileXml);
                    txtHasil.append(fileXml.getPath() + " : " + jumlah + " rows\n");
                } catch (IOException | XMLStreamException ex) {
                    txtHasil.append(fileXml.getPath() + " : gagal ditulis (" + ex.getMessage() + ")\n");
                }
            }
        }
    }

    /**
     * The tables of the source. SQLSheet does not list its tables, so for Excel they are the
     * sheets of the workbook.
     */
    private List<String> daftarTabel(Connection con, int pilihan, String namaFile) throws SQLException {
        List<String> hasil = new ArrayList<>();
        // The Excel branch never uses con; it reads sheet names straight from the workbook file.
        if (pilihan == 2) {
            // A null password and readOnly true open the workbook without changing it. Sheets are
            // listed in workbook order.
            try (Workbook wb = WorkbookFactory.create(new File(namaFile), null, true)) {
                for (Sheet sheet : wb) {
                    hasil.add(sheet.getSheetName());
                }
            } catch (IOException ex) {
                throw new SQLException(ex);
            }
            return hasil;
        }
        // The pattern "%" matches every name in the current catalog and schema. The type filter
        // "TABLE" leaves out views and system tables, and the names come in the order the driver
        // returns them.
        try (ResultSet rs = con.getMetaData().getTables(con.getCatalog(), con.getSchema(), "%", new String[] { "TABLE" })) {
            while (rs.next()) {
                hasil.add(rs.getString("TABLE_NAME"));
            }
        }
        return hasil;
    }

    /**
     * Writes every record of the table to fileXml and returns the number of rows.
     */
    private int tulisXml(Connection con, String tabel, int noInstansi, File fileXml) throws SQLException, IOException, XMLStreamException {
        int jumlah = 0;
        // The resources close in reverse order (file stream, result set, statement), also when
        // writing fails partway.
        try (Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT * FROM " + tabel);
                OutputStream out = new FileOutputStream(fileXml)) {
            ResultSetMetaData meta = rs.getMetaData();
            // The StAX writer does not close out on its own; the try block closes it.
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            // The root element carries the table name and noInstansi as attributes, for example
            // <table name="penduduk" instansi="1">.
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement("table");
            xml.writeAttribute("name", tabel);
            xml.writeAttribute("instansi", Integer.toString(noInstansi));
            while (rs.next()) {
                xml.writeStartElement("row");
                // JDBC columns are 1-based. getColumnLabel gives the alias if the query set one,
                // otherwise the column name.
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    xml.writeStartElement("column");
                    xml.writeAttribute("name", meta.getColumnLabel(i));
                    String nilai = rs.getString(i);
                    // A SQL NULL gives an empty column element, the same as an empty string, so
                    // the XML does not tell the two apart.
                    if (nilai != null) {
                        xml.writeCharacters(nilai);
                    }
                    xml.writeEndElement();
                }
                xml.writeEndElement();
                jumlah++;
            }
            // writeEndDocument closes any start tags still open, which here is the table element.
            xml.writeEndDocument();
            // Closing the writer flushes its buffered output before the try block closes out.
            xml.close();
        }
        // The count reported by hasilKoneksi is the number of row elements written.
        return jumlah;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The frame is built and shown on the event dispatch thread.
                new mainProgram().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbKoneksi;
    /**
     * txtHasil collects lines across every run of hasilKoneksi and is never cleared.
     */
    private javax.swing.JTextArea txtHasil;
    // End of variables declaration
}
