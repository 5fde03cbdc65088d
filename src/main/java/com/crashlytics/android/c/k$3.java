package com.crashlytics.android.c;

import java.io.IOException;
import java.util.concurrent.Callable;

final class k$3 implements Callable {
   final k target;
   final a.a.a.a.a.g.p report;

   k$3(k target, a.a.a.a.a.g.p report) {
      this.target = target;
      this.report = report;
   }

   // Returns TRUE only when the report was handed to the target, FALSE when c() skips it.
   @Override
   public final Object call() throws IOException {
      if(this.target.c()) {
         a.a.a.a.c_2.a();
         return Boolean.FALSE;
      } else {
         a.a.a.a.c_2.a();
         // An IOException thrown here leaves call() at once, so the following a.a.a.a.c_2.a() and
         // the TRUE result are skipped.
         k.access$200(this.target, this.report);
         a.a.a.a.c_2.a();
         return Boolean.TRUE;
      }
   }
}
