/*
 * Counts the stored events on the StorageManager handler thread and hands the number back through
 * ThreadPoster. EventClient.requestCount posts this task; execute asks the client's StorageManager
 * how many keys start with the client's prefix joined to a decoded constant. It then posts an
 * EventCountReply carrying this task and the count.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.KeyEvent;

final class EventCountTask extends BaseTask {

    final EventClient.CountCallback callback;

    private EventClient client;

    
    private static int tempCounter = 1;


    private static int opCounter;

    private static long cipherSeed = -7209418036763202519L;

    EventCountTask(EventClient client, EventClient.CountCallback callback) {
        super();
        this.client = client;
        this.callback = callback;
    }

    // Decodes an encoded string constant.
    private static String decode(String data, int length) {
        char[] input = data != null ? data.toCharArray() : null;
        String result;
        synchronized (XorCipher.lock) {
            // XorCipher.prepare supplies the working chars, whose first four entries act as the
            // key; each later char is XORed with one of them and with its offset times cipherSeed,
            // and only chars from index 4 on form the result.
            char[] chars = XorCipher.prepare(cipherSeed, input, length);
            XorCipher.index = 4;
            while (XorCipher.index < chars.length) {
                XorCipher.offset = XorCipher.index - 4;
                chars[XorCipher.index] = (char) (int) (chars[XorCipher.index] ^ chars[XorCipher.index % 4] ^ XorCipher.offset * cipherSeed);
                XorCipher.index++;
            }
            result = new String(chars, 4, chars.length - 4);
        }
        return result;
    }

    @Override
    public final void execute() {
        int count = EventClient.managerOf(this.client).count(EventClient.applyPrefix(this.client, decode("", KeyEvent.getDeadChar(0, 0) + 1).intern()));
        ThreadPoster.post(new EventCountReply(this, count));
        int i2 = tempCounter + 101;
        opCounter = i2 % 128;
    }
}
