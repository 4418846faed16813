package stats;

import android.content.Context;

import app.log.AppLog;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Workers.PassiveWorker;

import dao.BackupDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import storage.BackupEntry;

/**
 * Sends up to count stored logPassive samples at once and drops them once the server took them;
 * the caller counts the bytes this moves against the monthly mobile allowance.
 */
public final class PassiveSampleSender {
    public static boolean sendStored(Context context, int count) {
        try {
            BackupDao dao = AppDatabase.getInstance(context).getBackupDao();
            ArrayList<BackupEntry> rows = dao.getByKey("logPassive");
            JSONArray batch = new JSONArray();
            ArrayList<BackupEntry> sent = new ArrayList<>();
            for (BackupEntry row : rows) {
                if (sent.size() >= count) {
                    break;
                }
                batch.put(new JSONObject(row.data));
                sent.add(row);
            }
            if (sent.isEmpty() || !PassiveWorker.sendPassiveLogs(context, batch.toString())) {
                return false;
            }
            dao.delete(sent.toArray(new BackupEntry[0]));
            return true;
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }
}
