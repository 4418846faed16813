/*
 * Nine public long counters in three groups of three, which callers update directly since the
 * class has no other methods; toString lists every counter by name and value in declaration order.
 */
package app.evrovia;

public final class DebugCounters {
   public long dbLogPM;
   public long dbLogC;
   public long dbLogS;
   public long sentLogPM;
   public long sentLogC;
   public long sentLogS;
   public long dbClearLogPM;
   public long dbClearLogC;
   public long dbClearLogS;
   @Override public final String toString() {
      return "DebugCounters{" +
         "dbLogPM=" + dbLogPM +
         ", dbLogC=" + dbLogC +
         ", dbLogS=" + dbLogS +
         ", sentLogPM=" + sentLogPM +
         ", sentLogC=" + sentLogC +
         ", sentLogS=" + sentLogS +
         ", dbClearLogPM=" + dbClearLogPM +
         ", dbClearLogC=" + dbClearLogC +
         ", dbClearLogS=" + dbClearLogS +
         '}';
   }
}
