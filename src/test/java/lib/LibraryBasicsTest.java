/*
 * Checks library helpers one area per test. Option and Options storage and disk cache keys come
 * first, then Glide's header parsing through the ImageHeaderParsers helpers, RippleUtils colour
 * arithmetic, and binder transactions through ServiceProxy and a ServiceStub subclass. The last
 * tests cover a StateSource, the idle-timeout task driving ServiceManager, and the LegacyBase
 * fragment. JUnit builds a new instance for each test, so the pool, parser list, TaskContext and
 * ServiceManager fields start fresh every time. Work posted to the main looper runs only when a
 * test idles that looper through its Robolectric shadow.
 */
package lib;

import static java.nio.charset.StandardCharsets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.os.*;
import androidx.fragment.app.FragmentActivity;
import app.legacy.LegacyBase;
import app.option.Option;
import app.option.Options;
import app.service.*;
import app.service.ServiceManager;
import com.bumptech.glide.load.*;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.*;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import config.*;
import ipc.*;
import java.io.*;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import ui.ripple.RippleUtils;

@RunWith(RobolectricTestRunner.class)
public class LibraryBasicsTest {
    /**
     * Header bytes that the default parser must classify as PNG. ISO_8859_1 turns each char into
     * exactly one byte, so the string literal maps directly to the byte array.
     */
    static final byte[] PNG = ("\u0089PNG\r\n\u001a\n" + "\0".repeat(17) + "\2").getBytes(ISO_8859_1);
    /**
     * Header bytes from which the default parser must read an orientation of 6, built the same
     * one-char-one-byte way.
     */
    static final byte[] JPEG = "\u00ff\u00d8\u00ff\u00e1\0\"Exif\0\0MM\0*\0\0\0\b\0\1\1\u0012\0\3\0\0\0\1\0\6\0\0\0\0\0\0"
            .getBytes(ISO_8859_1);
    /**
     * Array pool passed to every parser call; LruArrayPool is Glide's pooled cache of byte arrays.
     */
    ArrayPool pool = new LruArrayPool();
    /**
     * Baseline parser list holding only Glide's default parser.
     */
    List<ImageHeaderParser> glide = List.of(new DefaultImageHeaderParser());

    @Test
    public void optionsDefaultStoredPutAll() {
        // The option's default is 1, so a.get returns 1 while nothing is stored for it.
        Option<Integer> size = Option.create("size", 1);
        Options a = new Options(), b = new Options();
        assertEquals(1, (int) a.get(size));
        // Writes straight into the values map; putAll must then copy the stored 5 into b,
        // overriding b's default.
        a.values.put(size, 5);
        b.putAll(a);
        assertEquals(5, (int) b.get(size));
    }

    @Test
    public void optionsDiskCacheKey() throws Exception {
        // Custom key updater that feeds the key's bytes, then the value's low byte, into the
        // digest. The expected digest below shows the key arrives as its UTF-8 bytes.
        Option<Integer> w = new Option<>("w", 0, (k, v, md) -> { md.update(k); md.update(v.byteValue()); });
        Options o = new Options();
        o.values.put(w, 7);
        // An option made by create has no updater of its own here, and the expected digest leaves
        // it out. So such options must add nothing to the cache key.
        o.values.put(Option.create("skip", 1), 2);
        MessageDigest got = MessageDigest.getInstance("MD5"), want = MessageDigest.getInstance("MD5");
        o.updateDiskCacheKey(got);
        want.update("w".getBytes(UTF_8));
        want.update((byte) 7);
        // Equal digests mean updateDiskCacheKey fed only "w" followed by the byte 7.
        assertArrayEquals(want.digest(), got.digest());
    }

    @Test
    public void headerTypeAndOrientation() throws IOException {
        assertEquals(ImageType.PNG, ImageHeaderParsers.getType(glide, new ByteArrayInputStream(PNG), pool));
        assertEquals(6, ImageHeaderParsers.getOrientation(glide, new ByteArrayInputStream(JPEG), pool));
    }

