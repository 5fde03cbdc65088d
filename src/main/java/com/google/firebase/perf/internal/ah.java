package com.google.firebase.perf.internal;

final class ah extends ap {
    private final GaugeMetric a;

    ah(GaugeMetric message) {
        this.a = message;
    }

    @Override
    public final boolean a() {
        // Requires bit 0 of zzin; after that, any positive getCpuMetricReadingsCount() or
        // getAndroidMemoryReadingsCount() passes.
        if ((this.a.zzin & 1) != 1) {
            return false;
        }
        if (this.a.getCpuMetricReadingsCount() > 0 || this.a.getAndroidMemoryReadingsCount() > 0) {
            return true;
        }
        // A null zzjk falls back to GaugeMetadata.getDefaultInstance() before testing the 16 mask.
        return this.a.hasGaugeMetadata() && ((this.a.zzjk == null ? GaugeMetadata.getDefaultInstance() : this.a.zzjk).zzin & 16) == 16;
    }
}
