package makers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayProbe {
    static void dump(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("VIEW " + ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void probe() throws Exception {
        AppRunner app = new AppRunner();
        app.shots = new File("target/shots-pay");
        app.launch();
        app.tap("buttonConfirm");
        app.loginAs("bob", "bob1234");
        System.out.println("CURRENT " + app.current);
        for (Activity a : app.reached) System.out.println("REACHED " + a);
        dump(app.current.getWindow().getDecorView(), "");
    }
}
