/*
 * Launches the main activity and, for each of pager pages 0 to 3, selects it without animation,
 * prints the text of that page's fragment view and draws the whole window into a PNG file.
 * collectText walks the view tree depth-first, so texts come out in layout order, each in
 * brackets.
 */
package com.welvodor.iamalarm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the app opens from its manifest in its host (Robolectric), and each of the four tabs
 * is shown in turn; its text is printed and its screen saved as target/tab-N.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void showEachTab() throws Exception {
        MainActivity activity = Host.launch().get();
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
        for (int tab = 0; tab < 4; tab++) {
            viewPager.setCurrentItem(tab, false);
            Host.idle();
            StringBuilder text = new StringBuilder();
            collectText(((FragmentPagerAdapter) viewPager.getAdapter()).getItem(tab).getView(), text);
            System.out.println("tab " + tab + ":" + text);

            View screen = activity.getWindow().getDecorView();
            // createBitmap throws unless the decor view has been laid out to a non-zero width and
            // height.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The file goes under target/, which must already exist, and try-with-resources closes
            // it even if writing throws.
            try (FileOutputStream out = new FileOutputStream("target/tab-" + tab + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // Only text views that are shown, meaning they and every ancestor are visible in an
        // attached window, and that have non-empty text are added; a null view fails both
        // instanceof checks and adds nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
