/*
 * Tests the static helpers of the bridge package by passing them argument lists built with args,
 * the same shape a bridge call hands over. The tests cover JSON payload access, deep and shallow
 * clone and merge, reflective field and method look-up on the nested Target and Base pair, and
 * ValueHolder's number and truth rules. They also cover session values and callbacks through
 * SdkBridgeFunctions, a BlockCipher round trip and EncodedStringAppender indenting. The session
 * test writes into the SdkManager and ConfigProvider singletons and does not restore them.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeFunctionsTest {
    /**
     * Holds one long field, so the look-ups can show whether they reach inherited fields.
     */
    static class Base {
        private long id = 7L;
    }

    /**
     * Has a single String field and two greet overloads, so a filter on the name alone matches two
     * methods and adding a parameter type narrows it to one.
     */
    static class Target extends Base {
        private String name = "n";

        private String greet(String who) {
            return name + who;
        }

        private String greet() {
            return name;
        }

        private String repeat(int times, boolean loud) {
            return name + times + (loud ? "!" : "");
        }
    }

    /**
     * Wraps the values in a fixed-size list, the argument form every bridge function here takes.
     */
    private static List<Object> args(Object... values) {
        return Arrays.asList(values);
    }

    @Test
    public void payloadAndJsonCopyMerge() throws Exception {
        BridgeCall call = new BridgeCall(null, null, null, null, null, new JSONObject());
        JSONObject payload = new JSONObject().put("a", 1);
        JsonBridgeFunctions.setPayload(call, args(payload));
        assertSame(payload, JsonBridgeFunctions.getPayload(call));

        JSONObject src = new JSONObject("{\"x\":{\"y\":1},\"l\":[{\"z\":2}]}");
        // With one element the clone is deep; the false flag in the next call makes it shallow, so
        // that copy shares its nested objects with src.
        JSONObject deep = JsonBridgeFunctions.cloneJson(args(src));
        JSONObject shallow = JsonBridgeFunctions.cloneJson(args(src, false));
        // Changing src after both clones shows which copy shares x: the deep copy still reads 1
        // and the shallow one reads 9.
        src.getJSONObject("x").put("y", 9);
        assertEquals(1, deep.getJSONObject("x").getInt("y"));
        assertEquals(9, shallow.getJSONObject("x").getInt("y"));
        assertEquals(2, deep.getJSONArray("l").getJSONObject(0).getInt("z"));

        JSONObject dst = new JSONObject("{\"x\":{\"w\":3}}");
        // A deep merge folds src's x into dst's existing x, keeping w and adding y, which gives
        // {"w":3,"y":9}.
        JsonBridgeFunctions.mergeJson(args(src, dst));
        assertEquals("{\"w\":3,\"y\":9}", dst.getJSONObject("x").toString());
        JSONObject flat = new JSONObject("{\"x\":{\"w\":3}}");
        // With false, x is replaced outright, so flat holds the very object src holds.
        JsonBridgeFunctions.mergeJson(args(src, flat, false));
        assertSame(src.get("x"), flat.get("x"));
    }

    @Test
    public void fieldAndMethodLookUpAndReflectiveRead() throws Exception {
        Target target = new Target();
        // The look-up goes by type: name is the only String field on Target. An instance works as
        // well as its class, as the next assert shows.
        Field name = FieldBridgeFunctions.lookupField(args(Target.class, String.class));
        assertEquals("name", name.getName());
        assertEquals(name, FieldBridgeFunctions.lookupField(args(target, String.class)));
        // A descriptor with a null name and type long finds id, which is declared on Base, so the
        // look-up walks up to the superclass.
        assertEquals("id", FieldBridgeFunctions.lookupField(args(Target.class, new FieldDescriptor(null, long.class))).getName());
        assertEquals(name, FieldBridgeFunctions.findField(args(Target.class, new FieldDescriptor("name", null))));
        assertNull(FieldBridgeFunctions.findFieldByName(args(Target.class, "missing")));
        // Only name comes back for Object, because the long field id does not count as an Object.
        assertEquals(Arrays.asList(name), FieldBridgeFunctions.findFields(args(Target.class, new FieldDescriptor(null, Object.class))));
        // The boolean decides whether inherited fields are included: false gives name alone, and
        // true adds id.
        assertEquals(1, FieldBridgeFunctions.findFields(args(target, false)).size());
        assertEquals(2, FieldBridgeFunctions.findFields(args(target, true)).size());
        // ReflectiveValue reads the field from the given object, so id reads 7 through a Target
        // instance.
        assertEquals(7L, new ReflectiveValue<Long>(FieldBridgeFunctions.findFieldByName(args(Target.class, "id")), target, null).get().longValue());
        assertEquals("n", new ReflectiveValue<String>(name, target, null).get());

        MethodFilter byName = MethodBridgeFunctions.createMethodFilterBuilder().setName("greet").build();
        assertEquals(2, MethodBridgeFunctions.findMethods(args(Target.class, byName)).size());
        MethodFilter oneArg = MethodBridgeFunctions.createMethodFilterBuilder().setName("greet").setParameterTypes(String.class).build();
        // The name plus a String parameter picks greet(String) out of the two overloads; invoking
        // it with X returns name + X, which is "nX".
        Method greet = MethodBridgeFunctions.findMethod(args(target, oneArg));
        assertEquals("nX", greet.invoke(target, "X"));
        // When no method matches, the result is null rather than an exception.
        assertNull(MethodBridgeFunctions.findMethod(args(target, MethodBridgeFunctions.createMethodFilterBuilder().setName("no").build())));
    }

    @Test
    public void receiverLookUpTakesBoxedArgumentsForPrimitiveParameters() throws Exception {
        // The look-up matches runtime arguments, so the boxed Integer and Boolean fit repeat's int
        // and boolean parameters; calling it with 2 and true gives "n" + 2 + "!", which is "n2!".
        Method repeat = ReflectionHelper.findMethod(Target.class, "repeat", args(2, true));
        assertEquals("n2!", repeat.invoke(new Target(), 2, true));
    }

    @Test
    public void valueHolderNumberAndTruth() {
        // getNumber returns Integer, Long and Double values as they are, and returns null for a
        // String even when it holds digits.
        assertEquals(3, new ValueHolder(3).getNumber());
        assertEquals(4L, new ValueHolder(4L).getNumber());
        assertEquals(0.5, new ValueHolder(0.5).getNumber());
        assertNull(new ValueHolder("5").getNumber());
        // Falsy values are null, false, zero of each numeric type and the empty string; any other
        // value is truthy, a negative number or a plain object included.
        for (Object falsy : new Object[]{null, false, 0, 0L, 0.0, ""}) {
            assertFalse(String.valueOf(falsy), new ValueHolder(falsy).isTruthy());
        }
        for (Object truthy : new Object[]{true, 1, -1L, 0.1, "a", new Object()}) {
            assertTrue(String.valueOf(truthy), new ValueHolder(truthy).isTruthy());
        }
    }

    @Test
    public void sessionValuesAndCallback() throws Exception {
        // Later reads go through these shared singletons, so the values set here are what
        // lookupValue, getTimeoutMs and getDefaultJson return.
        SdkManager.getInstance().getSessionData().getConfigParams().put("k", "v");
        ConfigProvider.getInstance().window = new Window(500, 3, 10L, 20L);
        assertEquals("v", SdkBridgeFunctions.lookupValue(args("k")));
        assertEquals(SdkBridgeFunctions.getSessionId(), SdkManager.getInstance().getSessionData().getSessionId());
        assertEquals(500L, SdkBridgeFunctions.getTimeoutMs());
        // The Window's values appear in the default JSON as timeoutMs 500, count 3, start 10 and
        // end 20.
        assertEquals("{\"start\":10,\"end\":20,\"timeoutMs\":500,\"count\":3}", SdkBridgeFunctions.getDefaultJson().toString());
        assertEquals("interstitial", SdkBridgeFunctions.getAdTypeName(args(2)));

        List<String> sent = new ArrayList<>();
        BridgeCall.Source source = new BridgeCall.Source("app");
        // The sender lambda records the receiver's display name followed by the message, so the
        // assert can check both who got a message and what it said.
        ScriptSession session = new ScriptSession("n", "l", "key", "t", true, (to, message) -> sent.add(to.getDisplayName() + message));
        BridgeCall call = new BridgeCall(null, session, source, Uri.parse("s://a/b"), null, new JSONObject().put("id", 1));
        assertEquals("key", SdkBridgeFunctions.getSdkKey(call));
        // A null callback type adds no callback and returns null.
        assertNull(new SdkBridgeFunctions().addCallback(call, args((Object) null), session));
        assertNull(call.getCallback());
        new SdkBridgeFunctions().addCallback(call, args(CallbackType.SUPPRESSION), session);
        // Firing the callback sends the call's JSON with result 42 added to the source "app", and
        // afterwards the session is no longer active.
        call.getCallback().onResult(42);
        assertEquals(Arrays.asList("app{\"id\":1,\"result\":42}"), sent);
        assertFalse(session.isActive());
    }

    @Test
    public void blowfishRoundTrip() {
        // The fixed seed gives the same subkeys and S-boxes on every run.
        Random random = new Random(1);
        int[] keys = new int[18];
        int[][] sbox = new int[4][256];
        for (int i = 0; i < keys.length; i++) keys[i] = random.nextInt();
        for (int[] box : sbox) for (int i = 0; i < 256; i++) box[i] = random.nextInt();
        int[] original = keys.clone();
        int[] encrypted = new int[2];
        int[] decrypted = new int[2];
        // With true the block goes through 16 rounds into encrypted; false on the next line runs
        // it back with the same tables, so the output must equal the input again.
        BlockCipher.decryptBlock(0x01234567, 0x89abcdef, true, 16, keys, sbox, encrypted);
        BlockCipher.decryptBlock(encrypted[0], encrypted[1], false, 16, keys, sbox, decrypted);
        assertFalse(encrypted[0] == 0x01234567 && encrypted[1] == 0x89abcdef);
        assertArrayEquals(new int[]{0x01234567, 0x89abcdef}, decrypted);
        // The subkey array comes out unchanged, so the same keys can be reused for later blocks.
        assertArrayEquals(original, keys);
    }

    @Test
    public void encodedStringAppenderIndents() {
        // An empty anonymous subclass built with level 2.
        EncodedStringAppender node = new EncodedStringAppender((byte) 2) {
        };
        StringBuilder value = new StringBuilder();
        node.appendValue(value);
        StringBuilder previous = new StringBuilder();
        node.appendPrevious(previous);
        // At level 2, appendValue writes four spaces and appendPrevious writes two.
        assertEquals("    ", value.toString());
        assertEquals("  ", previous.toString());
    }
}
