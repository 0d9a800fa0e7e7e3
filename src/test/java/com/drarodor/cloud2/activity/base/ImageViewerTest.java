/*
 * Builds the image reader screen with two picture URLs in its intent. It checks that the pager has
 * one page for each URL, and that the first preview fragment holds the first URL and has inflated
 * its photo view.
 */
package com.drarodor.cloud2.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;

/** The image viewer: one page (ImagePreviewFragment with its PhotoView) a picture, the first showing the first URL. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageViewerTest {

    @Test
    public void eachPictureHasItsPage() throws Exception {
        // Both URLs differ only in the file name, so a page showing the wrong one would fail the
        // argument check below.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1:18766/img/1.png", "http://127.0.0.1:18766/img/2.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonImgReaderActivity.class).putStringArrayListExtra("imgUrlList", urls);
        // setup() runs the screen through create, start and resume, so the pager and its adapter
        // exist when the test reads them.
        CommonImgReaderActivity screen = Robolectric.buildActivity(CommonImgReaderActivity.class, intent).setup().get();
        // Under PAUSED looper mode, work the screen posts to the main looper runs only when the
        // looper is idled. Without this step, the fragment list read below could still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPagerFixed pager = screen.findViewById(R.id.img_viewpager);
        // The count must be 2 for the two URLs in the intent, one page for each picture.
        assertEquals(2, pager.getAdapter().getCount());
        Fragment first = null;
        // Fragments of other types are skipped, and the first ImagePreviewFragment in the
        // manager's list is taken as the first page.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImagePreviewFragment) { first = f; break; }
        }
        assertNotNull(first);
        // The page's URL travels in its arguments under "imgUrl". It must equal the first URL, so
        // the pages keep the list's order.
        assertEquals(urls.get(0), first.getArguments().getString("imgUrl"));
        // The view exists only once the fragment has inflated its layout. A null here would mean
        // the page was added but never created its view.
        assertNotNull((ImageView) first.getView().findViewById(R.id.photoview));
    }
}
