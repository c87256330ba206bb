/*
 * Stores one JsonRequest in the client's storage on the StorageManager handler thread, as posted
 * by EventClient.send, then posts the caller's BaseTask through ThreadPoster. execute first counts
 * stored keys under the client's prefix plus a decoded constant and skips saving when that count
 * is above the client's capacity. Otherwise it takes the storage key from
 * EventClient.formatRequest, serialises the request to JSON, logs through ErrorLogger2 and writes
 * the text with StorageManager.saveRaw. The callback is posted after a save or a capacity skip,
 * but not when the key is empty or serialisation fails, since both of those return early.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONException;

final class EventSaveTask extends BaseTask {

    private static int tempCounter;

    private static int opCounter = 1;

    /**
     * Cloned on every decode call, so prepareKey's changes to the working key never reach this
     * array.
     */
    private static int[] cipherKey = {};

    private JsonRequest request;

    private EventClient client;

    private BaseTask callback;

    EventSaveTask(EventClient client, JsonRequest data, BaseTask task) {
        super();
        this.client = client;
        this.request = data;
        this.callback = task;
    }

    // Decodes an encoded string constant.
    private static String decode(int[] data, int length) {
        String result;
        // Reads the input two ints at a time as one 64-bit block, runs sixteen rounds with key[0]
        // to key[15], then mixes in key[16] and key[17]. data needs an even length, since each
        // pass also reads data[index + 1].
        synchronized (BlockCipher.lock) {
            char[] block = new char[4];
            // Two chars come out per int, so the buffer is twice the input length; length in the
            // final String must not exceed it.
            char[] output = new char[data.length << 1];
            int[] key = cipherKey.clone();
            BlockCipher.index = 0;
            while (BlockCipher.index < data.length) {
                block[0] = (char) (data[BlockCipher.index] >> 16);
                block[1] = (char) data[BlockCipher.index];
                block[2] = (char) (data[BlockCipher.index + 1] >> 16);
                block[3] = (char) data[BlockCipher.index + 1];
                BlockCipher.left = (block[0] << 16) + block[1];
                BlockCipher.right = (block[2] << 16) + block[3];
                BlockCipher.prepareKey(key);
                for (int step = 0; step < 16; step++) {
                    BlockCipher.right = BlockCipher.round(BlockCipher.left ^= key[step]) ^ BlockCipher.right;
                    int swap = BlockCipher.left;
                    BlockCipher.left = BlockCipher.right;
                    BlockCipher.right = swap;
                }
                int swap = BlockCipher.left;
                BlockCipher.left = BlockCipher.right;
                BlockCipher.right = swap;
                BlockCipher.right = swap ^ key[16];
                BlockCipher.left ^= key[17];
                int leftValue = BlockCipher.left;
                int rightValue = BlockCipher.right;
                block[0] = (char) (BlockCipher.left >>> 16);
                block[1] = (char) BlockCipher.left;
                block[2] = (char) (BlockCipher.right >>> 16);
                block[3] = (char) BlockCipher.right;
                BlockCipher.prepareKey(key);
                output[BlockCipher.index << 1] = block[0];
                output[(BlockCipher.index << 1) + 1] = block[1];
                output[(BlockCipher.index << 1) + 2] = block[2];
                output[(BlockCipher.index << 1) + 3] = block[3];
                BlockCipher.index += 2;
            }
            result = new String(output, 0, length);
        }
        return result;
    }

    @Override
    public final void execute() {
        // The test is <=, so a save still happens when the count equals capacity: with capacity
        // 10000 and 10000 keys already stored, a new key can raise the total to 10001.
        if (EventClient.managerOf(this.client).count(EventClient.applyPrefix(this.client, decode(new int[]{}, 1 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) <= EventClient.capacityOf(this.client)) {
            int i2 = opCounter + 33;
            tempCounter = i2 % 128;
            String requestKey = EventClient.formatRequestOf(this.client, this.request);
            // Without a key nothing can be stored; the problem is logged and the method returns
            // before the callback is posted.
            if (TextUtils.isEmpty(requestKey)) {
                int i4 = tempCounter + 85;
                opCounter = i4 % 128;
                String clientKey = EventClient.withPrefixOf(this.client);
                int[] encoded = {};
                float maxVolume = AudioTrack.getMaxVolume();
                ErrorLogger2.log(clientKey, decode(encoded, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 11).intern(), decode(new int[]{}, ExpandableListView.getPackedPositionChild(0L) + 46).intern(), true);
                return;
            }
            String payload;
            try {
                // A serialisation failure returns without logging and without posting the
                // callback.
                payload = this.request.toJson().toString();
            } catch (JSONException e) {
                return;
            }
            int i6 = opCounter + 83;
            tempCounter = i6 % 128;
            String clientKey = EventClient.withPrefixOf(this.client);
            String message = decode(new int[]{}, 11 - TextUtils.indexOf("", '0', 0, 0)).intern();
            int[] encoded = {};
            float scrollFriction = ViewConfiguration.getScrollFriction();
            ErrorLogger2.logWithPayload(clientKey, message, decode(encoded, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 14).intern(), payload, true);
            // This task already runs on the storage handler thread, so saveRaw writes directly
            // instead of queueing again; the log entry above is made before the write.
            EventClient.managerOf(this.client).saveRaw(requestKey, payload);
            int i8 = opCounter + 3;
            tempCounter = i8 % 128;
        }
        // Reached after a save or when the queue was over capacity; a null callback is skipped.
        BaseTask task = this.callback;
        if (task != null) {
            int i10 = tempCounter + 67;
            opCounter = i10 % 128;
            int i11 = i10 % 2;
            ThreadPoster.post(task);
            if (i11 == 0) {
                ((EventSaveTask) null).superHashCode();
                throw null;
            }
        }
        int i12 = opCounter + 63;
        tempCounter = i12 % 128;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
