/*
 * A modal dialog collects the settings for one connection and hands them to the parent window's
 * hasilKoneksi. Choosing Excel or Access in the file-type box switches the form to file mode,
 * where only the file path field and Browse are enabled. Any other type switches it to server
 * mode, which enables the server, database, user and password fields. The type handler and the
 * Connect handler share pilihan, which holds the selected type index. Connect reads whichever
 * fields match the current type, passes them to the parent together with that index and an
 * institution number, and closes the dialog only when the call throws no SQLException.
 */
package xmlBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class dlgKoneksi extends javax.swing.JDialog {
    
    /**
     * Receives the collected values in jButton1ActionPerformed; set once in the constructor from
     * the parent frame.
     */
    private mainProgram m1;
    /**
     * Replaced by a fresh chooser on every Browse click, so no directory is carried over between
     * clicks.
     */
    JFileChooser fc;
    /**
     * Index of the chosen file type, passed unchanged to hasilKoneksi. It starts at 0, which
     * matches the default first entry, so it is correct even if the user never touches the combo
     * box.
     */
    private int pilihan = 0;
    
    /**
     * Creates new form dlgKoneksi
     */
    
    public dlgKoneksi(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // The cast throws ClassCastException when the parent frame is not a mainProgram, so this
        // dialog can only be opened from that window type.
        m1 = (mainProgram) parent;   
        initComponents();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        cbTipeFile = new javax.swing.JComboBox<>();
        jbBrowse = new javax.swing.JButton();
        txtFile = new javax.swing.JTextField();
        lblServer = new javax.swing.JLabel();
        txtServer = new javax.swing.JTextField();
        lblUser = new javax.swing.JLabel();
        lblPassword = new javax.swing.JLabel();
        txtUser = new javax.swing.JTextField();
        txtPassword = new javax.swing.JPasswordField();
        jButton1 = new javax.swing.JButton();
        lblDatabase = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jdatabase = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        jcInstansi = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        txtPath = new javax.swing.JTextField();

        // Closing the window only disposes the dialog and never calls hasilKoneksi; this has the
        // same effect as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Connection Form");
        setBackground(new java.awt.Color(51, 0, 51));

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabel1.setText("File Type");
        jLabel1.setName("jLabel1"); // NOI18N

        cbTipeFile.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        // The position of each entry is the value sent as pilihan, so reordering or inserting
        // entries changes what hasilKoneksi receives. For example, PostgreSQL at index 5 is sent
        // as 5.
        cbTipeFile.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "MySQL", "Oracle", "Excel", "Access", "SQL Server", "PostgreSQL", " " }));
        cbTipeFile.setName("cbTipeFile"); // NOI18N
        cbTipeFile.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbTipeFileItemStateChanged(evt);
            }
        });

        jbBrowse.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jbBrowse.setText("Browse");
        // Browse and the file field start disabled to match the default first type, a server type;
        // this is the same state that stateButton(0) sets.
        jbBrowse.setEnabled(false);
        jbBrowse.setName("jbBrowse"); // NOI18N
        jbBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbBrowseActionPerformed(evt);
            }
        });

        txtFile.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        txtFile.setEnabled(false);
        txtFile.setName("txtFile"); // NOI18N

        lblServer.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        lblServer.setText("Server Name");
        lblServer.setName("lblServer"); // NOI18N

        txtServer.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        txtServer.setText("localhost");
        txtServer.setName("txtServer"); // NOI18N

        lblUser.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        lblUser.setText("User");
        lblUser.setName("lblUser"); // NOI18N

        lblPassword.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        lblPassword.setText("Password");
        lblPassword.setName("lblPassword"); // NOI18N

        txtUser.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        txtUser.setText("root");
        txtUser.setName("txtUser"); // NOI18N

        txtPassword.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        txtPassword.setName("txtPassword"); // NOI18N

        jButton1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jButton1.setText("Connect");
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        lblDatabase.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        lblDatabase.setText("Database Name");
        lblDatabase.setName("lblDatabase"); // NOI18N

        jButton2.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jButton2.setText("Cancel");
        jButton2.setName("jButton2"); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jdatabase.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        // The selected entry's text, not its index, is sent as the database argument.
        jdatabase.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "adminduk", "dbKesehatan", "dbbps", "dbbappenas", "dbinteroperabilitas", " ", " ", " " }));
        jdatabase.setName("jdatabase"); // NOI18N

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabel2.setText("Instansi");
        jLabel2.setName("jLabel2"); // NOI18N

        jcInstansi.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        // The order here defines the institution number: the selected index plus one is sent, so
        // BPS at index 2 is sent as 3.
        jcInstansi.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Ditjen Adminduk", "Dep Kesehatan", "BPS", "Bappenas" }));
        jcInstansi.setName("jcInstansi"); // NOI18N

        jLabel3.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabel3.setText("Path XML Directory");
        jLabel3.setName("jLabel3"); // NOI18N

        txtPath.setText("D:/testing/");
        txtPath.setName("txtPath"); // NOI18N

        // Horizontally, labels sit in a left column and every input sits in a right column that
        // grows from a preferred width of 262 up to Short.MAX_VALUE. The two buttons share a row
        // below, with a flexible gap before them and a fixed gap of 122 after.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblPassword)
                            .addComponent(lblDatabase)
                            .addComponent(lblServer)
                            .addComponent(jLabel3)
                            .addComponent(lblUser)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jbBrowse))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1))))
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jdatabase, GroupLayout.Alignment.TRAILING, 0, 262, Short.MAX_VALUE)
                    .addComponent(txtFile, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                    .addComponent(txtPassword, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                    .addComponent(txtUser, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                    .addComponent(txtServer, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                    .addComponent(cbTipeFile, 0, 262, Short.MAX_VALUE)
                    .addComponent(jcInstansi, 0, 262, Short.MAX_VALUE)
                    .addComponent(txtPath, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(120, Short.MAX_VALUE)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addGap(122, 122, 122))
        );
        // Vertically, each label is baseline-aligned with its input, with rows in this order:
        // institution, file type, file, server, database, user, password, path, then the buttons.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jcInstansi, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbTipeFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbBrowse))
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtServer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblServer))
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lblDatabase)
                    .addComponent(jdatabase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtUser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblUser))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblPassword))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton1))
                .addContainerGap(38, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes that the layout groups above compute.
        pack();
    }// </editor-fold>                        

    /**
     * JComboBox fires an item event both for the entry that is deselected and for the one that is
     * selected. Each call reads the current selection, so both calls reach the same mode and
     * index.
     */
    private void cbTipeFileItemStateChanged(java.awt.event.ItemEvent evt) {                                            
        String test = cbTipeFile.getSelectedItem().toString();
        if(test == "Excel" || test== "Access"){
            // Excel or Access selects file mode; every other entry, including the blank one,
            // selects server mode.
            stateButton(1);
        }else{
            stateButton(0);
        }
        // Stored so that the Connect handler sends the index of the last selection handled here.
        pilihan = cbTipeFile.getSelectedIndex();
        System.out.println(test + "-" + Integer.toString(pilihan));
    }                                           

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // Only the fields that belong to the current mode are filled. In file mode the other
        // inputs and path stay null and noInstansi stays 0.
        String input1 = null;
        String input2 = null;
        String input3 = null;
        String input4 = null;
        int noInstansi=0;
        String path = null;
        String test = cbTipeFile.getSelectedItem().toString();
        // This is the same type test as in cbTipeFileItemStateChanged, so the fields read here are
        // the ones that stateButton enabled.
        if(test == "Excel" || test== "Access"){
            input1 = txtFile.getText();
        }else{
            // The index is shifted by one, so server mode always sends at least 1 and 0 appears
            // only in file mode.
            noInstansi = jcInstansi.getSelectedIndex()+1;
            input1 = txtServer.getText();
            input2 = jdatabase.getSelectedItem().toString();
            input3 = txtUser.getText();
            // The password is read as plain text from the password field and passed on with the
            // other inputs.
            input4 = txtPassword.getText();
            path = txtPath.getText();
        }
        try {
            System.out.println("no Instansi-1 ="+noInstansi);
            // The argument order is institution, server or file path, database, user, password,
            // type index, XML directory. A change to the signature of hasilKoneksi must follow
            // this order.
            m1.hasilKoneksi(noInstansi,input1,input2, input3, input4, pilihan, path);
        } catch (SQLException ex) {
            // The user sees the error, and the dialog stays open for another try.
            Logger.getLogger(dlgKoneksi.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Koneksi gagal", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog closes once the connection succeeded.
        this.dispose();
    }                                        

    /**
     * Fills the file field from an open dialog that has no parent window; its return value is not
     * checked, so the selected file alone decides what happens.
     */
    private void jbBrowseActionPerformed(java.awt.event.ActionEvent evt) {                                         
        fc = new JFileChooser();
        fc.showOpenDialog(null);
        File file = fc.getSelectedFile();
        // nothing selected (dialog cancelled)
        if (file == null) {
            return;
        }
        String pathFile = file.getPath();
        // The full path is placed in txtFile, which Connect reads as the first argument in file
        // mode.
        txtFile.setText(pathFile);
    }                                        

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // Cancel closes the dialog without calling the parent, so no connection is attempted.
        this.dispose();
    }                                        

    
    /**
     * A value of 1 selects file mode and any other value selects server mode. Labels are toggled
     * together with their inputs so the form shows which fields are in use. txtPath and jcInstansi
     * are not toggled and stay enabled in both modes, even though Connect reads neither in file
     * mode.
     */
    private void stateButton(int jenis){
        if(jenis==1){
            jbBrowse.setEnabled(true);
            txtFile.setEnabled(true);
            txtServer.setEnabled(false);
            jdatabase.setEnabled(false);
            txtUser.setEnabled(false);
            txtPassword.setEnabled(false);
            
            lblServer.setEnabled(false);
            lblDatabase.setEnabled(false);
            lblUser.setEnabled(false);
            lblPassword.setEnabled(false);
        }else{
            jbBrowse.setEnabled(false);
            txtFile.setEnabled(false);
            txtServer.setEnabled(true);
            jdatabase.setEnabled(true);
            txtUser.setEnabled(true);
            txtPassword.setEnabled(true);
            
            lblServer.setEnabled(true);
            lblDatabase.setEnabled(true);
            lblUser.setEnabled(true);
            lblPassword.setEnabled(true);
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // Runs on the event dispatch thread, as Swing components must be created and shown
            // there.
            public void run() {
                // The constructor expects a mainProgram parent, which receives the results.
                dlgKoneksi dialog = new dlgKoneksi(new mainProgram(), true);
                // Closing the window from its title bar ends the whole JVM, because this launcher
                // has no other window to return to.
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                // For a modal dialog this call blocks until the dialog is closed, while Swing
                // keeps handling events.
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify                     
    private javax.swing.JComboBox cbTipeFile;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JButton jbBrowse;
    private javax.swing.JComboBox jcInstansi;
    private javax.swing.JComboBox jdatabase;
    private javax.swing.JLabel lblDatabase;
    private javax.swing.JLabel lblPassword;
    private javax.swing.JLabel lblServer;
    private javax.swing.JLabel lblUser;
    private javax.swing.JTextField txtFile;
    private javax.swing.JPasswordField txtPassword;
    private javax.swing.JTextField txtPath;
    private javax.swing.JTextField txtServer;
    private javax.swing.JTextField txtUser;
    // End of variables declaration                   
}
