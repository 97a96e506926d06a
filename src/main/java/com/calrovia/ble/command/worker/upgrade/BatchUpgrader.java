package com.calrovia.ble.command.worker.upgrade;

import android.content.Context;

import com.calrovia.ble.upgrade.ApolloUpgrader;

import java.io.File;
import java.util.Queue;

/**
 * Upgrade worker for DFU packages (zip files), created by the ProtocolWorkerFactory: the Apollo
 * upgrade flow.
 */
public class BatchUpgrader extends ApolloUpgrader {

    public BatchUpgrader(Context context, String macAddress, Queue queue, File file) {
        super(context, macAddress, queue, file);
    }
}
