/*
 * Robolectric tests of the service layer against a local server started by support.Async. They
 * cover a request's listener results for success, server refusal and transport failure,
 * GPCException codes and chaining, and reading a shipped i18n string.
 */
package com.garbelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

    @Before
    public void startServer() throws Exception {
        Async.startServer();
    }

    /** Sends a request to path of the stand-in and answers what reached the listener: exception and body. */
    private Object[] call(String path, Map<String, String> parameters) throws Exception {
        AtomicReference<Object[]> finished = new AtomicReference<>();
        ModulesManager.serviceFactory().getServiceCall().call(new GPCServiceRequestAGBuilder(path)
            .parameters(parameters)
            .method(GPCServiceRequest.RequestMethod.POST)
            .requestFinishListener((e, result, extra) -> finished.set(new Object[] {e, result}))
            .build());
        Async.await(() -> finished.get() != null);
        return finished.get();
    }

    @Test
    public void requestAnswersSuccessDataGatewayFailureOrTransportFailure() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("platform", "test");
        // A random token makes the first create_and_login new to the server, so is_new is true.
        profile.put("token", UUID.randomUUID().toString());

        Object[] created = call("/account/create_and_login", profile);
        assertFalse(((GPCException) created[0]).isOccurred());
        GPCGeneralResponse success = GPCGeneralResponse.generator((String) created[1]);
        assertTrue(success.isSuccess());
        assertTrue(new JSONObject(success.getData()).getBoolean("is_new"));

        // Sending the same profile again is refused in the body with code 110201, while the
        // transport itself succeeds.
        GPCGeneralResponse refused = GPCGeneralResponse.generator((String) call("/account/create_and_login", profile)[1]);
        assertFalse(refused.isSuccess());
        assertEquals(110201, refused.getError().getCode());

        // A route the server doesn't answer with 200 ends in an IOException inside send, so the
        // listener gets code -1 and a null body.
        Object[] lost = call("/no/such/route", profile);
        assertEquals(-1, ((GPCException) lost[0]).getCodeInteger());
        assertNull(lost[1]);
    }

    @Test
    public void exceptionCodesAndChaining() {
        assertFalse(GPCException.noneException().isOccurred());
        try {
            // The none exception's code can't be parsed as an integer, so getCodeInteger throws
            // NumberFormatException.
            GPCException.noneException().getCodeInteger();
            fail("the none exception has no code");
        } catch (NumberFormatException expected) {
        }
        // The arguments are code, situation and the cause's code; the third becomes a chained
        // GPCException with code "120001".
        GPCException exception = GPCExceptionUtils.instantiatedException("121304", "10", 120001);
        assertTrue(exception.isOccurred());
        assertEquals(121304, exception.getCodeInteger());
        assertEquals("10", exception.getSituation());
        assertEquals("120001", ((GPCException) exception.getCause()).getCode());
        GPCException chained = GPCException.exception("114101");
        // underlyingException returns the exception it is called on, so calls can be chained.
        assertEquals(chained, chained.underlyingException(GPCException.exception("1")));
    }

    @Test
    public void i18nReadsShippedString() {
        assertEquals("Reload", GPCI18NHelper.getString("gpc_a_webview_reload"));
    }
}