    @Test
    public void headerParsersRewindWrapNull() throws IOException {
        // Parser that reads its stream to the end and then gives up, leaving the stream exhausted
        // for whichever parser comes next.
        ImageHeaderParser drain = new ImageHeaderParser() {
            public ImageType getType(InputStream is) throws IOException { is.readAllBytes(); return ImageType.UNKNOWN; }
            public ImageType getType(ByteBuffer b) { return null; }
            public int getOrientation(InputStream is, ArrayPool p) throws IOException { is.readAllBytes(); return -1; }
            public int getOrientation(ByteBuffer b, ArrayPool p) { return 0; }
        };
        // drain runs first, so Glide's parser can only succeed if the helper rewinds the stream
        // after drain has consumed it.
        List<ImageHeaderParser> two = List.of(drain, glide.get(0));
        InputStream png = new ByteArrayInputStream(PNG);
        assertEquals(ImageType.PNG, ImageHeaderParsers.getType(two, png, pool));
        // After getType the caller's stream must be back at its start, so the next read returns
        // the first byte of PNG.
        assertEquals(0x89, png.read());
        // SequenceInputStream does not support mark/reset, so the helper has to rewind it some
        // other way; orientation 6 must still come back.
        assertEquals(6, ImageHeaderParsers.getOrientation(two, new SequenceInputStream(new ByteArrayInputStream(JPEG), InputStream.nullInputStream()), pool));
        // A null stream gives UNKNOWN for the type and -1 for the orientation rather than
        // throwing.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParsers.getType(two, null, pool));
        assertEquals(-1, ImageHeaderParsers.getOrientation(two, null, pool));
    }

    @Test
    public void rippleDoubledAlpha() {
        // Alpha 0x30 in the pressed state is doubled to 0x60, while the red, green and blue bits
        // stay unchanged.
        assertEquals(0x60FF0000, RippleUtils.getRippleColor(ColorStateList.valueOf(0x30FF0000), RippleUtils.STATE_PRESSED));
    }

    @Test
    public void rippleValidationAndActiveState() {
        // Pressed maps to alpha 0xC8, and the empty state set acts as a catch-all with alpha 0x10.
        ColorStateList list = new ColorStateList(new int[][] {RippleUtils.STATE_PRESSED, {}}, new int[] {0xC800FF00, 0x100000FF});
        // 0xC8 doubled is 0x190, above 255, so the alpha is capped at 0xFF.
        assertEquals(0xFF00FF00, RippleUtils.getRippleColor(list, RippleUtils.STATE_PRESSED));
        // An empty state array falls through to the catch-all entry: 0x10 doubled gives 0x20.
        assertEquals(0x200000FF, RippleUtils.getRippleColor(list, new int[0]));
        assertEquals(0, RippleUtils.getRippleColor(null, null));
        assertSame(list, RippleUtils.validateRippleColor(list));
        // A null list is replaced by one whose default colour is 0.
        assertEquals(0, RippleUtils.validateRippleColor(null).getDefaultColor());
        int on = android.R.attr.state_enabled;
        // Hovered together with enabled counts as active. Enabled with selected, or focused
        // without enabled, does not.
        assertTrue(RippleUtils.isActiveEnabledState(new int[] {android.R.attr.state_hovered, on}));
        assertFalse(RippleUtils.isActiveEnabledState(new int[] {on, android.R.attr.state_selected}));
        assertFalse(RippleUtils.isActiveEnabledState(new int[] {android.R.attr.state_focused}));
    }

    /**
     * Replies with an IllegalStateException for code 2; for any other code it replies with twice
     * the int it reads.
     */
    static class Doubler extends ServiceStub {
        /**
         * "svc" is the interface token; a proxy built with any other token is refused.
         */
        Doubler() { super("svc"); }

