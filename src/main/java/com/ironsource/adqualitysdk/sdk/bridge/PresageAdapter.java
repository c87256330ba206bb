package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ogury.sdk.Ogury;

import io.presage.Presage;
import io.presage.common.AdConfig;
import io.presage.common.PresageSdk;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.InterstitialActivity;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PresageAdapter extends AdapterBase {
    private static int guardCounter = 0;
    private static char gridSize = '\u0006';
    private static int guardIndex = 1;
    private static char[] cipherTable = {};
    private static char[] shiftTable = {};

    public PresageAdapter(String name) {
        super(name);
    }

    private static Presage getPresage() {
        int next = guardCounter + 1;
        guardIndex = next % 128;
        int parity = next % 2;
        Presage instance = Presage.getInstance();
        if (parity == 0) {
            int trap = 4 / 0;
        }
        return instance;
    }

    // Decodes a string by substituting its character pairs through a square table.
    private static String decodePairs(int length, String encoded, byte offset) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (PairCipherState.lock) {
            char[] table = cipherTable;
            char size = gridSize;
            char[] output = new char[length];
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (input[length] - offset);
            }
            if (length > 1) {
                PairCipherState.index = 0;
                while (PairCipherState.index < length) {
                    PairCipherState.valA = input[PairCipherState.index];
                    PairCipherState.valB = input[PairCipherState.index + 1];
                    if (PairCipherState.valA == PairCipherState.valB) {
                        output[PairCipherState.index] = (char) (PairCipherState.valA - offset);
                        output[PairCipherState.index + 1] = (char) (PairCipherState.valB - offset);
                    } else {
                        PairCipherState.rowA = PairCipherState.valA / size;
                        PairCipherState.colA = PairCipherState.valA % size;
                        PairCipherState.rowB = PairCipherState.valB / size;
                        PairCipherState.colB = PairCipherState.valB % size;
                        if (PairCipherState.colA == PairCipherState.colB) {
                            PairCipherState.rowA = (PairCipherState.rowA + size - 1) % size;
                            PairCipherState.rowB = (PairCipherState.rowB + size - 1) % size;
                            int first = PairCipherState.rowA * size + PairCipherState.colA;
                            int second = PairCipherState.rowB * size + PairCipherState.colB;
                            output[PairCipherState.index] = table[first];
                            output[PairCipherState.index + 1] = table[second];
                        } else if (PairCipherState.rowA == PairCipherState.rowB) {
                            PairCipherState.colA = (PairCipherState.colA + size - 1) % size;
                            PairCipherState.colB = (PairCipherState.colB + size - 1) % size;
                            int first = PairCipherState.rowA * size + PairCipherState.colA;
                            int second = PairCipherState.rowB * size + PairCipherState.colB;
                            output[PairCipherState.index] = table[first];
                            output[PairCipherState.index + 1] = table[second];
                        } else {
                            int first = PairCipherState.rowA * size + PairCipherState.colB;
                            int second = PairCipherState.rowB * size + PairCipherState.colA;
                            output[PairCipherState.index] = table[first];
                            output[PairCipherState.index + 1] = table[second];
                        }
                    }
                    PairCipherState.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    private static void bindOptinVideoCallback(PresageOptinVideo video, PresageOptinVideoCallback callback) {
        int next = guardCounter + 45;
        guardIndex = next % 128;
        int parity = next % 2;
        video.setOptinVideoCallback(callback);
        if (parity == 0) {
            throw null;
        }
    }

    // Decodes a string from a slice of the shift table: mask-driven doubling, rotation, optional reversal and offset.
    private static String decodeShifted(String mask, int[] params, boolean reverse) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            String result;
            synchronized (DecodeState.lock) {
                int start = params[0];
                int length = params[1];
                int subtract = params[2];
                int rotation = params[3];
                char[] table = shiftTable;
                char[] chars = new char[length];
                System.arraycopy(table, start, chars, 0, length);
                if (maskBytes != null) {
                    char[] doubled = new char[length];
                    DecodeState.index = 0;
                    char previous = '\0';
                    while (DecodeState.index < length) {
                        if (maskBytes[DecodeState.index] == 1) {
                            doubled[DecodeState.index] = (char) ((chars[DecodeState.index] << 1) + 1 - previous);
                        } else {
                            doubled[DecodeState.index] = (char) ((chars[DecodeState.index] << 1) - previous);
                        }
                        previous = doubled[DecodeState.index];
                        DecodeState.index++;
                    }
                    chars = doubled;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int tail = length - rotation;
                    System.arraycopy(copy, 0, chars, tail, rotation);
                    System.arraycopy(copy, rotation, chars, 0, tail);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        reversed[DecodeState.index] = chars[length - DecodeState.index - 1];
                        DecodeState.index++;
                    }
                    chars = reversed;
                }
                if (subtract > 0) {
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        chars[DecodeState.index] = (char) (chars[DecodeState.index] - params[2]);
                        DecodeState.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void bindInterstitialCallback(PresageInterstitial interstitial, PresageInterstitialCallback callback) {
        int next = guardCounter + 109;
        guardIndex = next % 128;
        interstitial.setInterstitialCallback(callback);
        int check = guardCounter + 45;
        guardIndex = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final String getSdkVersionTag() {
        int next = guardCounter + 35;
        guardIndex = next % 128;
        String version = this.getSdkVersion();
        if (version != null) {
            int check = guardIndex + 33;
            guardCounter = check % 128;
            if (check % 2 != 0) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                return version.split(decodePairs(elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1, "",
                        (byte) (View.MeasureSpec.getMode(1) + 117)).intern())[1];
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            return version.split(decodePairs(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, "",
                    (byte) (View.MeasureSpec.getMode(0) + 39)).intern())[0];
        }
        return null;
    }

    @Override
    public final String getSdkVersion() {
        int next = guardCounter + 99;
        guardIndex = next % 128;
        String version;
        try {
            version = (String) Class.forName(decodeShifted(null, new int[]{}, true).intern())
                    .getMethod(decodePairs(-(byte) KeyEvent.getModifierMetaStateMask(), "",
                            (byte) (TextUtils.indexOf("", '0', 0) + 22)).intern()).invoke(null);
        } catch (Exception e) {
            try {
                return PresageSdk.getAdsSdkVersion();
            } catch (Throwable t) {
                return null;
            }
        }
        int check = guardIndex + 27;
        guardCounter = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        return version;
    }

    @Override
    final Class resolveClass(String name) {
        int hashCode = name.hashCode();
        int target = 25;
        switch (hashCode) {
            case -2101347995:
                if (name.equals(decodePairs(8 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        "", (byte) (KeyEvent.getDeadChar(0, 0) + 119))
                        .intern())) {
                    target = 12;
                    break;
                }
                target = -1;
                break;
            case -1907784110:
                if (!name.equals(decodeShifted("",
                        new int[]{}, false).intern())) {
                    target = -1;
                    break;
                }
                target = 9;
                break;
            case -1704786309:
                if (name.equals(decodePairs(19 - ImageFormat.getBitsPerPixel(0),
                        "",
                        (byte) (38 - Gravity.getAbsoluteGravity(0, 0))).intern())) {
                    target = 1;
                    break;
                }
                target = -1;
                break;
            case -938422005:
                if (name.equals(decodeShifted("", new int[]{}, true).intern())) {
                    int check = guardIndex + 67;
                    guardCounter = check % 128;
                    if (check % 2 != 0) {
                        break;
                    }
                    target = 6;
                    break;
                }
                target = -1;
                break;
            case -610604286:
                if (name.equals(decodePairs(10 - Gravity.getAbsoluteGravity(0, 0),
                        "",
                        (byte) (52 - (byte) KeyEvent.getModifierMetaStateMask())).intern())) {
                    int check = guardIndex + 47;
                    guardCounter = check % 128;
                    target = check % 2 != 0 ? 38 : 11;
                    break;
                }
                target = -1;
                break;
            case -126768170:
                if (!name.equals(decodePairs((ViewConfiguration.getLongPressTimeout() >> 16) + 44,
                        "",
                        (byte) (TextUtils.getCapsMode("", 0, 0) + 18)).intern())) {
                    target = -1;
                    break;
                }
                target = 0;
                break;
            case 76142724:
                if (name.equals(decodeShifted("", new int[]{}, false).intern())) {
                    target = 4;
                    break;
                }
                target = -1;
                break;
            case 698887547:
                if (name.equals(decodeShifted("",
                        new int[]{}, true).intern())) {
                    target = 7;
                    break;
                }
                target = -1;
                break;
            case 1067648736:
                if (name.equals(decodeShifted("",
                        new int[]{}, false).intern())) {
                    target = 8;
                    break;
                }
                target = -1;
                break;
            case 1346371759:
                if (name.equals(decodePairs(7 - TextUtils.getOffsetAfter("", 0), "",
                        (byte) (18 - ExpandableListView.getPackedPositionType(0L))).intern())) {
                    target = 5;
                    break;
                }
                target = -1;
                break;
            case 1871097647:
                {
                    int length = 22 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    if (name.equals(decodePairs(length,
                            "",
                            (byte) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 105))
                            .intern())) {
                        int check = guardCounter + 97;
                        guardIndex = check % 128;
                        target = 3;
                        break;
                    }
                    target = -1;
                    break;
                }
            case 2109755994:
                if (name.equals(decodePairs(47 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                        "",
                        (byte) (View.combineMeasuredStates(0, 0) + 93)).intern())) {
                    target = 2;
                    break;
                }
                target = -1;
                break;
            case 2128976055:
                if (name.equals(decodeShifted("",
                        new int[]{}, false).intern())) {
                    target = 10;
                    break;
                }
                target = -1;
                break;
            default:
                target = -1;
                break;
        }
        switch (target) {
            case 0:
            case 1:
                return InterstitialActivity.class;
            case 2:
            case 3:
                {
                    Class<io.presage.interstitial.ui.InterstitialActivity> activityClass = io.presage.interstitial.ui.InterstitialActivity.class;
                    int check = guardCounter + 117;
                    guardIndex = check % 128;
                    return activityClass;
                }
            case 4:
                return Ogury.class;
            case 5:
                return Presage.class;
            case 6:
                return PresageSdk.class;
            case 7:
                return PresageInterstitial.class;
            case 8:
                return PresageInterstitialCallback.class;
            case 9:
                return PresageOptinVideo.class;
            case 10:
                return PresageOptinVideoCallback.class;
            case 11:
                return RewardItem.class;
            case 12:
                return AdConfig.class;
            default:
                return null;
        }
    }

    @Override
    final Map<String, AdapterBase.MethodHandler> getMethodHandlers() {
        Map<String, AdapterBase.MethodHandler> handlers = new HashMap<>();
        handlers.put(decodeShifted("",
                new int[]{}, false).intern(), new AdapterBase.MethodHandler() {
            @Override
            public final Object invoke(List<Object> args, AdapterRequest request) {
                return PresageAdapter.getPresage();
            }
        });
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        handlers.put(decodePairs(24 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                "",
                (byte) (17 - android.os.Process.getGidForName(""))).intern(), new AdapterBase.MethodHandler() {
            @Override
            public final Object invoke(List<Object> args, AdapterRequest request) {
                PresageAdapter.bindInterstitialCallback((PresageInterstitial) args.get(0), (PresageInterstitialCallback) args.get(1));
                return null;
            }
        });
        handlers.put(decodePairs(20 - ExpandableListView.getPackedPositionChild(0L),
                "",
                (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 3)).intern(), new AdapterBase.MethodHandler() {
            @Override
            public final Object invoke(List<Object> args, AdapterRequest request) {
                PresageAdapter.bindOptinVideoCallback((PresageOptinVideo) args.get(0), (PresageOptinVideoCallback) args.get(1));
                return null;
            }
        });
        int next = guardCounter + 5;
        guardIndex = next % 128;
        return handlers;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
