// Stand-in for the crash SDK's report record, which no registry serves here: the exception, when
// it was logged (ms) and on which thread.
package a.a.a.a.a.g;

public final class p {
    public final Throwable a;
    public final long b;
    public final String c;

    public p(Throwable throwable, long timeMillis, String threadName) {
        this.a = throwable;
        this.b = timeMillis;
        this.c = threadName;
    }
}
