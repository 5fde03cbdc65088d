/*
 * Accepts a GaugeMetric only when the lowest bit of its zzin is set and it also holds readings of
 * either kind or gauge metadata that passes the 16 mask; every other message is rejected.
 */
package com.google.firebase.perf.internal;

final class FirebasePerfGaugeMetricValidator extends PerfMetricValidator {
    /**
     * Stored as given; a null here would throw in isValidPerfMetric.
     */
    private final GaugeMetric gaugeMetric;

    FirebasePerfGaugeMetricValidator(GaugeMetric message) {
        this.gaugeMetric = message;
    }

    @Override
    public final boolean isValidPerfMetric() {
        // Requires bit 0 of zzin; after that, any positive getCpuMetricReadingsCount() or
        // getAndroidMemoryReadingsCount() passes.
        if ((this.gaugeMetric.zzin & 1) != 1) {
            return false;
        }
        if (this.gaugeMetric.getCpuMetricReadingsCount() > 0 || this.gaugeMetric.getAndroidMemoryReadingsCount() > 0) {
            return true;
        }
        // A null zzjk falls back to GaugeMetadata.getDefaultInstance() before testing the 16 mask.
        return this.gaugeMetric.hasGaugeMetadata() && ((this.gaugeMetric.zzjk == null ? GaugeMetadata.getDefaultInstance() : this.gaugeMetric.zzjk).zzin & 16) == 16;
    }
}
