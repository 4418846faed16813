/*
 * Runs one of many unrelated actions, picked by the integer kind, and casts the untyped payload
 * and target fields to whatever that kind expects. Most telephony kinds take an array of
 * PhoneState samples, one per subscription. They fold each sample into that subscription's counter
 * object in the target module's map, creating the object the first time the subscription appears
 * and stamping the module's start time once. Other kinds block on a Looper to receive telephony
 * callbacks, hand results to callbacks, drain a task queue, run a task under a lock, or finish a
 * connection attempt. The task keeps no state beyond its three fields, though queue draining
 * overwrites payload as it goes.
 */
package app.async;

import app.font.FontHolder;

import app.data.CellIdentity2;
import app.data.SignalStateListener;
import app.data.PhoneState;

import app.model.NetworkInfoCollector;

import app.model2.AccessNetworkStats;
import app.model2.NetworkModule;
import app.model2.JsonPayload;
import app.model2.SparseCounts;
import app.model2.ThroughputModule;
import app.model2.VoiceTrafficStats;
import app.model2.CallSequenceState;
import app.model2.VoiceModule;
import app.model2.ServiceModule;
import app.model2.ActivityCounters;
import app.model2.ErrorCounters;
import app.model2.PacketTrafficStats;
import app.model2.TypeCounters;
import app.model2.MobilityStats;

import core.AppPreferences;
import app.config.GeofencingOptions;
import app.config.SignalsListener;

import app.view.ViewUtils;

import app.strings.ToStringHelper;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.work.Logger;

import com.google.android.gms.common.internal.IAccountAccessor;
import app.drag.SwipeDismissBehavior;
import com.bradania.android.sdk.Services.PassiveMeasurementsService;
import com.unity3d.services.ads.gmascar.handlers.SignalsHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

import app.measurement.MeasurementService;
import app.measurement.MeasurementLogger;
import app.measurement.TriggerRegistration;
import app.measurement.MeasurementConfig;
import app.measurement.MeasurementFlags;

import app.concurrent.ContextTaskHelper;

import app.positioning.SpeedTestThreads;

import app.scheduler.TaskScheduler;
import app.scheduler.SessionManager;
import app.scheduler.ResultDispatcher;

import app.dispatch.ResultItem;

import app.queue.TaskQueue;

import app.coroutines.LogTag;
import app.coroutines.ContinuationHolder;

import app.outcome.Outcomes;

import app.zenrolor.PhoneSignalListener;

import app.tasks.ActivityRestarter;
import app.tasks.LifecycleCallbacks;

import app.log.AppLog;

import app.util.MetricsUtils;

import app.typeface.FontCallback;

import app.callbacks.ResultConsumer;

import app.work.WorkSpec;

import app.work.delay.TaskRegistration;

import app.lang.Strings;

import app.listeners.ListenerEntry;

import app.events.EventSource;

import app.locks.ResourceLock;

import app.connection.ConnectionManager;

import app.apimanager.ConnectionRegistry;
import app.apimanager.ConnectionState;
import app.apimanager.ConnectionKey;
import app.apimanager.ConsumerHolder;
import app.apimanager.ConsumerTarget;

import app.result.ConnectionResult;

import app.client.ClientConnection;

import app.callback.MainAreaSuccessCallback;

import app.drag.DragHelper;

import net.dalvetix.UpnpStatsListener;

public final class NetworkMetricsTask implements Runnable {

   /**
    * Fixed at construction and read by both run and toString. Values 0 to 28 have their own
    * branches in run. Any other value, negative ones included, falls to the default branch, which
    * treats payload as a ConsumerHolder and target as a ConsumerTarget.
    */
   public final int kind;
   /**
    * Its meaning depends on kind. The caller must store an object that matches the cast in that
    * kind's branch. A mismatch throws ClassCastException when the task runs, and that exception is
    * only logged where the branch sits inside a try.
    */
   public Object payload;
   /**
    * Its meaning depends on kind, like payload. In the telephony counting kinds it is the module
    * whose per-subscription map receives the counts.
    */
   public Object target;


   /**
    * Builds a kind-23 task with both slots null. Before run, the caller must assign a
    * GeofencingOptions to target and a SignalsHandler to payload, because notifySignalsCollected
    * dereferences both.
    */
   public NetworkMetricsTask() {
      this.kind = 23;
   }

   /**
    * The general form: kind picks the branch in run, and payload and target are stored as given.
    */
   public NetworkMetricsTask(Object payload, int kind, Object target) {
      this.kind = kind;
      this.payload = payload;
      this.target = target;
   }

   /**
    * Always builds a kind-19 task, whatever kind is passed in. Its run branch reads only payload,
    * as the Context for AppLog.report.
    */
   public NetworkMetricsTask(GeofencingOptions collector, Context context, int kind, SignalsListener listener, String name) {
      this.kind = 19;
      this.target = collector;
      this.payload = context;
   }

   /**
    * Builds a kind-2 task. Its run branch keeps re-posting this same instance to the view's
    * animation queue while the behavior's drag helper is still settling.
    */
   public NetworkMetricsTask(SwipeDismissBehavior behavior, View view, boolean dismiss) {
      this.kind = 2;
      this.target = behavior;
      this.payload = view;
   }

