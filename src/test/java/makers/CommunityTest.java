package makers;

import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.community.view.main.CommunityAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Test
    public void j26_timeline() throws Exception {
        AppRunner app = new AppRunner();
        app.shots = new File("target/shots-comm");
        app.launch();
        if (!(app.current instanceof ActivityMainPage)) app.tap("buttonConfirm");
        assertTrue(app.current instanceof ActivityMainPage);
        app.tap("imageButtonCommunity");
        assertTrue(app.current.toString(), app.current instanceof CommunityAct);
        AppRunner.settle();
        AppRunner.screenshot(app.current, new File("target/shots-comm/timeline.png"));
    }
}
