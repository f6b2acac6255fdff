package app.download;

import java.io.File;

import m5.y_2;

import r1.q_2;

/**
 * Holds two objects whose types depend on the constructor used. Each method casts them to one
 * specific pair, so calling a method meant for another pair throws ClassCastException.
 */
public final class PairedCallback implements q_2.b_2, f3.b_2.a_2, c6.a_2.a_3 {

    public final Object first;
    public final Object second;

    public PairedCallback(final c6.a_2.a_3 first, final c6.a_2.a_3 second) {
        this.first = first;
        this.second = second;
    }

    public PairedCallback(final d3.f_2 first, final z2.h_2 second) {
        this.first = first;
        this.second = second;
    }

    public PairedCallback(final DownloadTask first, final File second) {
        this.first = first;
        this.second = second;
    }

    public PairedCallback(final y3.h_2 first, final y_2 second){
        this.first = first;
        this.second = second;
    }

    /**
     * A null exception means success and forwards the stored result; otherwise only the exception
     * is forwarded.
     */
    public void a(final Exception exception) {
        y3.h_2 source = (y3.h_2) first;
        y_2 result = (y_2) second;
        if (exception != null) {
            source.a(exception);
        } else {
            source.b(result);
        }
    }

    @Override
    public final Object c() {
        final d3.f_2 owner = (d3.f_2) this.first;
        final z2.h_2 request = (z2.h_2) this.second;
        return owner.c_4.o(request);
    }

    @Override
    public final void e(final c6.b_2 param) {
        final c6.a_2.a_3 firstCallback = (c6.a_2.a_3) this.first;
        final c6.a_2.a_3 secondCallback = (c6.a_2.a_3) this.second;
        // Both callbacks get the same argument, the first before the second.
        firstCallback.e(param);
        secondCallback.e(param);
    }
}
