package makers;

import com.soldelor.makers.ActivityGuideAccessApp;
import com.soldelor.makers.ActivityMainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The program's start, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenHomeAndLaterStartsGoHome() throws Exception {
        AppRunner app = new AppRunner();
        assertTrue(app.launch() instanceof ActivityGuideAccessApp);

        assertTrue(app.tap("buttonConfirm") instanceof ActivityMainPage);
        assertTrue(app.current.getFileStreamPath("internal.txt").exists());

        // The guide's answer is kept, so the next start goes home directly.
        assertTrue(app.launch() instanceof ActivityMainPage);
    }
}
