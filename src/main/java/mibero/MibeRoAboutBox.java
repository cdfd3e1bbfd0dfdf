/*
 * Modal, always-on-top About dialog that shows the logo, the description, the product version, the
 * vendor and a clickable homepage label. Its fixed texts are looked up by key in the
 * "mibero/Bundle" resource bundle. The version, vendor and homepage come from the
 * MibeRoApp resource map, so changing them means editing resources, not code. The close
 * button is bound by name to the @Action method closeAboutBox, and a click on the homepage label
 * is forwarded to a handler that asks the desktop to open a browser.
 */
package mibero;

import java.awt.Desktop;
import java.net.URI;

import org.jdesktop.application.Action;

/**
 * The "About/Splash Window' for Exif Hamster.
 */
public class MibeRoAboutBox extends javax.swing.JDialog {

    /**
     * initComponents must run before setDefaultButton because closeButton is created there. Making
     * it the default button lets the Enter key close the dialog.
     */
    public MibeRoAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * The framework's action map finds this method by its name, "closeAboutBox", which
     * initComponents looks up, so renaming the method breaks the close button's binding.
     */
    @Action
    public void closeAboutBox() {
        // Releases the window, which also ends the blocking setVisible call of this modal dialog.
        dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Only closeButton, logoLabel and jLabel1 are fields; the remaining labels are locals that
        // the layout alone keeps hold of.
        closeButton = new javax.swing.JButton();
        javax.swing.JLabel appTitleLabel = new javax.swing.JLabel();
        javax.swing.JLabel versionLabel = new javax.swing.JLabel();
        javax.swing.JLabel vendorLabel = new javax.swing.JLabel();
        javax.swing.JLabel homepageLabel = new javax.swing.JLabel();
        javax.swing.JLabel appHomepageLabel = new javax.swing.JLabel();
        javax.swing.JLabel appDescLabel = new javax.swing.JLabel();
        logoLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // ResourceBundle.getString throws MissingResourceException for an absent key, so the
        // literal keys below must match the bundle exactly, including the trailing space in the
        // title key.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("mibero/Bundle"); // NOI18N
        setTitle(bundle.getString("ABOUT: EXIF HAMSTER 0.1 BETA ")); // NOI18N
        setAlwaysOnTop(true);
        setBackground(new java.awt.Color(255, 255, 255));
        // Because the dialog is modal, setVisible(true) on it blocks the caller until the dialog
        // is disposed.
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        // Looks up the actions declared with @Action on this class; the lookup by the string name
        // is what binds closeButton to closeAboutBox.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(mibero.MibeRoApp.class).getContext().getActionMap(MibeRoAboutBox.class, this);
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setFont(new java.awt.Font("Lucida Grande 24", 1, 12)); // NOI18N

        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        appTitleLabel.setText(bundle.getString("PRODUCT VERSION:")); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(mibero.MibeRoApp.class).getContext().getResourceMap(MibeRoAboutBox.class);
        // These three texts come from the application resource map keys Application.version,
        // Application.vendor and Application.homepage, not from the bundle.
        versionLabel.setText(resourceMap.getString("Application.version", new Object[0])); // NOI18N

        vendorLabel.setText(resourceMap.getString("Application.vendor", new Object[0])); // NOI18N

        homepageLabel.setFont(homepageLabel.getFont().deriveFont(homepageLabel.getFont().getStyle() | java.awt.Font.BOLD));
        homepageLabel.setText(bundle.getString("HOMEPAGE:")); // NOI18N

        appHomepageLabel.setText(resourceMap.getString("Application.homepage", new Object[0])); // NOI18N
        // The listener only forwards clicks; any mouse button triggers the handler.
        appHomepageLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                appHomepageLabelMouseClicked(evt);
            }
        });

        appDescLabel.setFont(new java.awt.Font("Lucida Grande", 0, 14)); // NOI18N
        appDescLabel.setText(bundle.getString("appDescription")); // NOI18N
        appDescLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        // The logo is loaded from a classpath resource through getClass().getResource, so the
        // image must be packaged at that absolute path.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mibero/resources/Hamster_logo.png"))); // NOI18N
        logoLabel.setBounds(new java.awt.Rectangle(0, 0, 200, 200));
        // Equal minimum and maximum sizes fix the logo area at 189 by 184.
        logoLabel.setMaximumSize(new java.awt.Dimension(189, 184));
        logoLabel.setMinimumSize(new java.awt.Dimension(189, 184));
        logoLabel.setOpaque(true);

        jLabel1.setText(bundle.getString("MibeRoAboutBox.jLabel1.text")); // NOI18N

        // Horizontally, the logo sits on the left. The right column holds the title, version and
        // vendor beside the close button, then the description, the homepage row and jLabel1.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(logoLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 26, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(vendorLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 146, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(layout.createSequentialGroup()
                                .add(appTitleLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(versionLabel)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                        .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, appDescLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 389, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(homepageLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(appHomepageLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel1))
                .addContainerGap())
        );
        // Vertically, the right column runs: the description at 54 pixels, an 18-pixel gap,
        // jLabel1, a 5-pixel gap and the homepage row aligned on baseline. Below that, the
        // 60-pixel close button sits alongside the version and vendor block. The logo spans the
        // column's height on the left.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(appDescLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel1)
                        .add(5, 5, 5)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(homepageLabel)
                            .add(appHomepageLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 26, Short.MAX_VALUE)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(layout.createSequentialGroup()
                                .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(14, 14, 14))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                    .add(appTitleLabel)
                                    .add(versionLabel))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(vendorLabel)
                                .add(24, 24, 24))))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, logoLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the layout's preferred size; this matters because
        // setResizable(false) means the user cannot enlarge it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Desktop.getDesktop throws UnsupportedOperationException where browsing is unsupported. The
     * catch discards that and any URI or I/O failure, so the click then does nothing.
     */
    private void appHomepageLabelMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_appHomepageLabelMouseClicked
        try {
            Desktop.getDesktop().browse(new URI("http://mibero.example"));
        } catch (Exception e) {
            //Desktop not supported
        }
    }//GEN-LAST:event_appHomepageLabelMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    /**
     * Displays the text stored under "MibeRoAboutBox.jLabel1.text"; in the vertical layout it
     * sits between the description and the homepage row.
     */
    private javax.swing.JLabel jLabel1;
    /**
     * Kept as a field so its icon and fixed size can be set before it is added to the layout.
     */
    private javax.swing.JLabel logoLabel;
    // End of variables declaration//GEN-END:variables
}
