/*
 * Routes telephony callbacks to one of four owner objects, chosen by the kind given at
 * construction, and copies each callback's data into that owner's fields. For kind 0, each signal
 * update fills per-technology fields on a PhoneState. Only values the matching range validator
 * accepts are kept, and Integer.MAX_VALUE is stored where an ASU-based fallback also fails;
 * service, call and data-connection callbacks fill further PhoneState fields. Kind 1 waits for a
 * data-connection callback, puts the network type in a shared one-element array and stops
 * listening. Kind 2 does the same with NR status from a service-state callback. Kind 3 records
 * signal and service state strings into a ProbeTask session, skipping any whose hash matches the
 * previous one, and every path also calls the superclass method.
 */
package app.data;

import app.validation.CdmaRangeValidator;
import app.validation.NrRangeValidator;
import app.validation.TdscdmaRangeValidator;
import app.validation.GsmRangeValidator;
import app.validation.LteRangeValidator;
import app.validation.WcdmaRangeValidator;
import app.fiveg.NrStateHolder;
import app.async.NetworkMetricsTask;
import app.log.AppLog;
import app.util.MetricsUtils;
import net.dalvetix.ProbeTask;
import net.dalvetix.SpeedTest;

import android.os.Build;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Iterator;

public final class SignalStateListener extends PhoneStateListener {

    // Selects the owner type: 0 = PhoneState, 1 = NetworkMetricsTask, 2 = NrStateHolder, 3 = ProbeTask
    public final int kind;
    /**
     * Each use casts this to the type that kind selects, so kind and owner must agree; for kind 0
     * the first signal-strength casts run outside any try, so a mismatch there throws to the
     * caller.
     */
    public final Object owner;

