/*
 * Builds histograms of cellular signal readings. Each collect call takes one SignalStrength
 * snapshot, checks each metric with a range validator and bumps the count for that exact value in
 * a per-metric map. Below Android Q it reads the legacy GSM getter, the LTE getters through
 * reflection, and an NR level scraped from the snapshot's text; from Q on it walks the
 * per-technology list. The maps grow across calls and nothing here resets them, and toJson turns
 * every non-empty map into a named object of value-to-count pairs.
 */
package app.evrovia;

import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

import app.validation.GsmRangeValidator;
import app.validation.LteRangeValidator;
import app.validation.NrRangeValidator;
import app.validation.TdscdmaRangeValidator;
import app.validation.WcdmaRangeValidator;

import app.log.AppLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignalStrengthCollector {

   /**
    * Each map is a histogram keyed by the Integer reading, with an Integer count as the value; the
    * raw types leave that contract to increment.
    */
   public final HashMap nrSsSinr = new HashMap();
   public final HashMap nrSsRsrq = new HashMap();
   public final HashMap nrSsRsrp = new HashMap();
   public final HashMap nrCsiSinr = new HashMap();
   public final HashMap nrCsiRsrq = new HashMap();
   public final HashMap nrCsiRsrp = new HashMap();
   public final HashMap nrLevel = new HashMap();

   public final HashMap lteRsrp = new HashMap();
   public final HashMap lteRsrq = new HashMap();
   public final HashMap lteRssnr = new HashMap();
   public final HashMap lteCqi = new HashMap();
   public final HashMap lteRssi = new HashMap();
   public final HashMap lteLevel = new HashMap();
   public final HashMap lteTimingAdvance = new HashMap();

   public final HashMap wcdmaRscp = new HashMap();
   public final HashMap wcdmaEcno = new HashMap();

   public final HashMap tdscdmaRsrp = new HashMap();
   public final HashMap tdscdmaLevel = new HashMap();

   public final HashMap gsmRssi = new HashMap();
   public final HashMap gsmBer = new HashMap();
   public final HashMap gsmLevel = new HashMap();
   public final HashMap gsmTimingAdvance = new HashMap();

   /**
    * The old count is read with a cast to Integer, so a map holding any other value type throws
    * ClassCastException here; a new key starts at 1, e.g. two calls with -95 leave -95 mapped to
    * 2.
    */
   public static void increment(HashMap hashmap, Integer key) {
      if (hashmap.containsKey(key)) {
         hashmap.put(key, ((Integer) hashmap.get(key)) + 1);
      } else {
         hashmap.put(key, 1);
      }
   }

   /**
    * Keys become strings through String.valueOf, so -95 turns into "-95" and the Integer.MAX_VALUE
    * bucket into "2147483647"; an empty map adds no field at all, so readers see absence rather
    * than an empty object.
    */
   public static void putHistogram(JSONObject json, String fieldName, HashMap src) throws JSONException {
      JSONObject histogram = new JSONObject();
      for (Object key : src.keySet()) {
         histogram.put(String.valueOf(key), src.get(key));
      }
      if (!src.keySet().isEmpty()) {
         json.put(fieldName, histogram);
      }
   }

   /**
    * Each fixed field name is present only if at least one reading was counted; the maps are read
    * but not cleared, so repeated calls report running totals.
    */
   public final JSONObject toJson() throws JSONException {
      JSONObject json = new JSONObject();
      putHistogram(json, "NR_SS_SINR", nrSsSinr);
      putHistogram(json, "NR_SS_RSRQ", nrSsRsrq);
      putHistogram(json, "NR_SS_RSRP", nrSsRsrp);
      putHistogram(json, "NR_CSI_SINR", nrCsiSinr);
      putHistogram(json, "NR_CSI_RSRQ", nrCsiRsrq);
      putHistogram(json, "NR_CSI_RSRP", nrCsiRsrp);
      putHistogram(json, "NR_LEVEL", nrLevel);

      putHistogram(json, "LTE_RSRP", lteRsrp);
      putHistogram(json, "LTE_RSRQ", lteRsrq);
      putHistogram(json, "LTE_RSSNR", lteRssnr);
      putHistogram(json, "LTE_CQI", lteCqi);
      putHistogram(json, "LTE_RSSI", lteRssi);
      putHistogram(json, "LTE_LEVEL", lteLevel);
      putHistogram(json, "LTE_TIMING_ADVANCE", lteTimingAdvance);

      putHistogram(json, "WCDMA_RSCP", wcdmaRscp);
      putHistogram(json, "WCDMA_ECNO", wcdmaEcno);

      putHistogram(json, "TDSCDMA_RSRP", tdscdmaRsrp);
      putHistogram(json, "TDSCDMA_LEVEL", tdscdmaLevel);

      putHistogram(json, "GSM_RSSI", gsmRssi);
      putHistogram(json, "GSM_BER", gsmBer);
      putHistogram(json, "GSM_LEVEL", gsmLevel);
      putHistogram(json, "GSM_TIMING_ADVANCE", gsmTimingAdvance);
      return json;
   }

   /**
    * Everything sits in one try, so an unexpected exception is logged and ends this call, keeping
    * whatever increments already happened.
    */
   public final void collect(SignalStrength signalStrength) {
      try {
         // The NR level comes from the snapshot's text form: starting at the first "nrLevel", the
         // characters after the next "=" up to the next space, with commas dropped, so "nrLevel=3,
         // more" gives "3,", then "3". If "nrLevel" is absent, substring(-1) throws and the inner
         // catch leaves the value empty.
         String ss = signalStrength.toString();
         String nrLevelS = "";
         try {
            nrLevelS = ss.substring(ss.indexOf("nrLevel"));
            nrLevelS = nrLevelS.substring(nrLevelS.indexOf("=") + 1, nrLevelS.indexOf(" "));
            nrLevelS = nrLevelS.replace(",", "");
         } catch (Exception e) {
            // not found nr data
         }

         // The scraped level is used only below Android Q; text that is not a number makes
         // parseInt throw, and the outer catch then skips the GSM and LTE readings of this
         // snapshot.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !nrLevelS.isEmpty()) {
            increment(nrLevel, Integer.parseInt(nrLevelS));
         }

         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            Integer strength;

            // A null ASU conversion is replaced by Integer.MAX_VALUE so validRssi always gets a
            // value; whether that value is then counted depends on validRssi.
            strength = GsmRangeValidator.asuToDbm(signalStrength.getGsmSignalStrength());
            if (strength == null) {
               strength = Integer.MAX_VALUE;
            }
            if (GsmRangeValidator.validRssi(strength) != null) {
               increment(gsmRssi, strength);
            }

            // Call via reflect method: signalStrength.getLteRsrp()
            try {
               Class cls = signalStrength.getClass();
               Integer lte;

               // The LTE getters are looked up by name at runtime; if one is missing or fails, the
               // catch logs it and the getters after it in this order are not read for this
               // snapshot. The raw reading is the stored key, while the validator result is only
               // checked for null.
               lte = (Integer) cls.getMethod("getLteRsrp").invoke(signalStrength);
               strength = LteRangeValidator.validRsrp(lte);
               if (strength != null) {
                  increment(lteRsrp, lte);
               }

               lte = (Integer) cls.getMethod("getLteRsrq").invoke(signalStrength);
               strength = LteRangeValidator.validRsrq(lte);
               if (strength != null) {
                  increment(lteRsrq, lte);
               }

               lte = (Integer) cls.getMethod("getLteRssnr").invoke(signalStrength);
               // RSSNR is divided by ten with integer division before both the check and the
               // count, truncating toward zero, so 125 becomes 12 and -35 becomes -3.
               strength = LteRangeValidator.validRssnr(lte / 10);
               if (strength != null) {
                  increment(lteRssnr, Integer.valueOf(lte / 10));
               }

               lte = (Integer) cls.getMethod("getLteCqi").invoke(signalStrength);
               strength = LteRangeValidator.validCqi(lte);
               if (strength != null) {
                  increment(lteCqi, lte);
               }

            } catch (Throwable t) {
               AppLog.logException(t);
            }

         } else {

            // only the first entry of each technology is counted
            boolean nrFound = false;
            boolean lteFound = false;
            boolean wcdmaFound = false;
            boolean tdscdmaFound = false;
            boolean gsmFound = false;

            // getCellSignalStrengths exists from API 29, which matches the Q check above; an entry
            // whose technology was already seen matches no branch and is ignored.
            for (CellSignalStrength css : signalStrength.getCellSignalStrengths()) {
               if (css instanceof CellSignalStrengthNr && !nrFound) {
                  nrFound = true;

                  CellSignalStrengthNr nr = (CellSignalStrengthNr) css;

                  if (NrRangeValidator.validSsSinr(nr.getSsSinr()) != null) {
                     increment(nrSsSinr, nr.getSsSinr());
                  }
                  if (NrRangeValidator.validSsRsrq(nr.getSsRsrq()) != null) {
                     increment(nrSsRsrq, nr.getSsRsrq());
                  }

                  // SS-RSRP falls back to getDbm when its own value fails validation; if both
                  // fail, nothing is counted for this metric.
                  Integer rsrp = NrRangeValidator.validRsrp(nr.getSsRsrp());
                  if (rsrp != null) {
                     increment(nrSsRsrp, nr.getSsRsrp());
                  } else if (NrRangeValidator.validRsrp(nr.getDbm()) != null) {
                     increment(nrSsRsrp, nr.getDbm());
                  }

                  if (NrRangeValidator.validCsiSinr(nr.getCsiSinr()) != null) {
                     increment(nrCsiSinr, nr.getCsiSinr());
                  }
                  if (NrRangeValidator.validCsiRsrq(nr.getCsiRsrq()) != null) {
                     increment(nrCsiRsrq, nr.getCsiRsrq());
                  }

                  // CSI-RSRP is checked against the same validRsrp range as SS-RSRP.
                  if (NrRangeValidator.validRsrp(nr.getCsiRsrp()) != null) {
                     increment(nrCsiRsrp, nr.getCsiRsrp());
                  }

                  if (NrRangeValidator.validLevel(nr.getLevel()) != null) {
                     increment(nrLevel, nr.getLevel());
                  }

               } else if (css instanceof CellSignalStrengthLte && !lteFound) {
                  lteFound = true;

                  CellSignalStrengthLte lte = (CellSignalStrengthLte) css;

                  // RSRP falls back to a value derived from the ASU level. A derived value that
                  // fails validRsrp is counted under Integer.MAX_VALUE, so out-of-range readings
                  // still show up as one bucket, while a null ASU conversion counts nothing.
                  if (LteRangeValidator.validRsrp(lte.getRsrp()) != null) {
                     increment(lteRsrp, lte.getRsrp());
                  } else {
                     if (LteRangeValidator.asuToRsrp(lte.getAsuLevel()) != null) {
                        Integer rsrp = LteRangeValidator.asuToRsrp(lte.getAsuLevel());
                        if (rsrp != null) {
                           rsrp = LteRangeValidator.validRsrp(rsrp);
                        }
                        increment(lteRsrp, rsrp != null ? rsrp : Integer.MAX_VALUE);
                     }
                  }

                  if (LteRangeValidator.validRsrq(lte.getRsrq()) != null) {
                     increment(lteRsrq, lte.getRsrq());
                  }

                  // Scaled by ten with integer division, exactly as in the pre-Q path.
                  if (LteRangeValidator.validRssnr(lte.getRssnr() / 10) != null) {
                     increment(lteRssnr, lte.getRssnr() / 10);
                  }

                  if (LteRangeValidator.validCqi(lte.getCqi()) != null) {
                     increment(lteCqi, lte.getCqi());
                  }

                  if (LteRangeValidator.validRssi(lte.getRssi()) != null) {
                     increment(lteRssi, lte.getRssi());
                  }

                  if (LteRangeValidator.validLevel(lte.getLevel()) != null) {
                     increment(lteLevel, lte.getLevel());
                  }

                  if (LteRangeValidator.validTimingAdvance(lte.getTimingAdvance()) != null) {
                     increment(lteTimingAdvance, lte.getTimingAdvance());
                  }

               } else if (css instanceof CellSignalStrengthWcdma && !wcdmaFound) {
                  wcdmaFound = true;

                  CellSignalStrengthWcdma wcdma = (CellSignalStrengthWcdma) css;
                  // getEcNo exists only from API 30, and Integer.MAX_VALUE is the platform's
                  // marker for an unavailable value, which is left out.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && wcdma.getEcNo() != Integer.MAX_VALUE) {
                     increment(wcdmaEcno, wcdma.getEcNo());
                  }

                  // RSCP comes from getDbm first, else from the ASU level; unlike LTE, a failed or
                  // null conversion still adds one count under Integer.MAX_VALUE.
                  if (WcdmaRangeValidator.validRscp(wcdma.getDbm()) != null) {
                     increment(wcdmaRscp, wcdma.getDbm());
                  } else {
                     Integer strengthAmb = WcdmaRangeValidator.asuToRscp(wcdma.getAsuLevel());
                     if (strengthAmb != null) {
                        strengthAmb = WcdmaRangeValidator.validRscp(strengthAmb);
                     }
                     increment(wcdmaRscp, strengthAmb != null ? strengthAmb : Integer.MAX_VALUE);
                  }

               } else if (css instanceof CellSignalStrengthTdscdma && !tdscdmaFound) {

                  tdscdmaFound = true;

                  CellSignalStrengthTdscdma tdscdma = (CellSignalStrengthTdscdma) css;

                  // RSCP, else getDbm, feeds the map behind TDSCDMA_RSRP; when both fail nothing
                  // is counted, unlike the GSM and WCDMA paths.
                  Integer strength = TdscdmaRangeValidator.validRscp(tdscdma.getRscp());
                  if (strength != null) {
                     increment(tdscdmaRsrp, tdscdma.getRscp());
                  } else if (TdscdmaRangeValidator.validRscp(tdscdma.getDbm()) != null) {
                     increment(tdscdmaRsrp, tdscdma.getDbm());
                  }
                  if (TdscdmaRangeValidator.validLevel(tdscdma.getLevel()) != null) {
                     increment(tdscdmaLevel, tdscdma.getLevel());
                  }

               } else if (css instanceof CellSignalStrengthGsm && !gsmFound) {

                  gsmFound = true;

                  CellSignalStrengthGsm gsm = (CellSignalStrengthGsm) css;

                  Integer strength;

                  // Same dBm-then-ASU order as the pre-Q GSM reading, but here an unusable value
                  // is always counted under Integer.MAX_VALUE instead of being passed through
                  // validRssi.
                  strength = GsmRangeValidator.validRssi(gsm.getDbm());
                  if (strength != null) {
                     increment(gsmRssi, gsm.getDbm());
                  } else {
                     strength = GsmRangeValidator.asuToDbm(gsm.getAsuLevel());
                     if (strength != null) {
                        strength = GsmRangeValidator.validRssi(strength);
                     }
                     increment(gsmRssi, strength != null ? strength : Integer.MAX_VALUE);
                  }

                  if (GsmRangeValidator.validBitErrorRate(gsm.getBitErrorRate()) != null) {
                     increment(gsmBer, gsm.getBitErrorRate());
                  }
                  if (GsmRangeValidator.validLevel(gsm.getLevel()) != null) {
                     increment(gsmLevel, gsm.getLevel());
                  }
                  if (GsmRangeValidator.validTimingAdvance(gsm.getTimingAdvance()) != null) {
                     increment(gsmTimingAdvance, gsm.getTimingAdvance());
                  }

               }
            }

         }

      } catch (Exception e) {
         AppLog.logException(e);
      }
   }

}
