/*
 * Tracks history-data syncing per device MAC for A5 devices and reports START, SYNCING and END
 * with a percentage through ReceiveDataCallback. A header packet gives the expected record count,
 * and each later data packet adds its record count and recomputes progress. Every non-final packet
 * restarts a two-second timeout posted on the supplied Handler. If that timeout fires,
 * HistoryTimeoutTask reports END. All state lives in plain maps keyed by MAC, and timeoutTasks is
 * package-visible so the timeout task can remove its own entry.
 */
package com.calrovia.ble.dispatch;

import android.os.Handler;

import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.core.log.AppLogger;
import com.calrovia.ble.event.LogType;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.PedometerRunningCalorieData;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.PedometerSportsCalorieData;
import com.calrovia.ble.bean.PedometerSportsHeartRateData;
import com.calrovia.ble.bean.PedometerSportsPace;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HistorySyncManager {

	/**
	 * 2s没有收到数据包，返回同步超时
	 */

	private final long timeoutMillis=2 * 1000;
	/**
	 * 当前设备历史数据同步状态
	 */
	private Map syncStates = new HashMap();
	/**
	 * 数据接收超时检测 key:device mac
	 */
	Map timeoutTasks = new HashMap();
	/**
	 * 预期接收的总记录数 key:device mac
	 */
	private Map expectedCounts = new HashMap();
	/**
	 * 已接收记录数 key:device mac
	 */
	private Map receivedCounts = new HashMap();
	private Handler handler;

	
	/**
	 * The handler decides which thread runs the timeout tasks.
	 */
	public HistorySyncManager(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns how many records a packet adds toward the expected total. Calorie and pace lists
	 * count twice per entry, so three calorie entries add 6. Any other type counts the raw packet
	 * minus one byte, so a 21-byte packet adds 20.
	 */
	private int countRecords(Object object,byte[] packet) {
            if (object instanceof PedometerSleepData) {
                return ((PedometerSleepData) object).getSleeps().size();
            } else if (object instanceof PedometerHeartRateData) {
                return ((PedometerHeartRateData) object).getHeartRates().size();
            } else if (object instanceof PedometerRunningCalorieData) {
                return ((PedometerRunningCalorieData) object).getCalories().size() * 2;
            } else if (object instanceof PedometerSportsCalorieData) {
                return ((PedometerSportsCalorieData) object).getCalories().size() * 2;
            } else if (object instanceof PedometerSportsHeartRateData) {
                return ((PedometerSportsHeartRateData) object).getHeartRates().size();
            } else if (object instanceof PedometerSportsPace) {
                return ((PedometerSportsPace) object).getPaces().size() * 2;
            } else {
                return packet.length -1;
            }
    }

  

    // 触发回调
    void notifyState(ReceiveDataCallback l, String macAddress, DataSyncingState next, int progress)
    {
        // Enforces the state order per device. START is sent only when the device has no state
        // yet. SYNCING and END are sent only after START or SYNCING. Calls in any other order are
        // dropped without a callback.
        DataSyncingState cur = (DataSyncingState)syncStates.get(macAddress);

        switch (next){
            case START:
                if (cur == null) {
                    syncStates.put(macAddress, next);
                    l.onHistoryDataNotify(macAddress, next, progress);
                    logWarning(macAddress, "callback sync history state " + next);
                }
                break;
            case SYNCING:
                if (cur != null && (cur == DataSyncingState.START || cur == DataSyncingState.SYNCING)) {
                    syncStates.put(macAddress, next);
                    l.onHistoryDataNotify(macAddress, next, progress);
                }
                break;
            case END:
                if (cur != null && (cur == DataSyncingState.START || cur == DataSyncingState.SYNCING)) {
                    syncStates.put(macAddress, next);
                    l.onHistoryDataNotify(macAddress, next, progress);
                    logWarning(macAddress, "callback sync history state " + next);
                }
                break;
        }
    }

    // 启动超时任务
    private void scheduleTimeout(String macAddress, ReceiveDataCallback l)
    {
        // The task is stored in timeoutTasks before posting, so cancelTimeout and
        // cancelAllTimeouts can find and remove it.
        HistoryTimeoutTask task = new HistoryTimeoutTask(this,macAddress, l);
        timeoutTasks.put(macAddress, task);
        handler.postDelayed(task, timeoutMillis);
    }

 
   
   
	private void logWarning(String macAddress, String content) {
    	logMessage(macAddress, content, true);
    }
	
	private void logMessage(String macAddress, String content, boolean reportable) {
		AppLogger.getInstance().log(macAddress, LogType.Warning_Message, reportable, content, null);
	}
	
    // 检查是否满足最小有效记录数
    private boolean hasEnoughData(Object object) {
        if (object == null) return false;
        if (object instanceof PedometerSleepData) {
            // Without a header, more than four sleep or heart-rate entries in one packet are taken
            // as the start of a history upload. Every other type is rejected.
            return ((PedometerSleepData) object).getSleeps().size() > 4;
        }
        if (object instanceof PedometerHeartRateData) {
            return ((PedometerHeartRateData) object).getHeartRates().size() > 4;
        }
        return false;
    }

	private boolean isEnded(String macAddress) {
		return syncStates.get(macAddress) != null
				&& syncStates.get(macAddress) == DataSyncingState.END;
	}


    // 每两个字符之间插入':'
    private String formatMacAddress(String macAddress)
    {
        if (macAddress == null || macAddress.equals("")) return null;
        StringBuilder sb = new StringBuilder(macAddress);
        // Inserts a colon after each pair. The index steps by 3 because each insert lengthens the
        // buffer: "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF".
        for (int i = 2; i < sb.length(); i+=3){
            sb.insert(i, ':');
        }
        return sb.toString();
    }

  
    private void cancelTimeout(String macAddress) {
        HistoryTimeoutTask task = (HistoryTimeoutTask) timeoutTasks.get(macAddress);
        if (task != null) {
            handler.removeCallbacks(task);
            timeoutTasks.remove(macAddress);
        }
    }
    
    public void cancelAllTimeouts() {
		// Removes every pending callback from the handler before clearing the map. Sync states are
		// left as they are, so no END is reported for devices that were mid-sync.
		Set itr = timeoutTasks.keySet();
		Iterator iterator = itr.iterator();
		while (iterator.hasNext()) {
			String device = (String) iterator.next();
			HistoryTimeoutTask task = (HistoryTimeoutTask) timeoutTasks.get(device);
			if (task != null) {
				handler.removeCallbacks(task);
			}
		}
		timeoutTasks.clear();
    }
    

    public void onDataReceived(LsDeviceInfo deviceInfo,Object object,ReceiveDataCallback l,byte[] packet)
    {
        try {
            // 校验参数
            if (deviceInfo == null || object == null || l == null
                    || !ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
                // Only A5 devices are tracked. Anything else, or any null argument, is ignored
                // without a callback.
                return;
            }

            String macAddress = deviceInfo.getMacAddress();

            // 接收头包
            if (object instanceof PedometerInfo) {
                // 清除旧状态（支持多次同步）
                if (syncStates.containsKey(macAddress)) {
                	// Clearing the old state lets the START below pass notifyState's check again,
                	// so a device can sync more than once.
                	syncStates.remove(macAddress);
                }
                receivedCounts.remove(macAddress);

                // 记录总数量并触发 START
                Integer dataSize = ((PedometerInfo) object).getMeasurementDataSize();
                // A header with no records stops here, so neither START nor a timeout is set up.
                if (dataSize == null || dataSize == 0) return;
                notifyState(l, macAddress, DataSyncingState.START, 0);

                expectedCounts.put(macAddress, dataSize);

                // 启动超时检测
                scheduleTimeout(macAddress, l);
                return;
            }

            // 接收历史数据包
            if (expectedCounts.get(macAddress) != null) { // 已收到头包

                if (isEnded(macAddress)) {
                    return;
                }

                // Progress example: with 40 expected, packets totalling 30 give (30*100)/40 = 75,
                // reported as SYNCING. Reaching 40 leaves 0 remaining and reports END at 100.
                int recordsCount = countRecords(object, packet);
                int cur = receivedCounts.get(macAddress) == null ? 0 : (Integer)receivedCounts.get(macAddress);
                cur += recordsCount;
                receivedCounts.put(macAddress, cur);

                int actual = (cur * 100) / (Integer)expectedCounts.get(macAddress);
                if (actual > 99) {
                    actual = 99; // 未完成时最大99%
                }

                int remained = (Integer)expectedCounts.get(macAddress) - (Integer)receivedCounts.get(macAddress);
                // The timer restarts only while records are still owed. A packet that fills or
                // overshoots the count cancels it and ends the sync.
                if (remained > 0) { // 继续接收
                    cancelTimeout(macAddress); // 取消之前的超时
                    scheduleTimeout(macAddress, l); // 重新安排超时
                    notifyState(l, macAddress, DataSyncingState.SYNCING, actual);
                } else { // 完成
                    cancelTimeout(macAddress);
                    notifyState(l, macAddress, DataSyncingState.END, 100);
                }
            } else { // 没有收到头包，直接收到历史记录包，则咱们的状态变化由程序内部判断

                // Without a header there is no total, so only START is reported. The END then
                // comes from the timeout once packets stop for two seconds.
                if (object instanceof PedometerSleepData || object instanceof PedometerHeartRateData) {
                    if (hasEnoughData(object)) {
                        if (isEnded(macAddress)) {
                            return;
                        }
                        notifyState(l, macAddress, DataSyncingState.START, 0);

                        // 启动超时检测
                        cancelTimeout(macAddress); // 取消之前的超时
                        scheduleTimeout(macAddress, l);
                    }
                }
            }
        } catch (Exception e) {
            logMessage(deviceInfo.getMacAddress(), "start receive historyData err, " + e.toString(), false);
        }
    }

      
    // 手动停止接收
    public void stopReceiving(String deviceId) {
    	String macAddress = null;
    	try {
    		// The broadcast ID is turned into colon form so it matches the MAC keys used by the
    		// maps. An empty or null ID is logged and ignored.
    		macAddress = formatMacAddress(deviceId);
    		if (macAddress == null) {
    			logWarning(macAddress, "stop receive history data err, broadcastID=" + deviceId);
    			return;
    		}
			// Only the pending timeout is cancelled. The sync state stays START or SYNCING, so no
			// END is reported for this device.
			HistoryTimeoutTask task = (HistoryTimeoutTask)timeoutTasks.get(macAddress);
			if (task != null) {
			    handler.removeCallbacks(task);
			    timeoutTasks.remove(macAddress);
			}
		} catch (Exception e) {
			logMessage(macAddress, "stop receive history data err," + e.toString(), false);
		}
    }
}
