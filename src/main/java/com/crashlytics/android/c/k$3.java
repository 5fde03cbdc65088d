package com.crashlytics.android.c;

import java.io.IOException;
import java.util.concurrent.Callable;

final class k$3 implements Callable {
   final k target;
   final io.fabric.sdk.android.services.settings.SessionSettingsData report;

   k$3(k target, io.fabric.sdk.android.services.settings.SessionSettingsData report) {
      this.target = target;
      this.report = report;
   }

   // Returns TRUE only when the report was handed to the target, FALSE when c() skips it.
   @Override
   public final Object call() throws IOException {
      if(this.target.c()) {
         io.fabric.sdk.android.Fabric.getLogger();
         return Boolean.FALSE;
      } else {
         io.fabric.sdk.android.Fabric.getLogger();
         // An IOException thrown here leaves call() at once, so the following Fabric.getLogger() and
         // the TRUE result are skipped.
         k.access$200(this.target, this.report);
         io.fabric.sdk.android.Fabric.getLogger();
         return Boolean.TRUE;
      }
   }
}
