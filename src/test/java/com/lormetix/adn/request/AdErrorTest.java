/*
 * Plain JUnit checks of how AdError maps numeric codes and exceptions to AdErrorInfo values with a
 * public code and message. fromCode returns shared constants, fromCodeWithDetail builds a message
 * from a base text and a detail, and fromException sorts IO failures into network errors with code
 * 2.
 */
package com.lormetix.adn.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lormetix.adn.ads.LormeTixAdError;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class AdErrorTest {
    static void check(AdErrorInfo e, int code, String message) {
        assertEquals(code, e.code);
        assertEquals(message, e.message);
    }

    @Test
    public void byCode() {
        // assertSame shows that fromCode returns shared constant objects, and an unknown code such
        // as 42 gives unknownError.
        assertSame(AdError.adNoFill, AdError.fromCode(1));
        check(AdError.fromCodeWithDetail(1, "empty"), 1, "Ad No Fill - empty");
        // Detailed codes keep their own wording: 3000 becomes public code 3 with "Http Code 500",
        // 4002 becomes 4 with "code 9".
        check(AdError.fromCodeWithDetail(3000, "500"), 3, "Server Error - Http Code 500");
        check(AdError.fromCodeWithDetail(4002, "9"), 4, "Not Support Region - code 9");
        assertSame(AdError.noAdUnitId, AdError.fromCode(4004));
        assertSame(AdError.adExpired, AdError.fromCode(5002));
        assertSame(AdError.userRejectedSdk, AdError.fromCode(6002));
        assertSame(AdError.unknownError, AdError.fromCode(42));

        // Internal code 5003 becomes public code 4 when turned into a LormeTixAdError, with the
        // detail kept in the message.
        LormeTixAdError pub = AdError.fromCodeWithDetail(5003, "NativeAdView is null").toAdError();
        assertEquals(4, pub.code);
        assertEquals("Error Parameters - NativeAdView is null", pub.message);
    }

    @Test
    public void byException() {
        check(AdError.fromException(new SocketTimeoutException()), 2, "Network Error - Timeout");
        check(AdError.fromException(new UnknownHostException()), 2, "Network Error - Unknown Host");
        check(AdError.fromException(new ConnectException()), 2, "Network Error - No Connect");
        check(AdError.fromException(new SSLHandshakeException("x")), 2, "Network Error - SSL Connect");
        // Other IOExceptions fall through to "Unknown", with the exception's own message appended.
        check(AdError.fromException(new IOException("reset")), 2, "Network Error - Unknown : reset");
    }
}