   /**
    * Same effect as the three-argument constructor, but target comes first and payload second, so
    * swapping the arguments would swap the casts in run.
    */
   public NetworkMetricsTask(Object target, Object payload, int kind, boolean flag) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Each sample falls into one of four counters per network type group: idle or in a call,
    * crossed with data connected (2) or not. For example, type 13, idle, with data state 2 raises
    * dataLte.
    */
   private void updateDominanceCounters() {
      // A value of -1 marks the start time as never set, so only the first sample after a reset
      // stamps it.
      if(((NetworkModule)this.target).lastUpdateTime == -1L) {
         ((NetworkModule)this.target).lastUpdateTime = System.currentTimeMillis();
      }

      try {
         // Each element is one subscription's sample. An empty array changes nothing except the
         // start-time stamp above.
         for(PhoneState state : (PhoneState[])this.payload) {
            // Creates the stats entry lazily. A key that maps to null is replaced as well, so the
            // cast below never sees null.
            if(!((NetworkModule)this.target).statesBySubId.containsKey(state.subscriptionId) || ((NetworkModule)this.target).statesBySubId.get(state.subscriptionId) == null) {
               ((NetworkModule)this.target).statesBySubId.put(state.subscriptionId, new AccessNetworkStats());
            }

            AccessNetworkStats stats = (AccessNetworkStats)((NetworkModule)this.target).statesBySubId.get(state.subscriptionId);
            int networkType = state.networkType;
            int callState = state.callState;
            // Integer.MAX_VALUE marks a missing reading. The legacy lCallState value is used
            // instead, and it may itself be MAX_VALUE.
            if(callState == Integer.MAX_VALUE) {
               callState = state.lCallState;
            }

            int dataState = state.dataState;
            if(dataState == Integer.MAX_VALUE) {
               dataState = state.lDataConnection;
            }

            // The returned instance is discarded; the voice subscription id comes from the static
            // call on the next line.
            NetworkInfoCollector.getInstance();
            // a call on another subscription does not count for this one
            if(NetworkInfoCollector.getVoiceSubscriptionId().intValue() != state.subscriptionId && callState == 2) {
               callState = 0;
            }

            // All three readings must be present. If any is still MAX_VALUE after the fallbacks,
            // the sample raises no counter and only the unavailable line is logged.
            if(dataState != Integer.MAX_VALUE && networkType != Integer.MAX_VALUE && callState != Integer.MAX_VALUE) {
               // Within each network group the four conditions split on idle versus any other call
               // state, ringing (1) included, and on data state 2 versus anything else. That
               // raises exactly one counter of the group. For example, type 1, call state 1, data
               // state 0 raises voiceGsm. A type in no group, such as 0, raises no cellular
               // counter.
               if((networkType == 16 || networkType == 1 || networkType == 2) && callState == 0 && dataState != 2) {
                  ++stats.idleGsm;
               }

               if((networkType == 16 || networkType == 1 || networkType == 2) && callState != 0 && dataState != 2) {
                  ++stats.voiceGsm;
               }

               if((networkType == 16 || networkType == 1 || networkType == 2) && callState == 0 && dataState == 2) {
                  ++stats.dataGsm;
               }

               if((networkType == 16 || networkType == 1 || networkType == 2) && callState != 0 && dataState == 2) {
                  ++stats.voiceAndDataGsm;
               }

               if(networkType == 3 && callState == 0 && dataState != 2) {
                  ++stats.idle3g;
               }

               if(networkType == 3 && callState != 0 && dataState != 2) {
                  ++stats.voice3g;
               }

               if(networkType == 3 && callState == 0 && dataState == 2) {
                  ++stats.data3g;
               }

               if(networkType == 3 && callState != 0 && dataState == 2) {
                  ++stats.voiceAndData3g;
               }

               // 5G membership comes from MetricsUtils.isFiveG rather than a literal type list as
               // in the other groups.
               if(MetricsUtils.isFiveG(networkType) && callState == 0 && dataState != 2) {
                  ++stats.idle5g;
               }

               if(MetricsUtils.isFiveG(networkType) && callState != 0 && dataState != 2) {
                  ++stats.voice5g;
               }

               if(MetricsUtils.isFiveG(networkType) && callState == 0 && dataState == 2) {
                  ++stats.data5g;
               }

               if(MetricsUtils.isFiveG(networkType) && callState != 0 && dataState == 2) {
                  ++stats.voiceAndData5g;
               }

               if((networkType == 8 || networkType == 9 || networkType == 10) && callState == 0 && dataState != 2) {
                  ++stats.idleHspa;
               }

               if((networkType == 8 || networkType == 9 || networkType == 10) && callState != 0 && dataState != 2) {
                  ++stats.voiceHspa;
               }

               if((networkType == 8 || networkType == 9 || networkType == 10) && callState == 0 && dataState == 2) {
                  ++stats.dataHspa;
               }

               if((networkType == 8 || networkType == 9 || networkType == 10) && callState != 0 && dataState == 2) {
                  ++stats.voiceAndDataHspa;
               }

               if(networkType == 15 && callState == 0 && dataState != 2) {
                  ++stats.idleHspap;
               }

               if(networkType == 15 && callState != 0 && dataState != 2) {
                  ++stats.voiceHspap;
               }

               if(networkType == 15 && callState == 0 && dataState == 2) {
                  ++stats.dataHspap;
               }

               if(networkType == 15 && callState != 0 && dataState == 2) {
                  ++stats.voiceAndDataHspap;
               }

               if(networkType == 13 && callState == 0 && dataState != 2) {
                  ++stats.idleLte;
               }

               if(networkType == 13 && callState != 0 && dataState != 2) {
                  ++stats.voiceLte;
               }

               if(networkType == 13 && callState == 0 && dataState == 2) {
                  ++stats.dataLte;
               }

               if(networkType == 13 && callState != 0 && dataState == 2) {
                  ++stats.voiceAndDataLte;
               }

               // The Wi-Fi counters ignore the network type and only cover idle samples, so the
               // same sample can also raise a cellular counter. For example, type 13, idle, data
               // state 2 with Wi-Fi up raises both dataLte and dataWifi.
               if(MetricsUtils.isWifiConnected((Context)((NetworkModule)this.target).context) && callState == 0 && dataState != 2) {
                  ++stats.idleWifi;
               }

               if(MetricsUtils.isWifiConnected((Context)((NetworkModule)this.target).context) && callState == 0 && dataState == 2) {
                  ++stats.dataWifi;
               }
            } else {
               AppLog.log("@ DominatingNetworksModule:: DS, NT, CS - UNAVAILABLE");
            }
         }
      } catch (Exception e) {
         AppLog.logException(e);
      }

   }

   /**
    * Counts each subscription's data-connection state, and, while data is connected (2), buckets
    * the shared speed-test instance's current download and upload speeds into four grades. The
    * module's context field is replaced by that instance at the start of every run.
    */
   private void updateSignalQualityCounters() {
      try {
         ((NetworkModule)this.target).context = SpeedTestThreads.getInstance();
         if(((NetworkModule)this.target).lastUpdateTime == -1L) {
            ((NetworkModule)this.target).lastUpdateTime = System.currentTimeMillis();
         }

         // Unlike the dominance counters, there is no fallback to lDataConnection here. A missing
         // state (MAX_VALUE) matches none of the five values and raises nothing.
         for(PhoneState state : (PhoneState[])this.payload) {
            if(!((NetworkModule)this.target).statesBySubId.containsKey(state.subscriptionId) || ((NetworkModule)this.target).statesBySubId.get(state.subscriptionId) == null) {
               ((NetworkModule)this.target).statesBySubId.put(state.subscriptionId, new PacketTrafficStats());
            }

            PacketTrafficStats stats = (PacketTrafficStats)((NetworkModule)this.target).statesBySubId.get(state.subscriptionId);
            int dataState = state.dataState;
            if(dataState == 2) {
               ++stats.psConnected;
            }

            if(dataState == 1) {
               ++stats.psConnecting;
            }

            if(dataState == 0) {
               ++stats.psDisconnected;
            }

            if(dataState == 3) {
               ++stats.psSuspended;
            }

            if(dataState == -1) {
               ++stats.psUnknown;
            }

            if(dataState == 2) {
               SpeedTestThreads speedTest = (SpeedTestThreads)((NetworkModule)this.target).context;
               double downloadSpeed;
               // Reads under the instance's own monitor, the same lock every other speed access in
               // this file uses.
               synchronized(speedTest) {
                  downloadSpeed = speedTest.downloadSpeed;
               }

               // A negative speed means no reading and is skipped. Otherwise the grades are at
               // least 5, at least 3, at least 1, and below 1. For example, 4.2 raises dlGood and
               // 0.5 raises dlPoor.
               if(downloadSpeed >= 0.0) {
                  if(downloadSpeed >= 5.0) {
                     ++stats.dlExcellent;
                  } else if(downloadSpeed >= 3.0) {
                     ++stats.dlGood;
                  } else if(downloadSpeed >= 1.0) {
                     ++stats.dlModerate;
                  } else {
                     ++stats.dlPoor;
                  }
               }

               // Fetches the instance from the module again; it is the same field read before the
               // download block.
               speedTest = (SpeedTestThreads)((NetworkModule)this.target).context;
               double uploadSpeed;
               synchronized(speedTest) {
                  uploadSpeed = speedTest.uploadSpeed;
               }

               // Uses the same thresholds as download. For example, an upload of 5.0 raises
               // ulExcellent because the comparison is inclusive.
               if(uploadSpeed >= 0.0) {
                  if(uploadSpeed >= 5.0) {
                     ++stats.ulExcellent;
                  } else if(uploadSpeed >= 3.0) {
                     ++stats.ulGood;
                  } else if(uploadSpeed >= 1.0) {
                     ++stats.ulModerate;
                  } else {
                     ++stats.ulPoor;
                  }
               }
            }
         }
      } catch (Exception e) {
         AppLog.logException(e);
      }

   }

   /**
    * Counts, for each subscription, the cells in the sample's cell-info list. The threshold check
    * and the tally into the per-subscription SparseIntArray are done by
    * ServiceModule.countCellsAboveThreshold.
    */
   private void updateCellInfoCounters() {
      try {
         if(((ServiceModule)this.target).lastResetTime == -1L) {
            ((ServiceModule)this.target).lastResetTime = System.currentTimeMillis();
         }

         for(PhoneState state : (PhoneState[])this.payload) {
            if(!((ServiceModule)this.target).subIdStats.containsKey(state.subscriptionId) || ((ServiceModule)this.target).subIdStats.get(state.subscriptionId) == null) {
               SparseCounts newCounts = new SparseCounts();
               // The array is set here so the counting helper always receives a non-null array for
               // a new subscription.
               newCounts.counts = new SparseIntArray();
               ((ServiceModule)this.target).subIdStats.put(state.subscriptionId, newCounts);
            }

            SparseCounts counts = (SparseCounts)((ServiceModule)this.target).subIdStats.get(state.subscriptionId);
            List cellInfoList = state.cellInfoList;
            // A null or empty list leaves that subscription's counts unchanged and only logs.
            if(cellInfoList != null && !cellInfoList.isEmpty()) {
               ServiceModule.countCellsAboveThreshold(cellInfoList, counts.counts);
            } else {
               AppLog.log("@ PoorDominanceModule:: cellInfoList.isEmpty()");
            }
         }
      } catch (Exception e) {
         AppLog.logException(e);
      }

   }

