/*
 * Builds the main window and runs the whole job from one button: pick a folder, search it for
 * images, analyse them, upload the results and open the report in a browser. The constructor lays
 * out the Swing form, then wires status-bar timers and a TaskMonitor listener from the resource
 * map. On a click, FileFinder and then Collector each run on their own thread. A watcher thread
 * polls them every 500 ms and passes every screen update to the event thread with invokeLater. The
 * watcher writes totalFilesFound and URLtoReport before queuing the runnables that read them.
 */
package mibero;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class MibeRoView extends FrameView {

    /**
     * This list replaces FileFinder's default of jpg/jpeg. FileFinder compares the text from the
     * last dot without regard to case, so "IMG_01.CR2" matches ".cr2", and a name with no dot
     * never matches.
     */
    private String[] extensions = {".jpg", ".jpeg", ".tif", ".tiff", ".nef", ".arw", ".cr2"};
    /**
     * Written by the watcher thread once the search ends, and read by the runnables queued after
     * that, which therefore see the final count.
     */
    private int totalFilesFound = 0;
    /**
     * Filled in only after a successful upload; the runnable that shows it is queued after the
     * assignment.
     */
    private String URLtoReport;

    /**
     * initComponents must come first: the listeners set up below refer to progressBar, which is
     * still null before the form is built.
     */
    public MibeRoView(SingleFrameApplication app) {
        super(app);

        initComponents();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // getInteger returns an Integer, so a missing resource key would make this unboxing throw
        // NullPointerException and abort the constructor.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        // Because repeats are turned off, this timer fires only once, messageTimeout milliseconds
        // after each start or restart.
        messageTimer = new javax.swing.Timer(messageTimeout, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            }
        });
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // The busyIcons array has fifteen slots, so the keys busyIcons[0] through busyIcons[14]
        // are loaded; changing the array size changes which keys are read.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new javax.swing.Timer(busyAnimationRate, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The index steps through 0..14 and wraps, so after 14 it returns to 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");

        // connecting action tasks to the progress bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // TaskMonitor forwards task state changes as named property events; only the four names
        // tested below change the timers or the progress bar.
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                // The animation is restarted only if it isn't already running, so a second task
                // starting while one is under way doesn't reset the index to 0.
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    // The new value arrives as an Object holding an Integer; the cast unboxes it
                    // for setValue.
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });
    }

    @Action
    public void showAboutBox() {
        // The about box is created on first use and kept, so later calls show the same dialog
        // without rebuilding it.
        if (aboutBox == null) {
            JFrame mainFrame = MibeRoApp.getApplication().getMainFrame();
            aboutBox = new MibeRoAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        MibeRoApp.getApplication().show(aboutBox);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        progressBar = new javax.swing.JProgressBar();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        jFileChooser1 = new javax.swing.JFileChooser();

        mainPanel.setMaximumSize(new java.awt.Dimension(630, 350));
        mainPanel.setMinimumSize(new java.awt.Dimension(630, 350));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(630, 350));

        jButton1.setBackground(new java.awt.Color(255, 255, 255));
        jButton1.setFont(new java.awt.Font("Lucida Grande", 1, 18));
        jButton1.setForeground(new java.awt.Color(102, 102, 102));
        // Each text is looked up in the mibero/Bundle resource bundle; a missing key throws
        // MissingResourceException and stops the form from being built.
        jButton1.setText(ResourceBundle.getBundle("mibero/Bundle").getString("MibeRoView.jButton1.text")); // NOI18N
        jButton1.setToolTipText(ResourceBundle.getBundle("mibero/Bundle").getString("MibeRoView.jButton1.toolTipText")); // NOI18N
        jButton1.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        jButton1.setMaximumSize(new java.awt.Dimension(600, 50));
        jButton1.setMinimumSize(new java.awt.Dimension(600, 50));
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setMaximumSize(new java.awt.Dimension(600, 150));
        jTextArea1.setMinimumSize(new java.awt.Dimension(600, 150));
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        progressBar.setBackground(new java.awt.Color(255, 255, 255));
        progressBar.setFocusable(false);
        progressBar.setMaximumSize(new java.awt.Dimension(4000, 1000));
        progressBar.setMinimumSize(new java.awt.Dimension(400, 20));
        progressBar.setName("progressBar"); // NOI18N
        progressBar.setRequestFocusEnabled(false);
        progressBar.setStringPainted(true);

        org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally the button gets a 20-pixel left gap and a preferred width of 593. The
        // progress bar and scroll pane stretch from a default of 593, and a 17-pixel gap closes
        // the right side.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .add(mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(mainPanelLayout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(jButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 593, Short.MAX_VALUE))
                    .add(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(progressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 593, Short.MAX_VALUE)
                            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 593, Short.MAX_VALUE))))
                .add(17, 17, 17))
        );
        // Vertically the button is fixed at 80 pixels and the text area at 190. Only the
        // 15-or-more gap above the progress bar stretches when the window grows.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 190, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(ResourceBundle.getBundle("mibero/Bundle").getString("MibeRoView.fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Menu items get their actions by name from the map that the application builds for this
        // class. Renaming showAboutBox or the "quit" action would leave the item with a null
        // action.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(mibero.MibeRoApp.class).getContext().getActionMap(MibeRoView.class, this);
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(ResourceBundle.getBundle("mibero/Bundle").getString("MibeRoView.helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        jFileChooser1.setName("jFileChooser1"); // NOI18N

        setComponent(mainPanel);
        setMenuBar(menuBar);
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The button is disabled before anything else so that a second click can't start another
        // run while this one is in progress. It is re-enabled by the last runnable of the watcher
        // thread or, if the chooser is cancelled, right away below.
        jButton1.setEnabled(false);
        if (evt.getSource() == jButton1) {
            // The chooser kept in fc, not jFileChooser1, is the one shown, and it is limited to
            // directories, so getSelectedFile returns the folder to search.
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // The call blocks the event thread until the user confirms or cancels; a null parent
            // centres the dialog on the screen.
            int returnVal = fc.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                jButton1.setText("Searching...");
                File selectedfile = fc.getSelectedFile();
                // A new finder is made for each click, so files found in an earlier run never mix
                // into this one.
                final FileFinder myFinder = new FileFinder();
                myFinder.setExtensions(extensions);
                myFinder.setStartDirectoryName(selectedfile.getAbsolutePath());
                // The search runs on the finder's own thread; its file list is read only after
                // isAlive turns false, once the list is complete.
                myFinder.start();
                // The polling loops, the upload and the browser call run on this extra thread, so
                // the event thread stays free to repaint while they wait.
                new Thread() {

                    public void run() {
                        // The window's components are changed only on the event thread, so each
                        // change below is handed to it with invokeLater, in order.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                progressBar.setVisible(true);
                                progressBar.setIndeterminate(true);
                            }
                        });
                        // Every 500 ms the count so far is shown, read through the finder's
                        // volatile filesRead. The loop ends when the finder thread finishes.
                        while (myFinder.isAlive()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    jTextArea1.setText("Searching in: \"" + myFinder.getStartDirectoryName() + "\"");
                                    jTextArea1.append("\nFiles found: " + myFinder.getFilesRead());
                                }
                            });
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                        }
                        // Read after the finder thread has ended, so this is the final number of
                        // matched files.
                        totalFilesFound = myFinder.getFilesRead();
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                jTextArea1.setText("Searching in: \"" + myFinder.getStartDirectoryName() + "\"");
                                jTextArea1.append("\nFiles found: " + totalFilesFound + "\n");
                            }
                        });
                        // With zero files found, analysis and upload are skipped and the else
                        // branch reports that no pictures were found.
                        if (totalFilesFound > 0) {
                            // The collector gets the finder's complete list and works through it
                            // on its own thread, while this thread keeps polling its counters.
                            final Collector collector = new Collector();
                            collector.setFiles(myFinder.getFileList());
                            collector.start();
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    jButton1.setText("Analyzing...");
                                    progressBar.setMinimum(0);
                                    // The bar's maximum is the number of files found, so its value
                                    // is the count of attempted files; for example, 40 of 200
                                    // fills 20 percent.
                                    progressBar.setMaximum(totalFilesFound);
                                    progressBar.setIndeterminate(false);
                                }
                            });
                            while (collector.isAlive()) {
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        jTextArea1.setText("Files tried: " + collector.getFilesAtteptedToAnalyzed() + " / " + totalFilesFound + "\n");
                                        jTextArea1.append("Files success: " + collector.getFilesSuccessfullyAnalyzed() + "\n");
                                        jTextArea1.append("Files failed: " + collector.getFilesFailed() + "\n");
                                        jTextArea1.append("Time (elapsed/remaining): " + collector.getTimeElapsed() + " / " + collector.getRemainingTime() + " sec\n");
                                        jTextArea1.append("Speed: " + collector.getAvgSpeed() + " files/sec\n");
                                        // A fraction from 0 to 1; for example, 50 attempted out of
                                        // 200 gives 0.25.
                                        progress = (double) collector.getFilesAtteptedToAnalyzed() / totalFilesFound;
                                        progressBar.setValue(collector.getFilesAtteptedToAnalyzed());
                                    }
                                });
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                            }
                            // This final snapshot is queued after the collector ends, and it fills
                            // the bar completely even if the last poll showed less.
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    progressBar.setValue(totalFilesFound);
                                    jTextArea1.setText("Files tried: " + collector.getFilesAtteptedToAnalyzed() + " / " + totalFilesFound + "\n");
                                    jTextArea1.append("Files success: " + collector.getFilesSuccessfullyAnalyzed() + "\n");
                                    jTextArea1.append("Files failed: " + collector.getFilesFailed() + "\n");
                                    jTextArea1.append("Total time: " + collector.getTimeElapsed() + " sec\n");
                                    jTextArea1.append("Speed: " + collector.getAvgSpeed() + " files/sec\n");
                                }
                            });
                            // upload results:
                                PHPUploader uploader = new PHPUploader(ExifTags.localExecution ? "http://" + ExifTags.localhost + "/dataloader.php" : "http://photo-stats.example/dataloader.php",collector.getThisUUID());
                                // The uploader was built with the dataloader address (localhost or
                                // server, per localExecution) and this run's UUID, which the
                                // report link reuses below.
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        jTextArea1.append("\nUploading to photo-stats.example\n");
                                    }
                                });
                                // The bound is 1, so the body runs exactly once: there is a single
                                // upload attempt with no retry.
                                for (int i = 0; i < 1; i++) {
                                    try {
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run() {
                                                jButton1.setText("Uploading...");
                                            }
                                        });
                                        // The upload runs on this watcher thread. If it throws,
                                        // the report link and browser steps are skipped and
                                        // control goes to the outer catch, which shows the error.
                                        uploader.doUpload();
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run() {
                                                jTextArea1.append("Done.\n");
                                            }
                                        });
                                        // The report address is the explore page (on localhost
                                        // with localExecution) plus the UUID of this collector
                                        // run as a query parameter.
                                        URLtoReport = (ExifTags.localExecution ? "http://" + ExifTags.localhost + "/explore.php" : ExifTags.URLToJumpAfterUpload)+"?UUID="+collector.getThisUUID();
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run() {
                                                jTextArea1.append("Trying to show you the report in your web browser.\n");
                                        
                                                jTextArea1.append("If this failes then please copy this URL (CTL+C / CMD+C) :\n"+URLtoReport+"\n"+"and try to open it in your Web-Broswer.\n");
                                                jButton1.setText("Opening Browser...");
                                            }
                                        });
                                        // The upload is done, so a browser that can't be opened
                                        // is reported as such and not as a failed upload.
                                        try {
                                            // Desktop.getDesktop throws where desktop browsing
                                            // isn't supported, and browse throws if no browser can
                                            // be opened. Either way the inner catch shows the
                                            // message while the link above stays on screen.
                                            Desktop.getDesktop().browse(new URI(URLtoReport));
                                        } catch (final Exception ex) {
                                            SwingUtilities.invokeLater(new Runnable() {

                                                public void run() {
                                                    jTextArea1.append("Opening the browser failed. Error was:\n" + ex.getMessage() + "\n");
                                                }
                                            });
                                        }
                                    } catch (final Exception ex) {
                                        // The button text set here is overwritten by the last
                                        // runnable queued below, because runnables passed to
                                        // invokeLater run in the order they were queued.
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run() {
                                                jTextArea1.append("Upload failed. Error was:\n" + ex.getMessage() + "\n");
                                                jButton1.setText("Start");
                                            }
                                        });
                                    }
                                    
                                }
                        } else {
                            // The "Start" label set here is likewise replaced right after by the
                            // final runnable, which is queued later.
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    jTextArea1.append("No pictures found. Please try an other directory.\n");
                                    progressBar.setIndeterminate(false);
                                    jButton1.setText("Start");
                                }
                            });
                        }
                        // This runnable is always queued last, whatever happened before, so the
                        // button is re-enabled only after every earlier screen update has run.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                jButton1.setText("Select picture directory...");
                                jButton1.setEnabled(true);
                            }
                        });
                    }
                }.start();
            } else {
                // On cancel nothing runs in the background, so the button is restored directly
                // here on the event thread.
                jButton1.setText("Select picture directory...");
                jButton1.setEnabled(true);
            }
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JFileChooser jFileChooser1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables
    final JFileChooser fc = new JFileChooser();
    /**
     * The timers, the idle icon and the icon array are final and are set only once, in the
     * constructor.
     */
    private final javax.swing.Timer messageTimer;
    private final javax.swing.Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * The length of 15 fixes both the number of busy-icon resource keys loaded and the wrap-around
     * point of busyIconIndex.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * Changed only by the busy timer's action and the "started" event, both of which run on the
     * event thread.
     */
    private int busyIconIndex = 0;
    private JDialog aboutBox;
    /**
     * Written only inside runnables on the event thread, as attempted files divided by files
     * found.
     */
    private double progress = 0;
}
