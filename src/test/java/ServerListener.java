import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the local stand-in server (stubs/server) once, before the first test of the run. */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        LocalServer.startOnce();
    }
}