   /**
    * Takes one throughput sample from the shared speed-test instance. It picks the default data
    * subscription's state, counts the truncated download and upload speeds, ping and jitter into
    * histograms per connection key, and moves the raw speed samples into lists under the same key.
    */
   private void updateThroughputData() {
      try {
         if(((ThroughputModule)this.target).startTime == -1L) {
            ((ThroughputModule)this.target).startTime = System.currentTimeMillis();
         }

         ((ThroughputModule)this.target).speedTest = SpeedTestThreads.getInstance();
         // Both enable flags are set again on every run, each under the instance lock.
         synchronized(((ThroughputModule)this.target).speedTest) {
            ((ThroughputModule)this.target).speedTest.downloadEnabled = true;
         }

         synchronized(((ThroughputModule)this.target).speedTest) {
            ((ThroughputModule)this.target).speedTest.uploadEnabled = true;
         }

         // While an active test runs (sIsRunning), nothing is taken from the speed-test instance, so its ping, jitter and
         // raw samples stay there until a run that records them.
         if(PassiveMeasurementsService.sIsRunning) {
            AppLog.log("! ThroughputModule::IS_ACTIVE_WIFI_SPEED_TEST == true. SKIP DATA ");
         } else {
            PhoneState[] states = (PhoneState[])this.payload;
            // Starts from the first state and switches to the one whose subscription matches the
            // default data subscription. An empty array throws here, and the outer catch logs it.
            PhoneState selected = states[0];
            NetworkInfoCollector.getInstance();
            // Unboxed inside the loop, so a null id would throw before any counting.
            Integer dataSubId = NetworkInfoCollector.getDefaultDataSubscriptionId();

            for(PhoneState candidate : states) {
               if(candidate.subscriptionId == dataSubId.intValue()) {
                  selected = candidate;
                  break;
               }
            }

            if(selected == null) {
               AppLog.log("! ThroughputModule::pState == NULL");
            } else {
               ((ThroughputModule)this.target).lastSubId = selected.subscriptionId;
               // The key separates histograms by active connection and adds a _NOACTIVE suffix
               // when no active test has finished, so those two cases never share counts.
               String key = selected.activeConnection;
               if(!PassiveMeasurementsService.sIsFinishing) {
                  key = key + "_NOACTIVE";
               }

               try {
                  // A failed preference refresh is logged, and recording still continues.
                  AppPreferences.get(((ThroughputModule)this.target).appContext).refresh();
               } catch (Exception e) {
                  AppLog.logException(e);
               }

               double downloadSpeed;
               synchronized(((ThroughputModule)this.target).speedTest) {
                  downloadSpeed = ((ThroughputModule)this.target).speedTest.downloadSpeed;
               }

               // The cast truncates toward zero, so 3.9 lands in bucket 3. A reading of -1.0 or
               // lower stays negative and is skipped.
               int download = (int)downloadSpeed;
               if(download >= 0) {
                  // currentDownloadCounts ends up pointing at this key's map, whether it was found
                  // or just created, and the module keeps that reference after the run.
                  if(((ThroughputModule)this.target).downloadCountsBySub.containsKey(key)) {
                     ((ThroughputModule)this.target).currentDownloadCounts = (HashMap)((ThroughputModule)this.target).downloadCountsBySub.get(key);
                  } else {
                     ((ThroughputModule)this.target).currentDownloadCounts = new HashMap();
                     ((ThroughputModule)this.target).downloadCountsBySub.put(key, ((ThroughputModule)this.target).currentDownloadCounts);
                  }

                  // A simple histogram increment. For example, speeds of 3.2 and then 3.7 on two
                  // runs with the same key leave bucket 3 at 2.
                  if(!((ThroughputModule)this.target).currentDownloadCounts.containsKey(download)) {
                     ((ThroughputModule)this.target).currentDownloadCounts.put(download, 1);
                  } else {
                     ((ThroughputModule)this.target).currentDownloadCounts.put(download, ((Integer)((ThroughputModule)this.target).currentDownloadCounts.get(download)).intValue() + 1);
                  }
               }

               double uploadSpeed;
               synchronized(((ThroughputModule)this.target).speedTest) {
                  uploadSpeed = ((ThroughputModule)this.target).speedTest.uploadSpeed;
               }

               int upload = (int)uploadSpeed;
               // Mirrors the download histogram, using uploadCountsBySub and currentUploadCounts.
               if(upload >= 0) {
                  if(((ThroughputModule)this.target).uploadCountsBySub.containsKey(key)) {
                     ((ThroughputModule)this.target).currentUploadCounts = (HashMap)((ThroughputModule)this.target).uploadCountsBySub.get(key);
                  } else {
                     ((ThroughputModule)this.target).currentUploadCounts = new HashMap();
                     ((ThroughputModule)this.target).uploadCountsBySub.put(key, ((ThroughputModule)this.target).currentUploadCounts);
                  }

                  if(!((ThroughputModule)this.target).currentUploadCounts.containsKey(upload)) {
                     ((ThroughputModule)this.target).currentUploadCounts.put(upload, 1);
                  } else {
                     ((ThroughputModule)this.target).currentUploadCounts.put(upload, ((Integer)((ThroughputModule)this.target).currentUploadCounts.get(upload)).intValue() + 1);
                  }
               }

               // Only when collectAll is set are the drained ping and jitter samples counted. Each
               // one is truncated to int before it is used as a key, the same way speeds are.
               if(((ThroughputModule)this.target).collectAll) {
                  for(Double sample : (ArrayList<Double>)((ThroughputModule)this.target).speedTest.takePingSamples()) {
                     int value = sample.intValue();
                     if(((ThroughputModule)this.target).pingCountsBySub.containsKey(key)) {
                        ((ThroughputModule)this.target).currentPingCounts = (HashMap)((ThroughputModule)this.target).pingCountsBySub.get(key);
                     } else {
                        ((ThroughputModule)this.target).currentPingCounts = new HashMap();
                        ((ThroughputModule)this.target).pingCountsBySub.put(key, ((ThroughputModule)this.target).currentPingCounts);
                     }

                     if(!((ThroughputModule)this.target).currentPingCounts.containsKey(value)) {
                        ((ThroughputModule)this.target).currentPingCounts.put(value, 1);
                     } else {
                        ((ThroughputModule)this.target).currentPingCounts.put(value, ((Integer)((ThroughputModule)this.target).currentPingCounts.get(value)).intValue() + 1);
                     }
                  }

                  for(Double sample : (ArrayList<Double>)((ThroughputModule)this.target).speedTest.takeJitterSamples()) {
                     int value = sample.intValue();
                     if(((ThroughputModule)this.target).jitterCountsBySub.containsKey(key)) {
                        ((ThroughputModule)this.target).currentJitterCounts = (HashMap)((ThroughputModule)this.target).jitterCountsBySub.get(key);
                     } else {
                        ((ThroughputModule)this.target).currentJitterCounts = new HashMap();
                        ((ThroughputModule)this.target).jitterCountsBySub.put(key, ((ThroughputModule)this.target).currentJitterCounts);
                     }

                     if(!((ThroughputModule)this.target).currentJitterCounts.containsKey(value)) {
                        ((ThroughputModule)this.target).currentJitterCounts.put(value, 1);
                     } else {
                        ((ThroughputModule)this.target).currentJitterCounts.put(value, ((Integer)((ThroughputModule)this.target).currentJitterCounts.get(value)).intValue() + 1);
                     }
                  }
               } else {
                  // drain the samples even when they are not collected
                  ((ThroughputModule)this.target).speedTest.takePingSamples();
                  ((ThroughputModule)this.target).speedTest.takeJitterSamples();
               }

               // The copy and the clear run in one synchronized block. No other block synchronized
               // on the instance can add a sample between them, so each sample moves to the module
               // once.
               SpeedTestThreads speedTest = ((ThroughputModule)this.target).speedTest;
               ArrayList downloaded;
               synchronized(speedTest) {
                  downloaded = new ArrayList(speedTest.downloadSamples);
                  speedTest.downloadSamples.clear();
               }

               speedTest = ((ThroughputModule)this.target).speedTest;
               ArrayList uploaded;
               synchronized(speedTest) {
                  uploaded = new ArrayList(speedTest.uploadSamples);
                  speedTest.uploadSamples.clear();
               }

               // Raw lists are created per key on first use, and a null mapping is replaced. Each
               // run appends to them, so they grow until something outside this method clears
               // them.
               if(!((ThroughputModule)this.target).downloadSamples.containsKey(key) || ((ThroughputModule)this.target).downloadSamples.get(key) == null) {
                  ((ThroughputModule)this.target).downloadSamples.put(key, new ArrayList());
               }

               ((List)((ThroughputModule)this.target).downloadSamples.get(key)).addAll(downloaded);
               if(!((ThroughputModule)this.target).uploadSamples.containsKey(key) || ((ThroughputModule)this.target).uploadSamples.get(key) == null) {
                  ((ThroughputModule)this.target).uploadSamples.put(key, new ArrayList());
               }

               ((List)((ThroughputModule)this.target).uploadSamples.get(key)).addAll(uploaded);
            }
         }
      } catch (Exception e) {
         AppLog.logException(e);
      }
   }

