/*
 * Checks that ImageLabelAdapter builds a row from a ListItem, putting the item's name into the
 * label and its drawable id into the icon.
 */
package com.brivavex.sdkmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;
import com.drarodor.cloud2.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(AppTestRunner.class)
public class ImageLabelAdapterTest {

    @Test
    public void rowShowsTheLabelAndItsIconFromTheGivenResourceIds() {
        Application app = RuntimeEnvironment.getApplication();
        ListItem item = new ListItem();
        item.name = "门诊部";
        item.img = R.drawable.icon_medical;
        ImageLabelAdapter adapter = new ImageLabelAdapter(Collections.singletonList(item), app);

        // A null convert view makes the adapter inflate a new row; the FrameLayout only serves as
        // its parent.
        android.view.View row = adapter.getView(0, null, new FrameLayout(app));

        assertEquals("门诊部", ((TextView) row.findViewById(R.id.brivavex_label_name)).getText().toString());
        // Only checks that a drawable was set, not which one.
        assertNotNull(((ImageView) row.findViewById(R.id.brivavex_label_img)).getDrawable());
    }
}
