package mibero;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class MibeRoApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new MibeRoView(this));
    }

    /**
     * A convenient static getter for the application instance.
     */
    public static MibeRoApp getApplication() {
        return Application.getInstance(MibeRoApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(MibeRoApp.class, args);
    }
}