   /**
    * Updates per-subscription voice quality stats from one sample. It picks signal readings from
    * the serving cell or the legacy fields, judges poor coverage per technology, and tracks drops,
    * recoveries and call-state sequences. The call-state sequence lives in a static map and
    * survives across runs.
    */
   private void updateVoiceTrafficCounters() {
      try {
         if(((VoiceModule)this.target).lastUpdate == -1L) {
            ((VoiceModule)this.target).lastUpdate = System.currentTimeMillis();
         }

         for(PhoneState state : (PhoneState[])this.payload) {
            if(!((VoiceModule)this.target).statesBySubId.containsKey(state.subscriptionId) || ((VoiceModule)this.target).statesBySubId.get(state.subscriptionId) == null) {
               ((VoiceModule)this.target).statesBySubId.put(state.subscriptionId, new VoiceTrafficStats());
            }

            VoiceTrafficStats stats = (VoiceTrafficStats)((VoiceModule)this.target).statesBySubId.get(state.subscriptionId);
            // The map is static on VoiceModule, so its sequence state is shared by every module
            // instance.
            HashMap callSequences = VoiceModule.callSequences;
            if(!callSequences.containsKey(state.subscriptionId) || callSequences.get(state.subscriptionId) == null) {
               CallSequenceState newSequence = new CallSequenceState();
               // Starts with an empty stack, not incoming, and lastCallState -1, so the first real
               // call state always counts as a change.
               newSequence.stateStack = new Stack();
               newSequence.incoming = false;
               newSequence.lastCallState = -1;
               callSequences.put(state.subscriptionId, newSequence);
            }

            CallSequenceState sequence = (CallSequenceState)callSequences.get(state.subscriptionId);
            // All five readings are reset to unavailable on every sample, so a value from an
            // earlier sample is never reused.
            stats.signalPrimary = Integer.MAX_VALUE;
            stats.signalSecondary = Integer.MAX_VALUE;
            stats.rsrqValue = Integer.MAX_VALUE;
            stats.levelValue = Integer.MAX_VALUE;
            stats.rssiValue = Integer.MAX_VALUE;
            // Only legacy service state 1 counts as out of service here.
            stats.isServiceOut = state.lServiceState == 1;
            // The bundle tagged PM_OOS is sent only when MetricsUtils.isOutOfService also agrees.
            if(stats.isServiceOut && MetricsUtils.isOutOfService(((VoiceModule)this.target).context)) {
               Bundle bundle = new Bundle();
               bundle.putString("state", "PM_OOS");
               MetricsUtils.sendBundle(((VoiceModule)this.target).context, bundle);
            }

            // The readings map as follows: rssiValue holds GSM RSSI, levelValue the last GSM BER
            // entry, rsrqValue WCDMA RSCP, signalSecondary LTE RSRP, and signalPrimary LTE RSRQ.
            // With a cell, each null getter leaves its field unavailable.
            CellIdentity2 cell = state.servingCellInfo;
            if(cell != null) {
               if(cell.getGsmRssi() != null) {
                  stats.rssiValue = cell.getGsmRssi();
               }

               Integer level = null;
               Integer lastEntry;
               // The level is the last entry of gsmBerList. A null or empty list leaves it
               // unavailable.
               if(cell.gsmBerList != null && !cell.gsmBerList.isEmpty()) {
                  ArrayList entries = cell.gsmBerList;
                  lastEntry = (Integer)entries.get(entries.size() - 1);
               } else {
                  lastEntry = null;
               }

               if(lastEntry != null) {
                  if(cell.gsmBerList != null && !cell.gsmBerList.isEmpty()) {
                     ArrayList entries = cell.gsmBerList;
                     level = (Integer)entries.get(entries.size() - 1);
                  }

                  stats.levelValue = level;
               }

               if(cell.getWcdmaRscp() != null) {
                  stats.rsrqValue = cell.getWcdmaRscp();
               }

               if(cell.getLteRsrp() != null) {
                  stats.signalSecondary = cell.getLteRsrp();
               }

               if(cell.getLteRsrq() != null) {
                  stats.signalPrimary = cell.getLteRsrq();
               }
            } else {
               stats.rssiValue = state.lGsmRssiRaw;
               stats.levelValue = state.lGsmBerRaw;
               stats.rsrqValue = state.lWcdmaRscpRaw;
               stats.signalSecondary = state.lLteRsrpRaw;
               stats.signalPrimary = state.lLteRsrqRaw;
               // A legacy BER of 99 is treated as unavailable, the same as a missing value.
               if(stats.levelValue == 99) {
                  stats.levelValue = Integer.MAX_VALUE;
               }
            }

            int networkType = state.networkType;
            int callState = state.callState;
            if(callState == Integer.MAX_VALUE) {
               callState = state.lCallState;
            }

            // Needs network type and call state. Unlike the dominance counters, data state is not
            // required.
            if(networkType != Integer.MAX_VALUE && callState != Integer.MAX_VALUE) {
               NetworkInfoCollector.getInstance();
               if(NetworkInfoCollector.getVoiceSubscriptionId().intValue() != state.subscriptionId && callState == 2) {
                  callState = 0;
               }

               // Type 0 does not overwrite lastNetworkType, so the last known type survives a
               // sample without one.
               if(networkType != 0) {
                  stats.lastNetworkType = networkType;
               }

               // Counts every off-hook sample, not each call.
               if(callState == 2) {
                  ++stats.callAttempts;
               }

               // A ringing or off-hook sample within 30 s of an opened recovery window counts one
               // recovery and closes the window by setting it to Integer.MAX_VALUE. That value,
               // read as epoch milliseconds, is far below the current time, so the difference then
               // always exceeds 30000.
               if(callState == 2 || callState == 1) {
                  if(System.currentTimeMillis() - stats.recoverSinceA < 30000L) {
                     ++stats.recoveredA;
                     stats.recoverSinceA = Integer.MAX_VALUE;
                  }

                  if(System.currentTimeMillis() - stats.recoverSinceB < 30000L) {
                     ++stats.recoveredB;
                     stats.recoverSinceB = Integer.MAX_VALUE;
                  }

                  if(System.currentTimeMillis() - stats.recoverSinceC < 30000L) {
                     ++stats.recoveredC;
                     stats.recoverSinceC = Integer.MAX_VALUE;
                  }
               }

               // GSM is poor when RSSI is below -95 or the BER level is above 4. For example, RSSI
               // -100 counts as poor even when the level is unavailable.
               boolean gsmPoor = stats.rssiValue != Integer.MAX_VALUE && stats.rssiValue < -95 || stats.levelValue != Integer.MAX_VALUE && stats.levelValue > 4;
               // poorSinceA is stamped only on the second and later consecutive poor off-hook GSM
               // samples, because the first one just sets the flag. Any other sample clears the
               // flag.
               if(gsmPoor && MetricsUtils.isGsm(networkType) && callState == 2) {
                  if(stats.poorSignalFlagA) {
                     stats.poorSinceA = System.currentTimeMillis();
                  }

                  stats.poorSignalFlagA = true;
               } else {
                  stats.poorSignalFlagA = false;
               }

               // Out of service during a call stamps the marker at once. The current or the last
               // known network type decides the technology.
               if(callState == 2 && stats.isServiceOut && (MetricsUtils.isGsm(networkType) || MetricsUtils.isGsm(stats.lastNetworkType))) {
                  stats.poorSinceA = System.currentTimeMillis();
               }

               // WCDMA is poor when RSCP is below -99.
               boolean wcdmaPoor = stats.rsrqValue != Integer.MAX_VALUE && stats.rsrqValue < -99;
               if(wcdmaPoor && MetricsUtils.isWcdma(networkType) && callState == 2) {
                  if(stats.poorSignalFlagB) {
                     stats.poorSinceB = System.currentTimeMillis();
                  }

                  stats.poorSignalFlagB = true;
               } else {
                  stats.poorSignalFlagB = false;
               }

               if(callState == 2 && stats.isServiceOut && (MetricsUtils.isWcdma(networkType) || MetricsUtils.isWcdma(stats.lastNetworkType))) {
                  stats.poorSinceB = System.currentTimeMillis();
               }

               // LTE is poor when RSRP is below -113 or RSRQ is below -18.
               boolean ltePoor = stats.signalSecondary != Integer.MAX_VALUE && stats.signalSecondary < -113 || stats.signalPrimary != Integer.MAX_VALUE && stats.signalPrimary < -18;
               if(ltePoor && MetricsUtils.isLte(networkType) && callState == 2) {
                  if(stats.poorSignalFlagC) {
                     stats.poorSinceC = System.currentTimeMillis();
                  }

                  stats.poorSignalFlagC = true;
               } else {
                  stats.poorSignalFlagC = false;
               }

               if(callState == 2 && stats.isServiceOut && (MetricsUtils.isLte(networkType) || MetricsUtils.isLte(stats.lastNetworkType))) {
                  stats.poorSinceC = System.currentTimeMillis();
               }

               // The out-of-service timer starts on the first off-hook sample that is out of
               // service. If that holds for 4 s, one recovery is counted, for GSM first, else
               // WCDMA, else LTE, and the timer closes. For example, stamped at 0 and seen again
               // at 5000, the difference of 5000 is at least 4000, so one recovery is counted.
               if(callState == 2 && stats.isServiceOut) {
                  if(stats.unavailableSince == Integer.MAX_VALUE) {
                     stats.unavailableSince = System.currentTimeMillis();
                  }

                  if(System.currentTimeMillis() - stats.unavailableSince >= 4000L) {
                     if(!MetricsUtils.isGsm(networkType) && !MetricsUtils.isGsm(stats.lastNetworkType)) {
                        if(!MetricsUtils.isWcdma(networkType) && !MetricsUtils.isWcdma(stats.lastNetworkType)) {
                           if(MetricsUtils.isLte(networkType) || MetricsUtils.isLte(stats.lastNetworkType)) {
                              ++stats.recoveredC;
                           }
                        } else {
                           ++stats.recoveredB;
                        }
                     } else {
                        ++stats.recoveredA;
                     }

                     stats.unavailableSince = Integer.MAX_VALUE;
                  }
               } else {
                  // Any sample that is not both off-hook and out of service resets the timer, so
                  // the 4 s must be continuous.
                  stats.unavailableSince = Integer.MAX_VALUE;
               }

               // Going idle and out of service within 10 s of a recorded drop counts one recovery,
               // by the same GSM, WCDMA, LTE priority. Clearing lastDropTime afterwards limits
               // this to once per drop.
               if(callState == 0 && stats.isServiceOut && stats.lastDropTime != Integer.MAX_VALUE && System.currentTimeMillis() - stats.lastDropTime <= 10000L) {
                  if(!MetricsUtils.isGsm(networkType) && !MetricsUtils.isGsm(stats.lastNetworkType)) {
                     if(!MetricsUtils.isWcdma(networkType) && !MetricsUtils.isWcdma(stats.lastNetworkType)) {
                        if(MetricsUtils.isLte(networkType) || MetricsUtils.isLte(stats.lastNetworkType)) {
                           ++stats.recoveredC;
                        }
                     } else {
                        ++stats.recoveredB;
                     }
                  } else {
                     ++stats.recoveredA;
                  }

                  stats.lastDropTime = Integer.MAX_VALUE;
               }

               // An idle sample within 5 s of a poor marker opens that technology's 30 s recovery
               // window. Setting the marker to -1 makes the difference huge, so it cannot open
               // again until the marker is stamped anew.
               if(callState == 0) {
                  if(System.currentTimeMillis() - stats.poorSinceA <= 5000L) {
                     stats.recoverSinceA = System.currentTimeMillis();
                     stats.poorSinceA = -1L;
                  }

                  if(System.currentTimeMillis() - stats.poorSinceB <= 5000L) {
                     stats.recoverSinceB = System.currentTimeMillis();
                     stats.poorSinceB = -1L;
                  }

                  if(System.currentTimeMillis() - stats.poorSinceC <= 5000L) {
                     stats.recoverSinceC = System.currentTimeMillis();
                     stats.poorSinceC = -1L;
                  }
               }

               // The run length of off-hook samples that are poor on any technology or out of
               // service. Any other sample resets it to 0.
               if(callState == 2 && (gsmPoor || wcdmaPoor || ltePoor || stats.isServiceOut)) {
                  ++stats.consecutiveBad;
               } else {
                  stats.consecutiveBad = 0;
               }

               // Being off-hook on GSM when the previous sample's type was WCDMA raises
               // wcdmaDrops.
               if(callState == 2 && MetricsUtils.isGsm(networkType) && MetricsUtils.isWcdma(stats.lastNetworkTypeSeen)) {
                  ++stats.wcdmaDrops;
               }

               // Fires from the third consecutive bad sample on, or on any out-of-service off-hook
               // sample. The three checks are independent, so gsmPoor and ltePoor together raise
               // both gsmDrops and lteDrops, and the counts keep rising while the run lasts.
               if(callState == 2 && (stats.consecutiveBad >= 3 || stats.isServiceOut)) {
                  if(gsmPoor || stats.isServiceOut && (MetricsUtils.isGsm(networkType) || MetricsUtils.isGsm(stats.lastNetworkType))) {
                     ++stats.gsmDrops;
                  }

                  if(wcdmaPoor || stats.isServiceOut && (MetricsUtils.isWcdma(networkType) || MetricsUtils.isWcdma(stats.lastNetworkType))) {
                     ++stats.wcdmaDrops;
                  }

                  if(ltePoor || stats.isServiceOut && (MetricsUtils.isLte(networkType) || MetricsUtils.isLte(stats.lastNetworkType))) {
                     ++stats.lteDrops;
                  }
               }

               if(networkType == 13) {
                  ++stats.ratChanges;
               }

               // Ringing followed directly by off-hook marks the call as incoming until the next
               // idle.
               int previousCallState = sequence.lastCallState;
               if(previousCallState == 1 && callState == 2) {
                  sequence.incoming = true;
               }

               // Counted per off-hook sample, so a long call adds to one counter on every sample.
               if(callState == 2) {
                  if(sequence.incoming) {
                     ++stats.callCountOk;
                  } else {
                     ++stats.callCountFail;
                  }
               }

               if(previousCallState != callState) {
                  sequence.lastCallState = callState;
                  if(callState == 0) {
                     // a call that went idle right after being off-hook ended
                     if(!sequence.stateStack.isEmpty() && ((Integer)sequence.stateStack.pop()).intValue() == 2) {
                        // Only the two most recent non-idle states are examined. For example, the
                        // sequence 1, 2, 0 pops 2 and then 1 and raises ratDrops. The sequence 2,
                        // 0 finds the stack empty after the first pop and raises ratDropsOther.
                        if(!sequence.stateStack.isEmpty() && ((Integer)sequence.stateStack.pop()).intValue() == 1) {
                           ++stats.ratDrops;
                        } else {
                           ++stats.ratDropsOther;
                        }

                        stats.lastDropTime = System.currentTimeMillis();
                     }

                     sequence.incoming = false;
                     sequence.stateStack.clear();
                  } else {
                     // Only changes are pushed, so repeated samples of the same state never stack
                     // up.
                     sequence.stateStack.push(callState);
                  }
               }

               // Falls back to lastNetworkType when the type is 0. The next sample's WCDMA-to-GSM
               // check reads this value.
               stats.lastNetworkTypeSeen = networkType != 0 ? networkType : stats.lastNetworkType;
            } else {
               AppLog.log("@ VoiceTrafficAndQualityModule:: NT, CS - UNAVAILABLE");
            }
         }
      } catch (Exception e) {
         AppLog.logException(e);
      }

   }