    /**
     * Stores the pair as given with no check; a kind outside 0 to 3 takes each method's default
     * branch, which only calls the superclass.
     */
    public SignalStateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Kind 0 parses the update into PhoneState fields and kind 3 logs it into the ProbeTask
        // session, while kinds 1, 2 and any other value only reach the superclass.
        switch (this.kind) {
            case 0:
                // lastSignalTime is stamped and resetSignalValues runs before parsing, so any
                // field this update does not write keeps whatever that reset leaves in it.
                super.onSignalStrengthsChanged(signalStrength);
                ((PhoneState) this.owner).lastSignalTime = System.currentTimeMillis();
                ((PhoneState) this.owner).resetSignalValues();
                // All field writes below sit in this try, so an exception from a getter or
                // validator is logged and ends the callback, leaving the fields written so far in
                // place.
                try {
                    ((PhoneState) this.owner).lSignalStrengthStr = signalStrength.toString();
                    // Sentinel stored when neither a direct reading nor its ASU-based fallback
                    // passes validation.
                    int noValue = Integer.MAX_VALUE;
                    // From API 29, getCellSignalStrengths gives a list of per-technology readings;
                    // this branch handles them and returns, so the legacy getters below run only
                    // on earlier releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // One flag per technology means only the first entry of each type in the
                        // list is used; with two LTE entries, for example, only the first supplies
                        // the lLte fields.
                        boolean seenNr = false;
                        boolean seenLte = false;
                        boolean seenWcdma = false;
                        boolean seenCdma = false;
                        boolean seenTdscdma = false;
                        boolean seenGsm = false;
                        Iterator<CellSignalStrength> it = signalStrength.getCellSignalStrengths().iterator();
                        while (it.hasNext()) {
                            CellSignalStrength css = it.next();
                            if (css instanceof CellSignalStrengthNr) {
                                if (!seenNr) {
                                    CellSignalStrengthNr cssNr = (CellSignalStrengthNr) css;
                                    // Each NR value is copied only when its validator returns
                                    // non-null; a rejected value leaves that field as it was
                                    // instead of writing Integer.MAX_VALUE.
                                    if (NrRangeValidator.validSsSinr(cssNr.getSsSinr()) != null) {
                                        ((PhoneState) this.owner).lNrSsSinr = cssNr.getSsSinr();
                                    }
                                    if (NrRangeValidator.validSsRsrq(cssNr.getSsRsrq()) != null) {
                                        ((PhoneState) this.owner).lNrSsRsrq = cssNr.getSsRsrq();
                                    }
                                    // SS-RSRP falls back to getDbm when the RSRP itself fails, and
                                    // both are checked against the same validRsrp range.
                                    if (NrRangeValidator.validRsrp(cssNr.getSsRsrp()) != null) {
                                        ((PhoneState) this.owner).lNrSsRsrp = cssNr.getSsRsrp();
                                    } else if (NrRangeValidator.validRsrp(cssNr.getDbm()) != null) {
                                        ((PhoneState) this.owner).lNrSsRsrp = cssNr.getDbm();
                                    }
                                    if (NrRangeValidator.validCsiSinr(cssNr.getCsiSinr()) != null) {
                                        ((PhoneState) this.owner).lNrCsiSinr = cssNr.getCsiSinr();
                                    }
                                    if (NrRangeValidator.validCsiRsrq(cssNr.getCsiRsrq()) != null) {
                                        ((PhoneState) this.owner).lNrCsiRsrq = cssNr.getCsiRsrq();
                                    }
                                    // CSI-RSRP uses the same validRsrp range as SS-RSRP, with no
                                    // fallback.
                                    if (NrRangeValidator.validRsrp(cssNr.getCsiRsrp()) != null) {
                                        ((PhoneState) this.owner).lNrCsiRsrp = cssNr.getCsiRsrp();
                                    }
                                    if (NrRangeValidator.validLevel(cssNr.getLevel()) != null) {
                                        ((PhoneState) this.owner).lNrLevel = cssNr.getLevel();
                                    }
                                    seenNr = true;
                                }
                            } else if (css instanceof CellSignalStrengthLte) {
                                if (!seenLte) {
                                    // The raw RSRP and RSRQ are stored before any check, so
                                    // lLteRsrpRaw and lLteRsrqRaw hold the reported numbers even
                                    // when the validated fields do not.
                                    CellSignalStrengthLte cssLte = (CellSignalStrengthLte) css;
                                    ((PhoneState) this.owner).lLteRsrpRaw = cssLte.getRsrp();
                                    ((PhoneState) this.owner).lLteRsrqRaw = cssLte.getRsrq();
                                    // When RSRP fails, asuToDbm turns the ASU level into dBm and
                                    // it is checked again; a null at either step stores noValue,
                                    // so unlike the other LTE fields lLteRsrp is written on every
                                    // pass through this branch.
                                    if (LteRangeValidator.validRsrp(cssLte.getRsrp()) != null) {
                                        ((PhoneState) this.owner).lLteRsrp = cssLte.getRsrp();
                                    } else {
                                        Integer dbm = LteRangeValidator.asuToDbm(cssLte.getAsuLevel());
                                        if (dbm != null) {
                                            dbm = LteRangeValidator.validRsrp(dbm);
                                        }
                                        if (dbm == null) {
                                            dbm = noValue;
                                        }
                                        ((PhoneState) this.owner).lLteRsrp = dbm;
                                    }
                                    if (LteRangeValidator.validRsrq(cssLte.getRsrq()) != null) {
                                        ((PhoneState) this.owner).lLteRsrq = cssLte.getRsrq();
                                    }
                                    // RSSNR is divided by 10 before both the check and the store,
                                    // with Java integer division truncating toward zero: 125 gives
                                    // 12 and -15 gives -1.
                                    if (LteRangeValidator.validRssnr(cssLte.getRssnr() / 10) != null) {
                                        ((PhoneState) this.owner).lLteRssnr = cssLte.getRssnr() / 10;
                                    }
                                    if (LteRangeValidator.validCqi(cssLte.getCqi()) != null) {
                                        ((PhoneState) this.owner).lLteCqi = cssLte.getCqi();
                                    }
                                    if (LteRangeValidator.validRssi(cssLte.getRssi()) != null) {
                                        ((PhoneState) this.owner).lLteRssi = cssLte.getRssi();
                                    }
                                    if (LteRangeValidator.validLevel(cssLte.getLevel()) != null) {
                                        ((PhoneState) this.owner).lLteLevel = cssLte.getLevel();
                                    }
                                    if (LteRangeValidator.validTimingAdvance(cssLte.getTimingAdvance()) != null) {
                                        ((PhoneState) this.owner).lLteTimingAdvance = cssLte.getTimingAdvance();
                                    }
                                    seenLte = true;
                                }
                            } else if (css instanceof CellSignalStrengthWcdma) {
                                if (!seenWcdma) {
                                    CellSignalStrengthWcdma cssWcdma = (CellSignalStrengthWcdma) css;
                                    ((PhoneState) this.owner).lWcdmaRscpRaw = cssWcdma.getDbm();
                                    // The raw dBm is stored unconditionally. If validRscp gives null, the
                                    // ASU level goes through asuToRscp and then validRscp, and a null
                                    // from either leaves Integer.MAX_VALUE in lWcdmaRscp.
                                    if (WcdmaRangeValidator.validRscp(cssWcdma.getDbm()) != null) {
                                        ((PhoneState) this.owner).lWcdmaRscp = cssWcdma.getDbm();
                                    } else {
                                        Integer translatedDbm = WcdmaRangeValidator.asuToRscp(cssWcdma.getAsuLevel());
                                        if (translatedDbm != null) {
                                            translatedDbm = WcdmaRangeValidator.validRscp(translatedDbm);
                                        }
                                        if (translatedDbm == null) {
                                            translatedDbm = noValue;
                                        }
                                        ((PhoneState) this.owner).lWcdmaRscp = translatedDbm;
                                    }
                                    seenWcdma = true;
                                }
                            } else if (css instanceof CellSignalStrengthCdma) {
                                if (!seenCdma) {
                                    CellSignalStrengthCdma cssCdma = (CellSignalStrengthCdma) css;
                                    // Signal power tries the CDMA dBm, then the EVDO dBm, then the
                                    // generic getDbm, keeping the first that validDbm accepts; if
                                    // none passes, lCdmaDbm is left as it was.
                                    if (CdmaRangeValidator.validDbm(cssCdma.getCdmaDbm()) != null) {
                                        ((PhoneState) this.owner).lCdmaDbm = cssCdma.getCdmaDbm();
                                    } else if (CdmaRangeValidator.validDbm(cssCdma.getEvdoDbm()) != null) {
                                        ((PhoneState) this.owner).lCdmaDbm = cssCdma.getEvdoDbm();
                                    } else if (CdmaRangeValidator.validDbm(cssCdma.getDbm()) != null) {
                                        ((PhoneState) this.owner).lCdmaDbm = cssCdma.getDbm();
                                    }
                                    // Ec/Io likewise prefers the CDMA reading over the EVDO one,
                                    // with no third fallback.
                                    if (CdmaRangeValidator.validEcio(cssCdma.getCdmaEcio()) != null) {
                                        ((PhoneState) this.owner).lCdmaEcio = cssCdma.getCdmaEcio();
                                    } else if (CdmaRangeValidator.validEcio(cssCdma.getEvdoEcio()) != null) {
                                        ((PhoneState) this.owner).lCdmaEcio = cssCdma.getEvdoEcio();
                                    }
                                    // SNR comes only from the EVDO getter.
                                    if (CdmaRangeValidator.validSnr(cssCdma.getEvdoSnr()) != null) {
                                        ((PhoneState) this.owner).lEvdoSnr = cssCdma.getEvdoSnr();
                                    }
                                    if (CdmaRangeValidator.validLevel(cssCdma.getLevel()) != null) {
                                        ((PhoneState) this.owner).lCdmaLevel = cssCdma.getLevel();
                                    }
                                    seenCdma = true;
                                }
                            } else if (css instanceof CellSignalStrengthTdscdma) {
                                if (!seenTdscdma) {
                                    CellSignalStrengthTdscdma cssTdscdma = (CellSignalStrengthTdscdma) css;
                                    // The RSCP goes into lTdscdmaRsrp, falling back to getDbm when
                                    // the RSCP fails validation; a level outside the validator's
                                    // range is not stored.
                                    if (TdscdmaRangeValidator.validRscp(cssTdscdma.getRscp()) != null) {
                                        ((PhoneState) this.owner).lTdscdmaRsrp = cssTdscdma.getRscp();
                                    } else if (TdscdmaRangeValidator.validRscp(cssTdscdma.getDbm()) != null) {
                                        ((PhoneState) this.owner).lTdscdmaRsrp = cssTdscdma.getDbm();
                                    }
                                    if (TdscdmaRangeValidator.validLevel(cssTdscdma.getLevel()) != null) {
                                        ((PhoneState) this.owner).lTdscdmaLevel = cssTdscdma.getLevel();
                                    }
                                    seenTdscdma = true;
                                }
                            } else if ((css instanceof CellSignalStrengthGsm) && !seenGsm) {
                                // Here !seenGsm sits in the else-if condition, so a second GSM
                                // entry matches no branch and is ignored. Raw dBm and bit error
                                // rate are stored before validation, and the RSSI then follows the
                                // same ASU fallback as LTE and WCDMA, ending at Integer.MAX_VALUE
                                // when both fail.
                                CellSignalStrengthGsm cssGsm = (CellSignalStrengthGsm) css;
                                ((PhoneState) this.owner).lGsmRssiRaw = Integer.valueOf(cssGsm.getDbm());
                                ((PhoneState) this.owner).lGsmBerRaw = Integer.valueOf(cssGsm.getBitErrorRate());
                                if (GsmRangeValidator.validRssi(cssGsm.getDbm()) != null) {
                                    ((PhoneState) this.owner).lGsmRssi = Integer.valueOf(cssGsm.getDbm());
                                } else {
                                    Integer translatedDbm2 = GsmRangeValidator.asuToDbm(cssGsm.getAsuLevel());
                                    if (translatedDbm2 != null) {
                                        translatedDbm2 = GsmRangeValidator.validRssi(translatedDbm2);
                                    }
                                    if (translatedDbm2 == null) {
                                        translatedDbm2 = Integer.MAX_VALUE;
                                    }
                                    ((PhoneState) this.owner).lGsmRssi = translatedDbm2;
                                }
                                if (GsmRangeValidator.validBitErrorRate(cssGsm.getBitErrorRate()) != null) {
                                    ((PhoneState) this.owner).lGsmBer = Integer.valueOf(cssGsm.getBitErrorRate());
                                }
                                if (GsmRangeValidator.validLevel(cssGsm.getLevel()) != null) {
                                    ((PhoneState) this.owner).lGsmLevel = Integer.valueOf(cssGsm.getLevel());
                                }
                                if (GsmRangeValidator.validTimingAdvance(cssGsm.getTimingAdvance()) != null) {
                                    ((PhoneState) this.owner).lGsmTimingAdvance = Integer.valueOf(cssGsm.getTimingAdvance());
                                }
                                seenGsm = true;
                            }
                        }
                        // Returning here skips the legacy getters even when the list was empty, in
                        // which case only lSignalStrengthStr is written after the reset.
                        return;
                    }
                    // Before API 29, the legacy GSM getter's reading is converted with
                    // GsmRangeValidator.asuToDbm, and this single converted number feeds the GSM
                    // or WCDMA fields below; a failed conversion becomes noValue.
                    int rawRssi = signalStrength.getGsmSignalStrength();
                    Integer rssi = GsmRangeValidator.asuToDbm(rawRssi);
                    if (rssi == null) {
                        rssi = noValue;
                    }
                    // The technology is picked from whatever PhoneState.networkType holds when the
                    // callback runs. In the GSM case, each of the six fields below is written,
                    // with Integer.MAX_VALUE in place of a rejected value, and the CDMA dBm and
                    // Ec/Io readings are filled here too.
                    if (MetricsUtils.isGsm(((PhoneState) this.owner).networkType)) {
                        ((PhoneState) this.owner).lGsmRssiRaw = rssi;
                        ((PhoneState) this.owner).lGsmBerRaw = signalStrength.getGsmBitErrorRate();
                        ((PhoneState) this.owner).lGsmRssi = GsmRangeValidator.validRssi(rssi.intValue()) == null ? Integer.MAX_VALUE : rssi.intValue();
                        ((PhoneState) this.owner).lGsmBer = GsmRangeValidator.validBitErrorRate(signalStrength.getGsmBitErrorRate()) == null ? Integer.MAX_VALUE : signalStrength.getGsmBitErrorRate();
                        ((PhoneState) this.owner).lCdmaDbm = CdmaRangeValidator.validDbm(signalStrength.getCdmaDbm()) == null ? Integer.MAX_VALUE : signalStrength.getCdmaDbm();
                        ((PhoneState) this.owner).lCdmaEcio = CdmaRangeValidator.validEcio(signalStrength.getCdmaEcio()) != null ? signalStrength.getCdmaEcio() : noValue;
                    } else if (MetricsUtils.isWcdma(((PhoneState) this.owner).networkType)) {
                        ((PhoneState) this.owner).lWcdmaRscpRaw = rssi;
                        // The WCDMA case stores the converted reading as the raw RSCP and copies
                        // it to lWcdmaRscp only if validRscp accepts it; otherwise that field
                        // stays as it was.
                        if (WcdmaRangeValidator.validRscp(rssi) != null) {
                            ((PhoneState) this.owner).lWcdmaRscp = rssi;
                        }
                    } else if (!MetricsUtils.isLte(((PhoneState) this.owner).networkType)) {
                        // Neither GSM, WCDMA nor LTE, so nothing beyond the signal string is
                        // recorded.
                        return;
                    } else {
                        // LTE values are read through reflection on older platforms
                        try {
                            // Each getter is looked up by name on the runtime class and its
                            // Integer result unboxed. If a lookup or call fails, the catch logs it
                            // and values read before that point stay written, so RSRP can be set
                            // while RSRQ, RSSNR and CQI are not.
                            Class<?> signalClass = signalStrength.getClass();
                            Method rsrpMethod = signalClass.getMethod("getLteRsrp", new Class[0]);
                            int rsrp = ((Integer) rsrpMethod.invoke(signalStrength, new Object[0])).intValue();
                            ((PhoneState) this.owner).lLteRsrpRaw = rsrp;
                            if (LteRangeValidator.validRsrp(rsrp) != null) {
                                ((PhoneState) this.owner).lLteRsrp = rsrp;
                            }
                            Method rsrqMethod = signalClass.getMethod("getLteRsrq", new Class[0]);
                            int rsrq = ((Integer) rsrqMethod.invoke(signalStrength, new Object[0])).intValue();
                            ((PhoneState) this.owner).lLteRsrqRaw = rsrq;
                            if (LteRangeValidator.validRsrq(rsrq) != null) {
                                ((PhoneState) this.owner).lLteRsrq = rsrq;
                            }
                            Method rssnrMethod = signalClass.getMethod("getLteRssnr", new Class[0]);
                            // As in the API 29 path, RSSNR is divided by 10 before validation, so
                            // a raw 87 becomes 8.
                            int rssnr = ((Integer) rssnrMethod.invoke(signalStrength, new Object[0])).intValue() / 10;
                            if (LteRangeValidator.validRssnr(rssnr) != null) {
                                ((PhoneState) this.owner).lLteRssnr = rssnr;
                            }
                            Method cqiMethod = signalClass.getMethod("getLteCqi", new Class[0]);
                            int cqi = ((Integer) cqiMethod.invoke(signalStrength, new Object[0])).intValue();
                            if (LteRangeValidator.validCqi(cqi) != null) {
                                ((PhoneState) this.owner).lLteCqi = cqi;
                            }
                        } catch (Throwable th) {
                            // Throwable is caught here, so even an Error from reflection is logged
                            // and the callback returns normally.
                            AppLog.exception(th);
                        }
                    }
                    return;
                } catch (Exception e) {
                    AppLog.exception(e);
                    return;
                }
            case 1:
            default:
                super.onSignalStrengthsChanged(signalStrength);
                return;
            case 3:
                super.onSignalStrengthsChanged(signalStrength);
                // collect sees every update, including ones the duplicate check below drops.
                try {
                    ((ProbeTask) this.owner).session.signalStrengthCollector.collect(signalStrength);
                    // Only changed readings are kept. The hash of toString is compared with
                    // lastSignalStrengthHash; on a mismatch the string is stored under the current
                    // time in milliseconds and its hash becomes the new last value, so an
                    // identical later reading is skipped.
                    if (signalStrength != null && !MetricsUtils.hash(signalStrength.toString()).contentEquals(((ProbeTask) this.owner).session.lastSignalStrengthHash)) {
                        ((ProbeTask) this.owner).session.signalStrengthsMap.put(System.currentTimeMillis(), signalStrength.toString());
                        ((ProbeTask) this.owner).session.lastSignalStrengthHash = MetricsUtils.hash(signalStrength.toString());
                        return;
                    }
                    return;
                } catch (Exception e4) {
                    AppLog.exception(e4);
                    return;
                }
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Kind 0 copies state into PhoneState and kind 3 logs changes into the ProbeTask session.
        // Kind 2 breaks out to the NR check after the switch, and kind 1 or any other value only
        // calls the superclass.
        switch (this.kind) {
            case 0:
                super.onServiceStateChanged(serviceState);
                System.currentTimeMillis();
                try {
                    ((PhoneState) this.owner).lServiceStateStr = serviceState.toString();
                    ((PhoneState) this.owner).lServiceState = serviceState.getState();
                    // Duplex mode, channel number and cell bandwidths are read only from API 28;
                    // before that, only the state string and state code change. A channel number
                    // of -1 is stored as Integer.MAX_VALUE, while a value such as 1300 is kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // getDuplexMode 1 maps to FDD and 2 to TDD; any other code clears
                        // duplexMode to null.
                        if (serviceState.getDuplexMode() == 1) {
                            ((PhoneState) this.owner).duplexMode = "FDD";
                        } else if (serviceState.getDuplexMode() == 2) {
                            ((PhoneState) this.owner).duplexMode = "TDD";
                        } else {
                            ((PhoneState) this.owner).duplexMode = null;
                        }
                        ((PhoneState) this.owner).lteChNumber = serviceState.getChannelNumber() == -1 ? Integer.MAX_VALUE : serviceState.getChannelNumber();
                        ((PhoneState) this.owner).cellBandwidths = serviceState.getCellBandwidths();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    AppLog.exception(e);
                    return;
                }
            case 1:
            default:
                super.onServiceStateChanged(serviceState);
                return;
            // Kind 2 leaves the switch here to run the NR check that follows it.
            case 2:
                break;
            case 3:
                super.onServiceStateChanged(serviceState);
                // A null state is passed to the superclass but not recorded.
                if (serviceState != null) {
                    try {
                        // Like the signal branch, only a state that differs from the last recorded
                        // one is kept.
                        if (!MetricsUtils.hash(serviceState.toString()).contentEquals(((ProbeTask) this.owner).session.lastServiceStatesHash)) {
                            ((ProbeTask) this.owner).session.serviceStateMap.put(System.currentTimeMillis(), serviceState.toString());
                            SpeedTest speedTest = ((ProbeTask) this.owner).session;
                            speedTest.lastServiceStatesHash = MetricsUtils.hash(serviceState.toString());
                            return;
                        }
                    } catch (Exception e2) {
                        // A failure in hashing or storing is logged; lastServiceStatesHash changes
                        // only when the steps before it succeed.
                        AppLog.exception(e2);
                    }
                }
                return;
        }
        // The NR result always lands in nrState[0]: 100 when connected, 101 when only available,
        // Integer.MAX_VALUE otherwise or on any failure. After that the listener unregisters
        // itself with listen(this, LISTEN_NONE), outside the try, so a kind 2 listener handles a single
        // service-state callback.
        try {
            super.onServiceStateChanged(serviceState);
            // NR status is read from markers in the toString text. nrState=CONNECTED, nsaState=5,
            // or EnDc=true together with 5G Allocated=true sets nsa, and isNrAvailable=true,
            // written with or without spaces, sets isNrAvailable.
            String serviceStateStr = serviceState.toString();
            boolean nsa = serviceStateStr.contains("nrState=CONNECTED") || serviceStateStr.contains("nsaState=5") || (serviceStateStr.contains("EnDc=true") && serviceStateStr.contains("5G Allocated=true"));
            boolean isNrAvailable = serviceStateStr.contains("isNrAvailable=true") || serviceStateStr.contains("isNrAvailable = true");
            int method_nrStatus = 0;
            // Some ServiceState implementations expose getNrStatus/getNrState
            try {
                // getMethods lists public methods, inherited ones included, and any named
                // getNrStatus or getNrState that returns 3 sets method_nrStatus to 1. An exception
                // from an invoke or the Integer cast leaves the loop, so later methods are not
                // tried, but a flag already set stays.
                Method[] methods = serviceState.getClass().getMethods();
                int length = methods.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    Method method = methods[i];
                    if (method.getName().contentEquals("getNrStatus") || method.getName().contentEquals("getNrState")) {
                        if (((Integer) method.invoke(serviceState, new Object[0])).intValue() == 3) {
                            method_nrStatus = 1;
                        }
                    }
                    i++;
                }
            } catch (Exception e3) {
                AppLog.exception(e3);
            }
            // Priority is nsa, then the reflected status, then availability; a state showing both
            // nsa and isNrAvailable, for example, stores 100, not 101.
            if (nsa) {
                AppLog.debug("onServiceStateChanged:: NSA (is5gActive)");
                ((Integer[]) ((NrStateHolder) this.owner).nrState)[0] = 100;
            } else if (method_nrStatus != 0) {
                AppLog.debug("onServiceStateChanged:: NSA (getNrStatus || getNrState)");
                ((Integer[]) ((NrStateHolder) this.owner).nrState)[0] = 100;
            } else if (isNrAvailable) {
                AppLog.debug("onServiceStateChanged:: is5gAvailable");
                ((Integer[]) ((NrStateHolder) this.owner).nrState)[0] = 101;
            } else {
                ((Integer[]) ((NrStateHolder) this.owner).nrState)[0] = Integer.MAX_VALUE;
            }
        } catch (Exception e4) {
            AppLog.exception(e4);
            ((Integer[]) ((NrStateHolder) this.owner).nrState)[0] = Integer.MAX_VALUE;
        }
        ((TelephonyManager) ((NrStateHolder) this.owner).telephonyManager).listen(this, LISTEN_NONE);
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Only kind 0 records the call state, as the int the platform passes; every other kind
        // just calls the superclass.
        switch (this.kind) {
            case 0:
                super.onCallStateChanged(state, phoneNumber);
                System.currentTimeMillis();
                try {
                    ((PhoneState) this.owner).lCallState = state;
                    return;
                } catch (Exception e) {
                    AppLog.exception(e);
                    return;
                }
            default:
                super.onCallStateChanged(state, phoneNumber);
                return;
        }
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        // Only kind 0 records the state in this single-argument form; kind 1 is handled in the
        // two-argument overload below.
        switch (this.kind) {
            case 0:
                super.onDataConnectionStateChanged(state);
                System.currentTimeMillis();
                try {
                    ((PhoneState) this.owner).lDataConnection = state;
                    return;
                } catch (Exception e) {
                    AppLog.exception(e);
                    return;
                }
            default:
                super.onDataConnectionStateChanged(state);
                return;
        }
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        // Kind 1 writes networkType into target[0], stops listening with listen(this,
        // LISTEN_NONE), and quits the current thread's Looper so that a thread running Looper.loop
        // can return.
        switch (this.kind) {
            case 1:
                super.onDataConnectionStateChanged(state, networkType);
                try {
                    ((Integer[]) ((NetworkMetricsTask) this.owner).target)[0] = networkType;
                    ((TelephonyManager) ((NetworkMetricsTask) this.owner).payload).listen(this, LISTEN_NONE);
                    // The Looper is quit only on a non-main thread that has one, so the main
                    // thread's Looper is left running and a thread without a Looper is untouched.
                    boolean onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
                    if (Looper.myLooper() != null && !onMainThread) {
                        Looper.myLooper().quit();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Each exit path repeats the same Looper check, so an exception in the store
                    // or in listen still ends the loop; if the store itself failed, target[0]
                    // keeps its previous value.
                    AppLog.exception(e);
                    boolean onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
                    if (Looper.myLooper() != null && !onMainThread) {
                        Looper.myLooper().quit();
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    // Only throwables that are not Exceptions, such as Errors, reach this clause;
                    // the Looper is quit the same way and the throwable is rethrown.
                    boolean onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
                    if (Looper.myLooper() != null && !onMainThread) {
                        Looper.myLooper().quit();
                    }
                    throw th;
                }
            default:
                super.onDataConnectionStateChanged(state, networkType);
                return;
        }
    }
}
