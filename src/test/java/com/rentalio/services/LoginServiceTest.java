package com.rentalio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubs.DistributionServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private final Object[] result = new Object[1];
    private final IServiceResponseListener listener = new IServiceResponseListener() {
        @Override public void requestCompleted(IServiceResponse response) { result[0] = response; }
        @Override public void requestErrorOccured(ServiceException exception) { result[0] = exception; }
    };

    @Before
    public void startServer() throws Exception {
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void loginAnswersTheUserOrTheInvalidLoginCode() throws Exception {
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader@example.com", "reader123", listener);
        assertEquals(1001L, ((LoginResponse) await()).getUserVoFromResponse().getUserID());
        result[0] = null;
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader@example.com", "wrong", listener);
        assertEquals(Integer.valueOf(101), ((ServiceException) await()).getInvalidFields().get("password"));
    }
}