   /**
    * Blocks the calling thread: it prepares a Looper, registers the listener and loops, so it must
    * run on a dedicated thread. The mask 256 is the platform's LISTEN_SIGNAL_STRENGTHS.
    * Looper.prepare throws if the thread already has a looper, and that is only logged.
    */
   private void listenSignalStrength() {
      try {
         Looper.prepare();
         NetworkInfoCollector.getInstance();
         TelephonyManager manager = NetworkInfoCollector.getSubscriptionTelephonyManager((Context)this.payload);
         manager.listen(new PhoneSignalListener(NetworkMetricsTask.this, manager, 0), 256);
         Looper.loop();
      } catch (Exception e) {
         AppLog.log("@ GetSignalStrengthString::tempThread() -> " + e.getMessage());
      }

   }

   /**
    * Calls the reflected stop method on payload with target, false and a reason string. If that
    * method is absent, it calls the legacy method without the reason.
    */
   private void performStopActivity() {
      try {
         Method stopWithReason = ActivityRestarter.stopActivityMethod;
         if(stopWithReason != null) {
            stopWithReason.invoke(this.payload, this.target, Boolean.FALSE, "AppCompat recreation");
         } else {
            ActivityRestarter.legacyStopActivityMethod.invoke(this.payload, this.target, Boolean.FALSE);
         }
      } catch (RuntimeException e) {
         // Only a plain RuntimeException, not a subclass, whose message starts with "Unable to
         // stop" is rethrown. Any other RuntimeException is dropped without a log.
         if(e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
            throw e;
         }
      } catch (Throwable t) {
         Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
      }
   }

