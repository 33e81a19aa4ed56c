package makers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): runs the launcher under Robolectric and lets the app go where it
 * goes, writing target/start/NN-Screen.png for each screen reached. -Dstart.taps=id1,id2 clicks
 * those views in order, each on the screen shown at that point, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner();
        app.shots = new File("target/start");
        app.launch();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (!tap.isEmpty()) app.tap(tap.trim());
        }
    }
}
