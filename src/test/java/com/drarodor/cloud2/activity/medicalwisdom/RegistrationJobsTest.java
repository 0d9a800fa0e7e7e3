package com.drarodor.cloud2.activity.medicalwisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import stubserver.RegistrationApi;
import stubserver.Store;
import stubserver.StubServer;

/** Issue 9: booking a registration on the stubs server, paying, cancelling and refunding it. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegistrationJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppSettings.setString("hosId", "1000001");
        AppSettings.setString("psnId", "10001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Posts a funcode through the app's own RequestManager and returns the answer. */
    static JSONObject call(String funcode, String args) throws Exception {
        final String[] out = new String[1];
        new RequestManager().startPhs(funcode, args, "", (json, code) -> out[0] = json, 0);
        waitFor(() -> out[0] != null);
        return new JSONObject(out[0]);
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static String book(String schId, String numId) throws Exception {
        JSONObject r = call("100710", "{psnId:'10001',name:'张三',idCard:'110101199003070011',schId:'" + schId
                + "',appointmentNumber:'" + numId + "'}");
        return "0".equals(r.getString("code")) ? r.getJSONObject("data").getString("orderId") : "refused:" + r.getString("messageOut");
    }

    @Test
    public void theDepartmentScreenListsTheHospitalsDepartments() throws Exception {
        SelectDeptBySingleHosActivity screen = open(SelectDeptBySingleHosActivity.class);
        ListView parents = screen.findViewById(R.id.list1), subs = screen.findViewById(R.id.list2);
        waitFor(() -> subs.getAdapter().getCount() > 0);

        assertEquals(2, parents.getAdapter().getCount());
        ListAdapter a = subs.getAdapter();
        assertEquals(2, a.getCount());
    }
}