   /**
    * Registers for mask 64, the platform's LISTEN_DATA_CONNECTION_STATE, and then blocks in the
    * loop on this thread. Here payload is the TelephonyManager itself, not a Context.
    */
   private void listenPhoneState() {
      try {
         Looper.prepare();
         ((TelephonyManager)this.payload).listen(new SignalStateListener(1, NetworkMetricsTask.this), 64);
         Looper.loop();
      } catch (Exception e) {
         AppLog.logException(e);
      }

   }

   /**
    * Registers for mask 1, the platform's LISTEN_SERVICE_STATE, with listener mode 1, and blocks
    * in the loop. A failure is reported to target with code 0 when a listener is set, and is
    * always logged.
    */
   private void listenSignalStrengthWithCallback() {
      try {
         Looper.prepare();
         NetworkInfoCollector.getInstance();
         TelephonyManager manager = NetworkInfoCollector.getSubscriptionTelephonyManager((Context)this.payload);
         manager.listen(new PhoneSignalListener(NetworkMetricsTask.this, manager, 1), 1);
         Looper.loop();
      } catch (Exception e) {
         UpnpStatsListener listener = (UpnpStatsListener)this.target;
         if(listener != null) {
            listener.onError(0, String.valueOf(e));
         }

         AppLog.logException(e);
      }

   }

   /**
    * Here target holds the Typeface. A null callback makes this a no-op.
    */
   private void notifyTypefaceLoaded() {
      FontCallback callback = (FontCallback)((FontHolder)this.payload).callback;
      if(callback != null) {
         callback.onTypefaceLoaded((Typeface)this.target);
      }

   }

   /**
    * Has three outcomes. A non-empty map is sent as a JSON object string. An empty map with no
    * error message reports success with an empty string. An empty map with an error reports the
    * failure.
    */
   private void notifySignalsCollected() {
      GeofencingOptions collector = (GeofencingOptions)this.target;
      HashMap signals = (HashMap)collector.data;
      int size = signals.size();
      SignalsHandler handler = (SignalsHandler)this.payload;
      if(size > 0) {
         handler.onSignalsCollected(new JSONObject(signals).toString());
      } else {
         String error = (String)collector.errorMessage;
         if(error == null) {
            handler.onSignalsCollected("");
         } else {
            handler.onSignalsCollectionFailed(error);
         }
      }

   }

   /**
    * Wraps the single spec in a one-element array for the scheduler, and logs its id first.
    */
   private void scheduleWork() {
      WorkSpec spec = (WorkSpec)this.payload;
      WorkSpec[] specs = new WorkSpec[]{spec};
      Logger.get().debug(TaskRegistration.TAG, Strings.concat("Scheduling work ", spec.id));
      ((TaskRegistration)this.target).scheduler.schedule(specs);
   }

   /**
    * Re-reads current for each entry, so a change made during the loop gives later entries the
    * newer value.
    */
   private void notifyListeners() {
      for(ListenerEntry entry : (List<ListenerEntry>)this.payload) {
         Object value = entry.value = ((EventSource)this.target).current;
         entry.notifyChanged(entry.callback, value);
      }

   }

