/*
 * Acts as a holder for several unrelated jobs, chosen by the constructor that sets kind, so size,
 * count, data and items mean different things in each instance. Kind 3 is a ring-buffer queue of
 * items with expiration times, kind 4 sends a payload to a Clearcut logger, and kind 0 applies a
 * consent server response. Kinds 1 and 2 only hold command data, and kind 5 is a bloom filter
 * bitmap with its hash count, bit length and an MD5 digest. Each method casts fields to the types
 * its kind stores, so calling a method built for another kind throws ClassCastException.
 */
package ads.client;

import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.ads.ClearcutLogger;
import com.google.android.gms.internal.ads.Command;
import com.google.android.gms.internal.ads.CommandFilter;
import com.google.android.gms.internal.ads.Preconditions;
import com.google.protobuf.ByteString;

import di.ConsentComponents;
import filter.BloomFilterException;
import text.TextUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class BloomFilter {
   /**
    * Set once by the constructor; it picks which fields are valid and how toString formats the
    * instance.
    */
   public final int kind;
   /**
    * In kind 3 this is the head index of the ring, in kind 0 the mapped consent status, and in
    * kind 5 the bitmap length in bits.
    */
   public int size;
   public Object data;
   /**
    * In kind 3 this is the number of queued items, in kind 0 the mapped privacy-options status,
    * and in kind 5 the hash count.
    */
   public int count;
   public Object items;

   /**
    * Kind 3 queue: two parallel arrays of starting capacity 10, one for expiration times and one
    * for items, that double when full.
    */
   public BloomFilter() {
      this.kind = 3;
      this.data = new long[10];
      this.items = new Object[10];
   }

   /**
    * Reads 8 bytes as a little-endian long, so buffer[start] is the lowest byte; for example bytes
    * 01 02 00 00 00 00 00 00 give 0x0201 = 513. It needs start + 8 <= buffer.length, or an index
    * exception is thrown.
    */
   public static long readLong(int start, byte[] buffer) {
      long result = 0L;

      for (int i = 0; i < 8; ++i) {
         result |= (long)(buffer[start + i] & 255) << i * 8;
      }

      return result;
   }

   public synchronized void push(long itemExpirationMs, Object item) {
      // Expirations must rise strictly from head to tail so that removeExpired can stop at the
      // first item that has not expired; a new time that is not later than the tail's time
      // discards the whole queue.
      if (this.count > 0) {
         int lastItemIndex = (this.size + this.count - 1) % ((Object[])this.items).length;
         if (itemExpirationMs <= ((long[])this.data)[lastItemIndex]) {
            this.clear();
         }
      }

      int length = ((Object[])this.items).length;
      // A full ring is unrolled into arrays of twice the length with the head moved to index 0.
      // For example, with length 10, size 7 and count 10, slots 7..9 go to 0..2 and slots 0..6 go
      // to 3..9.
      if (this.count >= length) {
         int newLength = length + length;
         long[] newExpirations = new long[newLength];
         Object[] newValues = new Object[newLength];
         int numberOfItemsCopied = length - this.size;
         System.arraycopy(this.data, this.size, newExpirations, 0, numberOfItemsCopied);
         System.arraycopy(this.items, this.size, newValues, 0, numberOfItemsCopied);
         if (this.size > 0) {
            System.arraycopy(this.data, 0, newExpirations, numberOfItemsCopied, this.size);
            System.arraycopy(this.items, 0, newValues, numberOfItemsCopied, this.size);
         }

         this.data = newExpirations;
         this.items = newValues;
         this.size = 0;
      }

      // The tail slot follows the last item, wrapping modulo capacity; after a grow it is simply
      // index count.
      int appendIndex = (this.size + this.count) % ((Object[])this.items).length;
      ((long[])this.data)[appendIndex] = itemExpirationMs;
      ((Object[])this.items)[appendIndex] = item;
      ++this.count;
   }

   public synchronized Object poll() {
      // Returns null on an empty queue instead of failing, as pop would.
      return this.count == 0 ? null : this.pop();
   }

   /**
    * Not synchronized itself, so it relies on the synchronized callers (poll, removeExpired) to
    * hold the lock. It throws if the queue is empty.
    */
   public Object pop() {
      Preconditions.checkState(this.count > 0);
      // The head slot is nulled so the queue holds no reference to a removed item, and the head
      // then moves forward modulo capacity.
      Object firstValue = ((Object[])this.items)[this.size];
      ((Object[])this.items)[this.size] = null;
      this.size = (this.size + 1) % ((Object[])this.items).length;
      --this.count;
      return firstValue;
   }

   public synchronized Object removeExpired(long expirationCutoffMs) {
      Object lastExpiredValue = null;

      // The difference is compared with 0 instead of comparing the two times directly, which stays
      // correct across long overflow. For example, with expirations 100, 200 and 300 and a cutoff
      // of 250, two items are popped and the item at 200 is returned.
      while(this.count > 0 && expirationCutoffMs - ((long[])this.data)[this.size] >= 0L) {
         lastExpiredValue = this.pop();
      }

      // Returns null when nothing had expired.
      return lastExpiredValue;
   }

   public synchronized void clear() {
      this.size = 0;
      this.count = 0;
      // Only items are nulled; stale expiration values stay but are never read, because only slots
      // in the live range are read and each is rewritten on push.
      Arrays.fill((Object[])this.items, null);
   }

   public synchronized int getCount() {
      return this.count;
   }

   /**
    * Only for the kind 4 instance, whose items field holds the logger and data the payload.
    * Nothing is sent when the logger is disabled.
    */
   public synchronized void sendClearcutLog() {
      try {
         ClearcutLogger logger = (ClearcutLogger)this.items;
         if (logger.enabled) {
            // Sends the payload, then the size and count fields, then makes the two closing calls,
            // all in this order.
            logger.service.h0((byte[])this.data);
            logger.service.B0(this.size);
            logger.service.b(this.count);
            logger.service.V0();
            logger.service.zzf();
         }
      } catch (RemoteException e) {
         // Only RemoteException is caught and logged; any other exception propagates to the
         // caller.
         Log.d("GASS", "Clearcut log failed", e);
      }
   }

   public BloomFilter(ClearcutLogger logger, byte[] payload) {
      this.kind = 4;
      this.items = logger;
      this.data = payload;
   }

   /**
    * Kind 0 starts with size 0 and count 1; applyServerResponse overwrites both before building
    * its result.
    */
   public BloomFilter(ConsentComponents components, ServerResponse proto) {
      this.kind = 0;
      this.size = 0;
      this.count = 1;
      this.data = components;
      this.items = proto;
   }

   public ConsentResult applyServerResponse() {
      try {
         ServerResponse proto = (ServerResponse)this.items;
         boolean isPubMisconfigured = proto.consentStatus == 8;
         ConsentComponents components = (ConsentComponents)this.data;
         // The flag is committed before the status is checked, so a status of 8 still records true
         // even though it then throws.
         components.storage.preferences.edit().putBoolean("is_pub_misconfigured", isPubMisconfigured).commit();
         // Server status mapping: 2, 3 and 4 become 3, 5 becomes 2, 6 becomes 1, 7 and 8 throw
         // with the server's message, and any other value throws a generic error.
         switch (proto.consentStatus) {
            case 2:
            case 3:
            case 4:
               this.size = 3;
               break;
            case 5:
               this.size = 2;
               break;
            case 6:
               this.size = 1;
               break;
            case 7:
               throw new ConsentError(1, "Invalid response from server: " + proto.errorMessage);
            case 8:
               throw new ConsentError(3, "Publisher misconfiguration: " + proto.errorMessage);
            default:
               throw new ConsentError(1, "Invalid response from server.");
         }

         // The privacy-options status accepts only 2 (mapped to 3) and 3 (mapped to 2). size is
         // already set at this point, so a throw here leaves the instance partly updated.
         switch (proto.privacyOptionsStatus) {
            case 2:
               this.count = 3;
               break;
            case 3:
               this.count = 2;
               break;
            default:
               throw new ConsentError(1, "Invalid response from server.");
         }

         String jsWebViewUrl = proto.formUrl;
         // A form config exists only when the response includes a form URL; otherwise the result
         // carries null.
         FormConfig formConfig = jsWebViewUrl == null ? null : new FormConfig(proto.formData, jsWebViewUrl);
         // Replaces the stored set wholesale, and duplicate ids collapse into one entry.
         Set<String> hashedStorableIdsInAdRequest = new HashSet<>(proto.storedInfoIds);
         components.storage.preferences.edit().putStringSet("stored_info", hashedStorableIdsInAdRequest).commit();
         Iterator<CacheOperation> operationIterator = proto.cacheOperations.iterator();

         while(operationIterator.hasNext()) {
            CacheOperation operation = operationIterator.next();
            String reference = null;
            // Only types 2 and 3 become cache operations; every other type is skipped.
            switch (operation.type) {
               case 2:
                  reference = "write";
                  break;
               case 3:
                  reference = "clear";
            }

            if (reference != null) {
               String input = operation.key;
               OperationHandler[] handlers = new OperationHandler[]{components.handler};
               TaskDispatcher taskDispatcher = components.dispatcher;
               CacheOperationTask runnable = new CacheOperationTask(reference, input, handlers, 0);
               // Each operation runs asynchronously on the dispatcher's executor, so the result
               // can be returned before the cache writes or clears finish.
               taskDispatcher.executor.execute(runnable);
            }
         }

         return new ConsentResult(this.size, this.count, formConfig);
      } catch (Throwable thrown) {
         // Every failure, including the ConsentError values thrown above, reaches the caller
         // unchanged.
         throw rethrow(thrown);
      }
   }

   public BloomFilter(int commandSize) {
      this.kind = 1;
      // Kind 1 allocates an empty command array of the given size, with count starting at 0.
      this.data = new Command[commandSize];
      this.count = 0;
   }

   public BloomFilter(int filterSize, ArrayList commands, int filterLength, CommandFilter filter) {
      this.kind = 2;
      this.size = filterSize;
      this.data = commands;
      this.count = filterLength;
      this.items = filter;
   }

   @Override
   public String toString() {
      String result;
      switch (this.kind) {
         case 5:
            // Only kind 5 has a custom form, showing the hash count, bit size and the bitmap as
            // single-line Base64.
            result = "BloomFilter{hashCount=" + this.count + ", size=" + this.size + ", bitmap=\"" + Base64.encodeToString(((ByteString)this.data).toByteArray(), Base64.NO_WRAP) + "\"}";
            break;
         default:
            result = super.toString();
      }

      return result;
   }

   public BloomFilter(ByteString bigEndian, int padding, int hashCount) {
      this.kind = 5;
      // Validation rules: padding must be 0..7, the hash count must not be negative, a non-empty
      // bitmap needs at least one hash, and an empty bitmap must have zero padding.
      if (padding >= 0 && padding < 8) {
         if (hashCount < 0) {
            throw new IllegalArgumentException(TextUtil.concat(hashCount, "Invalid hash count: "));
         } else if (bigEndian.size() > 0 && hashCount == 0) {
            throw new IllegalArgumentException(TextUtil.concat(hashCount, "Invalid hash count: "));
         } else if (bigEndian.size() == 0 && padding != 0) {
            throw new IllegalArgumentException(TextUtil.concat(padding, "Expected padding of 0 when bitmap length is 0, but got "));
         } else {
            this.data = bigEndian;
            this.count = hashCount;
            // Padding counts the unused low-order bits of the last byte; for example, 3 bytes with
            // padding 4 give 3 * 8 - 4 = 20 bits.
            this.size = bigEndian.size() * 8 - padding;

            MessageDigest digest;
            try {
               digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
               throw new RuntimeException("Missing MD5 MessageDigest provider: ", e);
            }

            // The digest is created once here and kept for later hashing; a platform with no MD5
            // provider fails construction.
            this.items = digest;
         }
      } else {
         throw new IllegalArgumentException(TextUtil.concat(padding, "Invalid padding: "));
      }
   }

   /**
    * Runs the same checks as the constructor but throws BloomFilterException, so the constructor's
    * IllegalArgumentException branches are not reached through this path.
    */
   public static BloomFilter create(ByteString bigEndian, int padding, int hashCount) {
      try {
         if (padding >= 0 && padding < 8) {
            if (hashCount < 0) {
               throw new BloomFilterException(TextUtil.concat(hashCount, "Invalid hash count: "));
            } else if (bigEndian.size() > 0 && hashCount == 0) {
               throw new BloomFilterException(TextUtil.concat(hashCount, "Invalid hash count: "));
            } else if (bigEndian.size() == 0 && padding != 0) {
               throw new BloomFilterException(TextUtil.concat(padding, "Expected padding of 0 when bitmap length is 0, but got "));
            } else {
               return new BloomFilter(bigEndian, padding, hashCount);
            }
         } else {
            throw new BloomFilterException(TextUtil.concat(padding, "Invalid padding: "));
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
      // return type lets callers write throw rethrow(...) so the compiler treats the branch as
      // ending.
      throw (T) thrown;
   }
}
