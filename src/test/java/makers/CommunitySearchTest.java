package makers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunitySearchTest {

    @Test
    public void explore() throws Exception {
        AppRunner app = new AppRunner();
        app.shots = new File("target/shots-find");
        app.launch();
        app.tap("buttonConfirm");
        Activity home = app.current;
        System.out.println("HOME " + home);
        app.loginAs("alice", "alice1234");
        System.out.println("REACHED " + app.reached);
        app.current = home;
        app.tap("imageButtonCommunity");
        System.out.println("NOW " + app.current);
        app.tap("main_search_ic");
        dump(app);
        app.type("editTextSearch", "캐");
        AppRunner.settle();
        dump(app);
        AppRunner.screenshot(app.current, new File("target/shots-find/x1.png"));
    }

    static void dump(AppRunner app) {
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments())
            System.out.println("FRAG " + f + " visible=" + f.isVisible());
        walk(app.current.getWindow().getDecorView(), "");
    }

    static void walk(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }
}