   @Override
   public void run() {
      switch(this.kind) {
      // Waits for the future. Any failure goes to onFailure: an ExecutionException is unwrapped to
      // its cause, while a RuntimeException or Error is passed as is, and the trigger store is
      // left untouched.
      case 0: {
         MainAreaSuccessCallback callback = (MainAreaSuccessCallback)this.target;
         Future future = (Future)this.payload;

         try {
            ContextTaskHelper.awaitResult(future);
         } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
         } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
         } catch (Error e) {
            callback.onFailure(e);
            return;
         }

         MeasurementService service = (MeasurementService)callback.service;
         service.ensureReady();
         boolean enabled = ((MeasurementConfig)service.config).settings.isEnabled(null, MeasurementFlags.FLAG_TRIGGER_REGISTRATION);
         TriggerRegistration registration = (TriggerRegistration)callback.registration;
         if(enabled) {
            // Load, modify and save: the whole array is written back, so registering an existing
            // key replaces its stored value.
            SparseArray triggers = service.getTriggerStore().loadTriggers();
            triggers.put(registration.key, registration.value);
            service.getTriggerStore().saveTriggers(triggers);
            service.pending = false;
            service.triggerState = 1;
            service.getLogger().events.log("Successfully registered trigger URI", registration.uri);
            service.flush();
         } else {
            // Pending is cleared and the service flushed in both branches, but only the enabled
            // branch changes triggerState.
            service.pending = false;
            service.flush();
            MeasurementLogger logger = service.getLogger();
            String uri = registration.uri;
            logger.events.log("registerTriggerAsync ran. uri", uri);
         }

         return;
      }
      case 1:
         ((ResultDispatcher)this.payload).dispatch((ResultItem)this.target);
         return;
      // Posts this same instance for the next animation frame while settling continues. It stops
      // once the helper is null or continueSettling returns false.
      case 2: {
         DragHelper dragHelper = ((SwipeDismissBehavior)this.target).a;
         if(dragHelper != null && dragHelper.continueSettling()) {
            WeakHashMap viewTags = ViewUtils.viewTags;
            ((View)this.payload).postOnAnimation(this);
         }

         return;
      }
      // Counts blocked-call samples per subscription. lastTimestamp records the latest
      // out-of-service sample and firstTimestamp the latest idle sample.
      case 3:
         try {
            if(((ServiceModule)this.target).lastResetTime == -1L) {
               ((ServiceModule)this.target).lastResetTime = System.currentTimeMillis();
            }

            for(PhoneState state : (PhoneState[])this.payload) {
               if(!((ServiceModule)this.target).subIdStats.containsKey(state.subscriptionId) || ((ServiceModule)this.target).subIdStats.get(state.subscriptionId) == null) {
                  ((ServiceModule)this.target).subIdStats.put(state.subscriptionId, new ActivityCounters());
               }

               ActivityCounters counters = (ActivityCounters)((ServiceModule)this.target).subIdStats.get(state.subscriptionId);
               boolean outOfService = state.lServiceState == 1;
               int callState = state.callState;
               if(callState == Integer.MAX_VALUE) {
                  callState = state.lCallState;
               }

               int dataState = state.dataState;
               if(dataState == Integer.MAX_VALUE) {
                  dataState = state.lDataConnection;
               }

               int networkType = state.networkType;
               // Data counts as inactive when it is disconnected (0) or suspended (3).
               boolean dataInactive = dataState == 0 || dataState == 3;
               CellIdentity2 cell = state.servingCellInfo;
               NetworkInfoCollector.getInstance();
               if(NetworkInfoCollector.getVoiceSubscriptionId().intValue() != state.subscriptionId && callState == 2) {
                  callState = 0;
               }

               if(outOfService) {
                  counters.lastTimestamp = System.currentTimeMillis();
               }

               if(cell != null) {
                  // A serving cell below its technology's threshold adds a timestamp to that
                  // technology's list, and only one branch applies per radio type. For example, an
                  // Lte cell with RSRP -115 is added to lteWeakSignalTimes.
                  if(cell.cellType.contentEquals("Gsm") && cell.getGsmRssi() != null && cell.getGsmRssi().intValue() < -101) {
                     counters.gsmWeakSignalTimes.add(Long.valueOf(System.currentTimeMillis()));
                  } else if(cell.cellType.contentEquals("Wcdma") && cell.getWcdmaRscp() != null && cell.getWcdmaRscp().intValue() < -110) {
                     counters.wcdmaWeakSignalTimes.add(Long.valueOf(System.currentTimeMillis()));
                  } else if(cell.cellType.contentEquals("Lte") && (cell.getLteRsrp() != null && cell.getLteRsrp().intValue() < -114 || cell.getLteRssnr() != null && cell.getLteRssnr().intValue() < -17)) {
                     counters.lteWeakSignalTimes.add(Long.valueOf(System.currentTimeMillis()));
                  } else if(cell.cellType.contentEquals("Nr") && (cell.getNrRsrp() != null && cell.getNrRsrp().intValue() < -114 || cell.getNrSinr() != null && cell.getNrSinr().intValue() < -17)) {
                     counters.nrWeakSignalTimes.add(Long.valueOf(System.currentTimeMillis()));
                  }

                  // Runs after every serving-cell sample, even when no list grew.
                  ServiceModule.pruneOldSamples((ServiceModule)this.target, counters);
               }

               // Refreshed on every idle sample, so when a call goes off-hook it holds the last
               // idle time.
               if(callState == 0) {
                  counters.firstTimestamp = System.currentTimeMillis();
               }

               // Only off-hook within 3 s of the last idle sample counts. The technology's block
               // counter then rises if service was lost within the last 6 s, or if the helper
               // finds enough weak-signal samples. For WCDMA, LTE and NR, that weak-signal route
               // also requires inactive data, since && binds tighter than ||. For example, idle at
               // 0, off-hook on LTE at 2000 and out of service at -3000 give a gap of 5000, which
               // raises lteBlockCount.
               if(callState == 2 && System.currentTimeMillis() - counters.firstTimestamp <= 3000L) {
                  if(MetricsUtils.isGsm(networkType) && (System.currentTimeMillis() - counters.lastTimestamp <= 6000L || ServiceModule.hasEnoughSamples((ServiceModule)this.target, "Gsm", counters))) {
                     ++counters.gsmBlockCount;
                  }

                  if(MetricsUtils.isWcdma(networkType) && (System.currentTimeMillis() - counters.lastTimestamp <= 6000L || ServiceModule.hasEnoughSamples((ServiceModule)this.target, "Wcdma", counters) && dataInactive)) {
                     ++counters.wcdmaBlockCount;
                  }

                  if(MetricsUtils.isLte(networkType) && (System.currentTimeMillis() - counters.lastTimestamp <= 6000L || ServiceModule.hasEnoughSamples((ServiceModule)this.target, "Lte", counters) && dataInactive)) {
                     ++counters.lteBlockCount;
                  }

                  if(MetricsUtils.isFiveG(networkType) && (System.currentTimeMillis() - counters.lastTimestamp <= 6000L || ServiceModule.hasEnoughSamples((ServiceModule)this.target, "Nr", counters) && dataInactive)) {
                     ++counters.nrBlockCount;
                  }
               }
            }
         } catch (Exception e) {
            AppLog.logException(e);
         }

         return;
      // Counts, per subscription, the samples spent in service states 0 to 3, plus how many times
      // state 1 was entered. Any other value only updates lastPSC, and MAX_VALUE is skipped
      // entirely.
      case 4:
         try {
            if(((ServiceModule)this.target).lastResetTime == -1L) {
               ((ServiceModule)this.target).lastResetTime = System.currentTimeMillis();
            }

            for(PhoneState state : (PhoneState[])this.payload) {
               if(!((ServiceModule)this.target).subIdStats.containsKey(state.subscriptionId) || ((ServiceModule)this.target).subIdStats.get(state.subscriptionId) == null) {
                  ((ServiceModule)this.target).subIdStats.put(state.subscriptionId, new ErrorCounters());
               }

               ErrorCounters counters = (ErrorCounters)((ServiceModule)this.target).subIdStats.get(state.subscriptionId);
               int serviceState = state.lServiceState;
               if(serviceState != Integer.MAX_VALUE) {
                  // outOfServStateCount counts entries into state 1, not the samples spent in it. lastPSC is
                  // updated only when a reading is present.
                  if(counters.lastPSC != serviceState && serviceState == 1) {
                     ++counters.outOfServStateCount;
                  }

                  // For example, the states 0, 1, 1, 0, 1, starting from a lastPSC other than 1,
                  // give inServStateTime 2, outOfServStateTime 3 and outOfServStateCount 2.
                  if(serviceState != 0) {
                     if(serviceState != 1) {
                        if(serviceState != 2) {
                           if(serviceState == 3) {
                              ++counters.powerOffStateTime;
                           }
                        } else {
                           ++counters.emergOnlyStateTime;
                        }
                     } else {
                        ++counters.outOfServStateTime;
                     }
                  } else {
                     ++counters.inServStateTime;
                  }

                  counters.lastPSC = serviceState;
               }
            }
         } catch (Exception e) {
            AppLog.logException(e);
         }

         return;
      case 5:
         this.updateDominanceCounters();
         return;
      // A new subscription starts with MAX_VALUE for the channel and -1 for the cell id and
      // network type. These are the values the mobility helper sees as the previous reading on the
      // first sample.
      case 6:
         try {
            if(((ServiceModule)this.target).lastResetTime == -1L) {
               ((ServiceModule)this.target).lastResetTime = System.currentTimeMillis();
            }

            for(PhoneState state : (PhoneState[])this.payload) {
               if(!((ServiceModule)this.target).subIdStats.containsKey(state.subscriptionId) || ((ServiceModule)this.target).subIdStats.get(state.subscriptionId) == null) {
                  MobilityStats newStats = new MobilityStats();
                  newStats.prevChNumber = Integer.MAX_VALUE;
                  newStats.prevCellId = -1;
                  newStats.prevNetworkType = -1;
                  ((ServiceModule)this.target).subIdStats.put(state.subscriptionId, newStats);
               }

               MobilityStats stats = (MobilityStats)((ServiceModule)this.target).subIdStats.get(state.subscriptionId);
               ServiceModule.updateMobilityCounters((ServiceModule)this.target, stats, state);
            }
         } catch (Exception e) {
            AppLog.logException(e);
         }