        public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            if (code == 2) reply.writeException(new IllegalStateException("remote"));
            else { reply.writeNoException(); reply.writeInt(2 * data.readInt()); }
            return true;
        }
    }

    @Test
    public void proxyCallsStub() {
        ServiceProxy proxy = new ServiceProxy(new Doubler(), "svc", 0);
        // The parcel starts with the proxy's token, yet the stub still reads 21, so the token is
        // checked and consumed before dispatchTransaction runs.
        Parcel data = proxy.obtainInterfaceParcel();
        data.writeInt(21);
        assertEquals(42, proxy.transactAndRead(1, data).readInt());
        int[] what = {0};
        // The callback stores m.what and reports the message handled when it is positive; delivery
        // waits until the looper is idled below.
        new MessageHandler(Looper.getMainLooper(), m -> (what[0] = m.what) > 0).sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, what[0]);
    }

    @Test
    public void tokenAndRemoteExceptions() {
        Doubler stub = new Doubler();
        ServiceProxy wrong = new ServiceProxy(stub, "other", 1), proxy = new ServiceProxy(stub, "svc", 1);
        // A token mismatch surfaces as a SecurityException.
        assertThrows(SecurityException.class, () -> wrong.transactAndReadException(1, wrong.obtainInterfaceParcel()));
        // Even a one-way call rethrows the exception the stub wrote for code 2, keeping its
        // message.
        assertEquals("remote", assertThrows(IllegalStateException.class,
                () -> proxy.transactOneway(2, proxy.obtainInterfaceParcel())).getMessage());
        // A raw Binder that always throws DeadObjectException; the proxy must let that exact type
        // propagate.
        ServiceProxy dead = new ServiceProxy(new Binder() {
            protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException { throw new DeadObjectException(); }
        }, "svc", 0);
        assertThrows(DeadObjectException.class, () -> dead.transactAndRead(1, dead.obtainInterfaceParcel()));
    }

    @Test
    public void stateSourceAndFlags() {
        state.Source source = new state.Source() { };
        Flags flags = new Flags(true, false);
        StateSource s = new DefaultStateSource(1L, null, source, flags, 0, 0);
        assertSame(source, s.getSource());
        assertSame(flags, s.getFlags());
    }

    /**
     * The handler sits on the main looper, which is the test thread under Robolectric.
     * TaskContext.isWorkerThread is therefore true, and ServiceManager's thread checks pass.
     */
    TaskContext host = new TaskContext(new Handler(Looper.getMainLooper()), "svc");
    /**
     * connect is never called, so bound stays false and disconnect only clears the binder without
     * unbinding.
     */
    ServiceManager manager = new ServiceManager(RuntimeEnvironment.getApplication(), host);

    @Test
    public void idleTaskDisconnects() {
        // Hands over a binder so isConnected is true before the task runs.
        manager.onServiceConnected(null, new Binder());
        // Posted rather than run directly; idle() then runs it on the main looper.
        host.handler.post(new IdleTimeoutTask(manager, host, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isConnected());
        // The first log under the "svc" tag records the inactivity disconnect.
        assertEquals("Inactivity, disconnecting from the service", ShadowLog.getLogsForTag("svc").get(0).msg);
    }

    @Test
    public void idleTaskNotConnectedAndOtherModes() {
        // With no connection and a third argument of 0, the task logs nothing.
        new IdleTimeoutTask(manager, host, 0).run();
        assertTrue(ShadowLog.getLogsForTag("svc").isEmpty());
        // The same unconnected manager, with a third argument of 3, logs the long-queue message
        // instead.
        new IdleTimeoutTask(manager, host, 3).run();
        assertEquals("Tasks have been queued for a long time", ShadowLog.getLogsForTag("svc").get(0).msg);
    }

    @Test
    public void legacyBaseIsFragment() {
        LegacyBase fragment = new LegacyBase();
        // commitNow attaches the fragment synchronously to an already resumed activity, so the
        // fragment is resumed as soon as the call returns.
        Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager().beginTransaction().add(fragment, "l").commitNow();
        assertTrue(fragment.isResumed());
    }
}