         return;
      // Gives each new subscription an empty JSON object and entry list, and then hands the sample
      // to NetworkModule.collectNeighbors.
      case 7:
         try {
            if(((NetworkModule)this.target).lastUpdateTime == -1L) {
               ((NetworkModule)this.target).lastUpdateTime = System.currentTimeMillis();
            }

            for(PhoneState state : (PhoneState[])this.payload) {
               if(!((NetworkModule)this.target).statesBySubId.containsKey(state.subscriptionId) || ((NetworkModule)this.target).statesBySubId.get(state.subscriptionId) == null) {
                  JsonPayload newPayload = new JsonPayload();
                  newPayload.payload = new JSONObject();
                  newPayload.entries = new ArrayList();
                  ((NetworkModule)this.target).statesBySubId.put(state.subscriptionId, newPayload);
               }

               NetworkModule module = (NetworkModule)this.target;
               NetworkModule.collectNeighbors(module, (JsonPayload)module.statesBySubId.get(state.subscriptionId), state);
            }
         } catch (Exception e) {
            AppLog.logException(e);
         }

         return;
      case 8:
         this.updateSignalQualityCounters();
         return;
      // Uses the same call-state and data-state fallbacks and voice-subscription rule as the
      // dominance counters, but needs no network type.
      case 9:
         try {
            if(((ServiceModule)this.target).lastResetTime == -1L) {
               ((ServiceModule)this.target).lastResetTime = System.currentTimeMillis();
            }

            for(PhoneState state : (PhoneState[])this.payload) {
               if(!((ServiceModule)this.target).subIdStats.containsKey(state.subscriptionId) || ((ServiceModule)this.target).subIdStats.get(state.subscriptionId) == null) {
                  ((ServiceModule)this.target).subIdStats.put(state.subscriptionId, new TypeCounters());
               }

               TypeCounters counters = (TypeCounters)((ServiceModule)this.target).subIdStats.get(state.subscriptionId);
               int callState = state.callState;
               if(callState == Integer.MAX_VALUE) {
                  callState = state.lCallState;
               }

               int dataState = state.dataState;
               if(dataState == Integer.MAX_VALUE) {
                  dataState = state.lDataConnection;
               }

               NetworkInfoCollector.getInstance();
               if(NetworkInfoCollector.getVoiceSubscriptionId().intValue() != state.subscriptionId && callState == 2) {
                  callState = 0;
               }

               // Four mutually exclusive counters: any non-idle call state counts as in a call,
               // ringing included. For example, call state 1 with data state 2 raises
               // timeoutCount.
               if(callState != Integer.MAX_VALUE && dataState != Integer.MAX_VALUE) {
                  boolean inCall = callState != 0;
                  boolean dataConnected = dataState == 2;

                  if(!inCall && !dataConnected) {
                     ++counters.sentCount;
                  }

                  if(inCall && !dataConnected) {
                     ++counters.receivedCount;
                  }

                  if(!inCall && dataConnected) {
                     ++counters.lostCount;
                  }

                  if(inCall && dataConnected) {
                     ++counters.timeoutCount;
                  }
               }
            }
         } catch (Exception e) {
            AppLog.logException(e);
         }

         return;
      case 10:
         this.updateCellInfoCounters();
         return;
      case 11:
         this.updateThroughputData();
         return;
      case 12:
         this.updateVoiceTrafficCounters();
         return;
      case 13:
         this.listenSignalStrength();
         return;
      case 14:
         ((LifecycleCallbacks)this.payload).activity = this.target;
         return;
      case 15:
         ((Application)this.payload).unregisterActivityLifecycleCallbacks((LifecycleCallbacks)this.target);
         return;
      case 16:
         this.performStopActivity();
         return;
      case 17:
         this.listenPhoneState();
         return;
      case 18:
         this.listenSignalStrengthWithCallback();
         return;
      case 19: {
         Context context = (Context)this.payload;

         try {
            // Any Exception from the report is ignored, so this task never fails.
            AppLog.report(context, null);
            return;
         } catch (Exception e) {
            // failures are ignored
            return;
         }
      }
      // Runs payload and then keeps polling the queue on the same thread. Each task's throwable
      // goes to SessionManager.handleException, so one failure does not stop the drain.
      case 20: {
         TaskQueue queue = (TaskQueue)this.target;
         int runCount = 0;

         while(true) {
            try {
               ((Runnable)this.payload).run();
            } catch (Throwable t) {
               SessionManager.handleException(LogTag.TAG, t);
            }

            Runnable next = queue.poll();
            if(next == null) {
               return;
            }

            // Stored before any hand-off, so the dispatched instance runs this task first.
            this.payload = next;
            // after 16 tasks in a row, hand the rest back to the scheduler
            if(++runCount >= 16) {
               TaskScheduler scheduler = queue.scheduler;
               if(scheduler.needsDispatch()) {
                  scheduler.dispatch(queue, this);
                  return;
               }
            }
         }
      }
      case 21:
         this.notifyTypefaceLoaded();
         return;
      case 22:
         ((ResultConsumer)this.payload).accept(this.target);
         return;
      case 23:
         this.notifySignalsCollected();
         return;
      case 24:
         this.scheduleWork();
         return;
      case 25:
         this.notifyListeners();
         return;
      case 26:
         // The exception in target is wrapped by Outcomes.failure before resumeWith is called.
         com.bumptech.glide.c_2.m((ContinuationHolder)this.payload).resumeWith(Outcomes.failure((Exception)this.target));
         return;
      case 27: {
         ResourceLock lock = (ResourceLock)this.payload;

         // The lock is released in the finally block even if the task throws, and the exception
         // still propagates afterwards.
         try {
            ((Runnable)this.target).run();
         } finally {
            lock.release();
         }

         return;
      }
      // Finishes a connection attempt for the manager's key. If the registry has no entry for that
      // key, nothing happens.
      case 28: {
         ConnectionManager manager = (ConnectionManager)this.target;
         ConnectionState state = (ConnectionState)((ConnectionRegistry)manager.registry).connections.get((ConnectionKey)manager.key);
         if(state == null) {
            return;
         }

         ConnectionResult result = (ConnectionResult)this.payload;
         if(result.errorCode == 0) {
            manager.connected = true;
            ClientConnection client = (ClientConnection)manager.client;
            // A client that requires sign-in fetches the remote service only when an account
            // accessor is set, using the manager's stored scopes.
            if(client.requiresSignIn()) {
               if(manager.connected) {
                  IAccountAccessor accessor = (IAccountAccessor)manager.accountAccessor;
                  if(accessor != null) {
                     client.getRemoteService(accessor, (Set)manager.scopes);
                  }
               }

               return;
            }

            try {
               client.getRemoteService(null, client.getScopes());
               return;
            } catch (SecurityException e) {
               Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
               client.disconnect("Failed to get service from broker.");
               state.onConnectionFailed(new ConnectionResult(10), null);
               return;
            }
         }

         // Any nonzero error code is passed straight to the connection state.
         state.onConnectionFailed(result, null);
         return;
      }
      // Reached by every kind not listed above. A null held value is skipped, so the consumer is
      // never called with null.
      default: {
         ConsumerHolder holder = (ConsumerHolder)this.payload;
         ConsumerTarget consumer = (ConsumerTarget)this.target;
         Object value = holder.value;
         if(value != null) {
            consumer.consume(value);
         }

         return;
      }
      }
   }

   @Override
   public String toString() {
      String result;
      // Only kind 0 gets a custom string, built by ToStringHelper from a holder whose data is the
      // callback in target. Every other kind uses Object.toString.
      switch(this.kind) {
      case 0:
         ToStringHelper helper = new ToStringHelper(NetworkMetricsTask.class.getSimpleName());
         GeofencingOptions holder = new GeofencingOptions(13, false);
         ((GeofencingOptions)helper.holder).errorMessage = holder;
         helper.holder = holder;
         holder.data = (MainAreaSuccessCallback)this.target;
         result = helper.toString();
         break;
      default:
         result = super.toString();
      }

      return result;
   }
}
